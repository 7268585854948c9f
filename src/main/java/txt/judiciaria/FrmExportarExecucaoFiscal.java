/*
 * Shows a dialog that asks for an output directory and a petition date range, then runs the export
 * on a background thread. The worker asks the database for the certificate IDs whose petition
 * falls in the range, and for each one has an ExportarExecucaoFiscal writer emit three sections
 * between a header and a footer. Progress and errors go to the log area, and the work is committed
 * on the connection from acesso. The field threadExportar is the shared state: null means idle,
 * and it is set when an export starts and cleared when it ends. Through Processo a host can watch
 * the export, stop it and get callbacks at start, end and close.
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
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Only the Acesso constructor builds the components and sets up the dialog; the Frame/boolean
 * constructor only passes its arguments to the superclass.
 */
public class FrmExportarExecucaoFiscal extends HotkeyDialog
    implements Processo {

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
    private JLabel lblAno3;
    private JProgressBar pbProgresso;
    private JPanel pnlCorpo;
    private JTextField txtCaminho;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    private JTextArea txtLog;
    private int mes;
    /**
     * Supplies the query at export time and the connection that is committed or rolled back; it is
     * also handed to the writer.
     */
    private Acesso acesso;
    private String id_tribunal;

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
        txtDataInicial = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        lblAno3 = new JLabel();

        // Disposing on close is what fires windowClosed, so formWindowClosed runs when the dialog
        // is closed by any path that disposes it, including fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("EXPORTAR TJ"); // NOI18N
        addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent evt) {
                    formWindowClosed(evt);
                }
            });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setText("EXPORTAR EXECUÇÃO FISCAL"); // NOI18N

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione o caminho para exportar"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jLabel1).add(jLabel2)).addContainerGap(345, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(LayoutStyle.RELATED)
        .add(jLabel2).addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButton3ActionPerformed(evt);
                }
            });

        btnExportar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar"); // NOI18N
        btnExportar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btnExportarActionPerformed(evt);
                }
            });

        jSeparator3.setForeground(new Color(183, 206, 228));

        // The bar is indeterminate because the number of certificates is not known ahead of time.
        // It stays hidden until an export starts, and is hidden again by the worker's finally
        // block or by interrupt().
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap()
		                      .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
		                      .addPreferredGap(LayoutStyle.RELATED)
		                      .add(jButton3)
		                      .addPreferredGap(LayoutStyle.RELATED)
		                      .add(btnExportar).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
		       .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
		       .addPreferredGap(LayoutStyle.RELATED)
		       .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
		            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
					.add (btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add (jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				            .add (pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
		       .addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        lblAno.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno.setText("Informe Caminho:"); // NOI18N

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        lblAno1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno1.setText("Log:"); // NOI18N

        btnProcurar.setText("...");
        btnProcurar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btnProcurarActionPerformed(evt);
                }
            });

        jScrollPane1.setEnabled(false);

        txtLog.setEditable(false);
        txtLog.setColumns(20);
        txtLog.setFont(new Font("Dialog", 0, 10)); // NOI18N
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        lblAno2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno2.setText("Data da Petição:"); // NOI18N

        txtDataInicial.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // With the mask applied, an untouched field reads "  /  /    ", which is the literal that
        // btnExportarActionPerformed compares against.
        txtDataInicial.setMask("##/##/####"); // NOI18N

        txtDataFinal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####"); // NOI18N

        lblAno3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno3.setText("a"); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
	               .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
	                      .add(jScrollPane1)
	                      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
			               .add(lblAno)
			               .add(lblAno1)
			               .add(pnlCorpoLayout.createSequentialGroup()	    
					           .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
					           .addPreferredGap(LayoutStyle.RELATED)
					           .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					           .add(18, 18, 18)
					           .add(lblAno2)
					           .addPreferredGap(LayoutStyle.RELATED)
					           .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
					           .addPreferredGap(LayoutStyle.RELATED)
					           .add(lblAno3)
					           .addPreferredGap(LayoutStyle.RELATED)
					           .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))).addContainerGap(26, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
		            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
		            .addPreferredGap(LayoutStyle.RELATED)
		            .add(lblAno)
		            .addPreferredGap(LayoutStyle.RELATED)
		            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
			           .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			           .add(btnProcurar)
			           .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
			           .add(lblAno2)
			           .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
			           .add(lblAno3))
		            .add(6, 6, 6)
		            .add(lblAno1)
		            .addPreferredGap(LayoutStyle.RELATED)
		            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
		            .add(48, 48, 48)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * The close callback is skipped while an export counts as running (see isExecutando). Closing
     * mid-export therefore leaves callbackAoFechar uncalled.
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
     * The same button does two jobs: when idle it closes the dialog, and while an export runs it
     * only interrupts the worker and leaves the dialog open.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        if (threadExportar == null) {
            fechar();
        } else {
            threadExportar.interrupt();
        }
    }

    private void btnExportarActionPerformed(ActionEvent evt) {

        // Only a completely blank field is rejected. A partly typed date such as "12/  /2020"
        // passes this check and goes on to the query as typed.
        if (txtDataInicial.getText().equals("  /  /    ") || txtDataFinal.getText().equals("  /  /    ")) {
            Util.mensagemInformacao("Digite a data inicial e final corretamente");
        } else {
            exportar();
        }
    }

    @Override
    public void eventoF5() {
        // F5 disposes the dialog whatever the export state, while the Cancel button interrupts a
        // running export instead.
        fechar();
    }

    @Override
    public void eventoF6() {
        // F6 calls exportar() directly, without the blank-date check the Exportar button applies.
        exportar();
    }

    public FrmExportarExecucaoFiscal(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public FrmExportarExecucaoFiscal(Acesso acesso) {
        super(null, false);

        this.acesso = acesso;


        initComponents();

        // Centres the packed dialog on the screen. For example, a 1366-pixel-wide screen and a
        // 600-pixel-wide dialog give x = (1366 - 600) / 2 = 383. This must come after
        // initComponents(), because the size is only known after pack().
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);


        // Pre-fills a default path. Note the trailing space inside "c:\ ", which becomes part of
        // the path unless the user edits it or picks a folder.
        txtCaminho.setText("c:\\ ");
        txtCaminho.setSelectionStart(0);
        txtCaminho.requestFocus();
    }

    private void fechar() {
        dispose();
    }
    private Thread threadExportar;

    /**
     * Only one export can run at a time: the null check ignores further requests until the
     * worker's finally block clears threadExportar. The overridden start() updates the UI and
     * fires the start callback on the calling thread before the worker begins. run() performs the
     * export and always restores the UI afterward.
     */
    private void exportar() {
        if (threadExportar == null) {
            threadExportar = new Thread() {

                @Override
                public void start() {
                    btnExportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    if (callbackAoIniciarProcesso != null) {
                        callbackAoIniciarProcesso.acao();
                    }
                    super.start();

                }

                @Override
                public void run() {
                    try {

                        // The dates are passed exactly as the masked fields show them,
                        // "dd/mm/yyyy" text, and are quoted straight into the SQL.
                        ExportarExecucaoFiscal(txtDataInicial.getText(),txtDataFinal.getText());

                    } finally {
                        // This runs on success, error and cancel alike. It re-enables export,
                        // re-shows the dialog and resets threadExportar, so a new export can
                        // start. The finish callback then fires on the worker thread.
                        pbProgresso.setVisible(false);
                        btnExportar.setEnabled(true);
                        setVisible(true);
                        threadExportar = null;
                        if (callbackAoFinalizarProcesso != null) {
                            callbackAoFinalizarProcesso.acao();
                        }
                    }
                }

                @Override
                public void interrupt() {
                    // Besides setting the interrupt flag, this restores the button and progress
                    // bar at once and writes the cancel lines to the log. The worker only notices
                    // the flag at its next row check.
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
     * Creates the writer with the log area, connection, output path and dates, and writes the
     * header before the query runs. It then writes three sections per certificate. Only when every
     * row is processed does it commit, write the footer and report success.
     */
    private void ExportarExecucaoFiscal(String data_inicial, String data_final) {

        File diretorioExportar = new File(txtCaminho.getText());
        ExportarExecucaoFiscal cda = new ExportarExecucaoFiscal(txtLog,acesso, txtCaminho.getText(), data_inicial, data_final);
        
       
        cda.cabecalho();
        

        // Selects each certificate ID once (DISTINCT), taking only certificates whose petition
        // date lies in the inclusive BETWEEN range. The joins go from debt through the
        // debt-petition link to the petition and its certificate, matched on both petition and
        // debt. The inner join on DIVIDA_CERTIDAO_ITEM keeps only certificates that have at least
        // one item. Ascending order makes the output follow certificate ID order.
        String sql = "SELECT DISTINCT DC.ID_CERTIDAO \n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA  \n"
                + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO \n"
                + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA \n"
                + "INNER JOIN DIVIDA_CERTIDAO_ITEM DCI ON DCI.ID_CERTIDAO = DC.ID_CERTIDAO \n"
                + "WHERE DP.DT_PETICAO BETWEEN " + Util.quotarStr(data_inicial) + " "
                + "AND "+ Util.quotarStr(data_final) +"\n "
                + "ORDER BY DC.ID_CERTIDAO";

        
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);


        try {            
            while (qry.next()) {
                // The flag is checked before each row, so the current row's three sections always
                // finish. On cancel, rollback and return skip the commit, footer and success
                // message, while the finally block in run() still restores the UI.
                if (Thread.currentThread().isInterrupted()) {
                    acesso.getConexao().rollback();
                    return;
                }
                
                // The same certificate ID goes to all three writer calls, in this order:
                // certificate data, detail, then taxpayer data.
                cda.DadosCDA(qry.getInt("ID_CERTIDAO"));
                cda.DetalhamentoCDA(qry.getInt("ID_CERTIDAO"));
                cda.DadosContribuinte(qry.getInt("ID_CERTIDAO"));
                
            }
            // The commit happens only after every certificate has been processed. If an
            // SQLException occurs it is logged and reported, and the footer and the success
            // message below do not run.
            acesso.getConexao().commit();
        } catch (SQLException ex) {
            Logger.getLogger(FrmExportarExecucaoFiscal.class.getName()).log(Level.SEVERE, null, ex);
            Util.mensagemErro("Erro na exportação: " + ex.getMessage());
            return;
        }

        // The footer runs after the catch, so it is written only when the loop finished.
        cda.rodape();


        Util.mensagemInformacao("Concluído com sucesso!");
        
    }

    /**
     * Appends at the document's current length, so each row lands at the end followed by a
     * newline. Because the offset is always the current length, BadLocationException is not
     * expected here.
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();

        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {
            // não pode acontecer isso valeu!
        }
    }

    /**
     * The directory picker opens at c:\. Only an approved choice replaces txtCaminho; cancelling
     * leaves the typed path as it was.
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
     * Método da interface do processo para tipo de bloqueio onde não é possível
     * identificar o progresso do processo.
     * @return retorna -1.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Não suportado por este processo.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    /**
     * Meant for a host stopping a running export, since it dereferences threadExportar. It
     * interrupts the worker, which rolls back at its next row check, then disposes the dialog.
     */
    public void pararProcesso() {
        threadExportar.interrupt();
        fechar();
    }

    /**
     * Identifica se o processo está em execução
     * @return Identifica o estado do processo, retorna true se está executando
     * ou false caso não esteja.
     */
    public boolean isExecutando() {
        // Returns true from the moment exportar() assigns the thread until the finally block
        // clears it. It becomes false as soon as interrupt() is called, even though the worker may
        // still be finishing its current row.
        return threadExportar != null && !threadExportar.isInterrupted();
    }
    /**
     * Nome do processo.
     * @return Exportando Execução Fiscal.
     */
    public String getDescricao() {
        return "Exportando Execução Fiscal";
    }

    /**
     * Exibe a tela caso o usuário deseje.
     */
    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(
        Callback callbackAoFinalizarProcesso) {
        this.callbackAoFinalizarProcesso = callbackAoFinalizarProcesso;
    }

    /**
     * The start callback runs on the thread that calls exportar(). The finish callback runs on the
     * worker after every export, whether it completes, fails or is cancelled. The close callback
     * runs only when the window closes while no export counts as running.
     */
    private Callback callbackAoFinalizarProcesso;
    private Callback callbackAoFechar;
    private Callback callbackAoIniciarProcesso;

    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    public void setCallbackAoIniciarProcesso(
        Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }
}
