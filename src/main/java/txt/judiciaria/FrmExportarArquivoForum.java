/*
 * Swing dialog that exports the petitions of one petition date. The user types a target path and a
 * date, then presses Exportar. A background thread then reads the distinct ID_PETICAO values of
 * DIVIDA_PETICAO for that date. Each id goes in turn to six Registro methods of an
 * ExportarArquivoForum object built from the log area, the Acesso, the path and the date, and a
 * DIVIDA_PETICAO_HISTORICO row is inserted for it. The threadExportar field links the buttons, the
 * Processo methods and the close callback: it is non-null from the start of an export until run
 * finishes.
 */
package txt.judiciaria;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import eddydata.Processo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmExportarArquivoForum extends HotkeyDialog implements Processo {

    private int mes;
    private Acesso acesso;
    private String id_tribunal;
    /**
     * Non-null only while an export runs. It is set in exportar and cleared in the finally block
     * of run. exportar, the Cancel button and isExecutando all test it, so at most one export
     * thread is started from this dialog at a time.
     */
    private Thread threadExportar;
    /**
     * Optional hooks supplied through the Processo setters. Each one is checked for null before
     * use, so leaving any of them unset simply skips that notification.
     */
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;

    /**
     * Builds three regions: a white header to the north, the path/date/log form in the centre and
     * the button bar to the south. The progress bar is created indeterminate and hidden; the
     * export thread shows and hides it.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        btnExportar = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        lblAno = new JLabel();
        txtCaminho = new JTextField();
        lblAno1 = new JLabel();
        btnProcurar = new JButton();
        jScrollPane1 = new JScrollPane();
        txtLog = new JTextArea();
        lblAno2 = new JLabel();
        txtData = new EddyFormattedTextField();

        // DISPOSE_ON_CLOSE makes the window fire windowClosed, not just windowClosing. That is why
        // the listener below hooks windowClosed to reach formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("EXPORTAR FORUM");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("GERAÇÃO DE ARQUIVO JUDICIÁRIO");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Digite o caminho a exportar");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addContainerGap(265, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new Font("Dialog", 0, 12));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        btnExportar.setFont(new Font("Dialog", 0, 12));
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        // Indeterminate because the export reports no count; getProgresso likewise returns -1.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExportar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        lblAno.setFont(new Font("Dialog", 0, 11));
        lblAno.setText("Informe Caminho:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        lblAno1.setFont(new Font("Dialog", 0, 11));
        lblAno1.setText("Log:");

        btnProcurar.setText("...");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jScrollPane1.setEnabled(false);

        txtLog.setColumns(20);
        txtLog.setEditable(false);
        txtLog.setFont(new Font("Dialog", 0, 10));
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        lblAno2.setFont(new Font("Dialog", 0, 11));
        lblAno2.setText("Data da Petição:");

        txtData.setFont(new Font("Dialog", 0, 11));
        // The date is read back with this mask's text, for example "15/03/2024", and passed
        // unchanged into the query built in ExportarArquivoForum.
        txtData.setMask("##/##/####");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(6, 6, 6))
                            .add(lblAno))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblAno2)
                            .add(txtData, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                        .add(46, 46, 46))
                    .add(lblAno1))
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblAno)
                    .add(lblAno2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(lblAno1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                .add(48, 48, 48))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * The close callback runs only when no export is active. isExecutando is false once the thread
     * is interrupted, so a close after Cancel still fires it.
     */
    private void formWindowClosed(WindowEvent evt) {
        if (callbackAoFechar != null && !isExecutando()) {
            callbackAoFechar.acao();
        }
    }

    private void btnProcurarActionPerformed(ActionEvent evt) {
        selecionarArquivo();
    }

    /**
     * The Cancel button closes the dialog only when idle. During an export it just interrupts the
     * thread, and the dialog stays open to show the cancellation lines added to the log.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        if (threadExportar == null) {
            fechar();
        } else {
            threadExportar.interrupt();
        }
    }

    private void btnExportarActionPerformed(ActionEvent evt) {
        exportar();
    }

    /**
     * F5 disposes the dialog directly. It does not interrupt a running export, unlike the Cancel
     * button.
     */
    public void eventoF5() {
        fechar();
    }

    public void eventoF6() {
        exportar();
    }

    public FrmExportarArquivoForum(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /** Creates new form FrmExportarArquivoForum */
    public FrmExportarArquivoForum(Acesso pAcesso) {
        // No owner and not modal, so the rest of the application stays usable while an export
        // runs.
        super(null, false);
        acesso = pAcesso;
        initComponents();
        // Define as coordenadas do formulario
        Dimension dimension = getToolkit().getScreenSize();
        // Integer division after the cast gives the centring offset. With a 1920-pixel-wide screen
        // and a 565-pixel dialog, (int) 1355.0 / 2 = 677.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);

        txtCaminho.setText("c:\\ ");
        txtCaminho.setSelectionStart(0);
        txtCaminho.requestFocus();
    }

    private void fechar() {
        dispose();
    }

    private void exportar() {
        // A second press while threadExportar is set does nothing, so repeated Exportar or F6
        // presses cannot start overlapping exports.
        if (threadExportar == null) {
            threadExportar = new Thread() {

                // start is overridden so the button is disabled, the bar shown and the start
                // callback fired on the calling thread before the worker exists. super.start()
                // must stay last in this method.
                public void start() {
                    btnExportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    if (callbackAoIniciarProcesso != null) {
                        callbackAoIniciarProcesso.acao();
                    }

                    super.start();
                }

                public void run() {
                    try {
                        ExportarArquivoForum(txtData.getText());
                    } finally {
                        // The finally block restores the buttons and clears threadExportar whether
                        // the export finished, was cancelled or threw. That is what lets a later
                        // Exportar press start a new thread.
                        pbProgresso.setVisible(false);
                        btnExportar.setEnabled(true);
                        // setVisible(true) makes the dialog visible again at the end of every run.
                        // This includes a dialog that pararProcesso disposed while the export was
                        // running.
                        setVisible(true);
                        threadExportar = null;
                        if (callbackAoFinalizarProcesso != null) {
                            callbackAoFinalizarProcesso.acao();
                        }
                    }
                }

                // Interrupting sets the flag; ExportarArquivoForum checks it before each petition
                // and stops, and threadExportar is cleared by run's finally block once it ends.
                public void interrupt() {
                    // super.interrupt() must come first: the loop in ExportarArquivoForum and
                    // isExecutando both read the interrupted flag this sets.
                    super.interrupt();
                    btnExportar.setEnabled(true);
                    pbProgresso.setVisible(false);

                    addLogRow("");
                    addLogRow("------------------------------------------------------");
                    addLogRow("Exportação cancelada.");
                }
            };
            threadExportar.start();
        }
    }

    /**
     * Runs on the export thread. It reads txtCaminho directly and takes the date as a parameter,
     * and both go to the ExportarArquivoForum constructor.
     */
    private void ExportarArquivoForum(String data ) {
        File filePath = new File(txtCaminho.getText());
        ExportarArquivoForum cda = new ExportarArquivoForum(txtLog, acesso, txtCaminho.getText(), data);

        // DISTINCT returns each petition once even when DIVIDA_PETICAO holds several rows for it.
        // ORDER BY makes the export follow ascending ID_PETICAO.
        String sql = "select distinct DP.ID_PETICAO from DIVIDA_PETICAO DP  "
                + "where DP.DT_PETICAO = " + Util.quotarStr(data)
                + " ORDER BY DP.ID_PETICAO";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            // The interruption test comes before qry.next(), so a cancel stops after the current
            // petition's records and history row, never in the middle of them.
            while (!Thread.currentThread().isInterrupted() && qry.next()) {
                // The six record methods are called in a fixed order, 00, 02, 04, 06, 10, 12, for
                // the same petition id before moving to the next one.
                cda.Registro00(Util.extrairStr(qry.getString("ID_PETICAO")));
                cda.Registro02(Util.extrairStr(qry.getString("ID_PETICAO")));
                cda.Registro04(Util.extrairStr(qry.getString("ID_PETICAO")));
                cda.Registro06(Util.extrairStr(qry.getString("ID_PETICAO")));
                cda.Registro10(Util.extrairStr(qry.getString("ID_PETICAO")));
                cda.Registro12(Util.extrairStr(qry.getString("ID_PETICAO")));


                // One history row is written per exported petition, with a sequence-generated key,
                // today's date and a fixed description. It is written after that petition's six
                // records.
                sql = "INSERT INTO DIVIDA_PETICAO_HISTORICO(ID_PETICAO_HISTORICO, ID_PETICAO, DATA, DESCRICAO) VALUES(?,?,?,?)";
                PreparedStatement ps2 = acesso.getConexao().prepareStatement(sql);
                // The key comes from getNextIdHistorico on the same connection, so the sequence
                // call and the insert use the same Acesso connection.
                ps2.setInt(1, this.getNextIdHistorico(acesso.getConexao()));
                ps2.setInt(2, qry.getInt("ID_PETICAO"));
                ps2.setDate(3, new Date(new java.util.Date().getTime()));
                ps2.setString(4, "ENVIADO PARA O FÓRUM");
                ps2.executeUpdate();
                ps2.close();
            }
            // One commit covers every history row; if any statement throws SQLException the loop
            // stops, this commit is skipped and the earlier inserts are rolled back.
            acesso.getConexao().commit();
            // The success message is called from the export thread, not the event dispatch thread.
            if (!Thread.currentThread().isInterrupted()) {
                Util.mensagemInformacao("Concluído com sucesso!");
            }
        } catch (SQLException ex) {
            // On any SQLException the error is logged and the connection rolled back. The user
            // then gets the exception's message, and the method returns without rethrowing.
            Logger.getLogger(FrmExportarArquivoForum.class.getName()).log(Level.SEVERE, null, ex);
            try {
                acesso.getConexao().rollback();
            } catch (SQLException e) {
                Logger.getLogger(FrmExportarArquivoForum.class.getName()).log(Level.SEVERE, null, e);
            }
            Util.mensagemErro("Erro ao exportar: " + ex.getMessage());
        }
    }

    /**
     * Fetches one value from the sq_divida_peticao_historico sequence through a throwaway
     * Statement. The result is null when the query returns no row or throws.
     */
    public Integer getNextIdHistorico(Connection c) {
        try {
            String sql2 = "SELECT NEXTVAL('sq_divida_peticao_historico')";
            ResultSet rs2 = c.createStatement().executeQuery(sql2);
            Integer idHistorico = null;
            if (rs2.next()) {
                idHistorico = rs2.getInt(1);
            }
            // Closing the Statement that produced the ResultSet releases both, so nothing stays
            // open on the shared connection.
            rs2.getStatement().close();
            rs2.close();
            return idHistorico;
        } catch (SQLException ex) {
            Logger.getLogger(FrmExportarArquivoForum.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Appends one line at the end of the log's document and adds the newline itself. d.getLength()
     * is a valid insert offset, so the empty catch only meets the checked exception.
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();
        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {
        }
    }

    /**
     * On approval the field gets the chosen directory's absolute path. Any other result leaves the
     * typed path as it was.
     */
    private void selecionarArquivo() {
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * Calls interrupt on threadExportar directly, so it expects an export to be running. It then
     * disposes the dialog without waiting for the thread to end.
     */
    public void pararProcesso() {
        threadExportar.interrupt();
        fechar();
    }

    /**
     * Reports true only while a thread exists and has not been interrupted. After a cancel it
     * turns false at once, even though run may still be finishing.
     */
    public boolean isExecutando() {
        return (threadExportar != null && !threadExportar.isInterrupted());
    }

    public int getProgresso() {
        return -1;
    }

    /**
     * Exports start only through exportar, from the Exportar button or F6. The Processo entry
     * point is rejected.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    public String getDescricao() {
        return "Exportando Arquivo Judiciario";
    }

    /**
     * Shows the same dialog again, for example after it was hidden while an export was running.
     */
    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback callback) {
        this.callbackAoFinalizarProcesso = callback;
    }

    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }
    // Variables declaration - do not modify
    private JButton btnExportar;
    private JButton btnProcurar;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblAno;
    private JLabel lblAno1;
    private JLabel lblAno2;
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JTextField txtCaminho;
    private EddyFormattedTextField txtData;
    private JTextArea txtLog;
}
