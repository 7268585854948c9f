/*
 * Stand-in for the court's web service (TJSP e-SAJ, ServicoPJ), which can't be reached here: a
 * small JAX-WS endpoint on this machine that answers the operations the program calls from its
 * own data, kept in memory while it runs. It logs on with a signed challenge, checks the
 * signature and the message code of each message, files the petitions it receives (petição
 * inicial, intermediária, diversa), gives each a protocol and each petição inicial a process
 * number, issues an intimação for each new process, and answers the listings, the ciência and the
 * consultations from what it holds. Start: java -cp <classpath> esaj.ServicoPJLocal [porta]
 * (default 8089), then point DIVIDA_CONFIGURACAO.URL_TJSP at http://localhost:<porta>/ServicoPJ.
 */
package esaj;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.jws.WebService;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.ws.Endpoint;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pelvimex.ws.generated.ServicoPJPortType;

import static pelvimex.util.UtilWebService.lerXml;
import static pelvimex.util.UtilWebService.texto;

@WebService(endpointInterface = "pelvimex.ws.generated.ServicoPJPortType", serviceName = "ServicoPJ",
        portName = "ServicoPJHttpPort", targetNamespace = "ServicoPJ")
public class ServicoPJLocal implements ServicoPJPortType {

    private static final String SUCESSO = "Mensagem processada com sucesso";

    /** A petition received, with the protocol it was given. */
    public static class Peticao {
        public String protocolo, servico, processo, foro, tipo;
        public Date dataHora;
        public List<String> documentos = new ArrayList<String>();
    }

    /** A process the petição inicial opened. */
    public static class Processo {
        public String numero, foro, exequente, executado;
        public Date ajuizamento;
    }

    /** An act of a process to be made known to the party (intimação). */
    public static class Ato {
        public int cdAto;
        public Processo processo;
        public Date disponibilizacao, terminoCarencia;
        public String movimentacao = "Despacho: cite-se o executado para pagar a dívida ou garantir a execução.";
        public boolean ciente;
    }

    private final Map<String, X509Certificate> desafios = new HashMap<String, X509Certificate>();
    private final Set<Integer> codigos = new HashSet<Integer>();
    private final List<Peticao> peticoes = new ArrayList<Peticao>();
    private final Map<String, Processo> processos = new LinkedHashMap<String, Processo>();
    private final List<Ato> atos = new ArrayList<Ato>();
    private int ultimoCodigo, ultimoProtocolo, ultimoProcesso;

    public static void main(String[] args) {
        String endereco = "http://localhost:" + (args.length > 0 ? args[0] : "8089") + "/ServicoPJ";
        Endpoint.publish(endereco, new ServicoPJLocal());
        System.out.println("ServicoPJ local em " + endereco);
    }

    public List<Peticao> getPeticoes() {
        return peticoes;
    }

    // ---------------------------------------------------------------- logon

    public synchronized String solicitaLogon(String in0) {
        try {
            Document msg = ler(in0);
            byte[] der = Base64.getMimeDecoder().decode(texto(msg, "Certificado"));
            X509Certificate cert = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            cert.checkValidity();
            String desafio = UUID.randomUUID().toString();
            desafios.put(desafio, cert);
            return resposta("SolicitaLogon", "<Desafio>" + desafio + "</Desafio>");
        } catch (Exception e) {
            return erro(1, "Certificado inválido: " + e.getMessage());
        }
    }

