/*
 * Edits one DIVIDA row and its DIVIDA_ITEM rows in a Swing form built on ModeloCadastro. The
 * constructor builds the widgets, sets up the items table and loads the debt types. It then
 * registers the table, key and internal columns with the base class, and on alter it also reads
 * the debtor's name and the stored items. Items live in mdlItens, with a parallel list idsItens
 * holding their ids at the same indexes; removed stored items wait in idsRemovidos until the next
 * save. salvarRegistro validates the form, derives the total and the number of parcelas from the
 * rows and writes the DIVIDA row. It then has salvarItens delete, insert and update items, and
 * commits or rolls back all of it as one transaction. F3, F4, F5, F8 and F9 map to save-and-new,
 * save-and-close, cancel, hand-off to negotiation, and taxpayer search.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Form of a debt (DIVIDA), opened by the Dívida listing for insert and alter: the taxpayer, the
 * tipo de dívida and exercício, the registration data, and the debt's items (DIVIDA_ITEM: parcela,
 * vencimento, valor principal). Saving writes the DIVIDA row and its items, with the total and the
 * number of parcelas, in the form's transaction.
 */
public class DividaCad extends ModeloCadastro {

    /**
     * Hands the debt's taxpayer on to the caller (to negotiate it): the inscrição with indice 1,
     * as ConsultaDivida.CallbackConsulta does.
     */
    public interface CallbackConsulta {

        /**
         * Called by eventoF8 after the form has closed, with the trimmed, non-blank inscrição and
         * indice 1.
         */
        public void acao(String valor, int indice);
    }

    /**
     * Optional listener that fechar runs after the base class closes the form; set through
     * setCallback.
     */
    private Callback callback;
    /**
     * When null, the F8 label is hidden and eventoF8 does nothing.
     */
    private CallbackConsulta callbackConsulta;
    /**
     * insercao while the form creates a debt, alteracao when it opened a stored one by key;
     * salvarRegistro picks INSERT or UPDATE from it, and eventoF3 sets it back to insercao.
     */
    private TipoOperacao operacao;
    /** The inscrição of the saved debt; the listing filters by it when the form closes. */
    public String inscricaoRet;
    /**
     * Columns of DIVIDA with no widget of their own, registered through addCampoInterno.
     * salvarRegistro sets this key on insert, and salvarItens uses it as the items' ID_DIVIDA.
     */
    private CampoValor campoId_divida;
    /**
     * Set by the search callback in buscarPessoa or read from the row on alter; permitirSalvar
     * refuses to save while it is null, and salvarItens copies it into every item.
     */
    private CampoValor campoId_pessoa;
    /**
     * Starts at 0 for a new debt and is set back to 0 by eventoF3.
     */
    private CampoValor campoStatus;
    /**
     * Filled by salvarRegistro just before writing: the sum of column 3 over all rows, truncated
     * to 2 decimals.
     */
    private CampoValor campoVl_total;
    /**
     * Filled by salvarRegistro with the row count of mdlItens, so a debt with 3 rows is saved with
     * 3.
     */
    private CampoValor campoQtd_parcelas;
    /**
     * Four text-valued columns: parcela, vencimento, and the principal and total as formatted by
     * Util.parseSqlToBrFloat. Row i always pairs with idsItens index i.
     */
    private EddyTableModel mdlItens;
    /** DIVIDA_ITEM ids of the rows of mdlItens, null for an item added in this form. */
    private final List<Integer> idsItens = new ArrayList<>();
    /**
     * Ids of stored items the user removed; salvarItens deletes them before writing the rows. An
     * item added and removed in the same session never lands here, because its id is null.
     */
    private final List<Integer> idsRemovidos = new ArrayList<>();

