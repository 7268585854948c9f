/*
 * Swing form that moves an open, non-parcelled dívida from its current debtor to a new person. It
 * stores a DIVIDA_TRANSFERENCIA row through the ModeloCadastro base and rewrites DIVIDA.ID_PESSOA
 * in the same transaction. The dívida is found by inscrição (Enter, F7 or its link), which fills
 * the original-debt panel, the type combo and the table of open parcelas, and sets id_pessoa and
 * id_divida; the new debtor is found by name (Enter, F9 or its link), which sets id_novoDevedor.
 * Those three ids are the state the lookups share with salvarRegistro, which copies them into the
 * internal fields, writes the row, moves the dívida, may open DlgTransferencia and commits only
 * when exactly one row was written. The components must be built before iniciarCadastro, and the
 * type combo and table columns must exist before a saved transfer is loaded.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Relies on the base class for setTabela, the primary key, the internal fields, SQL generation and
 * the transaction returned by getTransacao. It overrides the F3, F4, F5, F7 and F9 hooks, adds the
 * lookups and decides when that transaction is committed.
 */
public class TransferenciaCad extends ModeloCadastro {
    
    /**
     * Type id read from the selected combo item at save time and passed on to DlgTransferencia;
     * this class does not write it into DIVIDA_TRANSFERENCIA itself.
     */
    private Integer id_tipo;
    /**
     * Optional listener that fechar runs after the base has closed the form, so the opener can
     * react; when null, nobody is told.
     */
    private Callback callback;
    /**
     * Source of connections: novaTransacao gives short-lived ones that the lookups close
     * themselves, getConexao feeds the search dialogs, and executarUpdate runs the generated SQL
     * on the form's transaction.
     */
    private Acesso acesso;
    /**
     * Chooses between gerarSqlInsercao and gerarSqlAlteracao in salvarRegistro; novoRegistro sets
     * it back to insercao after each successful Salvar & Novo.
     */
    private TipoOperacao operacao;
    /**
     * Numeric editor with #,##0.00 formatting that iniciarTabela installs on table column 5.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * Model of tblParcelas, read back after initComponents; preencherParcelas refills it and
     * limparCampos empties it.
     */
    private EddyTableModel mdl;    
    /**
     * Internal fields set by salvarRegistro rather than read from the form: the new key, the new
     * holder, the previous holder and the dívida.
     */
    CampoValor campoId_chave;
    CampoValor campoId_atual;
    CampoValor campoId_anter;
    CampoValor campoId_divida;
    /**
     * Person who holds the dívida before the transfer, saved as ID_PESSOA_ANTERIOR. The inscrição
     * lookups or mostrarCampos set it, and a search dialog that returns nothing sets it to null.
     */
    private Integer id_pessoa;
    /**
     * Person who receives the dívida, saved as ID_PESSOA_ATUAL and written into DIVIDA.ID_PESSOA
     * by transferirDivida.
     */
    private Integer id_novoDevedor;
    /**
     * Dívida being moved: its parcelas fill the table, labeNDivida shows it, and transferirDivida
     * updates its row.
     */
    private Integer id_divida;
    
