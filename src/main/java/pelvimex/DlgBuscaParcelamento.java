/*
 * A modal search dialog lists installment agreements with the debtor's name, filters them by
 * agreement number or by name, and hands the chosen row to a Callback. The constructor builds the
 * form and then the two-column table. setBusca or buscar(String, int) fill the search box and run
 * buscar(boolean), which builds the SQL text and fills the table model and the parallel
 * chavesItens list, either on a worker Thread or, when auto-selecting, on the calling thread. A
 * choice made with the OK button, F5, a double click or a single-result auto-pick ends in
 * callback.acao, and the ok flag decides whether closing the window then reports null.
 */
package pelvimex;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.SwingConstants;

public class DlgBuscaParcelamento extends HotkeyDialog {

    /**
     * Receives the chosen Pessoa, or null when the dialog closes without a choice; the OK and
     * close handlers skip the call when this is null.
     */
    private Callback callback;
    /**
     * Set to true once a choice has been delivered, so that formWindowClosed does not send a
     * second, null result to the callback.
     */
    private boolean ok = false;
    /**
     * Taken from tblPrincipal in iniciarTabela; row i of this model always describes
     * chavesItens.get(i).
     */
    private EddyTableModel dadosPessoa;
    /**
     * Each search opens a new statement on this connection and closes it when the search ends.
     */
    protected Connection transacao;
    /**
     * Index-aligned with the table rows and also used as the lock that keeps two searches from
     * refilling the rows at the same time; 50 is only an initial capacity.
     */
    private ArrayList<Pessoa> chavesItens = new ArrayList(50);
    /**
     * An SQL fragment appended verbatim after AND; null or empty adds nothing.
     */
    private String condExtra;
    public int id_divida;
    
    
    /**
     * Holds the values read for one result row; buscar fills id_parcelamento, nome, id_pessoa and
     * parcelas.
     */
    public class Pessoa {
        private int id_divida;
        private String nome;
        private int id_pessoa;
        private String inscricao;
        private int id_parcelamento;
        private int parcelas;

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }
        
        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public int getParcelas() {
            return this.parcelas;
        }

