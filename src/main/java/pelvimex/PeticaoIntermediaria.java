/*
 * Builds, signs and submits intermediate petitions for a list of process numbers to a court web
 * service, from a Swing frame. Construction obtains the token certificate through DlgCertificado,
 * authenticates and fills the class table from the service's XML. The user then picks a class,
 * adds process numbers checked against divida_peticao and picks RTF models from
 * DIVIDA_MODELO_PETICAO. F6 collects parties through DetalheClasse and, for each process, renders
 * the notification PDF, builds and signs the message XML, zips the signed PDFs and sends both.
 * Fields such as keystore, parametros, codigoClasse and id_peticao carry state between these
 * steps, so the steps must run in this order.
 */
package pelvimex;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;

import componente.Acesso;
import componente.HotkeyFrame;
import componente.Util;

import pelvimex.execucao.DlgCertificado;
import pelvimex.relatorios.RptExtratoCancelamento;
import pelvimex.relatorios.RptExtratoDivida;
import pelvimex.relatorios.RptExtratoParcelamento;
import pelvimex.relatorios.RptModeloNotificacao;
import pelvimex.relatorios.WSJuridico;
import pelvimex.util.AutenticaLogin;
import pelvimex.util.ParametrosWebService;
import pelvimex.util.UtilWebService;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.rtf.RTFEditorKit;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.PreparedStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.util.Base64;

/**
 * The frame ties together three groups of state: the class table (eddyModel, valorestabela,
 * codigoClasse), the process list (processos, textoArea) and the submission inputs (models,
 * attachments, keystore, parametros). F5 clears the first two groups, F6 consumes all three and F7
 * closes the frame.
 */
public class PeticaoIntermediaria extends HotkeyFrame {

    /**
     * Supplies the JDBC connection used for lookups, inserts and commits, and the new transactions
     * used to load model text. It is also passed to every report and dialog built here.
     */
    private Acesso acesso;
    /**
     * Created in iniciarTabela rather than in the generated code, and placed inside the
     * tabelaPeticao scroll pane. Its click listener is what sets codigoClasse and classe.
     */
    public JTable tblClasse;
    EddyTableModel eddyModel;
    /**
     * Full, unfiltered set of classes from the last web-service read. filtraClasse rebuilds the
     * visible table from this list. Both XML readers clear it first, which also empties what any
     * later filter can show.
     */
    private List<ListaTabela> valorestabela = new ArrayList<ListaTabela>();
    /**
     * Comma-separated text of the added process numbers, shown in txtAreaProcesso. validaProcesso
     * rebuilds it by appending, so it has to stay in step with processos.
     */
    private String textoArea = "";
    /**
     * Process numbers in the order the user added them, as read from the masked field. The F6 loop
     * and the preview button both visit them in this order.
     */
    private List<String> processos = new ArrayList<String>();
    /**
     * Numeric code from the table's second column. Null means no class is chosen: F6 refuses to
     * run and the CDA checkbox picks a class itself. The code is sent in the XML and stored in
     * cod_classe.
     */
    private Integer codigoClasse;
    /**
     * Description from the table's third column, stored in desc_classe when a submission is
     * accepted.
     */
    private String classe = "";
    /**
     * Notification PDF for the process currently being sent. arquivosPeticao signs it as the first
     * zip entry, so it is rebuilt before each submission.
     */
    private byte[] relatorioPeticao;
    /**
     * Debt extract PDF for the current process, produced when chkExtratoDivida is ticked.
     */
    private byte[] relatorioExtratoDivida;
    /**
     * Null means there is no installment extract to attach. Both the XML builder and
     * arquivosPeticao check for null before naming or signing it.
     */
    private byte[] relatorioExtratoParcela = null;
    /**
     * Same null rule as the installment extract, applied to the cancellation extract.
     */
    private byte[] relatorioExtratoCancelamento = null;
    /**
     * Result of UtilWebService.autenticaWS. It supplies the service port, the certificate, the key
     * alias and password, and the unique code written into the message. Null after a call means
     * authentication failed.
     */
    private ParametrosWebService parametros;
    /**
     * Keystore and password handed over by the DlgCertificado callback. They are stored only after
     * a successful authentication and are reused for every later authentication, for DetalheClasse
     * and for CDA substitution.
     */
    private KeyStore keystore;
    private String senha;
    /**
     * Progress dialog for the F6 loop; its maximum is the number of processes and it advances by
     * one per process.
     */
    private DlgProgresso dlg;
    private Frame parente;
    /**
     * Parses stored RTF bytes into the three styled documents below.
     */
    private RTFEditorKit rtfEditor = new RTFEditorKit();
    /**
     * Styled text of the chosen notification, petition and certificate models. They start empty
     * and are replaced whenever the matching combo box selection changes; F6 converts them to HTML
     * for the reports.
     */
    protected DefaultStyledDocument docnotificacao;
    protected DefaultStyledDocument docpeticao;
    protected DefaultStyledDocument doccertidao;
    /**
     * Set to false when the keystore is missing, authentication returns null or the service is
     * unreachable. Callers read it through getLogado.
     */
    private Boolean logado = true;
    /**
     * Scratch values overwritten for each element while the XML replies are read. After a read
     * they hold the values of the last element processed.
     */
    String descricaoClasse = "";
    String tipoClasse = "";
    String sigilo = "";
    /**
     * Name read from CONTABIL_ORGAO, sent as the single Solicitante party of a Petição Diversa. It
     * keeps its previous value when the query finds no row.
     */
    private String orgao = "";
    /**
     * Directory for saved CDA documents, stored with a trailing backslash. Once set it is reused
     * for every later process, so the chooser appears only while it is still empty.
     */
    private String diretoriocertidao = "";
    /**
     * id_peticao of the process being handled, or -1 when divida_peticao has no row for it. It
     * prefixes the PDF names in both the XML and the zip. Both methods look it up again for the
     * same process, so the two sets of names match.
     */
    private Integer id_peticao = 0;
    /**
     * Becomes true when chkSalvarDocs is clicked. It is passed to WSJuridico and checked before
     * asking for a save directory.
     */
    private Boolean salvar = false;
    /**
     * Selects an extra update after an accepted submission: 1 stamps dt_suspensao, 2 stamps
     * dt_extincao, and any other value stamps neither.
     */
    private int opcao;
    /**
     * Extra PDFs chosen by the user. Each Valor holds the absolute path as its value and the bare
     * file name as its alias. The path is read when signing, and the alias names both the zip
     * entry and the XML Documento.
     */
    private Vector<Valor> vetorArquivos = new Vector<Valor>();

