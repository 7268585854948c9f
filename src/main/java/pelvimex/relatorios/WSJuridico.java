/*
 * Sends petitions to the court's web service in two flows. Each starts with salvarRelatorio, which
 * writes the petition and certidão PDFs into a folder and leaves id_peticao, id_pessoa and caminho
 * set. arquivosPeticao then picks that petition's files by name, the message XML is built with
 * criarMensagem, parte and documentos and signed, zipAssinado signs each PDF and packs them in
 * Base64, and lerRetorno reads the reply. enviarAjuizamento does this once for the current
 * petition and records the process number; substituirCDA repeats it for each process the filter
 * selects. Each reply read, accepted or refused, is written to DIVIDA_PETICAO_HISTORICO through
 * historico.
 */
package pelvimex.relatorios;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;
import pelvimex.util.AutenticaLogin;
import pelvimex.util.ParametrosWebService;
import pelvimex.util.UtilWebService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Files petitions with their certidões on the court's web service: the petição inicial of a
 * petition (ajuizamento), which brings back the process number, and the substitution of the CDA
 * in a process already filed (an intermediária petition). The PDFs are the ones
 * RptCertidaoDividaAtivaCapa saves; each is signed with the lawyer's certificate before it goes.
 */
public class WSJuridico {

    /** Classe "Execução Fiscal" of the court's table, for the petição inicial. */
    private static final int CLASSE_EXECUCAO_FISCAL = 1116;

    /**
     * All queries and updates here use this connection, which is also passed on to the certidão
     * generator.
     */
    private final Connection conn;
    private final Acesso acesso;
    /**
     * Filter text appended after the joins in substituirCDA and given to the certidão generator,
     * so it must bring its own WHERE.
     */
    private final String pesquisa;
    private final String textoPet;
    private final String textoCert;
    private String ordem = "ORDER BY P.NOME";
    /**
     * Folder of the saved PDFs; salvarRelatorio overwrites it and arquivosPeticao lists it.
     */
    private String caminho;
    /**
     * Class code sent by substituirCDA; only the second constructor sets it.
     */
    private Integer codigoClasse;
    /**
     * Petition PDF for substitutions, which goes into the zip in place of the saved petition file.
     */
    private byte[] relatorioPeticao;
    /**
     * Whether substituirCDA writes into caminho instead of a new temporary folder.
     */
    private boolean salvar;
    /**
     * Current petition and person, set by salvarRelatorio. historico, arquivosPeticao and the
     * message names read them, so salvarRelatorio must run before either send.
     */
    private int id_peticao;
    private int id_pessoa;

    public WSJuridico(Connection conn, String caminho, String ordem, String pesquisa, String textoPet, String textoCert, Acesso acesso, String senha) {
        this.conn = conn;
        this.caminho = caminho;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.textoPet = textoPet;
        this.textoCert = textoCert;
        this.acesso = acesso;
    }

    public WSJuridico(Connection conn, String pesquisa, String textoPet, String textoCert, Acesso acesso, String senha,
            Integer codigoClasse, byte[] relatorioPeticao, String diretorio, Boolean salvar) {
        // The ordering is fixed to the person's name, and a null salvar counts as false.
        this(conn, diretorio, "ORDER BY P.NOME", pesquisa, textoPet, textoCert, acesso, senha);
        this.codigoClasse = codigoClasse;
        this.relatorioPeticao = relatorioPeticao;
        this.salvar = salvar != null && salvar;
    }

    /** Saves the petition and its certidões as PDF files in the folder, for the petition and person. */
    public void salvarRelatorio(String caminho, int id_peticao, int id_pessoa) {
        this.caminho = caminho;
        this.id_peticao = id_peticao;
        this.id_pessoa = id_pessoa;
        // Generates the PDFs with no parent window, using this object's filter, ordering and
        // texts.
        new RptCertidaoDividaAtivaCapa(null, acesso, ordem, pesquisa, textoPet, textoCert, conn).salvarRelatorio(caminho, id_peticao, id_pessoa);
    }

