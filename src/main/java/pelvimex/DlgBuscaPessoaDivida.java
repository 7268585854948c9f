/*
 * Lets the user find a taxpayer's debt and hands the chosen row to a Callback. A search builds one
 * SQL over PESSOA left-joined to the debt tables and binds the typed text as its only parameter.
 * It fills the table model and chavesItens together, so a table row index is also the list index
 * used when confirming. Searches started by Enter are queued on the event thread; buscar(String,
 * int) runs one directly and, when there is exactly one result, reports it and disposes the dialog
 * before it is shown. The fields ok, exibir and thread are shared between the search, the OK path
 * and the close handler: OK and the single-result path set ok so that closing does not also report
 * null, and each of them flags a pending search to stop.
 */
package pelvimex;

import componente.HotkeyDialog;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Modal search of taxpayers by their debts: one row per debt (DIVIDA) of the person, filtered by
 * the caller's condition (aliases D = DIVIDA, DI = DIVIDA_ITEM, P = PESSOA, T = DIVIDA_TIPO,
 * DP = DIVIDA_PETICAO);
 * with no condition, people without debts are listed too (one row, no debt).
 * The chosen row goes to the Callback as a Pessoa; closing without confirming reports null.
 */
public class DlgBuscaPessoaDivida extends HotkeyDialog {

    /**
     * Called once per dialog: with a Pessoa from OK, a double click or the single-result search,
     * or with null from OK with no selection or from a close without OK.
     */
    private Callback callback;
    /**
     * Set by OK and by the single-result path before the dialog is disposed; formWindowClosed
     * sends null only while it is still false.
     */
    private boolean ok = false;
    /**
     * Model of tblPrincipal, taken in iniciarTabela; its rows are added in the same order as
     * chavesItens.
     */
    private EddyTableModel dadosPessoa;
    /**
     * Every search runs on this connection; the dialog neither commits nor closes it.
     */
    protected Connection transacao;
    /** One Pessoa per table row, in the order the rows are added. */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Caller's SQL, put verbatim into the WHERE clause as AND (condExtra). It may use the query's
     * aliases but must hold no ? placeholder, since only parameter 1 is bound; null or blank adds
     * nothing.
     */
    private String condExtra;
    /** The "Buscar por" choice of the confirmed search, for callers that filter by it. */
    public int indx;

    /**
     * Built only by the search loop, from one result row. For a person with no debt the LEFT JOINs
     * give NULL debt columns, so getInt leaves id_divida and exercicio at 0 and inscricao is null.
     */
    public class Pessoa {

        private int id_pessoa;
        private int id_divida;
        private int exercicio;
        private String nome;
        private String inscricao;
        private String cpf;
        private String rg;
        private String logradouro;
        private int est_civil;
        private int profissao;
        private int tp_pessoa;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public int getId_divida() {
            return id_divida;
        }

        public int getExercicio() {
            return exercicio;
        }

        public String getNome() {
            return nome;
        }

        public String getInscricao() {
            return inscricao;
        }

        public String getCpf() {
            return cpf;
        }

        public String getRg() {
            return rg;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public int getEst_civil() {
            return est_civil;
        }

        public int getProfissao() {
            return profissao;
        }

        public int getTp_pessoa() {
            return tp_pessoa;
        }
    }

    /**
     * Receives the chosen Pessoa, or null when nothing was selected or the dialog closed without
     * OK.
     */
    public abstract static class Callback {

        public abstract void acao(Pessoa pessoa);
    }

