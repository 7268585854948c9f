/*
 * Modal search dialog that finds water-account holders by account code or by name prefix, lists
 * them in a table, and passes the chosen Pessoa to a Callback. The constructor builds the form,
 * installs five table columns and hides the progress bar. Each search builds its SQL from
 * getQuery, the field, operator and parameter picked by the "Buscar por" combo, and the optional
 * condExtra. It then refills the table model and chavesItens in step, so table row i and list
 * element i describe the same record. btnOkActionPerformed relies on that to turn the selected row
 * into a Pessoa, while closing without confirming reports null to the callback.
 */
package pelvimex;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaPessoaAguaFirebird extends HotkeyDialog
{
    /**
     * Receives the chosen Pessoa on confirmation, or null when nothing is selected or the window
     * closes unconfirmed; when null, nobody is notified.
     */
    private Callback callback;
    /**
     * Set by btnOkActionPerformed before dispose, so formWindowClosed does not send a second, null
     * notification after a confirmed choice.
     */
    private boolean ok = false;
    /**
     * Model of tblPrincipal, assigned in iniciarTabela; that must run before any search, since the
     * search thread clears and fills it.
     */
    private EddyTableModel dadosPessoa;
    /**
     * Connection used to prepare each search statement; the dialog closes each statement after its
     * search, not the connection itself.
     */
    protected Connection transacao;
    /**
     * Pessoa objects in the same order as the table rows; a search clears and refills it inside a
     * block synchronized on this list.
     */
    private ArrayList chavesItens = new ArrayList(50);

    /**
     * Extra SQL predicate inserted as text after the main condition with AND; null or empty adds
     * nothing, and it may use the aliases from getQuery such as A and H.
     */
    private String condExtra;
    public int id_divida;
    /**
     * Combo index (0 Inscrição, 1 Nome) recorded on confirmation and on every table click.
     */
    public int indx;

    /**
     * Holder for one result row; the search fills only inscricao and nome, leaving the other
     * fields null and id_pessoa 0 unless aposLinhaSerInserida sets them.
     */
    public class Pessoa {

        private String nome;
        private int id_pessoa;

         private String cpf;
         private String rg;
         private String logradouro;
         private String inscricao;

         public String getCpf() {
             return cpf;
         }

         public void setCpf(String cpf) {
             this.cpf = cpf;
         }

         public String getRg() {
             return rg;
         }

         public void setRg(String rg) {
             this.rg = rg;
         }

         public String getLogradouro() {
             return logradouro;
         }

         public void setLogradouro(String logradouro) {
             this.logradouro = logradouro;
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

    }

    /**
     * Implemented by the caller to receive the selection; acao may get null, so implementations
     * must handle that case.
     */
    public static abstract class Callback
    {
        public abstract void acao(Pessoa pessoa);
    }

    /**
     * Disposing fires windowClosed, where ok decides whether a null notification is still sent.
     */
    private void fechar()
    {
        dispose();

    }

    /**
     * Column order here must match the setCellData indices 0 to 4 used by the search loop, and
     * tamanhoColunas needs one width per column or the loop below runs past the array.
     */
    private void iniciarTabela()
    {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Hidrômetro");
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

        int[] tamanhoColunas =
        {
        10,
        170,
        50,
        70,
        200};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Gates setVisible: only while true does a request to show reach the dialog.
     */
    private boolean exibir = true;

    /**
     * Sets the text and runs a synchronous search in the current combo mode.
     */
    public void setBusca(String busca)
    {
        setBusca(busca, true);
    }

    /**
     * With buscar false only the text is filled; the user then starts the search with Enter.
     */
    public void setBusca(String busca, boolean buscar)
    {
        txtBusca.setText(busca);

        if (buscar)
        {
            buscar(true);
        }
    }

    /**
     * Only a request to show is forwarded; setVisible(false) does nothing, so the dialog is closed
     * through fechar instead.
     */
    @Override
    public void setVisible(boolean b)
    {
        if (b && exibir)
        {
            super.setVisible(true);
        }
    }

    /**
     * Selects combo index 1, which in the combo model is the "Nome" option.
     */
    public void selecionarInscricao()
    {
        txtBuscarPor.setSelectedIndex(1);
    }

    /**
     * Variant without an owner frame.
     */
    public DlgBuscaPessoaAguaFirebird(Connection transacao, Callback callback, String condExtra, String descricaoJanela)
    {
        this(null, transacao, callback, condExtra, descricaoJanela);
    }

    /**
     * initComponents must run before iniciarTabela because it creates tblPrincipal, and setSize
     * comes before centralizar so the dialog is centred at its final 780 by 450 size.
     */
    public DlgBuscaPessoaAguaFirebird(Frame parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela)
    {
        super(parent, true);

        this.transacao = transacao;

        initComponents();

        setSize(798-18, 450);

        this.callback = callback;
        this.condExtra = condExtra;

        super.centralizar();

        iniciarTabela();

        lblTexto.setText(descricaoJanela);

        pbProgresso.setVisible(false);
        // Starts in mode 0, an exact match on the account code.
        txtBuscarPor.setSelectedIndex(0);
    }

    /**
     * Synchronous search by account code; the dialog is neither shown nor closed here.
     */
    public void buscar(String descricao)
    {
        txtBuscarPor.setSelectedIndex(0);
        txtBusca.setText(descricao);

        buscar(true);

    }

    /**
     * Runs a synchronous search in the given mode; exactly one hit is selected and confirmed at
     * once, which calls the callback and disposes without showing anything. For zero or several
     * hits the modal dialog is shown and blocks until closed. Example: code "123" matching one
     * account hands that Pessoa straight to the callback.
     */
    public void buscar(String descricao, int idx_busca)
    {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);

        buscar(true);

        // The row count is final here because buscar(true) ran the query on this thread.
        if (dadosPessoa.getRowCount() == 1)
        {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        }
        else
        {

            setVisible(true);
        }

    }

    /**
     * Base SELECT with no WHERE clause; its aliases INSCRICAO, CONTRIBUINTE, RG_HIDROMETRO,
     * ENDERECO and CPF are read by name in the search loop. The address is concatenated as street,
     * comma, number and " BAIRRO " plus neighbourhood, e.g. "RUA A,12 BAIRRO CENTRO". Inner joins
     * keep only accounts with a match in every joined table, DISTINCT drops repeated rows, and the
     * LEFT JOIN on HH removes none.
     */
    private String getQuery()
    {
        String sql = "SELECT DISTINCT A.COD_AGUA AS INSCRICAO, H.NOME AS CONTRIBUINTE, A.HIDROMETRO AS RG_HIDROMETRO, \n" +
                     "R.NOME||','||E.NUMERO||' '||'BAIRRO '||B.nome AS ENDERECO, H.CPF AS CPF \n" +
                     "FROM  AGUA A \n" +
                     "INNER JOIN RUA RC ON A.COD_RUA = RC.COD_RUA \n" +
                     "INNER JOIN BAIRRO BC ON A.cod_bairro = BC.cod_bairro \n" +
                     "INNER JOIN ENDERECO E ON E.COD_ENDERECO = A.COD_ENDERECO \n" +
                     "INNER JOIN RUA R ON R.COD_RUA = E.COD_RUA \n" +
                     "INNER JOIN BAIRRO B ON E.COD_BAIRRO = B.COD_BAIRRO \n" +
                     "INNER JOIN HABITANTE H ON H.COD_HABITANTE = A.COD_HABITANTE \n" +
                     "LEFT JOIN HABITANTE HH ON HH.COD_HABITANTE = A.COD_COMPROMISSARIO \n" ;

        return sql;
    }

    /**
     * Column compared in the WHERE clause for each combo index: the account code for 0, the
     * upper-cased holder name for 1.
     */
    private String getCampo()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return "COD_AGUA";
            case 1:
                return "UPPER(H.NOME)";
            default:
                return null;
        }
    }

    /**
     * Operator paired with getCampo: exact equality for the code, LIKE for the name.
     */
    private String getBusca()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return " = ?";
            case 1:
                return " LIKE ?";
            default:
                return null;
        }
    }

    /**
     * For a name search the text is upper-cased and gets a trailing %, giving a case-insensitive
     * prefix match. Example: "sil" becomes "SIL%", which matches "SILVA JOSE" but not "JOSE
     * SILVA".
     */
    private String getParametroBusca()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return txtBusca.getText();
            case 1:
                return txtBusca.getText().toUpperCase() + "%";
            default:
                return null;
        }
    }

    /**
     * Hook for subclasses, called for each row after its Pessoa is stored and before the insert
     * event, to fill extra cells or Pessoa fields; on an asynchronous search it runs on the search
     * thread.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Pessoa pessoa)
    {
    }
     /**
      * Runner of the current search; replaced on each new search and cleared when a search ends
      * uninterrupted, on confirmation or on close.
      */
     private Thread thread = null;

    /**
     * Enter-key path: an asynchronous search that leaves the dialog responsive.
     */
    private void buscar()
    {
        buscar(false);
    }

    /**
     * Builds the statement, stops any earlier runner, then runs a new one either on this thread or
     * on its own thread, depending on the flag.
     */
    private void buscar(boolean selecionarPrimeiroEFechar)
    {
        StringBuilder sql = new StringBuilder(getQuery());

            // Example for mode 1: " WHERE UPPER(H.NOME)  LIKE ?", with a single placeholder that
            // receives getParametroBusca.
            sql.append(" WHERE " + getCampo() +" "+ getBusca());

        if (condExtra != null && condExtra.length() != 0) {
            sql.append((true && condExtra != null ? " AND " : "" ) + condExtra);
        }

        // Results come ordered by holder name, so row indices follow that order.
        sql.append("\n ORDER BY H.NOME");

        // The earlier runner is only flagged; it stops before its next row, and the new runner
        // waits for it to leave the synchronized block before refilling.
        if (thread != null) {
            thread.interrupt();

            thread = null;
        }

        // Final copies captured by the anonymous runner below.
        final String sql_ = sql.toString();
        final String parametro_ = getParametroBusca();
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;

        thread = new Thread() {
            private boolean interrompido = false;

            // Overridden so it only sets the flag checked between rows; a JDBC call already in
            // progress is not cut short.
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Lock that keeps two runners from clearing and filling the model and the key list
                // at the same time.
                synchronized (chavesItens) {
                // Both are emptied together so row indices stay aligned with chavesItens.
                dadosPessoa.clearRows(true);
                chavesItens.clear();

                ResultSet qry = null;

                // Shown for the whole query; it is hidden only when the loop ends uninterrupted.
                pbProgresso.setVisible(true);

                try {

                    System.out.println(sql_);
                    PreparedStatement ps = transacao.prepareStatement(sql_);
                    // parametro_ is null only for a combo index outside 0 and 1, and then no value
                    // is bound.
                    if (parametro_ != null) {
                        ps.setString(1, parametro_);
                    }
                    qry = ps.executeQuery();

                    // Counts inserted rows so each insert event names its own row index.
                    int idx = 0;
                    while (!interrompido && qry.next()) {
                        EddyTableModel.Row r = dadosPessoa.addRow(false);

                        // The table shows the code as an int, while the Pessoa below keeps it as a
                        // string.
                        r.setCellData(0, qry.getInt("INSCRICAO"));
                        r.setCellData(1, qry.getString("CONTRIBUINTE"));
                        r.setCellData(2, qry.getString("RG_HIDROMETRO"));
                        r.setCellData(3, qry.getString("CPF"));
                        r.setCellData(4, qry.getString("ENDERECO"));

                        Pessoa p = new Pessoa();

                        p.setInscricao(qry.getString("INSCRICAO"));
                        p.setNome(qry.getString("CONTRIBUINTE"));

                        chavesItens.add(p);

                        aposLinhaSerInserida(r, p);

                        // Fires for idx and then increments it: the first row fires (0,0), the
                        // next (1,1).
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }

                    // Only an uninterrupted run clears thread; an interrupted one leaves alone the
                    // reference a newer search has already put there.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }

                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }

                } catch (Exception e) {
                    // On the synchronous path the wrapped exception reaches the caller of buscar;
                    // on the started thread it ends that thread. The finally block still runs.
                    throw new RuntimeException(e);
                } finally {

                    // Closes the statement through the result set; skipped when executeQuery
                    // failed and qry is still null.
                    try {
                        if (qry != null) {
                            qry.getStatement().close();
                        }
                    } catch (SQLException e) {
                    }

                }

                }
            }
        };
        // busca síncrona quando o resultado é usado logo em seguida
        if (selecionarPrimeiroEFechar)
        {
            // Runs on the calling thread so the rows already exist when buscar returns, which
            // buscar(String, int) depends on.
            thread.run();

        }
        else
        {
            // Enter-key searches run on their own thread, so typing and closing stay possible
            // while results load.
            thread.start();
        }
    }

    /**
     * The F5 key confirms the same way the "F5 - Ok" button does.
     */
    protected void eventoF5()
    {
        btnOkActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="expanded" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates the widgets, wires each listener to its handler method and lays out the header,
        // body and footer panels.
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

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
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

        jPanel1.addComponentListener( new ComponentAdapter() {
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
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // The item order sets the indices used by getCampo, getBusca and getParametroBusca: 0
        // Inscrição, 1 Nome.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[] { "Inscrição", "Nome" }));
        txtBuscarPor.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        // iniciarTabela later casts getModel() to this type, so the model set here must stay an
        // EddyTableModel.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener( new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        txtBusca.setFont(new Font("DejaVu Sans", 1, 12)); // NOI18N
        txtBusca.addKeyListener( new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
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
                            .add(txtBusca, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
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
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        // Stays hidden until a search runner shows it.
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOk)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setText("Busca de Devedores");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(28, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Puts the cursor in the search field as soon as the dialog appears.
     */
    private void formComponentShown(ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(ComponentEvent evt)//GEN-FIRST:event_jPanel1ComponentShown
    {//GEN-HEADEREND:event_jPanel1ComponentShown
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Runs after any dispose, including the title-bar close; when the dialog was not confirmed the
     * callback gets null, and a running search is told to stop.
     */
    private void formWindowClosed(WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed
        if (callback != null && !ok)
        {
            callback.acao(null);
        }

        if (thread != null) {

            thread.interrupt();
            thread = null;
        }

    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(WindowEvent evt)//GEN-FIRST:event_formWindowActivated
    {//GEN-HEADEREND:event_formWindowActivated

    }//GEN-LAST:event_formWindowActivated

    /**
     * Maps the selected table row into chavesItens, which holds the same order, and sends null
     * when no row is selected. It is also called directly with a null event by the F5 key, a
     * double-click and a single-hit search.
     */
    private void btnOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOkActionPerformed
    {//GEN-HEADEREND:event_btnOkActionPerformed
        if (callback != null)
        {
            if (tblPrincipal.getSelectedRow() != -1)
            {
                callback.acao((Pessoa) chavesItens.get(tblPrincipal.getSelectedRow()));
            }
            else
            {
                callback.acao(null);

            }
        }

        // Set before fechar so the windowClosed handler skips its null notification.
        ok = true;

        if (thread != null) {

            thread.interrupt();
            thread = null;
        }

        // Keeps the search mode in use so the caller can read it after the dialog closes.
        this.indx = this.txtBuscarPor.getSelectedIndex();

        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * A double-click confirms the row under the cursor; a single click only selects it and records
     * the mode.
     */
    private void tblPrincipalMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblPrincipalMouseClicked
    {//GEN-HEADEREND:event_tblPrincipalMouseClicked
        if (evt.getClickCount() == 2)
        {
            btnOkActionPerformed(null);
        }

        this.indx = this.txtBuscarPor.getSelectedIndex();
    }//GEN-LAST:event_tblPrincipalMouseClicked

    private void txtBuscarPorActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtBuscarPorActionPerformed
    {//GEN-HEADEREND:event_txtBuscarPorActionPerformed
    }//GEN-LAST:event_txtBuscarPorActionPerformed

    /**
     * Enter starts an asynchronous search, and Up and Down move the table selection while focus
     * stays in the text field. Example: with no selection (-1), Down selects row 0; with row 0
     * selected, Up gives -1 and nothing changes.
     */
    private void txtBuscaKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyPressed
    {//GEN-HEADEREND:event_txtBuscaKeyPressed
        int i = -1;

        switch (evt.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
            {
                buscar();

            }
            break;
            case KeyEvent.VK_UP:
            {
                if (tblPrincipal.getModel().getRowCount() != 0)
                {
                    i = tblPrincipal.getSelectedRow() - 1;

                    if (i >= 0)
                    {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
            }
            break;
            case KeyEvent.VK_DOWN:
            {
                if (tblPrincipal.getModel().getRowCount() != 0)
                {
                    i = tblPrincipal.getSelectedRow() + 1;

                    if (i < tblPrincipal.getModel().getRowCount())
                    {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
            }
            break;
            default:

                break;
        }

        // i stays -1 for Enter, other keys and moves past either end, so only a real move scrolls
        // the table.
        if (i != -1)
        {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);

            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed
    // Variables declaration - do not modify//GEN-BEGIN:variables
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
     * Search-mode combo; its selected index drives the WHERE field, the operator and the parameter
     * format.
     */
    private JComboBox txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