    /**
     * Files the petição inicial saved by salvarRelatorio. On success the process number, the code
     * of the message and the protocol are stored in DIVIDA_PETICAO and the history records it.
     * Returns the court's description of the result.
     */
    public String enviarAjuizamento(Document doc, KeyStore keystore, ParametrosWebService parametros) throws Exception {
        // Needs an earlier salvarRelatorio for the same petition. Without files the user is told,
        // null is returned and nothing is sent.
        List<File> arquivos = arquivosPeticao();
        if (arquivos.isEmpty()) {
            Util.mensagemErro("Não há petição gerada para a petição " + id_peticao);
            return null;
        }
        String nome = "";
        String documento = "";
        // When there is no such person, the name and document stay empty strings.
        ResultSet rs = conn.createStatement().executeQuery("SELECT NOME, CPF_CNPJ FROM PESSOA WHERE ID_PESSOA = " + id_pessoa);
        if (rs.next()) {
            nome = rs.getString(1);
            documento = rs.getString(2);
        }
        double valor = 0;
        // The amount is the petition's VL_TOTAL, or zero when no row is found.
        rs = conn.createStatement().executeQuery("SELECT VL_TOTAL FROM DIVIDA_PETICAO WHERE ID_PETICAO = " + id_peticao);
        if (rs.next()) {
            valor = rs.getDouble(1);
        }

        Element body = UtilWebService.criarMensagem(doc, "Ajuizamento", "Ajuizamento de petição inicial", parametros.getCodigoUnico());
        Element peticao = doc.createElement("Peticao");
        peticao.setAttribute("Foro", Global.foro_tjsp);
        // The first file in name order is taken as the petition itself.
        peticao.setAttribute("NomePeticao", arquivos.get(0).getName());
        // Locale.US forces a dot and two decimals, so 1234.5 gives "1234.50" whatever the
        // machine's locale.
        peticao.setAttribute("Valor", String.format(java.util.Locale.US, "%.2f", valor));
        body.appendChild(peticao);
        Element classe = doc.createElement("Classe");
        classe.appendChild(doc.createTextNode("" + CLASSE_EXECUCAO_FISCAL));
        peticao.appendChild(classe);
        Element partes = doc.createElement("Partes");
        body.appendChild(partes);
        // The exequente is the órgão by name, with no document; the executado is the debtor, sent
        // with the digits of CPF_CNPJ.
        partes.appendChild(parte(doc, "Exequente", orgao(), null));
        partes.appendChild(parte(doc, "Executado", nome, documento));
        // Only the files after the petition are listed as documents.
        documentos(doc, body, arquivos.subList(1, arquivos.size()));
        // Signing comes after the message is complete, since the enveloped signature covers only
        // what is built so far.
        UtilWebService.assinar(doc, keystore, parametros);

        // The zip holds every file, the petition included, each signed from disk. Null means no
        // signer was chosen, and nothing is sent.
        String zip = zipAssinado(arquivos, null);
        if (zip == null) {
            return null;
        }
        Retorno r = lerRetorno(parametros.getPort().ajuizar(UtilWebService.documentToString(doc), zip));
        // Code "0" in the reply is success; any other value is handled as a refusal.
        if ("0".equals(r.codigo)) {
            PreparedStatement ps = conn.prepareStatement("UPDATE DIVIDA_PETICAO SET N_PROCESSO = ?, CODIGO_TJSP = ?, EXECUCAO_PROTOCOLO = ?, DT_EXECUCAO = ? WHERE ID_PETICAO = ?");
            // The process number is stored after Util.desmascarar with ".-", while the history
            // keeps it as the court wrote it.
            ps.setString(1, Util.desmascarar(".-", r.processo));
            ps.setString(2, "" + parametros.getCodigoUnico());
            ps.setString(3, r.protocolo);
            // java.sql.Date keeps only the day of the reply's DataHora; when the reply has none,
            // the time the reply was read is used.
            ps.setDate(4, new java.sql.Date(r.dataHora.getTime()));
            ps.setInt(5, id_peticao);
            ps.executeUpdate();
            ps.close();
            historico("PETIÇÃO INICIAL PROTOCOLADA NO TJSP: PROCESSO " + r.processo + ", PROTOCOLO " + r.protocolo);
        } else {
            historico("PETIÇÃO INICIAL RECUSADA PELO TJSP: " + r.descricao);
            Util.mensagemAlerta("Petição " + id_peticao + ": " + r.descricao);
        }
        // Returned in both cases, so callers get the court's text for a refusal too.
        return r.descricao;
    }