        public void setParcelas(int parcelas) {
            this.parcelas = parcelas;
        }
    }

    /**
     * acao receives the selected Pessoa, or null when there is no selection or the window closes
     * without a choice.
     */
    public abstract static class Callback {
        public abstract void acao(Pessoa pessoa);
    }

    /**
     * dispose fires windowClosed and so formWindowClosed, which is why callers set ok before
     * calling this.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Must run after initComponents, which creates tblPrincipal and its model; it adds the number
     * column (NUMERIC) and the name column (VARCHAR). Widths are read from tamanhoColunas by
     * column index, so column 0 gets 50 and column 1 gets 50, and any new column needs an entry at
     * its index.
     */
    private void iniciarTabela() {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("N.º Parcelamento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);

        int[] tamanhoColunas = {50, 50, 50, 300};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared by the single-result auto-pick so that later setVisible(true) calls cannot reopen a
     * dialog that has already delivered its result.
     */
    private boolean exibir = true;

    public void setBusca(String busca) {
        setBusca(busca, true);
    }

    /**
     * With buscar true, the search runs synchronously in auto-pick mode, so one matching row fires
     * the callback and disposes the dialog before this method returns.
     */
    public void setBusca(String busca, boolean buscar) {
        txtBusca.setText(busca);
        if (buscar) {
            buscar(true);
        }
    }

    /**
     * Only shows the dialog when b is true and exibir still holds; setVisible(false) does nothing,
     * and the dialog is hidden only through dispose in fechar.
     */
    @Override
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Index 1 is the "Nome" entry, so getCampo and getBusca switch to the case-insensitive name
     * match.
     */
    public void selecionarInscricao() {
        txtBuscarPor.setSelectedIndex(1);
    }

    public DlgBuscaParcelamento(java.sql.Connection transacao, final Callback callback, String condExtra, String descricaoJanela) {
        this((java.awt.Frame) null, transacao, callback, condExtra, descricaoJanela);
    }

    /**
     * initComponents must come before iniciarTabela and lblTexto because it creates those
     * components; setSize after pack replaces the packed size with 780x450.
     */
    public DlgBuscaParcelamento(java.awt.Frame parent, java.sql.Connection transacao, final Callback callback, String condExtra, String descricaoJanela) {
        super(parent, true);

        this.transacao = transacao;

        initComponents();

        setSize(780, 450);

        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();

        iniciarTabela();

        lblTexto.setText(descricaoJanela);
        
        pbProgresso.setVisible(false);
    }

    /**
     * The search here is synchronous. When it finds exactly one row, it has already called the
     * callback and cleared exibir, so the setVisible(true) in the else branch is ignored. With
     * zero or several rows, the dialog is shown so the user can pick.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);
        buscar(true);

        if (exibir && dadosPessoa.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        }
        else {
            setVisible(true);
        }
    }

    /**
     * The index order must match the combo items "N.º Parcelamento" and "Nome", and getBusca must
     * use the same order.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0: return "DDP.ID_PARCELAMENTO";

            case 1: return "UPPER(P.NOME)";

            default: return null;
        }
    }

    /**
     * Index 0 compares the parsed integer with " = ". Index 1 wraps the upper-cased text in %
     * wildcards, so "silva" becomes " LIKE " + quotarStr("%SILVA%"), and comparing that with
     * UPPER(P.NOME) matches regardless of case and position.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:  return " = " + Util.parseSqlInt(txtBusca.getText());

            case 1:  return " LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");

            default:  return null;
        }
    }

    // ponto de extensão para subclasses ajustarem a linha recém-inserida
    protected void aposLinhaSerInserida(EddyTableModel.Row linha,Pessoa pessoa) {
    }
    /**
     * The search currently filling the table; event handlers replace or interrupt it while it
     * runs, and only a search that was not interrupted resets it to null.
     */
    private Thread thread = null;

    /**
     * The Enter-key path runs the search in the background without auto-pick.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * The query keeps only link rows with no DT_TERMINO and agreements with no DT_NAO_EXECUTAR.
     * DISTINCT covers all five selected columns, so one agreement gives one row for each distinct
     * D.STATUS among its linked debts.
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {
        StringBuffer sql = new StringBuffer(" SELECT DISTINCT DDP.ID_PARCELAMENTO, P.NOME, DDP.ID_PESSOA, D.STATUS, DP.QTD_PARCELAS "
                + " FROM DIVIDA_DIVIDA_PARCELAMENTO DDP "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDP.DT_TERMINO IS NULL"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDP.ID_DIVIDA "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DDP.ID_PESSOA  "
                + " WHERE DP.DT_NAO_EXECUTAR IS NULL ");
        
        // With index 0 and the text "123", this appends " AND DDP.ID_PARCELAMENTO  = " followed by
        // the value from Util.parseSqlInt.
        sql.append(" AND " + getCampo() + " " + getBusca());
        
        if (condExtra != null && condExtra.length() != 0) {
            sql.append(" AND " + condExtra);
        }
        // The table rows and chavesItens both come out in name order because they are filled in
        // result order.
        sql.append("\n ORDER BY P.NOME");
        
        // interrompe buscas anteriores

        if (thread != null) {
            // This calls the overriding interrupt below, which only sets the old search's flag.
            // The old search stops at its next loop test, and the new search waits on the
            // chavesItens lock until the old one has left its block.
            thread.interrupt();
            thread = null;
        }

        // These are final copies because the anonymous Thread below can only capture final locals.
        final String sql_ = sql.toString();
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;

        thread = new Thread() {
            // A per-search stop flag. Because interrupt is overridden, Thread's own interrupt
            // status is never set, so only the loop test sees the request and a running
            // executeQuery is not cut short.
            private boolean interrompido = false;

            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Holding the lock for the whole clear-and-fill keeps table rows and list entries
                // aligned even when searches overlap.
                synchronized (chavesItens) {
                // Both collections are cleared together so that index i means the same result in
                // each.
                dadosPessoa.clearRows(true);
                chavesItens.clear();

                ResultSet qry = null;
                
                // The progress bar stays visible after an interrupted search, because the newer
                // search is then using it.
                pbProgresso.setVisible(true);
                
                try {
                    System.out.println(sql_);
                    qry = transacao.createStatement().executeQuery(sql_);

                    // Counts the rows inserted so far, for the insert event.
                    int idx = 0;

                    // A stop request ends the loop between rows, and the rows already added stay
                    // in the table.
                    while (!interrompido && qry.next()) {
                        // Cells 0 and 1 match the number and name columns added in iniciarTabela.
                        EddyTableModel.Row r = dadosPessoa.addRow(false);
                        
                        r.setCellData(0, qry.getInt("ID_PARCELAMENTO"));
                        r.setCellData(1, qry.getString("NOME"));
                        
                        // Built at the same index as the row, which btnOkActionPerformed relies on
                        // when it looks up the selection.
                        Pessoa p = new Pessoa();
                        p.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
                        p.setNome(qry.getString("NOME"));
                        p.setId_pessoa(qry.getInt("ID_PESSOA"));
                        p.setParcelas(qry.getInt("QTD_PARCELAS"));
                        chavesItens.add(p);
                        
                        // The hook runs after both the row and the Pessoa exist but before the
                        // insert event, so changes a subclass makes to the row are in place when
                        // the table is notified.
                        aposLinhaSerInserida(r, p);
                        
                        // The post-increment fires (idx, idx) and then advances, so the first row
                        // fires (0, 0) and leaves idx at 1.
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }

                    // se tiver apenas um registro e for para fechar, então já executa a ação
                    // e fecha a janela

                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        callback.acao(chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    
                    // Only a search that was not interrupted hides the progress bar and releases
                    // the thread field; an interrupted one leaves both to its replacement.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any failure becomes unchecked. On the synchronous path it reaches the caller
                    // of buscar(true); on a worker thread it ends that thread. The finally block
                    // still runs in both cases.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        // Closing the statement also closes its current ResultSet, as JDBC
                        // requires.
                        if (qry != null) qry.getStatement().close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                }
            }
        };

        // In auto-pick mode run() executes on the calling thread, so the rows and any callback are
        // complete before buscar returns; otherwise start() leaves the caller free while the query
        // runs.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * Takes the same path as the OK button, whose label advertises F5.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        txtBusca = new componente.EddyFormattedTextField();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing the window disposes it, which fires windowClosed and so formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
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

        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order of these items defines the indexes read by getCampo and getBusca.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"N.º Parcelamento", "Nome"}));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // The model created here is the one iniciarTabela reads back and extends with columns.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new java.awt.Font("DejaVu Sans", 1, 12));
        // Enter and the arrow keys are handled while focus stays in the search box.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                .addContainerGap())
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
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setBackground(new java.awt.Color(250, 250, 250));
        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // An indeterminate bar with a caption, shown only while a search is filling the table.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnOk)
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addContainerGap())
        );

        // pnlBaixo is protected, so subclasses can add controls to this bottom bar.
        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setText("Busca de Devedores");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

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
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Puts focus in the search box as soon as the dialog is shown, so typing goes straight
        // into it.
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        
    }//GEN-LAST:event_formFocusGained

    /**
     * This runs after every dispose, whether from fechar or from the window's close button.
     * Without a delivered choice (ok false), it reports null so the caller learns the search was
     * abandoned, and it stops any search still running.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (callback != null && !ok) callback.acao(null);
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        
    }//GEN-LAST:event_formWindowActivated

    /**
     * The selected row index is used directly as the chavesItens index, which holds while the view
     * order matches the model order. With no selection the callback gets null. ok is then set
     * before fechar so that formWindowClosed stays silent.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao(chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        // A double click confirms the clicked row, since the first click of the pair has already
        // selected it.
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    private void txtBuscarPorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
        
    }//GEN-LAST:event_txtBuscarPorActionPerformed

    /**
     * Up and Down move the selection while typing continues in the box. With row 2 selected, Down
     * selects 3 when there are at least 4 rows; with nothing selected (-1), Down gives 0 and
     * selects the first row. For Enter and any other key i stays -1, so nothing scrolls.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        int i = -1;

        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER: buscar(); break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() == 0) break;
                i = tblPrincipal.getSelectedRow() - 1;
                if (i >= 0) {
                    tblPrincipal.setRowSelectionInterval(i, i);
                }
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() == 0) break;
                i = tblPrincipal.getSelectedRow() + 1;
                if (i < tblPrincipal.getModel().getRowCount()) {
                    tblPrincipal.setRowSelectionInterval(i, i);
                }
                break;
        }

        if (i != -1) {
            // Scrolls the table so the newly selected row is in view.
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblTexto;
    private javax.swing.JProgressBar pbProgresso;
    protected javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Its row order matches chavesItens as long as no view sorting is applied.
     */
    private javax.swing.JTable tblPrincipal;
    private componente.EddyFormattedTextField txtBusca;
    /**
     * Its selected index chooses the search column and the comparison used in the WHERE clause.
     */
    private javax.swing.JComboBox<String> txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