    /**
     * Disposes rather than hides, since the override ignores setVisible(false); dispose fires
     * windowClosed, which runs formWindowClosed.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Must run after initComponents, which installs the EddyTableModel cast here. colunas, tipos
     * and tamanhoColunas are parallel by index, so a new column needs an entry in all three. The
     * integer columns, Nº Dívida and Exercício, are right-aligned. The width loop walks the
     * table's column model, so it comes after the model columns are added.
     */
    private void iniciarTabela() {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
        String[] colunas = {"Nome", "CPF/CNPJ", "Inscrição", "Nº Dívida", "Tributo", "Exercício"};
        int[] tipos = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER};
        for (int i = 0; i < colunas.length; i++) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(colunas[i]);
            c.setAlign(tipos[i] == Types.INTEGER ? SwingConstants.RIGHT : SwingConstants.LEFT);
            c.setDataType(tipos[i]);
            dadosPessoa.addColumn(c);
        }
        int[] tamanhoColunas = new int[]{200, 80, 60, 50, 90, 40};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /** Cleared when a single result was picked by buscar(String, int), so the dialog is not shown. */
    private boolean exibir = true;

    @Override
    public void setVisible(boolean visivel) {
        // Only showing is passed on: setVisible(false) does nothing, and setVisible(true) does
        // nothing once the single-result search has already answered the callback.
        if (visivel && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Same as the next constructor, with no parent frame.
     */
    public DlgBuscaPessoaDivida(Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        this(null, transacao, callback, condExtra, descricaoJanela);
    }

    /**
     * Modal. initComponents must come first, because iniciarTabela and the label and progress-bar
     * calls use its components; setSize, coming after pack, replaces the packed size with 780 by
     * 450.
     */
    public DlgBuscaPessoaDivida(java.awt.Frame parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(parent, true);
        this.transacao = transacao;
        this.condExtra = condExtra;
        initComponents();
        setSize(780, 450);
        this.callback = callback;
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    /**
     * Searches at once; one row is confirmed as if OK were pressed, any other count opens the
     * dialog. idx_busca follows the combo: 0 Nome, 1 Inscrição, 2 Nº Dívida, 3 Endereço.
     */
    public void buscar(String descricao, int idx_busca) {
        // The combo is set before the search runs, because getCampo and getBusca both read its
        // index when the query is built.
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);
        // Runs on this thread, so exibir already holds its final value when it is tested below.
        buscar(true);
        if (exibir) {
            setVisible(true);
        }
    }

    /**
     * Returns a condition with one ? for the chosen combo index; any index other than 1, 2 or 3
     * falls back to the name search. The debt number is compared as text, so the digits from
     * getBusca must equal the id written out: 123 matches "123" but not "0123".
     */
    protected String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 1:
                return "D.INSCRICAO = ?";
            case 2:
                return "CAST(D.ID_DIVIDA AS VARCHAR) = ?";
            case 3:
                return "UPPER(P.RUA) LIKE ?";
            default:
                return "UPPER(P.NOME) LIKE ?";
        }
    }

    /**
     * Name and address are prefix matches ("sil" finds SILVA); the debt number keeps only its
     * digits, and with none the search lists every debt of the condition.
     */
    protected String getBusca() {
        // Blank text by Nome or Endereço gives "%", which matches every name or street; blank text
        // by Inscrição or Nº Dívida gives "", which buscar turns into the always-true ? = ''.
        // Example: " rua a" by Endereço becomes "RUA A%".
        String texto = txtBusca.getText().trim();
        switch (txtBuscarPor.getSelectedIndex()) {
            case 1:
                return texto;
            case 2:
                return texto.replaceAll("[^0-9]", "");
            default:
                return texto.toUpperCase() + "%";
        }
    }

    /**
     * The last search started, shared with OK and the close handler so they can flag it to stop.
     * The Thread is used only as a Runnable, run directly or through invokeLater, and is never
     * started on its own.
     */
    private Thread thread = null;

