/*
 * Swing window that submits intermediate petitions of a chosen type, for a list of process
 * numbers, through the web service port held in ParametrosWebService. Opening it authenticates
 * with a certificate and loads the petition types into a filterable table. The user then clicks a
 * type, adds process numbers, picks an RTF notification template and presses F6. For each process,
 * ok renders the template and any ticked extracts to PDF, enviarPeticaoDiversa builds and signs
 * the XML, and arquivoPdfDiversa signs and zips the PDFs. The reply's protocol is stored in
 * divida_peticao_diversas, and the report byte arrays and checkboxes are state these steps must
 * read consistently.
 */
package pelvimex.execucao;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;

import componente.Acesso;
import componente.HotkeyFrame;
import componente.Util;

import pelvimex.Global;
import pelvimex.RetornoPeticao;
import pelvimex.relatorios.RptExtratoDivida;
import pelvimex.relatorios.RptExtratoParcelamento;
import pelvimex.relatorios.RptModeloNotificacao;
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
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MaskFormatter;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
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

public class PeticaoDiversas extends HotkeyFrame {

    /**
     * Table model behind tblTipoPeticao. Column 0 holds the type description and column 1 its
     * numeric code, which the click handler parses with Integer.parseInt. Rows are rebuilt by
     * lerXmlTipoPeticao and filtrar.
     */
    private EddyTableModel mdlTipoPeticao;
    private Acesso acesso;
    /**
     * Certificate password captured in eventoF6; arquivoPdfDiversa passes it to AutenticaLogin
     * when the PDF signer still has to be chosen.
     */
    private String senha;
    /**
     * Web service parameters (port, certificate, alias, password, unique code). They are set by
     * retornoXmlTipoPeticao and re-created for every process in ok; when they are still null after
     * the constructor's authentication, the frame is not shown.
     */
    private ParametrosWebService parametros;
    /**
     * Full, unfiltered list of petition types. Each Valor keeps the description as its value and
     * the code as its alias, so filtrar can rebuild the table without another web service call.
     */
    private List<Valor> valorestabela = new ArrayList();
    /**
     * Comma-separated text shown in txtAreaProcesso; validaProcesso appends ", " plus the number
     * for each process after the first.
     */
    private String textoArea = "";
    /**
     * Masked process numbers queued for sending, in the order added. ok iterates it and clears it
     * after the batch, and eventoF6 refuses to send while it is empty.
     */
    private List<String> processos = new ArrayList();
    /**
     * PDF bytes of the rendered notification for the process being sent. ok writes it before each
     * send, and arquivoPdfDiversa signs it as procuracao.pdf.
     */
    private byte[] relatorioPeticao;
    /**
     * Extract PDFs. ok refreshes them only when the matching checkbox is ticked, and
     * arquivoPdfDiversa reads them under the same checkbox test, so the checkboxes must not change
     * between the two steps.
     */
    private byte[] relatorioExtratoDivida;
    private byte[] relatorioExtratoParcela;
    /**
     * Code of the selected petition type, null until a table row is clicked; eventoF6 blocks
     * sending while it is null. It is written into the Tipo element and the TIPO column.
     */
    private Integer codigoTipo;
    /**
     * Description of the selected type, stored in desc_tipo with each recorded protocol.
     */
    private String descTipo = "";
    private Connection c;
    /**
     * Name sent as the requesting party. xmlPeticaoDiversa reloads it for each message and keeps
     * the previous value when the query finds no row.
     */
    private String orgao = "";
    /**
     * id_peticao found for the current process by xmlPeticaoDiversa, or -1 when none exists; with
     * -1 no protocol row is inserted.
     */
    private Integer peticao;
    /**
     * Progress dialog for a batch; it is made visible after the first process is sent and disposed
     * at the end or on error.
     */
    private DlgProgresso dlg;
    /**
     * Owner passed to the progress dialog; no other value is assigned to it in this class.
     */
    private Frame parente = null;
    /**
     * Parses the template bytes from DIVIDA_MODELO_PETICAO.DESCRICAO as RTF into doc0.
     */
    private RTFEditorKit rtfEditor = new RTFEditorKit();
    /**
     * Styled document holding the selected template. txtModeloActionPerformed replaces it, and ok
     * converts it to HTML once per process.
     */
    protected DefaultStyledDocument doc0;
    /**
     * Cleared when authentication in retornoXmlTipoPeticao returns no parameters; read through
     * getLogado.
     */
    private Boolean logado = true;

    /**
     * Builds the components first, since every later step uses them, then installs the two-column
     * model before retornoXmlTipoPeticao fills it. Process entry and Adicionar stay disabled until
     * a type row is clicked, and both extract checkboxes start cleared.
     */
    public PeticaoDiversas(Acesso acesso) {
        initComponents();
        this.acesso = acesso;
        desenharTabelaTipoPeticao();
        txtFiltro.requestFocus();
        // Asks for the certificate, authenticates and loads the types; the frame is made visible
        // inside this call only when authentication yielded parameters.
        retornoXmlTipoPeticao();
        setSize(800, 600);
        setLocationRelativeTo(null);
        txtProcesso.setEnabled(false);
        btnAdicionar.setEnabled(false);
        chkExtratoDivida.setSelected(false);
        chkExtratoParcela.setSelected(false);
        // Fills the template combo and leaves it with no selection, so the user must pick a
        // template before F6 is accepted.
        preencherModelos();
        // Starts with an empty document; choosing a template replaces it.
        doc0 = new DefaultStyledDocument(new StyleContext());
    }

    /**
     * Cancel empties the process queue and its text, disables entry until a type is clicked again,
     * clears the selection and the filter, and restores the full type list. The template choice
     * and the checkboxes are left as they are.
     */
    @Override
    protected void eventoF5() {
        processos.clear();
        txtAreaProcesso.setText(null);
        txtProcesso.setEnabled(false);
        btnAdicionar.setEnabled(false);
        tblTipoPeticao.getSelectionModel().clearSelection();
        txtFiltro.setText(null);
        filtrar(null);
        txtFiltro.requestFocus();
    }

