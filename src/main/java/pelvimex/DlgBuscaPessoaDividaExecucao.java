/*
 * A modal search dialog that finds debts linked to a petition and certificate, shows them in a
 * table, and hands the chosen row to a Callback as a Pessoa. The combo box index picks the column,
 * operator and bound value through getCampo, getBusca and getValorBusca. buscar(boolean) builds a
 * two-branch UNION query, binds the same value to both placeholders, and fills the table model and
 * the parallel chavesItens list from a worker Thread. Enter in the search field runs that worker
 * in the background. setBusca and buscar(String, int) run it on the calling thread and, on exactly
 * one match, call the callback and dispose without showing the window. When a callback is set, Ok,
 * eventoF5, a double click and closing the window each lead to one callback call, with the
 * selected Pessoa or with null.
 */
package pelvimex;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * The dialog is modal because the main constructor passes true to super. Calling setVisible(true)
 * therefore blocks the caller until the dialog is disposed.
 */
public class DlgBuscaPessoaDividaExecucao extends HotkeyDialog {
    
    /**
     * Receives the picked Pessoa, or null on cancel or when no row is selected. btnOk and
     * formWindowClosed skip the call when this is null.
     */
    private Callback callback;
    /**
     * Set to true once a choice has been passed to the callback. Dispose still fires windowClosed,
     * so without this flag formWindowClosed would call the callback a second time with null.
     */
    private boolean ok = false;
    /**
     * This is the same EddyTableModel instance that initComponents installs on tblPrincipal.
     * iniciarTabela fetches it, and each search clears and refills it.
     */
    private EddyTableModel dadosPessoa;
    /**
     * The connection that every search prepares its statement on. The worker closes the statement
     * through the ResultSet after reading it, but never closes the connection.
     */
    protected java.sql.Connection transacao;
    /**
     * A raw list that runs parallel to the table rows: element i is the Pessoa for row i. btnOk
     * indexes it with the selected row, so the two must be cleared and filled together, as the
     * worker does.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * A raw SQL fragment that is ANDed into both WHERE clauses. Null or empty means no extra
     * filter.
     */
    private String condExtra;
    public int id_divida;

    /**
     * A value holder for one result row, built by the worker and passed to the callback. Each
     * field is copied from the same-named or noted column of the query.
     */
    public class Pessoa {

        private int id_divida;
        private int descricao;
        private String nome;
        private int id_pessoa;
        private int cadastro;
        /**
         * Filled from DP.N_EXECUCAO, not from any column called EXECUCAO.
         */
        private String execucao;
        /**
         * Filled from D.ID_EXERCICIO. The table shows this same value in its "Exercicio" column.
         */
        private int id_exercicio;
        private String inscricao;
        private int id_parcelamento;
        private int id_peticao;
        /**
         * The year taken from DP.DT_EXECUCAO by EXTRACT(YEAR ...). It reads as 0 when the date is
         * NULL, because getInt maps SQL NULL to 0.
         */
        private int execucao_exercicio;
        /**
         * The petition's EXECUCAO_PROTOCOLO text. It is also what search option 4 ("Processo")
         * compares against.
         */
        private String execucao_protocolo;

        public int getExecucao_exercicio() {
            return execucao_exercicio;
        }

        public void setExecucao_exercicio(int execucao_exercicio) {
            this.execucao_exercicio = execucao_exercicio;
        }

        public int getId_peticao() {
            return id_peticao;
        }

        public void setId_peticao(int id_peticao) {
            this.id_peticao = id_peticao;
        }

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

        public int getDescricao() {
            return descricao;
        }

        public void setDescricao(int descricao) {
            this.descricao = descricao;
        }

        public int getCadastro() {
            return cadastro;
        }

        public void setCadastro(int cadastro) {
            this.cadastro = cadastro;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getExecucao_protocolo() {
            return execucao_protocolo;
        }

        public void setExecucao_protocolo(String execucao_protocolo) {
            this.execucao_protocolo = execucao_protocolo;
        }
    }

    /**
     * Implemented by callers to receive the result. acao runs on whatever thread triggers it: the
     * caller's thread for a single-match synchronous search, and the event thread for button, key
     * and close events.
     */
    public abstract static class Callback {