    /**
     * With selecionarPrimeiroEFechar the query runs on the caller's thread and a single result is
     * delivered at once; otherwise it is queued on the event thread, which owns the table and the
     * row list.
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {
        // DISTINCT folds together the duplicate rows that the item and petition joins produce for
        // one debt, since no column from DI, DDP or DP is selected; those joins are there for
        // condExtra to filter on.
        StringBuilder sql = new StringBuilder("SELECT DISTINCT P.ID_PESSOA, P.NOME, P.CPF_CNPJ, P.RG, P.EST_CIVIL, P.ID_PROFISSAO,\n"
                + " P.TP_PESSOA, P.RUA, D.ID_DIVIDA, D.INSCRICAO, D.ID_EXERCICIO, T.DESCRICAO\n"
                + " FROM PESSOA P\n"
                + " LEFT JOIN DIVIDA D ON D.ID_PESSOA = P.ID_PESSOA\n"
                + " LEFT JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO\n"
                + " LEFT JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDP.ID_PETICAO\n"
                + " WHERE ");
        final String busca_ = getBusca();
        // An empty search text still keeps one placeholder: binding "" to ? = '' is true, so the
        // filter reduces to condExtra alone and ps.setString(1, ...) still matches the SQL.
        sql.append(busca_.length() == 0 ? "? = ''" : getCampo());
        if (condExtra != null && condExtra.trim().length() > 0) {
            sql.append("\n AND (").append(condExtra).append(")");
        }
        // Rows come out grouped by person, each person's debts by exercise and then by debt
        // number.
        sql.append("\n ORDER BY P.NOME, D.ID_EXERCICIO, D.ID_DIVIDA");
        // A search that is still queued or loading stops adding rows once its flag is set.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        final String sql_ = sql.toString();
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        thread = new Thread() {
            // Set through the overridden interrupt, which only flips this flag and leaves the
            // thread's own interrupt state alone.
            private boolean interrompido = false;

            @Override
            public void interrupt() {
                interrompido = true;
            }

            public void run() {
                // The lock on chavesItens covers clearing, filling and the single-result check, so
                // a search on the caller's thread and one on the event thread cannot interleave
                // their rows.
                synchronized (chavesItens) {
                // The table and the list are emptied together, keeping row i of the table and
                // element i of chavesItens the same Pessoa.
                dadosPessoa.clearRows(true);
                chavesItens.clear();
                pbProgresso.setVisible(true);
                try (PreparedStatement ps = transacao.prepareStatement(sql_)) {
                    // Parameter 1 is the only one: either getCampo's ? or the ? of ? = ''.
                    ps.setString(1, busca_);
                    ResultSet qry = ps.executeQuery();
                    int idx = 0;
                    // The flag is checked before each row, so a flagged search stops at the next
                    // row and keeps the rows already added.
                    while (!interrompido && qry.next()) {
                        Pessoa p = new Pessoa();
                        p.id_pessoa = qry.getInt("ID_PESSOA");
                        p.nome = qry.getString("NOME");
                        p.cpf = qry.getString("CPF_CNPJ");
                        p.rg = qry.getString("RG");
                        p.est_civil = qry.getInt("EST_CIVIL");
                        p.profissao = qry.getInt("ID_PROFISSAO");
                        p.tp_pessoa = qry.getInt("TP_PESSOA");
                        p.logradouro = qry.getString("RUA");
                        p.id_divida = qry.getInt("ID_DIVIDA");
                        p.inscricao = qry.getString("INSCRICAO");
                        p.exercicio = qry.getInt("ID_EXERCICIO");
                        EddyTableModel.Row r = dadosPessoa.addRow(false);
                        r.setCellData(0, p.nome);
                        r.setCellData(1, p.cpf);
                        r.setCellData(2, p.inscricao);
                        r.setCellData(3, p.id_divida);
                        // The tributo description is shown but not kept in Pessoa.
                        r.setCellData(4, qry.getString("DESCRICAO"));
                        r.setCellData(5, p.exercicio);
                        chavesItens.add(p);
                        // idx++ is evaluated after the first argument, so both arguments are the
                        // current index: with idx 0 this fires (0, 0) and leaves idx at 1.
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }
                    // Only the direct path confirms on its own, and only for exactly one row; zero
                    // or several rows leave exibir true, so the dialog opens.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        // Cleared before the callback and fechar, so the setVisible(true) that
                        // buscar(String, int) would make is skipped.
                        exibir = false;
                        ok = true;
                        indx = txtBuscarPor.getSelectedIndex();
                        callback.acao((Pessoa) chavesItens.get(0));
                        fechar();
                    }
                    // A flagged search leaves the bar and the shared thread field alone, since by
                    // then the field may hold the newer search.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (SQLException e) {
                    // On the event thread this reaches the uncaught-exception handler; on the
                    // direct path it reaches the caller of buscar(String, int).
                    throw new RuntimeException(e);
                }
                }
            }
        };
        // The direct run blocks the caller until all rows are read, which is what lets
        // buscar(String, int) read exibir right after.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            SwingUtilities.invokeLater(thread);
        }
    }

    /**
     * Follows the same path as the OK button, matching its label F5 - Ok; evt is null here, and
     * btnOkActionPerformed does not read it.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }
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
    private javax.swing.JTable tblPrincipal;
    protected componente.EddyFormattedTextField txtBusca;
    protected javax.swing.JComboBox txtBuscarPor;

    /**
     * Builds the Swing tree with GroupLayout: a header holding lblTexto and an icon, then the
     * combo, text field and table in the middle, then the progress bar and OK button at the
     * bottom.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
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

        // DISPOSE_ON_CLOSE makes the close box fire windowClosed, where formWindowClosed reports
        // null unless OK has already answered.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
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
        // The order of these entries is the index read by getCampo, getBusca, indx and
        // buscar(String, int); reordering them changes what each index searches.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Nome", "Inscrição", "Nº Dívida", "Endereço"}));

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // iniciarTabela casts this model back to EddyTableModel and adds the columns to it.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new java.awt.Font("DejaVu Sans", 1, 12));
        // Key handling lives on the text field, which gets focus when the dialog is shown, so
        // Enter and the arrow keys work without leaving it.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel2).add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel1).add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE))).add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel2).add(jLabel1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE).addContainerGap()));

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setBackground(new java.awt.Color(250, 250, 250));
        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // A search shows the bar while it loads rows; a search that was not flagged hides it when
        // it finishes.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap().add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnOk).add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)).addContainerGap()));

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setText("Busca de Devedores");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(lblTexto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).add(jPanel2Layout.createSequentialGroup().add(23, 23, 23).add(lblTexto).addContainerGap(27, Short.MAX_VALUE)));

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Focus goes to the search field, so typing and Enter start a search at once.
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    /**
     * Delivers null when the window closes without OK, then stops any search that is still loading
     * rows.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (callback != null && !ok) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }//GEN-LAST:event_formWindowClosed

    /**
     * Reports the selected row's Pessoa, or null when nothing is selected. ok is set before
     * fechar, so the close handler does not send a second, null callback.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                // The selected view row is used directly as the index into chavesItens, which
                // holds only while the table shows its rows in the order they were added.
                callback.acao((Pessoa) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }
        ok = true;
        indx = txtBuscarPor.getSelectedIndex();
        // A search that is still loading is flagged, so it adds no rows after the answer has been
        // sent.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        // The first click of a double click has already selected the row, so OK reports the row
        // that was double-clicked.
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    /**
     * Enter queues a search on the event thread. The up and down keys move the table selection while focus
     * stays in the text field, and the new row is scrolled into view.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar(false);
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // When nothing is selected, getSelectedRow is -1, so pressing down selects row
                    // 0.
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // At row 0 this gives -1, and with nothing selected it gives -2; neither
                    // changes the selection, and only -1 also skips the scroll below.
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            default:
                break;
        }
        // i stays -1 for Enter and other keys. For the up and down keys it may point past either
        // end, and then getCellRect returns an empty rectangle, so no scrolling happens.
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, 0, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed
}
