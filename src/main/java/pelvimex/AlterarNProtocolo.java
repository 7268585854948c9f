/*
 * Swing panel that looks up a debt by its registration (inscrição), shows the current execution
 * protocol, and records a new protocol number by writing petition, certificate and certificate
 * item rows. Leaving the registration field runs buscarDivida, whose search dialog callback fills
 * the person, the current protocol and the plan number. preencherParcelas then loads the table and
 * verificaDivida shows the exercise range when the plan number is 0. Saving through eventoF3
 * validates the form and runs either the open-debt generator or the installment-plan generator.
 * Both generators write on the long-lived connection c, commit after each statement, and count new
 * ids up from the current table maximum. The fields id_pessoa, id_peticao, nome and falhaGeracao
 * carry state between these steps, and fechar closes c and hands control back through the
 * callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.SwingConstants;

/**
 * The button and link handlers near the end call eventoF3, eventoF5, eventoF6 and eventoF9
 * directly. No shown code starts a thread, so the generators run on the calling thread and block
 * it while they query and write. The panel keeps one transaction connection for its whole life: it
 * is opened in the constructor and closed only in fechar.
 */
public class AlterarNProtocolo extends HotkeyPanel {

    /**
     * Numeric editor that iniciarTabela installs on table column 5. It is built with the field so
     * that it already exists when the constructor reaches that call.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * Person currently being worked on. The F9 and lookup callbacks set it, or set it to null when
     * they return no person, and limparCampos sets it to 0. Both generators overwrite it for each
     * row they process, so after a save it holds the last person handled.
     */
    private Integer id_pessoa;
    /**
     * Debt chosen in the lookup dialog. gerarPeticaoDividasParceladas later overwrites it with the
     * first debt of the plan that has no petition.
     */
    private Integer id_divida;
    /**
     * Holds two kinds of value. The lookup callback stores the person's name here, and
     * buscarDivida passes it to preencherParcelas. eventoF3 then replaces it with an SQL fragment,
     * and both generators append that fragment to their WHERE clauses.
     */
    private String nome;
    /**
     * Protocol text of the looked-up debt's petition, or null when the debt has none; with null,
     * preencherParcelas filters on IS NULL instead of on equality.
     */
    private String execucao_protocolo = "";
    /**
     * Each generator creates a new dialog here and eventoF3 disposes it once the generator
     * returns.
     */
    private DlgProgresso progress;
    /**
     * Plan id. The lookup stores 0 when the item has no plan, because JDBC getInt reads SQL NULL
     * as 0. gerarPeticaoDividasParceladas overwrites it for each row it processes.
     */
    private int id_parcelamento;
    /**
     * Both generators use this as a running id counter. They load it from MAX(ID_PETICAO) and
     * increment it before each insert, so it names the petition most recently written or matched.
     */
    private Integer id_peticao;
    private String inscricao2;
    private String descricao;
    private Frame parente;
    /**
     * Certificate id counter. It is reloaded from MAX(ID_CERTIDAO) before each group of
     * certificates and incremented before each insert.
     */
    private Integer id_certidao;
    /**
     * Certificate item id counter. It is reloaded from MAX(ID_CERTIDAO_ITEM) before each debt's
     * items and incremented before each insert.
     */
    private Integer id_certidao_item;
    /**
     * SQL condition on D.ID_EXERCICIO. gerarPeticaoDividasAbertas builds it once per person and
     * appends it to that person's later queries.
     */
    private String exercicio = "";
    /**
     * Minimum total a group must reach to get a petition. It starts at 0 and no code in this class
     * assigns it, so every comparison against it passes for any total of 0 or more.
     */
    private double vl = 0;
    /**
     * Petition id read from the first open debt of a plan in gerarPeticaoDividasParceladas.
     */
    private Integer peticao;
    /**
     * Transaction opened in the constructor. The generators run every query and write on it and
     * call commit after each write, and fechar closes it.
     */
    private Connection c;
    private Callback callback;
    private Acesso acesso;
    /**
     * The table's model, cast once in the constructor. iniciarTabela defines its nine columns and
     * preencherParcelas fills its rows by those column indexes.
     */
    private EddyTableModel mdl;
    /**
     * Set to true by the catch blocks in the generators. eventoF3 clears it before a run and reads
     * it afterwards, and when it is true it skips the sequence update, the form reset and the
     * success message.
     */
    private boolean falhaGeracao;

    /**
     * Creates new form AlterarNProtocolo
     */
    public AlterarNProtocolo(Acesso acesso, Callback callback) {
        // This connection stays open until fechar, unlike the short-lived transactions that
        // buscarDivida and preencherParcelas open and close themselves.
        c = acesso.novaTransacao();
        this.acesso = acesso;
        this.callback = callback;
        initComponents();

        // The cast relies on initComponents having installed an EddyTableModel on tblParcelas,
        // which happens at the setModel call in that method.
        mdl = (EddyTableModel) tblParcelas.getModel();

        // Columns are added only after the model has been fetched. Their order fixes the indexes 0
        // to 8 that preencherParcelas writes into and the index 5 that receives the numeric
        // editor.
        iniciarTabela();
        // The exercise range stays hidden until verificaDivida finds plan number "0" after a
        // lookup.
        jPanelExercicio.setVisible(false);
    }

    /**
     * Checks run in order and only the first failure is shown. Missing protocol number or year
     * comes before a missing date. eventoF3 stops when this returns false.
     */
    public boolean permitirSalvar() {
        if (txtNewExerProtocolo.getText().isEmpty() || txtNewNProtocolo.getText().isEmpty()) {
            Util.mensagemAlerta("Necessário preencher os campos: Nº Protocolo e Exercicio Protocolo.");
            return false;
        } else if (txtdataPeticao.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Insira a data de petição");
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here. Text that is not a number passes, then fails in
     * Integer.parseInt inside gerarPeticaoDividasAbertas; that method's outer catch reports it and
     * sets falhaGeracao, so eventoF3 stops before the sequence update.
     */
    public boolean permitirSalvarExercicio() {
        if (txtExercicioInicial.getText().isEmpty() || txtExercicioFinal.getText().isEmpty()) {
            Util.mensagemAlerta("Necessário preencher os campos: Exercicio inicial e Exercicio final.");
            return false;
        } else {
            return true;
        }
    }

    protected void eventoF9() {
        // The dialog is limited by the condition D.CANCELADO_DIVIDA=0. Its callback is the only
        // shown place where eventoF9 changes id_pessoa.
        DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(),
                new DlgBuscaParcelamento.Callback() {
                    @Override
                    public void acao(DlgBuscaParcelamento.Pessoa p) {
                        // The name box is cleared first so a null result leaves it empty. In that
                        // case id_pessoa becomes null, while limparCampos uses 0 for the same
                        // field.
                        txtPessoa.setText("");
                        if (p != null) {
                            txtPessoa.setText(p.getNome());
                            id_pessoa = p.getId_pessoa();
                        } else {
                            id_pessoa = null;
                        }
                    }
                }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

        // This local nome hides the field of the same name, so the SQL fragment or name stored in
        // the field is not touched here. Empty text opens the dialog for browsing; otherwise the
        // typed text goes straight to buscar with the argument 1.
        String nome = txtPessoa.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 1);
        }
    }

    /**
     * Closing goes through fechar, which also ends the panel's transaction and runs the callback.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        limparCampos();
    }

    /**
     * Resets the id fields to 0, not null, and clears every input, the table rows and the plan
     * number. The exercise range is hidden again. nome, execucao_protocolo and inscricao2 keep
     * their last values until the next lookup or save replaces them.
     */
    private void limparCampos() {
        txtInscricao.setText("");
        txtExercicioInicial.setText("");
        txtPessoa.setText("");
        id_pessoa = 0;
        id_certidao = 0;
        id_certidao_item = 0;
        id_divida = 0;
        id_parcelamento = 0;
        id_peticao = 0;

        txtExercicioFinal.setText("");
        txtNewNProtocolo.setText("");
        txtNewExerProtocolo.setText("");
        txtNewNProcesso.setText("");
        txtParc.setText("");
        txtdataPeticao.setText("");
        txtAtualExerProtocolo.setText("");
        txtAtualNProtocolo.setText("");
        mdl.clearRows(true);
        jPanelExercicio.setVisible(false);

    }