    @Override
    protected void eventoF6() {
        // Checks run in order: a type is chosen, the foro_tjsp setting is filled, a template is
        // selected and at least one process is queued. The first failed check shows a warning and
        // stops.
        if (codigoTipo == null) {
            Util.mensagemAlerta("Selecione o tipo de petição antes de enviar!");
        } else if ((Global.foro_tjsp == null) || (Global.foro_tjsp.isEmpty())) {
            Util.mensagemAlerta("Preencha o foro do TJSP nas configurações do sistema");
        } else {
            if (txtModelo.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Preencha o modelo de notificação");
                txtModelo.requestFocus();
            } else if (processos.isEmpty()) {
                Util.mensagemAlerta("Adicione um número de processo");
                txtProcesso.requestFocus();
            } else {
                // The certificate dialog reports through this callback. A null keystore carries an
                // error message; otherwise the password is kept in senha and the whole batch runs
                // in ok. Any exception escaping ok is reported as one generic error.
                DlgCertificado dlg = new DlgCertificado(null,
                        new DlgCertificado.Callback() {
                    @Override
                    public void acao(KeyStore ks, String mensagem, String spw) {
                        try {
                            if (ks == null) {
                                Util.mensagemErro(mensagem);
                            } else {
                                senha = spw;
                                ok(ks, spw);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mensagemErro("Ocorreu um erro ao gerar as petições");
                        }
                    }
                }
                );
                dlg.carregaKeyStore();
            }
        }
    }

    @Override
    protected void eventoF7() {
        // Closes the window, as the F7 button does.
        dispose();
    }

    /**
     * Sends one petition per queued process. For each it re-authenticates, renders the template
     * and any ticked extracts to PDF, sends the signed message and classifies the reply. Exactly
     * "Mensagem processada com sucesso" counts as sent; anything else counts as a failure and is
     * listed with its description. Example: 5 processes with 3 successes report 3 sent and 2 with
     * problems, and RetornoPeticao opens with the 2 failed rows.
     */
    private void ok(KeyStore keystore, String senha) {
        String descricao = "";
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

                // Authentication runs again for every process. A null result ends the whole
                // method, with no summary and no form reset.
                parametros = UtilWebService.autenticaWS(keystore, acesso, senha, "PREFEITURA");
                if (parametros == null) {
                    return;
                }

                // Converts doc0 to HTML, then swaps the font size and font family in the generated
                // styles. If the conversion fails, the report is built from an empty template
                // string.
                String htmlModelo = "";
                try {
                    StyleContext context = new StyleContext();
                    StringWriter writer = new StringWriter();
                    String str = doc0.toString();
                    CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc0, 0, doc0.getLength());
                    html_edit.write();
                    htmlModelo = writer.toString();
                    htmlModelo = htmlModelo.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
                } catch (IOException ex) {
                    Logger.getLogger(PeticaoDiversas.class.getName()).log(Level.SEVERE, null, ex);
                } catch (BadLocationException ex) {
                    Logger.getLogger(PeticaoDiversas.class.getName()).log(Level.SEVERE, null, ex);
                }
                // The report filter uses the process number with the mask removed, the form in
                // which N_PROCESSO is compared.
                RptModeloNotificacao rpt = new RptModeloNotificacao(acesso, htmlModelo, "WHERE DP.N_PROCESSO =" + Util.quotarStr(Util.desmascarar("#######-##.####.#.##.####", processo)));
                this.relatorioPeticao = rpt.retornaPdf();

                if (chkExtratoDivida.isSelected()) {
                    String modelo = "MODELO 1";
                    // Global.modelo_extrato selects the layout: 1 gives MODELO 2, 2 gives MODELO
                    // COM ANISTIA, and any other number gives MODELO 1. A non-numeric value throws
                    // and ends in the outer catch.
                    int modelo_index = Integer.parseInt(Global.modelo_extrato);
                    if (modelo_index == 1) {
                        modelo = "MODELO 2";
                    } else if (modelo_index == 2) {
                        modelo = "MODELO COM ANISTIA";
                    }
                    RptExtratoDivida rptDivida = new RptExtratoDivida(acesso, modelo);
                    this.relatorioExtratoDivida = rptDivida.anexarRelatorio("Extrato Divida", processo, false);
                }

                // If building the instalment extract fails, its message is shown and the remaining
                // processes are abandoned.
                if (chkExtratoParcela.isSelected()) {
                    try {
                        RptExtratoParcelamento rptParcela = new RptExtratoParcelamento(acesso);
                        this.relatorioExtratoParcela = rptParcela.anexarRelatorio("Extrato Parcela", processo, false);
                    } catch (Exception ex) {
                        Util.mensagemErro(ex.getMessage());
                        return;
                    }
                }

                // A new empty DOM is created per process, because xmlPeticaoDiversa appends the
                // Message root and a document can hold only one root element.
                Document doc = UtilWebService.criarDocument();

                descricao = enviarPeticaoDiversa(doc, keystore, parametros, processo);
                // The progress dialog is shown once, after the first send, and then advanced by
                // one step per process.
                if (exibir == 0) {
                    dlg.setVisible(true);
                    ++exibir;
                }
                dlg.setProgress(dlg.getProgress() + 1);

                // Forces a direct repaint of the dialog every 20 steps, that is at 20, 40, 60 and
                // so on.
                if (dlg.getProgress() % 20 == 0) {
                    dlg.paint(dlg.getGraphics());
                }

                // enviarPeticaoDiversa returns the last Descricao of the reply, or an empty string
                // on error, which counts as a failure.
                if (descricao.equals("Mensagem processada com sucesso")) {
                    ++enviados;
                } else {
                    if (descricao == null) {
                        descricao = "Etapa cancelada pelo usuário!";
                    }
                    ++naoEnviados;
                    dados.add(new String[]{processo, descricao});
                }
            }

            dlg.dispose();