        public abstract void acao(Pessoa pessoa);
    }

    /**
     * dispose releases the window. Because pack made it displayable, this fires windowClosed and
     * so reaches formWindowClosed, even when the dialog was never shown.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Adds six columns in the order Nome, Inscrição, Tributo, Exercicio, Protocolo, Parcelamento.
     * The worker's setCellData indexes 0 to 5 follow this same order. This must run after
     * initComponents, which creates the model that is cast here.
     */
    private void iniciarTabela() {
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Inscrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tributo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.INTEGER);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Protocolo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcelamento");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.INTEGER);
        dadosPessoa.addColumn(c);
        /*
         * Larguras preferidas das colunas, na ordem da tabela.
         */
        int[] tamanhoColunas = new int[]{170, 30, 70, 30, 40, 40};
        // Each column gets the width at its own index, so tamanhoColunas needs at least one entry
        // per column (six entries for six columns here).
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared by the worker when a synchronous search auto-selects its only match. After that,
     * setVisible(true) does nothing and buscar(String, int) skips its own selection branch.
     */
    private boolean exibir = true;

    /**
     * This overload always searches right away in auto-select mode, so one match closes the dialog
     * before it is ever shown.
     */
    public void setBusca(String busca) {
        setBusca(busca, true);
    }

    /**
     * With buscar true, the search runs on the calling thread and may call the callback and
     * dispose the dialog before this returns. With false, only the text is filled in.
     */
    public void setBusca(String busca, boolean buscar) {
        txtBusca.setText(busca);
        if (buscar) {
            buscar(true);
        }
    }

    @Override
    public void setVisible(boolean b) {
        // Only a request to show is honoured, and only while exibir is true. setVisible(false) is
        // ignored entirely, so the dialog is closed only through dispose.
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Selects combo index 1. In the model built by initComponents, that index is "Nome", so
     * searches then match on UPPER(P.NOME) with LIKE.
     */
    public void selecionarInscricao() {
        txtBuscarPor.setSelectedIndex(1);
    }

    /**
     * The same as the main constructor with a null parent frame.
     */
    public DlgBuscaPessoaDividaExecucao(java.sql.Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        this(null, transacao, callback, condExtra, descricaoJanela);
    }

    public DlgBuscaPessoaDividaExecucao(Frame parent, java.sql.Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        // true makes the dialog modal. initComponents must come next, because later steps use the
        // widgets and the table model it creates.
        super(parent, true);
        this.transacao = transacao;
        initComponents();
        // This fixed size replaces the size that pack computed inside initComponents. centralizar
        // is called only after this final size is set.
        setSize(780, 450);
        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        iniciarTabela();
        // Replaces the default header text "Busca de Devedores" with the caller's description.
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    /**
     * Picks the search field by combo index and text, and runs a synchronous auto-select search.
     * For example, idx_busca 2 with "1234" searches D.ID_DIVIDA = 1234. If the dialog is not
     * closed by a single match, it is shown and, being modal, blocks here.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);

        buscar(true);

        // buscar(true) has already run synchronously here. If exactly one row came back, the
        // worker has already called the callback, disposed the dialog and set exibir to false,
        // so this branch is skipped.
        if (dadosPessoa.getRowCount() == 1 && exibir) {
            // This selects row 0 and confirms it exactly as the Ok button would.
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Maps the combo index to the column used in both WHERE clauses. The order must match the
     * combo model: Inscrição, Nome, Nº Dívida, Endereço, Processo, Petição, Certidão. Name and
     * street are wrapped in UPPER so that the uppercased search text matches regardless of case.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "D.INSCRICAO";
            case 1:
                return "UPPER(P.NOME)";
            case 2:
                return "D.ID_DIVIDA";
            case 3:
                return "UPPER(P.RUA)";
            case 4:
                return "EXECUCAO_PROTOCOLO";
            case 5:
                return "DP.ID_PETICAO";
            case 6:
                return "DC.ID_CERTIDAO";
            default:
                return null;
        }
    }

    /**
     * Gives the operator for each index, in step with getCampo. Only the text columns Nome (1) and
     * Endereço (3) use LIKE; every other option is an exact match.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " = ?";
            case 1:
                return " LIKE ?";
            case 2:
                return " = ?";
            case 3:
                return " LIKE ?";
            case 4:
                return " = ?";
            case 5:
                return " = ?";
            case 6:
                return " = ?";
            default:
                return null;
        }
    }

    /**
     * Gives the value bound to both placeholders, in step with getBusca. It is computed in buscar
     * before any previous search is stopped, so a parse error leaves the running search untouched.
     */
    private Object getValorBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
            case 4:
            case 5:
            case 6:
                return txtBusca.getText().toString();
            case 1:
            case 3:
                // This produces a prefix match. For example, "silva" becomes "SILVA%", which
                // matches any name starting with SILVA.
                return txtBusca.getText().toUpperCase() + "%";
            case 2:
                // Nº Dívida must be a whole number. Text such as "12a", or an empty field, makes
                // parseInt throw NumberFormatException out of buscar.
                return Integer.valueOf(Integer.parseInt(txtBusca.getText()));
            default:
                return null;
        }
    }

