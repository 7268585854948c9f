/*
 * Shows, in a modal dialog, the dated history entries of one petition, read from
 * DIVIDA_PETICAO_HISTORICO for the id given to the constructor. The constructor builds the
 * components and sets up the two-column table model. It then calls buscar(), which runs the query
 * on a background thread and queues each row to the event thread for insertion. The field thread
 * holds the running load. Starting a new load, closing the window, pressing Ok or F5, or
 * double-clicking a row each stop it through the overridden interrupt, which only raises a flag
 * that the row loop checks.
 */
package pelvimex;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class DlgHistoricoPeticao extends HotkeyDialog {

    /** Indica se a janela foi confirmada. */
    private boolean ok = false;
    /** Tabela onde serão armazenados os dados. */
    private EddyTableModel dadosPessoa;
    /**
     * Each load creates a new Statement on this connection, and the load thread's finally block
     * closes it.
     */
    protected Connection transacao;
    /**
     * Cleared by the load thread at the start of each load, not on the event thread.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Read only when buscar() builds its query, so a new value takes effect on the next load.
     */
    public int id_peticao;

    /** Fecha o formulário. */
    private void fechar() {
        dispose();
    }

    /** Inicializa os dados da tabela. */
    private void iniciarTabela() {
        // The model is the EddyTableModel set on tblPrincipal in initComponents, so this must run
        // after initComponents. Columns are added in display order, which makes Data cell 0 and
        // Descrição cell 1, the indexes the load thread fills.
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
        //Título das colunas.
        EddyTableModel.Column c = new EddyTableModel.Column();
        //#1 - Data
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        //#2 - Descrição
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        //Larguras das colunas da tabela
        int tamanhoColunas[] = {100, 320};
        // tamanhoColunas is indexed by column position, so it holds one width per column added
        // above: Data gets 100 and Descrição gets 320.
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(
                    new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(
                    tamanhoColunas[i]);
        }
    }
    /**
     * Gate checked by setVisible; while it is false, no call can show the dialog.
     */
    private boolean exibir = true;

    /**
     * Determina a visibilidade deste objeto.
     * @param b
     */
    @Override
    public void setVisible(boolean b) {
        // Only a request to show gets through, and setVisible(false) does nothing here. The dialog
        // is therefore hidden by dispose() in fechar(), not by setVisible(false).
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Construtor da janela de histórico da petição.
     * @param transacao Conexão com o banco de dados.
     * @param descricaoJanela Texto exibido no cabeçalho da janela.
     * @param id_peticao Petição cujo histórico será exibido.
     */
    public DlgHistoricoPeticao(Connection transacao, String descricaoJanela, int id_peticao) {
        // Passes a null parent Frame, so the modal dialog has no owner window.
        this(null, transacao, descricaoJanela, id_peticao);
    }

    /**
     * Construtor da janela de histórico da petição.
     * @param parent Janela pai.
     * @param transacao Conexão com o banco de dados.
     * @param descricaoJanela Texto exibido no cabeçalho da janela.
     * @param id_peticao Petição cujo histórico será exibido.
     */
    public DlgHistoricoPeticao(Frame parent, Connection transacao, String descricaoJanela,
            int id_peticao) {
        // The second argument true makes the dialog modal.
        super(parent, true);
        this.transacao = transacao;
        this.id_peticao = id_peticao;
        initComponents();
        setSize(780, 450);
        super.centralizar();
        // Must run after initComponents, which creates the table, and before buscar, whose rows
        // fill cells 0 and 1 of the columns defined here.
        iniciarTabela();
        // Only starts the load thread, so the constructor returns while the table may still be
        // filling.
        buscar();
        lblTexto.setText(descricaoJanela);
    }

    /**
     * Inicia a pesquisa.
     * @param descricao
     * @param idx_busca
     */
    public void buscar(String descricao, int idx_busca) {
        buscar();
        // The field is copied into a local because the load thread sets it to null when it
        // finishes, and the copy keeps a reference that can still be joined.
        Thread carga = thread;
        if (carga != null) {
            try {
                // Blocks the calling thread until every row has been read; the insertions it
                // queued to the event thread may still be pending when join returns.
                carga.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
        }
        // buscar only starts a thread, so it is joined; the thread hands its rows to the event
        // thread, so the row count is read there, after them.
        SwingUtilities.invokeLater(() -> {
            if (dadosPessoa.getRowCount() == 1) {
                // With exactly one row, that row is selected and Ok is pressed on the user's
                // behalf, so the dialog closes without appearing. With zero rows or two or more,
                // the dialog is shown.
                tblPrincipal.setRowSelectionInterval(0, 0);
                btnOkActionPerformed(null);
            } else {
                setVisible(true);
            }
        });
    }
    /**
     * The running load, or null once it has ended normally or been stopped; each stop path calls
     * its interrupt and then clears this field.
     */
    private Thread thread = null;
    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblTexto;
    protected javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblPrincipal;

    /** Busca o histórico da petição em uma thread separada. */
    private void buscar() {

        // Newest date comes first, and rows with the same date are ordered by description, because
        // ORDER BY 1 DESC, 2 refers to the selected columns DATA and DESCRICAO.
        StringBuilder sql
                = new StringBuilder(" SELECT DATA, DESCRICAO FROM DIVIDA_PETICAO_HISTORICO WHERE ID_PETICAO =  "+ id_peticao + " ORDER BY 1 DESC, 2");
        // A load still running is told to stop before the new thread replaces it in the field. The
        // old thread can still finish the row in hand and closes its own statement.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        final String sql_ = sql.toString();
        thread = new Thread() {

            // Set from other threads by interrupt() and read by the row loop before each call to
            // next().
            private boolean interrompido = false;

            @Override
            public void interrupt() {
                // Overriding Thread.interrupt means the thread's interrupt status is never set.
                // Stopping takes effect only when the loop next checks this flag, not during a
                // query already in progress.
                interrompido = true;
            }

            @Override
            public void run() {
                // Clearing is handed to the event thread from inside the new thread, so rows from
                // an earlier load vanish only once this thread starts running. Every change to the
                // table's model is made on the event thread, which paints the table.
                SwingUtilities.invokeLater(() -> dadosPessoa.clearRows(true));
                chavesItens.clear();
                ResultSet qry = null;
                try {
                    // Prints the full query text to standard output on every load.
                    System.out.println(sql_);
                    qry = transacao.createStatement().executeQuery(
                            sql_);
                    int idx = 0;
                    // The flag is checked before next(), so a stop raised mid-loop ends the load
                    // after the current row. Rows already queued to the event thread are still
                    // added.
                    while (!interrompido && qry.next()) {
                        // Column: #1 - Data.
                        String data = Util.parseSqlToBrDate(qry.getObject("DATA"));
                        // Column: #2 - Descrição.
                        String descricao = qry.getString("DESCRICAO");
                        // idx++ is a post-increment, so linha carries the index of the row added
                        // (0 then 1).
                        int linha = idx++;
                        SwingUtilities.invokeLater(() -> {
                            EddyTableModel.Row r = dadosPessoa.addRow(false);
                            r.setCellData(0, data);
                            r.setCellData(1, descricao);
                            // Both cells are filled before fireTableRowsInserted announces index
                            // linha, so the table first sees the row complete.
                            dadosPessoa.fireTableRowsInserted(linha, linha);
                        });
                    }
                    // Only a load that ran to the end clears the field. A stopped load leaves the
                    // field alone, because whoever stopped it has already set it to null or to a
                    // newer thread.
                    if (!interrompido) {
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any failure, SQLException included, ends this thread as an unchecked
                    // exception; the finally block still runs first.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (qry != null) {
                            // Closing the Statement through the ResultSet also closes the
                            // ResultSet, as JDBC requires.
                            qry.getStatement().close();
                        }
                    } catch (SQLException ex) {
                        // A failure to close is only printed, so it does not replace an exception
                        // already thrown by the load.
                        ex.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /** Tecla F5: confirma e fecha a janela. */
    protected void eventoF5() {
        // F5 does the same as the Ok button: it stops any running load and disposes the dialog.
        btnOkActionPerformed(null);
    }

    /** Initializes the dialog */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds jPanel1 from three parts: a header panel with lblTexto and an icon, the table
        // inside pnlCorpo, and the Ok button in pnlBaixo.
        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // With DISPOSE_ON_CLOSE, closing the window fires windowClosed, which stops a running load
        // through formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Histórico");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // A fresh EddyTableModel is set here; iniciarTabela later casts it back and adds the
        // columns.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setBackground(new java.awt.Color(250, 250, 250));
        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
        btnOk.setMnemonic('O');
        // The label mentions F5 because eventoF5 triggers the same action as this button.
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk)
                .addContainerGap())
        );
        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setText("Histórico do processo");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(28, Short.MAX_VALUE))
        );
        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Runs whenever the dialog is disposed, whether by the close button or by fechar(), so no
        // load keeps adding rows to a closed window.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
    }//GEN-LAST:event_formWindowActivated

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        // Set before the dialog closes, so it stays true after dispose.
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        // Only a double-click confirms; a single click just selects the row.
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked
}