    /**
     * A null valorChavePrimaria opens an empty form for a new transfer. Otherwise its first
     * element is the ID_TRANSFERENCIA of a saved transfer, which is loaded for alteration.
     */
    public TransferenciaCad(Acesso acesso, String[] valorChavePrimaria){
        super(acesso);
        this.acesso = acesso;
        // Must run first, because tblParcelas and every other component are created here and the
        // next line casts the table's model.
        this.initComponents();
        mdl = (EddyTableModel)tblParcelas.getModel();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Sets up the base mapping, then prepares the form either for insertion or for showing a saved
     * transfer.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {       
        
        // Binds the base to DIVIDA_TRANSFERENCIA with ID_TRANSFERENCIA as its key, then hands it
        // the key value, which is null on insertion.
        super.setTabela("DIVIDA_TRANSFERENCIA");
        super.getChavePrimaria().addCampo("ID_TRANSFERENCIA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        
        // The internal fields are registered before the branch below, so salvarRegistro can set
        // them in either mode.
        campoId_chave = super.addCampoInterno("ID_TRANSFERENCIA", Types.INTEGER, null);
        campoId_atual = super.addCampoInterno("ID_PESSOA_ATUAL", Types.INTEGER, null);
        campoId_anter = super.addCampoInterno("ID_PESSOA_ANTERIOR", Types.INTEGER, null);
        campoId_divida = super.addCampoInterno("ID_DIVIDA", Types.INTEGER, null);

        // Hands pnlCentro to the base. Inside it only txtDtDivida and txtObsCancelamento carry
        // names, DT_TRANSFERENCIA and OBSERVACAO; the other fields have empty names.
        super.addContainer(pnlCentro);

        if (valorChavePrimaria==null) {
            operacao = TipoOperacao.insercao;
            // A new transfer starts dated today.
            txtDtDivida.setText(Util.hoje());
            iniciarTabela();
            preencherComboDividaTipo();
        }else{
            operacao = TipoOperacao.alteracao;
            // Loads the stored row through the base before the lookups below fill the parts the
            // base does not handle.
            super.preencherCampos(true);        
            // The columns and the type list must exist before mostrarCampos adds table rows and
            // selects the combo item that matches the stored type id.
            iniciarTabela();
            preencherComboDividaTipo();
            // Util.extrairInteiro turns the first key element into the transfer id used in the
            // join.
            mostrarCampos(Util.extrairInteiro(valorChavePrimaria[0]));
        }
    }
    
    /**
     * Rebuilds the screen for a saved transfer by joining it to its dívida, the dívida type and
     * both persons. Errors are only printed, so any fields filled before the failure stay as they
     * are.
     */
    private void mostrarCampos(int id_transferencia){
        
        try {
            // PA is the holder stored as ID_PESSOA_ATUAL and AN the one stored as
            // ID_PESSOA_ANTERIOR, so columns 1–2 describe the new debtor and 3–4 the original
            // debtor. The indexed getters below depend on this column order.
            String sql = "SELECT PA.ID_PESSOA, PA.NOME, AN.ID_PESSOA, AN.NOME, D.ID_DIVIDA, D.ID_TIPO, D.ID_EXERCICIO, D.INSCRICAO " +
                         "from DIVIDA_TRANSFERENCIA T " +
                         "inner join DIVIDA D on D.ID_DIVIDA = T.ID_DIVIDA "+
                         "inner join DIVIDA_TIPO TI on TI.ID_TIPO = D.ID_TIPO " +
                         "inner join PESSOA PA ON PA.ID_PESSOA = T.ID_PESSOA_ATUAL " +
                         "inner join PESSOA AN ON AN.ID_PESSOA = T.ID_PESSOA_ANTERIOR " +
                         "where T.ID_TRANSFERENCIA = " + id_transferencia;
               

            
            // Runs on the form's own transaction rather than a short-lived connection.
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // When no row comes back, for example because one of the inner joins finds no match,
            // the form stays blank.
            if(rs.next()) {
                txtInscricao.setText(rs.getString(8));
                
                
                // Example: a transfer from person 7 to person 12 is stored with ID_PESSOA_ANTERIOR
                // 7 and ID_PESSOA_ATUAL 12; here id_pessoa gets 7 from AN and id_novoDevedor gets
                // 12 from PA.
                id_pessoa = rs.getInt(3);
                txtPessoa.setText(rs.getString(4));
                id_novoDevedor = rs.getInt(1);
                txtNovoDevedor.setText(rs.getString(2));
                id_divida = rs.getInt(5);
                selecionarItemCombo(txtTipoDivida, rs.getInt(6));
                txtExercicio.setText(rs.getString(7));                
                labeNDivida.setText(id_divida.toString());
                // Loads the open parcelas and the total on the same transaction.
                preencherParcelas(getTransacao(),rs.getInt(5));
                rs.getStatement().close();
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
         
      
        

    }
    /**
     * Fills the type combo with Valor items whose alias is DESCRICAO and whose value is ID_TIPO,
     * sorted by description. It uses its own connection, which the finally block closes.
     */
    private void preencherComboDividaTipo() {
        try {
            Connection c = acesso.novaTransacao();
            try {

                    String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";

                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor v = new Valor();                    
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtTipoDivida.addItem(v);
                }
                // Leaves nothing selected. Because the combo is disabled, only the lookups later
                // select a type.
                txtTipoDivida.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Finds the dívida to transfer by inscrição, limited to open dívidas (status 0) that are not
     * parcelled (parcelado 0 or null). The count decides the path: exactly one match is loaded
     * directly, and any other count opens DlgBuscaPessoaDivida so the user can pick a debtor.
     */
    private void buscarDivida(String inscricao) {
        String sql = "select count(d.id_divida) " +
                      "from divida d " +
                      "inner join pessoa p on p.id_pessoa = d.id_pessoa " +
                      "where d.inscricao = "+ Util.quotarStr(inscricao)+" "+
                      "and d.status = 0 and (d.parcelado = 0 or d.parcelado is null)";

        // c serves the count and, in the single-match branch, the detail query; the inner finally
        // closes it.
        try {
            Connection c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
                try {
                    rs.next();
                    // Several dívidas share this inscrição, so the user must choose one.
                    if (rs.getInt(1) > 1) {

                        // The dialog is given the same status and parcelado filter as SQL text,
                        // and it calls back with the chosen row or null.
                        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                                new DlgBuscaPessoaDivida.Callback() {
                            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                                // Clears the displayed debtor and dívida number before anything is
                                // filled, so a cancelled pick leaves no stale values.
                                txtPessoa.setText("");
                                labeNDivida.setText("");
                                if (p != null) {
                                    // The callback opens its own connection and closes it in the
                                    // finally below.
                                    Connection cnn = acesso.novaTransacao();
                                    try {
                                        try {
                                            txtPessoa.setText(p.getNome());
                                            id_pessoa = p.getId_pessoa();
                                            id_divida = p.getId_divida();
                                            String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, d.status "
                                                    + "from divida d "
                                                    + "inner join pessoa p on p.id_pessoa = d.id_pessoa "
                                                    + "where d.inscricao = " + Util.quotarStr(p.getInscricao())
                                                    + " and d.id_divida = " + p.getId_divida()
                                                    + " and d.status = 0 and (d.parcelado = 0 or d.parcelado is null)";

                                            ResultSet rs = cnn.createStatement().executeQuery(sql_divida);
                                            rs = cnn.createStatement().executeQuery(sql_divida);
                                            rs.next();
                                            // Only status 0 passes. Otherwise an alert is shown,
                                            // and apart from the name set above the panel stays
                                            // unfilled.
                                            if (rs.getInt("STATUS") != 0){
                                                Util.mensagemAlerta("A dívida não pode ser transferida!");
                                                return;
                                            }
                                            // Fills the original-debt panel from the picked row;
                                            // the combo item is matched by id_tipo.
                                            selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                                            txtExercicio.setText(rs.getString("id_exercicio"));
                                            txtPessoa.setText(rs.getString("nome"));
                                            txtInscricao.setText(rs.getString("inscricao"));
                                            labeNDivida.setText(id_divida.toString());
                                            preencherParcelas(cnn,
                                                    rs.getInt("id_divida"));
                                            rs.getStatement().close();
                                        } finally {
                                            cnn.close();
                                        }
                                    } catch (Exception ex) {
                                        Util.erro("Falha ao obter dados da dívida.", ex);
                                    }
                                } else {

                                    id_pessoa = null;
                                    id_divida = null;
                                }
                            }
                        }, "D.STATUS = 0 AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL)", "Busca de Devedores");

                        // A blank inscrição opens the dialog for a free search; typed text makes
                        // the dialog search at once, with 1 as the second argument of buscar.
                        String inscr = txtInscricao.getText().trim();
                        if (inscr.length() == 0) {
                            dlg.setVisible(true);
                        } else {
                            dlg.buscar(inscr, 1);

                        }

                    } else if (rs.getInt(1) == 1) {
                        rs.getStatement().close();
                        String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, p.id_pessoa "
                                + " from divida d"
                                + " inner join pessoa p on p.id_pessoa = d.id_pessoa"
                                + " where d.inscricao = " + Util.quotarStr(inscricao)
                                + " and d.status = 0 and (d.parcelado = 0 or d.parcelado is null)";

                        rs = c.createStatement().executeQuery(sql_divida);

                        if (rs.next()) {
                            // Inscrição is written twice, first with the typed value and then with
                            // the stored one from the row.
                            txtInscricao.setText(inscricao);
                            selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                            txtExercicio.setText(rs.getString("id_exercicio"));
                            txtInscricao.setText(rs.getString("inscricao"));
                            txtPessoa.setText(rs.getString("nome"));
                            id_pessoa = rs.getInt("id_pessoa");
                            id_divida = rs.getInt("id_divida");

                            labeNDivida.setText(id_divida.toString());

                            // preencherParcelas runs on c while this result set is still open,
                            // opening its own statement on the same connection.
                            preencherParcelas(c,
                                    rs.getInt("id_divida"));
                            
                            // The ids are read again from the same row after preencherParcelas, so
                            // they keep the values already set above.
                            id_divida = rs.getInt("id_divida");
                            id_pessoa = rs.getInt("id_pessoa");
                            
                            rs.getStatement().close();

                        } else {
                            // When the detail query finds no row, the whole panel and table are
                            // reset and focus returns to the inscrição.
                            Util.mensagemInformacao("Inscrição não foi encontrada!");
                            limparCampos();
                            txtInscricao.requestFocus();
                        }
                    } else {
                        // Reached when the count is 0: the same picker is opened, so the user can
                        // still search for a debtor.
                        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                                new DlgBuscaPessoaDivida.Callback() {
                            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                                txtPessoa.setText("");
                                labeNDivida.setText("");
                                if (p != null) {
                                    Connection cnn = acesso.novaTransacao();
                                    try {
                                        try {
                                            txtPessoa.setText(p.getNome());
                                            id_pessoa = p.getId_pessoa();
                                            id_divida = p.getId_divida();
                                            String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, d.status "
                                                    + "from divida d "
                                                    + "inner join pessoa p on p.id_pessoa = d.id_pessoa "
                                                    + "where d.inscricao = " + Util.quotarStr(p.getInscricao())
                                                    + " and d.id_divida = " + p.getId_divida()
                                                    + " and d.status = 0 and (d.parcelado = 0 or d.parcelado is null)";

                                            ResultSet rs = cnn.createStatement().executeQuery(sql_divida);
                                            rs = cnn.createStatement().executeQuery(sql_divida);
                                            rs.next();
                                            if (rs.getInt("STATUS") != 0){
                                                Util.mensagemAlerta("A dívida não pode ser transferida!");
                                                return;
                                            }
                                            selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                                            txtExercicio.setText(rs.getString("id_exercicio"));
                                            txtPessoa.setText(rs.getString("nome"));
                                            txtInscricao.setText(rs.getString("inscricao"));
                                            labeNDivida.setText(id_divida.toString());
                                            preencherParcelas(cnn,
                                                    rs.getInt("id_divida"));
                                            rs.getStatement().close();
                                        } finally {
                                            cnn.close();
                                        }
                                    } catch (Exception ex) {
                                        Util.erro("Falha ao obter dados da dívida.", ex);
                                    }
                                } else {

                                    id_pessoa = null;
                                    id_divida = null;
                                }
                            }
                        }, "D.STATUS = 0 AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL)", "Busca de Devedores");

                        // A blank inscrição opens the dialog; otherwise the dialog searches
                        // immediately by the typed text.
                        String inscr = txtInscricao.getText().trim();
                        if (inscr.length() == 0) {
                            dlg.setVisible(true);
                        } else {
                            dlg.buscar(inscr, 1);

                        }
                    }
                    // Focus moves on to the transfer date in every branch once the lookup or the
                    // dialog has been handled.
                    txtDtDivida.requestFocus();
                } finally {
                   c.close();
                }
            
        } catch (Exception ex) {
            Util.erro("Falha ao obter dados da dívida.", ex);
        }
        
    }
    /**
     * Declares the seven columns in the order in which preencherParcelas writes cells 0–6, then
     * gives each column the table renderer.
     */
    private void iniciarTabela() {

        EddyTableModel.Column c = new EddyTableModel.Column();       
        c.setColumn("Parcela");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.DATE);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Principal");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Correção");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Multa");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Juros");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Pagar");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);