    /**
     * This is called twice per search with the same value, once for the placeholder in each half
     * of the UNION.
     */
    private void definirParametro(PreparedStatement ps, int indice, Object valor) throws SQLException {
        // Only Integer values are bound with setInt; anything else is cast to String. A value of
        // another type would throw ClassCastException. The text goes untyped, so the database
        // reads it as the column's type (the petição and certidão are numbers).
        if (valor instanceof Integer) {
            ps.setInt(indice, ((Integer) valor).intValue());
        } else {
            ps.setObject(indice, (String) valor, java.sql.Types.OTHER);
        }
    }

    /**
     * An empty hook, called once per row after its Pessoa is added to chavesItens and before
     * listeners are told about the row. A subclass can override it to change the row's cells using
     * the Pessoa's data.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Pessoa pessoa) {
    }
    /**
     * The search that is currently running or was last started. Null when none is running, or
     * after a search finishes without being interrupted.
     */
    private Thread thread = null;

    /**
     * The Enter-key path. It runs in the background and never auto-selects or closes the dialog.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * With true, the query runs on the calling thread and a single match is chosen automatically.
     * With false, it runs on a new thread and always leaves the choice to the user.
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {
        // The first branch reaches the petition through the debt's active installment agreement
        // (DDP.DT_TERMINO IS NULL, joined with INNER JOIN). The certificate must belong to both
        // that petition and that debt.
        StringBuffer sql = new StringBuffer(" SELECT DISTINCT "
                + "P.NOME,"
                + "D.INSCRICAO, DT.DESCRICAO, "
                + "DP.EXECUCAO_PROTOCOLO, "
                + "DDP.ID_PARCELAMENTO, "
                + " DP.N_EXECUCAO, "
                + "EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS EXERCICIO_EXECUCAO, P.ID_PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO, DP.ID_PETICAO "
                + " FROM "
                + "DIVIDA D "
                + " LEFT JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL "
                + "LEFT JOIN DIVIDA_PARCELAMENTO_PETICAO DPPE ON DPPE.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                + "INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPPE.ID_PETICAO "
                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA ");
        // The second branch reaches the petition directly through DIVIDA_DIVIDA_PETICAO, and joins
        // the installment agreement with LEFT JOIN, so its ID_PARCELAMENTO may be NULL. UNION
        // merges the rows that both branches return.
        sql.append(
                " WHERE " + getCampo() + " " + getBusca()
                + (condExtra != null && condExtra.length() != 0 ? " AND " + condExtra : "")
                + " UNION "
                + " SELECT DISTINCT "
                + "P.NOME,D.INSCRICAO, DT.DESCRICAO, DP.EXECUCAO_PROTOCOLO, DDP.ID_PARCELAMENTO, "
                + " DP.N_EXECUCAO, EXTRACT(YEAR FROM DP.DT_EXECUCAO) AS EXERCICIO_EXECUCAO, P.ID_PESSOA, D.ID_DIVIDA, D.ID_EXERCICIO, DP.ID_PETICAO "
                + " FROM "
                + "DIVIDA D "
                + " LEFT JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " LEFT JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA AND DDP.DT_TERMINO IS NULL "
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDPE ON DDPE.ID_DIVIDA = D.ID_DIVIDA "
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DDPE.ID_PETICAO "
                + "INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA ");
        // Both WHERE clauses use the same column and operator, which is why one value is bound to
        // placeholders 1 and 2.
        sql.append(" WHERE " + getCampo() + " " + getBusca());
        final Object valorBusca = getValorBusca();
        if (condExtra != null && condExtra.length() != 0) {
            // condExtra is appended after each WHERE, so it filters both halves of the UNION,
            // and it is inserted as raw SQL text. It must not contain placeholders, because only
            // two parameters are ever bound.
            sql.append(" AND " + condExtra);
        }
        // The positions refer to the select list: 10 is D.ID_EXERCICIO and 5 is
        // DDP.ID_PARCELAMENTO. Results are therefore sorted by exercise, then by agreement.
        sql.append("\nORDER BY 10,5 ");

        // Any previous search is flagged to stop before a new one starts. The new search waits for
        // the old thread to finish before it touches the model and chavesItens.
        final Thread anterior = thread;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        // These final copies let the anonymous Thread read the SQL text and the mode.
        final String sql_ = sql.toString();
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;

        // A Thread subclass whose stop request is a plain flag. It may run on its own thread via
        // start or on the caller's thread via run.
        thread = new Thread() {

            // Checked before each row is read. While it is set, the worker also leaves the
            // progress bar and the thread field alone for the search that replaced it.
            private boolean interrompido = false;

            // This does not call super.interrupt, so the thread's interrupt status is never set.
            // The request only takes effect at the next check of the row loop.
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // join returns at once when the old thread is not alive, which includes one that
                // was only ever run synchronously and never started.
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Rows and keys are cleared together so that table row i and chavesItens element i
                // stay paired.
                dadosPessoa.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;

                // The bar is indeterminate, with the text "Pesquisando...", and stays visible
                // until the search finishes without being interrupted.
                pbProgresso.setVisible(true);

                try {
                    PreparedStatement ps = transacao.prepareStatement(sql_);
                    // Both placeholders get the same value, one for each UNION branch.
                    definirParametro(ps, 1, valorBusca);
                    definirParametro(ps, 2, valorBusca);
                    qry = ps.executeQuery();

                    int idx = 0;
                    // An interrupted search stops between rows, keeping any rows already added.
                    while (!interrompido && qry.next()) {
                        EddyTableModel.Row r = dadosPessoa.addRow(false);
                        // Cell indexes follow the column order from iniciarTabela. Index 3 shows
                        // ID_EXERCICIO, and index 5 shows ID_PARCELAMENTO, which is 0 when the
                        // second branch's LEFT JOIN found no agreement, because getInt maps SQL
                        // NULL to 0.
                        r.setCellData(0, qry.getString("NOME"));
                        r.setCellData(1, qry.getString("INSCRICAO"));
                        r.setCellData(2, qry.getString("DESCRICAO"));
                        r.setCellData(3, qry.getInt("ID_EXERCICIO"));
                        r.setCellData(4, qry.getString("EXECUCAO_PROTOCOLO"));
                        r.setCellData(5, qry.getInt("ID_PARCELAMENTO"));
                        // The Pessoa is built from the same row, so it matches the table row just
                        // added.
                        Pessoa p = new Pessoa();
                        p.setNome(qry.getString("NOME"));
                        qry.getInt("ID_PESSOA");
                        p.setId_pessoa(qry.getInt("ID_PESSOA"));
                        p.setInscricao(qry.getString("INSCRICAO"));
                        p.setId_exercicio(qry.getInt("ID_EXERCICIO"));
                        p.setExecucao_exercicio(qry.getInt("EXERCICIO_EXECUCAO"));
                        p.setId_divida(qry.getInt("ID_DIVIDA"));
                        p.setExecucao(qry.getString("N_EXECUCAO"));
                        p.setId_peticao(qry.getInt("ID_PETICAO"));
                        p.setExecucao_protocolo(qry.getString("EXECUCAO_PROTOCOLO"));

                        // This is added at the same index as the row, which is what btnOk relies
                        // on when it looks up the selected row.
                        chavesItens.add(p);

                        aposLinhaSerInserida(r, p);

                        // Both arguments get the old idx, because the post-increment is applied
                        // after its value is taken. For example, the first row fires (0, 0) and
                        // leaves idx at 1.
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }

                    // Only in synchronous mode, and only when exactly one row was read. Setting ok
                    // before fechar stops formWindowClosed from sending a second, null result.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        ok = true;
                        callback.acao((Pessoa) chavesItens.get(0));
                        fechar();
                    }

                    // Only a search that was not replaced hides the bar and clears the field, so a
                    // newer search's state is not overwritten.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any failure, including SQLException, is wrapped and rethrown. In synchronous
                    // mode it reaches the caller of buscar; in background mode it ends the worker
                    // thread.
                    throw new RuntimeException(e);
                } finally {
                    // fecha o statement mesmo quando a consulta falha
                    try {
                        if (qry != null) {
                            qry.getStatement().close();
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        };

        // run executes the worker on the calling thread, so rows, the callback and the dispose
        // have all finished when buscar returns. start runs it on a new thread.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * Confirms in the same way as the Ok button, whose label reads "F5 - Ok".
     */
    @Override
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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

