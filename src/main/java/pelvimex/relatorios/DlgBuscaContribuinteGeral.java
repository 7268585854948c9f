/*
 * Shows a modal search dialog that lists records from one of two database schemas, chosen by
 * whether bd is "PostgreSQL", lets the user tick several rows, and hands their registration
 * numbers to a caller-supplied Callback. The constructor builds the widgets, adds six table
 * columns and runs a first search. After that, Enter in the text field, setBusca or
 * buscar(String,int) rebuild the SQL from the filter combo, the typed prefix and condExtra. Each
 * search runs in its own thread, which waits for the previous one and then refills dadosPessoa row
 * by row. OK joins the ticked registration numbers with commas, and closing without OK reports
 * null to the callback.
 */
package pelvimex.relatorios;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The dialog is modal (super(parent, true)), so setVisible(true) blocks the caller until fechar()
 * disposes it, and ok records whether OK is what ended it.
 */
public class DlgBuscaContribuinteGeral extends HotkeyDialog {

    // Objeto devolvido ao callback com os registros selecionados, separados por vírgula
    public class Registro{

        /**
         * Comma-joined values of the Nº Registro column for every ticked row, e.g. "12,40", or
         * "-1" when no row is ticked.
         */
        private String registros;

        public String getRegistros() {
            return registros;
        }

        public void setRegistros(String registros) {
            this.registros = registros;
        }
    }

    /**
     * acao gets a Registro when OK is pressed with a table row highlighted, and null when OK is
     * pressed with none highlighted or when the window closes any other way.
     */
    public static abstract class Callback {

        public abstract void acao(Registro r);

    }
    private Callback callback;
    /**
     * Set by btnOkActionPerformed before disposal so formWindowClosed does not send a second, null
     * result.
     */
    private boolean ok = false;

    /**
     * Model of tblPrincipal, shared by the Swing widgets and by the search thread that clears and
     * refills it.
     */
    private EddyTableModel dadosPessoa;
    protected Connection transacao;
    /**
     * Cleared together with the table rows at the start of every search.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Raw SQL condition appended with AND after the filter; null or empty adds nothing.
     */
    private String condExtra;
    /**
     * Only the exact string "PostgreSQL" selects the PESSOA schema, the RG column header and the
     * longer address format; any other value selects the AGUA schema.
     */
    private String bd;

    public int id_divida;
    /**
     * Concatenated into the PostgreSQL query's PESSOA_IMOVEL join, so only property links with
     * that ID_EXERCICIO are joined.
     */
    private int exercicio;

    private void fechar() {
        dispose();
    }