    /**
     * Order matters here. The components must exist before iniciarTabela and the model fills use
     * them, and the table model must exist before the web-service read writes rows into it.
     */
    public PeticaoIntermediaria(Acesso acesso, int opcao) {
        try {
            initComponents();
            this.acesso = acesso;
            // An opcao of 3 becomes 0 with the cancellation extract pre-ticked. That mode
            // therefore sends a normal petition carrying that extract and makes no suspension or
            // extinction update.
            if (opcao == 3) {
                this.opcao = 0;
                chkExtratoCancelamento.setSelected(true);
            } else {
                this.opcao = opcao;
            }
            processos.clear();
            iniciarTabela();
            txtFiltro.requestFocus();
            // Loads the Petição Diversa types and makes the frame visible only if authentication
            // produced parametros; otherwise the frame stays hidden.
            invocaWsXmlPeticaoDiversa(1, "Petição Diversa");
            setSize(1010, 700);
            setLocationRelativeTo(null);
            preencherModelosNotificacao();
            preencherModelosCertidao();
            preencherModelosPeticao();
            // The fill calls above leave each combo at index -1, so these empty documents stay in
            // place until the user picks a model.
            docnotificacao = new DefaultStyledDocument(new StyleContext());
            docpeticao = new DefaultStyledDocument(new StyleContext());
            doccertidao = new DefaultStyledDocument(new StyleContext());
            txtArquivo.setFont(new Font("Dialog", Font.ITALIC, 10));
            txtArquivo.setText("Clique em Arquivo e adicione o diretório do arquivo pdf...");
            // Hidden until CDA substitution is ticked, since salvar is only read on that path.
            chkSalvarDocs.setVisible(false);
        } catch (KeyStoreException ex) {
            Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex.getMessage());
        }
    }

    /**
     * Clears the process list, the class selection, the filter and the extra files, and turns off
     * CDA substitution and saving. The empty filter text makes filtraClasse list every stored
     * class again.
     */
    protected void eventoF5() {
        processos.clear();
        txtAreaProcesso.setText(null);
        tblClasse.getSelectionModel().clearSelection();
        txtFiltro.setText(null);
        filtraClasse(txtFiltro.getText());
        txtFiltro.requestFocus();
        vetorArquivos.clear();
        listaArquivos.setListData(vetorArquivos);
        txtArquivo.setFont(new Font("Dialog", Font.ITALIC, 10));
        txtArquivo.setText("Clique em Arquivo e adicione o diretório do arquivo pdf...");
        chkSubstituirCDA.setSelected(false);
        salvar = false;
        chkSalvarDocs.setVisible(false);

    }

    /**
     * Checks the inputs in a fixed order: class, TJSP forum setting, notification model, then at
     * least one process. It then asks DetalheClasse for parties; the per-process work runs in its
     * callback, using the parties array that callback receives.
     */
    @Override
    protected void eventoF6() {

        String htmlNotificacao = "";

        try {
            StyleContext context = new StyleContext();
            StringWriter writer = new StringWriter();
            String texto = docnotificacao.toString();
            final CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, docnotificacao, 0, docnotificacao.getLength());
            html_edit.write();
            htmlNotificacao = writer.toString();
            // The writer emits the document's 12pt Dialog styling, and these replacements make the
            // report print in 10pt Courier New. The same conversion is repeated inside the loop
            // and for the petition and certificate models.
            htmlNotificacao = htmlNotificacao.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
        } catch (IOException ex) {
            Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BadLocationException ex) {
            Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (codigoClasse == null) {
            Util.mensagemAlerta("Selecione o tipo da classe antes de enviar!");
            return;
        }
        // Global.foro_tjsp is written into the Foro attribute of every Peticao element, so sending
        // is blocked while it is empty.
        if (Global.foro_tjsp == null || Global.foro_tjsp.isEmpty()) {
            Util.mensagemAlerta("Preencha o foro do TJSP nas configurações do sistema");
            return;
        }
        if (txtModelo.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Preencha o modelo de notificação");
            txtModelo.requestFocus();
            return;
        }
        if (processos.isEmpty()) {
            Util.mensagemAlerta("Adicione um número de processo");
            txtProcesso.requestFocus();
            return;
        }

        // Verifica se possui partes para classe/incidente
        DetalheClasse d = new DetalheClasse(acesso, PeticaoIntermediaria.this, new DetalheClasse.Callback() {
            // Runs once the parties are known. For each process it authenticates, builds the
            // notification PDF and any ticked extracts, then takes either the CDA substitution
            // path or the signed XML and zip path. Each result is tallied as sent or failed.
            public void acao(String[] partes) {
                String resultado = "";
                dlg = new DlgProgresso(parente);
                try {
                    dlg.setMinProgress(0);
                    dlg.getLabel().setText("Gerando Petição. Aguarde...");
                    dlg.setMaxProgress(processos.size());
                    int enviados = 0;
                    int naoEnviados = 0;
                    ArrayList dados = new ArrayList();
                    int exibir = 0;
                    for (String processo : processos) {
                        // Authentication is repeated for every process, so each submission gets
                        // fresh parametros. A null result ends the whole run at that process.
                        parametros = UtilWebService.autenticaWS(keystore, acesso, senha, "PREFEITURA");
                        if (parametros == null) {
                            logado = false;
                            return;
                        }
                        // The progress dialog is shown once, on the first process that
                        // authenticates.
                        if (exibir == 0) {
                            dlg.setAlwaysOnTop(false);
                            dlg.setVisible(true);
                            exibir++;
                        }
                        String htmlNotificacao = "";
                        try {
                            StyleContext context = new StyleContext();
                            StringWriter writer = new StringWriter();
                            String texto = docnotificacao.toString();
                            final CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, docnotificacao, 0, docnotificacao.getLength());
                            html_edit.write();
                            htmlNotificacao = writer.toString();
                            htmlNotificacao = htmlNotificacao.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
                        } catch (IOException ex) {
                            Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (BadLocationException ex) {
                            Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // The report is filtered by the process number inside a WHERE clause on
                        // DP.N_PROCESSO. The number is first passed through Util.desmascarar with
                        // the process mask, then wrapped by Util.quotarStr.
                        RptModeloNotificacao rpt = new RptModeloNotificacao(acesso, htmlNotificacao, "WHERE DP.N_PROCESSO =" + Util.quotarStr(Util.desmascarar("#######-##.####.#.##.####", processo)));
                        relatorioPeticao = rpt.retornaPdf();
                        // Extracts are regenerated per process into the shared fields that
                        // arquivosPeticao reads next.
                        if (chkExtratoDivida.isSelected()) {
                            String modelo = "MODELO 1";
                            // Global.modelo_extrato picks the extract layout: 1 gives MODELO 2, 2
                            // gives MODELO COM ANISTIA, and any other number gives MODELO 1. A
                            // non-numeric setting throws here and ends the run through the outer
                            // catch.
                            int modelo_index = Integer.parseInt(Global.modelo_extrato);
                            if (modelo_index == 1) {
                                modelo = "MODELO 2";
                            } else if (modelo_index == 2) {
                                modelo = "MODELO COM ANISTIA";
                            }
                            RptExtratoDivida rptDivida = new RptExtratoDivida(acesso, modelo);
                            // The false flag is the mode used for sending; the preview button
                            // calls the same method with true.
                            relatorioExtratoDivida = rptDivida.anexarRelatorio("Extrato Divida", processo, false);
                        }
                        if (chkExtratoParcela.isSelected()) {
                            RptExtratoParcelamento rptParcela = new RptExtratoParcelamento(acesso);
                            relatorioExtratoParcela = rptParcela.anexarRelatorio("Extrato Parcela", processo, false);
                        }
                        if (chkExtratoCancelamento.isSelected()) {
                            RptExtratoCancelamento rptCancelamento = new RptExtratoCancelamento(acesso, null, null);
                            relatorioExtratoCancelamento = rptCancelamento.anexarRelatorio(processo, false);
                        }
                        // CDA substitution hands the whole submission to WSJuridico, with its own
                        // petition and certificate HTML, and skips the XML and zip path below.
                        if (chkSubstituirCDA.isSelected()) {
                            // A save directory is requested only when saving is on and none was
                            // chosen yet. The chosen path gets a trailing backslash so file names
                            // can be appended to it.
                            if (salvar) {
                                JFileChooser dlgdiretorio = new JFileChooser();
                                dlgdiretorio.setFileSelectionMode(dlgdiretorio.DIRECTORIES_ONLY);
                                dlgdiretorio.setVisible(true);
                                if (diretoriocertidao.equals("") || diretoriocertidao.isEmpty()) {
                                    dlg.setAlwaysOnTop(false);
                                    // Cancelling leaves diretoriocertidao empty, so the chooser
                                    // comes back for the next process.
                                    int result = dlgdiretorio.showSaveDialog(dlgdiretorio);
                                    if (result == dlgdiretorio.APPROVE_OPTION) {
                                        diretoriocertidao = dlgdiretorio.getSelectedFile().getAbsoluteFile().toString() + "\\";
                                    }
                                }
                            }
                            // Petition model HTML, converted the same way, for the petition that
                            // WSJuridico builds.
                            String htmlPeticao = "";
                            try {
                                StyleContext context = new StyleContext();
                                StringWriter writer = new StringWriter();
                                String texto = docpeticao.toString();
                                final CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, docpeticao, 0, docpeticao.getLength());
                                html_edit.write();
                                htmlPeticao = writer.toString();
                                htmlPeticao = htmlPeticao.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
                            } catch (IOException ex) {
                                Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (BadLocationException ex) {
                                Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            // Certificate model HTML, converted the same way, for the certificate
                            // that WSJuridico builds.
                            String htmlCert = "";
                            try {
                                StyleContext context = new StyleContext();
                                StringWriter writer = new StringWriter();
                                String texto = doccertidao.toString();
                                final CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doccertidao, 0, doccertidao.getLength());
                                html_edit.write();
                                htmlCert = writer.toString();
                                htmlCert = htmlCert.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
                            } catch (IOException ex) {
                                Logger.getLogger(DlgCaminhoPeticao.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (BadLocationException ex) {
                                Logger.getLogger(DlgCaminhoPeticao.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            // The WHERE clause, both HTML texts, the class code, the notification
                            // PDF and the save settings are passed together. substituirCDA then
                            // receives the current parametros, keystore and password.
                            WSJuridico wsj = new WSJuridico(acesso.getConexao(), "WHERE DP.N_PROCESSO =" + Util.quotarStr(Util.desmascarar("#######-##.####.#.##.####", processo)), htmlPeticao, htmlCert, acesso, senha, codigoClasse, relatorioPeticao, diretoriocertidao, salvar);
                            resultado = wsj.substituirCDA(true, parametros, keystore, senha);
                        } else {
                            // Normal path: saving is switched off, and a fresh document receives
                            // the message XML for this process before it is signed and sent.
                            salvar = false;
                            Document doc = UtilWebService.criarDocument();
                            // Returns false when the first party slot is empty for a category
                            // other than Petição Diversa. That is reported as a failure for this
                            // process without calling the service.
                            boolean sucesso = xmlPeticaoIntermediaria(doc, keystore, parametros, processo, codigoClasse, partes);
                            if (sucesso) {
                                resultado = enviarPeticaointermediaria(doc, keystore, processo);
                            } else {
                                resultado = "Não é possível gerar petição \n"
                                        + "pois não há partes vinculadas a este tipo de petição selecionado!";
                            }                            
                        }
                        // The dialog is repainted explicitly whenever the count reaches a multiple
                        // of 20, e.g. after the 20th and the 40th process.
                        dlg.setProgress(dlg.getProgress() + 1);
                        if (dlg.getProgress() % 20 == 0) {
                            dlg.paint(dlg.getGraphics());
                        }
                        // Only this exact reply text counts as sent. A null result or the abort
                        // text stops the loop without counting that process; any other text is
                        // kept with its process number for the failure report.
                        if ("Mensagem processada com sucesso".equals(resultado)) {
                            enviados++;
                        } else {
                            if (resultado == null || resultado.equals("Operação abortada!")) {
                                break;
                            }
                            naoEnviados++;
                            dados.add(new String[]{processo, resultado});
                        }
                    }
                    // With failures, the summary gives both counts and opens RetornoPeticao with
                    // the process and message pairs. With none, the success message appears unless
                    // the run stopped on null or the abort text.
                    dlg.dispose();
                    if (naoEnviados > 0) {
                        Util.mensagemInformacao(enviados + " processo(s) gerado(s) e enviado(s) com sucesso!\nHouve problemas no envio em " + naoEnviados + " processo(s)!");
                        RetornoPeticao retorno = new RetornoPeticao();
                        retorno.exibeDados(dados);
                        retorno.setVisible(true);
                    } else if (resultado != null && !resultado.equals("Operação abortada!")) {
                        Util.mensagemInformacao(enviados + " processo(s) gerado(s) e enviado(s) com sucesso!");
                    }
                    // After a run the form is reset much as F5 does it, except that the
                    // placeholder font is plain and the save checkbox is shown unticked.
                    processos.clear();
                    txtAreaProcesso.setText(null);
                    tblClasse.getSelectionModel().clearSelection();
                    txtFiltro.setText(null);
                    filtraClasse(txtFiltro.getText());
                    txtFiltro.requestFocus();
                    txtArquivo.setFont(new Font("Dialog", Font.PLAIN, 11));
                    txtArquivo.setText("Clique em Arquivo e adicione o diretório do arquivo pdf...");
                    vetorArquivos.clear();
                    listaArquivos.setListData(vetorArquivos);
                    chkSubstituirCDA.setSelected(false);
                    salvar = false;
                    chkSalvarDocs.setVisible(true);                    
                    chkSalvarDocs.setSelected(false);
                } catch (Exception ex) {                    
                    dlg.dispose();                    
                    Util.mensagemErro("Erro ao gerar XML de Petição!");
                }
            }
        });
        // The parties dialog opens only when DetalheClasse reports parties linked to the chosen
        // class. Otherwise the user gets an error and nothing is generated.
        boolean existeParte = d.retornoxmlClasse(codigoClasse, keystore, senha);
        if (existeParte == true) {
            d.setVisible(true);
        } else {
            Util.mensagemErro("Não é possível gerar petição deste tipo de petição \npois ela não possui vinculo de partes!");
        }
    }

    @Override
    protected void eventoF7() {
        dispose();
    }

    /**
     * Builds the class table and its three-column model. It is called once, from the constructor,
     * before any rows are loaded.
     */
    private void iniciarTabela() {
        tblClasse = new JTable();
        tblClasse.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Column 1 holds the numeric class code, parsed into codigoClasse, and column 2
                // holds the description. Choosing a class enables process entry. Focus goes to the
                // model combo if processes were already added, otherwise to the process field.
                codigoClasse = Integer.parseInt(eddyModel.getValueAt(tblClasse.getSelectedRow(), 1).toString());
                classe = eddyModel.getValueAt(tblClasse.getSelectedRow(), 2).toString();
                if (!processos.isEmpty()) {
                    txtModelo.requestFocus();
                    txtProcesso.setEnabled(true);
                    txtProcesso.setText(null);
                    btnAdicionar.setEnabled(true);
                } else {
                    txtProcesso.setEnabled(true);
                    txtProcesso.setText(null);
                    txtProcesso.requestFocus();
                    btnAdicionar.setEnabled(true);
                }
            }
        });

        tabelaPeticao.setViewportView(tblClasse);

        eddyModel = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Categoria");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo Petição");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Classe");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblClasse.setModel(eddyModel);
        // Preferred widths by column index; the array needs one entry per column added above,
        // three here.
        int[] tamanhoColunas = {100, 20, 400};
        for (int i = 0; i < tblClasse.getColumnModel().getColumnCount(); i++) {
            tblClasse.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblClasse.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        tblClasse.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblClasse.setRowHeight(20);

    }

    /**
     * Rebuilds the visible rows from valorestabela. A null or empty busca keeps every row.
     * Otherwise a row stays when its class, lowercased and stripped of accents, contains the
     * filter treated the same way, so 'peticao' matches 'Petição Intermediária'.
     */
    private void filtraClasse(String busca) {
        eddyModel.clearRows(true);
        for (ListaTabela v : valorestabela) {
            if (busca == null || (busca.isEmpty()) || (busca != null && (!(busca == null) && !(busca.isEmpty()) && (removeAcentos(v.getClasse()).contains(removeAcentos(busca)))))) {
                EddyTableModel.Row linhaEdicao = eddyModel.addRow();
                linhaEdicao.setCellData(0, v.getCategoria());
                linhaEdicao.setCellData(1, v.getTipoClasse());
                linhaEdicao.setCellData(2, v.getClasse());
            }
        }
        // When a filter matches nothing, the full list is shown again, with an alert once a
        // signing alias is known.
        if (eddyModel.getRowCount() == 0) {
            if (Global.aliasArquivo != null && busca != null && !busca.isEmpty()) {
                Util.mensagemAlerta("Nenhum registro foi encontrado para o filtro informado!");
                // The recursive call passes null, so it lists every row and cannot reach this
                // alert again.
                filtraClasse(null);
            }
            txtFiltro.setText(null);
            txtFiltro.requestFocus();
        }
    }

    /**
     * Runs the certificate dialog. Its callback authenticates, stores keystore and senha, and
     * fetches XML from the service: tipo 1 asks for the Petição Diversa types, and any other value
     * asks for categories and classes, filtered by the category named in classe.
     */
    public void invocaWsXmlPeticaoDiversa(final Integer tipo, final String classe) throws KeyStoreException {
        try {
            DlgCertificado dlg = new DlgCertificado(null, new DlgCertificado.Callback() {
                @Override
                public void acao(KeyStore keystore, String mensagem, String senha) {
                    String retornoDadosProcesso = "";
                    try {
                        // With no keystore, the catch below shows this message and logado turns
                        // false.
                        if (keystore == null) {
                            logado = false;
                            throw new KeyStoreException("Os dados de acesso do token não foram informados!");
                        }
                        parametros = UtilWebService.autenticaWS(keystore, acesso, senha, "PREFEITURA");
                        if (parametros == null) {
                            logado = false;
                            return;
                        }
                        // Keystore and password are stored only after authentication succeeds, so
                        // a failed attempt leaves the earlier values in place.
                        PeticaoIntermediaria.this.keystore = keystore;
                        PeticaoIntermediaria.this.senha = senha;
                        if (tipo == 1) {
                            retornoDadosProcesso = parametros.getPort().getTiposDiversas();
                        } else {
                            retornoDadosProcesso = parametros.getPort().getCategoriasEClasses();
                        }
                        // The service returns the XML as a string, which is parsed here from
                        // memory.
                        InputSource is = new InputSource(new StringReader(retornoDadosProcesso));
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        // Bloqueia entidades externas no XML recebido
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(is);
                        if (tipo == 1) {
                            lerXmlPeticaoDiversa(doc);
                        } else {
                            leituraWsXmlPeticaoIntermediaria(doc, classe);
                        }
                    } catch (WebServiceException e) {
                        e.printStackTrace();
                        logado = false;
                        Util.mensagemInformacao("Web Service TJ está indisponível no momento, tentar mais tarde novamente!\n");
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                        Util.mensagemAlerta(e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemErro("Ocorreu um erro ao gerar a petição:\n" + e.getMessage());
                    }
                }
            });
            dlg.carregaKeyStore();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Erro ao consultar dados do processo!");
        }
        // The frame is shown only when parametros is non-null at this point. A frame already on
        // screen is not hidden when it is null.
        if (parametros != null) {
            setVisible(true);
        }
    }

    /**
     * Keeps only classes whose Categoria Descricao equals the selected category after trimming,
     * writing each one to the table and to valorestabela. A Categoria whose Descricao is
     * IncidenteProcessual, with no space, is matched to the combo item 'Incidente Processual'.
     */
    private void leituraWsXmlPeticaoIntermediaria(Document xmlRetorno, String tipoCategoria) throws Exception {
        NodeList e = xmlRetorno.getElementsByTagName("Categoria");
        eddyModel.clearRows(true);
        valorestabela.clear();
        descricaoClasse = "";
        tipoClasse = "";
        sigilo = "";
        for (int categoria = 0; categoria < e.getLength(); categoria++) {
            Element Categoria = (Element) e.item(categoria);
            String descricaoCategoria = Categoria.getAttribute("Descricao");
            NodeList listaClasse = Categoria.getElementsByTagName("Classe");
            for (int classe = 0; classe < listaClasse.getLength(); classe++) {
                Element Classe = (Element) listaClasse.item(classe);
                descricaoClasse = Classe.getAttribute("Descricao");
                tipoClasse = Classe.getAttribute("Tipo");
                sigilo = Classe.getAttribute("TipoSigilo");
                if (descricaoCategoria.trim().equals(tipoCategoria.trim())) {
                    // Rows are added with addRow(false), and a single fireTableDataChanged after
                    // both loops notifies the table.
                    EddyTableModel.Row r = eddyModel.addRow(false);
                    r.setCellData(0, descricaoCategoria);
                    r.setCellData(1, tipoClasse);
                    r.setCellData(2, descricaoClasse);
                    ListaTabela valor = new ListaTabela(descricaoCategoria, descricaoClasse, tipoClasse, sigilo);
                    valor.setCategoria(descricaoCategoria);
                    valor.setClasse(descricaoClasse);
                    valor.setTipoClasse(tipoClasse);
                    valor.setSigilo(sigilo);
                    valorestabela.add(valor);
                } else if (descricaoCategoria.trim().equals("IncidenteProcessual")
                        && tipoCategoria.trim().equals("Incidente Processual")) {
                    EddyTableModel.Row r = eddyModel.addRow(false);
                    r.setCellData(0, descricaoCategoria);
                    r.setCellData(1, tipoClasse);
                    r.setCellData(2, descricaoClasse);
                    ListaTabela valor = new ListaTabela(descricaoCategoria, descricaoClasse, tipoClasse, sigilo);
                    valor.setCategoria(descricaoCategoria);
                    valor.setClasse(descricaoClasse);
                    valor.setTipoClasse(tipoClasse);
                    valor.setSigilo(sigilo);
                    valorestabela.add(valor);
                }
            }
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Every Tipo element becomes a row under the fixed category 'Petição Diversa', with its Tipo
     * attribute as the class code and its Descricao as the class text. sigilo is not read from
     * this reply; whatever the field already holds is stored.
     */
    private void lerXmlPeticaoDiversa(Document xmlRetorno) throws Exception {
        eddyModel.clearRows();
        valorestabela.clear();
        descricaoClasse = "";
        tipoClasse = "";
        valorestabela.clear();
        NodeList e = xmlRetorno.getElementsByTagName("Tipo");
        for (int t = 0; t < e.getLength(); t++) {
            Element Tipo = (Element) e.item(t);
            descricaoClasse = Tipo.getAttribute("Descricao");
            tipoClasse = Tipo.getAttribute("Tipo");
            EddyTableModel.Row r = eddyModel.addRow(false);
            r.setCellData(0, "Petição Diversa");
            r.setCellData(2, descricaoClasse);
            r.setCellData(1, tipoClasse);
            ListaTabela valor = new ListaTabela("Petição Diversa", descricaoClasse, tipoClasse, sigilo);
            valor.setCategoria("Petição Diversa");
            valor.setClasse(descricaoClasse);
            valor.setTipoClasse(tipoClasse);
            valorestabela.add(valor);
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Lowercases the text, splits accented letters into a base letter plus a combining mark with
     * NFD, then drops every non-ASCII character. For example, 'Petição' becomes 'peticao'. Null
     * input gives null.
     */
    public static String removeAcentos(String str) {
        if (str != null) {
            str = str.toLowerCase();
            str = Normalizer.normalize(str, Normalizer.Form.NFD);
            str = str.replaceAll("[^\\p{ASCII}]", "");
            return str;
        }
        return null;
    }

    /**
     * The empty-mask text is what the formatted field returns when nothing was typed. That case
     * warns the user instead of adding a number.
     */
    public void validaProcesso(String processo) {
        if (processo.equals("       -  .    . .  .    ")) {
            Util.mensagemAlerta("Informe o número do processo!");
            txtProcesso.requestFocus();
        } else {
            if (!processo.equals("       -  .    . .  .    ")) {
                // Counts rows that already have a codigo_tjsp for the number with dots and dashes
                // removed. For example, '0000001-23.4567.8.90.1234' is looked up as
                // '00000012345678901234'.
                String sql = "select count(n_processo) as processo from divida_peticao where codigo_tjsp is not null and n_processo = " + Util.parseSqlStr(processo.replace(".", "").replace("-", ""));
                try {
                    Statement s = acesso.getConexao().createStatement();
                    ResultSet rs = s.executeQuery(sql);
                    while (rs.next()) {
                        // Three outcomes follow from the count. A number found while the list is
                        // empty starts the text; a number found while others are listed is checked
                        // for a duplicate and appended; a number not found is appended only if the
                        // user confirms.
                        if (Integer.parseInt(rs.getString("processo")) > 0 && processos.isEmpty()) {                            
                            // The displayed text is the field's text unless the field shows the
                            // blank mask, in which case the Util.desmascarar form of the parameter
                            // is used.
                            if (!txtProcesso.getText().equals("       -  .    . .  .    ")) {
                                textoArea = txtProcesso.getText();
                            } else {
                                textoArea = Util.desmascarar("#######-##.####.#.##.####", processo);
                            }
                            // The first entry replaces whatever the area showed.
                            txtAreaProcesso.setText(Util.desmascarar("#######-##.####.#.##.####", processo));
                            txtProcesso.setValue(null);
                            txtProcesso.requestFocus();                            
                            processos.add(processo);                            
                        } else if (Integer.parseInt(rs.getString("processo")) > 0 && !processos.isEmpty()) {
                            // Duplicates are found by exact string comparison with the numbers
                            // already listed. A match warns, clears the field and leaves the list
                            // unchanged.
                            for (int i = 0; i < processos.size(); i++) {
                                if (processos.get(i).equals(processo)) {
                                    Util.mensagemAlerta("Processo já foi incluido não pode ser adicionado novamente!");
                                    txtProcesso.setValue(null);
                                    txtProcesso.requestFocus();
                                    return;
                                }
                            }
                            processos.add(processo);
                            if (!txtProcesso.getText().equals("       -  .    . .  .    ")) {
                                textoArea = textoArea + ", " + txtProcesso.getText();
                            } else {
                                textoArea = textoArea + ", " + Util.desmascarar("#######-##.####.#.##.####", processo);
                            }
                            txtAreaProcesso.setText(textoArea);
                            txtProcesso.setValue(null);
                            txtProcesso.requestFocus();
                        } else {
                            // An unknown number may still be added after confirmation. textoArea
                            // gets a separating comma only when it already has text.
                            if (Util.confirmado("Número de processo informado não encontrado!\nDeseja continuar?")) {
                                processos.add(processo);                                
                                if (textoArea != null && !textoArea.isEmpty()) {
                                    textoArea = textoArea + ", ";
                                }
                                if (!txtProcesso.getText().equals("       -  .    . .  .    ")) {
                                    textoArea = textoArea + txtProcesso.getText();
                                } else {
                                    textoArea = textoArea + Util.desmascarar("#######-##.####.#.##.####", processo);
                                }
                                txtAreaProcesso.setText(textoArea);
                                txtProcesso.setValue(null);
                                txtProcesso.requestFocus();
                            }
                        }
                    }
                    // Closing the statement through the result set releases both.
                    rs.getStatement().close();
                } catch (Exception e) {
                    // Any database or parsing failure propagates as an unchecked exception to the
                    // button or key handler that called this.
                    throw new RuntimeException(e);
                }
            } else {
                Util.mensagemAlerta("Informe o número do processo!");
                txtProcesso.requestFocus();
            }
        }
    }

    /**
     * Prepares party types and names for the XML. Accented vowels, ç and ñ in either case become
     * plain letters, '!' is removed, and the characters . ; - _ + ' ª º : / become spaces. For
     * example, 'Execução-Fiscal' becomes 'Execucao Fiscal'.
     */
    public String converte(String text) {

        return text.replaceAll("[ãâàáä]", "a")
                .replaceAll("[êèéë]", "e")
                .replaceAll("[îìíï]", "i")
                .replaceAll("[õôòóö]", "o")
                .replaceAll("[ûúùü]", "u")
                .replaceAll("[ÃÂÀÁÄ]", "A")
                .replaceAll("[ÊÈÉË]", "E")
                .replaceAll("[ÎÌÍÏ]", "I")
                .replaceAll("[ÕÔÒÓÖ]", "O")
                .replaceAll("[ÛÙÚÜ]", "U")
                .replace('ç', 'c')
                .replace('Ç', 'C')
                .replace('ñ', 'n')
                .replace('Ñ', 'N')
                .replaceAll("!", "")
                .replaceAll("\\[\\´\\`\\?!\\@\\#\\$\\%\\¨\\*", " ")
                .replaceAll("\\(\\)\\=\\{\\}\\[\\]\\~\\^\\]", " ")
                .replaceAll("[\\.\\;\\-\\_\\+\\'\\ª\\º\\:\\;\\/]", " ");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
//	<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        txtFiltro = new JTextField();
        btnFiltrar = new JButton();
        tabelaPeticao = new JScrollPane();
        jLabel2 = new JLabel();
        btnAdicionar = new JButton();
        jScrollPane1 = new JScrollPane();
        txtAreaProcesso = new JTextArea();
        txtProcesso = new JFormattedTextField();
        btnCancelar = new JButton();
        btnFechar = new JButton();
        jLabel3 = new JLabel();
        btnEnviar = new JButton();
        txtModelo = new JComboBox<Valor>();
        jPanel1 = new JPanel();
        jLabel4 = new JLabel();
        chkExtratoDivida = new JCheckBox();
        chkExtratoParcela = new JCheckBox();
        jLabel7 = new JLabel();
        txtArquivo = new JTextField();
        btnArquivo = new JButton();
        btnVisualizarAnexo = new JButton();
        chkExtratoCancelamento = new JCheckBox();
        jLabel5 = new JLabel();
        categoriaPeticionamento = new JComboBox();
        jLabel6 = new JLabel();
        chkSubstituirCDA = new JCheckBox();
        chkSalvarDocs = new JCheckBox();
        jLabel8 = new JLabel();
        jScrollPane3 = new JScrollPane();
        listaArquivos = new JList<Valor>();
        jLabel9 = new JLabel();
        txtModeloCertidao = new JComboBox<Valor>();
        jLabel14 = new JLabel();
        txtModeloPeticao = new JComboBox<Valor>();
        jLabel13 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Peticionamento Eletrônico");
        setName("frame"); // NOI18N

        jLabel1.setText("Categoria:");

        txtFiltro.setFocusCycleRoot(true);
        txtFiltro.setNextFocusableComponent(btnFiltrar);
        txtFiltro.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFiltroKeyPressed(evt);
            }
        });

        btnFiltrar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnFiltrar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        btnFiltrar.setText("Filtrar");
        btnFiltrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        tabelaPeticao.setForeground(new java.awt.Color(60, 63, 65));
        tabelaPeticao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tabelaPeticaoMouseClicked(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel2.setText("N° Processo:");

        btnAdicionar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnAdicionar.setIcon(new ImageIcon(getClass().getResource("/img/add.png"))); // NOI18N
        btnAdicionar.setText("Adicionar");
        btnAdicionar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarActionPerformed(evt);
            }
        });

        txtAreaProcesso.setEditable(false);
        txtAreaProcesso.setColumns(20);
        txtAreaProcesso.setLineWrap(true);
        txtAreaProcesso.setRows(5);
        jScrollPane1.setViewportView(txtAreaProcesso);

        try {
            // The mask takes 20 digits laid out as #######-##.####.#.##.####. An untouched field
            // reads as that pattern with spaces, which is the blank value validaProcesso tests
            // for.
            txtProcesso.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("#######-##.####.#.##.####")));
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
        }
        txtProcesso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtProcessoKeyPressed(evt);
            }
        });

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnFechar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png"))); // NOI18N
        btnFechar.setText("F7 - Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(124, 32));
        btnFechar.setMinimumSize(new java.awt.Dimension(124, 32));
        btnFechar.setPreferredSize(new java.awt.Dimension(124, 32));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel3.setText("Modelo de Notificação:");

        btnEnviar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnEnviar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnEnviar.setText("F6 - Enviar");
        btnEnviar.setMaximumSize(new java.awt.Dimension(124, 32));
        btnEnviar.setMinimumSize(new java.awt.Dimension(124, 32));
        btnEnviar.setPreferredSize(new java.awt.Dimension(124, 32));
        btnEnviar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEnviarActionPerformed(evt);
            }
        });

        txtModelo.setBackground(new java.awt.Color(255, 255, 255));
        txtModelo.setFont(new java.awt.Font("Dialog", 1, 11));
        txtModelo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtModeloActionPerformed(evt);
            }
        });

        jPanel1.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setText("Anexar:");

        chkExtratoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        chkExtratoDivida.setText("Extrato Divida");

        chkExtratoParcela.setFont(new java.awt.Font("Dialog", 0, 11));
        chkExtratoParcela.setText("Extrato Parcelamento");

        jLabel7.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel7.setText("Arquivo Extra:");

        txtArquivo.setEditable(false);

        btnArquivo.setFont(new java.awt.Font("Dialog", 0, 12));
        btnArquivo.setIcon(new ImageIcon(getClass().getResource("/img/filter.png"))); // NOI18N
        btnArquivo.setText("Arquivo");
        btnArquivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnArquivoActionPerformed(evt);
            }
        });

        btnVisualizarAnexo.setIcon(new ImageIcon(getClass().getResource("/img/julgamento_small.png"))); // NOI18N
        btnVisualizarAnexo.setText("Visualizar arquivos anexados");
        btnVisualizarAnexo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarAnexoActionPerformed(evt);
            }
        });

        chkExtratoCancelamento.setFont(new java.awt.Font("Dialog", 0, 11));
        chkExtratoCancelamento.setText("Extrato Cancelamento");
        chkExtratoCancelamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkExtratoCancelamentoActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel4)
                .addGap(8, 8, 8)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(chkExtratoDivida)
                        .addGap(18, 18, 18)
                        .addComponent(chkExtratoParcela)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkExtratoCancelamento))
                    .addComponent(btnVisualizarAnexo, GroupLayout.PREFERRED_SIZE, 427, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(txtArquivo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnArquivo, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel7))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(chkExtratoDivida)
                    .addComponent(chkExtratoParcela)
                    .addComponent(jLabel7)
                    .addComponent(chkExtratoCancelamento))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(btnArquivo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(txtArquivo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnVisualizarAnexo, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel5.setText("Tipo da Petição:");

        categoriaPeticionamento.setBackground(new java.awt.Color(255, 255, 255));
        categoriaPeticionamento.setFont(new java.awt.Font("Dialog", 1, 11));
        // These item strings are compared literally elsewhere: 'Petição Diversa' selects the
        // PetDiversa service and the type list. The selected text is also passed as the category
        // to match in the class reply.
        categoriaPeticionamento.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Petição Diversa", "Execução de Sentença", "Incidente Processual", "Recurso"}));
        categoriaPeticionamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                categoriaPeticionamentoActionPerformed(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel6.setText("Lista de Processos");

        chkSubstituirCDA.setFont(new java.awt.Font("Dialog", 0, 12));
        chkSubstituirCDA.setText("Substituição de CDA");
        chkSubstituirCDA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSubstituirCDAActionPerformed(evt);
            }
        });

        chkSalvarDocs.setFont(new java.awt.Font("Dialog", 0, 12));
        chkSalvarDocs.setText("Salvar Documentos Enviados");
        chkSalvarDocs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSalvarDocsActionPerformed(evt);
            }
        });

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setText("Arquivos");

        listaArquivos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                listaArquivosMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(listaArquivos);

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setForeground(new java.awt.Color(128, 128, 128));
        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("Clique duas vezes sobre o arquivo para removelo !");

        txtModeloCertidao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtModeloCertidao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtModeloCertidaoActionPerformed(evt);
            }
        });

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Capa Certidão:");

        txtModeloPeticao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtModeloPeticao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtModeloPeticaoActionPerformed(evt);
            }
        });

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel13.setText("Capa Petição:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel5))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(txtFiltro)
                                .addGap(18, 18, 18)
                                .addComponent(btnFiltrar, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(chkSubstituirCDA))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(categoriaPeticionamento, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 375, Short.MAX_VALUE)
                                .addComponent(jLabel13)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtModeloPeticao, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel14)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtModeloCertidao, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)))
                        .addGap(34, 34, 34))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(543, 543, 543)
                        .addComponent(chkSalvarDocs)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tabelaPeticao)
                        .addContainerGap())))
            .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(txtProcesso, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btnAdicionar))
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1))
                .addGap(15, 15, 15))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtModelo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(332, 332, 332)
                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnEnviar, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE)
                        .addGap(87, 87, 87)
                        .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(categoriaPeticionamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel14)
                        .addComponent(txtModeloCertidao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel13)
                        .addComponent(txtModeloPeticao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(txtFiltro, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFiltrar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkSubstituirCDA))
                .addGap(18, 18, 18)
                .addComponent(tabelaPeticao, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnAdicionar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(chkSalvarDocs))
                .addGap(18, 18, 18)
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(txtModelo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnEnviar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Keeps the filter field and its button at equal heights, and likewise the three action
        // buttons.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{btnFiltrar, txtFiltro});

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{btnCancelar, btnEnviar, btnFechar});

    }// </editor-fold>//GEN-END:initComponents
    /**
     * Fills doc with the Message envelope for one process and signs it. The process number is
     * stripped of dots and dashes and id_peticao is looked up. The header, the Peticao element,
     * the parties and the attachment list are then written, and an enveloped XML signature is
     * added to the root.
     */
    private boolean xmlPeticaoIntermediaria(Document doc, KeyStore keystore, ParametrosWebService parametros, String processo, Integer codigoClasse, String[] partes) {
        try {
            String sql = "";
            processo = processo.replace(".", "").replace("-", "");
            // id_peticao is set here as a side effect; enviarPeticaointermediaria repeats the same
            // lookup for the same process.
            sql = "select id_peticao from divida_peticao where n_processo = " + Util.quotarStr(processo);            
            Statement s = acesso.getConexao().createStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                id_peticao = rs.getInt("id_peticao");
            } else {
                id_peticao = -1;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Element message = doc.createElement("Message");
            doc.appendChild(message);
            Element messageId = doc.createElement("MessageId");
            message.appendChild(messageId);
            Element serviceId = doc.createElement("ServiceId");
            // Petição Diversa uses the PetDiversa service id and its description; every other
            // category uses PetIntermediario.
            if (categoriaPeticionamento.getSelectedItem().equals("Petição Diversa")) {
                serviceId.appendChild(doc.createTextNode("PetDiversa"));
            } else {
                serviceId.appendChild(doc.createTextNode("PetIntermediario"));
            }
            messageId.appendChild(serviceId);
            Element version = doc.createElement("Version");
            version.appendChild(doc.createTextNode("1.0"));
            messageId.appendChild(version);
            Element msgDesc = doc.createElement("MsgDesc");
            if (categoriaPeticionamento.getSelectedItem().equals("Petição Diversa")) {
                msgDesc.appendChild(doc.createTextNode("Peticionamento de Intermediarias Diversas"));
            } else {
                msgDesc.appendChild(doc.createTextNode("Peticionamento de intermediarias"));
            }
            messageId.appendChild(msgDesc);
            Element code = doc.createElement("Code");
            // Code carries the unique value from the authentication result.
            code.appendChild(doc.createTextNode("" + parametros.getCodigoUnico()));
            messageId.appendChild(code);
            Element fromAddress = doc.createElement("FromAddress");
            fromAddress.appendChild(doc.createTextNode("Eddydata"));
            messageId.appendChild(fromAddress);
            Element toAddress = doc.createElement("ToAddress");
            toAddress.appendChild(doc.createTextNode("TJ"));
            messageId.appendChild(toAddress);
            Element date = doc.createElement("Date");
            // Date is today's date in yyyy-MM-dd format.
            date.appendChild(doc.createTextNode(sdf.format(new Date())));
            messageId.appendChild(date);
            Element messageBody = doc.createElement("MessageBody");
            message.appendChild(messageBody);
            if (processo != null) {
                Element cdPeticao = doc.createElement("Peticao");
                messageBody.appendChild(cdPeticao);
                cdPeticao.setAttribute("Processo", processo);
                cdPeticao.setAttribute("Foro", Global.foro_tjsp);
                // Every document name is prefixed with id_peticao. That value was read just above
                // for this process, or is -1 when no row exists.
                cdPeticao.setAttribute("NomePeticao", id_peticao + "_peticao.pdf");

                // Petição Diversa carries the class code in a Tipo element; the other categories
                // carry it in a Classe element.
                if (categoriaPeticionamento.getSelectedItem().equals("Petição Diversa")) {
                    Element tipo = doc.createElement("Tipo");
                    tipo.appendChild(doc.createTextNode(codigoClasse + ""));
                    cdPeticao.appendChild(tipo);
                } else {
                    Element cdClasse = doc.createElement("Classe");
                    cdPeticao.appendChild(cdClasse);
                    cdClasse.appendChild(doc.createTextNode(codigoClasse + ""));
                }
                // For Petição Diversa, the only party is the organ found for Global.Orgao.id, sent
                // as Solicitante.
                if (categoriaPeticionamento.getSelectedItem().equals("Petição Diversa")) {
                    sql = "SELECT O.NOME \n"
                            + "from CONTABIL_ORGAO O \n"
                            + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    s = acesso.getConexao().createStatement();
                    ResultSet qry = s.executeQuery(sql);
                    if (qry.next()) {
                        orgao = qry.getString(1);
                    }
                    qry.getStatement().close();
                    Element partesDiversas = doc.createElement("Partes");
                    messageBody.appendChild(partesDiversas);
                    Element parte = doc.createElement("Parte");
                    parte.setAttribute("Tipo", "Solicitante");
                    parte.setAttribute("Nome", orgao);
                    partesDiversas.appendChild(parte);
                } else {
                    // partes holds Tipo and Nome pairs at even and odd indices, up to seven pairs
                    // (indices 0 to 13). The loop stops at the first empty Tipo, so
                    // {'Exequente','A','Executado','B',null} gives two Parte elements. Reaching
                    // index 14 also ends the loop.
                    if (partes[0] == null) {
                        return false;
                    }
                    Element parte = doc.createElement("Partes");
                    messageBody.appendChild(parte);
                    for (int i = 0; i < partes.length; i += 2) {
                        if (i == 0 && partes[i] != null) {
                            Element parte1 = doc.createElement("Parte");
                            parte.appendChild(parte1);
                            parte1.setAttribute("Tipo", converte(partes[0].toString()));
                            parte1.setAttribute("Nome", converte(partes[1].toString()));
                        } else if (i == 2 && partes[i] != null) {
                            Element parte2 = doc.createElement("Parte");
                            parte.appendChild(parte2);
                            parte2.setAttribute("Tipo", converte(partes[2].toString()));
                            parte2.setAttribute("Nome", converte(partes[3].toString()));
                        } else if (i == 4 && partes[i] != null) {
                            Element parte3 = doc.createElement("Parte");
                            parte.appendChild(parte3);
                            parte3.setAttribute("Tipo", converte(partes[4].toString()));
                            parte3.setAttribute("Nome", converte(partes[5].toString()));
                        } else if (i == 6 && partes[i] != null) {
                            Element parte4 = doc.createElement("Parte");
                            parte.appendChild(parte4);
                            parte4.setAttribute("Tipo", converte(partes[6].toString()));
                            parte4.setAttribute("Nome", converte(partes[7].toString()));
                        } else if (i == 8 && partes[i] != null) {
                            Element parte5 = doc.createElement("Parte");
                            parte.appendChild(parte5);
                            parte5.setAttribute("Tipo", converte(partes[8].toString()));
                            parte5.setAttribute("Nome", converte(partes[9].toString()));
                        } else if (i == 10 && partes[i] != null) {
                            Element parte6 = doc.createElement("Parte");
                            parte.appendChild(parte6);
                            parte6.setAttribute("Tipo", converte(partes[10].toString()));
                            parte6.setAttribute("Nome", converte(partes[11].toString()));
                        } else if (i == 12 && partes[i] != null) {
                            Element parte7 = doc.createElement("Parte");
                            parte.appendChild(parte7);
                            parte7.setAttribute("Tipo", converte(partes[12].toString()));
                            parte7.setAttribute("Nome", converte(partes[13].toString()));
                        } else {
                            break;
                        }
                    }
                }
                // Documentos is written only when something is attached: the debt extract when
                // ticked, the installment or cancellation extract when ticked and generated, or
                // any extra file. The names match the zip entries arquivosPeticao produces for the
                // same id_peticao.
                if ((chkExtratoDivida.isSelected() || (chkExtratoParcela.isSelected() && relatorioExtratoParcela != null))
                        || (!vetorArquivos.isEmpty() || (chkExtratoCancelamento.isSelected() && relatorioExtratoCancelamento != null))) {
                    Element documentos = doc.createElement("Documentos");
                    messageBody.appendChild(documentos);
                    if (chkExtratoDivida.isSelected()) {
                        Element documento2 = doc.createElement("Documento");
                        documento2.setAttribute("Tipo", "9899");
                        documento2.setAttribute("Nome", id_peticao + "_extrato_divida.pdf");
                        documentos.appendChild(documento2);
                    }
                    if (chkExtratoParcela.isSelected() && relatorioExtratoParcela != null) {
                        Element documento3 = doc.createElement("Documento");
                        documento3.setAttribute("Tipo", "9900");
                        documento3.setAttribute("Nome", id_peticao + "_extrato_parcela.pdf");
                        documentos.appendChild(documento3);
                    }
                    if (chkExtratoCancelamento.isSelected() && relatorioExtratoCancelamento != null) {
                        Element documento3 = doc.createElement("Documento");
                        documento3.setAttribute("Tipo", "9900");
                        documento3.setAttribute("Nome", id_peticao + "_extrato_cancelamento.pdf");
                        documentos.appendChild(documento3);
                    }
                    if (!vetorArquivos.isEmpty()) {
                        for (Valor valor : vetorArquivos) {
                            String arquivo = valor.getAlias();
                            Element documento4 = doc.createElement("Documento");
                            // Files added through btnArquivo already end in .pdf, so this name
                            // normally equals the zip entry name.
                            if (!arquivo.endsWith(".pdf")) {
                                arquivo = arquivo + ".pdf";
                            }
                            documento4.setAttribute("Nome", arquivo);
                            documento4.setAttribute("Tipo", "9901");
                            documentos.appendChild(documento4);
                        }
                    }
                }
            }
            // Enveloped signature over the whole document. The empty reference URI selects the
            // document, and the enveloped transform leaves the Signature element itself out of the
            // digest.
            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            Reference ref = fac.newReference(
                    "", fac.newDigestMethod(DigestMethod.SHA1, null),
                    Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
                    null, null);
            SignedInfo si = fac.newSignedInfo(
                    fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                    fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null),
                    Collections.singletonList(ref));
            // KeyInfo carries the certificate's subject name and the certificate itself.
            X509Certificate cert = (X509Certificate) parametros.getCertificado();
            KeyInfoFactory kif = fac.getKeyInfoFactory();
            List x509Content = new ArrayList();
            x509Content.add(cert.getSubjectX500Principal().getName());
            x509Content.add(cert);
            X509Data xd = kif.newX509Data(x509Content);
            KeyInfo ki = kif.newKeyInfo(Collections.singletonList(xd));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // The signing key comes from the keystore under the alias and password held in
            // parametros. The Signature element is appended to the root Message.
            DOMSignContext dsc = new DOMSignContext((PrivateKey) keystore.getKey(parametros.getAlias(), parametros.getSenha() != null ? parametros.getSenha().toCharArray() : null), doc.getDocumentElement());
            XMLSignature signature = fac.newXMLSignature(si, ki);
            signature.sign(dsc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes doc to out as indented UTF-8 XML with a declaration. The indent-amount property sets
     * four spaces per level on transformers that honor it.
     */
    public static void exibeDocumentoXml(Document doc, OutputStream out) throws IOException, TransformerException {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        transformer.transform(new DOMSource(doc), new StreamResult(new OutputStreamWriter(out, "UTF-8")));
    }

    /**
     * Adds the typed process number through the same check used when Enter is pressed.
     */
    private void btnAdicionarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdicionarActionPerformed
        validaProcesso(txtProcesso.getText());
    }//GEN-LAST:event_btnAdicionarActionPerformed

    private void txtProcessoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtProcessoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            validaProcesso(txtProcesso.getText());
        }
    }//GEN-LAST:event_txtProcessoKeyPressed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        dispose();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnEnviarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEnviarActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnEnviarActionPerformed

    /**
     * Loads the chosen notification model (TIPO_TEXTO 2) into a new docnotificacao. Each DESCRICAO
     * blob is wrapped in a MemoryInputStream and parsed as RTF. The connection from novaTransacao
     * is closed by try-with-resources.
     */
    private void txtModeloActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloActionPerformed
        if (txtModelo.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 2 AND ID_MODELO_PETICAO = " + ((Valor) txtModelo.getItemAt(txtModelo.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                docnotificacao = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, docnotificacao, 0);
                }

            } catch (Exception ex) {
                Util.erro("Falha ao listar os modelos da carta.", ex);
            }
        }
    }//GEN-LAST:event_txtModeloActionPerformed

    /**
     * Filters and then clears the field, so the next click lists every class again.
     */
    private void btnFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltrarActionPerformed
        filtraClasse(txtFiltro.getText());
        txtFiltro.setText("");
    }//GEN-LAST:event_btnFiltrarActionPerformed

    /**
     * Enter filters but leaves the text in place, unlike the Filtrar button.
     */
    private void txtFiltroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFiltroKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            filtraClasse(txtFiltro.getText());
        }
    }//GEN-LAST:event_txtFiltroKeyPressed

    private void tabelaPeticaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tabelaPeticaoMouseClicked
    }//GEN-LAST:event_tabelaPeticaoMouseClicked

    /**
     * Adds one PDF to the extra files. A path already in the list is refused with an alert. A path
     * not ending in lowercase '.pdf' is refused with an error, so 'X.PDF' is not accepted.
     */
    private void btnArquivoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnArquivoActionPerformed
        // Abre a janela de seleção de arquivos
        JFileChooser dlg = new JFileChooser();
        dlg.setFileFilter(new FileNameExtensionFilter("Documentos pdf,(*.pdf)", "pdf"));
        setAlwaysOnTop(false);
        dlg.setVisible(true);
        int result = dlg.showOpenDialog(dlg);
        if (result == dlg.APPROVE_OPTION) {
            String diretorio = dlg.getSelectedFile().getAbsoluteFile().toString();
            boolean valid = true;

            for (Valor vetorArquivo : vetorArquivos) {
                if (vetorArquivo.getValor().toString().equals(diretorio)) {
                    valid = false;
                    Util.mensagemAlerta("Arquivo já adicionado a petição");
                }
            }
            if (valid) {
                if (diretorio.endsWith(".pdf")) {
                    txtArquivo.setFont(new Font("Dialog", Font.BOLD, 10));
                    txtArquivo.setText(diretorio);
                    btnEnviar.setEnabled(true);
                    String arquivo = dlg.getSelectedFile().getName().toString();
                    // The absolute path becomes the value used to read the file when signing; the
                    // file name becomes the alias used for the zip entry and the XML name.
                    vetorArquivos.add(new Valor(diretorio, arquivo));
                    listaArquivos.setListData(vetorArquivos);
                    btnEnviar.requestFocus();
                } else {
                    Util.mensagemErro("Não é um arquivo com extensão (.pdf) !");
                }
            }
        }
    }//GEN-LAST:event_btnArquivoActionPerformed

    /**
     * Preview needs at least one extract ticked. It builds each ticked extract for every listed
     * process with the preview flag true, counting the installment and cancellation extracts that
     * come back non-null. The fields keep the last process's PDFs.
     */
    private void btnVisualizarAnexoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarAnexoActionPerformed
        if (!chkExtratoDivida.isSelected() && !chkExtratoParcela.isSelected() && !chkExtratoCancelamento.isSelected()) {
            Util.mensagemAlerta("Nenhum arquivo foi anexado!");
            return;
        }
        int existe_parcela = 0;
        int existe_cancelamento = 0;
        for (String processo : processos) {
            processo = Util.desmascarar("#######-##.####.#.##.####", processo);
            if (chkExtratoDivida.isSelected()) {
                String modelo = "MODELO 1";
                int modelo_index = Integer.parseInt(Global.modelo_extrato);
                if (modelo_index == 1) {
                    modelo = "MODELO 2";
                } else if (modelo_index == 2) {
                    modelo = "MODELO COM ANISTIA";
                }
                RptExtratoDivida rptDivida = new RptExtratoDivida(acesso, modelo);
                relatorioExtratoDivida = rptDivida.anexarRelatorio("Extrato Divida", processo, true);
            }
            if (chkExtratoParcela.isSelected()) {
                RptExtratoParcelamento rptParcela = new RptExtratoParcelamento(acesso);
                try {
                    relatorioExtratoParcela = rptParcela.anexarRelatorio("Extrato Parcela", processo, true);
                    if (relatorioExtratoParcela != null) {
                        existe_parcela++;
                    }
                } catch (Exception e) {
                }
            }
            if (chkExtratoCancelamento.isSelected()) {
                RptExtratoCancelamento rptCancelamento = new RptExtratoCancelamento(acesso, null, null);
                relatorioExtratoCancelamento = rptCancelamento.anexarRelatorio(processo, true);
                if (relatorioExtratoCancelamento != null) {
                    existe_cancelamento++;
                }
            }
        }
        // These messages appear only when no listed process produced that extract.
        if (chkExtratoCancelamento.isSelected() && existe_cancelamento == 0) {
            Util.mensagemInformacao("Não há extrato de cancelamento para o(s) processo(s) informado(s)");
        }
        if (chkExtratoParcela.isSelected() && existe_parcela == 0) {
            Util.mensagemInformacao("Não há extrato de parcelamento para o(s) processo(s) informado(s)");
        }
    }//GEN-LAST:event_btnVisualizarAnexoActionPerformed

    /**
     * Changing the category reloads the class table from the service: the type list for Petição
     * Diversa, or that category's classes for the others.
     */
    private void categoriaPeticionamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_categoriaPeticionamentoActionPerformed
        if (categoriaPeticionamento.getSelectedItem().equals("Petição Diversa")) {
            try {
                invocaWsXmlPeticaoDiversa(1, categoriaPeticionamento.getSelectedItem().toString());
            } catch (KeyStoreException ex) {
                Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            try {
                invocaWsXmlPeticaoDiversa(2, categoriaPeticionamento.getSelectedItem().toString());
            } catch (KeyStoreException ex) {
                Logger.getLogger(PeticaoIntermediaria.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }//GEN-LAST:event_categoriaPeticionamentoActionPerformed

    /**
     * Ticking with no class chosen filters on 'CDA' and takes the code from the first remaining
     * row. Unticking with a class set restores the full list and clears the class. Ticking while a
     * class is already chosen changes nothing here.
     */
    private void chkSubstituirCDAActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkSubstituirCDAActionPerformed
        if (codigoClasse == null) {
            filtraClasse("CDA");
            codigoClasse = Integer.parseInt(eddyModel.getValueAt(0, 1).toString());
            chkSalvarDocs.setVisible(true);
        } else if (!chkSubstituirCDA.isSelected()) {
            filtraClasse("");
            chkSalvarDocs.setVisible(false);
            codigoClasse = null;
        }
    }//GEN-LAST:event_chkSubstituirCDAActionPerformed

    /**
     * Any click sets salvar, including one that unticks the box. It returns to false through F5,
     * at the end of a run, or on the non-CDA send path.
     */
    private void chkSalvarDocsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkSalvarDocsActionPerformed
        salvar = true;
    }//GEN-LAST:event_chkSalvarDocsActionPerformed

    /**
     * A double-click removes the clicked file after confirmation. locationToIndex gives -1 only
     * for an empty list, so a click below the last item removes the nearest one.
     */
    private void listaArquivosMouseClicked(MouseEvent evt) {//GEN-FIRST:event_listaArquivosMouseClicked
        if (evt.getClickCount() == 2) {
            if (Util.confirmado("Deseja remover o arquivo selecionado?")) {
                int index = listaArquivos.locationToIndex(evt.getPoint());
                if (index != -1) {
                    Valor valor = (Valor) listaArquivos.getModel().getElementAt(index);
                    vetorArquivos.remove(valor);
                    listaArquivos.setListData(vetorArquivos);
                }
            }
        }
    }//GEN-LAST:event_listaArquivosMouseClicked

    /**
     * Same loading as for the notification model, here for the certificate model (TIPO_TEXTO 1)
     * into doccertidao.
     */
    private void txtModeloCertidaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloCertidaoActionPerformed
        if (txtModeloCertidao.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloCertidao.getItemAt(txtModeloCertidao.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                doccertidao = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doccertidao, 0);
                }
            } catch (Exception ex) {
                Util.erro("Falha ao listar os modelos da carta.", ex);
            }
        }
    }//GEN-LAST:event_txtModeloCertidaoActionPerformed

    /**
     * Same loading again, for the petition model (TIPO_TEXTO 0) into docpeticao.
     */
    private void txtModeloPeticaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloPeticaoActionPerformed
        if (txtModeloPeticao.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 AND ID_MODELO_PETICAO = " + ((Valor) txtModeloPeticao.getItemAt(txtModeloPeticao.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                docpeticao = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, docpeticao, 0);
                }
            } catch (Exception ex) {
                Util.erro("Falha ao listar os modelos da carta.", ex);
            }
        }
    }//GEN-LAST:event_txtModeloPeticaoActionPerformed

    private void chkExtratoCancelamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkExtratoCancelamentoActionPerformed
    }//GEN-LAST:event_chkExtratoCancelamentoActionPerformed

    /**
     * Minimal InputStream over one byte array, used to feed model blobs to the RTF reader. write
     * must be called before any read, and each instance is read once from the start.
     */
    private class MemoryInputStream extends InputStream {

        /**
         * Starts at -1 so the first read advances to index 0.
         */
        int lastindex = -1;
        byte[] data;

        @Override
        public int read() throws IOException {
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            }
            // Masking with 0xFF maps a signed byte to 0..255. A 0xFF byte therefore reads as 255
            // rather than -1, which would look like the end of the stream.
            return data[lastindex] & 0xFF;
        }

        private void write(byte[] data) {
            this.data = data;
        }
    }

    /**
     * Sends one signed petition and records the result. It re-reads id_peticao, serializes doc,
     * builds the signed zip, calls the service operation for the category and unpacks the Base64
     * zip reply. Each XML entry is read for Codigo, Descricao, Protocolo and DataHora; the return
     * value is the last Descricao found, or empty text.
     */
    public String enviarPeticaointermediaria(Document doc, KeyStore keystore, String processo) throws SAXException, ParserConfigurationException, SQLException {
        // codigo starts at 0 and changes only when the reply has a Codigo element, so a reply
        // without one takes the acceptance path below.
        Integer codigo = 0;
        String descricao = "";
        String protocolo = "";
        // dataHora defaults to the current time and is replaced by the reply's DataHora when
        // present.
        Timestamp dataHora = new Timestamp(new Date().getTime());
        String xmlPeticao;
        String arquivos;
        String retornoPeticao;
        String sql = "";
        ByteArrayOutputStream output;
        ZipInputStream zip;
        ZipEntry arquivo;
        byte[] arquivoZipAssinado;
        processo = processo.replace(".", "").replace("-", "");
        ByteArrayOutputStream fos2 = null;
        sql = "select id_peticao from divida_peticao where n_processo = " + Util.quotarStr(processo);
        Statement s = acesso.getConexao().createStatement();
        ResultSet rs = s.executeQuery(sql);
        // Same lookup as in xmlPeticaoIntermediaria, so the zip names and XML names agree; -1
        // means no divida_peticao row exists.
        if (rs.next()) {
            id_peticao = rs.getInt("id_peticao");
        } else {
            id_peticao = -1;
        }
        try {
            // Chama o WS de Peticionamento de intermediarias 
            xmlPeticao = documentToString(doc);
            arquivos = arquivosPeticao();
            // A null from arquivosPeticao means signing failed. Returning null makes the F6 loop
            // stop.
            if(arquivos == null){
                return arquivos;
            }
            // Petição Diversa and the other categories use different service operations, each
            // taking the XML text and the Base64 zip.
            if (categoriaPeticionamento.getSelectedItem().equals("Petição Diversa")) {
                retornoPeticao = parametros.getPort().peticionarIntermediariaDiversa(xmlPeticao, arquivos);
            } else {
                retornoPeticao = parametros.getPort().peticionarIntermediaria(xmlPeticao, arquivos);
            }
            // The MIME decoder skips line separators, so a reply split into lines still decodes.
            arquivoZipAssinado = Base64.getMimeDecoder().decode(retornoPeticao);
            zip = new ZipInputStream(new ByteArrayInputStream(arquivoZipAssinado));
            arquivo = zip.getNextEntry();
            while (arquivo != null) {
                // Only entries whose names end in 'xml' are parsed; other entries are skipped.
                if (arquivo.getName().endsWith("xml")) {
                    DocumentBuilderFactory factory2 = DocumentBuilderFactory.newInstance();
                    // Bloqueia entidades externas no XML recebido
                    factory2.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    DocumentBuilder builder2 = factory2.newDocumentBuilder();
                    output = new ByteArrayOutputStream();
                    Integer data = 0;
                    // zip.read returns -1 at the end of the current entry, so this copies exactly
                    // one entry.
                    while ((data = zip.read()) != -1) {
                        output.write(data);
                    }
                    Document xmlRetorno = builder2.parse(new ByteArrayInputStream(output.toByteArray()));
                    try {
                        // Each field takes the first element of that name. When the element is
                        // missing or empty the earlier value stays; codigo, for example, stays 0.
                        NodeList e1 = xmlRetorno.getElementsByTagName("Codigo");
                        Node n1 = e1.item(0);
                        if (n1 != null && n1.getFirstChild() != null) {
                            codigo = Integer.parseInt(n1.getFirstChild().getNodeValue());
                        }
                        NodeList e2 = xmlRetorno.getElementsByTagName("Descricao");
                        Node n2 = e2.item(0);
                        if (n2 != null && n2.getFirstChild() != null) {
                            descricao = n2.getFirstChild().getNodeValue();
                        }
                        NodeList e3 = xmlRetorno.getElementsByTagName("Protocolo");
                        Node n3 = e3.item(0);
                        if (n3 != null && n3.getFirstChild() != null) {
                            protocolo = n3.getFirstChild().getNodeValue();
                        }
                        NodeList e4 = xmlRetorno.getElementsByTagName("DataHora");
                        Node n4 = e4.item(0);
                        if (n4 != null && n4.getFirstChild() != null) {
                            // DataHora is expected as yyyy-MM-dd HH:mm. Any other format throws,
                            // and the rest of this entry's handling is skipped.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            dataHora = new Timestamp(sdf.parse(n4.getFirstChild().getNodeValue()).getTime());
                        }
                        // A Codigo of 0 is treated as acceptance. A protocol is stored only once:
                        // if a row with the same protocol already exists, an alert appears instead
                        // of a second insert.
                        if (codigo == 0) {                            
                            sql = "select count(1) from divida_peticao_intermediaria where protocolo = " + Util.quotarStr(protocolo);
                            Statement stm = acesso.getConexao().createStatement();
                            ResultSet r = stm.executeQuery(sql);
                            r.next();
                            int existe = r.getInt(1);
                            if (existe == 0) {
                                // Without a divida_peticao row nothing is recorded, although the
                                // reply text is still returned.
                                if (id_peticao != -1) {
                                    sql = "insert into  divida_peticao_intermediaria (id_peticao,n_processo,protocolo,data_hora,cod_classe,desc_classe) values (?,?,?,?,?,?)";
                                    PreparedStatement query = acesso.prepareStatement(sql);
                                    query.setInt(1, id_peticao);
                                    query.setString(2, processo);
                                    query.setString(3, protocolo);
                                    query.setTimestamp(4, dataHora);
                                    query.setInt(5, codigoClasse);
                                    query.setString(6, classe);
                                    query.executeUpdate();
                                    // Each change is committed on its own, so a later failure does
                                    // not undo the insert.
                                    acesso.getConexao().commit();
                                    query.close();
                                    // When the petition carried a cancellation extract, today's
                                    // date is also stamped as dt_cancelamento on the debt
                                    // petition.
                                    if (chkExtratoCancelamento.isSelected()) {
                                        sql = "update divida_peticao set dt_cancelamento = CURRENT_DATE where id_peticao = " + id_peticao;
                                        acesso.getConexao().createStatement().execute(sql);
                                        acesso.getConexao().commit();
                                    }
                                    // opcao then stamps today's date as suspension (1) or
                                    // extinction (2).
                                    if (opcao == 1) {
                                        sql = "update divida_peticao set dt_suspensao = CURRENT_DATE where id_peticao = " + id_peticao;
                                        acesso.getConexao().createStatement().execute(sql);
                                        acesso.getConexao().commit();
                                    } else if (opcao == 2) {
                                        sql = "update divida_peticao set dt_extincao = CURRENT_DATE where id_peticao = " + id_peticao;
                                        acesso.getConexao().createStatement().execute(sql);
                                        acesso.getConexao().commit();
                                    }
                                }
                            } else {
                                Util.mensagemAlerta("Petição já foi gerada anteriormente!");
                                // Prints the XML that was sent to standard output.
                                System.out.println(getStringFromDocument(doc));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                arquivo = zip.getNextEntry();
            }
        } catch (FileNotFoundException ex) {
            Util.mensagemErro(ex.toString());
        } catch (IOException ex) {
            Util.mensagemErro(ex.toString());
        } catch (KeyStoreException ex) {
            Util.mensagemErro(ex.getMessage());
        } catch (DocumentException ex) {
            Util.mensagemErro(ex.toString());
        } catch (NoSuchAlgorithmException ex) {
            Util.mensagemErro(ex.toString());
        } catch (UnrecoverableKeyException ex) {
            Util.mensagemErro(ex.toString());
        } catch (Exception ex) {
            Util.mensagemErro(ex.toString());
        } finally {
            try {
                if (fos2 != null) {
                    fos2.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }        
        return descricao;
    }

    /**
     * Serializes doc with the default transformer settings; no indentation or encoding is
     * requested.
     */
    public static String getStringFromDocument(Document doc) throws TransformerException {
        DOMSource domSource = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.transform(domSource, result);
        return writer.toString();
    }

    /**
     * Signs every PDF of the petition and returns them as one Base64 zip. The alias is chosen once
     * and kept in Global.aliasArquivo, so later calls skip the dialog. Returns the abort text when
     * no alias is chosen and null when signing fails.
     */
    public String arquivosPeticao() throws KeyStoreException, IOException, DocumentException, NoSuchAlgorithmException, UnrecoverableKeyException, Exception {
        String s = null;
        // This keystore comes from UtilWebService.getKeyStore, not from the field set by the
        // certificate dialog.
        KeyStore keystore = UtilWebService.getKeyStore();
        Certificate[] chain;
        PdfReader reader;
        PdfStamper stp;
        PdfSignatureAppearance sap;
        ByteArrayOutputStream fout;
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(fos);
        // Na primeira assinatura verifica qual alias do certificado a ser utilizado na assinatura do pdf
        if (Global.aliasArquivo == null) {
            // All aliases are offered to AutenticaLogin, which reports the chosen one through its
            // callback. The dialog appears only when AutenticaLogin found a matching certificate.
            Enumeration<String> eAliases = keystore.aliases();
            List<String> aliases = new ArrayList<>();
            while (eAliases.hasMoreElements()) {
                aliases.add(eAliases.nextElement());
            }
            if (aliases.isEmpty()) {
                // An empty keystore throws, and the caller shows the message.
                throw new KeyStoreException("É necessário token A3 para efetivar processo, verifique se token está conectado");
            }
            AutenticaLogin autenticaLogin = new AutenticaLogin(acesso, aliases, keystore, senha, new AutenticaLogin.Callback() {
                public void acao(String assinante) {
                    if (assinante != null) {
                        Global.aliasArquivo = assinante;
                    } else {
                        Global.aliasArquivo = null;
                    }
                }
            }, "ADVOGADO");
            if (autenticaLogin.existeCertificado) {
                autenticaLogin.setVisible(true);
            }
        }
        if (Global.aliasArquivo == null) {
            s = "Operação abortada!";
            return s;
        } else {
            try {
                chain = keystore.getCertificateChain(Global.aliasArquivo);
                reader = new PdfReader(relatorioPeticao);
                fout = new ByteArrayOutputStream();
                // createSignature with '\0' keeps the source PDF's version. Each document gets a
                // self-signed visible signature in the rectangle (10,10)-(200,100) on page 1. The
                // key is read under the chosen alias with no password.
                stp = PdfStamper.createSignature(reader, fout, '\0');
                sap = stp.getSignatureAppearance();
                sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);
                sap.setVisibleSignature(new com.lowagie.text.Rectangle(10, 10, 200, 100), 1, null);
                stp.close();
                // Zip entries are added in a fixed order: petition, debt extract, installment
                // extract, cancellation extract, then the extra files. Names are built from
                // id_peticao to match the XML.
                addToZipFile(fout.toByteArray(), zos, id_peticao + "_peticao.pdf");
                if (chkExtratoDivida.isSelected()) {
                    chain = keystore.getCertificateChain(Global.aliasArquivo);
                    reader = new PdfReader(relatorioExtratoDivida);
                    fout = new ByteArrayOutputStream();
                    stp = PdfStamper.createSignature(reader, fout, '\0');
                    sap = stp.getSignatureAppearance();
                    sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);
                    sap.setVisibleSignature(new com.lowagie.text.Rectangle(10, 10, 200, 100), 1, null);
                    stp.close();
                    addToZipFile(fout.toByteArray(), zos, id_peticao + "_extrato_divida.pdf");
                }
                if (chkExtratoParcela.isSelected()) {
                    // A missing installment extract is announced and skipped. The XML builder also
                    // leaves it out, because it checks the same null.
                    if (relatorioExtratoParcela == null) {
                        Util.mensagemAlerta("Não há extrato de parcelamento para a petição: " + id_peticao);
                    } else {
                        chain = keystore.getCertificateChain(Global.aliasArquivo);
                        reader = new PdfReader(relatorioExtratoParcela);
                        fout = new ByteArrayOutputStream();
                        stp = PdfStamper.createSignature(reader, fout, '\0');
                        sap = stp.getSignatureAppearance();
                        sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);
                        sap.setVisibleSignature(new com.lowagie.text.Rectangle(10, 10, 200, 100), 1, null);
                        stp.close();
                        addToZipFile(fout.toByteArray(), zos, id_peticao + "_extrato_parcela.pdf");
                    }
                }
                if (chkExtratoCancelamento.isSelected()) {
                    if (relatorioExtratoCancelamento == null) {
                        Util.mensagemAlerta("Não há extrato de cancelamento para a petição: " + id_peticao);
                    } else {
                        chain = keystore.getCertificateChain(Global.aliasArquivo);
                        reader = new PdfReader(relatorioExtratoCancelamento);
                        fout = new ByteArrayOutputStream();
                        stp = PdfStamper.createSignature(reader, fout, '\0');
                        sap = stp.getSignatureAppearance();
                        sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);
                        sap.setVisibleSignature(new com.lowagie.text.Rectangle(10, 10, 200, 100), 1, null);
                        stp.close();
                        addToZipFile(fout.toByteArray(), zos, id_peticao + "_extrato_cancelamento.pdf");
                    }
                }
                if (!vetorArquivos.isEmpty()) {
                    for (Valor valor : vetorArquivos) {
                        chain = keystore.getCertificateChain(Global.aliasArquivo);
                        // Extra files are read from their absolute path and stored under their
                        // file name. Two files with the same name make ZipOutputStream throw,
                        // ending the method with null.
                        reader = new PdfReader(valor.getValor().toString());
                        fout = new ByteArrayOutputStream();
                        stp = PdfStamper.createSignature(reader, fout, '\0');
                        sap = stp.getSignatureAppearance();
                        sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);
                        sap.setVisibleSignature(new com.lowagie.text.Rectangle(10, 10, 200, 100), 1, null);
                        stp.close();
                        addToZipFile(fout.toByteArray(), zos, valor.getAlias());
                    }
                }
                // Closing the zip writes its central directory; encoding before this point would
                // give an incomplete archive.
                zos.close();
                s = Base64.getEncoder().encodeToString(fos.toByteArray());
                fos.close();
                return s;
            } catch (Exception ex) {
                Util.mensagemErro("Autenticação de Certificado cancelada pelo usuário!");
                ex.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Writes the bytes passed as the first argument as a single entry called name. A name already
     * used in this zip throws ZipException.
     */
    public void addToZipFile(byte[] fileName, ZipOutputStream zos, String name) throws FileNotFoundException, IOException {
        ByteArrayInputStream fis = new ByteArrayInputStream(fileName);
        ZipEntry zipEntry = new ZipEntry(name);
        zos.putNextEntry(zipEntry);
        zos.write(fileName);
        zos.closeEntry();
        fis.close();
    }

    /**
     * Serializes doc to a string whose declaration names ISO-8859-1; this is the text the service
     * receives. Returns null on any transformer error.
     */
    public String documentToString(Document doc) {
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            transformer.transform(domSource, result);
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the notification combo with every TIPO_TEXTO 2 model, ordered by id, showing NOME and
     * keeping the id as the value. It ends at index -1, so F6 refuses to run until a model is
     * picked.
     */
    private void preencherModelosNotificacao() {
        try {
            txtModelo.removeAllItems();
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 2 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModelo.addItem(v);
            }
            txtModelo.setSelectedIndex(-1);
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao carrega modelo!");
        }
    }

    /**
     * Same fill for petition models (TIPO_TEXTO 0); index -1 leaves docpeticao empty until the
     * user picks one.
     */
    private void preencherModelosPeticao() {
        try {
            txtModeloPeticao.removeAllItems();
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloPeticao.addItem(v);
            }
            txtModeloPeticao.setSelectedIndex(-1);
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao carrega modelo!");
        }
    }

    /**
     * Same fill for certificate models (TIPO_TEXTO 1); index -1 leaves doccertidao empty until the
     * user picks one.
     */
    private void preencherModelosCertidao() {
        try {
            txtModeloCertidao.removeAllItems();
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloCertidao.addItem(v);
            }
            txtModeloCertidao.setSelectedIndex(-1);
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao carrega modelo!");
        }
    }

    /**
     * Writer de HTML mínimo, sem indentação e sem quebra de linha.
     */
    public class CsdMinimalHtmlWriter extends MinimalHTMLWriter {

        /**
         * pos and len select the part of the document written; the callers here pass 0 and the
         * full length.
         */
        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {
            super(w, doc, pos, len);
            // Settings are applied right after the superclass constructor, so they are in place
            // before write is called.
            initialize();
        }

        private void initialize() {
            setIndentSpace(0);
            setLineSeparator("\n");
            // A line length of Integer.MAX_VALUE keeps the writer from wrapping long lines.
            setLineLength(Integer.MAX_VALUE);
        }
    }

    /**
     * Lets the caller check, after construction, whether certificate login or authentication
     * failed.
     */
    public Boolean getLogado() {
        return logado;
    }

    public void setLogado(Boolean logado) {
        this.logado = logado;
    }

// Variables declaration - do not modify//GEN-BEGIN:variables
    public JButton btnAdicionar;
    private JButton btnArquivo;
    public JButton btnCancelar;
    public JButton btnEnviar;
    private JButton btnFechar;
    private JButton btnFiltrar;
    private JButton btnVisualizarAnexo;
    /**
     * Its four item strings are compared literally in several methods, so renaming an item changes
     * which service and class list are used.
     */
    private JComboBox categoriaPeticionamento;
    private JCheckBox chkExtratoCancelamento;
    private JCheckBox chkExtratoDivida;
    private JCheckBox chkExtratoParcela;
    private JCheckBox chkSalvarDocs;
    private JCheckBox chkSubstituirCDA;
    private JLabel jLabel1;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    /**
     * Shows vetorArquivos; it is refreshed with setListData after every add or remove.
     */
    private JList listaArquivos;
    private JScrollPane tabelaPeticao;
    public JTextArea txtAreaProcesso;
    private JTextField txtArquivo;
    private JTextField txtFiltro;
    private JComboBox txtModelo;
    private JComboBox txtModeloCertidao;
    private JComboBox txtModeloPeticao;
    /**
     * Masked process field; its blank value is the mask pattern with spaces in place of digits.
     */
    public JFormattedTextField txtProcesso;
    // End of variables declaration//GEN-END:variables
}
