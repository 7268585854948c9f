/*
 * Logs on to the court's web service and builds, signs, writes and reads its XML messages.
 * autenticaWS chooses a key entry and copies the keys into keystoreA3. It then asks for a
 * challenge by sending the certificate, sends the challenge back signed, and returns
 * ParametrosWebService with the session code. Messages are built with criarDocument and
 * criarMensagem, signed with assinar once complete (all but SolicitaLogon), and sent through
 * documentToString; replies are read back through lerXml and texto. keystoreA3 is static, so all
 * callers share it until the next logon replaces it.
 */
package pelvimex.util;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;
import pelvimex.ws.generated.ServicoPJ;
import pelvimex.ws.generated.ServicoPJPortType;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Logon to the court's web service (ServicoPJ) with the user's certificate, at the address in
 * Global.url_tjsp, and the XML helpers the messages share.
 */
public class UtilWebService {

    /** The keys of the last certificate logged on, unlocked, for signing the PDFs (like a token). */
    private static KeyStore keystoreA3;

    /**
     * Asks the service for a challenge, signs it with the chosen certificate and confirms the
     * logon. Returns null, after telling the user why, when the logon fails.
     */
    public static ParametrosWebService autenticaWS(KeyStore keystore, Acesso acesso, String senha, String tipo) {
        try {
            // The URL is required; when it is blank or missing, the logon stops before any
            // certificate is read.
            if (Global.url_tjsp == null || Global.url_tjsp.trim().isEmpty()) {
                Util.mensagemAlerta("Preencha a URL do TJSP nas configurações do sistema");
                return null;
            }
            List<String> aliases = new ArrayList<String>();
            // Only entries holding a private key are offered, since a bare certificate cannot
            // sign.
            Enumeration<String> e = keystore.aliases();
            while (e.hasMoreElements()) {
                String a = e.nextElement();
                if (keystore.isKeyEntry(a)) {
                    aliases.add(a);
                }
            }
            final String[] escolhido = new String[1];
            // A single key entry is used without asking; otherwise the user picks one in
            // AutenticaLogin.
            if (aliases.size() == 1) {
                escolhido[0] = aliases.get(0);
            } else {
                AutenticaLogin dlg = new AutenticaLogin(acesso, aliases, keystore, senha, new AutenticaLogin.Callback() {
                    public void acao(String v) {
                        escolhido[0] = v;
                    }
                }, tipo);
                if (dlg.existeCertificado) {
                    dlg.setVisible(true);
                }
            }
            // Null when the dialog was closed without a choice, when no certificate existed, or
            // when there was nothing to choose.
            if (escolhido[0] == null) {
                Util.mensagemErro("Nenhum certificado foi selecionado!");
                return null;
            }
            String alias = escolhido[0];
            X509Certificate certificado = (X509Certificate) keystore.getCertificate(alias);
            // One password unlocks every entry, and a null password is passed on as null.
            char[] pw = senha != null ? senha.toCharArray() : null;
            // Every key entry, not only the chosen one, is copied under an empty password into a
            // new in-memory PKCS12 store. It is assigned before the exchange with the service, so
            // it is replaced even when the logon then fails.
            keystoreA3 = KeyStore.getInstance("PKCS12");
            keystoreA3.load(null, null);
            for (String a : aliases) {
                Key k = keystore.getKey(a, pw);
                keystoreA3.setKeyEntry(a, k, new char[0], keystore.getCertificateChain(a));
            }

            // The service description comes from the configured address too, never from the
            // address the generated client names.
            ServicoPJPortType port = new ServicoPJ(new URL(Global.url_tjsp.trim() + "?wsdl")).getServicoPJHttpPort();
            ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, Global.url_tjsp.trim());

            // No session code exists yet, so these parameters carry null and serve only to sign
            // the confirmation.
            ParametrosWebService semCodigo = new ParametrosWebService(port, null, certificado, alias, senha);
            Document doc = criarDocument();
            // With a null code the Code element is empty.
            Element corpo = criarMensagem(doc, "SolicitaLogon", "Solicitação de logon", null);
            Element cert = doc.createElement("Certificado");
            // The certificate is sent in its encoded form, in Base64.
            cert.appendChild(doc.createTextNode(Base64.getEncoder().encodeToString(certificado.getEncoded())));
            corpo.appendChild(cert);
            Document desafio = lerXml(port.solicitaLogon(documentToString(doc)));
            String textoDesafio = texto(desafio, "Desafio");
            // A reply without Desafio is a refusal, and its Descricao gives the reason.
            if (textoDesafio == null) {
                Util.mensagemErro("Falha no logon do web service: " + texto(desafio, "Descricao"));
                return null;
            }

            // A new Document is needed, since each one holds a single Message root.
            doc = criarDocument();
            corpo = criarMensagem(doc, "ConfirmaLogon", "Confirmação de logon", null);
            Element d = doc.createElement("Desafio");
            d.appendChild(doc.createTextNode(textoDesafio));
            corpo.appendChild(d);
            // Signed with the chosen alias and the given password, from the keystore passed in.
            assinar(doc, keystore, semCodigo);
            Document resposta = lerXml(port.confirmaLogon(documentToString(doc)));
            // Codigo "0" means the logon was accepted.
            if (!"0".equals(texto(resposta, "Codigo"))) {
                Util.mensagemErro("Falha no logon do web service: " + texto(resposta, "Descricao"));
                return null;
            }
            // CodigoUnico becomes the Code of later messages. A missing or non-numeric value
            // throws and ends in the generic failure message below.
            return new ParametrosWebService(port, Integer.valueOf(texto(resposta, "CodigoUnico")), certificado, alias, senha);
        } catch (WebServiceException e) {
            e.printStackTrace();
            Util.mensagemErro("Web Service TJ está indisponível no momento, tentar mais tarde novamente!\n");
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha na autenticação do certificado:\n" + e.getMessage());
        }
        return null;
    }

    /** The keys of the certificate last logged on, readable without a password. */
    public static KeyStore getKeyStore() throws KeyStoreException {
        // Null until a logon in this session has reached the copying of the keys.
        if (keystoreA3 == null) {
            throw new KeyStoreException("É necessário token A3 para efetivar processo, verifique se token está conectado");
        }
        return keystoreA3;
    }

    public static Document criarDocument() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Both builders are namespace aware, and the DOM signature below works on these documents.
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().newDocument();
    }

    public static String documentToString(Document doc) {
        try {
            StringWriter writer = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Declares ISO-8859-1, the same charset WSJuridico uses to decode the XML in replies.
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any transformer failure; the error is only printed.
        return null;
    }

    /** Parses a reply of the service, with external entities blocked. */
    public static Document lerXml(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** Text of the first element with that tag, or null. */
    public static String texto(Document doc, String tag) {
        // Matches the tag anywhere in the document and takes the first in document order, so a tag
        // that appears twice yields only its first occurrence.
        Node n = doc.getElementsByTagName(tag).item(0);
        return n == null ? null : n.getTextContent();
    }

    /** Appends the Message header the service expects and returns its MessageBody. */
    public static Element criarMensagem(Document doc, String servico, String descricao, Integer codigo) {
        // The Message element becomes the document's root, so this can be called only once per
        // Document; the DOM refuses a second root.
        Element message = doc.createElement("Message");
        doc.appendChild(message);
        Element messageId = doc.createElement("MessageId");
        message.appendChild(messageId);
        // Code is the session code from logon, empty for the logon messages themselves, and Date
        // is the current day in yyyy-MM-dd.
        String[][] campos = {{"ServiceId", servico}, {"Version", "1.0"}, {"MsgDesc", descricao},
            {"Code", codigo == null ? "" : codigo.toString()}, {"FromAddress", "Eddydata"}, {"ToAddress", "TJ"},
            {"Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())}};
        for (String[] c : campos) {
            Element e = doc.createElement(c[0]);
            e.appendChild(doc.createTextNode(c[1]));
            messageId.appendChild(e);
        }
        Element body = doc.createElement("MessageBody");
        message.appendChild(body);
        return body;
    }

    /** Enveloped XML signature of the whole message, with the signer's certificate in KeyInfo. */
    public static void assinar(Document doc, KeyStore keystore, ParametrosWebService parametros) throws Exception {
        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        // The empty URI refers to the whole document, and the enveloped transform leaves the
        // signature out of its own digest.
        Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA1, null),
                Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
        // RSA-SHA1 requires the chosen entry to hold an RSA key.
        SignedInfo si = fac.newSignedInfo(
                fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(ref));
        X509Certificate cert = (X509Certificate) parametros.getCertificado();
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        List<Object> x509Content = new ArrayList<Object>();
        // KeyInfo carries both the subject name and the certificate itself.
        x509Content.add(cert.getSubjectX500Principal().getName());
        x509Content.add(cert);
        KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(x509Content)));
        // The Signature is appended as the last child of the root element, so anything added
        // afterwards falls outside the signed content.
        DOMSignContext dsc = new DOMSignContext((PrivateKey) keystore.getKey(parametros.getAlias(),
                parametros.getSenha() != null ? parametros.getSenha().toCharArray() : null), doc.getDocumentElement());
        fac.newXMLSignature(si, ki).sign(dsc);
    }
}