        // The renderers are assigned after all columns exist; a column added later would keep the
        // default renderer.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        // Prepares the numeric editor: selecting all text on focus lets a new amount replace the
        // old one.
        edtVlCancelamento.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");

        // Column 5 is Vl. Juros in the order declared above. Whether its cells can actually be
        // edited depends on EddyTableModel.
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));
    }
    
    /**
     * Resets the original-debt panel and empties the table, setting the date back to today. The
     * three ids and the new-debtor fields are left as they are.
     */
    private void limparCampos() {
        txtInscricao.setText("");
        txtTipoDivida.setSelectedIndex(-1);
        txtDtDivida.setText(Util.hoje());
        txtExercicio.setText("");
        txtPessoa.setText("");
        labeNDivida.setText("");
        mdl.clearRows(true);
        
    }
    
    /**
     * Cell value of the Parcela column: the table shows the number through toString, and the
     * divida_item id stays with the row.
     */
    private class Parcela {

        int id;
        int parcela;

        @Override
        public String toString() {
            // Formats the parcela number with the pattern 00.
            return Util.formatarDecimal("00", parcela);
        }
    }

    /**
     * Replaces the table rows with the open items (status 0) of the dívida, then puts the total
     * from somaDivida into txtVlTotal. A failure shows an error and can leave the table partly
     * filled.
     */
    private void preencherParcelas(Connection c, int id_divida) {
        mdl.clearRows();
        try {

            // The query also fetches vl_pago, which is used only to work out the Saldo Pagar
            // column.
            String sql = "select id_divida_item, parcela, dt_vencimento, vl_principal, vl_correcao, vl_multa, vl_juros, vl_pago "
                    + "from divida_item where id_divida = " + id_divida + " and status = 0";

            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdl.addRow(false);

                Parcela p = new Parcela();
                p.id = rs.getInt("id_divida_item");
                p.parcela = rs.getInt("parcela");
                // Cell 0 holds the Parcela object rather than a plain number, so the item id
                // travels with the row.
                r.setCellData(0, p);
                // Dates and amounts are converted by Util into Brazilian-format values before they
                // go into the cells.
                r.setCellData(1, Util.parseSqlToBrDate(rs.getDate("dt_vencimento")));
                r.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble("vl_principal")));
                r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("vl_correcao")));
                r.setCellData(4, Util.parseSqlToBrFloat(rs.getDouble("vl_multa")));
                r.setCellData(5, Util.parseSqlToBrFloat(rs.getDouble("vl_juros")));
                
                // Saldo Pagar is the principal minus the amount paid, without correção, multa or
                // juros. Example: principal 500.00 and paid 120.00 give 380.00.
                r.setCellData(6, Util.parseSqlToBrFloat(rs.getDouble("vl_principal")-rs.getDouble("vl_pago")));

            }
            // One notification after the loop refreshes the view for all the rows added.
            mdl.fireTableDataChanged();

            // The total is a separate sum of vl_total over every item of the dívida, with no
            // status filter, so it can differ from the rows shown.
            txtVlTotal.setText(Util.parseSqlToBrFloat(somaDivida(c,id_divida)));

        } catch (Exception ex) {
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }
    
    /**
     * F3 and the Salvar & Novo button save, then reset the form for another transfer.
     */
    protected void eventoF3(){
        salvarRegistro(true);
    }
    
    /**
     * F4 and the Salvar & Fechar button save, then close the form.
     */
    protected void eventoF4(){
        salvarRegistro(false);
    }
    
    /**
     * F5 and the Cancelar button close without saving.
     */
    protected void eventoF5(){
        cancelar();
    }
    /**
     * F7 looks up the dívida by the typed inscrição. Any exception is dropped here, because
     * buscarDivida reports its own failures.
     */
    protected void eventoF7(){
        try {
            buscarDivida(txtInscricao.getText());            
        } catch (Exception e) {
          
        }
        
    }
    
    /**
     * Picks the new debtor with DlgBuscaPessoa for Global.id_exercicio. The callback sets the name
     * and id_novoDevedor and moves focus to the observação, or clears the id when nothing is
     * chosen.
     */
    protected void eventoF9(){
        comum.DlgBuscaPessoa dlg = new comum.DlgBuscaPessoa(acesso.getConexao(), new comum.DlgBuscaPessoa.Callback() {

            public void acao(comum.DlgBuscaPessoa.Pessoa p) {
                txtNovoDevedor.setText("");
                if (p != null) {                    
                    txtNovoDevedor.setText(p.getNome());
                    id_novoDevedor = p.getId_pessoa();
                    txtObsCancelamento.requestFocus();
                } else {
                    id_novoDevedor = null;
                }
            }            
        }, "", "Busca de Devedores", Global.id_exercicio);

        // Typed text starts the search at once with 1 as the second argument; an empty field opens
        // the dialog instead.
        String nome = txtNovoDevedor.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 1);
        }
        
    }
    
    /**
     * Collects the type, exercício and current debtor from the form and runs the lookup below,
     * using -1 for any value that is missing.
     */
    private void buscarDesmembrado() {
        int id_tipo = -1;
        if (txtTipoDivida.getSelectedItem() != null) {
            id_tipo = (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();
        }
        int id_exercicio = -1;
        try {
            // A blank or non-numeric exercício is ignored and stays -1.
            id_exercicio = new Integer(txtExercicio.getText());
        } catch (Exception e) {
        }

        // A null id_pessoa becomes -1 because the overload below takes a primitive int.
        int id_devedor = (id_pessoa == null) ? -1 : id_pessoa;

        buscarDesmembrado(id_tipo, txtInscricao.getText(), id_exercicio, id_devedor);
    }
    
    /**
     * Looks for a dívida that matches type, inscrição, exercício and debtor exactly. With no match
     * the form is cleared; with a match the id, turned into text, is passed to buscarDivida.
     */
    private void buscarDesmembrado(int id_tipo, String inscricao, int id_exercicio, int id_pessoa) {
        String sql = "select id_divida from divida"
                + " where id_tipo = " + id_tipo
                + " and inscricao = " + Util.quotarStr(inscricao)
                + " and id_exercicio = " + id_exercicio
                + " and id_pessoa = " + id_pessoa;

        // A null result is treated as no match.
        Integer id_divida_ = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        if (id_divida_ == null) {
            limparCampos();
        } else {
            buscarDivida(Util.extrairStr(id_divida_));
        }

    }
    
    /**
     * Finds the new debtor by name prefix with a parameterised LIKE; the caller has already
     * upper-cased the text. Example: typing mar searches for MAR%.
     */
    private void buscarNovoDevedor(String nome) {
        String sql = "select count(NOME) from pessoa where NOME like ?";

        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            ps.setString(1, nome + "%");
            ResultSet rs = ps.executeQuery();
            rs.next();
            // More than one name matches, so the choice goes through the search dialog.
            if (rs.getInt(1) > 1) {

                comum.DlgBuscaPessoa dlg = new comum.DlgBuscaPessoa(acesso.getConexao(), new comum.DlgBuscaPessoa.Callback() {
                    public void acao(comum.DlgBuscaPessoa.Pessoa p) {
                        txtNovoDevedor.setText("");
                        if (p != null) {
                            txtNovoDevedor.setText(p.getNome());
                            id_novoDevedor = p.getId_pessoa();
                        } else {
                            id_novoDevedor = null;
                        }
                    }
                }, "", "Busca de Devedores", Global.id_exercicio);

                // The dialog search uses the field text as typed, not the upper-cased argument;
                // buscar gets 0 as its second argument, and setVisible(false) follows.
                String nome_devedor = txtNovoDevedor.getText().trim();
                if (nome_devedor.length() == 0) {
                    dlg.setVisible(true);
                } else {
                    dlg.buscar(nome_devedor, 0);
                    dlg.setVisible(false);

                }
            } else if (rs.getInt(1) == 1) {
                // Exactly one match: the same LIKE is run again to fetch the id and the stored
                // name, which then replaces the typed text.
                sql = "select ID_PESSOA, NOME from PESSOA where NOME like ?";
                ps = getTransacao().prepareStatement(sql);
                ps.setString(1, nome + "%");
                rs = ps.executeQuery();
                if (rs.next()) {
                    txtNovoDevedor.setText(rs.getString(2));
                    id_novoDevedor = rs.getInt(1);
                }
            } else if (rs.getInt(1) == 0) {
                // With zero matches the user is only warned, and id_novoDevedor keeps its earlier
                // value.
                Util.mensagemAlerta("Nome não foi encontrado !");
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter novo devedor.", ex);
        }
    }

    /**
     * Sums vl_total over all items of the dívida on the given connection. For a dívida with no
     * items the SQL sum is NULL, which getDouble reads as 0; on an error a message is shown and 0
     * is returned.
     */
    private double somaDivida(Connection c,int id_divida) {
        double vl_total = 0;

        String sql = "select sum(vl_total) from divida_item "
                + "where id_divida = " + id_divida;        
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            rs.next();
            vl_total = rs.getDouble(1);
        } catch (Exception ex) {
            Util.erro("Falha ao obter soma da dívida.", ex);
        }

        return vl_total;
    }
    
    /**
     * Closes the form without saving, and the callback still runs through fechar.
     */
    private void cancelar() {
        
        this.fechar();
    }
    
    /**
     * Shared by Enter in the inscrição field and the F7 link: searches with the typed inscrição
     * and drops any exception.
     */
    private void bucarDevedor(){
        try {
            buscarDivida(txtInscricao.getText());           
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Validates the form, writes the DIVIDA_TRANSFERENCIA row, moves the dívida to the new debtor
     * and, when the setting is on, opens DlgTransferencia, all on the form's transaction. The
     * commit depends only on the count from the transfer row: 0 or more than 1 leads to a rollback
     * and an error, which also undoes the DIVIDA update and any work done on that transaction.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        
        // Reads the type from the combo; the cast expects one of the Valor items loaded by
        // preencherComboDividaTipo.
        id_tipo = (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();
        
        String sql;
        int registrosAfetados = 0;
        try {

            switch (operacao) {
                case insercao: {
                    
                    // The new key comes from the seq_divida_transfere sequence through nextval. It
                    // is read before the insert so the base can put it into the generated SQL.
                    String sql_ultimo = "select nextval('seq_divida_transfere') AS ULTIMO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                   int ultimo = qry.getInt("ULTIMO");
                    
                    // These internal fields are all filled on insertion. On alteration, only the
                    // holder ids are set again before gerarSqlAlteracao.
                    campoId_chave.setValor(ultimo);
                    campoId_atual.setValor(id_novoDevedor);
                    campoId_anter.setValor(id_pessoa);
                    campoId_divida.setValor(id_divida);
                    
                    
                    sql = super.gerarSqlInsercao();
                    
                    // executarUpdate returns the row count that is checked after the switch.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    break;
                }
                case alteracao: {

                    campoId_atual.setValor(id_novoDevedor);
                    campoId_anter.setValor(id_pessoa);
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    
                    break;
                }
            }
            // Runs before the count check, so the DIVIDA update is committed or rolled back
            // together with the transfer row.
            transferirDivida();
            // With the setting "transferir dívida", the debtor's other dívidas of the same
            // inscrição and tipo are offered for the same transfer, in this transaction.
            if (Global.transferir_divida) {
                // The dialog receives getTransacao(), the ids, the observação, the date parsed
                // from the form and the type, so any work it does on that connection shares this
                // save's commit or rollback.
                new DlgTransferencia(null, true, getTransacao(), Long.valueOf(id_divida), txtInscricao.getText(), id_pessoa, id_novoDevedor,
                        txtObsCancelamento.getText(), Util.parseBrStrToDate(txtDtDivida.getText()), id_tipo).setVisible(true);
            }
            // Only a count of exactly one leads to the commit.
            if (registrosAfetados == 0) {
                // The catch below turns this into a rollback and an error message.
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // More than one row means the write touched several records; the change is undone
                // before reporting.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {            
            // Any failure, including one from transferirDivida or from the dialog, rolls back the
            // whole transaction; an error during the rollback is only printed.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
                        
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after a successful save, so the form moves on (new record or close)
        // while a failed save keeps the fields as typed.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }
    /**
     * Points DIVIDA.ID_PESSOA of the chosen dívida at the new debtor, on the form's transaction
     * and without committing. setInt unboxes both ids, so both must be non-null here, and the
     * number of updated rows is not checked.
     */
    private void transferirDivida() throws SQLException{
        Connection con = getTransacao();
        
        String update_divida = 
                "update DIVIDA set ID_PESSOA = ? where ID_DIVIDA = ?";
        
        PreparedStatement ps = null;
        
        ps = con.prepareStatement(update_divida);
        ps.setInt(1, id_novoDevedor);
        ps.setInt(2, id_divida);
        ps.executeUpdate();
        
        ps.close();
        
        
    }
    /**
     * Returns the form to insertion after a successful save: the base key value is cleared, the
     * panel fields emptied, the three ids reset and a new transaction started for the next save.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        id_pessoa = null;
        id_novoDevedor = null;
        id_divida = null;
        novaTransacao();
    }
    
    /**
     * Closes through the base first and then runs the callback, so the listener is called after
     * the form has closed.
     */
    @Override
    public void fechar() {
        super.fechar();
        
        if (callback != null) {
            callback.acao();
        }
    }
    
    /**
     * Checks only three text fields, in this order: new debtor, inscrição and current debtor. It
     * stops at the first empty one with an error message.
     */
    private boolean permitirSalvar(){
        
        if (txtNovoDevedor.getText().length()==0){
            Util.mensagemErro("É necessário informar o nome do novo devedor!");
            return false;
        }
        if (txtInscricao.getText().length() == 0) {
            Util.mensagemErro("É necessário informar o número da inscrição do devedor!");
            return false;
        }
        if (txtPessoa.getText().length() == 0) {
            Util.mensagemErro("É necessário informar o nome do devedor!");
            return false;
        }
        return true;
    }
    
    public Callback getCallback() {
        return callback;
    }
    
    /**
     * Set by the opener to be told when the form closes.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds three areas in a BorderLayout: a title bar at the north, the buttons at the south
        // and pnlCentro in the centre, with the original-debt panel, the new-debt panel and the
        // parcelas table.
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        btnAjuda = new EddyLinkLabel();
        pnlCentro = new JPanel();
        jScrollPane2 = new JScrollPane();
        tblParcelas = new JTable();
        jLabel16 = new JLabel();
        jLabel19 = new JLabel();
        jPanel1 = new JPanel();
        jLabel15 = new JLabel();
        txtInscricao = new JTextField();
        jLabel5 = new JLabel();
        txtExercicio = new JTextField();
        jLabel9 = new JLabel();
        txtDtDivida = new EddyFormattedTextField();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        jLabel14 = new JLabel();
        txtVlTotal = new JTextField();
        jLabel6 = new JLabel();
        txtTipoDivida = new JComboBox<Object>();
        lblBuscar1 = new EddyLinkLabel();
        jPanel2 = new JPanel();
        jLabel17 = new JLabel();
        txtNovoDevedor = new JTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel18 = new JLabel();
        jScrollPane3 = new JScrollPane();
        txtObsCancelamento = new JTextArea();
        jLabel20 = new JLabel();
        labeNDivida = new JLabel();

        // Focus given to the form itself is passed on to the inscrição field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                panelfocus(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 40));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setIcon(new ImageIcon(getClass().getResource("/img/ic_importExport.gif"))); // NOI18N
        jLabel8.setText("Dados da Transferência:");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 662, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        // The F3, F4 and F5 labels match the eventoF hooks that these buttons call.
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_17.png"))); // NOI18N
        btnAjuda.setText("Ajuda");
        btnAjuda.setFont(new Font("Dialog", 0, 11));
        btnAjuda.setName(""); // NOI18N
        btnAjuda.setOpaque(false);
        btnAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnAjudaMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 662, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(214, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar)
                    .add(btnAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        tblParcelas.setFont(new Font("Dialog", 0, 11));
        // The table gets an empty EddyTableModel here; the constructor reads it back as mdl, and
        // iniciarTabela adds the columns.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setForeground(Color.blue);
        jLabel16.setText("NOVA DÍVIDA");

        jLabel19.setFont(new Font("Dialog", 1, 11));
        jLabel19.setForeground(Color.blue);
        jLabel19.setText("DÍVIDA ORIGINAL");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Nº Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 0, 11));
        txtInscricao.setName(""); // NOI18N
        // Enter here runs the inscrição lookup.
        txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Exercício:");

        txtExercicio.setFont(new Font("Dialog", 0, 11));
        txtExercicio.setName(""); // NOI18N
        txtExercicio.setPreferredSize(new Dimension(10, 26));

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9.setText("Data Transferência:");

        txtDtDivida.setFont(new Font("Dialog", 0, 11));
        // The mask takes two, two and four digits separated by slashes, the text that
        // salvarRegistro parses with Util.parseBrStrToDate.
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName("DT_TRANSFERENCIA"); // NOI18N
        txtDtDivida.setPreferredSize(new Dimension(46, 26));
        txtDtDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtDividaKeyPressed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 0, 11));
        jLabel26.setText("Devedor Atual:");

        // The current debtor is shown in red and cannot take focus, so only the lookups fill it.
        txtPessoa.setFont(new Font("Dialog", 1, 11));
        txtPessoa.setForeground(new Color(255, 0, 0));
        txtPessoa.setFocusable(false);
        txtPessoa.setName(""); // NOI18N
        txtPessoa.setRequestFocusEnabled(false);

        jLabel14.setFont(new Font("Dialog", 0, 11));
        jLabel14.setText("Dívida Atual:");

        // Read-only total, filled by preencherParcelas.
        txtVlTotal.setEditable(false);
        txtVlTotal.setFont(new Font("Dialog", 1, 11));
        txtVlTotal.setName(""); // NOI18N
        txtVlTotal.setPreferredSize(new Dimension(10, 26));
        txtVlTotal.setRequestFocusEnabled(false);

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Tipo de Dívida:");

        txtTipoDivida.setFont(new Font("Dialog", 1, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        // Disabled, so the type shown always comes from the loaded dívida.
        txtTipoDivida.setEnabled(false);
        txtTipoDivida.setName(""); // NOI18N
        txtTipoDivida.setPreferredSize(null);
        txtTipoDivida.setRequestFocusEnabled(false);
        txtTipoDivida.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoDividaActionPerformed(evt);
            }
        });
        txtTipoDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        lblBuscar1.setBackground(new Color(255, 255, 255));
        lblBuscar1.setBorder(BorderFactory.createLineBorder(new Color(217, 214, 214)));
        lblBuscar1.setIcon(new ImageIcon(getClass().getResource("/img/filtro_16.png"))); // NOI18N
        // The F7 link next to the current debtor runs the inscrição lookup.
        lblBuscar1.setText("F7");
        lblBuscar1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblBuscar1.setName(""); // NOI18N
        lblBuscar1.setPreferredSize(null);
        lblBuscar1.setRequestFocusEnabled(false);
        lblBuscar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscar1MouseClicked(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel15, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                    .add(jLabel26, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                    .add(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(txtInscricao, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(4, 4, 4)
                        .add(txtExercicio, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                        .add(4, 4, 4)
                        .add(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDtDivida, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(txtVlTotal, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTipoDivida, 0, 337, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(txtPessoa, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(3, 3, 3)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel5)
                                    .add(jLabel9)))))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jLabel15)))
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .add(lblBuscar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(jLabel26)))
                .add(6, 6, 6)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14))
                .addContainerGap())
        );

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setForeground(new Color(1, 1, 1));
        jLabel17.setText("Novo Devedor:");

        txtNovoDevedor.setFont(new Font("Dialog", 1, 11));
        txtNovoDevedor.setName(""); // NOI18N
        txtNovoDevedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNovoDevedorFocusLost(evt);
            }
        });
        // Only Enter is handled: it runs the name lookup for the new debtor.
        txtNovoDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNovoDevedorKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setBorder(BorderFactory.createLineBorder(new Color(217, 214, 214)));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/filtro_16.png"))); // NOI18N
        // The F9 link opens the new-debtor search.
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setPreferredSize(null);
        lblBuscar.setRequestFocusEnabled(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Observação:");

        txtObsCancelamento.setColumns(20);
        txtObsCancelamento.setRows(5);
        // On save, the text of this area is also passed to DlgTransferencia as the observação.
        txtObsCancelamento.setName("OBSERVACAO"); // NOI18N
        txtObsCancelamento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtObsCancelamentoKeyPressed(evt);
            }
        });
        jScrollPane3.setViewportView(txtObsCancelamento);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                        .add(txtNovoDevedor, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 521, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(txtNovoDevedor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel18, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                    .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE))
                .addContainerGap())
        );

        jLabel20.setFont(new Font("Dialog", 1, 11));
        jLabel20.setForeground(Color.blue);
        // Header followed by labeNDivida, which shows the id of the loaded dívida.
        jLabel20.setText("PARCELAS DA DÍVIDA Nº");

        labeNDivida.setFont(new Font("Dialog", 1, 11));
        labeNDivida.setForeground(Color.blue);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 642, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel19)
                            .add(jLabel16)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(jLabel20)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labeNDivida)))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(jLabel19)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(labeNDivida))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtTipoDividaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTipoDividaActionPerformed
    }//GEN-LAST:event_txtTipoDividaActionPerformed

    private void txtTipoDividaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTipoDividaKeyPressed
    }//GEN-LAST:event_txtTipoDividaKeyPressed

    /**
     * Compares getKeyChar with VK_ENTER: Enter reports the newline character, whose value 10
     * equals VK_ENTER.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtInscricaoKeyPressed
        if(evt.getKeyChar() == KeyEvent.VK_ENTER){
            bucarDevedor();
        }
    }//GEN-LAST:event_txtInscricaoKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtNovoDevedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNovoDevedorFocusLost
    }//GEN-LAST:event_txtNovoDevedorFocusLost

    private void txtNovoDevedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNovoDevedorKeyPressed
        // Uses the key code; the typed name is upper-cased before the prefix search.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            buscarNovoDevedor(txtNovoDevedor.getText().toUpperCase());
        }
    }//GEN-LAST:event_txtNovoDevedorKeyPressed

    private void txtDtDividaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtDividaKeyPressed
       // Enter moves on from the date to the new-debtor field.
       if(evt.getKeyChar() == KeyEvent.VK_ENTER){
              txtNovoDevedor.requestFocus();
        }
    }//GEN-LAST:event_txtDtDividaKeyPressed

    private void txtObsCancelamentoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtObsCancelamentoKeyPressed
        // Enter in the observação moves focus to Salvar & Novo; saving still needs that button or
        // F3.
        if(evt.getKeyChar() == KeyEvent.VK_ENTER){
              btnSalvarNovo.requestFocus();
        }
    }//GEN-LAST:event_txtObsCancelamentoKeyPressed

    private void panelfocus(FocusEvent evt) {//GEN-FIRST:event_panelfocus
        // Target of the form-level focus listener.
        txtInscricao.requestFocus();
    }//GEN-LAST:event_panelfocus

    private void lblBuscar1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscar1MouseClicked
        bucarDevedor();
    }//GEN-LAST:event_lblBuscar1MouseClicked

    private void btnAjudaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnAjudaMouseClicked
        // Opens the help page for this screen through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/D\u00edvida Ativa/Transferencia");  
    }//GEN-LAST:event_btnAjudaMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public EddyLinkLabel btnAjuda;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel26;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel labeNDivida;
    public EddyLinkLabel lblBuscar;
    public EddyLinkLabel lblBuscar1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTable tblParcelas;
    private EddyFormattedTextField txtDtDivida;
    private JTextField txtExercicio;
    private JTextField txtInscricao;
    private JTextField txtNovoDevedor;
    /**
     * Static, so a single text area is shared by every TransferenciaCad and is replaced each time
     * initComponents runs.
     */
    public static JTextArea txtObsCancelamento;
    private JTextField txtPessoa;
    /**
     * Raw combo holding the Valor items from preencherComboDividaTipo; salvarRegistro casts its
     * selection back to Valor.
     */
    private JComboBox txtTipoDivida;
    private JTextField txtVlTotal;
    // End of variables declaration//GEN-END:variables
    
}
