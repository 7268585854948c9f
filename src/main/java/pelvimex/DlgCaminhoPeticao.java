/*
 * Swing dialog that turns a set of debt petitions into petition and certificate files in a chosen
 * folder, and can optionally file them with the court web service. The constructor fills two
 * combos from DIVIDA_MODELO_PETICAO (TIPO_TEXTO 0 for petition covers, 1 for certificate covers)
 * and parses the selected RTF templates into doc0 and doc1; choosing another combo item reloads
 * the matching document. The Generate button and eventoF6 both lead to ok, in web-service mode
 * only after DlgCertificado has supplied a keystore and password. ok converts both templates to
 * HTML once, runs the petition query built from the caller's filter, and for each petition either
 * authenticates and calls WSJuridico or writes an RptCertidaoDividaAtivaCapa report, showing
 * progress and closing the dialog at the end.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import pelvimex.execucao.DlgCertificado;
import pelvimex.relatorios.RptCertidaoDividaAtivaCapa;
import pelvimex.relatorios.WSJuridico;
import pelvimex.util.ParametrosWebService;
import pelvimex.util.UtilWebService;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.rtf.RTFEditorKit;
import eddydata.sql.Valor;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;

/**
 * Modal dialog whose fields doc0 and doc1 are the state shared between the template-loading
 * handlers, which replace them, and ok, which reads them.
 */
public class DlgCaminhoPeticao extends HotkeyDialog {

    /**
     * Supplies connections: template reads open a fresh one with novaTransacao inside
     * try-with-resources, while the generation queries in ok use getConexao.
     */
    private Acesso acesso;
    /**
     * SQL fragment appended straight after the joins of both queries in ok; in web-service mode it
     * must already hold a WHERE clause, because the extra filter added there starts with AND.
     */
    private String pesquisa;
    /**
     * Petition cover template parsed from RTF, which ok serialises to HTML. It is replaced by a
     * new document on each load, so it holds only the latest selected template.
     */
    protected DefaultStyledDocument doc0;
    /**
     * Certificate cover template, loaded and used the same way as doc0 but from TIPO_TEXTO 1 rows.
     */
    protected DefaultStyledDocument doc1;
    /**
     * One RTF reader reused for every template load.
     */
    private RTFEditorKit rtfEditor = new RTFEditorKit();
    /**
     * Progress dialog, created lazily inside ok once the first petition has been processed.
     */
    private DlgProgresso dlg;
    private java.awt.Frame parente;

    public DlgCaminhoPeticao(java.awt.Frame parent, Acesso a, String pesquisa) {
        super(parent, true);
        initComponents();
        centralizar();
        // acesso and pesquisa are set before the fill calls below, which query through acesso.
        this.acesso = a;
        this.pesquisa = pesquisa;
        // Empty documents give ok something to serialise when no template rows exist, since the
        // fill methods replace them only when an item is selected.
        doc0 = new DefaultStyledDocument(new StyleContext());
        doc1 = new DefaultStyledDocument(new StyleContext());
        preencherModelosCertidao();
        preencherModelosPeticao();
    }

    /**
     * Lists every petition template (TIPO_TEXTO 0) in ID order, selects the first and parses its
     * RTF body into doc0. Any database or parse failure is reported, and the combo keeps whatever
     * items were added before it.
     */
    private void preencherModelosPeticao() {
        try (Connection cnn = acesso.novaTransacao()) {
            txtModeloPeticao.removeAllItems();
            String sql
                    = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = cnn.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloPeticao.addItem(v);
            }
            // setSelectedIndex(0) on an empty combo would throw, so it is guarded; with no items
            // the index stays -1 and the load below is skipped.
            if (txtModeloPeticao.getItemCount() > 0) {
                txtModeloPeticao.setSelectedIndex(0);
            }
            if (txtModeloPeticao.getSelectedIndex() != -1) {
                // Fetches the selected template again by its numeric ID, taken from the Valor the
                // combo holds.
                sql
                        = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 AND ID_MODELO_PETICAO = "
                        + ((Valor) txtModeloPeticao.getItemAt(txtModeloPeticao.getSelectedIndex())).getValor().toString();
                rs = cnn.createStatement().executeQuery(sql);
                // A fresh document keeps this template's RTF from being inserted into text from an
                // earlier load.
                doc0 = new DefaultStyledDocument();
                while (rs.next()) {
                    // DESCRICAO holds the RTF bytes; they are wrapped in a MemoryInputStream and
                    // parsed into doc0 from offset 0.
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc0, 0);
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao listar os modelos da carta.", ex);
        }
    }