    /**
     * buscar() runs after the columns are added, and without a flag it starts the background
     * thread that fills the rows.
     */
    private void iniciarTabela() {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
        tblPrincipal.setModel(dadosPessoa);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.BOOLEAN);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Registro");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        // The fourth column shows RG_HIDROMETRO from either query, so only its header differs
        // between schemas.
        if (bd.equals("PostgreSQL")) {
            c.setColumn("RG");
        } else {
            c.setColumn("Hidrometro");
        }
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("CPF");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Endereço");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);
        // One preferred width per column, in order. The array must grow with any added column or
        // the loop below indexes past its end.
        int[] tamanhoColunas = {7, 10, 170, 50, 70, 200};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            // Column 0 is reset on every pass, so it ends up with JTable's Boolean checkbox
            // renderer and editor instead of the EddyTableCellRenderer it got when i was 0.
            tblPrincipal.getColumnModel().getColumn(0).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            tblPrincipal.getColumnModel().getColumn(0).setCellEditor(tblPrincipal.getDefaultEditor(Boolean.class));
        }
        buscar();
    }
    /**
     * Checked by setVisible; no method in this class sets it to false.
     */
    private boolean exibir = true;

    public void setBusca(String busca) {
        setBusca(busca, true);
    }

    /**
     * Puts the text into the field and, when buscar is true, runs the search synchronously on the
     * calling thread, so the table is already filled when this returns.
     */
    public void setBusca(String busca, boolean buscar) {
        txtBusca.setText(busca);
        if (buscar) {
            buscar(true);
        }

    }

    /**
     * Only requests to show are forwarded, and only while exibir is true. setVisible(false) is
     * ignored, so the dialog is closed through fechar() and dispose().
     */
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Picks combo index 1, which getCampo maps to the upper-cased NOME column (P.NOME or H.NOME).
     */
    public void selecionarInscricao() {
        txtBuscarPor.setSelectedIndex(1);
    }

    public DlgBuscaContribuinteGeral(Connection transacao, Callback callback, String condExtra, String descricaoJanela, String bd, int exercicio) {
        this((Frame) null, transacao, callback, condExtra, descricaoJanela, bd, exercicio);
    }

    /**
     * Cria uma nova instância de Busca
     *
     * @param parent
     */
    public DlgBuscaContribuinteGeral(Frame parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela, String bd, int exercicio) {
        super(parent, true);
        this.transacao = transacao;
        this.exercicio = exercicio;
        initComponents();
        setSize(780, 450);
        this.callback = callback;
        this.condExtra = condExtra;
        this.bd = bd;
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
        // Index 0 is the registration-number filter. The combo's action handler is empty, so this
        // selection starts no extra search.
        txtBuscarPor.setSelectedIndex(0);
    }

    /**
     * Clears the text and runs a synchronous search on filter idx_busca, so the empty prefix
     * matches every non-null value of the chosen column. With exactly one row, it highlights that
     * row and takes the OK path without showing the dialog. Otherwise it shows the dialog, which
     * blocks until it is closed.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText("");
        buscar(true);
        if (dadosPessoa.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Returns the SQL column that the filter compares for the selected combo index in the current
     * schema, and null when no index is selected. In PostgreSQL the id is cast to VARCHAR so it
     * can be matched with LIKE.
     */
    private String getCampo() {
        if (bd.equals("PostgreSQL")) {
            switch (txtBuscarPor.getSelectedIndex()) {
                case 0:
                    return "CAST(P.ID_PESSOA AS VARCHAR)";
                case 1:
                    return "UPPER(P.NOME)";
                case 2:
                    return "UPPER(L.NOME)";
                default:
                    return null;
            }
        } else {
            switch (txtBuscarPor.getSelectedIndex()) {
                case 0:
                    return "A.COD_AGUA";
                case 1:
                    return "UPPER(H.NOME)";
                case 2:
                    return "UPPER(R.NOME)";
                default:
                    return null;
            }
        }
    }

    /**
     * All three indexes give the same prefix match: the typed text upper-cased with % appended and
     * passed through Util.quotarStr. Example: "silva" on index 1 with PostgreSQL produces WHERE
     * UPPER(P.NOME)  LIKE followed by the quoted SILVA%.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
            case 1:
                return " LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
            case 2:
                return " LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
            default:
                return null;
        }
    }
    /**
     * Most recent search thread. It is cleared when a search finishes uninterrupted, on OK and on
     * close.
     */
    private Thread thread = null;

    private void buscar() {
        buscar(false);
    }

    /**
     * With selecionarPrimeiroEFechar the thread's run() is called directly, so the search
     * completes on the calling thread before this returns; otherwise the thread is started in the
     * background.
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {
        final String sql_principal;
        final String ordenacao;
        // Both queries alias their columns REG_PESSOA, CONTRIBUINTE, RG_HIDROMETRO, CPF and
        // ENDERECO so the row loop can read either one. NR_IMOVEL, BAIRRO, CIDADE and UF exist
        // only in the PostgreSQL query and are read only in that branch.
        if (bd.equals("PostgreSQL")) {
            ordenacao = "\n ORDER BY P.NOME";
            // The LEFT JOINs keep people with no active property link for the exercicio, and their
            // address columns come back null. DISTINCT removes identical rows produced by the
            // joins.
            sql_principal = "SELECT DISTINCT P.ID_PESSOA AS REG_PESSOA, P.NOME AS CONTRIBUINTE, I.NR_IMOVEL, C.NOME AS CIDADE, C.UF, \n"
                    + "CASE WHEN A.NOME IS NULL THEN L.NOME ELSE A.NOME ||' '|| L.NOME END AS ENDERECO,\n"
                    + "CASE WHEN BI.ID_ABREVIATURA IS NOT NULL THEN AB.NOME ||' '|| BI.NOME ELSE BI.NOME END AS BAIRRO, \n"
                    + "I.COMPLEMENTO, P.CPF_CNPJ AS CPF, P.RG AS RG_HIDROMETRO\n"
                    + "FROM PESSOA P \n"
                    + "LEFT JOIN PESSOA_IMOVEL PI ON (PI.ID_PESSOA=P.ID_PESSOA AND DT_BAIXA IS NULL) AND PI.ID_EXERCICIO = " + (exercicio) + " \n"
                    + "LEFT JOIN IMOVEL I ON PI.ID_IMOVEL = I.ID_IMOVEL \n"
                    + "LEFT JOIN BAIRRO_LOGRADOURO B ON B.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO\n"
                    + "LEFT JOIN BAIRRO BI ON BI.ID_BAIRRO = B.ID_BAIRRO AND BI.ID_CIDADE = B.ID_CIDADE \n"
                    + "LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = B.ID_LOGRADOURO AND L.ID_CIDADE = B.ID_CIDADE\n"
                    + "LEFT JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE \n"
                    + "LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                    + "LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = BI.ID_ABREVIATURA \n";
        } else {
            ordenacao = "\n ORDER BY H.NOME";
            // The INNER JOINs list only records whose street, district, address and holder rows
            // all exist.
            sql_principal = "SELECT A.COD_AGUA AS REG_PESSOA, H.NOME AS CONTRIBUINTE, A.HIDROMETRO AS RG_HIDROMETRO, \n"
                    + "R.NOME||','||E.NUMERO||' '||'BAIRRO '||B.nome AS ENDERECO, H.CPF AS CPF \n"
                    + "FROM  AGUA A \n"
                    + "INNER JOIN RUA RC ON A.COD_RUA = RC.COD_RUA \n"
                    + "INNER JOIN BAIRRO BC ON A.cod_bairro = BC.cod_bairro \n"
                    + "INNER JOIN ENDERECO E ON E.COD_ENDERECO = A.COD_ENDERECO \n"
                    + "INNER JOIN RUA R ON R.COD_RUA = E.COD_RUA \n"
                    + "INNER JOIN BAIRRO B ON E.cod_bairro = B.cod_bairro \n"
                    + "INNER JOIN HABITANTE H ON H.COD_HABITANTE = A.COD_HABITANTE \n"
                    + "LEFT JOIN HABITANTE HH ON HH.COD_HABITANTE = A.COD_COMPROMISSARIO \n";
        }


        StringBuilder sql = new StringBuilder(sql_principal);
        // FILTROS        
        sql.append(" WHERE " + getCampo() + " " + getBusca());
        if (condExtra != null && condExtra.length() != 0) {
            sql.append(" AND " + condExtra);
        }
        sql.append(ordenacao);
        // A running search is flagged to stop before the new one is created. Both threads share
        // dadosPessoa and chavesItens, and the new thread waits for the old one to end before it
        // clears them.
        final Thread anterior = thread;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // Copied to a final local so the anonymous thread can read it.
        final String sql_ = sql.toString();
        thread = new Thread() {

            // Set by the overridden interrupt, which does not call Thread.interrupt, so the
            // thread's interrupt status is never set. The flag is only checked between rows, so an
            // interrupted search finishes its current row and then stops.
            private volatile boolean interrompido = false;

            public void interrupt() {
                interrompido = true;
            }

            public void run() {
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                dadosPessoa.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;
                // Shown for every search and hidden again only when the loop ends uninterrupted.
                pbProgresso.setVisible(true);
                try {
                    qry = transacao.createStatement().executeQuery(sql_);
                    int idx = 0;
                    while (!interrompido && qry.next()) {
                        EddyTableModel.Row r = dadosPessoa.addRow(false);
                        // Column 0 starts unticked and is the only cell made editable, so the
                        // user's ticks decide what OK returns.
                        r.setCellData(0, false);
                        r.getCell(0).setEditable(true);
                        // REG_PESSOA is read with getInt, so A.COD_AGUA must convert to an int.
                        r.setCellData(1, (qry.getInt("REG_PESSOA")));
                        r.setCellData(2, qry.getString("CONTRIBUINTE"));
                        r.setCellData(3, qry.getString("RG_HIDROMETRO"));
                        r.setCellData(4, qry.getString("CPF"));
                        // A null ENDERECO, meaning no address was joined, shows as an empty cell
                        // instead of the text null.
                        if (qry.getString("ENDERECO") == null) {
                            r.setCellData(5, "");
                        } else {
                            if (bd.equals("PostgreSQL")) {
                                // Example: ENDERECO "R. A", NR_IMOVEL "10", BAIRRO "Centro",
                                // CIDADE "X" and UF "SP" become "R. A, 10 - Centro - X/SP". Any
                                // other null part appears as the text null through string
                                // concatenation.
                                r.setCellData(5, qry.getString("ENDERECO") + ", " + qry.getString("NR_IMOVEL") + " - " + qry.getString("BAIRRO")
                                        + " - " + qry.getString("CIDADE") + "/" + qry.getString("UF"));
                            } else {
                                r.setCellData(5, qry.getString("ENDERECO"));
                            }
                        }
                        // The post-increment passes the old idx as both bounds, e.g.
                        // fireTableRowsInserted(0, 0) for the first row, and idx then becomes 1.
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }
                    // An interrupted thread leaves the thread field alone, because by then the
                    // field already holds the newer search, or null after OK or close.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any error ends the thread with a RuntimeException. In the synchronous case
                    // it propagates to the caller of buscar.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (qry != null) {
                            // Closing the statement also closes its result set under JDBC rules.
                            // qry is still null when executeQuery itself failed.
                            qry.getStatement().close();
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * The F5 hotkey does the same as the OK button, matching its "F5 - Ok" label.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        txtBusca = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // DISPOSE_ON_CLOSE makes the window's close box dispose the dialog, which then fires
        // formWindowClosed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }

            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Filtrar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // Item order must match the indexes in getCampo and getBusca: 0 registration number, 1
        // name, 2 address.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]{"Nº Registro", "Nome", "Endereço"}));
        txtBuscarPor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        // iniciarTabela later reads this model back and adds the columns to it.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new Font("DejaVu Sans", 1, 12));
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel2)
                                                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel1)
                                                .add(txtBusca, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)))
                                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE))
                        .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel2)
                                .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                        .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setBackground(new Color(250, 250, 250));
        btnOk.setFont(new Font("Dialog", 0, 11));
        // Icons are loaded from the classpath by absolute resource path.
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        // Indeterminate with painted text, so a moving bar labelled "Pesquisando..." shows while a
        // search thread runs.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnOk)
                                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                        .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setText("Busca de Contribuintes");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(lblTexto, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                .add(jPanel2Layout.createSequentialGroup()
                        .add(23, 23, 23)
                        .add(lblTexto)
                        .addContainerGap(28, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // pack sizes the dialog to the layout, and the constructor then overrides that size with
        // setSize(780, 450).
        pack();
    }

    private void formComponentShown(ComponentEvent evt) {
        // Puts the caret in the search field each time the dialog is shown.
        txtBusca.requestFocus();
    }

    private void jPanel1ComponentShown(ComponentEvent evt) {
    }

    private void formFocusGained(FocusEvent evt) {
    }

    /**
     * Runs after dispose, however the dialog was closed. Without a prior OK the callback is told
     * null, and any running search is flagged to stop at its next row.
     */
    private void formWindowClosed(WindowEvent evt) {
        if (callback != null && !ok) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void formWindowActivated(WindowEvent evt) {
    }

    /**
     * The callback receives a Registro only when some row is highlighted, but its content comes
     * from the ticked checkboxes, not from the highlighted row. Example: ticked rows numbered 12
     * and 40 give "12,40"; a highlighted row with nothing ticked gives "-1".
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        if (callback != null) {

            // Carrega o objeto pessoa com o ID da pessoa selecionada
            if (tblPrincipal.getSelectedRow() != -1) {
                String registro = "-1";
                for (int i = 0; i < dadosPessoa.getRowCount(); i++) {
                    EddyTableModel.Row r = dadosPessoa.getRow(i);
                    if (r.getCell(0).getData().equals(true)) {
                        // A primeira vez q o método entrar não vai cair no else pois o registro esta iniciado com -1
                        if (registro.equals("-1")) {
                            registro = (r.getCell(1).getData()).toString();
                        } else {
                            registro = registro + "," + (r.getCell(1).getData()).toString();
                        }
                    }
                }
                // Criação do objeto de registro
                Registro r = new Registro();
                // Seta o ID da pessoa no objeto que será retornado
                r.registros = registro;
                // Envia a String registro para o callback que esta setado com o método acao
                callback.acao(r);
            } else {
                callback.acao(null);
            }
        }
        // Set before fechar() so the windowClosed handler does not send a null result after this
        // one.
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }

    private void txtBuscarPorActionPerformed(ActionEvent evt) {
    }

    /**
     * Enter starts a background search, and Up and Down move the single-row selection within the
     * table's bounds. Example: Down with no selection turns getSelectedRow()'s -1 into 0 and
     * selects the first row; Up on row 0 gives -1 and leaves the selection unchanged.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }
        // i stays -1 for other keys and for Up from the first row, so no scrolling happens then.
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }

    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    private JProgressBar pbProgresso;
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    private EddyFormattedTextField txtBusca;
    /**
     * Its selected index picks both the compared column in getCampo and the match pattern in
     * getBusca.
     */
    private JComboBox txtBuscarPor;
}