    public synchronized String confirmaLogon(String in0) {
        try {
            Document msg = ler(in0);
            X509Certificate cert = desafios.remove(texto(msg, "Desafio"));
            if (cert == null) {
                return erro(1, "Desafio de logon desconhecido");
            }
            if (!cert.equals(validarAssinatura(msg))) {
                return erro(1, "Assinatura do desafio inválida");
            }
            int codigo = ++ultimoCodigo;
            codigos.add(codigo);
            return resposta("ConfirmaLogon", resultado(0, "Logon efetuado com sucesso") .replace("</Resultado>", "<CodigoUnico>" + codigo + "</CodigoUnico></Resultado>"));
        } catch (Exception e) {
            return erro(1, "Falha no logon: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- tables

    public String getTiposDiversas() {
        return resposta("getTiposDiversas", "<Tipos>"
                + "<Tipo Tipo=\"8001\" Descricao=\"Juntada de Procuração\"/>"
                + "<Tipo Tipo=\"8002\" Descricao=\"Pedido de Vista\"/>"
                + "<Tipo Tipo=\"8003\" Descricao=\"Pedido de Certidão\"/>"
                + "</Tipos>");
    }

    public String getCategoriasEClasses() {
        return resposta("getCategoriasEClasses", "<Categorias>"
                + "<Categoria Descricao=\"Execução de Sentença\"><Classe Tipo=\"156\" Descricao=\"Cumprimento de Sentença\" TipoSigilo=\"0\"/></Categoria>"
                + "<Categoria Descricao=\"IncidenteProcessual\"><Classe Tipo=\"1116\" Descricao=\"Pedido de Suspensão da Execução Fiscal\" TipoSigilo=\"0\"/>"
                + "<Classe Tipo=\"1117\" Descricao=\"Pedido de Extinção da Execução Fiscal\" TipoSigilo=\"0\"/></Categoria>"
                + "<Categoria Descricao=\"Recurso\"><Classe Tipo=\"198\" Descricao=\"Apelação\" TipoSigilo=\"0\"/></Categoria>"
                + "</Categorias>");
    }

    public String getClasseTpParte() {
        return resposta("getClasseTpParte", "<Classes>"
                + "<Classe Tipo=\"156\"><Parte Descricao=\"Exequente\"/><Parte Descricao=\"Executado\"/></Classe>"
                + "<Classe Tipo=\"1116\"><Parte Descricao=\"Requerente\"/><Parte Descricao=\"Requerido\"/></Classe>"
                + "<Classe Tipo=\"1117\"><Parte Descricao=\"Requerente\"/><Parte Descricao=\"Requerido\"/></Classe>"
                + "</Classes>");
    }

    // ---------------------------------------------------------------- petitions

    public synchronized String ajuizar(String in0, String in1) {
        return peticionar("Ajuizamento", in0, in1);
    }

    public synchronized String peticionarIntermediaria(String in0, String in1) {
        return peticionar("PetIntermediario", in0, in1);
    }

    public synchronized String peticionarIntermediariaDiversa(String in0, String in1) {
        return peticionar("PetDiversa", in0, in1);
    }

    /**
     * Checks the message (code, signature, foro, process) and that each document it names came in
     * the zip signed, files the petition and answers with a zip holding the result (and, for a
     * petição inicial, the new process number) and a receipt.
     */
    private String peticionar(String servico, String in0, String in1) {
        Peticao p = new Peticao();
        try {
            Document msg = ler(in0);
            String falha = conferir(msg);
            Element peticao = (Element) msg.getElementsByTagName("Peticao").item(0);
            Map<String, byte[]> arquivos = descompactar(in1);
            if (falha == null && peticao == null) {
                falha = "Petição não informada";
            }
            if (falha == null && peticao.getAttribute("Foro").trim().isEmpty()) {
                falha = "Foro não informado";
            }
            if (falha == null && !servico.equals("Ajuizamento") && peticao.getAttribute("Processo").replaceAll("[^0-9]", "").length() != 20) {
                falha = "Número de processo inválido: " + peticao.getAttribute("Processo");
            }
            List<String> nomes = new ArrayList<String>();
            if (peticao != null) {
                nomes.add(peticao.getAttribute("NomePeticao"));
            }
            NodeList docs = msg.getElementsByTagName("Documento");
            for (int i = 0; i < docs.getLength(); i++) {
                nomes.add(((Element) docs.item(i)).getAttribute("Nome"));
            }
            for (String nome : nomes) {
                if (falha == null && !arquivos.containsKey(nome)) {
                    falha = "Documento não recebido: " + nome;
                } else if (falha == null && new PdfReader(arquivos.get(nome)).getAcroFields().getSignatureNames().isEmpty()) {
                    falha = "Documento sem assinatura digital: " + nome;
                }
            }
            if (falha != null) {
                return compactar("retorno.xml", resposta(servico, resultado(1, falha)).getBytes("ISO-8859-1"), null, null);
            }
            p.servico = servico;
            p.foro = peticao.getAttribute("Foro").replaceAll("[^0-9]", "");
            p.tipo = texto(msg, servico.equals("PetDiversa") ? "Tipo" : "Classe");
            p.documentos = nomes;
            p.dataHora = new Date();
            p.protocolo = String.format("W%s.%02d.%08d", servico.equals("Ajuizamento") ? "JUR" : "PRO",
                    Calendar.getInstance().get(Calendar.YEAR) % 100, ++ultimoProtocolo);
            String extra = "";
            if (servico.equals("Ajuizamento")) {
                Processo proc = novoProcesso(p.foro, msg);
                p.processo = proc.numero;
                extra = "<Processo>" + proc.numero + "</Processo>";
            } else {
                p.processo = peticao.getAttribute("Processo").replaceAll("[^0-9]", "");
            }
            peticoes.add(p);
            String xml = resposta(servico, "<Resposta><Codigo>0</Codigo><Descricao>" + SUCESSO + "</Descricao><Protocolo>" + p.protocolo
                    + "</Protocolo>" + extra + "<DataHora>" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(p.dataHora) + "</DataHora></Resposta>");
            return compactar("retorno.xml", xml.getBytes("ISO-8859-1"), "recibo_" + ultimoProtocolo + ".pdf",
                    pdf("Recibo de protocolo " + p.protocolo, "Processo " + p.processo, "Recebido em " + p.dataHora));
        } catch (Exception e) {
            return Base64.getEncoder().encodeToString(("<Resposta><Codigo>1</Codigo><Descricao>Falha no processamento: " + e.getMessage() + "</Descricao></Resposta>").getBytes());
        }
    }

    /** Opens a process for a petição inicial, numbered as CNJ (NNNNNNN-DD.AAAA.8.26.OOOO), and issues its first intimação. */
    private Processo novoProcesso(String foro, Document msg) {
        String ano = "" + Calendar.getInstance().get(Calendar.YEAR);
        String sequencial = String.format("%07d", 1500000 + ++ultimoProcesso);
        String origem = String.format("%04d", Integer.parseInt(foro.isEmpty() ? "0" : foro) % 10000);
        int dv = 98 - new BigInteger(sequencial + ano + "826" + origem + "00").mod(BigInteger.valueOf(97)).intValue();
        Processo proc = new Processo();
        proc.numero = sequencial + String.format("%02d", dv) + ano + "826" + origem;
        proc.foro = origem;
        proc.ajuizamento = new Date();
        NodeList partes = msg.getElementsByTagName("Parte");
        for (int i = 0; i < partes.getLength(); i++) {
            Element parte = (Element) partes.item(i);
            if (parte.getAttribute("Tipo").equals("Exequente")) {
                proc.exequente = parte.getAttribute("Nome");
            } else {
                proc.executado = parte.getAttribute("Nome");
            }
        }
        processos.put(proc.numero, proc);
        Ato ato = new Ato();
        ato.cdAto = 1000 + atos.size() + 1;
        ato.processo = proc;
        ato.disponibilizacao = new Date();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 10);
        ato.terminoCarencia = c.getTime();
        atos.add(ato);
        return proc;
    }

    // ---------------------------------------------------------------- intimações

    public synchronized String solicitaListaIntimacoesAguardandoCiencia(String in0) {
        return listaIntimacoes(in0, false, "NAO HA INTIMACOES PENDENTES PARA O FILTRO INFORMADO");
    }

    public synchronized String solicitaListaIntimacaoAutoConfirmada(String in0) {
        return listaIntimacoes(in0, true, "NAO HA INTIMACOES RECEBIDAS PARA O FILTRO INFORMADO");
    }

    /** Pending acts, or those whose ciência came by itself when the carência ended. */
    private String listaIntimacoes(String in0, boolean autoConfirmadas, String nenhuma) {
        String falha = conferir(ler(in0));
        if (falha != null) {
            return erro(1, falha);
        }
        StringBuilder lista = new StringBuilder();
        for (Ato a : atos) {
            boolean vencida = a.terminoCarencia.before(new Date());
            if (!a.ciente && vencida == autoConfirmadas) {
                lista.append("<Intimacao>").append(dadosAto(a)).append("</Intimacao>");
            }
        }
        if (lista.length() == 0) {
            return erro(0, nenhuma);
        }
        return resposta("ListaIntimacoes", "<Intimacoes>" + lista + "</Intimacoes>");
    }

    /** The ciência document of an act, in a zip, to be signed by the party. */
    public synchronized String solicitacaoDocCienciaAto(String in0) {
        Document msg = ler(in0);
        Ato a = ato(msg);
        String falha = conferir(msg);
        if (falha == null && a == null) {
            falha = "Ato não encontrado";
        }
        if (falha != null) {
            return compactar("retorno.xml", bytes(erro(1, falha)), null, null);
        }
        return compactar(null, null, "ciencia_" + a.cdAto + ".pdf", pdf("Termo de ciência do ato " + a.cdAto,
                "Processo " + a.processo.numero, a.movimentacao));
    }

    /** Takes the signed ciência and hands out the act: its data in XML and its document. */
    public synchronized String solicitacaoIntimacaoAto(String in0, String in1) {
        try {
            Document msg = ler(in0);
            Ato a = ato(msg);
            String falha = conferir(msg);
            if (falha == null && a == null) {
                falha = "Ato não encontrado";
            }
            if (falha == null) {
                Map<String, byte[]> arquivos = descompactar(in1);
                byte[] ciencia = arquivos.get("ciencia_" + a.cdAto + ".pdf");
                if (ciencia == null || new PdfReader(ciencia).getAcroFields().getSignatureNames().isEmpty()) {
                    falha = "Termo de ciência não assinado";
                }
            }
            if (falha != null) {
                return compactar("retorno.xml", bytes(erro(1, falha)), null, null);
            }
            a.ciente = true;
            return compactar("intimacao_" + a.cdAto + ".xml", bytes(resposta("SolicitacaoIntimacaoAto", "<Intimacao>" + dadosAto(a) + "</Intimacao>")),
                    "intimacao_" + a.cdAto + ".pdf", pdf("Intimação - ato " + a.cdAto, "Processo " + a.processo.numero, a.movimentacao));
        } catch (Exception e) {
            return compactar("retorno.xml", bytes(erro(1, e.getMessage())), null, null);
        }
    }

    private Ato ato(Document msg) {
        String cd = texto(msg, "cdAto");
        for (Ato a : atos) {
            if (("" + a.cdAto).equals(cd)) {
                return a;
            }
        }
        return null;
    }

    private String dadosAto(Ato a) {
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        return "<cdAto>" + a.cdAto + "</cdAto><cdProcesso>" + a.processo.numero.substring(0, 7) + "</cdProcesso>"
                + "<cdForo>" + Integer.parseInt(a.processo.foro) + "</cdForo><nmForo>Foro de " + a.processo.foro + "</nmForo>"
                + "<cdVara>1</cdVara><nmVara>Vara da Fazenda Pública</nmVara>"
                + "<cdClasse>1116</cdClasse><deClasse>Execução Fiscal</deClasse><cdAssunto>10394</cdAssunto><deAssunto>Dívida Ativa</deAssunto>"
                + "<nuProcesso>" + mascarar(a.processo.numero) + "</nuProcesso><nuDiasPrazo>10</nuDiasPrazo>"
                + "<dtDisponibilizacao>" + d.format(a.disponibilizacao) + "</dtDisponibilizacao>"
                + "<dtTerminoCarencia>" + d.format(a.terminoCarencia) + "</dtTerminoCarencia>"
                + "<dtMovimentacao>" + d.format(a.disponibilizacao) + "</dtMovimentacao>"
                + "<cdMovimentacao>11010</cdMovimentacao><deMovimentacao>" + a.movimentacao + "</deMovimentacao>";
    }

    // ---------------------------------------------------------------- consultations

    public synchronized String getDadosProcesso(String in0) {
        Document msg = ler(in0);
        String falha = conferir(msg);
        Processo p = processos.get(texto(msg, "Numero") == null ? "" : texto(msg, "Numero").replaceAll("[^0-9]", ""));
        if (falha == null && p == null) {
            falha = "Processo não encontrado";
        }
        if (falha != null) {
            return erro(1, falha);
        }
        String data = new SimpleDateFormat("yyyy-MM-dd").format(p.ajuizamento);
        return resposta("ConsultaProcesso", resultado(0, SUCESSO) + "<Processo><Numero>" + p.numero + "</Numero>"
                + "<Classe><Codigo>1116</Codigo><Descricao>Execução Fiscal</Descricao></Classe>"
                + "<Assunto><Codigo>10394</Codigo><Descricao>Dívida Ativa</Descricao></Assunto>"
                + "<Foro><Codigo>" + Integer.parseInt(p.foro) + "</Codigo><Nome>Foro de " + p.foro + "</Nome></Foro>"
                + "<Vara><Codigo>1</Codigo><Nome>Vara da Fazenda Pública</Nome></Vara>"
                + "<Partes><Parte Tipo=\"Exequente\"><Nome>" + p.exequente + "</Nome></Parte>"
                + "<Parte Tipo=\"Executado\"><Nome>" + p.executado + "</Nome></Parte></Partes>"
                + "<DataAjuizamento>" + data + "</DataAjuizamento><DataDistribuicao>" + data + "</DataDistribuicao></Processo>");
    }

    // ---------------------------------------------------------------- operations the program doesn't call

    public boolean logon(String in0, String in1) { return false; }
    public String solicitacaoDadosDistribuicao(String in0) { return naoDisponivel(); }
    public String solicitaListaCitacoesAutoConfirmada(String in0) { return naoDisponivel(); }
    public String consultaNumeroProcesso(String in0) { return naoDisponivel(); }
    public String consultaListaProcessosPorCartaPrecatoria(String in0) { return naoDisponivel(); }
    public String ajuizarMTOM(String in0, javax.activation.DataHandler in1) { return naoDisponivel(); }
    public String peticionarIntermediariaDiversaMTOM(String in0, javax.activation.DataHandler in1) { return naoDisponivel(); }
    public String getAreasCompetenciasEClasses(Integer in0) { return naoDisponivel(); }
    public String obterNumeroUnificadoDoProcesso(String in0) { return naoDisponivel(); }
    public String solicitaListaCitacoesAguardandoCiencia(String in0) { return naoDisponivel(); }
    public String consultaListaProcessosPorNomeParte(String in0) { return naoDisponivel(); }
    public String solicitaListaCitacoesRecebidas(String in0) { return naoDisponivel(); }
    public String confirmacaoLeituraIntimacaoAutoConfirmado(String in0) { return naoDisponivel(); }
    public String consultaListaProcessosPorNomeAdvogado(String in0) { return naoDisponivel(); }
    public String confirmacaoLeituraCitacaoAutoConfirmado(String in0) { return naoDisponivel(); }
    public String consultaListaProcessosPorOAB(String in0) { return naoDisponivel(); }
    public String getMotivosAusenciaDoc(String in0) { return naoDisponivel(); }
    public String solicitacaoCitacaoAto(String in0, String in1) { return naoDisponivel(); }
    public String consultaListaProcessosPorDocumentoParte(String in0) { return naoDisponivel(); }
    public String getForosEVaras() { return naoDisponivel(); }
    public String getTodosAssuntos() { return naoDisponivel(); }
    public String solicitaListaIntimacoesRecebidas(String in0) { return naoDisponivel(); }
    public String getAssuntos(Integer in0, Integer in1) { return naoDisponivel(); }
    public String getComarcas() { return naoDisponivel(); }
    public javax.activation.DataHandler consultaPeticaoMTOM(String in0) { return null; }
    public String getDistritosPoliciais() { return naoDisponivel(); }
    public String solicitacaoIntimacaoCiencia(String in0, String in1) { return naoDisponivel(); }
    public String getMovimentacoesProcesso(String in0) { return naoDisponivel(); }
    public String getTiposDocDigital(Integer in0) { return naoDisponivel(); }
    public String getTiposDocDelegacia() { return naoDisponivel(); }
    public String obterNumeroSajDoProcesso(String in0) { return naoDisponivel(); }
    public String solicitacaoCitacaoCiencia(String in0, String in1) { return naoDisponivel(); }
    public String peticionarIntermediariaMTOM(String in0, javax.activation.DataHandler in1) { return naoDisponivel(); }
    public String consultaListaProcessosPorDocumentoDelegacia(String in0) { return naoDisponivel(); }
    public String solicitacaoIntimacaoAutoConfirmada(String in0) { return naoDisponivel(); }
    public String obterDocumentoAnexoAoAto(String in0) { return naoDisponivel(); }
    public String solicitacaoQtdIntimacoes(String in0) { return naoDisponivel(); }
    public String solicitacaoCitacaoAutoConfirmada(String in0) { return naoDisponivel(); }
    public String consultaPeticao(String in0) { return naoDisponivel(); }
    public String consultaListaProcessosPorCDA(String in0) { return naoDisponivel(); }
    public String getAreasCompetenciasClassesEAssuntos(Integer in0) { return naoDisponivel(); }
    public String enviarMidia(String in0, String in1) { return naoDisponivel(); }

    /**
     * Every operation in the group above answers with this code-9 error, or with false or null, in
     * this stub, whereas the court's ServicoPJ carries each of them out.
     */
    private String naoDisponivel() {
        return erro(9, "Operação não disponível no serviço local");
    }

    // ---------------------------------------------------------------- helpers

    /** Null when the message carries a code handed out at logon and a valid signature. */
    private String conferir(Document msg) {
        try {
            if (!codigos.contains(Integer.valueOf(texto(msg, "Code").trim()))) {
                return "Código de mensagem inválido";
            }
            validarAssinatura(msg);
            return null;
        } catch (Exception e) {
            return "Assinatura da mensagem inválida";
        }
    }

    /** Validates the enveloped signature and returns the signer's certificate. */
    private static X509Certificate validarAssinatura(Document msg) throws Exception {
        NodeList nl = msg.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (nl.getLength() == 0) {
            throw new Exception("Mensagem sem assinatura");
        }
        final X509Certificate[] cert = new X509Certificate[1];
        DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
            public KeySelectorResult select(KeyInfo ki, Purpose p, AlgorithmMethod m, XMLCryptoContext c) throws KeySelectorException {
                for (Object o : ki.getContent()) {
                    if (o instanceof X509Data) {
                        for (Object x : ((X509Data) o).getContent()) {
                            if (x instanceof X509Certificate) {
                                cert[0] = (X509Certificate) x;
                                final PublicKey k = cert[0].getPublicKey();
                                return new KeySelectorResult() {
                                    public Key getKey() {
                                        return k;
                                    }
                                };
                            }
                        }
                    }
                }
                throw new KeySelectorException("Certificado não encontrado na assinatura");
            }
        }, nl.item(0));
        // The program signs with RSA-SHA1, which Java's secure validation refuses.
        ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
        if (!XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx)) {
            throw new Exception("Assinatura inválida");
        }
        return cert[0];
    }

    private static Document ler(String xml) {
        try {
            return lerXml(xml);
        } catch (Exception e) {
            throw new IllegalArgumentException("XML inválido: " + e.getMessage());
        }
    }

    private static String resposta(String servico, String corpo) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Message><MessageId><ServiceId>" + servico + "</ServiceId>"
                + "<Version>1.0</Version><FromAddress>TJ</FromAddress><ToAddress>Fornecedor</ToAddress><Date>"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "</Date></MessageId><MessageBody>" + corpo + "</MessageBody></Message>";
    }

    private static String resultado(int codigo, String descricao) {
        return "<Resultado><Codigo>" + codigo + "</Codigo><Descricao>" + descricao + "</Descricao></Resultado>";
    }

    private static String erro(int codigo, String descricao) {
        return resposta("Erro", resultado(codigo, descricao));
    }

    private static String mascarar(String n) {
        return n.substring(0, 7) + "-" + n.substring(7, 9) + "." + n.substring(9, 13) + "." + n.substring(13, 14) + "." + n.substring(14, 16) + "." + n.substring(16);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static Map<String, byte[]> descompactar(String base64) throws Exception {
        Map<String, byte[]> m = new HashMap<String, byte[]>();
        if (base64 == null || base64.isEmpty()) {
            return m;
        }
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            m.put(e.getName(), zip.readAllBytes());
        }
        return m;
    }

    /** A Base64 zip with an XML entry and a PDF entry (either may be null). */
    private static String compactar(String nomeXml, byte[] xml, String nomePdf, byte[] pdf) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(out);
            if (xml != null) {
                zos.putNextEntry(new ZipEntry(nomeXml));
                zos.write(xml);
                zos.closeEntry();
            }
            if (pdf != null) {
                zos.putNextEntry(new ZipEntry(nomePdf));
                zos.write(pdf);
                zos.closeEntry();
            }
            zos.close();
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] pdf(String... linhas) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.lowagie.text.Document d = new com.lowagie.text.Document();
        PdfWriter.getInstance(d, out);
        d.open();
        for (String l : linhas) {
            d.add(new Paragraph(l));
        }
        d.close();
        return out.toByteArray();
    }
}