    /**
     * Same steps as preencherModelosPeticao, but for certificate templates (TIPO_TEXTO 1), feeding
     * txtModeloCertidao and doc1.
     */
    private void preencherModelosCertidao() {
        try (Connection cnn = acesso.novaTransacao()) {
            txtModeloCertidao.removeAllItems();
            String sql
                    = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 ORDER BY ID_MODELO_PETICAO";
            ResultSet rs = cnn.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString("NOME"));
                v.setValor(rs.getInt("ID_MODELO_PETICAO"));
                txtModeloCertidao.addItem(v);
            }
            if (txtModeloCertidao.getItemCount() > 0) {
                txtModeloCertidao.setSelectedIndex(0);
            }
            if (txtModeloCertidao.getSelectedIndex() != -1) {
                sql
                        = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 AND ID_MODELO_PETICAO = "
                        + ((Valor) txtModeloCertidao.getItemAt(txtModeloCertidao.getSelectedIndex())).getValor().toString();
                rs = cnn.createStatement().executeQuery(sql);
                doc1 = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc1, 0);
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao listar os modelos da carta.", ex);
        }
    }

    /**
     * Minimal InputStream over a byte array handed in through write, letting the RTF kit parse a
     * database column. write must be called before read.
     */
    private class MemoryInputStream extends InputStream {

        /**
         * Index of the byte returned last; starting at -1 makes the first read return data[0].
         */
        int lastindex = -1;
        byte[] data;

        @Override
        public int read() throws IOException {
            // The index moves before the bounds check, so for a 3-byte array the calls return
            // data[0], data[1], data[2] and then -1 from the fourth call on.
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            }
            // Masking with 0xFF maps signed bytes to 0..255 as InputStream requires; byte -1
            // becomes 255 and so stays distinct from the end-of-stream value -1.
            return data[lastindex] & 0xFF;
        }

        /**
         * Keeps a reference to the array itself, without copying it.
         */
        private void write(byte[] data) {
            this.data = data;
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Entry point for generation. With web-service sending on, the certificate dialog collects a
     * keystore and password and hands them to the callback below; otherwise ok runs at once with
     * no credentials.
     */
    @Override
    protected void eventoF6() {
        if (cbEnviarWebservice.isSelected()) {
            DlgCertificado dlg = new DlgCertificado(this, new DlgCertificado.Callback() {

                @Override
                public void acao(KeyStore keystore, String mensagem, String senha) {
                    try {
                        // A null keystore means no certificate was obtained; the dialog's message
                        // is shown and nothing is generated.
                        if (keystore == null) {
                            Util.mensagemErro(mensagem);
                            return;
                        }
                        ok(keystore, senha);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemErro("Ocorreu um erro ao gerar as petições");
                    }
                }
            });
            dlg.carregaKeyStore();
        } else {
            ok(null, null);
        }
    }

    /**
     * Generates every petition matched by pesquisa. The cover templates are converted to HTML
     * once, then each result row is either filed through WSJuridico in web-service mode or saved
     * as report files in the chosen folder. Failures anywhere are printed and reported with a
     * generic message, and the dialog stays open.
     */
    private void ok(KeyStore keystore, String senha) {
        try {
            // Groups the debts by petition so that each petition yields one row; ID_PESSOA comes
            // from the debt with the highest ID_DIVIDA in the group. In web-service mode only
            // petitions lacking a TJSP code or a process number are selected.
            String sql_peticao = "SELECT DP.ID_PETICAO, (SELECT D1.ID_PESSOA FROM  DIVIDA D1 WHERE D1.ID_DIVIDA = MAX(D.ID_DIVIDA)) AS ID_PESSOA, DP.CODIGO_TJSP, DP.N_PROCESSO\n"
                    + "FROM DIVIDA D\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + pesquisa
                    + (cbEnviarWebservice.isSelected() ? " AND (DP.CODIGO_TJSP IS NULL OR DP.N_PROCESSO IS NULL OR DP.N_PROCESSO = '' )" : "")
                    + "\nGROUP BY DP.ID_PETICAO, DP.CODIGO_TJSP, DP.N_PROCESSO";
            // Runs on the connection from getConexao rather than on a new transaction.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql_peticao);
            String htmlPet = "";
            String htmlCert = "";
            //htmlPet
            try {
                StyleContext sc;
                sc = new StyleContext();
                StringWriter writer = new StringWriter();
                doc0.toString();
                // Serialises the whole petition template, from offset 0 to its length, as HTML.
                CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc0, 0, doc0.getLength());
                html_edit.write();
                htmlPet = writer.toString();
                // Shrinks 12pt text to 10pt and swaps the Dialog font for Courier New in the
                // generated styles; the replacements are literal, so they match only declarations
                // written exactly this way.
                htmlPet = htmlPet.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
            } catch (IOException ex) {
                Logger.getLogger(DlgCaminhoPeticao.class.getName()).log(Level.SEVERE, null, ex);
            } catch (BadLocationException ex) {
                Logger.getLogger(DlgCaminhoPeticao.class.getName()).log(Level.SEVERE, null, ex);
            }
            //htmlCert
            try {
                StyleContext sc;
                sc = new StyleContext();
                StringWriter writer = new StringWriter();
                doc1.toString();
                // Same conversion for the certificate template, into htmlCert.
                CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc1, 0, doc1.getLength());
                html_edit.write();
                htmlCert = writer.toString();
                htmlCert = htmlCert.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");
            } catch (IOException ex) {
                Logger.getLogger(DlgCaminhoPeticao.class.getName()).log(Level.SEVERE, null, ex);
            } catch (BadLocationException ex) {
                Logger.getLogger(DlgCaminhoPeticao.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Records whether the progress dialog exists yet; it is created only after the first
            // row is handled, so no dialog appears when the query returns nothing.
            boolean exibir = false;
            while (rs.next()) {
                // The null checks run before getString().isEmpty(), so a missing value never
                // reaches isEmpty. The web-service filter already requires a null CODIGO_TJSP or a
                // null or empty N_PROCESSO, so in that mode every row meets this condition and the
                // report branch below is not taken.
                if (cbEnviarWebservice.isSelected() && (rs.getObject("CODIGO_TJSP") == null || rs.getString("CODIGO_TJSP").isEmpty() || rs.getObject("N_PROCESSO") == null || rs.getString("N_PROCESSO").isEmpty())) {

                    // Without the configured TJSP forum, the method returns before processing this
                    // or any later row and leaves the dialog open.
                    if (Global.foro_tjsp == null || Global.foro_tjsp.isEmpty()) {
                        Util.mensagemAlerta("Preencha o foro do TJSP nas configurações do sistema");
                        return;
                    }
                    final String htmlPetFinal = htmlPet;
                    final String htmlCertFinal = htmlCert;
                    // Authentication is repeated for each petition with the keystore and password
                    // from the certificate dialog; a null result ends the whole run at this row,
                    // without the success message.
                    ParametrosWebService parametros = UtilWebService.autenticaWS(keystore, acesso, senha, "Prefeitura");
                    if (parametros != null) {

                        // Narrows generation to this row's person and petition; this local shadows
                        // the pesquisa field only inside this branch.
                        String pesquisa = " WHERE D.ID_PESSOA = " + rs.getInt("ID_PESSOA") + " AND DP.ID_PETICAO = " + rs.getInt("ID_PETICAO");

                        WSJuridico wsj = new WSJuridico(acesso.getConexao(), txtCaminho.getText(), "ORDER BY P.NOME", pesquisa, htmlPetFinal, htmlCertFinal, acesso, senha);
                        // The petition files are saved to the chosen folder first, then the filing
                        // is sent with a new document from UtilWebService and the same keystore
                        // and authentication parameters.
                        wsj.salvarRelatorio(txtCaminho.getText(), rs.getInt("ID_PETICAO"), rs.getInt("ID_PESSOA"));
                        wsj.enviarAjuizamento(UtilWebService.criarDocument(), keystore, parametros);
                    } else {
                        return;
                    }
                } else {
                    String pesquisa = " WHERE D.ID_PESSOA = " + rs.getInt("ID_PESSOA") + " AND DP.ID_PETICAO = " + rs.getInt("ID_PETICAO");
                    // The exercise filter applies only when both fields are filled: 0012 and 0015
                    // give " AND D.ID_EXERCICIO BETWEEN 12 AND 15 ", since parseInt drops leading
                    // zeros. A single filled field adds no filter, and non-numeric text throws and
                    // is reported by the outer catch.
                    String exercicio = (txtExerInicial.getText().trim().length() > 0 && txtExerFinal.getText().trim().length() > 0) ? " AND D.ID_EXERCICIO BETWEEN " + Integer.parseInt(txtExerInicial.getText().trim()) + " AND " + Integer.parseInt(txtExerFinal.getText().trim()) + " " : "";
                    RptCertidaoDividaAtivaCapa rpt = new RptCertidaoDividaAtivaCapa(this, acesso, "ORDER BY P.NOME", pesquisa, htmlPet, htmlCert, acesso.getConexao(),exercicio);
                    // Writes this petition's files into the folder typed in txtCaminho.
                    rpt.salvarRelatorio(txtCaminho.getText(), rs.getInt("ID_PETICAO"), rs.getInt("ID_PESSOA"));
                }
                if (!exibir) {
                    dlg = new DlgProgresso(parente);
                    dlg.setMinProgress(0);
                    dlg.getLabel().setText("Gerando Petição. Aguarde...");
                    // Counts distinct petitions with the same filters as the main query, so 4
                    // petitions give a maximum of 4. It uses the pesquisa field, because the
                    // per-row locals are scoped to the branches above; with no count row the
                    // maximum falls back to 1.
                    String sql_count = "SELECT  count(DISTINCT DP.ID_PETICAO) QUANTIDADE \n"
                            + " FROM DIVIDA D\n"
                            + " INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                            + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                            + pesquisa
                            + (cbEnviarWebservice.isSelected() ? " AND (DP.CODIGO_TJSP IS NULL OR DP.N_PROCESSO IS NULL OR DP.N_PROCESSO = '' )" : "");
                    ResultSet rsCount = acesso.getConexao().createStatement().executeQuery(sql_count);
                    if (rsCount.next()) {
                        dlg.setMaxProgress(rsCount.getInt("QUANTIDADE"));
                    } else {
                        dlg.setMaxProgress(1);
                    }
                    dlg.setVisible(true);
                    exibir = true;
                }
                // Advanced once per row, the first row included, so after n rows the progress
                // reads n.
                dlg.setProgress(dlg.getProgress() + 1);
            }
            // Only a dialog created during this run is disposed.
            if (exibir) {
                dlg.dispose();
            }
            // Shown, and the dialog then closed, even when the query returned no petitions.
            Util.mensagemInformacao("Petições e certidões geradas com sucesso!");
            fechar();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Ocorreu um erro ao gerar as petições");
        }
    }

    /**
     * Enables or disables both exercise fields together.
     */
    private void exercEnabled(boolean e) {
        txtExerInicial.setEnabled(e);
        txtExerFinal.setEnabled(e);
    }

    /**
     * MinimalHTMLWriter set up in initialize to write with no indentation, plain newlines and no
     * line-length limit.
     */
    public class CsdMinimalHtmlWriter extends MinimalHTMLWriter {

        /**
         * Creates the MinimalHTMLWriter.
         *
         * @param w The Writer
         * @param doc The source document
         * @param pos The location to start transfering text from
         * @param len The length of text to transfer
         */
        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {
            super(w, doc, pos, len);
            initialize();
        }

        /**
         * With an unlimited line length the writer never wraps lines, so a declaration such as
         * font-size: 12pt is not split across lines before the replacements in ok look for it.
         */
        private void initialize() {
            setIndentSpace(0);
            setLineSeparator("\n");
            setLineLength(Integer.MAX_VALUE);

        }

    }

    /**
     * GUI-builder layout: the path field with its browse button, the web-service checkbox, the two
     * template combos and the exercise range sit in the Opções panel, with the Generate and Close
     * buttons and the log checkbox below. The combo listeners reload doc0 or doc1 whenever a
     * selection changes.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labTitulo = new JLabel();
        jPanel1 = new JPanel();
        txtCaminho = new JTextField();
        btnCaminho = new JButton();
        cbEnviarWebservice = new JCheckBox();
        jLabel13 = new JLabel();
        txtModeloPeticao = new JComboBox<>();
        jLabel14 = new JLabel();
        txtModeloCertidao = new JComboBox<>();
        txtExerFinal = new EddyFormattedTextField();
        jLabel10 = new JLabel();
        txtExerInicial = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        btnVisualizar = new JButton();
        btnCancelar = new JButton();
        cbLog = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Gerar Petição e Certidão");

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setHorizontalAlignment(SwingConstants.CENTER);
        labTitulo.setText("GERAÇÃO DE PETIÇÕES E CERTIDÕES");
        labTitulo.setHorizontalTextPosition(SwingConstants.CENTER);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Opções"));

        // Default output folder, kept unless the user browses for another.
        txtCaminho.setText("C:\\");

        btnCaminho.setText("...");
        btnCaminho.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCaminhoActionPerformed(evt);
            }
        });

        cbEnviarWebservice.setFont(new Font("Dialog", 0, 11));
        cbEnviarWebservice.setText("Enviar para Tribunal via WebService");
        cbEnviarWebservice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbEnviarWebserviceActionPerformed(evt);
            }
        });

        jLabel13.setFont(new Font("Dialog", 0, 11));
        jLabel13.setText("Capa Petição:");

        txtModeloPeticao.setFont(new Font("Dialog", 0, 11));
        txtModeloPeticao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtModeloPeticaoActionPerformed(evt);
            }
        });

        jLabel14.setFont(new Font("Dialog", 0, 11));
        jLabel14.setText("Capa Certidão:");

        txtModeloCertidao.setFont(new Font("Dialog", 0, 11));
        txtModeloCertidao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtModeloCertidaoActionPerformed(evt);
            }
        });

        txtExerFinal.setHorizontalAlignment(SwingConstants.TRAILING);
        // Each exercise field takes four digits, which ok parses with Integer.parseInt.
        txtExerFinal.setMask("####");

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("à");

        txtExerInicial.setHorizontalAlignment(SwingConstants.TRAILING);
        txtExerInicial.setMask("####");

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Exercícios:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE)
                                        .addGap(11, 11, 11)
                                        .addComponent(btnCaminho, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(cbEnviarWebservice)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(txtExerInicial, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(jLabel10)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(txtExerFinal, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel13)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtModeloPeticao, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel14)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtModeloCertidao, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnCaminho, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbEnviarWebservice)
                        .addGap(32, 32, 32)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel9)
                                .addComponent(txtExerInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel10)
                                .addComponent(txtExerFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(26, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(62, 62, 62)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLabel14)
                                                .addComponent(txtModeloCertidao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLabel13)
                                                .addComponent(txtModeloPeticao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Gerar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        cbLog.setFont(new Font("Dialog", 0, 11));
        cbLog.setText("Imprimir retorno no log");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(labTitulo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(btnVisualizar)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnCancelar)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(cbLog)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(labTitulo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbLog))
                        .addContainerGap()));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens a directory chooser and copies the chosen folder's absolute path into txtCaminho,
     * where ok reads it.
     */
    private void btnCaminhoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCaminhoActionPerformed
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");
        dlg.setVisible(true);
        // APPROVE_OPTION means the user confirmed a folder; cancelling leaves the path unchanged.
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }//GEN-LAST:event_btnCaminhoActionPerformed

    /**
     * The exercise fields are disabled in web-service mode because that branch of ok never reads
     * them.
     */
    private void cbEnviarWebserviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbEnviarWebserviceActionPerformed
        if (cbEnviarWebservice.isSelected()) {
            exercEnabled(false);
        } else {
            exercEnabled(true);
        }
    }//GEN-LAST:event_cbEnviarWebserviceActionPerformed

    /**
     * The button and the eventoF6 override share one path into generation.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Reloads doc0 from the petition template now selected; the -1 guard skips the load when the
     * combo has no selection, as after removeAllItems.
     */
    private void txtModeloPeticaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloPeticaoActionPerformed
        if (txtModeloPeticao.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                String sql
                        = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 0 AND ID_MODELO_PETICAO = "
                        + ((Valor) txtModeloPeticao.getItemAt(txtModeloPeticao.getSelectedIndex())).getValor().toString();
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
    }//GEN-LAST:event_txtModeloPeticaoActionPerformed

    /**
     * Counterpart for the certificate combo, reloading doc1 from TIPO_TEXTO 1 rows.
     */
    private void txtModeloCertidaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtModeloCertidaoActionPerformed
        if (txtModeloCertidao.getSelectedIndex() != -1) {
            try (Connection cnn = acesso.novaTransacao()) {
                String sql
                        = "SELECT * FROM DIVIDA_MODELO_PETICAO WHERE TIPO_TEXTO = 1 AND ID_MODELO_PETICAO = "
                        + ((Valor) txtModeloCertidao.getItemAt(txtModeloCertidao.getSelectedIndex())).getValor().toString();
                ResultSet rs = cnn.createStatement().executeQuery(sql);
                doc1 = new DefaultStyledDocument();
                while (rs.next()) {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes("DESCRICAO"));
                    rtfEditor.read(in, doc1, 0);
                }
            } catch (Exception ex) {
                Util.erro("Falha ao listar os modelos da carta.", ex);
            }
        }
    }//GEN-LAST:event_txtModeloCertidaoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCaminho;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JCheckBox cbEnviarWebservice;
    private JCheckBox cbLog;
    private JLabel jLabel10;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JLabel labTitulo;
    private JTextField txtCaminho;
    private EddyFormattedTextField txtExerFinal;
    private EddyFormattedTextField txtExerInicial;
    /**
     * Raw combos holding Valor items whose alias is the template name and whose value is its ID.
     */
    private JComboBox txtModeloCertidao;
    private JComboBox txtModeloPeticao;
    // End of variables declaration//GEN-END:variables
}