    /**
     * The parameters hide the fields of the same names, so the table reflects exactly the values
     * buscarDivida passed in. The old rows are removed before the query runs, so on a failure the
     * table is left empty and Util.erro reports the problem.
     */
    private void preencherParcelas(String inscricao, String nome, String execucao_protocolo, int id_parcelamento) {
        try {
            mdl.clearRows();

            // A transaction of its own is used for this read and closed in the finally block
            // below, so the shared connection c is not involved.
            Connection c = acesso.novaTransacao();
            try {
                StringBuffer and = new StringBuffer();

                // With no protocol on the looked-up debt the rows are matched on IS NULL, because
                // an equality test against NULL would match nothing. Otherwise the quoted protocol
                // text, such as 15/2021, must match exactly.
                if (execucao_protocolo == null) {
                    and.append(" AND DP.EXECUCAO_PROTOCOLO IS NULL ");
                } else {
                    and.append(" AND DP.EXECUCAO_PROTOCOLO = " + Util.quotarStr(execucao_protocolo));
                }
                if (id_parcelamento == 0) {
                    and.append("AND DI.ID_PARCELAMENTO IS NULL OR DI.ID_PARCELAMENTO = " + id_parcelamento);
                } else {
                    // With a plan id that is not 0, only items of that plan are listed.
                    and.append("AND DI.ID_PARCELAMENTO = " + id_parcelamento);
                }

                // The LEFT JOINs keep debts that have no petition or no plan. DPA is matched on
                // both person and plan, so TOT_PARCELADO is the plan's total for that same person.
                // DISTINCT collapses the several items one debt can have into one row.
                String sql = "SELECT DISTINCT D.ID_DIVIDA, P.NOME, D.ID_EXERCICIO, D.VL_TOTAL,"
                        + " D.QTD_PARCELAS, DI.ID_PARCELAMENTO, D.INSCRICAO, T.DESCRICAO, dp.execucao_protocolo, DI.PARCELADO, P.ID_PESSOA, DPA.VL_TOTAL AS TOT_PARCELADO "
                        + "FROM DIVIDA_ITEM DI "
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA "
                        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                        + " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO "
                        + " left join divida_peticao dp on dp.id_peticao = di.id_peticao "
                        + "LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA "
                        + " AND DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO"
                        + " WHERE D.INSCRICAO = " + Util.quotarStr(inscricao)
                        + " AND NOME LIKE " + Util.quotarStr(nome)
                        + and
                        + " ORDER BY P.NOME ";

                ResultSet rs = c.createStatement().executeQuery(sql);

                while (rs.next()) {

                    EddyTableModel.Row r = mdl.addRow(false);
                    // The indexes 0 to 8 must stay in step with the column order built in
                    // iniciarTabela.
                    r.setCellData(0, rs.getInt("ID_DIVIDA"));
                    r.setCellData(1, rs.getString("NOME"));
                    r.setCellData(2, rs.getInt("ID_EXERCICIO"));
                    // JDBC reads a NULL PARCELADO as 0, so such debts show their own VL_TOTAL. For
                    // example, PARCELADO 1 with TOT_PARCELADO 1500.5 shows the plan total instead.
                    // Any other value leaves column 3 unset for that row.
                    if (rs.getInt("PARCELADO") == 1) {
                        r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("TOT_PARCELADO")));
                    } else if (rs.getInt("PARCELADO") == 0) {
                        r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VL_TOTAL")));
                    }

                    r.setCellData(4, rs.getInt("QTD_PARCELAS"));
                    r.setCellData(5, rs.getInt("ID_PARCELAMENTO"));
                    r.setCellData(6, rs.getString("INSCRICAO"));
                    r.setCellData(7, rs.getString("EXECUCAO_PROTOCOLO"));
                    r.setCellData(8, rs.getString("DESCRICAO"));
                }
                // Rows are added with addRow(false), and the table is notified once, after the
                // loop has finished.
                mdl.fireTableDataChanged();
            } finally {
                // The connection is closed whether the query succeeded or threw.
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }

    /**
     * Builds the nine display columns in the order that preencherParcelas fills them. The local
     * variable c hides the connection field c for the rest of this method.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód.Dívida");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Qtd.Parcelas");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Parcelamento");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Inscricao");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("NºProtocolo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Divida");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);
        // The renderer is set on every column the table's column model holds at this point.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtVlCancelamento.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        // Column 5, titled Parcelamento, gets the numeric editor. Its pattern #,##0.00 groups
        // thousands and keeps two decimals, so 1234.5 shows as 1,234.50, and it selects its whole
        // text on focus.
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));
    }

    /**
     * Counts non-cancelled debts with the given registration that have a matching person. Only a
     * count above 0 opens the chooser that fills the form.
     */
    private void buscarDivida(String inscricao) {

        String sql = "select count(d.id_divida) \n"
                + "from divida d\n"
                + "inner join pessoa p on p.id_pessoa = d.id_pessoa\n"
                + "where d.inscricao = " + Util.quotarStr(inscricao) + " and d.cancelado_divida = 0";

        try {
            // This transaction is closed in the finally block below; the chooser's callback opens
            // and closes one of its own.
            Connection c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                // An aggregate query with no GROUP BY returns exactly one row, so next() always
                // finds the count.
                rs.next();
                if (rs.getInt(1) > 0) {
                    // The chooser gets the same cancelled-debt filter as eventoF9. Its callback
                    // fills the fields that the calls after dlg.buscar then read.
                    DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(),
                            new DlgBuscaPessoaDividaExecucao.Callback() {
                                @Override
                                public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                                    txtPessoa.setText("");
                                    if (p != null) {

                                        // The callback reads on its own connection, cnn, which the
                                        // inner finally closes. The outer catch reports any
                                        // failure, including the case where no row is found, where
                                        // reading the columns throws.
                                        Connection cnn = acesso.novaTransacao();
                                        try {
                                            try {
                                                txtPessoa.setText(p.getNome());
                                                id_pessoa = p.getId_pessoa();
                                                id_divida = p.getId_divida();

                                                // DIVIDA_ITEM is joined with an INNER JOIN, so there
                                                // is one row per item of the chosen debt. Only the
                                                // first row is read, and its petition and plan are
                                                // taken to represent the whole debt.
                                                String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, di.id_peticao,  dp.execucao_protocolo, dp.n_execucao, dp.exercicio_execucao, dt.descricao, DI.ID_PARCELAMENTO  \n"
                                                        + "from divida d\n"
                                                        + "inner join pessoa p on p.id_pessoa = d.id_pessoa \n"
                                                        + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                                        + "left join divida_peticao dp on dp.id_peticao = di.id_peticao\n"
                                                        + "inner join divida_tipo dt on dt.id_tipo = d.id_tipo\n"
                                                        + "where d.inscricao = " + Util.quotarStr(p.getInscricao())
                                                        + "\nand d.id_divida = " + p.getId_divida() + " and d.cancelado_divida = 0";

                                                ResultSet rs = cnn.createStatement().executeQuery(sql_divida);

                                                rs = cnn.createStatement().executeQuery(sql_divida);

                                                rs.next();

                                                txtPessoa.setText(rs.getString("nome"));
                                                txtAtualNProtocolo.setText(rs.getString("n_execucao"));
                                                txtAtualExerProtocolo.setText(rs.getString("exercicio_execucao"));
                                                // A debt item with no plan reads as 0 here, so the
                                                // box shows "0". That is the value verificaDivida
                                                // and eventoF3 treat as an open debt.
                                                txtParc.setText(rs.getInt("ID_PARCELAMENTO") + "");
                                                // Reads 0 when the item has no petition, since the
                                                // LEFT JOIN leaves the id as NULL.
                                                id_peticao = rs.getInt("id_peticao");
                                                inscricao2 = rs.getString("inscricao");
                                                // Stays null when there is no petition, which makes
                                                // preencherParcelas filter on IS NULL.
                                                execucao_protocolo = rs.getString("execucao_protocolo");
                                                nome = rs.getString("nome");
                                                id_parcelamento = rs.getInt("ID_PARCELAMENTO");
                                            } finally {
                                                cnn.close();
                                            }
                                        } catch (Exception ex) {
                                            Util.erro("Falha ao obter dados da dívida.", ex);
                                        }
                                    } else {
                                        id_pessoa = null;
                                    }
                                }
                            }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

                    // The registration is passed through Util.extrairStr before the search, with
                    // the argument 0.
                    dlg.buscar(Util.extrairStr(txtInscricao.getText()), 0);

                    // Uses whatever nome, execucao_protocolo and id_parcelamento hold once buscar
                    // returns, so the table reflects the callback's values only if it has already
                    // run.
                    preencherParcelas(inscricao, nome, execucao_protocolo, id_parcelamento);
                    // verificaDivida runs after the table is filled and decides from txtParc
                    // whether the exercise range is shown.
                    verificaDivida();
                } else if (rs.getInt(1) == 1) {
                    rs.getStatement().close();
                    String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, dp.execucao_protocolo, d.id_peticao  dp.n_execucao, dp.exercicio_execucao\n"
                            + "from divida d\n"
                            + "inner join pessoa p on p.id_pessoa = d.id_pessoa \n"
                            + "left join divida_peticao dp on dp.id_peticao = d.id_peticao\n"
                            + "where d.inscricao = " + Util.quotarStr(inscricao) + " and d.cancelado_divida = 0";

                    rs = c.createStatement().executeQuery(sql_divida);

                    if (rs.next()) {
                        txtPessoa.setText(rs.getString("nome"));
                        id_peticao = rs.getInt("id_peticao");
                        txtExercicioInicial.setText(Util.parseSqlInt(rs.getInt("id_exercicio")));
                        txtAtualNProtocolo.setText(rs.getString("n_execucao"));
                        txtAtualExerProtocolo.setText(rs.getString("exercicio_execucao"));
                        inscricao2 = rs.getString("inscricao");

                        rs.getStatement().close();
                    } else {
                        Util.mensagemInformacao("Inscrição não foi encontrada!");
                        limparCampos();
                    }
                } else {
                    // A count of 0 means no non-cancelled debt carries this registration; the form
                    // is left as it was.
                    Util.mensagemInformacao("Inscrição não foi encontrada!");
                }
                // Focus moves to the new protocol number after any lookup, whether or not a debt
                // was found.
                txtNewNProtocolo.requestFocus();
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter dados da dívida.", ex);
        }

    }

    /**
     * Only the exact text "0", which a lookup writes for an item with no plan, shows the range. An
     * empty box after limparCampos, or any real plan number, hides it.
     */
    public void verificaDivida() {
        if (txtParc.getText().equals("0")) {
            Util.mensagemInformacao("Divida em aberto selecione entre os intervalos dos exercicios");
            jPanelExercicio.setVisible(true);
        } else {
            jPanelExercicio.setVisible(false);
        }
    }

    /**
     * Errors while closing the transaction are only printed, so the panel is still removed and the
     * callback still runs. The panel must be inside a container when this is called, because
     * getParent() is used directly.
     */
    public void fechar() {
        try {
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Saves the new protocol number. Validation comes first, then the branch on txtParc: "0" runs
     * the open debt flow, which also needs the year range, and any other value runs the plan flow.
     * The form is cleared afterwards unless an error was reported.
     */
    @Override
    protected void eventoF3() {
        // Validation stops the save before any dialog opens or any row is written.
        if (!permitirSalvar()) {
            return;
        }
        // The field now holds a condition on P.NOME built from the quoted text of txtPessoa. Every
        // query in both generators appends it, so only that person's debts are processed.
        nome = " AND P.NOME LIKE " + Util.quotarStr(txtPessoa.getText());

        // Writes the built condition to standard output.
        System.out.println("Nome: " + nome);

        // Cleared here so that a failure in an earlier save cannot block this one.
        falhaGeracao = false;
        // "0" is the plan number a lookup writes for an item without a plan. That case also needs
        // the exercise range, which is checked before any writing starts.
        if (txtParc.getText().equals("0")) {
            if (!permitirSalvarExercicio()) {
                return;
            }

            // The success message below is shown only when the generation method reported no
            // error inside its own catch blocks.
            gerarPeticaoDividasAbertas();
            // Each generator creates progress at its start, so the dialog disposed here is the one
            // from the run that just ended, whether it succeeded or failed.
            progress.dispose();
        } else {
            gerarPeticaoDividasParceladas();
            progress.dispose();
        }
        // Every statement was committed as soon as it ran, so rows written before a failure stay
        // in the database. Only the steps after this point are skipped.
        if (falhaGeracao) {
            return;
        }
        // The ids written above are the highest plus one; the sequences that Gerar Petições e
        // Certidões draws its ids from are moved up to them, so its next ids are free.
        acesso.executarSQL("SELECT SETVAL('SQ_DIVIDA_PETICAO', (SELECT MAX(ID_PETICAO) FROM DIVIDA_PETICAO)), "
                + "SETVAL('SQ_DIVIDA_CERTIDAO', (SELECT MAX(ID_CERTIDAO) FROM DIVIDA_CERTIDAO)), "
                + "SETVAL('SQ_DIVIDA_CERTIDAO_ITEM', (SELECT MAX(ID_CERTIDAO_ITEM) FROM DIVIDA_CERTIDAO_ITEM))");
        // The form is cleared before the message is shown, so it is already empty when the user
        // sees the confirmation.
        limparCampos();
        Util.mensagemInformacao("Alteração efetuada com sucesso!");
    }

    /**
     * Works in three nested levels: people with open debts in the chosen range, then one petition
     * per qualifying group, then one certificate per debt and one certificate item per debt item.
     * Before each level it reads the table's current maximum id and counts up from it, inserting
     * and committing row by row on c.
     */
    public void gerarPeticaoDividasAbertas() {
        try {
            // The dialog is drawn immediately through paint(getGraphics()), so its text shows
            // before the blocking loop below starts.
            progress = new DlgProgresso(parente);
            progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Abertas. Aguarde...");
            progress.setMinProgress(0);
            progress.setVisible(true);
            progress.paint(progress.getGraphics());

            // os exercícios digitados entram na SQL apenas como números
            int exercicioInicial = Integer.parseInt(txtExercicioInicial.getText().trim());
            int exercicioFinal = Integer.parseInt(txtExercicioFinal.getText().trim());

            // Groups one person's debts that share the debt-level fields listed in GROUP BY, and
            // sums their items' totals. Only debts with status 3, execution status 1, no petition,
            // no plan, not cancelled and not parcelado are included. The exercise years typed as,
            // for example, 2018 to 2020 are applied as BETWEEN 2018 AND 2020.
            String sqlGeral = "SELECT P.NOME, D.id_pessoa, D.PARCELADO, '', D.obs, D.livro, D.pagina,  D.dt_divida, D.dt_prescricao, SUM(DI.vl_total) AS VL_TOTAL,"
                    + "D.cancelado_divida,  D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao "
                    + "  FROM divida D "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                    + " WHERE D.STATUS = 3 "
                    + " AND DI.ID_PETICAO IS NULL "
                    + " AND D.CANCELADO_DIVIDA = 0 "
                    + "AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL) "
                    + nome + ""
                    + " AND D.ID_EXERCICIO BETWEEN " + exercicioInicial
                    + " AND " + exercicioFinal
                    + " AND DI.ID_PARCELAMENTO IS NULL "
                    + " AND D.STATUS_EXECUCAO = 1 "
                    + " GROUP BY P.NOME, D.id_pessoa, D.PARCELADO, "
                    + " obs, livro, pagina, dt_divida, "
                    + "  D.dt_prescricao, D.cancelado_divida, D.dt_cancelamento, "
                    + " D.motivo_canc, "
                    + " D.dt_livro, "
                    + " DI.id_peticao ";

            EddyDataSource.Query geral = acesso.newQuery(sqlGeral);

            // The bar's maximum is the row count and it advances by one per row, so it fills once
            // every group has been handled.
            progress.setMaxProgress(geral.getRowCount());

            while (geral.next()) {
                progress.setProgress(progress.getProgress() + 1);

                id_pessoa = geral.getInt("ID_PESSOA");
                double total = geral.getDouble("VL_TOTAL");

                // For example, with the range 2018 to 2020, a total at or above vl gives "
                // D.ID_EXERCICIO BETWEEN 2018 AND 2020" and a lower total gives " D.ID_EXERCICIO
                // >= 2020". Since vl is 0, only a negative total takes the second form.
                if (total >= vl) {
                    exercicio = " D.ID_EXERCICIO BETWEEN " + exercicioInicial + " AND " + exercicioFinal;
                } else if (total < vl) {
                    exercicio = " D.ID_EXERCICIO >= " + exercicioFinal;
                }
                // The maximum is read again for each person because the previous person's inserts
                // have raised it. On an empty table MAX is NULL, getInt returns 0, and the first
                // new petition gets id 1.
                String countId_peticao = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";

                ResultSet max = c.createStatement().executeQuery(countId_peticao);

                max.next();

                id_peticao = max.getInt("PETICAO");

                // Re-runs the grouping for this one person alone. Each resulting row becomes its
                // own petition.
                String sqlDivida = "SELECT P.NOME, D.id_pessoa, '', obs, livro, pagina, dt_divida, "
                        + " D.dt_prescricao, SUM(DI.vl_total) AS VL_TOTAL, "
                        + " D.parcelado, D.cancelado_divida,  D.dt_cancelamento,"
                        + "  D.motivo_canc,  D.dt_livro, DI.id_peticao, "
                        + " DI.ID_PARCELAMENTO,"
                        + " EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO "
                        + "  FROM divida D"
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                        + " WHERE D.STATUS = 3"
                        + " AND DI.ID_PETICAO IS NULL "
                        + " AND D.CANCELADO_DIVIDA = 0 "
                        + "AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL) "
                        + nome + ""
                        + " AND " + exercicio
                        + " AND D.ID_PESSOA = " + id_pessoa
                        + " AND DI.ID_PARCELAMENTO IS NULL"
                        + " AND D.STATUS_EXECUCAO = 1 GROUP BY P.NOME,"
                        + " D.id_pessoa, D.obs, D.livro, D.pagina,"
                        + " D.dt_divida, "
                        + " D.dt_prescricao, D.parcelado, D.cancelado_divida, "
                        + "D.dt_cancelamento,"
                        + " D.motivo_canc,  D.dt_livro, "
                        + "DI.id_peticao, DI.ID_PARCELAMENTO ";

                try {
                    ResultSet rs = c.createStatement().executeQuery(sqlDivida);

                    while (rs.next()) {

                        double total2 = rs.getDouble("VL_TOTAL");

                        if (total2 >= vl) {

                            // For example, a maximum of 41 gives this petition id 42, and the next
                            // qualifying row gets 43.
                            id_peticao++;

                            // The typed date is stored both as dt_peticao and as dt_execucao. A
                            // plan id of 0 becomes the text null through string concatenation, so
                            // the column gets SQL NULL. execucao_protocolo joins number and year,
                            // so protocol 15 with year 2021 gives 15/2021.
                            String insertDividaPeticao = "INSERT INTO divida_peticao("
                                    + " id_peticao, dt_peticao, vl_total, divida_parcelada, n_execucao,  "
                                    + " dt_execucao, id_parcelamento, exercicio_execucao, execucao_protocolo, id_pessoa "
                                    + " )  VALUES ("
                                    + id_peticao + ","
                                    + Util.quotarStr(txtdataPeticao.getText()) + ","
                                    + rs.getDouble("VL_TOTAL") + ","
                                    + rs.getInt("PARCELADO") + ","
                                    + Util.quotarStr(txtNewNProtocolo.getText()) + ","
                                    + Util.quotarStr(txtdataPeticao.getText()) + ","
                                    + ((rs.getInt("ID_PARCELAMENTO") == 0) ? null : rs.getInt("ID_PARCELAMENTO")) + ","
                                    + Util.quotarStr(txtNewExerProtocolo.getText()) + ","
                                    + Util.quotarStr(txtNewNProtocolo.getText() + "/" + txtNewExerProtocolo.getText()) + ","
                                    + rs.getInt("ID_PESSOA") + ")";

                            // The commit makes the petition visible before the certificates refer
                            // to it. On failure, break leaves only this person's petition loop,
                            // and the loop over people goes on to the next row.
                            try {
                                java.sql.Statement qry = c.createStatement();
                                qry.executeUpdate(insertDividaPeticao);
                                c.commit();
                                qry.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.mensagemErro(e.toString());
                                falhaGeracao = true;
                                break;
                            }

                            // The certificate maximum is read again after each petition, so ids
                            // continue from rows committed for earlier people.
                            String sqlcountCertidao = "SELECT MAX(ID_CERTIDAO) AS CERTIDAO "
                                    + " FROM DIVIDA_CERTIDAO";

                            ResultSet max2 = c.createStatement().executeQuery(sqlcountCertidao);

                            max2.next();

                            id_certidao = max2.getInt("CERTIDAO");

                            // One row per debt of this person in the same exercise condition, with
                            // principal, correction, fine, interest and total summed over the
                            // debt's items.
                            String sqlDivida2 = "SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, "
                                    + "D.id_tipo, '', D.dt_divida, D.dt_prescricao, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, "
                                    + " SUM(DI.VL_CORRECAO)AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA,"
                                    + " SUM(DI.VL_JUROS)AS VL_JUROS, SUM(DI.VL_TOTAL) AS VL_TOTAL,"
                                    + "D.parcelado, D.cancelado_divida, D.dt_cancelamento,  "
                                    + "D.motivo_canc, D.qtd_parcelas, D.dt_livro, "
                                    + "D.inscricao, D.dt_correcao, DI.id_peticao, D.id_cadastro,  DI.ID_PARCELAMENTO "
                                    + " FROM divida D  "
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  "
                                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                                    + "WHERE D.STATUS = 3  AND DI.ID_PETICAO IS NULL  "
                                    + "AND D.CANCELADO_DIVIDA = 0 "
                                    + nome + "  AND " + exercicio
                                    + " AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL)  "
                                    + "AND D.ID_PESSOA = " + id_pessoa
                                    + " AND DI.ID_PARCELAMENTO IS NULL "
                                    + " AND D.STATUS_EXECUCAO = 1 GROUP BY P.NOME,"
                                    + "D.id_divida, D.id_pessoa, D.id_exercicio,"
                                    + " D.id_tipo, D.dt_divida, "
                                    + "D.dt_prescricao, D.vl_total, D.parcelado,"
                                    + " D.cancelado_divida, D.dt_cancelamento,"
                                    + "  D.motivo_canc, "
                                    + " D.qtd_parcelas, D.dt_livro,"
                                    + " D.inscricao, D.dt_correcao, "
                                    + "DI.id_peticao, D.id_cadastro, DI.ID_PARCELAMENTO ";

                            ResultSet rs2 = c.createStatement().executeQuery(sqlDivida2);

                            while (rs2.next()) {

                                // With a maximum of 100 the debts of this petition get
                                // certificates 101, 102 and so on.
                                id_certidao++;

                                String insertDividaCertidao = "INSERT INTO divida_certidao("
                                        + " id_certidao, id_divida, id_peticao, dt_certidao, "
                                        + "qtd_parcelas, vl_principal, vl_correcao, vl_multa, "
                                        + "vl_juros, id_parcelamento, vl_total, id_pessoa)"
                                        + "  VALUES ("
                                        + id_certidao + ","
                                        + rs2.getInt("ID_DIVIDA") + ","
                                        + id_peticao + ","
                                        + Util.quotarStr(txtdataPeticao.getText()) + ","
                                        + rs2.getInt("QTD_PARCELAS") + ","
                                        + rs2.getDouble("VL_PRINCIPAL") + ","
                                        + rs2.getDouble("VL_CORRECAO") + ","
                                        + rs2.getDouble("VL_MULTA") + ","
                                        + rs2.getDouble("VL_JUROS") + ","
                                        + rs2.getInt("ID_PARCELAMENTO") + ","
                                        + rs2.getDouble("VL_TOTAL") + ","
                                        + rs2.getInt("ID_PESSOA") + ")";

                                try {
                                    java.sql.Statement qry = c.createStatement();
                                    qry.executeUpdate(insertDividaCertidao);
                                    c.commit();
                                    qry.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Util.mensagemErro(e.toString());
                                    falhaGeracao = true;
                                    break;
                                }

                                // Links only items that still have no petition, so items already
                                // tied to another petition are left alone. A failure here returns
                                // from the whole method instead of breaking one loop.
                                String update = " UPDATE DIVIDA_ITEM SET ID_PETICAO = " + id_peticao
                                        + " WHERE ID_DIVIDA = " + rs2.getInt("ID_DIVIDA")
                                        + " AND ID_PESSOA = " + rs2.getInt("ID_PESSOA")
                                        + " AND ID_PETICAO IS NULL";

                                try {
                                    java.sql.Statement qry = c.createStatement();
                                    qry.executeUpdate(update);
                                    c.commit();
                                    qry.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Util.mensagemErro(e.toString());
                                    falhaGeracao = true;
                                    return;
                                }

                                // The item maximum is read per debt because the previous debt's
                                // items have just raised it.
                                String sqlcountCertidaoItem = "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM "
                                        + " FROM DIVIDA_CERTIDAO_ITEM";

                                ResultSet max3 = c.createStatement().executeQuery(sqlcountCertidaoItem);

                                max3.next();

                                id_certidao_item = max3.getInt("CERTIDAO_ITEM");

                                // Selects the items through DI.ID_PETICAO equal to the new
                                // petition id, so it finds rows only because the update above has
                                // already run and been committed on the same connection. Moving
                                // this query before that update would return nothing.
                                String sqlDivida3 = "SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo,  "
                                        + "'', DI.DT_VENCIMENTO, DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,  "
                                        + "DI.VL_TOTAL, D.parcelado, D.cancelado_divida, D.qtd_parcelas, D.inscricao, DI.id_peticao,  "
                                        + "D.id_cadastro, DI.ID_PARCELAMENTO "
                                        + " FROM divida D   "
                                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  "
                                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                                        + " WHERE D.STATUS = 3   AND D.CANCELADO_DIVIDA = 0 "
                                        + nome + "  AND " + exercicio
                                        + " AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL)  "
                                        + "AND DI.ID_PETICAO = " + id_peticao + " AND D.ID_PESSOA = " + id_pessoa + " and d.id_divida = " + rs2.getInt("ID_DIVIDA")
                                        + " AND DI.ID_PARCELAMENTO IS NULL "
                                        + " AND D.STATUS_EXECUCAO = 1 GROUP BY P.NOME, "
                                        + "D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo,"
                                        + " DI.DT_VENCIMENTO,  DI.PARCELA, "
                                        + "DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA"
                                        + ", DI.VL_JUROS,DI.VL_TOTAL, D.parcelado,"
                                        + " D.cancelado_divida, D.qtd_parcelas,"
                                        + " D.inscricao, DI.id_peticao, D.id_cadastro, "
                                        + "DI.ID_PARCELAMENTO";

                                try {
                                    ResultSet rs3 = c.createStatement().executeQuery(sqlDivida3);
                                    while (rs3.next()) {

                                        // Each item row gets the next id, and is linked both to
                                        // the certificate just written and to the petition.
                                        id_certidao_item++;

                                        String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item("
                                                + " id_certidao, parcela, dt_vencimento, vl_principal, "
                                                + "vl_correcao, vl_multa, vl_juros,  id_peticao, "
                                                + "id_certidao_item)  VALUES (" + id_certidao
                                                + "," + rs3.getInt("PARCELA") + ","
                                                + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) + ","
                                                + rs3.getDouble("VL_PRINCIPAL") + ","
                                                + rs3.getDouble("VL_CORRECAO") + ","
                                                + rs3.getDouble("VL_MULTA") + ","
                                                + rs3.getDouble("VL_JUROS") + ","
                                                + id_peticao + ","
                                                + id_certidao_item + ")";

                                        // break leaves only this debt's item loop. The loop over
                                        // debts then carries on with falhaGeracao already set.
                                        try {
                                            java.sql.Statement qry = c.createStatement();
                                            qry.executeUpdate(insertDividaCertidaoItem);
                                            c.commit();
                                            qry.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Util.mensagemErro(e.toString());
                                            falhaGeracao = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    Util.mensagemErro(e.toString());
                                    falhaGeracao = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.mensagemErro(e.toString());
                    falhaGeracao = true;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
            falhaGeracao = true;
        }
    }

    /**
     * Handles the plan whose number is shown in txtParc. For each person and plan it finds the
     * first debt still without a petition, sums the open installments corrected to today, and then
     * writes one petition, one certificate and one item per open installment. Before each insert
     * it checks whether a matching row already exists, so repeated passes over the same plan do
     * not write duplicates.
     */
    public void gerarPeticaoDividasParceladas() {
        // The dialog is drawn immediately through paint(getGraphics()), so its text shows before
        // the blocking queries start.
        progress = new DlgProgresso(parente);
        progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Parceladas. Aguarde...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());

        DlgProgresso dlg = new DlgProgresso(parente);
        dlg.getLabel().setText("Gerando relatório Dívidas Parceladas...");

        try {
            // The totals are declared outside the loop and reset at the end of each plan, so they
            // accumulate over one plan's certificate only.
            double tot_geral = 0;
            double total = 0;
            double corrrecao = 0;
            double multa = 0;
            double juros = 0;
            double principal = 0;
            int qtd_parcela = 0;
            // Id of the last plan handled. It starts at 0, so the first row with a real plan id is
            // always processed.
            int controle = 0;

            // Lists the installments of the plan in txtParc that are unpaid, not cancelled and not
            // zero, for the person named in nome and for items with no petition yet. Ordering by
            // plan keeps the rows of the same plan next to each other.
            String sqlParcelamentoGeral = "SELECT DISTINCT DPI.id_parcelamento, DPI.id_pessoa, DPI.vl_principal, DPI.vl_correcao,  "
                    + "DPI.vl_multa, DPI.vl_juros, DPI.vl_guia,  DPI.vl_honorario, DPI.vl_judiciaria, "
                    + "DPI.vl_desconto, DPI.vl_acrescimo,  DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, "
                    + "DPI.vl_total,  DPI.dt_pagamento, DPI.dt_baixa,  DPI.cancelado_pagamento, DPI.dt_cancelamento,  "
                    + "DPI.motivo_cancelamento, DPI.tp_arrecadacao, DPI.vl_pago,  DPI.id_banco, DPI.lote, "
                    + "DPI.id_situacao_parcela_baixada,  DPI.item_baixa, DPI.id_tipo_baixa, DI.ID_PETICAO "
                    + " FROM DIVIDA_ITEM DI "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                    + " left JOIN DIVIDA_PETICAO DPE ON DPE.ID_PESSOA = DI.ID_PESSOA "
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA"
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA  "
                    + " WHERE DPI.dt_pagamento is null "
                    + " AND DPI.CANCELADO_PAGAMENTO = 0  "
                    + " AND DP.STATUS_EXECUCAO = 1 "
                    + " AND DPI.VL_TOTAL <> 0 "
                    + nome + " AND DI.ID_PETICAO IS NULL "
                    + " AND DPI.ID_PARCELAMENTO = " + txtParc.getText()
                    + " order by DPI.id_parcelamento";

            EddyDataSource.Query sqltotal = acesso.newQuery(sqlParcelamentoGeral);

            // The bar counts the installment rows, not the plans, so it advances once per row even
            // when the row is skipped below.
            progress.setMaxProgress(sqltotal.getRowCount());

            while (sqltotal.next()) {

                progress.setProgress(progress.getProgress() + 1);

                id_pessoa = sqltotal.getInt("ID_PESSOA");
                id_parcelamento = sqltotal.getInt("ID_PARCELAMENTO");

                // Rows of plan 7 that follow each other, such as 7, 7, 7, lead to one pass only,
                // on the first row; the rest just move the bar.
                if (id_parcelamento != controle) {
                    controle = id_parcelamento;

                    String sqlParcelamento = " SELECT id_parcelamento, id_parcelamento_item, vl_principal, vl_correcao,  "
                            + "vl_multa, vl_juros, vl_guia, vl_honorario, vl_judiciaria, vl_desconto, "
                            + "vl_acrescimo,  vl_juros_baixa, vl_multa_baixa, vl_desconto_baixa, vl_total, "
                            + "dt_pagamento, dt_baixa,  cancelado_pagamento, dt_cancelamento, "
                            + "motivo_cancelamento, tp_arrecadacao, vl_pago,  id_banco, lote, "
                            + "nosso_numero, id_pessoa, id_situacao_parcela_baixada,  "
                            + "item_baixa, id_tipo_baixa  FROM DIVIDA_PARCELAMENTO_ITEM  where dt_pagamento is null "
                            + " AND ID_PARCELAMENTO = " + id_parcelamento + " AND ID_PESSOA = " + id_pessoa;

                    ResultSet parcel = c.createStatement().executeQuery(sqlParcelamento);

                    while (parcel.next()) {

                        String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + parcel.getString("ID_PARCELAMENTO_ITEM");

                        double[] ds = new double[4];

                    }

                    // ORDER BY D.ID_DIVIDA with a single next() picks the lowest-numbered debt of
                    // this person's plan that still has no petition. The certificate is later
                    // written for that debt.
                    String verifPeticaoDivida = " SELECT DISTINCT DPI.id_parcelamento,"
                            + " DI.ID_PETICAO, D.ID_DIVIDA, DPI.id_pessoa  "
                            + "FROM DIVIDA_ITEM DI  "
                            + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  "
                            + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                            + " WHERE dt_pagamento is null  "
                            + "AND DPI.ID_PESSOA = " + id_pessoa
                            + " AND DPI.ID_PARCELAMENTO = " + id_parcelamento
                            + " AND DI.ID_PETICAO IS NULL "
                            + " ORDER BY D.ID_DIVIDA";

                    ResultSet rsPeti = c.createStatement().executeQuery(verifPeticaoDivida);

                    // When every debt of the plan already has a petition, nothing is written for
                    // this plan.
                    if (rsPeti.next()) {
                        id_divida = rsPeti.getInt("ID_DIVIDA");
                        // The query keeps only rows with DI.ID_PETICAO IS NULL, so getInt returns
                        // 0 here, and the branch below runs whenever a row was found.
                        peticao = rsPeti.getInt("ID_PETICAO");

                        if (peticao == 0) {
                            tot_geral = 0;
                            // Lists the person's unpaid installments of this plan. DISTINCT
                            // removes the repeats that the join with several items would cause.
                            String sqlParcelamento2 = " SELECT distinct DP.id_parcelamento,  "
                                    + "DPI.id_parcelamento_item, DPI.vl_principal, DPI.vl_correcao, "
                                    + " DPI.vl_multa,  DPI.vl_juros, DPI.vl_guia, DPI.vl_honorario, "
                                    + "DPI.vl_judiciaria, DPI.vl_desconto,  DPI.vl_acrescimo, "
                                    + " DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, "
                                    + " DPI.vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, "
                                    + "DPI.dt_cancelamento,  motivo_cancelamento, tp_arrecadacao, "
                                    + "DPI.vl_pago,  DPI.id_banco, DPI.lote, nosso_numero, "
                                    + "DPI.id_pessoa, DPI.id_situacao_parcela_baixada,  DPI.item_baixa, "
                                    + "DPI.id_tipo_baixa"
                                    + "  FROM DIVIDA_ITEM DI  "
                                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  "
                                    + "  INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  "
                                    + "where dt_pagamento is null  AND DPI.ID_PESSOA = " + id_pessoa
                                    + " AND DP.ID_PARCELAMENTO = " + id_parcelamento;

                            ResultSet parcel2 = c.createStatement().executeQuery(sqlParcelamento2);

                            while (parcel2.next()) {

                                String sql_where2 = "and DI.ID_PARCELAMENTO_ITEM = " + parcel2.getString("ID_PARCELAMENTO_ITEM");

                                // Each call gets a new connection from acesso together with a
                                // filter on one installment. Index 3 of the result is the
                                // corrected total; for example, 105.00 and 107.00 make tot_geral
                                // 212.00.
                                double[] ds = pelvimex.calculo.Calculo.calcularParcelamento(acesso.novaConexao(), sql_where2);
                                tot_geral += ds[3];
                            }

                            // tot_geral sums the open parcelas' totals corrected to today; with vl
                            // at 0 this test always passes. It is the petition's vl_total.
                            if (tot_geral >= vl) {

                                // The maximum petition id is read once per plan. The loop below
                                // either reuses the petition with that id or creates the next one.
                                String countId_peticao2 = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";

                                ResultSet max2 = c.createStatement().executeQuery(countId_peticao2);

                                max2.next();

                                id_peticao = max2.getInt("PETICAO");

                                // The open installments grouped by their values. Each row drives
                                // one pass of the checks and inserts below, and after the first
                                // pass those checks mostly find existing rows.
                                String sqlDivida2 = " SELECT id_parcelamento,  vl_principal, vl_correcao,  "
                                        + "vl_multa, vl_juros,  vl_guia,  "
                                        + "vl_total, dt_pagamento, dt_baixa,  "
                                        + "cancelado_pagamento, dt_cancelamento,  motivo_cancelamento,  "
                                        + "vl_pago,  id_banco, lote, nosso_numero, id_pessoa,  "
                                        + "id_situacao_parcela_baixada,  item_baixa, id_tipo_baixa,"
                                        + " EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO  FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                        + " where dt_pagamento is null  "
                                        + " AND ID_PARCELAMENTO = " + id_parcelamento + " AND ID_PESSOA = " + id_pessoa
                                        + " group by id_parcelamento,  vl_principal, vl_correcao,  vl_multa, vl_juros, "
                                        + "vl_guia,   vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, dt_cancelamento,  "
                                        + "motivo_cancelamento,  vl_pago,  id_banco, lote, nosso_numero, id_pessoa,  "
                                        + "id_situacao_parcela_baixada,  item_baixa, id_tipo_baixa ";

                                ResultSet rs = c.createStatement().executeQuery(sqlDivida2);

                                while (rs.next()) {

                                    // On the first pass this tests whether the current maximum
                                    // petition already belongs to this person and plan. If it
                                    // does, the petition is reused. If not, one is inserted with
                                    // the next id, say 42, and later passes find 42 and write no
                                    // second petition.
                                    String sqlpeticao = "SELECT * FROM DIVIDA_PETICAO WHERE ID_PETICAO = " + id_peticao + " AND ID_PESSOA = " + id_pessoa
                                            + " AND ID_PARCELAMENTO = " + id_parcelamento;

                                    ResultSet sqlpet = c.createStatement().executeQuery(sqlpeticao);

                                    if (!sqlpet.next()) {
                                        id_peticao++;

                                        // Stores the corrected sum tot_geral as the petition's
                                        // total and 1 as divida_parcelada, plus the new process
                                        // number. Protocol text and dates are built the same way
                                        // as in the open-debt generator.
                                        String insertDividaPeticao = "INSERT INTO divida_peticao("
                                                + " id_peticao, n_processo, dt_peticao, vl_total, divida_parcelada, n_execucao, "
                                                + "dt_execucao, id_parcelamento, exercicio_execucao, execucao_protocolo, id_pessoa "
                                                + " )  VALUES ("
                                                + id_peticao + ","
                                                + Util.quotarStr(txtNewNProcesso.getText()) + ","
                                                + Util.quotarStr(txtdataPeticao.getText()) + ","
                                                + tot_geral + ","
                                                + 1 + ","
                                                + Util.quotarStr(txtNewNProtocolo.getText()) + ","
                                                + Util.quotarStr(txtdataPeticao.getText()) + ","
                                                + ((rs.getInt("ID_PARCELAMENTO") == 0) ? null : rs.getInt("ID_PARCELAMENTO")) + ","
                                                + Util.quotarStr(txtNewExerProtocolo.getText()) + ","
                                                + Util.quotarStr(txtNewNProtocolo.getText() + "/" + txtNewExerProtocolo.getText()) + ","
                                                + rs.getInt("ID_PESSOA") + ")";

                                        // On failure, break ends the loop over this plan's
                                        // installment rows.
                                        try {
                                            java.sql.Statement qry = c.createStatement();
                                            qry.executeUpdate(insertDividaPeticao);
                                            c.commit();
                                            qry.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Util.mensagemErro(e.toString());
                                            falhaGeracao = true;
                                            break;
                                        }
                                    }

                                    // Read on every pass, so on later passes id_certidao is the
                                    // latest certificate id in the table, and the items below are
                                    // linked to that id.
                                    String sqlcountCertidao = "SELECT MAX(ID_CERTIDAO) AS CERTIDAO "
                                            + " FROM DIVIDA_CERTIDAO";

                                    ResultSet max_2 = c.createStatement().executeQuery(sqlcountCertidao);

                                    max_2.next();

                                    id_certidao = max_2.getInt("CERTIDAO");

                                    // Only a petition with no certificate gets one, so each
                                    // petition ends up with one certificate, written for the debt
                                    // chosen above.
                                    String sqlCertidao2 = "SELECT * FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = " + id_peticao;
                                    ResultSet sqlcert = c.createStatement().executeQuery(sqlCertidao2);
                                    if (!sqlcert.next()) {
                                        // Counts the distinct unpaid installments of this plan
                                        // that belong to the chosen debt. The count is stored as
                                        // the certificate's qtd_parcelas.
                                        String parcelas = " SELECT COUNT(*) AS PARCELAS FROM ("
                                                + "  SELECT DISTINCT DPI.id_parcelamento,dpi.id_parcelamento_item"
                                                + "  FROM DIVIDA_ITEM DI "
                                                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  "
                                                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                                + " where dt_pagamento is null  "
                                                + " AND DPI.ID_PESSOA = " + id_pessoa
                                                + " AND DPI.ID_PARCELAMENTO = " + id_parcelamento
                                                + " AND D.ID_DIVIDA = " + id_divida
                                                + ") A";

                                        ResultSet rsparcelas = c.createStatement().executeQuery(parcelas);

                                        rsparcelas.next();

                                        int Qtd_parcelas = rsparcelas.getInt("PARCELAS");

                                        String sqlCertidao = " SELECT DISTINCT DPI.id_parcelamento,dpi.id_parcelamento_item, D.ID_DIVIDA, DI.ID_PETICAO, "
                                                + " dp.qtd_parcelas, DPI.vl_principal, DPI.vl_correcao,"
                                                + "  DPI.vl_multa, DPI.vl_juros,"
                                                + "  DPI.vl_guia, DPI.vl_honorario, DPI.vl_judiciaria, "
                                                + "DPI.vl_desconto, DPI.vl_acrescimo, "
                                                + "  DPI.vl_juros_baixa, DPI.vl_multa_baixa, "
                                                + "DPI.vl_desconto_baixa, "
                                                + "DPI.vl_total,  DPI.dt_pagamento, DPI.dt_baixa, "
                                                + " DPI.cancelado_pagamento, DPI.dt_cancelamento, "
                                                + " DPI.motivo_cancelamento, DPI.tp_arrecadacao, "
                                                + "DPI.vl_pago,  DPI.id_banco, DPI.lote,  DPI.nosso_numero, "
                                                + "DPI.id_pessoa, DPI.id_situacao_parcela_baixada, "
                                                + " DPI.item_baixa,  DPI.id_tipo_baixa  "
                                                + " FROM DIVIDA_ITEM DI   "
                                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  "
                                                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  "
                                                + "where dt_pagamento is null   AND DPI.ID_PESSOA = " + id_pessoa
                                                + " AND DPI.ID_PARCELAMENTO = " + id_parcelamento
                                                + " AND D.ID_DIVIDA = " + id_divida;

                                        ResultSet rs2 = c.createStatement().executeQuery(sqlCertidao);

                                        // vl_principal is read from the installment's VL_TOTAL;
                                        // correction, fine, interest and total are its values
                                        // corrected to today.
                                        while (rs2.next()) {

                                            String certidao = "and DI.ID_PARCELAMENTO_ITEM = " + rs2.getString("ID_PARCELAMENTO_ITEM");

                                            double[] vl_corrigido = pelvimex.calculo.Calculo.calcularParcelamento(acesso.novaConexao(), certidao);
                                            double vl_correcao = vl_corrigido[0];
                                            double vl_multa = vl_corrigido[1];
                                            double vl_juros = vl_corrigido[2];
                                            double vl_total = vl_corrigido[3];

                                            double vl_principal = rs2.getDouble("VL_TOTAL");
                                            qtd_parcela = rs2.getInt("QTD_PARCELAS");
                                            // For example, two installments with VL_TOTAL 100.00
                                            // each and corrected totals 105.00 and 107.00 give
                                            // principal 200.00 and total 212.00 in the
                                            // certificate.
                                            principal += vl_principal;
                                            corrrecao += vl_correcao;
                                            multa += vl_multa;
                                            juros += vl_juros;
                                            total += vl_total;
                                        }

                                        // The id follows the maximum read above, so with 100 in
                                        // the table this certificate gets 101.
                                        id_certidao++;

                                        String insertDividaCertidao = "INSERT INTO divida_certidao("
                                                + " id_certidao, id_divida, id_peticao, dt_certidao, "
                                                + "qtd_parcelas, vl_principal, vl_correcao, vl_multa, "
                                                + "vl_juros, id_parcelamento, vl_total, id_pessoa)"
                                                + "  VALUES ("
                                                + id_certidao + ","
                                                + id_divida + ","
                                                + id_peticao + ","
                                                + Util.quotarStr(txtdataPeticao.getText()) + ","
                                                + Qtd_parcelas + ","
                                                + principal + ","
                                                + corrrecao + ","
                                                + multa + ","
                                                + juros + ","
                                                + id_parcelamento + ","
                                                + total + ","
                                                + id_pessoa + ")";

                                        // On failure, break ends the loop over this plan's
                                        // installment rows.
                                        try {
                                            java.sql.Statement qry = c.createStatement();
                                            qry.executeUpdate(insertDividaCertidao);
                                            c.commit();
                                            qry.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Util.mensagemErro(e.toString());
                                            falhaGeracao = true;
                                            break;
                                        }
                                    }

                                    // Links every item of this person's plan, across all of its
                                    // debts, to the petition. Because of the IS NULL condition,
                                    // passes after the first change nothing.
                                    String update = " UPDATE DIVIDA_ITEM SET ID_PETICAO = " + id_peticao
                                            + " WHERE ID_PARCELAMENTO = " + id_parcelamento
                                            + " AND ID_PESSOA = " + id_pessoa
                                            + " AND ID_PETICAO IS NULL";

                                    try {
                                        java.sql.Statement qry = c.createStatement();
                                        qry.executeUpdate(update);
                                        c.commit();
                                        qry.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Util.mensagemErro(e.toString());
                                        falhaGeracao = true;
                                        return;
                                    }

                                    // Item ids continue from the table maximum read again on each
                                    // pass.
                                    String sqlcountCertidaoItem = "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM "
                                            + " FROM DIVIDA_CERTIDAO_ITEM";

                                    ResultSet max3 = c.createStatement().executeQuery(sqlcountCertidaoItem);

                                    max3.next();

                                    id_certidao_item = max3.getInt("CERTIDAO_ITEM");
                                    // The plan's unpaid installments for the chosen debt, each
                                    // carrying its parcel number and due date.
                                    String sqlDivida3 = "SELECT DISTINCT DPI.id_parcelamento, dpi.dt_vencimento, D.ID_DIVIDA, DI.ID_PETICAO, DPI.PARCELA, "
                                            + " id_parcelamento_item, DPI.vl_principal, DPI.vl_correcao, "
                                            + " DPI.vl_multa, DPI.vl_juros, DPI.vl_guia, DPI.vl_honorario, "
                                            + "DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo, "
                                            + " DPI.vl_juros_baixa, "
                                            + " DPI.vl_multa_baixa, DPI.vl_desconto_baixa, "
                                            + "DPI.vl_total, DPI.dt_pagamento, DPI.dt_baixa,  "
                                            + " DPI.cancelado_pagamento, DPI.dt_cancelamento, "
                                            + "DPI.motivo_cancelamento, DPI.tp_arrecadacao,"
                                            + "  DPI.vl_pago,  DPI.id_banco, DPI.lote, DPI.nosso_numero,"
                                            + " DPI.id_pessoa, DPI.id_situacao_parcela_baixada, "
                                            + "DPI.item_baixa, DPI.id_tipo_baixa  "
                                            + " FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                            + " where dt_pagamento is null   AND DPI.ID_PESSOA = " + id_pessoa
                                            + " AND DPI.ID_PARCELAMENTO =  " + id_parcelamento
                                            + " AND D.ID_DIVIDA = " + id_divida;

                                    try {
                                        ResultSet rs3 = c.createStatement().executeQuery(sqlDivida3);
                                        while (rs3.next()) {

                                            // An item counts as already written when the same
                                            // petition, due date and parcel number exist, so later
                                            // passes over the plan skip it.
                                            String sqlCertidaoItem2 = "SELECT * FROM DIVIDA_CERTIDAO_ITEM WHERE ID_PETICAO = " + id_peticao
                                                    + " AND DT_VENCIMENTO = " + Util.quotarStr(rs3.getDate("DT_VENCIMENTO"))
                                                    + " AND PARCELA = " + rs3.getInt("PARCELA");
                                            ResultSet sqlcertItem = c.createStatement().executeQuery(sqlCertidaoItem2);

                                            if (!sqlcertItem.next()) {
                                                String sql_cerItem = "and DI.ID_PARCELAMENTO_ITEM = " + rs3.getString("ID_PARCELAMENTO_ITEM");

                                                double[] vl_corrigido = pelvimex.calculo.Calculo.calcularParcelamento(acesso.novaConexao(), sql_cerItem);
                                                double vl_correcao = vl_corrigido[0];
                                                double vl_multa = vl_corrigido[1];
                                                double vl_juros = vl_corrigido[2];
                                                double vl_total = vl_corrigido[3];

                                                // The installment's VL_TOTAL is stored as
                                                // vl_principal of the item, with its correction, fine
                                                // and interest to today.
                                                double vl_parcela = rs3.getDouble("VL_TOTAL");

                                                // With an item maximum of 500, the installments
                                                // written on this pass get 501, 502 and so on.
                                                id_certidao_item++;

                                                String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item("
                                                        + " id_certidao, parcela, dt_vencimento, vl_principal, "
                                                        + "vl_correcao, vl_multa, vl_juros,  id_peticao, "
                                                        + "id_certidao_item)  VALUES (" + id_certidao
                                                        + "," + rs3.getInt("PARCELA") + ","
                                                        + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) + ","
                                                        + vl_parcela + ","
                                                        + vl_correcao + ","
                                                        + vl_multa + ","
                                                        + vl_juros + ","
                                                        + id_peticao + ","
                                                        + id_certidao_item + ")";

                                                // break leaves only this installment loop; the pass
                                                // over the plan's rows goes on.
                                                try {
                                                    java.sql.Statement qry = c.createStatement();
                                                    qry.executeUpdate(insertDividaCertidaoItem);
                                                    c.commit();
                                                    qry.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Util.mensagemErro(e.toString());
                                                    falhaGeracao = true;
                                                    break;
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        Util.mensagemErro(e.toString());
                                        falhaGeracao = true;
                                        break;
                                    }
                                }
                            }

                        }
                        // These resets run once per plan that had a debt without a petition, so
                        // the next plan starts its sums from zero.
                        corrrecao = 0;
                        multa = 0;
                        juros = 0;
                        total = 0;
                        tot_geral = 0;
                        principal = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Erro: " + e);
            falhaGeracao = true;
            return;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblParcelas = new javax.swing.JTable();
        jLabel26 = new javax.swing.JLabel();
        txtPessoa = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        txtInscricao = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel18 = new javax.swing.JLabel();
        lblBuscar = new componente.EddyLinkLabel();
        txtNewNProtocolo = new javax.swing.JTextField();
        txtNewExerProtocolo = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        txtAtualNProtocolo = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        txtAtualExerProtocolo = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtParc = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        txtdataPeticao = new componente.EddyFormattedTextField();
        jPanelExercicio = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        txtExercicioInicial = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        txtExercicioFinal = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        txtNewNProcesso = new javax.swing.JTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnAlterarMarcar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnAlterarMarcar1 = new javax.swing.JButton();

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Dados da Dívida. Busque pela inscrição:");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(604, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 17));
        jLabel13.setText(" / ");

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        // The model installed here is the one the constructor casts to EddyTableModel and fills
        // through iniciarTabela.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPessoa.setForeground(new java.awt.Color(255, 0, 0));
        txtPessoa.setName("");
        txtPessoa.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        txtPessoa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Inscrição:");

        txtInscricao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtInscricao.setName("");
        // Leaving the registration field starts buscarDivida with its text.
        txtInscricao.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtInscricaoFocusLost(evt);
            }
        });
        txtInscricao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel18.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel18.setText("Novo Nº Execução Protocolo:");

        // The icon is loaded from the classpath under /img, so the image must be packaged there
        // for the panel to build.
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // Clicking the F9 link runs eventoF9, which uses the text in txtPessoa.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel19.setText("Atual Nº Execução Protocolo:");

        // This field, the protocol year and txtParc are read-only; only the lookup callback fills
        // them, and the save branch reads txtParc.
        txtAtualNProtocolo.setEditable(false);

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 17));
        jLabel14.setText(" / ");

        txtAtualExerProtocolo.setEditable(false);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Nº Parc.");

        txtParc.setEditable(false);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Data Petição:");

        // This starting text is the exact empty-date value that permitirSalvar compares against.
        txtdataPeticao.setText("  /  /    ");
        // The mask accepts dates typed as day, month and year, for example 05/03/2021. The text is
        // stored as typed in the date columns of the new rows.
        txtdataPeticao.setMask("##/##/####");
        txtdataPeticao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtdataPeticaoKeyPressed(evt);
            }
        });

        jLabel1.setText("Executar entre os Exercicios");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Exercício inicial:");

        txtExercicioInicial.setName("id_exercicio");
        txtExercicioInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExercicioInicialKeyPressed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("Exercicio Final:");

        org.jdesktop.layout.GroupLayout jPanelExercicioLayout = new org.jdesktop.layout.GroupLayout(jPanelExercicio);
        jPanelExercicio.setLayout(jPanelExercicioLayout);
        jPanelExercicioLayout.setHorizontalGroup(
            jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelExercicioLayout.createSequentialGroup()
                .add(jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel1)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanelExercicioLayout.createSequentialGroup()
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel16)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(62, Short.MAX_VALUE))
        );
        jPanelExercicioLayout.setVerticalGroup(
            jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelExercicioLayout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(jLabel16)
                    .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel20.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel20.setText("Novo Nº Processo:");

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The exercise panel sits between the date row and the table, so hiding or showing it in
        // verificaDivida changes the vertical space left for the table.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel15)
                    .add(jLabel26))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(462, 462, 462))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(txtPessoa)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(32, 32, 32))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jLabel20)
                    .add(jLabel19)
                    .add(jLabel18))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(txtdataPeticao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtNewNProcesso)
                    .add(txtNewNProtocolo)
                    .add(txtAtualNProtocolo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel14)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtAtualExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel13)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtNewExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .add(12, 12, 12)
                .add(txtParc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(81, 81, 81))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(335, Short.MAX_VALUE))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 805, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPessoa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26))
                .add(18, 18, 18)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(7, 7, 7)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtAtualNProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtAtualExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(txtParc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel18)
                    .add(txtNewNProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNewExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtNewNProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtdataPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanelExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        btnAlterarMarcar.setBackground(new java.awt.Color(250, 250, 250));
        btnAlterarMarcar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnAlterarMarcar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnAlterarMarcar.setText("Marcar Nº Protocolo - F3");
        // The save button runs eventoF3 directly, which validates and starts the generation.
        btnAlterarMarcar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarMarcarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/door_out.png"))); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        // Runs eventoF5, which closes the panel through fechar.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnAlterarMarcar1.setBackground(new java.awt.Color(250, 250, 250));
        btnAlterarMarcar1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnAlterarMarcar1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        btnAlterarMarcar1.setText("Limpar - F6");
        // btnAlterarMarcar1 runs eventoF6, which clears the form through limparCampos.
        btnAlterarMarcar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarMarcar1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(361, Short.MAX_VALUE)
                .add(btnAlterarMarcar)
                .add(18, 18, 18)
                .add(btnAlterarMarcar1)
                .add(18, 18, 18)
                .add(btnCancelar)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnAlterarMarcar)
                    .add(btnAlterarMarcar1)
                    .add(btnCancelar))
                .addContainerGap())
        );

        // The button bar takes the bottom edge, the form with the table fills the centre, and the
        // title strip is at the top.
        add(pnlBaixo, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    }//GEN-LAST:event_formFocusGained

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Same path as the close action of eventoF5: the transaction is closed, the panel is
        // removed and the callback runs.
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtPessoaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtPessoaFocusLost

    }//GEN-LAST:event_txtPessoaFocusLost

    private void txtPessoaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPessoaKeyPressed
        if (evt.getKeyChar() == '\n') {

        }
    }//GEN-LAST:event_txtPessoaKeyPressed

    private void btnAlterarMarcarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAlterarMarcarActionPerformed
        // Starts the save exactly as eventoF3 does, including its validation.
        eventoF3();
    }//GEN-LAST:event_btnAlterarMarcarActionPerformed

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        // Opens the person search, or searches directly with the typed name.
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtExercicioInicialKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExercicioInicialKeyPressed
        if (evt.getKeyChar() == '\n') {

        }
    }//GEN-LAST:event_txtExercicioInicialKeyPressed

    private void txtInscricaoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtInscricaoKeyPressed
        if (evt.getKeyChar() == '\n') {
            // Moving focus to the date field makes the registration field lose focus, which
            // triggers the lookup through txtInscricaoFocusLost.
            txtdataPeticao.requestFocus();
        }
    }//GEN-LAST:event_txtInscricaoKeyPressed

    private void txtInscricaoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtInscricaoFocusLost
        try {
            // buscarDivida reports its own database errors; exceptions thrown outside its try,
            // such as those from the count query's building, end here without a message.
            buscarDivida(new String(txtInscricao.getText()));
        } catch (Exception ex) {
        }

    }//GEN-LAST:event_txtInscricaoFocusLost

    private void btnAlterarMarcar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAlterarMarcar1ActionPerformed
        // Runs eventoF6, clearing every field and the table.
        eventoF6();
    }//GEN-LAST:event_btnAlterarMarcar1ActionPerformed

    private void txtdataPeticaoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtdataPeticaoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {

        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {

        }
    }//GEN-LAST:event_txtdataPeticaoKeyPressed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAlterarMarcar;
    private javax.swing.JButton btnAlterarMarcar1;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanelExercicio;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    /**
     * The F9 link is public, so code outside the class can reach it.
     */
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTable tblParcelas;
    private javax.swing.JTextField txtAtualExerProtocolo;
    private javax.swing.JTextField txtAtualNProtocolo;
    private javax.swing.JTextField txtExercicioFinal;
    private javax.swing.JTextField txtExercicioInicial;
    private javax.swing.JTextField txtInscricao;
    private javax.swing.JTextField txtNewExerProtocolo;
    private javax.swing.JTextField txtNewNProcesso;
    private javax.swing.JTextField txtNewNProtocolo;
    private javax.swing.JTextField txtParc;
    private javax.swing.JTextField txtPessoa;
    /**
     * Masked date field whose raw text is both checked by permitirSalvar and written into the new
     * rows.
     */
    private componente.EddyFormattedTextField txtdataPeticao;
    // End of variables declaration//GEN-END:variables

    public void setCallback(Callback callback) {
        // Replaces the callback that fechar runs after removing the panel; null means fechar runs
        // none.
        this.callback = callback;
    }
}