        // Closing the window disposes it, which fires windowClosed and so sends null to the
        // callback when no choice was made.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }

            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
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

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        // The position of each entry is the index that getCampo, getBusca and getValorBusca switch
        // on. Reordering these entries changes what each search matches.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Inscrição", "Nome", "Nº Dívida", "Endereço", "Processo", "Petição", "Certidão"}));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // This model instance is later fetched by iniciarTabela and stored in dadosPessoa.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        // Key presses in the search field drive both searching (Enter) and row selection (Up and
        // Down), so the user never has to leave the field.
        txtBusca.setFont(new java.awt.Font("DejaVu Sans", 1, 12));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        // The search-field row sits above the results table. The table takes the extra vertical
        // space when the dialog grows.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(jLabel2)
                                                .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(jLabel1)
                                                .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE)))
                                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE))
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
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                        .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setBackground(new java.awt.Color(250, 250, 250));
        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // The bar is hidden here and again in the constructor. The worker shows it during a
        // search.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        // The progress bar stretches across the bottom strip, and the Ok button keeps a fixed
        // width of 95 at the right.
        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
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
                                .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        // The header strip holds the description label, set by the constructor, and an icon.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setText("Busca de Devedores");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(lblTexto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                .add(jPanel2Layout.createSequentialGroup()
                        .add(23, 23, 23)
                        .add(lblTexto)
                        .addContainerGap(26, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Puts the cursor in the search field as soon as the dialog appears.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown

    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Reached on every dispose, whether from the close box, Ok or an auto-select. The callback
     * gets null only when ok is still false. Any running search is then flagged to stop.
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

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
    }//GEN-LAST:event_formWindowActivated

    /**
     * Sends the Pessoa at the selected row index, or null when no row is selected. ok is set
     * before fechar so that the close handler does not add a null call.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao((Pessoa) chavesItens.get(tblPrincipal.getSelectedRow()));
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

    /**
     * A double click confirms the row that the first click selected.
     */
    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    private void txtBuscarPorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
    }//GEN-LAST:event_txtBuscarPorActionPerformed

    /**
     * i stays -1 unless Up or Down runs, and it is used afterwards to scroll.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // With no selection, i becomes -2. On the first row, i becomes -1. In both
                    // cases the selection is unchanged.
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // With no selection, getSelectedRow is -1, so Down selects row 0. On the last
                    // row, i equals the row count and nothing changes.
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }
        if (i != -1) {
            // getCellRect uses i for both the row and the column. scrollRectToVisible then moves
            // the view toward that rectangle.
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed
    // Variables declaration//GEN-BEGIN:variables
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
    /**
     * The results grid. Its model is the EddyTableModel referenced by dadosPessoa.
     */
    private JTable tblPrincipal;
    /**
     * The search text. getValorBusca reads it differently depending on the selected option.
     */
    private EddyFormattedTextField txtBusca;
    /**
     * The raw-typed combo box whose selected index chooses the search column.
     */
    private JComboBox txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