    /**
     * A null valorChavePrimaria opens an empty form for insert; otherwise its first element is the
     * ID_DIVIDA text, which is parsed with Integer.parseInt when the items are loaded.
     * initComponents must run first because every later step uses its widgets. The types are
     * loaded before iniciarCadastro fills the fields from the row, so the combo already holds its
     * options by then.
     */
    public DividaCad(Acesso acesso, String[] valorChavePrimaria, String condicoes, CallbackConsulta callbackConsulta) {
        super(acesso);
        this.callbackConsulta = callbackConsulta;
        initComponents();
        iniciarTabela();
        preencherTipos();
        // The parcelar link shows only when a caller passed a CallbackConsulta, matching the check
        // in eventoF8.
        lblParcelar.setVisible(callbackConsulta != null);
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Adds one Valor (ID_TIPO, DESCRICAO) for each DIVIDA_TIPO row, sorted by description, and
     * reads them in the form's transaction. On an SQL error the message is shown and the combo
     * keeps whatever rows were added before the failure.
     */
    private void preencherTipos() {
        try (ResultSet rs = getTransacao().createStatement().executeQuery("SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY DESCRICAO")) {
            while (rs.next()) {
                txtTipo.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            Util.erro("Falha ao carregar os tipos de dívida.", e);
        }
        // Starts with no type selected, so permitirSalvar rejects a save until the user picks one.
        txtTipo.setSelectedIndex(-1);
    }

    /**
     * Builds the four-column model for the items: vencimento (index 1) is centred and the other
     * columns are right-aligned.
     */
    private void iniciarTabela() {
        mdlItens = new EddyTableModel();
        String[] colunas = {"Parcela", "Vencimento", "Valor Principal", "Valor Total"};
        for (int i = 0; i < colunas.length; i++) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(colunas[i]);
            c.setAlign(i == 1 ? SwingConstants.CENTER : SwingConstants.RIGHT);
            mdlItens.addColumn(c);
        }
        // The model goes on the table before the renderers are set, because the table's column
        // model only holds columns once a model is in place.
        tblItens.setModel(mdlItens);
        for (int i = 0; i < colunas.length; i++) {
            tblItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
    }

    /**
     * Registers DIVIDA, its key ID_DIVIDA, the internal columns and the widgets of pnlCentro
     * (named after their columns through setName in initComponents). It then either prepares a
     * blank insert or loads the stored debt.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA");
        super.getChavePrimaria().addCampo("ID_DIVIDA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        campoId_divida = super.addCampoInterno("ID_DIVIDA", Types.INTEGER, null);
        campoId_pessoa = super.addCampoInterno("ID_PESSOA", Types.INTEGER, null);
        // STATUS starts at 0 for a new debt.
        campoStatus = super.addCampoInterno("STATUS", Types.INTEGER, 0);
        campoVl_total = super.addCampoInterno("VL_TOTAL", Types.NUMERIC, null);
        campoQtd_parcelas = super.addCampoInterno("QTD_PARCELAS", Types.INTEGER, null);
        super.addContainer(pnlCentro);
        // Insert: no row or items to read, only the default exercício from Global.id_exercicio and
        // today's date.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            txtExercicio.setText(String.valueOf(Global.id_exercicio));
            txtDtDivida.setText(Util.hoje());
            return;
        }
        operacao = TipoOperacao.alteracao;
        // Alter: loads the DIVIDA row into the widgets and internal fields, then looks up the
        // debtor's name in PESSOA by the loaded ID_PESSOA.
        super.preencherCampos(true);
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT NOME FROM PESSOA WHERE ID_PESSOA = ?");
            ps.setInt(1, Util.extrairInteiro(campoId_pessoa.getValor()));
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                txtPessoa.setText(rs.getString(1));
            }
            ps.close();
            // Items come sorted by PARCELA, and each keeps its DIVIDA_ITEM id, so a later save
            // updates it instead of inserting it again.
            ps = getTransacao().prepareStatement("SELECT ID_DIVIDA_ITEM, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL FROM DIVIDA_ITEM WHERE ID_DIVIDA = ? ORDER BY PARCELA");
            ps.setInt(1, Integer.parseInt(valorChavePrimaria[0]));
            rs = ps.executeQuery();
            while (rs.next()) {
                adicionarLinha(rs.getInt(1), rs.getInt(2), Util.parseSqlToBrDate(rs.getDate(3)), rs.getDouble(4), rs.getDouble(5));
            }
            ps.close();
        } catch (SQLException e) {
            Util.erro("Falha ao ler a dívida.", e);
        }
    }

    /**
     * Appends one row and its id at the same index, which keeps mdlItens and idsItens in step; a
     * null id marks an item that is not stored yet. Principal and total are kept as formatted
     * text, so salvarRegistro and salvarItens parse them back with Util.parseBrStrToDouble.
     */
    private void adicionarLinha(Integer id, int parcela, String vencimento, double principal, double total) {
        EddyTableModel.Row r = mdlItens.addRow();
        r.setCellData(0, parcela);
        r.setCellData(1, vencimento);
        r.setCellData(2, Util.parseSqlToBrFloat(principal));
        r.setCellData(3, Util.parseSqlToBrFloat(total));
        idsItens.add(id);
    }

    /**
     * Checks the entry fields in the order parcela, vencimento, valor, and focuses the first bad
     * one. It then adds a new item whose total equals its principal.
     */
    private void incluirItem() {
        if (!Util.isInteger(txtParcela.getText().trim())) {
            Util.mensagemAlerta("Informe o número da parcela!");
            txtParcela.requestFocus();
            return;
        }
        if (!Util.isDate(txtVencimento.getText())) {
            Util.mensagemAlerta("Informe o vencimento da parcela!");
            txtVencimento.requestFocus();
            return;
        }
        // Zero or negative amounts stop the add here.
        double principal = Util.parseBrStrToDouble(txtValor.getText());
        if (principal <= 0) {
            Util.mensagemAlerta("Informe o valor principal da parcela!");
            txtValor.requestFocus();
            return;
        }
        adicionarLinha(null, Integer.parseInt(txtParcela.getText().trim()), txtVencimento.getText(), principal, principal);
        // Offers the next parcela: after adding parcela 3 the field shows 4. The value is cleared
        // and focus returns to vencimento for the next item.
        txtParcela.setText(String.valueOf(Integer.parseInt(txtParcela.getText().trim()) + 1));
        txtValor.setText("");
        txtVencimento.requestFocus();
    }

    /**
     * Removes the selected row at the same index from both lists. A stored item's id is kept in
     * idsRemovidos so that the save deletes it, while an unsaved item just disappears.
     */
    private void removerItem() {
        int i = tblItens.getSelectedRow();
        if (i < 0) {
            Util.mensagemAlerta("Selecione o item a remover!");
            return;
        }
        if (idsItens.get(i) != null) {
            idsRemovidos.add(idsItens.get(i));
        }
        idsItens.remove(i);
        mdlItens.removeRow(i);
    }

    /**
     * Checks the debtor, the type, an integer exercício and at least one item, in that order, and
     * stops at the first gap with an alert and focus on its field.
     */
    private boolean permitirSalvar() {
        if (campoId_pessoa.getValor() == null) {
            Util.mensagemAlerta("Informe o devedor da dívida!");
            txtPessoa.requestFocus();
            return false;
        }
        if (txtTipo.getSelectedItem() == null) {
            Util.mensagemAlerta("Informe o tipo da dívida!");
            txtTipo.requestFocus();
            return false;
        }
        if (!Util.isInteger(txtExercicio.getText().trim())) {
            Util.mensagemAlerta("Informe o exercício da dívida!");
            txtExercicio.requestFocus();
            return false;
        }
        if (mdlItens.getRowCount() == 0) {
            Util.mensagemAlerta("Inclua ao menos um item na dívida!");
            txtParcela.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns true only after a commit. On any failure it rolls back, shows the error and returns
     * false, leaving the widgets and rows as they were.
     */
    private boolean salvarRegistro() {
        if (!permitirSalvar()) {
            return false;
        }
        // Sums the Valor Total column: rows with totals 100.50 and 200.25 give 300.75, which is
        // saved as VL_TOTAL after truncation to 2 decimals.
        double total = 0;
        for (int i = 0; i < mdlItens.getRowCount(); i++) {
            total += Util.parseBrStrToDouble(Util.extrairStr(mdlItens.getCellAt(i, 3).getData()));
        }
        campoVl_total.setValor(Util.truncarValor(total, 2));
        campoQtd_parcelas.setValor(mdlItens.getRowCount());
        try {
            if (operacao == TipoOperacao.insercao) {
                // New key: one more than the largest ID_DIVIDA, or 1 when DIVIDA is empty, read in
                // the same transaction just before the insert.
                campoId_divida.setValor(acesso.getPrimeiroValorInt(getTransacao(), "SELECT COALESCE(MAX(ID_DIVIDA), 0) + 1 FROM DIVIDA"));
                acesso.executarUpdate(getTransacao(), super.gerarSqlInsercao());
                // CANCELADO_DIVIDA and PARCELADO are not among the registered fields, so a
                // separate update sets them to 0 on the new key.
                PreparedStatement ps = getTransacao().prepareStatement("UPDATE DIVIDA SET CANCELADO_DIVIDA = 0, PARCELADO = 0 WHERE ID_DIVIDA = ?");
                ps.setInt(1, Util.extrairInteiro(campoId_divida.getValor()));
                ps.executeUpdate();
                ps.close();
            } else if (acesso.executarUpdate(getTransacao(), super.gerarSqlAlteracao()) != 1) {
                throw new SQLException("A dívida não foi encontrada.");
            }
            // Items are written after the DIVIDA row, so the key is already set, and before the
            // commit, so the debt and its items are saved together or not at all.
            salvarItens(Util.extrairInteiro(campoId_divida.getValor()));
            getTransacao().commit();
            // A blank inscrição becomes null for the listing that opened the form.
            inscricaoRet = txtInscricao.getText().trim().length() == 0 ? null : txtInscricao.getText().trim();
            return true;
        } catch (Exception e) {
            // A failed rollback is only printed, so the error shown to the user is still the one
            // that caused it.
            try {
                getTransacao().rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return false;
        }
    }

    /**
     * Deletes the removed items first, then walks the rows: a null id inserts a new item and any
     * other id updates the stored one. Every item gets the current debtor's ID_PESSOA, so changing
     * the debtor also moves the stored items to that debtor.
     */
    private void salvarItens(int id_divida) throws SQLException {
        PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM = ?");
        for (Integer id : idsRemovidos) {
            ps.setInt(1, id);
            ps.executeUpdate();
        }
        ps.close();
        // New items start with VL_CORRECAO through CANCELADO_DIVIDA at 0; only the key, debtor,
        // parcela, date and four amount columns are bound.
        PreparedStatement insercao = getTransacao().prepareStatement("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, "
                + "VL_PRINCIPAL_ORIGEM, VL_TOTAL_ORIGEM, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO, VL_PRINCIPAL_PAGO, STATUS, PARCELADO, CANCELADO_DIVIDA) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0, 0, 0, 0)");
        // A stored item has only its debtor, parcela and vencimento rewritten; its amounts stay as
        // stored.
        PreparedStatement alteracao = getTransacao().prepareStatement("UPDATE DIVIDA_ITEM SET ID_PESSOA = ?, PARCELA = ?, DT_VENCIMENTO = ? WHERE ID_DIVIDA_ITEM = ?");
        int id_pessoa = Util.extrairInteiro(campoId_pessoa.getValor());
        for (int i = 0; i < mdlItens.getRowCount(); i++) {
            int parcela = Util.extrairInteiro(mdlItens.getCellAt(i, 0).getData());
            // The vencimento text in column 1 is parsed back to a date and wrapped as
            // java.sql.Date for the JDBC parameter.
            Date vencimento = new Date(Util.parseBrStrToDate(Util.extrairStr(mdlItens.getCellAt(i, 1).getData())).getTime());
            if (idsItens.get(i) == null) {
                double principal = Util.parseBrStrToDouble(Util.extrairStr(mdlItens.getCellAt(i, 2).getData()));
                insercao.setInt(1, id_divida);
                insercao.setInt(2, id_pessoa);
                insercao.setInt(3, parcela);
                insercao.setDate(4, vencimento);
                // Parameters 5 to 8 are VL_PRINCIPAL, VL_TOTAL, VL_PRINCIPAL_ORIGEM and
                // VL_TOTAL_ORIGEM, and all of them get the principal.
                for (int j = 5; j <= 8; j++) {
                    insercao.setDouble(j, principal);
                }
                insercao.executeUpdate();
            } else {
                alteracao.setInt(1, id_pessoa);
                alteracao.setInt(2, parcela);
                alteracao.setDate(3, vencimento);
                alteracao.setInt(4, idsItens.get(i));
                alteracao.executeUpdate();
            }
        }
        insercao.close();
        alteracao.close();
    }

    /**
     * Opens the taxpayer search. With an empty name field the dialog is shown; otherwise it
     * searches straight away by the typed name. A chosen person fills the name and ID_PESSOA, and
     * fills the inscrição only while that field is still blank. A null choice changes nothing.
     */
    private void buscarPessoa() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                if (p != null) {
                    txtPessoa.setText(p.getNome());
                    campoId_pessoa.setValor(p.getId_pessoa());
                    if (txtInscricao.getText().trim().length() == 0 && p.getInscricao() != null) {
                        txtInscricao.setText(p.getInscricao());
                    }
                }
            }
        }, "", "Busca de Contribuintes");
        String nome = txtPessoa.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Closes through the base class, then runs the close callback if one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Lets the opener react when the form closes, for example by reading inscricaoRet.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** F3: saves and starts a new debt. */
    @Override
    protected void eventoF3() {
        // After a successful save, clears all per-debt state: key, internal fields, widgets, rows
        // and both id lists. It then restores the default exercício and date and starts a new
        // transaction for the next debt. A failed save leaves everything in place.
        if (salvarRegistro()) {
            operacao = TipoOperacao.insercao;
            // With the key and ID_DIVIDA cleared, the next save builds a fresh insert rather than
            // touching the debt just saved.
            super.setValor(null);
            campoId_divida.setValor(null);
            campoId_pessoa.setValor(null);
            campoStatus.setValor(0);
            Util.limparCampos(pnlCentro);
            mdlItens.clearRows();
            idsItens.clear();
            idsRemovidos.clear();
            txtExercicio.setText(String.valueOf(Global.id_exercicio));
            txtDtDivida.setText(Util.hoje());
            novaTransacao();
        }
    }

    /** F4: saves and closes. */
    @Override
    protected void eventoF4() {
        // Closes only when the save succeeded; on failure the form stays open with the user's
        // data.
        if (salvarRegistro()) {
            fechar();
        }
    }

    /** F5: closes without saving. */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /** F8: hands the taxpayer to the caller to negotiate the debt. */
    @Override
    protected void eventoF8() {
        // Needs both a caller and a non-blank inscrição. The form closes first, which also runs
        // the close callback, and only then does the inscrição go to the caller with indice 1.
        if (callbackConsulta != null && txtInscricao.getText().trim().length() > 0) {
            fechar();
            callbackConsulta.acao(txtInscricao.getText().trim(), 1);
        }
    }

    @Override
    protected void eventoF9() {
        // F9, Enter in the name field and the search link all lead to the same search.
        buscarPessoa();
    }

    /**
     * Creates every widget, labels them from the parallel rotulos and textos arrays, and names the
     * data widgets after their DIVIDA columns. It then lays them out: pnlCentro in the centre with
     * the header fields, the item entry row and the items table, and pnlBaixo at the bottom with
     * the action buttons.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        pnlCentro = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtPessoa = new javax.swing.JTextField();
        lblBuscar = new componente.EddyLinkLabel();
        jLabel2 = new javax.swing.JLabel();
        txtTipo = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        txtExercicio = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtInscricao = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtDtDivida = new componente.EddyFormattedTextField();
        jLabel6 = new javax.swing.JLabel();
        txtDtPrescricao = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtLivro = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        txtPagina = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        txtCadComplementar = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtObs = new javax.swing.JTextArea();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel12 = new javax.swing.JLabel();
        txtParcela = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        txtVencimento = new componente.EddyFormattedTextField();
        jLabel14 = new javax.swing.JLabel();
        txtValor = new componente.EddyNumericField();
        btnIncluirItem = new javax.swing.JButton();
        btnRemoverItem = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblItens = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnSalvarNovo = new javax.swing.JButton();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        lblParcelar = new componente.EddyLinkLabel();

        setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(254, 254, 254));

        java.awt.Font fonte = new java.awt.Font("Dialog", 0, 11);
        // rotulos[i] gets textos[i], so both arrays must keep 14 entries in the same order.
        javax.swing.JLabel[] rotulos = {jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8, jLabel9, jLabel10, jLabel11, jLabel12, jLabel13, jLabel14};
        String[] textos = {"Devedor:", "Tipo de Dívida:", "Exercício:", "Inscrição:", "Data da Dívida:", "Prescrição:", "Livro:", "Página:",
            "Cad. Complementar:", "Processo Adm.:", "Observação:", "Parcela:", "Vencimento:", "Valor Principal:"};
        for (int i = 0; i < rotulos.length; i++) {
            rotulos[i].setFont(fonte);
            rotulos[i].setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            rotulos[i].setText(textos[i]);
        }

        txtPessoa.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPessoa.setForeground(new java.awt.Color(255, 0, 0));
        // Enter in the name field runs the search with the typed text.
        txtPessoa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
                    buscarPessoa();
                }
            }
        });

        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                buscarPessoa();
            }
        });

        txtTipo.setFont(fonte);
        // The setName values are the DIVIDA column names; txtPessoa and the item entry fields get
        // no name.
        txtTipo.setName("ID_TIPO");
        txtExercicio.setFont(fonte);
        txtExercicio.setName("ID_EXERCICIO");
        txtInscricao.setFont(fonte);
        txtInscricao.setName("INSCRICAO");
        txtDtDivida.setFont(fonte);
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName("DT_DIVIDA");
        txtDtPrescricao.setFont(fonte);
        txtDtPrescricao.setMask("##/##/####");
        txtDtPrescricao.setName("DT_PRESCRICAO");
        txtLivro.setFont(fonte);
        txtLivro.setName("LIVRO");
        txtPagina.setFont(fonte);
        txtPagina.setName("PAGINA");
        txtCadComplementar.setFont(fonte);
        txtCadComplementar.setName("CAD_COMPLEMENTAR");
        txtProcesso.setFont(fonte);
        txtProcesso.setName("PROCESSO_ADMINISTRATIVO");
        txtObs.setColumns(20);
        txtObs.setRows(3);
        txtObs.setName("OBS");
        jScrollPane1.setViewportView(txtObs);

        txtParcela.setFont(fonte);
        // The first parcela offered is 1, and incluirItem advances it after each add.
        txtParcela.setText("1");
        txtVencimento.setFont(fonte);
        txtVencimento.setMask("##/##/####");
        txtValor.setFont(fonte);

        btnIncluirItem.setFont(fonte);
        btnIncluirItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        btnIncluirItem.setText("Incluir Item");
        btnIncluirItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                incluirItem();
            }
        });
        btnRemoverItem.setFont(fonte);
        btnRemoverItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        btnRemoverItem.setText("Remover Item");
        btnRemoverItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removerItem();
            }
        });

        tblItens.setFont(fonte);
        jScrollPane2.setViewportView(tblItens);

        // Horizontal layout: a 110 px label column, then the fields. Exercício, data, livro and
        // cad. complementar share one column, with inscrição, prescrição, página and processo in a
        // second label-and-field column beside them. The separator, the item entry row and the
        // table follow at full width.
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtPessoa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblBuscar))
                            .add(txtTipo, 0, 300, Short.MAX_VALUE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtExercicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                    .add(txtDtDivida)
                                    .add(txtLivro)
                                    .add(txtCadComplementar))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtInscricao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                                    .add(txtDtPrescricao)
                                    .add(txtPagina)
                                    .add(txtProcesso)))
                            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)))
                    .add(jSeparator1)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel12)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtParcela, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel13)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel14)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnIncluirItem)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnRemoverItem))
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order: one row per header pair, the observation area at 55 px, the separator,
        // the entry row, and the table starting at 150 px and taking the rest of the height.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1).add(txtPessoa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblBuscar))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2).add(txtTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3).add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4).add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5).add(txtDtDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6).add(txtDtPrescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel7).add(txtLivro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8).add(txtPagina, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel9).add(txtCadComplementar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10).add(txtProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel11).add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel12).add(txtParcela, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13).add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14).add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnIncluirItem).add(btnRemoverItem))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));
        pnlBaixo.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        // Visible only with a CallbackConsulta (decided in the constructor); a click runs
        // eventoF8.
        lblParcelar.setText("F8 - Parcelar");
        lblParcelar.setFont(fonte);
        lblParcelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eventoF8();
            }
        });
        pnlBaixo.add(lblParcelar);
        btnSalvarNovo.setFont(fonte);
        btnSalvarNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save_new.png")));
        btnSalvarNovo.setText("F3 - Salvar e Novo");
        // A click runs the same handler as F3, so saving and starting a new debt behaves the same
        // from the button or the key.
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                eventoF3();
            }
        });
        pnlBaixo.add(btnSalvarNovo);
        btnSalvarFechar.setFont(fonte);
        btnSalvarFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save.png")));
        btnSalvarFechar.setText("F4 - Salvar e Fechar");
        // A click runs eventoF4: save, then close only on success.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                eventoF4();
            }
        });
        pnlBaixo.add(btnSalvarFechar);
        btnCancelar.setFont(fonte);
        btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        btnCancelar.setText("F5 - Cancelar");
        // A click runs eventoF5, which closes without saving.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                eventoF5();
            }
        });
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluirItem;
    private javax.swing.JButton btnRemoverItem;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private componente.EddyLinkLabel lblBuscar;
    private componente.EddyLinkLabel lblParcelar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JTable tblItens;
    private javax.swing.JTextField txtCadComplementar;
    private componente.EddyFormattedTextField txtDtDivida;
    private componente.EddyFormattedTextField txtDtPrescricao;
    private javax.swing.JTextField txtExercicio;
    private javax.swing.JTextField txtInscricao;
    private javax.swing.JTextField txtLivro;
    private javax.swing.JTextArea txtObs;
    private javax.swing.JTextField txtPagina;
    /**
     * Parcela number for the next item; it must be an integer or incluirItem stops.
     */
    private javax.swing.JTextField txtParcela;
    private javax.swing.JTextField txtPessoa;
    private javax.swing.JTextField txtProcesso;
    /**
     * Holds the Valor items from preencherTipos; a null selection means no type was chosen.
     */
    private javax.swing.JComboBox txtTipo;
    /**
     * Read by incluirItem through Util.parseBrStrToDouble, then cleared after each add.
     */
    private componente.EddyNumericField txtValor;
    /**
     * Its text becomes column 1 of the next item and must pass Util.isDate.
     */
    private componente.EddyFormattedTextField txtVencimento;
}