            // The summary always reports the success count; when there are failures it also opens
            // RetornoPeticao with the {processo, descricao} pairs collected above.
            if (naoEnviados > 0) {
                Util.mensagemInformacao("Gerado(s) e enviado(s) " + enviados + " processo(s) com sucesso!\nHouve problemas no envio em " + naoEnviados + " processo(s)!");
                RetornoPeticao retorno = new RetornoPeticao();
                retorno.exibeDados(dados);
                retorno.setVisible(true);
            } else {
                Util.mensagemInformacao("Gerado(s) e enviado(s) " + enviados + " processo(s) com sucesso!");
            }
            // Resets the form as eventoF5 does, and additionally clears both extract checkboxes.
            processos.clear();
            txtAreaProcesso.setText(null);
            txtProcesso.setEnabled(false);
            btnAdicionar.setEnabled(false);
            chkExtratoDivida.setSelected(false);
            chkExtratoParcela.setSelected(false);
            tblTipoPeticao.getSelectionModel().clearSelection();
            txtFiltro.setText(null);
            filtrar(null);
            txtFiltro.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            dlg.dispose();
            Util.mensagemErro("Ocorreu um erro ao extinguir as petições");
        }

    }

    /**
     * Rebuilds the table from valorestabela. A null or empty search shows every type. Otherwise a
     * type is kept when its description contains the search, compared in lower case and without
     * accents, so "peticao" matches "Petição".
     */
    private void filtrar(String busca) {
        mdlTipoPeticao.clearRows(true);
        for (Valor v : valorestabela) {
            if (busca == null
                    || busca.isEmpty()
                    || (busca != null)
                    && (!busca.isEmpty())
                    && (removeAcentos((String) v.getValor()).contains(removeAcentos(busca)))) {
                EddyTableModel.Row linhaEdicao = mdlTipoPeticao.addRow();
                linhaEdicao.setCellData(0, v.getValor());
                linhaEdicao.setCellData(1, v.getAlias());
            }
        }
        // A non-empty search with no match shows a warning, restores the full list and clears the
        // filter field. The recursive call passes null, so it cannot warn again.
        if (mdlTipoPeticao.getRowCount() == 0 && busca != null && !busca.isEmpty()) {
            Util.mensagemAlerta("Nenhum registro foi encontrado para o filtro informado!");
            filtrar(null);
            txtFiltro.setText(null);
            txtFiltro.requestFocus();
        }
    }

    /**
     * Installs the two-column model, the cell renderer, the preferred widths and the click handler
     * that records the chosen type.
     */
    private void desenharTabelaTipoPeticao() {
        tblTipoPeticao.setFont(new Font("Dialog", 0, 11));
        mdlTipoPeticao = new EddyTableModel();
        tblTipoPeticao.setModel(mdlTipoPeticao);

        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Classe");
        coluna.setAlign(SwingConstants.LEADING);
        mdlTipoPeticao.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Tipo Classe");
        coluna.setAlign(SwingConstants.RIGHT);
        mdlTipoPeticao.addColumn(coluna);

        tblTipoPeticao.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblTipoPeticao.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jScrollPane1.setViewportView(tblTipoPeticao);
        jScrollPane1.createHorizontalScrollBar();
        // Preferred widths by column index: 420 for the description and 10 for the code. The array
        // needs one entry per column added above.
        int[] tamanhoColunas = new int[]{420, 10};
        for (int i = 0; i < tblTipoPeticao.getColumnModel().getColumnCount(); i++) {
            tblTipoPeticao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblTipoPeticao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // A click reads the selected row: column 1 is parsed as the numeric code, column 0 is kept
        // as the description, and process entry is enabled. Focus goes to the template combo when
        // processes are already queued, otherwise to the process field.
        tblTipoPeticao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                codigoTipo = Integer.parseInt(mdlTipoPeticao.getValueAt(tblTipoPeticao.getSelectedRow(), 1).toString());
                descTipo = mdlTipoPeticao.getValueAt(tblTipoPeticao.getSelectedRow(), 0).toString();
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
    }

    /**
     * Loads the petition types. The certificate dialog's callback authenticates, calls
     * getTiposDiversas, parses the returned XML string and hands the DOM to lerXmlTipoPeticao. A
     * WebServiceException is reported as the service being unavailable; any other error as a
     * failed type query.
     */
    public void retornoXmlTipoPeticao() {
        try {
            DlgCertificado dlg = new DlgCertificado(null,
                    new DlgCertificado.Callback() {
                @Override
                public void acao(KeyStore ks, String mensagem, String spw) {
                    String retornoDadosProcesso = "";
                    try {
                        if (ks == null) {
                            Util.mensagemErro(mensagem);
                        } else {
                            parametros = UtilWebService.autenticaWS(ks, acesso, spw, "PREFEITURA");
                            // Without parameters the user is marked as not logged in, and the
                            // table stays empty.
                            if (parametros == null) {
                                setLogado(false);
                                return;
                            }
                            retornoDadosProcesso = parametros.getPort().getTiposDiversas();
                            InputSource is = new InputSource(new StringReader(retornoDadosProcesso));
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(is);
                            lerXmlTipoPeticao(doc);
                        }
                    } catch (WebServiceException e) {// sem conexão e web service fora do ar
                        e.printStackTrace();
                        Util.mensagemErro("Web Service se encontra indisponível no momento, tentar mais tarde novamente!\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemErro("Ocorreu um erro ao consultar tipo petição");
                    }
                }
            }
            );
            dlg.carregaKeyStore();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Erro ao consultar dados do processo!");
        }

        // The frame becomes visible only if parametros is non-null at this point, so a failed
        // authentication leaves it hidden.
        if (parametros != null) {
            setVisible(true);
        }

    }

    /**
     * Replaces both the table and the backing list with one row per Tipo element found anywhere in
     * the reply, reading its Descricao and Tipo attributes. A missing attribute yields an empty
     * string, and the table is refreshed once at the end.
     */
    private void lerXmlTipoPeticao(Document xmlRetorno) throws Exception {
        mdlTipoPeticao.clearRows();
        valorestabela.clear();
        NodeList tipos = xmlRetorno.getElementsByTagName("Tipo");
        for (int t = 0; t < tipos.getLength(); ++t) {
            Element elementoTipo = (Element) tipos.item(t);
            String descricaoTipo = elementoTipo.getAttribute("Descricao");
            String valorTipo = elementoTipo.getAttribute("Tipo");
            EddyTableModel.Row linha = mdlTipoPeticao.addRow(false);
            linha.setCellData(0, descricaoTipo);
            linha.setCellData(1, valorTipo);
            valorestabela.add(new Valor(descricaoTipo, valorTipo));
        }
        mdlTipoPeticao.fireTableDataChanged();
    }

    /**
     * Lower-cases the text, uses NFD to split each accented letter into a base letter plus a
     * combining mark, then drops every non-ASCII character, so "Petição" becomes "peticao". Other
     * non-ASCII characters are removed as well, and null returns null.
     */
    public static String removeAcentos(String str) {
        String strRetorno = null;
        if (str != null) {
            str = str.toLowerCase();
            str = Normalizer.normalize(str, Normalizer.Form.NFD);
            str = str.replaceAll("[^\\p{ASCII}]", "");
            strRetorno = str;
        }
        return strRetorno;
    }

    /**
     * Adds a typed process number to the queue after counting its rows in divida_peticao that
     * already have codigo_tjsp. The count query returns a single row, so the loop body runs once.
     */
    public void validaProcesso(String processo) {
        // This literal is the text the masked field returns when nothing was typed; only a
        // completely blank field is rejected here.
        if (!processo.equals("       -  .    . .  .    ")) {
            // The count uses the number without dots and hyphens, while the queue keeps the masked
            // form.
            String sql = "select count(n_processo) as processo from divida_peticao where codigo_tjsp is not null and n_processo = " + Util.parseSqlStr(processo.replace(".", "").replace("-", ""));
            try {
                Statement s = acesso.getConexao().createStatement();
                ResultSet rs = s.executeQuery(sql);
                while (rs.next()) {
                    // Found with the queue empty: this becomes the first entry, and the text area
                    // starts from this number.
                    if ((Integer.parseInt(rs.getString("processo")) > 0) && (processos.isEmpty())) {

                        textoArea = txtProcesso.getText();
                        txtAreaProcesso.setText(processo);
                        txtProcesso.setValue(null);
                        txtProcesso.requestFocus();
                        processos.add(processo);
                    } else if ((Integer.parseInt(rs.getString("processo")) > 0) && (!processos.isEmpty())) {
                        for (int i = 0; i < processos.size(); i++) {
                            if (processos.get(i).equals(processo)) {
                                Util.mensagemAlerta("Processo já foi incluido não pode ser adicionado novamente!");
                                txtProcesso.setValue(null);
                                txtProcesso.requestFocus();
                                return;
                            }
                        }
                        processos.add(processo);
                        textoArea = textoArea + ", " + processo;
                        txtAreaProcesso.setText(textoArea);
                        txtProcesso.setValue(null);
                        txtProcesso.requestFocus();
                    } else {
                        if (Util.confirmado("Número de processo informado não encontrado!\nDeseja continuar?")) {
                            processos.add(processo);
                            textoArea = textoArea + ", " + processo;
                            txtAreaProcesso.setText(textoArea);
                            txtProcesso.setValue(null);
                            txtProcesso.requestFocus();
                        }
                    }
                }
                // Closing the statement through the result set releases the query. Any SQL or
                // parse error is rethrown unchecked.
                rs.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            Util.mensagemAlerta("Informe o número do processo!");
            txtProcesso.requestFocus();
        }
    }

    /**
     * Sends one petition and returns the reply's description. It builds and signs the XML, sends
     * it with the zipped signed PDFs and decodes the reply as a Base64 zip. When the reply reports
     * success with a protocol, it inserts a row in divida_peticao_diversas. Errors are shown to
     * the user, and the returned description then stays empty.
     */
    private String enviarPeticaoDiversa(Document doc, KeyStore keystore, ParametrosWebService parametros, String processo) throws SAXException, ParserConfigurationException, SQLException {

        ByteArrayOutputStream pdfStream = null;
        // Defaults to the send time; it is replaced by the reply's DataHora when present.
        Timestamp dataHora = new Timestamp(new Date().getTime());
        processo = processo.replace(".", "").replace("-", "");
        String descricao = "";
        try {
            // Also fills doc in place with the signed message. The returned id decides whether a
            // protocol row is inserted.
            Integer peticao = xmlPeticaoDiversa(doc, keystore, parametros, processo);
            String xmlAjuizado = documentToString(doc);
            String retornoAjuizamento = parametros.getPort().peticionarIntermediariaDiversa(xmlAjuizado, arquivoPdfDiversa());

            // The MIME decoder tolerates line breaks in the Base64 reply.
            byte[] arquivoZipAssinado = Base64.getMimeDecoder().decode(retornoAjuizamento);
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(arquivoZipAssinado));
            ZipEntry arquivo = zip.getNextEntry();
            String protocolo = null;
            while (arquivo != null) {
                // Entries whose name ends in pdf are copied into pdfStream; every other entry is
                // parsed as the XML result.
                if (arquivo.getName().endsWith("pdf")) {
                    pdfStream = new ByteArrayOutputStream();
                    byte[] pdf = new byte[1024];
                    int len;
                    zip.read(pdf);
                    while ((len = zip.read(pdf)) > 0) {
                        pdfStream.write(pdf, 0, len);
                    }
                    pdfStream.close();
                } else {

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    int data = 0;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies that one entry only.
                    while ((data = zip.read()) != -1) {
                        output.write(data);
                    }
                    Document xmlRetorno = builder.parse(new ByteArrayInputStream(output.toByteArray()));

                    try {
                        NodeList protocolos = xmlRetorno.getElementsByTagName("Protocolo");
                        Node protocoloNode = protocolos.item(0);
                        // A protocol is recorded only when Protocolo and the first Descricao both
                        // have text and the description is exactly the success message.
                        if ((protocoloNode != null) && (protocoloNode.getFirstChild() != null)) {
                            NodeList descricoes = xmlRetorno.getElementsByTagName("Descricao");
                            Node descricaoNode = descricoes.item(0);
                            if ((descricaoNode != null) && (descricaoNode.getFirstChild() != null) && (descricaoNode.getFirstChild().getNodeValue().equals("Mensagem processada com sucesso"))) {
                                protocolo = protocoloNode.getFirstChild().getNodeValue();
                                NodeList datasHora = xmlRetorno.getElementsByTagName("DataHora");
                                Node dataHoraNode = datasHora.item(0);
                                if ((dataHoraNode != null) && (dataHoraNode.getFirstChild() != null)) {
                                    // Parses to minute precision. DateFormat.parse ignores text
                                    // after the minutes, so any seconds in the reply are dropped.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    dataHora = new Timestamp(sdf.parse(dataHoraNode.getFirstChild().getNodeValue()).getTime());
                                }
                                // A value of -1 means no divida_peticao row exists for the
                                // process, so nothing is inserted.
                                if (peticao != -1) {
                                    String sql = "INSERT INTO divida_peticao_diversas(ID_PETICAO, n_processo,PROTOCOLO,data_hora, CODIGO_TJSP, TIPO,desc_tipo) VALUES (?, ?, ?, ?, ?, ?, ?)";
                                    PreparedStatement ps = acesso.prepareStatement(sql);
                                    ps.setInt(1, peticao);
                                    ps.setString(2, processo);
                                    ps.setString(3, protocolo);
                                    ps.setTimestamp(4, dataHora);
                                    // CODIGO_TJSP receives the unique code from the authentication
                                    // parameters, converted to int through its string form.
                                    ps.setInt(5, Integer.parseInt("" + parametros.getCodigoUnico()));
                                    ps.setInt(6, codigoTipo);
                                    ps.setString(7, descTipo);
                                    ps.execute();
                                    // Commits on the statement's connection right after the
                                    // insert, so each recorded protocol is committed on its own.
                                    ps.getConnection().commit();
                                    ps.close();
                                }
                            }
                        }
                        // The description is returned whether or not the message succeeded; with
                        // several XML entries, the last one read wins.
                        NodeList descricoesFinal = xmlRetorno.getElementsByTagName("Descricao");
                        Node descricaoFinal = descricoesFinal.item(0);
                        if ((descricaoFinal != null) && (descricaoFinal.getFirstChild() != null)) {
                            descricao = descricaoFinal.getFirstChild().getNodeValue();
                            System.out.println(processo + "-" + descricao);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Util.mensagemAlerta("Erro ao enviar petição " + peticao);
                    }
                }
                arquivo = zip.getNextEntry();
            }
        } catch (FileNotFoundException ex) {
            Util.mensagemErro(ex.toString());
        } catch (IOException ex) {
            Util.mensagemErro(ex.toString());
        } catch (KeyStoreException ex) {
            Util.mensagemErro(ex.toString());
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
                if (pdfStream != null) {
                    pdfStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return descricao;

    }

    /**
     * Serializes the DOM with an identity Transformer that declares ISO-8859-1 in the output.
     * Because the result goes to a StringWriter it is text, not bytes. Any failure prints the
     * trace and returns null.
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
     * Fills the empty document with the Message root. The MessageId header carries the service,
     * the version, the unique code as Code and the current date. The MessageBody holds the
     * Peticao, the requesting party and, when an extract is ticked, the Documentos list. An
     * enveloped XML signature is then added, and the id_peticao for the process is returned, or
     * -1.
     */
    private Integer xmlPeticaoDiversa(Document doc, KeyStore keystore, ParametrosWebService parametros, String processo) {
        try {
            Element message = doc.createElement("Message");
            doc.appendChild(message);

            Element messageId = doc.createElement("MessageId");
            message.appendChild(messageId);

            Element serviceId = doc.createElement("ServiceId");
            serviceId.appendChild(doc.createTextNode("PetDiversa"));
            messageId.appendChild(serviceId);

            Element version = doc.createElement("Version");
            version.appendChild(doc.createTextNode("1.0"));
            messageId.appendChild(version);

            Element msgDesc = doc.createElement("MsgDesc");
            msgDesc.appendChild(doc.createTextNode("Peticionamento de Intermediárias Diversas"));
            messageId.appendChild(msgDesc);

            Element code = doc.createElement("Code");
            code.appendChild(doc.createTextNode(parametros.getCodigoUnico() + ""));
            messageId.appendChild(code);

            Element fromAddress = doc.createElement("FromAddress");
            fromAddress.appendChild(doc.createTextNode("SistemaExemplo"));
            messageId.appendChild(fromAddress);

            Element toAddress = doc.createElement("ToAddress");
            toAddress.appendChild(doc.createTextNode("TJ"));
            messageId.appendChild(toAddress);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Element date = doc.createElement("Date");
            date.appendChild(doc.createTextNode(sdf.format(new Date())));
            messageId.appendChild(date);

            Element messageBody = doc.createElement("MessageBody");
            message.appendChild(messageBody);

            Element peticao = doc.createElement("Peticao");
            // Processo arrives here without mask characters. NomePeticao must match the entry name
            // arquivoPdfDiversa gives the signed notification.
            peticao.setAttribute("Processo", processo);
            peticao.setAttribute("Foro", Global.foro_tjsp);
            peticao.setAttribute("NomePeticao", "procuracao.pdf");
            messageBody.appendChild(peticao);

            Element tipo = doc.createElement("Tipo");
            // Uses the code of the row clicked in the table.
            tipo.appendChild(doc.createTextNode((this.codigoTipo + "")));
            peticao.appendChild(tipo);
            String sql = "SELECT O.NOME \n"
                    + "from CONTABIL_ORGAO O \n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Statement s = acesso.getConexao().createStatement();
            ResultSet qry = s.executeQuery(sql);
            if (qry.next()) {
                orgao = qry.getString(1);
            }
            qry.getStatement().close();

            Element partes = doc.createElement("Partes");
            messageBody.appendChild(partes);
            Element parte = doc.createElement("Parte");
            parte.setAttribute("Tipo", "Solicitante");
            parte.setAttribute("Nome", orgao);
            partes.appendChild(parte);

            // Documentos is added only when at least one extract is ticked. Each Nome must equal
            // the zip entry name that arquivoPdfDiversa writes for that file.
            if (chkExtratoDivida.isSelected() || chkExtratoParcela.isSelected()) {
                Element documentos = doc.createElement("Documentos");
                messageBody.appendChild(documentos);

                if (chkExtratoDivida.isSelected()) {
                    Element documentoDivida = doc.createElement("Documento");
                    documentoDivida.setAttribute("Tipo", "9505");
                    documentoDivida.setAttribute("Nome", "extrato_divida.pdf");
                    documentos.appendChild(documentoDivida);
                }
                if (chkExtratoParcela.isSelected()) {
                    Element documentoParcela = doc.createElement("Documento");
                    documentoParcela.setAttribute("Tipo", "9899");
                    documentoParcela.setAttribute("Nome", "extrato_parcela.pdf");
                    documentos.appendChild(documentoParcela);
                }
            }

            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            // The empty URI references the whole document, and the enveloped-signature transform
            // leaves the Signature element itself out of the digest.
            Reference ref = fac.newReference("",
                    fac.newDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1", null),
                    Collections.singletonList(fac.newTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature",
                    (TransformParameterSpec) null)),
                    null, null);

            SignedInfo signedInfo = fac.newSignedInfo(fac.newCanonicalizationMethod("http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
                    (C14NMethodParameterSpec) null),
                    fac.newSignatureMethod("http://www.w3.org/2000/09/xmldsig#rsa-sha1", null),
                    Collections.singletonList(ref));

            X509Certificate cert = (X509Certificate) parametros.getCertificado();

            KeyInfoFactory kif = fac.getKeyInfoFactory();
            List x509Content = new ArrayList();

            // The KeyInfo carries the certificate's subject name and the certificate, both taken
            // from the authenticated parameters.
            x509Content.add(cert.getSubjectX500Principal().getName());
            x509Content.add(cert);
            X509Data xd = kif.newX509Data(x509Content);

            KeyInfo keyInfo = kif.newKeyInfo(Collections.singletonList(xd));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);

            // The private key comes from the keystore under the authenticated alias, and the
            // signature is appended inside the document root.
            DOMSignContext dsc = new DOMSignContext((PrivateKey) keystore.getKey(parametros.getAlias(),
                    parametros.getSenha() != null ? parametros.getSenha().toCharArray() : null),
                    doc.getDocumentElement());

            XMLSignature signature = fac.newXMLSignature(signedInfo, keyInfo);

            // Signing must be the last change to the message: the digest covers the whole
            // document, so any node added afterwards would no longer match it.
            signature.sign(dsc);
            // Takes the first id_peticao for the process, or -1 when none exists; the value is
            // stored in the field and returned.
            sql = "select id_peticao from divida_peticao where n_processo = " + Util.quotarStr(processo);
            s = acesso.getConexao().createStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                this.peticao = rs.getInt(1);
            } else {
                this.peticao = -1;
            }
            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return peticao;
    }

    /**
     * Returns a Base64 zip holding the signed notification and each ticked extract, or null when
     * no signing certificate is chosen. The signing alias lives in Global.aliasArquivo, so a
     * choice made once in AutenticaLogin is reused for later processes.
     */
    public String arquivoPdfDiversa() throws KeyStoreException, IOException, DocumentException, NoSuchAlgorithmException, UnrecoverableKeyException, Exception {
        String s = null;
        java.security.KeyStore keystore = UtilWebService.getKeyStore();
        final ByteArrayOutputStream fos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(fos);

        // Without a remembered alias, this lists every alias in the keystore and lets the user
        // pick one in AutenticaLogin, whose callback stores the choice, or null, in
        // Global.aliasArquivo. The dialog is shown only when AutenticaLogin found a certificate.
        if (Global.aliasArquivo == null) {
            Enumeration<String> eAliases = keystore.aliases();
            List<String> aliases = new ArrayList();
            while (eAliases.hasMoreElements()) {
                aliases.add(eAliases.nextElement());
            }
            AutenticaLogin autenticaLogin = new AutenticaLogin(acesso, aliases,
                    keystore, senha, new AutenticaLogin.Callback() {
                @Override
                public void acao(String assinante) {
                    if (assinante != null) {
                        Global.aliasArquivo = assinante;
                    } else {
                        Global.aliasArquivo = null;
                    }
                }
            },
                    "ADVOGADO");
            if (autenticaLogin.existeCertificado) {
                autenticaLogin.setVisible(true);
            }
        }
        // If there is still no alias, an error is shown and null is returned; that null is then
        // passed to the web service call as the attachment.
        if (Global.aliasArquivo == null) {
            Util.mensagemErro("Certificado não foi encontrado!");
            return s;
        }

        try {
            Certificate[] chain = keystore.getCertificateChain(Global.aliasArquivo);
            // Signs the PDF in memory, with '\0' keeping the PDF version of the input. The key is
            // read with a null password, and a visible signature box is drawn on page 1 from
            // (10,10) to (200,100) in PDF points. stp.close writes the signed file into fout.
            PdfReader reader = new PdfReader(relatorioPeticao);
            ByteArrayOutputStream fout = new ByteArrayOutputStream();
            PdfStamper stp = PdfStamper.createSignature(reader, fout, '\0');
            PdfSignatureAppearance sap = stp.getSignatureAppearance();

            sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);

            sap.setVisibleSignature(new Rectangle(10.0F, 10.0F, 200.0F, 100.0F),
                    1, null);
            stp.close();

            // Zip entry names match the file names declared in the XML built by xmlPeticaoDiversa.
            addToZipFile(fout.toByteArray(), zos, "procuracao.pdf");
            // The same signing steps repeat for the debt extract, using the bytes ok produced for
            // this process.
            if (chkExtratoDivida.isSelected()) {
                chain = keystore.getCertificateChain(Global.aliasArquivo);
                reader = new PdfReader(relatorioExtratoDivida);
                fout = new ByteArrayOutputStream();
                stp = PdfStamper.createSignature(reader, fout, '\0');
                sap = stp.getSignatureAppearance();

                sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);

                sap.setVisibleSignature(new Rectangle(10.0F, 10.0F, 200.0F, 100.0F),
                        1, null);
                stp.close();

                addToZipFile(fout.toByteArray(), zos, "extrato_divida.pdf");
            }
            // The same steps again for the instalment extract.
            if (chkExtratoParcela.isSelected()) {
                chain = keystore.getCertificateChain(Global.aliasArquivo);
                reader = new PdfReader(relatorioExtratoParcela);
                fout = new ByteArrayOutputStream();
                stp = PdfStamper.createSignature(reader, fout, '\0');
                sap = stp.getSignatureAppearance();

                sap.setCrypto((PrivateKey) keystore.getKey(Global.aliasArquivo, null), chain, null, PdfSignatureAppearance.SELF_SIGNED);

                sap.setVisibleSignature(new Rectangle(10.0F, 10.0F, 200.0F, 100.0F),
                        1, null);
                stp.close();

                addToZipFile(fout.toByteArray(), zos, "extrato_parcela.pdf");
            }
            // The zip must be closed before encoding so that its central directory is in the
            // bytes. The standard encoder emits a single line with no breaks.
            zos.close();
            s = Base64.getEncoder().encodeToString(fos.toByteArray());
            fos.close();
        } catch (Exception ex) {
            throw ex;
        }
        return s;
    }

    /**
     * Writes the whole byte array as one zip entry with the given name; putNextEntry, write and
     * closeEntry must run in that order.
     */
    public void addToZipFile(byte[] conteudo, ZipOutputStream zos, String name)
            throws FileNotFoundException, IOException {
        ByteArrayInputStream fis = new ByteArrayInputStream(conteudo);
        ZipEntry zipEntry = new ZipEntry(name);
        zos.putNextEntry(zipEntry);
        zos.write(conteudo);
        zos.closeEntry();
        fis.close();
    }

    /**
     * Loads every template with TIPO_TEXTO = 3, ordered by id, as Valor items with the name as
     * alias and the id as value, then clears the selection. On an SQL error an error message is
     * shown and the combo stays empty.
     */
    private void preencherModelos() {
        try {
            txtModelo.removeAllItems();
            String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 3 ORDER BY ID_MODELO_PETICAO";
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
     * Creates and lays out the components. The fields at the end of the class are assigned here,
     * so this must run before any other use of them.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        txtFiltro = new JTextField();
        btnFiltrar = new JButton();
        jScrollPane1 = new JScrollPane();
        tblTipoPeticao = new JTable();
        jLabel2 = new JLabel();
        btnAdicionar = new JButton();
        jScrollPane2 = new JScrollPane();
        txtAreaProcesso = new JTextArea();
        txtProcesso = new JFormattedTextField();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        chkExtratoDivida = new JCheckBox();
        chkExtratoParcela = new JCheckBox();
        btnEnviar = new JButton();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        jLabel3 = new JLabel();
        txtModelo = new JComboBox<>();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Petição Diversas");

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Tipo de Petição Diversa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        jPanel1.setFont(new Font("Dialog", 1, 12));

        txtFiltro.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtFiltroKeyReleased(evt);
            }
        });

        btnFiltrar.setFont(new Font("Dialog", 0, 12));
        btnFiltrar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        btnFiltrar.setText("Filtrar");
        btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        // Placeholder model, replaced by desenharTabelaTipoPeticao in the constructor.
        tblTipoPeticao.setModel(new DefaultTableModel(new Object[][]{}, new String[]{

                }));
                jScrollPane1.setViewportView(tblTipoPeticao);

                jLabel2.setFont(new Font("Dialog", 1, 11));
                jLabel2.setText("Nº Processo:");

                btnAdicionar.setFont(new Font("Dialog", 0, 12));
                btnAdicionar.setIcon(new ImageIcon(getClass().getResource("/img/add.png")));
                btnAdicionar.setText("Adicionar");
                btnAdicionar.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        btnAdicionarActionPerformed(evt);
                    }
                });

                txtAreaProcesso.setEditable(false);
                txtAreaProcesso.setColumns(20);
                txtAreaProcesso.setLineWrap(true);
                txtAreaProcesso.setRows(5);
                jScrollPane2.setViewportView(txtAreaProcesso);

                try {
                    // This is the same pattern ok passes to Util.desmascarar, and the field's
                    // blank text under it is the literal validaProcesso rejects.
                    txtProcesso.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("#######-##.####.#.##.####")));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                txtProcesso.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent evt) {
                        txtProcessoKeyPressed(evt);
                    }
                });

                jPanel2.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

                jLabel1.setFont(new Font("Dialog", 1, 11));
                jLabel1.setText("Anexar:");

                chkExtratoDivida.setFont(new Font("Dialog", 0, 11));
                chkExtratoDivida.setText("Extrato Dívida");

                chkExtratoParcela.setFont(new Font("Dialog", 0, 11));
                chkExtratoParcela.setText("Extrato Parcelamento");

                GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
                jPanel2.setLayout(jPanel2Layout);
                jPanel2Layout.setHorizontalGroup(
                    jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jLabel1)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(chkExtratoDivida)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(chkExtratoParcela)
                            .addGap(0, 0, Short.MAX_VALUE))
                );
                jPanel2Layout.setVerticalGroup(
                    jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(chkExtratoDivida)
                                .addComponent(chkExtratoParcela)))
                );

                GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
                jPanel1.setLayout(jPanel1Layout);
                jPanel1Layout.setHorizontalGroup(
                    jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane2)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addComponent(jLabel2)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(txtProcesso)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(btnAdicionar)
                                    .addGap(18, 18, 18)
                                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addContainerGap())
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(txtFiltro)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnFiltrar))
                                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                                .addContainerGap()))
                );
                jPanel1Layout.setVerticalGroup(
                    jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addContainerGap(231, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(23, 23, 23)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(btnAdicionar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2)))
                                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(12, 12, 12))
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(txtFiltro, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(btnFiltrar, GroupLayout.PREFERRED_SIZE, 19, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                                .addGap(163, 163, 163)))
                );

                // Links heights so Adicionar and the process field stay the same height.
                jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {btnAdicionar, txtProcesso});

                btnEnviar.setFont(new Font("Dialog", 0, 12));
                btnEnviar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
                btnEnviar.setText("F6 - Enviar");
                btnEnviar.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        btnEnviarActionPerformed(evt);
                    }
                });

                btnFechar.setFont(new Font("Dialog", 0, 12));
                btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
                btnFechar.setText("F7 - Fechar");
                btnFechar.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        btnFecharActionPerformed(evt);
                    }
                });

                btnCancelar.setFont(new Font("Dialog", 0, 12));
                btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
                btnCancelar.setText("F5 - Cancelar");
                btnCancelar.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        btnCancelarActionPerformed(evt);
                    }
                });

                jLabel3.setFont(new Font("Dialog", 1, 11));
                jLabel3.setText("Modelo de Notificação:");

                txtModelo.setFont(new Font("Dialog", 1, 11));
                txtModelo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        txtModeloActionPerformed(evt);
                    }
                });

                GroupLayout layout = new GroupLayout(getContentPane());
                getContentPane().setLayout(layout);
                layout.setHorizontalGroup(
                    layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabel3)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(txtModelo, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
                                    .addComponent(btnCancelar)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(btnEnviar, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(btnFechar)))
                            .addContainerGap())
                );
                layout.setVerticalGroup(
                    layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(jLabel3)
                                    .addComponent(txtModelo, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                                    .addComponent(btnEnviar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                            .addGap(26, 26, 26))
                );

                // Links heights of the bottom-row buttons and the template combo in the same way.
                layout.linkSize(SwingConstants.VERTICAL, new Component[] {btnCancelar, btnEnviar, btnFechar, txtModelo});

                pack();
            }

    private void txtFiltroKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtFiltroKeyReleased

        // Filters only when Enter is released, so typing alone does not rebuild the table.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            filtrar(txtFiltro.getText());
        }
    }//GEN-LAST:event_txtFiltroKeyReleased

    private void btnFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltrarActionPerformed

        // Applies the current filter text.
        filtrar(txtFiltro.getText());
    }//GEN-LAST:event_btnFiltrarActionPerformed

    private void btnEnviarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEnviarActionPerformed

        // Takes the same path as the F6 key.
        eventoF6();
    }//GEN-LAST:event_btnEnviarActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        // Closes the window without touching the queue.
        dispose();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void txtProcessoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtProcessoKeyPressed
        // Pressing Enter in the process field queues the number, as Adicionar does.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            validaProcesso(txtProcesso.getText());
        }
    }//GEN-LAST:event_txtProcessoKeyPressed

    private void btnAdicionarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdicionarActionPerformed
        validaProcesso(txtProcesso.getText());
    }//GEN-LAST:event_btnAdicionarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Takes the same path as the F5 key.
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Loads the chosen template. It enables Enviar, opens a separate transaction closed by
     * try-with-resources, and reads the DESCRICAO bytes of the matching row as RTF into a fresh
     * doc0. If several rows matched, each would be read in at offset 0. Any failure is reported,
     * and doc0 may then be left empty.
     */
    private void txtModeloActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloActionPerformed
        if (txtModelo.getSelectedIndex() != -1) {
            btnEnviar.setEnabled(true);
            try (Connection cnn = acesso.novaTransacao()) {
                String sql = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 3"
                        + " AND ID_MODELO_PETICAO = " + ((Valor) txtModelo.getItemAt(txtModelo.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                doc0 = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc0, 0);
                }
            } catch (Exception ex) {
                Util.erro("Falha ao listar os modelos da carta.", ex);
            }
        }
    }//GEN-LAST:event_txtModeloActionPerformed

    /**
     * Collects the debt codes linked to the process typed in txtProcesso, joining divida_peticao,
     * divida_divida_peticao and divida. The loop leaves the last code in the local variable.
     */
    private void firebird() {
        Integer divida = 0;
        String sql = "select c.cod_divida from divida_peticao a,divida_divida_peticao b,divida c\n"
                + "where a.id_peticao = b.id_peticao and b.id_divida = c.id_divida\n"
                + "and a.n_processo =" + Util.quotarStr(Util.desmascarar("#######-##.####.#.##.####", txtProcesso.getText()));
        try {
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                divida = rs.getInt(1);
            }
        } catch (SQLException ex) {
            Logger.getLogger(PeticaoDiversas.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Components created in initComponents.
     */
    private JButton btnAdicionar;
    private JButton btnCancelar;
    private JButton btnEnviar;
    private JButton btnFechar;
    private JButton btnFiltrar;
    private JCheckBox chkExtratoDivida;
    private JCheckBox chkExtratoParcela;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable tblTipoPeticao;
    private JTextArea txtAreaProcesso;
    private JTextField txtFiltro;
    /**
     * Holds Valor items whose value is ID_MODELO_PETICAO and whose alias is the template name.
     */
    private JComboBox txtModelo;
    /**
     * Masked process number input.
     */
    private JFormattedTextField txtProcesso;

    // Lê os bytes do modelo RTF guardados no banco
    private class MemoryInputStream extends InputStream {

        /**
         * Index of the last byte returned; starting at -1 makes the first read return data[0].
         */
        int lastindex = -1;
        /**
         * Bytes to stream; write must set them before any read.
         */
        byte[] data;

        /**
         * Returns the next byte as a value from 0 to 255 (byte -1 becomes 255), so that only the
         * end of the array yields -1.
         */
        public int read() throws IOException {
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            } else {
                return data[lastindex] & 0xFF;
            }
        }

        /**
         * Replaces the byte source without resetting lastindex. A fresh instance reads its array
         * from the start; a second write on the same instance would continue from the old
         * position.
         */
        private void write(byte[] data) {
            this.data = data;
        }
    }

    /**
     * MinimalHTMLWriter with indentation off, "\n" as line separator and a line length of
     * Integer.MAX_VALUE, so lines are not wrapped. ok relies on literal style text such as
     * "font-size: 12pt" staying intact for its replacements.
     */
    public class CsdMinimalHtmlWriter
            extends MinimalHTMLWriter {

        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {
            super(w, doc, pos, len);
            // Runs after super, so these settings are in place before write is called.
            initialize();
        }

        private void initialize() {
            setIndentSpace(0);
            setLineSeparator("\n");
            setLineLength(Integer.MAX_VALUE);
        }
    }

    /**
     * False after a failed authentication while loading types; true otherwise.
     */
    public Boolean getLogado() {
        return logado;
    }

    public void setLogado(Boolean logado) {
        this.logado = logado;
    }

}