    /**
     * Substitutes the CDA in the processes the filter selects: the certidões are generated again
     * and filed with the notification PDF as an intermediária petition of the chosen class.
     */
    public String substituirCDA(boolean substitui, ParametrosWebService parametros, KeyStore keystore, String senha) {
        String retorno = null;
        try {
            // One row per distinct petition, person and process number. pesquisa must supply the
            // WHERE.
            ResultSet rs = conn.createStatement().executeQuery("SELECT DISTINCT DP.ID_PETICAO, P.ID_PESSOA, DP.N_PROCESSO\n"
                    + "FROM DIVIDA D\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA " + pesquisa);
            while (rs.next()) {
                // Uses a new temporary folder unless saving was asked for and a folder was given.
                // salvarRelatorio then stores the chosen folder in caminho, and later rows see
                // that value.
                File pasta = salvar && caminho != null && !caminho.isEmpty() ? new File(caminho) : Files.createTempDirectory("peticao").toFile();
                // Also sets id_peticao and id_pessoa, which the rest of this pass reads.
                salvarRelatorio(pasta.getAbsolutePath(), rs.getInt("ID_PETICAO"), rs.getInt("ID_PESSOA"));
                List<File> certidoes = arquivosPeticao();
                if (!certidoes.isEmpty()) {
                    // The saved petition is dropped so that relatorioPeticao can be sent in its
                    // place.
                    certidoes.remove(0);
                }
                Document doc = UtilWebService.criarDocument();
                Element body = UtilWebService.criarMensagem(doc, "PetIntermediario", "Peticionamento de intermediarias", parametros.getCodigoUnico());
                Element peticao = doc.createElement("Peticao");
                peticao.setAttribute("Processo", rs.getString("N_PROCESSO"));
                peticao.setAttribute("Foro", Global.foro_tjsp);
                // Must equal the zip entry name that zipAssinado gives the relatorioPeticao bytes:
                // id_peticao followed by "_peticao.pdf".
                peticao.setAttribute("NomePeticao", id_peticao + "_peticao.pdf");
                body.appendChild(peticao);
                Element classe = doc.createElement("Classe");
                classe.appendChild(doc.createTextNode("" + codigoClasse));
                peticao.appendChild(classe);
                Element partes = doc.createElement("Partes");
                body.appendChild(partes);
                partes.appendChild(parte(doc, "Exequente", orgao(), null));
                // Lists the certidões only; no Executado part is sent here.
                documentos(doc, body, certidoes);
                UtilWebService.assinar(doc, keystore, parametros);
                // Holds the signed certidões plus the relatorioPeticao bytes, if there are any.
                String zip = zipAssinado(certidoes, relatorioPeticao);
                if (zip == null) {
                    // Returning here leaves the loop, so the processes after this one are not
                    // sent.
                    return "Operação abortada!";
                }
                Retorno r = lerRetorno(parametros.getPort().peticionarIntermediaria(UtilWebService.documentToString(doc), zip));
                if ("0".equals(r.codigo)) {
                    // Accepted substitutions are recorded per process, with the full timestamp,
                    // the class code and a fixed description.
                    PreparedStatement ps = conn.prepareStatement("INSERT INTO DIVIDA_PETICAO_INTERMEDIARIA (ID_PETICAO, N_PROCESSO, PROTOCOLO, DATA_HORA, COD_CLASSE, DESC_CLASSE) VALUES (?, ?, ?, ?, ?, ?)");
                    ps.setInt(1, id_peticao);
                    ps.setString(2, rs.getString("N_PROCESSO"));
                    ps.setString(3, r.protocolo);
                    ps.setTimestamp(4, new Timestamp(r.dataHora.getTime()));
                    ps.setString(5, "" + codigoClasse);
                    ps.setString(6, "SUBSTITUIÇÃO DE CDA");
                    ps.executeUpdate();
                    ps.close();
                    historico("SUBSTITUIÇÃO DA CDA PROTOCOLADA NO TJSP: PROTOCOLO " + r.protocolo);
                } else {
                    historico("SUBSTITUIÇÃO DA CDA RECUSADA PELO TJSP: " + r.descricao);
                    Util.mensagemAlerta("Petição " + id_peticao + ": " + r.descricao);
                }
                // After the loop this holds the reply to the last process sent, or null when no
                // row matched.
                retorno = r.descricao;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Ocorreu um erro ao gerar as petições");
        }
        return retorno;
    }

    /** The saved PDFs of the current petition, the petition first, then the certidões. */
    private List<File> arquivosPeticao() {
        // Matches only names of the form "<id>-...pdf": for petition 12, "12-1.pdf" matches but
        // "123-1.pdf" does not, because of the hyphen. A missing folder gives null and so an empty
        // list.
        File[] todos = new File(caminho).listFiles((d, n) -> n.startsWith(id_peticao + "-") && n.endsWith(".pdf"));
        List<File> lista = new ArrayList<File>(todos == null ? Collections.<File>emptyList() : Arrays.asList(todos));
        // Sorting by path puts the files in name order, and callers treat the first one as the
        // petition.
        Collections.sort(lista);
        return lista;
    }

    private String orgao() throws Exception {
        PreparedStatement ps = conn.prepareStatement("SELECT NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?");
        ps.setString(1, Global.Orgao.id);
        ResultSet rs = ps.executeQuery();
        // Returns an empty name when the órgão row is missing.
        return rs.next() ? rs.getString(1) : "";
    }

    private static Element parte(Document doc, String tipo, String nome, String documento) {
        Element parte = doc.createElement("Parte");
        parte.setAttribute("Tipo", tipo);
        parte.setAttribute("Nome", nome == null ? "" : nome);
        if (documento != null) {
            // Only digits are sent, so "12.345-6" becomes "123456".
            parte.setAttribute("Documento", documento.replaceAll("[^0-9]", ""));
        }
        return parte;
    }

    private static void documentos(Document doc, Element body, List<File> certidoes) {
        // No Documentos element is added at all when there are no certidões.
        if (certidoes.isEmpty()) {
            return;
        }
        Element documentos = doc.createElement("Documentos");
        body.appendChild(documentos);
        for (File f : certidoes) {
            Element documento = doc.createElement("Documento");
            documento.setAttribute("Tipo", "9899");
            documento.setAttribute("Nome", f.getName());
            documentos.appendChild(documento);
        }
    }

    /**
     * Signs each PDF with the lawyer's certificate and zips them, in Base64; the petition itself
     * is the given bytes when there are any. Null when the user gives up choosing the signer.
     */
    private String zipAssinado(List<File> arquivos, byte[] peticao) throws Exception {
        // Throws when no logon has run in this session, since the keys come from the last
        // autenticaWS.
        KeyStore keystore = UtilWebService.getKeyStore();
        // The chosen signer is kept in Global.aliasArquivo, so the dialog appears only the first
        // time and later calls reuse the choice.
        if (Global.aliasArquivo == null) {
            List<String> aliases = new ArrayList<String>();
            Enumeration<String> e = keystore.aliases();
            while (e.hasMoreElements()) {
                aliases.add(e.nextElement());
            }
            AutenticaLogin autenticaLogin = new AutenticaLogin(acesso, aliases, keystore, null, new AutenticaLogin.Callback() {
                public void acao(String assinante) {
                    Global.aliasArquivo = assinante;
                }
            }, "ADVOGADO");
            // Without any certificate the dialog is not shown and the alias stays null.
            if (autenticaLogin.existeCertificado) {
                autenticaLogin.setVisible(true);
            }
        }
        // Null means the dialog was closed without a choice or no certificate existed; callers
        // then send nothing.
        if (Global.aliasArquivo == null) {
            return null;
        }
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(fos);
        if (peticao != null) {
            // The given petition goes first in the zip, under the name the message declares.
            adicionar(zos, id_peticao + "_peticao.pdf", assinarPdf(keystore, peticao));
        }
        for (File f : arquivos) {
            adicionar(zos, f.getName(), assinarPdf(keystore, Files.readAllBytes(f.toPath())));
        }
        // Closing the zip stream writes its central directory, so the bytes are complete only
        // after this.
        zos.close();
        return Base64.getEncoder().encodeToString(fos.toByteArray());
    }

    private static byte[] assinarPdf(KeyStore keystore, byte[] pdf) throws Exception {
        ByteArrayOutputStream fout = new ByteArrayOutputStream();
        // '\0' keeps the PDF's own version in the signed copy.
        PdfStamper stp = PdfStamper.createSignature(new PdfReader(pdf), fout, '\0');
        PdfSignatureAppearance sap = stp.getSignatureAppearance();
        // The key is read with no password from the keystore built at logon, using the signer
        // chosen above.
        sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), keystore.getCertificateChain(Global.aliasArquivo), null, PdfSignatureAppearance.SELF_SIGNED);
        // Visible signature box in the lower left corner of page 1.
        sap.setVisibleSignature(new Rectangle(10, 10, 200, 100), 1, null);
        stp.close();
        return fout.toByteArray();
    }

    private static void adicionar(ZipOutputStream zos, String nome, byte[] dados) throws Exception {
        zos.putNextEntry(new ZipEntry(nome));
        zos.write(dados);
        zos.closeEntry();
    }

    /** The court's reply: a Base64 zip with an XML holding these fields. */
    private static class Retorno {
        String codigo = "", descricao = "", processo = "", protocolo = "";
        Date dataHora = new Date();
    }

    private static Retorno lerRetorno(String retorno) throws Exception {
        Retorno r = new Retorno();
        // The MIME decoder accepts line breaks inside the Base64 text.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(retorno)));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            // Entries whose names do not end in "xml" are skipped; if more than one does, the last
            // one read wins.
            if (e.getName().endsWith("xml")) {
                Document xml = UtilWebService.lerXml(new String(zip.readAllBytes(), "ISO-8859-1"));
                r.codigo = valor(xml, "Codigo");
                r.descricao = valor(xml, "Descricao");
                r.processo = valor(xml, "Processo");
                r.protocolo = valor(xml, "Protocolo");
                // Without DataHora, dataHora keeps its initial value, the time the reply was read.
                if (UtilWebService.texto(xml, "DataHora") != null) {
                    r.dataHora = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(UtilWebService.texto(xml, "DataHora"));
                }
            }
        }
        return r;
    }

    private static String valor(Document xml, String tag) {
        String t = UtilWebService.texto(xml, tag);
        // Missing tags read as empty strings, so checks such as "0".equals never see null.
        return t == null ? "" : t;
    }

    private void historico(String descricao) throws Exception {
        // Dated by the database's CURRENT_DATE and tied to the current id_peticao.
        PreparedStatement ps = conn.prepareStatement("INSERT INTO DIVIDA_PETICAO_HISTORICO (DATA, DESCRICAO, ID_PETICAO) VALUES (CURRENT_DATE, ?, ?)");
        ps.setString(1, descricao);
        ps.setInt(2, id_peticao);
        ps.executeUpdate();
        ps.close();
    }
}
