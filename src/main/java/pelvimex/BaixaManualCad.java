/*
 * Swing screen that records, and can reverse, the manual payment of one person's installment-plan
 * items, then spreads each payment over the debt items linked to the plan. The constructor binds
 * the screen to a PESSOA row by ID_PESSOA and lists the person's open plans. A double-click on a
 * plan fills the item combo and opens the payment tab. Picking an item loads its stored values and
 * recomputes fine, interest and amount due under the lockCalculo and lockCombo guards. F3 and F4
 * validate and call salvarRegistro on the shared transaction con, while the cancellation panel's
 * OK reverses a payment on a separate connection.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.CalculoMultaCorrecao;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Builds on ModeloCadastro: the constructor uses its table, key and field registration to load one
 * person, and its getTransacao() serves most read queries. Writes go through the field con or
 * through connections taken from acesso. The fields near the end of the class hold the state
 * shared by the loading, saving and cancelling methods.
 */
public class BaixaManualCad extends ModeloCadastro {

    /**
     * Optional listener notified by fechar after the parent screen and con have been closed; when
     * it is null, closing notifies no one.
     */
    private Callback callback;

    /**
     * Builds the screen for the person whose ID_PESSOA is in valorChavePrimaria. The order of
     * steps matters. Components must exist before combos and tables are filled. The key must be
     * set before preencherCampos fills campoId_chave. The plans table model must exist before
     * iniciarCadastro adds rows to it.
     */
    public BaixaManualCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // A transaction of its own for the save path: salvarRegistro, the distribution routines
        // and the rollbacks in eventoF3 and eventoF4 use it, and fechar closes it.
        con = acesso.novaTransacao();
        initComponents();
        // Both guards are initialised to true as fields, so listeners fired while initComponents
        // builds and wires the components do nothing; they are released only here, once the
        // components exist.
        lockCombo = false;
        lockCalculo = false;
        // lista is static and shared by every instance, so clearing it here also empties it for
        // any other open screen of this class.
        lista.clear();

        // The screen is bound to PESSOA keyed by ID_PESSOA, so preencherCampos loads the person
        // row and campoId_chave receives the id that the later queries filter on.
        super.setTabela("PESSOA");

        // chave primaria
        super.getChavePrimaria().addCampo("ID_PESSOA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);

        // The key column registered again as an internal field; its getValor() is cast to Integer
        // in the queries below, so the key value must arrive as an Integer or those casts throw
        // ClassCastException.
        campoId_chave = super.addCampoInterno("ID_PESSOA", Types.INTEGER, null);

        // preenche os dados da tela
        super.preencherCampos(true);

        // habilita os componentes de acordo com a operacao
        super.addContainer(pnlCentro);

        // Replaces the placeholder table model with mdl; it must run before iniciarCadastro, which
        // appends rows to mdl.
        iniciarTabelaParcelamentos();

        // The address label and field stay hidden on this screen; only the person's name is shown
        // above the plans table.
        lbEndereco.setVisible(false);
        txtEndereco.setVisible(false);

        // operacao do cadastro
        operacao = ModeloCadastro.TipoOperacao.alteracao;

        // Banks are loaded once, before the person's data; iniciarCadastro then loads the payment
        // forms and the person's plans.
        preencherBanco();
        iniciarCadastro((Integer) campoId_chave.getValor());

        // Cancel-payment stays off until carregarMovimentoParcelamento loads an item that is
        // already paid.
        btnExcluir.setEnabled(false);
    }

    /**
     * Resets the payment tab and lists the person's open plans in mdl and receipts in mdl1. Each
     * query has its own try, so a failure in one is printed to the console and the other still
     * runs; the screen opens either way.
     */
    public void iniciarCadastro(Integer id_pessoa) {
        limparTela();
        preencherFormaBaixa();
        pnlMensagem.setVisible(false);
        pnlCancelamento.setVisible(false);

        try {
            // Lists plans with STATUS 0 that are not cancelled (CANCELADO_PARCELAMENTO null or 0).
            // The subquery totals VL_TOTAL over all of the plan's items, and DISTINCT folds the
            // repeated rows the joins give when one plan covers several debts.
            String sql
                    = " SELECT DISTINCT PA.ID_PARCELAMENTO,PA.QTD_PARCELAS, "
                    + " \n (SELECT SUM(DPI.VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                    + " \n WHERE PA.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO) VL_TOTAL, "
                    + " \n P.NOME "
                    + " \n FROM DIVIDA_PARCELAMENTO PA "
                    + " \n INNER JOIN PESSOA P ON P.ID_PESSOA = PA.ID_PESSOA "
                    + " \n INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = PA.ID_PARCELAMENTO "
                    + " \n INNER JOIN DIVIDA D ON D.ID_DIVIDA=DDP.ID_DIVIDA "
                    + " \n WHERE PA.ID_PESSOA = " + id_pessoa + " AND PA.STATUS = 0"
                    + "\n AND (PA.CANCELADO_PARCELAMENTO IS NULL OR PA.CANCELADO_PARCELAMENTO=0)";
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                linhaEdicao1 = mdl.addRow();
                // Example: plan 42 with 5 items appears as 000042 and 05, with the total grouped
                // and shown to two decimals. Column 0 is parsed back with Long.parseLong when a
                // row is chosen, so the zero padding does not change the id.
                linhaEdicao1.setCellData(0, Util.formatarDecimal("000000", qry.getInt("ID_PARCELAMENTO")));
                linhaEdicao1.setCellData(1, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                linhaEdicao1.setCellData(2, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                // The name is written to both name fields on each row; with no open plans they
                // keep whatever limparTela and preencherCampos left in them.
                txtPessoa1.setText(qry.getString("NOME"));
                txtPessoa2.setText(qry.getString("NOME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Receipts are selected by person only, with no status filter, so paid receipts are
            // read too.
            String sql = " SELECT DISTINCT ID_RECIBO , DT_EMISSAO, NOSSO_NUMERO, DT_VENCIMENTO, VALOR  "
                    + " FROM DIVIDA_RECIBO WHERE ID_PESSOA = " + id_pessoa;
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                linhaEdicao2 = mdl1.addRow();
                linhaEdicao2.setCellData(0, qry.getInt("ID_RECIBO"));
                linhaEdicao2.setCellData(1, Util.parseSqlToBrDate(qry.getDate("DT_EMISSAO")));
                linhaEdicao2.setCellData(2, qry.getLong("NOSSO_NUMERO"));
                linhaEdicao2.setCellData(3, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                linhaEdicao2.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VALOR")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private EddyTableModel eddyModel = new EddyTableModel();

    private EddyNumericField edtIdParcela = new EddyNumericField();

    private EddyFormattedTextField edtDtVencimento = new EddyFormattedTextField();

    private EddyNumericField edtPrincipal = new EddyNumericField();
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;
    private JPanel abaBaixa;
    private JPanel abaParcelamentos;
    private JButton bntCancelarParcela;
    private JButton bntOk;
    private JButton btnCancelar;
    private JButton btnExcluir;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JComboBox cmbBanco;
    private JComboBox cmbFormaBaixa;
    private JComboBox cmbParcela;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel30;
    private JLabel jLabel70;
    private JLabel jLabel71;
    private JLabel jLabel72;
    private JLabel jLabel73;
    private JLabel jLabel74;
    private JLabel jLabel75;
    private JLabel jLabel76;
    private JLabel jLabel77;
    private JLabel jLabel78;
    private JLabel jLabel79;
    private JLabel jLabel8;
    private JLabel jLabel80;
    private JLabel jLabel81;
    private JLabel jLabel82;
    private JLabel jLabel83;
    private JLabel jLabel84;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator6;
    private JLabel lbEndereco;
    private JLabel lblParc;
    private JLabel lblParcela;
    private JLabel lblRecibo;
    private JPanel pnlBaixo1;
    private JPanel pnlCancelamento;
    private JPanel pnlCentro;
    private JPanel pnlMensagem;
    private JPanel pnlPrincipal;
    private JPanel pnlTopo;
    private JScrollPane scrollParc;
    private JTabbedPane tbdParcelamento;
    private JTable tblParcelamento;
    private JTextField txtDiasAtraso;
    private EddyFormattedTextField txtDtBaixa;
    private EddyFormattedTextField txtDtMovimento;
    private EddyFormattedTextField txtDtPagto;
    private EddyFormattedTextField txtDtPagto1;
    private EddyFormattedTextField txtDtVecto;
    private JTextField txtEndereco;
    private EddyNumericField txtJuros;
    private JTextField txtLote;
    private JLabel txtMensagem;
    private JTextArea txtMotivo;
    private EddyNumericField txtMulta;
    private JTextField txtNossoNumero;
    private JTextField txtParcelamento;
    /**
     * Static: every new screen replaces this field in initComponents, so code reading it from
     * outside sees the field of the most recently built screen.
     */
    public static JTextField txtPessoa1;
    private JTextField txtPessoa2;
    private JTextField txtRecibo;
    private EddyNumericField txtVlDesconto;
    private EddyNumericField txtVlPago;
    private EddyNumericField txtVlTotal;

    /**
     * Sets the three columns that iniciarCadastro fills: plan number, number of items and total
     * value. The width loop walks the table's column model, so it runs after the columns are
     * added. tamanhoColunas needs one entry per column.
     */
    private void iniciarTabelaParcelamentos() {
        tblParcelamento.setFont(new Font("Dialog", Font.PLAIN, 11));

        mdl = new EddyTableModel();
        tblParcelamento.setModel(mdl);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nº Parcelamento");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Qtd Parcela");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        int[] tamanhoColunas = {40, 40, 40};

        for (int i = 0; i < tblParcelamento.getColumnModel().getColumnCount(); i++) {
            tblParcelamento.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelamento.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Shows the plan number and keeps DT_PARCELAMENTO in dt_parcelamento, which
     * bntOkActionPerformed uses to choose the reversal routine. The person filter means a plan of
     * another person changes nothing; errors are only printed.
     */
    private void preencherParcelamento(Long id_parcelamento) {
        try {
            String sql
                    = " SELECT ID_PARCELAMENTO, DT_PARCELAMENTO FROM DIVIDA_PARCELAMENTO  "
                    + " WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND ID_PESSOA = " + campoId_chave.getValor();
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                txtParcelamento.setText(qry.getString("ID_PARCELAMENTO"));
                dt_parcelamento = qry.getDate(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills cmbBanco with Valor items whose alias is the bank name and whose value is ID_BANCO,
     * sorted by name. Failures are rethrown unchecked, which aborts the constructor.
     */
    private void preencherBanco() {
        String sql = "SELECT ID_BANCO, NOME FROM BANCO ORDER BY 2";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                cmbBanco.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // No bank is preselected, so permiteSalvar refuses to save until the user picks the
        // receiving bank.
        cmbBanco.setSelectedIndex(-1);
    }

    /**
     * Adds each FORMA_BAIXA row as a Valor (alias NOME, value ID_TIPO_BAIXA) in id order and
     * selects the first. With an empty table setSelectedIndex(0) throws IllegalArgumentException,
     * which is rethrown unchecked.
     */
    private void preencherFormaBaixa() {
        String sql = " SELECT ID_TIPO_BAIXA, NOME "
                + " FROM FORMA_BAIXA ORDER BY ID_TIPO_BAIXA";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                cmbFormaBaixa.addItem(valor);
            }
            qry.getStatement().close();
            cmbFormaBaixa.setSelectedIndex(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Refills cmbParcela with the plan's items whose CANCELADO_PAGAMENTO is 0, ordered by PARCELA.
     * Each Valor carries ID_PARCELAMENTO_ITEM as its value, and that id is what the later item
     * queries and updates use. The join on ID_PESSOA keeps only items of this person's plan.
     */
    private void preencherParcelas(Long id_parcelamento) {
        cmbParcela.removeAllItems();
        String sql
                = " SELECT ID_PARCELAMENTO_ITEM, PARCELA  "
                + " FROM DIVIDA_PARCELAMENTO_ITEM PI "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = PI.ID_PARCELAMENTO  AND DP.ID_PESSOA = PI.ID_PESSOA"
                + " WHERE PI.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA =" + campoId_chave.getValor() + " AND PI.CANCELADO_PAGAMENTO=0 "
                + " ORDER BY PARCELA";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            // Held while items are added so each change of selection does not reach
            // cmbParcelaActionPerformed and load an item halfway through the refill.
            lockCombo = true;
            while (qry.next()) {
                Valor valor = new Valor();
                String parcela = null;
                // Items 0 and 98 get fixed labels. salvarRegistro and bntOkActionPerformed
                // recognise these items only by the exact label text, so a label changed here must
                // be changed there as well.
                if (qry.getInt("PARCELA") == 0) {
                    parcela = "Ent./Sucumbencia";
                } else if (qry.getInt("PARCELA") == 98) {
                    parcela = "Sucumbência";
                } else {
                    parcela = qry.getString("PARCELA");
                }
                valor.setAlias(parcela);
                valor.setValor(qry.getObject(1));
                cmbParcela.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Nothing is left selected, so the user must choose an item; that choice fires
        // cmbParcelaActionPerformed after lockCombo has been released on the next line.
        cmbParcela.setSelectedIndex(-1);
        lockCombo = false;
    }

    /**
     * Loads the selected item into the payment fields and switches between the paid view (banner
     * shown, saving off, cancel-payment on) and the unpaid view (fine, interest and amount
     * recalculated, bank cleared). The row is found by the selected item's ID_PARCELAMENTO_ITEM.
     * Without a selection the method only alerts and focuses the combo.
     */
    private void carregarMovimentoParcelamento(Long id_parcelamento) {
        String condicao = "";
        if (cmbParcela.getSelectedIndex() > -1) {
            condicao = " WHERE PI.ID_PARCELAMENTO_ITEM= " + ((Valor) cmbParcela.getSelectedItem()).getValor() + " AND PI.CANCELADO_PAGAMENTO=0";

            String mov
                    = " SELECT NOSSO_NUMERO, DT_VENCIMENTO,DT_PAGAMENTO,DT_BAIXA,VL_TOTAL, "
                    + " VL_MULTA_BAIXA, VL_JUROS_BAIXA, "
                    + " VL_DESCONTO_BAIXA, VL_PAGO,LOTE,ID_BANCO, ID_TIPO_BAIXA, DT_MOVIMENTO "
                    + " FROM DIVIDA_PARCELAMENTO_ITEM PI"
                    + condicao;

            try {
                ResultSet rs = super.getTransacao().createStatement().executeQuery(mov);
                try {
                    // ID_PARCELAMENTO_ITEM identifies a single item, so only the first row is
                    // read.
                    if (rs.next()) {
                        txtNossoNumero.setText(rs.getString("NOSSO_NUMERO"));

                        txtDtVecto.setText(Util.parseSqlToBrDate(rs.getString("DT_VENCIMENTO")));
                        // Missing payment, movement and write-off dates default to today, so an
                        // unpaid item opens ready to be paid today and its days late are counted
                        // up to today.
                        txtDtPagto.setText(rs.getObject("DT_PAGAMENTO") == null
                                ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_PAGAMENTO")));
                        txtDtMovimento.setText(rs.getObject("DT_MOVIMENTO") == null
                                ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_MOVIMENTO")));
                        txtDtBaixa.setText(rs.getObject("DT_BAIXA") == null
                                ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_BAIXA")));
                        txtVlTotal.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_TOTAL")));
                        txtMulta.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_MULTA_BAIXA")));
                        txtJuros.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_JUROS_BAIXA")));
                        txtVlDesconto.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_DESCONTO_BAIXA")));
                        txtVlPago.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_PAGO")));
                        // Without a stored lot the field gets today's date text with its slashes
                        // removed; salvarRegistro later parses the lot with Long.parseLong, so it
                        // must stay all digits.
                        txtLote.setText(rs.getObject("LOTE") == null ? Util.desmascarar("/", Util.hoje()) : rs.getString("LOTE"));
                        // Any positive VL_PAGO counts as paid, and this flag alone decides which
                        // of the two views below is shown.
                        if (rs.getDouble("VL_PAGO") > 0) {
                            pago = true;
                        } else {
                            pago = false;
                        }

                        // The stored bank and form are selected for display. id_banco is also kept
                        // for criarCancelamento, which writes it into the cancellation row.
                        id_banco = rs.getInt("ID_BANCO");
                        cmbBanco.setSelectedItem(new Valor(id_banco, null));

                        id_tipo_baixa = rs.getInt("ID_TIPO_BAIXA");
                        cmbFormaBaixa.setSelectedItem(new Valor(id_tipo_baixa, null));

                        if (pago) {
                            pnlMensagem.setVisible(true);
                            configuraPnlMensagem("Parcela já baixada!");
                            btnSalvarFechar.setEnabled(false);
                            btnSalvarNovo.setEnabled(false);
                            btnExcluir.setEnabled(true);
                        } else {
                            pnlMensagem.setVisible(false);
                            btnSalvarFechar.setEnabled(true);
                            btnSalvarNovo.setEnabled(true);
                            // Recomputing here replaces the stored fine and interest with values
                            // for the current payment date.
                            calcularVl_Pago();
                            // The bank is cleared after the recalculation, so for an unpaid item
                            // the user must choose it again before permiteSalvar lets the save
                            // through.
                            cmbBanco.setSelectedItem(null);
                            btnExcluir.setEnabled(false);
                        }
                    } else {
                        // No active row, as for an item whose CANCELADO_PAGAMENTO is no longer 0.
                        // The combo is emptied under lockCombo, which the finally releases even if
                        // removal throws, and all value fields are blanked.
                        lockCombo = true;
                        try {
                            cmbParcela.removeAllItems();
                        } finally {
                            lockCombo = false;
                        }
                        txtDtVecto.setText("");
                        txtVlTotal.setText("");
                        txtDtPagto.setText("");
                        txtDtMovimento.setText("");
                        txtDtBaixa.setText("");
                        txtMulta.setText("");
                        txtJuros.setText("");
                        txtVlDesconto.setText("");
                        txtVlPago.setText("");
                        txtLote.setText("");
                    }
                } finally {
                    // The statement is closed whether or not reading the row failed; a failure is
                    // then rethrown unchecked.
                    rs.getStatement().close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            Util.mensagemAlerta("Informe a Parcela!");
            cmbParcela.requestFocus();
        }
    }

    /**
     * Loads a standalone receipt from DIVIDA_RECIBO, joined to its boleto type, through
     * acesso.getConexao() rather than the screen's transaction. It fills the same fields plus
     * txtRecibo. Fine, interest and discount are not read from the row, and only the unpaid view
     * recalculates the first two. Errors are printed and otherwise ignored.
     */
    private void carregarMovimentoOutrosBoletos(int id_recibo) {
        String mov
                = " SELECT ID_RECIBO, NOSSO_NUMERO, DT_VENCIMENTO,DT_PAGAMENTO,DT_BAIXA, VALOR,DESCRICAO,VL_PAGO, LOTE, ID_BANCO, ID_TIPO_BAIXA "
                + " FROM DIVIDA_RECIBO R INNER JOIN DIVIDA_TIPO_BOLETO TB ON TB.ID_TIPO_BOLETO = R.ID_TIPO_BOLETO "
                + " WHERE ID_RECIBO = " + id_recibo;
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(mov);
            if (rs.next()) {
                txtRecibo.setText(Util.parseSqlInt(rs.getInt("ID_RECIBO")));
                txtNossoNumero.setText(rs.getString("NOSSO_NUMERO"));

                txtDtVecto.setText(Util.parseSqlToBrDate(rs.getString("DT_VENCIMENTO")));
                txtDtPagto.setText(rs.getObject("DT_PAGAMENTO") == null
                        ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_PAGAMENTO")));
                txtDtBaixa.setText(rs.getObject("DT_BAIXA") == null
                        ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_BAIXA")));
                txtVlTotal.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VALOR")));
                txtVlPago.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_PAGO")));
                txtLote.setText(rs.getObject("LOTE") == null ? Util.desmascarar("/", Util.hoje()) : rs.getString("LOTE"));
                if (rs.getDouble("VL_PAGO")
                        > 0) {
                    pago = true;
                } else {
                    pago = false;
                }

                id_banco = rs.getInt("ID_BANCO");
                cmbBanco.setSelectedItem(new Valor(id_banco, null));

                id_tipo_baixa = rs.getInt("ID_TIPO_BAIXA");
                cmbFormaBaixa.setSelectedItem(new Valor(id_tipo_baixa, null));

                if (pago) {
                    pnlMensagem.setVisible(true);
                    configuraPnlMensagem("Parcela já baixada!");
                    btnSalvarFechar.setEnabled(false);
                    btnSalvarNovo.setEnabled(false);
                } else {
                    pnlMensagem.setVisible(false);
                    btnSalvarFechar.setEnabled(true);
                    btnSalvarNovo.setEnabled(true);
                    calcularVl_Pago();
                    cmbBanco.setSelectedItem(null);
                    // Hiding the item combo makes permiteSalvar skip the item check, and with
                    // txtParcelamento left empty salvarRegistro takes its receipt branch.
                    lblParcela.setVisible(false);
                    cmbParcela.setVisible(false);
                }
            } else {
                lockCombo = true;
                try {
                    cmbParcela.removeAllItems();
                } finally {
                    lockCombo = false;
                }
                txtDtVecto.setText("");
                txtVlTotal.setText("");
                txtDtPagto.setText("");
                txtDtMovimento.setText("");
                txtDtBaixa.setText("");
                txtMulta.setText("");
                txtJuros.setText("");
                txtVlDesconto.setText("");
                txtVlPago.setText("");
                txtLote.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The total due is value plus fine plus interest minus discount, floored at 0, after
     * calcularJurosMulta refreshes fine and interest from the dates. lockCalculo stops re-entry
     * while the fields are rewritten, and the finally releases it even when the calculation
     * throws. Example: 100,00 + 2,00 + 1,50 - 10,00 gives 93,50, while a discount of 200,00 gives
     * 0,00, which permiteSalvar then rejects.
     */
    private void calcularVl_Pago() {
        if (!lockCalculo) {
            try {
                lockCalculo = true;

                calcularJurosMulta();
                double valor = Util.parseBrStrToDouble(txtVlTotal.getText());
                double multa = Util.parseBrStrToDouble(txtMulta.getText());
                double juros = Util.parseBrStrToDouble(txtJuros.getText());
                double desconto = Util.parseBrStrToDouble(txtVlDesconto.getText());

                double total = valor + multa + juros - desconto;
                if (total <= 0) {
                    total = 0;
                }

                txtVlPago.setText(Util.formatarDecimal("###,##0.00", total));

            } finally {
                lockCalculo = false;
            }
        }
    }

    public void configuraPnlMensagem(String mensagem) {
        txtMensagem.setText(mensagem);
    }

    /**
     * Returns whole days from data1 to data2, both in dd/MM/yyyy. One hour (3 600 000 ms) is added
     * before dividing by a day of 86 400 000 ms, so a 23-hour day at a daylight-saving change
     * still counts as one day. Integer division truncates toward zero: data2 five days later gives
     * 5, one day earlier gives 0, and two days earlier gives -1.
     */
    public long diasEntreDatas(String data1, String data2) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = df.parse(data1);
            d2 = df.parse(data2);
        } catch (ParseException ex) {
        }

        long dt = (d2.getTime() - d1.getTime()) + 3600000;

        long dias = dt / 86400000l;

        return dias;
    }

    /**
     * Performs the same guarded calculation as calcularVl_Pago and writes the same fields.
     */
    private void calcular() {
        if (!lockCalculo) {
            try {
                lockCalculo = true;

                calcularJurosMulta();

                double valor = Util.parseBrStrToDouble(txtVlTotal.getText());
                double multa = Util.parseBrStrToDouble(txtMulta.getText());
                double juros = Util.parseBrStrToDouble(txtJuros.getText());
                double desconto = Util.parseBrStrToDouble(txtVlDesconto.getText());

                double total = valor + multa + juros - desconto;
                if (total <= 0) {
                    total = 0;
                }

                txtVlPago.setText(Util.formatarDecimal("###,##0.00", total));
            } finally {
                lockCalculo = false;
            }
        }
    }

    /**
     * Resets fine and interest to 0,00 first, so the fields never keep values from an earlier due
     * or payment date. The days late come from diasEntreDatas(due date, payment date).
     */
    private void calcularJurosMulta() {
        long dias = diasEntreDatas(txtDtVecto.getText(), txtDtPagto.getText());
        txtMulta.setText("0,00");
        txtJuros.setText("0,00");

        // Only a positive count calls the calculation routine; a payment on or before the due date
        // keeps fine and interest at zero and shows 0 days late.
        if (dias > 0) {
            txtDiasAtraso.setText((dias) + "");

            double[] calculo_multa_juros = null;

            // Only positions 2 and 3 of the returned array are read, as multa and juros. The other
            // positions are not used by this screen.
            // A new transaction is opened on every recalculation with days late, only for the
            // calculation routine to read from, and closed after it.
            try (Connection c = acesso.novaTransacao()) {
                calculo_multa_juros = CalculoMultaCorrecao.calculo(c, Util.parseBrStrToDouble(txtVlTotal.getText()), Util.parseBrStrToDate(txtDtVecto.getText()),
                        Util.extrairDate(txtDtPagto.getText()), 0, Global.id_exercicio, 0d, "PELVIMEX");
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            txtMulta.setText(Util.formatarDecimal("###,##0.00", calculo_multa_juros[2]));
            txtJuros.setText(Util.formatarDecimal("###,##0.00", calculo_multa_juros[3]));

        } else {
            txtDiasAtraso.setText("0");

        }
    }

    /**
     * @param op - Operacao F3 ou F4 para controle de prosseguimento de tela.
     */
    private void salvarRegistro(boolean op) throws SQLException {

        // Confirmation comes first, so declining changes nothing in the database or on screen.
        if (!Util.confirmado("Tem certeza que deseja baixar a parcela selecionada?")) {
            return;
        }

        //parcelamento
        if (!txtParcelamento.getText().isEmpty()) {

            // A plan number means an item loaded from the plans table; an empty one means the
            // receipt branch below. Unpaid earlier items only prompt: haParcelasAnterioresNaoPagas
            // fills parcelas with their numbers for this message, and answering no stops the save
            // before any write.
            if (haParcelasAnterioresNaoPagas()) {
                if (!Util.confirmado("Parcela(s) " + parcelas + " em aberto. Deseja continuar com a baixa?")) {
                    return;
                }
            }

            // Kept before saving so the F3 path can move the combo to the next item afterwards.
            int idx_parcela = cmbParcela.getSelectedIndex();

            String sql
                    = " SELECT ID_PARCELAMENTO_ITEM "
                    + " FROM DIVIDA_PARCELAMENTO_ITEM "
                    + " WHERE ID_PARCELAMENTO_ITEM = " + ((Valor) cmbParcela.getSelectedItem()).getValor()
                    + " AND (CANCELADO_PAGAMENTO = 0 or CANCELADO_PAGAMENTO is null)";
            // Confirms on con that the selected item is still active. If it is not, the result is
            // empty and getInt throws SQLException, which eventoF3 or eventoF4 reports before
            // rolling back.
            ResultSet rs = con.createStatement().executeQuery(sql);

            rs.next();

            id_parcelamento_item = rs.getInt(1);

            // A second active row for the same id aborts with an unchecked exception before any
            // update. eventoF3 and eventoF4 catch Exception, so it is reported and rolled back the
            // same way.
            if (rs.next()) {
                throw new SecurityException("Múltiplas parcelas encontradas.");
            }

            // The routine entry is written on con before the update, so the commit below stores
            // both, and a failure in between leaves both to the caller's rollback.
            Funcao.registrarRotinaUsuario(
                    con,
                    "Pagamento da parcela",
                    null,
                    EspecieRotina.calculo,
                    OperacaoRotina.insercao,
                    null,
                    null,
                    "<pk><id_parcelamento_item>" + id_parcelamento_item + "</id_parcelamento_item>"
                    + "<id_parcelamento>" + txtParcelamento.getText() + "</id_parcelamento></pk>");

            // Marks the item paid (STATUS 3, IS_BAIXADO 1, TP_ARRECADACAO 0) with the dates and
            // amounts on screen. The text is built before anything runs, so a lot that is not a
            // number throws NumberFormatException here and the caller rolls back the routine
            // entry. Bank and form must both be selected.
            String update_parc_item
                    = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                    + " DT_PAGAMENTO =  " + Util.parseSqlDate(txtDtPagto.getText()) + ", "
                    + " DT_MOVIMENTO =  " + Util.parseSqlDate(txtDtMovimento.getText()) + ", "
                    + " DT_BAIXA =  " + Util.parseSqlDate(txtDtBaixa.getText()) + ", "
                    + " TP_ARRECADACAO = " + 0 + ", "
                    + " STATUS = " + 3 + ", "
                    + " IS_BAIXADO = " + 1 + " , "
                    + " VL_JUROS_BAIXA = " + Util.parseBrStrToDouble(txtJuros.getText()) + ", "
                    + " VL_MULTA_BAIXA = " + Util.parseBrStrToDouble(txtMulta.getText()) + ", "
                    + " VL_DESCONTO_BAIXA = " + Util.parseBrStrToDouble(txtVlDesconto.getText()) + ", "
                    + " VL_PAGO = " + Util.parseBrStrToDouble(txtVlPago.getText()) + ", "
                    + " ID_BANCO = " + ((Valor) cmbBanco.getSelectedItem()).getValor() + ", "
                    + " LOTE = " + Long.parseLong(txtLote.getText().trim()) + " , "
                    + " ID_TIPO_BAIXA = " + ((Valor) cmbFormaBaixa.getSelectedItem()).getValor() + " "
                    + " WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
            PreparedStatement pstmt;
            pstmt = con.prepareStatement(update_parc_item);

            pstmt.executeUpdate();

            // The item update is committed on its own. The distribution below commits again per
            // debt item, so a later failure no longer undoes this update.
            con.commit();

            String parcela = ((Valor) cmbParcela.getSelectedItem()).getAlias();

            // Parcela 0 and parcela 98 (shown by their labels) are not spread over the debt items.
            if (!parcela.equals("Ent./Sucumbencia") && !parcela.equals("Sucumbência")) {
                novo_atualizaParcelasDivida();
            }

            Util.mensagemInformacao("Baixa efetuada com sucesso!");
            // F3 advances to the next item, which fires cmbParcelaActionPerformed and loads it; at
            // the last item it reloads the current one, which now shows as paid. F4 closes the
            // screen through fechar, which also closes con.
            if (op) {
                if (idx_parcela + 1 < cmbParcela.getItemCount()) {
                    cmbParcela.setSelectedIndex(idx_parcela + 1);
                } else {
                    cmbParcelaActionPerformed(null);
                }

            } else {
                fechar();
            }

            // Runs on both F3 and F4; it uses acesso.getConexao(), not con, which fechar may
            // already have closed on the F4 path.
            quitarParcelamento(Long.parseLong(txtParcelamento.getText()));

        } else {

            // Boleto avulso
            String update_divida_recibo
                    = " UPDATE DIVIDA_RECIBO SET "
                    + " DT_PAGAMENTO =  " + Util.parseSqlDate(txtDtPagto.getText()) + ", "
                    + " DT_BAIXA =  " + Util.parseSqlDate(txtDtBaixa.getText()) + ", "
                    + " TP_ARRECADACAO = " + 0 + ", "
                    + " IS_BAIXADO = " + 1 + " , "
                    + " JUROS_BAIXA = " + Util.parseBrStrToDouble(txtJuros.getText()) + ", "
                    + " VL_PAGO = " + Util.parseBrStrToDouble(txtVlPago.getText()) + ", "
                    + " ID_BANCO = " + ((Valor) cmbBanco.getSelectedItem()).getValor() + ", "
                    + " LOTE = " + Long.parseLong(txtLote.getText().trim()) + " , "
                    + " ID_TIPO_BAIXA = " + ((Valor) cmbFormaBaixa.getSelectedItem()).getValor() + " "
                    + " WHERE ID_RECIBO = ?";
            // Receipts are updated by ID_RECIBO bound as a parameter. Interest is stored in
            // JUROS_BAIXA, fine and discount are kept only inside VL_PAGO, and no routine entry is
            // written on this branch.
            PreparedStatement pstmt;
            pstmt = con.prepareStatement(update_divida_recibo);
            pstmt.setLong(1, Long.parseLong(txtRecibo.getText().trim()));

            pstmt.executeUpdate();
            con.commit();
            Util.mensagemInformacao("Baixa efetuada com sucesso!");
        }
    }

    /**
     * Spreads the item's VL_PRINCIPAL over the plan's debt items that are not fully paid, in debt
     * and due-date order, filling each item before moving on and committing after every item.
     * Example: a balance of 150 over items owing 100 and 80 sets the first VL_PAGO to 100, leaves
     * 50, and sets the second to 50.
     */
    private void antigo_atualizaParcelasDivida() {
        // distribui o principal pago da parcela entre os itens de divida do parcelamento

        double vl_princ_parcela = 0;
        double vl_princ_parc_divida = 0;
        int id_divida_item = 0;
        double vl_pago = 0;
        double saldo = 0;
        double vl_a_baixar = 0;
        double vl_pago_update = 0;

        String sql_vl_principal
                = " SELECT VL_PRINCIPAL "
                + " FROM DIVIDA_PARCELAMENTO_ITEM "
                + " WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item + " AND CANCELADO_PAGAMENTO=0";
        try {
            ResultSet rs = con.createStatement().executeQuery(sql_vl_principal);
            rs.next();

            // If the item is not found, the exception is printed and the balance starts at 0, so
            // the first row ends the loop without writing anything.
            vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String sql1
                = " SELECT DI.ID_DIVIDA, DI.ID_DIVIDA_ITEM, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_PAGO "
                + " FROM DIVIDA_ITEM DI "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "
                + " WHERE DDIP.ID_PARCELAMENTO = ? "
                + " AND ((D.STATUS = 0) OR (D.STATUS IS NULL)) AND DI.VL_PAGO<>DI.VL_PRINCIPAL ORDER BY DI.ID_DIVIDA, DI.DT_VENCIMENTO";

        try {
            PreparedStatement ps1 = con.prepareStatement(sql1);
            ps1.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
            ResultSet rs1 = ps1.executeQuery();

            while (rs1.next()) {
                id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");
                vl_princ_parc_divida = rs1.getDouble("VL_PRINCIPAL");
                vl_pago = rs1.getDouble("VL_PAGO");

                // The balance is loaded from the item's principal whenever it is exactly 0, which
                // is the case on the first row.
                if (saldo == 0) {
                    saldo = vl_princ_parcela;
                }

                // atualiza dados da parcela_divida
                // saldo deve ser zero ou maior
                // ir de acordo com tabela DIVIDA_ITEM
                vl_a_baixar = Funcao.tiraDizima(vl_princ_parc_divida - vl_pago + "");

                // A balance larger than the item's principal fills the item completely; otherwise
                // the item's VL_PAGO becomes the balance left.
                if (saldo > vl_princ_parc_divida) {
                    vl_pago_update = Funcao.tiraDizima(vl_a_baixar + vl_pago + "");
                } else {
                    vl_pago_update = saldo;
                }

                // The loop stops at the first row reached with no positive balance.
                if (saldo <= 0) {
                    break;
                } else if (saldo > 0) {
                    String update_divida_item
                            = " UPDATE DIVIDA_ITEM SET VL_PAGO =" + vl_pago_update + " WHERE ID_DIVIDA_ITEM =" + id_divida_item;
                    PreparedStatement pstmt = con.prepareStatement(update_divida_item);
                    pstmt.executeUpdate();
                    con.commit();
                }

                // The item's open amount is subtracted even when only part of it was paid, so the
                // balance turns negative after a partial fill and the next row ends the loop.
                saldo = Funcao.tiraDizima(saldo - vl_a_baixar + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spreads one paid installment across the debt items of the parcelamento. Each of principal,
     * correction, fine and interest gets its own ratio of this installment to the sum over all
     * active installments but parcelas 0 and 98, which are not spread. Each debt item is then
     * credited its own value times that ratio.
     * Example: an installment with principal 100 in a parcelamento whose principals add up to 1000
     * gives a ratio of 0.1, so a debt item with principal 250 is credited 25 of principal.
     */
    private void novo_atualizaParcelasDivida() {
        // distribui o pagamento da parcela entre os itens de divida, na proporcao da parcela sobre o parcelamento

        double vl_princ_parcela = 0, vl_correcao_parcela = 0, vl_multa_parcela = 0, vl_juros_parcela = 0,
                vl_princ_soma = 0, vl_correcao_soma = 0, vl_multa_soma = 0, vl_juros_soma = 0,
                proporcao_princ = 0, proporcao_correcao = 0, proporcao_juros = 0, proporcao_multa = 0,
                vl_princ_pago_parc_divida = 0, vl_correcao_pago_parc_divida = 0, vl_multa_pago_parc_divida = 0,
                vl_juros_pago_parc_divida = 0, vl_pago_princ = 0,
                vl_pago_correcao = 0, vl_pago_juros = 0, vl_pago_multa = 0,
                saldo_principal = 0, saldo_correcao = 0, saldo_juros = 0, saldo_multa = 0,
                vl_a_baixar_princ = 0, vl_a_baixar_correcao = 0, vl_a_baixar_multa = 0, vl_a_baixar_juros = 0,
                vl_pago_update_princ = 0, vl_pago_update_correcao = 0, vl_pago_update_multa = 0, vl_pago_update_juros = 0,
                vl_pago = 0;

        int id_divida_item = 0, passada_numero = 0;

        String sql_valores_parc_item
                = " SELECT VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO "
                + "  FROM DIVIDA_PARCELAMENTO_ITEM "
                + " WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item + " AND ID_PESSOA = "
                + (Integer) campoId_chave.getValor() + " AND CANCELADO_PAGAMENTO=0";
        try {
            ResultSet rs = con.createStatement().executeQuery(sql_valores_parc_item);
            // If the item has no active row, the exception is printed and all four components stay
            // 0, so every ratio stays 0 and the first debt row ends the loop without a write.
            rs.next();

            vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_parcela = rs.getDouble("VL_CORRECAO");
            vl_multa_parcela = rs.getDouble("VL_MULTA");
            vl_juros_parcela = rs.getDouble("VL_JUROS");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sums over the plan's active items except 0 and 98, the same items whose payments are
        // spread, so across those items each component's ratios add up to 1.
        String sql_soma_valores_parc_item
                = "SELECT SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_CORRECAO) AS VL_CORRECAO, SUM(VL_MULTA) AS VL_MULTA, SUM(VL_JUROS ) AS VL_JUROS "
                + "FROM DIVIDA_PARCELAMENTO_ITEM "
                + "WHERE ID_PARCELAMENTO = ? AND ID_PESSOA = " + (Integer) campoId_chave.getValor()
                + "\nAND CANCELADO_PAGAMENTO=0 AND PARCELA NOT IN (0, 98)";
        try {
            PreparedStatement ps = con.prepareStatement(sql_soma_valores_parc_item);
            ps.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
            ResultSet rs = ps.executeQuery();
            rs.next();

            vl_princ_soma = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_soma = rs.getDouble("VL_CORRECAO");
            vl_multa_soma = rs.getDouble("VL_MULTA");
            vl_juros_soma = rs.getDouble("VL_JUROS");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A zero component keeps its ratio at 0, so that component is not credited to any debt
        // item.
        if (vl_princ_parcela != 0) {
            proporcao_princ = vl_princ_parcela / vl_princ_soma;
        }

        if (vl_correcao_parcela != 0) {
            proporcao_correcao = vl_correcao_parcela / vl_correcao_soma;
        }

        if (vl_multa_parcela != 0) {
            proporcao_multa = vl_multa_parcela / vl_multa_soma;
        }

        if (vl_juros_parcela != 0) {
            proporcao_juros = vl_juros_parcela / vl_juros_soma;
        }

        // Every linked item of an active debt is read, paid or not, in debt and due-date order;
        // DDIP.ID_PESSOA limits it to this person.
        String sql_parcela_divida
                = "SELECT DI.ID_DIVIDA, DI.ID_DIVIDA_ITEM, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, \n"
                + " DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_PRINCIPAL_PAGO, \n"
                + " DI.VL_CORRECAO_PAGO, DI.VL_MULTA_PAGO, DI.VL_JUROS_PAGO \n"
                + " FROM DIVIDA_ITEM DI \n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                + " WHERE DDIP.ID_PARCELAMENTO = ?\n"
                + " AND DDIP.ID_PESSOA = " + (Integer) campoId_chave.getValor() + "\n"
                + " AND ((D.STATUS = 0) OR (D.STATUS IS NULL))\n"
                + " ORDER BY DI.ID_DIVIDA, DI.DT_VENCIMENTO ";

        try {
            PreparedStatement ps1 = con.prepareStatement(sql_parcela_divida);
            ps1.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
            ResultSet rs1 = ps1.executeQuery();

            while (rs1.next()) {

                id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");
                passada_numero += 1;

                vl_princ_pago_parc_divida = rs1.getDouble("VL_PRINCIPAL") * proporcao_princ;
                vl_correcao_pago_parc_divida = rs1.getDouble("VL_CORRECAO") * proporcao_correcao;
                vl_multa_pago_parc_divida = rs1.getDouble("VL_MULTA") * proporcao_multa;
                vl_juros_pago_parc_divida = rs1.getDouble("VL_JUROS") * proporcao_juros;

                vl_pago_princ = rs1.getDouble("VL_PRINCIPAL_PAGO");
                vl_pago_correcao = rs1.getDouble("VL_CORRECAO_PAGO");
                vl_pago_multa = rs1.getDouble("VL_MULTA_PAGO");
                vl_pago_juros = rs1.getDouble("VL_JUROS_PAGO");

                // The running balances start from the item's components on the first row and are
                // only reduced afterwards.
                if (passada_numero == 1) {
                    saldo_principal = vl_princ_parcela;
                    saldo_correcao = vl_correcao_parcela;
                    saldo_multa = vl_multa_parcela;
                    saldo_juros = vl_juros_parcela;
                }

                vl_a_baixar_princ = vl_princ_pago_parc_divida;
                vl_a_baixar_correcao = vl_correcao_pago_parc_divida;
                vl_a_baixar_multa = vl_multa_pago_parc_divida;
                vl_a_baixar_juros = vl_juros_pago_parc_divida;

                // A debt item gets its share added to what it already paid when the principal
                // balance is larger than the share or the item already has principal paid;
                // otherwise its paid components are set to the balances left. Example: balance
                // 100, share 25, nothing paid yet: principal paid becomes 25 and the balance
                // becomes 75.
                if (saldo_principal > vl_princ_pago_parc_divida || vl_pago_princ > 0) {
                    vl_pago_update_princ = vl_a_baixar_princ + vl_pago_princ;
                    vl_pago_update_correcao = vl_a_baixar_correcao + vl_pago_correcao;
                    vl_pago_update_multa = vl_a_baixar_multa + vl_pago_multa;
                    vl_pago_update_juros = vl_a_baixar_juros + vl_pago_juros;
                } else {
                    vl_pago_update_princ = saldo_principal;
                    vl_pago_update_correcao = saldo_correcao;
                    vl_pago_update_multa = saldo_multa;
                    vl_pago_update_juros = saldo_juros;
                }

                // The loop ends once all four balances are used up. Rows are written only while
                // the principal balance is positive, so an item with no principal writes no debt
                // item at all.
                if (saldo_principal <= 0 && saldo_correcao <= 0 && saldo_multa <= 0 && saldo_juros <= 0) {
                    break;
                } else if (saldo_principal > 0) {
                    // VL_PAGO is rewritten as the sum of the four paid components, and each debt
                    // item is committed as soon as it is updated.
                    vl_pago = vl_pago_update_princ + vl_pago_update_correcao + vl_pago_update_multa + vl_pago_update_juros;
                    String update_divida_item
                            = " UPDATE DIVIDA_ITEM SET"
                            + " VL_PRINCIPAL_PAGO =" + vl_pago_update_princ
                            + ", VL_CORRECAO_PAGO = " + vl_pago_update_correcao
                            + ", VL_MULTA_PAGO = " + vl_pago_update_multa
                            + ", VL_JUROS_PAGO = " + vl_pago_update_juros
                            + ", VL_PAGO = " + vl_pago
                            + " WHERE ID_DIVIDA_ITEM =" + id_divida_item;

                    PreparedStatement pstmt = con.prepareStatement(update_divida_item);
                    pstmt.executeUpdate();
                    con.commit();
                }

                // Balances shrink by the share on every row, so they reach zero after the debt
                // items whose shares cover the installment.
                saldo_principal -= vl_a_baixar_princ;
                saldo_correcao -= vl_a_baixar_correcao;
                saldo_multa -= vl_a_baixar_multa;
                saldo_juros -= vl_a_baixar_juros;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when DIVIDA_CONFIGURACAO has no installation date or the plan is dated before
     * it, and false when the plan is dated on or after it. Only the first configuration row is
     * read, and lookup errors are printed.
     */
    private boolean atualizaDivida_metodoAntigo() {
        Date dt_parc = null;
        Date dt_inst = null;

        //dt parcelamento
        String sql
                = " SELECT DT_PARCELAMENTO "
                + " FROM DIVIDA_PARCELAMENTO "
                + "WHERE ID_PARCELAMENTO = ?"
                + " AND (CANCELADO_PARCELAMENTO IS NULL OR CANCELADO_PARCELAMENTO=0)";
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
            ResultSet rs = ps.executeQuery();
            rs.next();

            dt_parc = rs.getDate("DT_PARCELAMENTO");

        } catch (Exception e) {
            e.printStackTrace();
        }

        //dt instalacao
        String sql1
                = " SELECT DT_INSTALACAO "
                + " FROM DIVIDA_CONFIGURACAO";
        try {
            ResultSet rs1 = con.createStatement().executeQuery(sql1);
            rs1.next();

            dt_inst = rs1.getDate("DT_INSTALACAO");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dt_inst == null) {
            return true;
        } else if (dt_parc.after(dt_inst)) {
            return false;
        } else if (dt_parc.before(dt_inst)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Closes a plan once none of its active items lacks DT_PAGAMENTO. It then sets the plan's
     * STATUS to 3 and, unless some linked debt item is still unparcelled, marks each linked active
     * debt as settled. If any item is still open, it returns before any write.
     */
    private void quitarParcelamento(Long id_parcelamento) {
        String sql1 = "";
        String sql2 = "";
        String sql3 = "";
        String sql4 = "";
        String sql_parc = "";
        boolean item_parc = false;

        // This local con shadows the field, so the reads, writes and commit here go through
        // acesso's connection, which the finally further down closes.
        Connection con = acesso.getConexao();
        try {

            //verifica se existe item de divida ainda nao parcelado
            if (Global.febraban == 4153) {
                sql_parc = "SELECT ID_DIVIDA FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND PARCELADO = 0";
            } else {
                sql_parc = "SELECT ID_DIVIDA FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id_parcelamento + ") AND COALESCE(PARCELADO,0) = 0";
            }

            // The unparcelled check built above depends on Global.febraban: for 4153 it looks at
            // items carrying this plan's id with PARCELADO 0, otherwise at every item of the
            // plan's debts whose PARCELADO is 0 or null. Any match sets item_parc and skips the
            // debt updates below.
            ResultSet rs_parc = con.createStatement().executeQuery(sql_parc);
            if (rs_parc.next()) {
                item_parc = true;
            }

            //verifica se deve setar o parcelamento para pagamento feito
            sql1
                    = "SELECT count(ID_PARCELAMENTO) \n"
                    + " FROM DIVIDA_PARCELAMENTO_ITEM \n"
                    + " WHERE ID_PARCELAMENTO = " + id_parcelamento + "\n"
                    + " AND ID_PESSOA = " + campoId_chave.getValor() + "\n"
                    + " AND DT_PAGAMENTO IS NULL\n"
                + " AND CANCELADO_PAGAMENTO = 0";
            ResultSet rs = con.createStatement().executeQuery(sql1);

            rs.next();

            // Any unpaid active item means the plan is not finished, so the method returns before
            // writing.
            if (rs.getInt(1) != 0) {
                return;
            } else {
                sql2
                        = " UPDATE DIVIDA_PARCELAMENTO "
                        + " SET STATUS = 3 "
                        + " WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND ID_PESSOA = " + campoId_chave.getValor();

                // Active debts (STATUS 0 or null) linked to the plan through their items, each
                // listed once.
                sql3 = "SELECT DISTINCT DI.ID_DIVIDA \n"
                        + " FROM DIVIDA_ITEM DI \n"
                        + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                        + " WHERE DDIP.ID_PARCELAMENTO = " + id_parcelamento + "\n"
                        + " AND DDIP.ID_PESSOA = " + campoId_chave.getValor() + "\n"
                        + " AND ((D.STATUS = 0) OR (D.STATUS IS NULL))";

                ResultSet rs1 = con.createStatement().executeQuery(sql3);
                while (rs1.next()) {

                    if (!item_parc) {
                        // For febraban 4153 a debt is marked QUITADO; otherwise the debt and all
                        // its items get STATUS 3, with both statements sent in one executeUpdate.
                        if (Global.febraban == 4153) {
                            sql4 = " UPDATE DIVIDA "
                                    + " SET QUITADO = 1"
                                    + " WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA");
                        } else {
                            sql4 = " UPDATE DIVIDA "
                                    + " SET STATUS = 3 "
                                    + " WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA") + ";\n"
                                    + "UPDATE DIVIDA_ITEM SET STATUS = 3 WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA") + ";";
                        }

                        PreparedStatement pstmt1;
                        pstmt1 = con.prepareStatement(sql4);
                        pstmt1.executeUpdate();
                    }
                }
                try {
                    PreparedStatement pstmt;

                    // The plan status is written after the debts, and the single commit stores all
                    // of them.
                    pstmt = con.prepareStatement(sql2);
                    pstmt.executeUpdate();

                    con.commit();

                } finally {
                    con.close();

                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Undoes quitarParcelamento after a payment cancellation: if any of the plan's items for this
     * person has no DT_PAGAMENTO, the plan and every linked debt go back to STATUS 0. It runs
     * after bntOkActionPerformed commits, so the item whose payment date estornaParcela cleared is
     * already visible and makes the count positive.
     */
    private void cancelaQuitarParcelamento(Long id_parcelamento, int id_pessoa) {
        String sql1 = "";
        String sql2 = "";
        String sql3 = "";
        String sql4 = "";

        // The local con shadows the field, as in quitarParcelamento; this connection is committed
        // and closed in the finally below.
        Connection con = acesso.getConexao();
        try {
            sql1
                    = "SELECT count(ID_PARCELAMENTO) \n"
                    + " FROM DIVIDA_PARCELAMENTO_ITEM \n"
                    + " WHERE ID_PARCELAMENTO = " + id_parcelamento + "\n"
                    + " AND DT_PAGAMENTO IS NULL\n"
                    + " AND ID_PESSOA = " + id_pessoa;
            ResultSet rs = con.createStatement().executeQuery(sql1);

            rs.next();

            // With no unpaid item the plan stays as it is.
            if (rs.getInt(1) <= 0) {
                return;
            } else {
                sql2
                        = " UPDATE DIVIDA_PARCELAMENTO "
                        + " SET STATUS = 0 "
                        + " WHERE ID_PARCELAMENTO = " + id_parcelamento
                        + " AND ID_PESSOA = " + id_pessoa;

                sql3
                        = "SELECT DISTINCT DI.ID_DIVIDA \n"
                        + " FROM DIVIDA_ITEM DI \n"
                        + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                        + " WHERE DDIP.ID_PARCELAMENTO = " + id_parcelamento + "\n"
                        + " AND DDIP.ID_PESSOA = " + id_pessoa;

                // Every debt linked to the plan is reopened, whatever its current status; the debt
                // items' own STATUS is not changed here.
                ResultSet rs1 = con.createStatement().executeQuery(sql3);
                while (rs1.next()) {
                    sql4
                            = " UPDATE DIVIDA "
                            + " SET STATUS = 0 "
                            + " WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA");

                    PreparedStatement pstmt1;
                    pstmt1 = con.prepareStatement(sql4);
                    pstmt1.executeUpdate();
                }

                PreparedStatement pstmt;
                try {
                    pstmt = con.prepareStatement(sql2);
                    pstmt.executeUpdate();

                    con.commit();
                } finally {
                    con.close();
                }

            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reports whether any active, unpaid item of the same active plan has an ID_PARCELAMENTO_ITEM
     * lower than the selected one, which treats id order as installment order. The count runs on
     * acesso.getConexao(). When it is not 0, the PARCELA numbers are read through getTransacao()
     * into parcelas for salvarRegistro's prompt.
     */
    private boolean haParcelasAnterioresNaoPagas() {
        String sql = " SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM PI\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO P on P.ID_PARCELAMENTO = PI.ID_PARCELAMENTO AND P.ID_PESSOA=PI.ID_PESSOA"
                + " WHERE (P.CANCELADO_PARCELAMENTO = 0 OR P.CANCELADO_PARCELAMENTO IS NULL)"
                + " AND  (PI.CANCELADO_PAGAMENTO = 0 OR PI.CANCELADO_PAGAMENTO IS NULL) "
                + " AND P.ID_PARCELAMENTO = " + Long.parseLong(txtParcelamento.getText().trim()) + " AND P.ID_PESSOA = " + campoId_chave.getValor()
                + " AND PI.DT_PAGAMENTO IS NULL AND PI.ID_PARCELAMENTO_ITEM < " + ((Valor) cmbParcela.getSelectedItem()).getValor();

        if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) != 0) {
            String sql_parc
                    = " SELECT PI.PARCELA FROM DIVIDA_PARCELAMENTO_ITEM PI\n"
                    + "  INNER JOIN DIVIDA_PARCELAMENTO P ON P.ID_PARCELAMENTO = PI.ID_PARCELAMENTO AND P.ID_PESSOA = PI.ID_PESSOA "
                    + " WHERE (P.CANCELADO_PARCELAMENTO = 0 OR P.CANCELADO_PARCELAMENTO IS NULL) "
                    + " AND  (PI.CANCELADO_PAGAMENTO = 0 OR PI.CANCELADO_PAGAMENTO IS NULL)"
                    + " AND PI.DT_PAGAMENTO IS NULL "
                    + " AND P.ID_PARCELAMENTO = ? AND P.ID_PESSOA = " + campoId_chave.getValor()
                    + " AND PI.ID_PARCELAMENTO_ITEM < " + ((Valor) cmbParcela.getSelectedItem()).getValor();

            try {
                parcelas = new StringBuffer();
                PreparedStatement ps = getTransacao().prepareStatement(sql_parc);
                ps.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // Separators go only between numbers, so three earlier items give "1, 2, 3".
                    if (parcelas.length() == 0) {
                        parcelas.append(rs.getString(1));
                    } else {
                        parcelas.append(", " + rs.getString(1));
                    }
                }
            } catch (SQLException ex) {
                // If listing fails, the error is printed and true is still returned, with parcelas
                // possibly empty.
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Checks run in order, and the first failure alerts, focuses its field and returns false. The
     * item check applies only while cmbParcela is visible, which is off for receipts.
     * bntOkActionPerformed uses this too, so a cancellation also needs a bank, valid dates and
     * positive amounts on screen.
     */
    private boolean permiteSalvar() {
        boolean saida = false;

        if ((cmbParcela.getSelectedIndex() == -1) && (cmbParcela.isVisible() == true)) {
            Util.mensagemAlerta("Parcela Inválida!");
            cmbParcela.requestFocus();
            saida = false;
        } else if (cmbBanco.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Banco Inválido!");
            cmbBanco.requestFocus();
            saida = false;
        } else if (!Util.isDate(txtDtVecto.getText())) {
            Util.mensagemAlerta("Data Vencimento Inválida!");
            txtDtVecto.requestFocus();
            saida = false;
        } else if (!Util.isDate(txtDtPagto.getText())) {
            Util.mensagemAlerta("Data Pagamento Inválida!");
            txtDtPagto.requestFocus();
            saida = false;
        } else if (!Util.isDate(txtDtMovimento.getText())) {
            Util.mensagemAlerta("Data Movimento Inválida!");
            txtDtMovimento.requestFocus();
            saida = false;
        } else if (!Util.isDate(txtDtBaixa.getText())) {
            Util.mensagemAlerta("Data Baixa Inválida!");
            txtDtBaixa.requestFocus();
            saida = false;
        } else if (Util.parseBrStrToDouble(txtVlTotal.getText()) <= 0) {
            Util.mensagemAlerta("Valor Inválido!");
            txtVlTotal.requestFocus();
            saida = false;
        } else if (Util.parseBrStrToDouble(txtVlPago.getText()) <= 0) {
            Util.mensagemAlerta("Valor Pago Inválido!");
            txtVlPago.requestFocus();
            saida = false;
        } else if (txtLote.getText().equals("")) {
            Util.mensagemAlerta("Lote Inválido!");
            txtLote.requestFocus();
            saida = false;
        } else {
            saida = true;
        }
        return saida;
    }

    /**
     * Reverses novo_atualizaParcelasDivida for the item being cancelled: the same per-component
     * ratios are computed, but each debt item's paid components are reduced by its share.
     * Everything runs on the caller's connection without a commit, so the caller's commit or
     * rollback covers it together with estornaParcela.
     */
    private void estornaParcelasDivida(Connection con) {
        // estorna dos itens de divida o valor distribuido pela parcela cancelada

        double vl_princ_parcela = 0, vl_correcao_parcela = 0, vl_multa_parcela = 0, vl_juros_parcela = 0,
                vl_princ_soma = 0, vl_correcao_soma = 0, vl_multa_soma = 0, vl_juros_soma = 0,
                proporcao_princ = 0, proporcao_correcao = 0, proporcao_juros = 0, proporcao_multa = 0,
                vl_princ_pago_parc_divida = 0, vl_correcao_pago_parc_divida = 0, vl_multa_pago_parc_divida = 0,
                vl_juros_pago_parc_divida = 0, vl_pago_princ = 0,
                vl_pago_correcao = 0, vl_pago_juros = 0, vl_pago_multa = 0,
                saldo_principal = 0, saldo_correcao = 0, saldo_juros = 0, saldo_multa = 0,
                vl_a_baixar_princ = 0, vl_a_baixar_correcao = 0, vl_a_baixar_multa = 0, vl_a_baixar_juros = 0,
                vl_pago_update_princ = 0, vl_pago_update_correcao = 0, vl_pago_update_multa = 0, vl_pago_update_juros = 0,
                vl_pago = 0;

        int id_divida_item = 0, passada_numero = 0;

        // Read without a CANCELADO_PAGAMENTO filter. estornaParcela has already zeroed VL_PAGO on
        // this connection, but VL_PRINCIPAL, VL_CORRECAO, VL_MULTA and VL_JUROS, the values used
        // here, are left untouched.
        String sql_valores_parc_item
                = " SELECT VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO "
                + "  FROM DIVIDA_PARCELAMENTO_ITEM "
                + " WHERE ID_PARCELAMENTO_ITEM =" + ((Valor) cmbParcela.getSelectedItem()).getValor() + " AND ID_PESSOA = "
                + (Integer) campoId_chave.getValor();
        try {
            ResultSet rs = con.createStatement().executeQuery(sql_valores_parc_item);
            rs.next();

            vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_parcela = rs.getDouble("VL_CORRECAO");
            vl_multa_parcela = rs.getDouble("VL_MULTA");
            vl_juros_parcela = rs.getDouble("VL_JUROS");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sums use the same items as at payment time (active, except 0 and 98), so the ratio
        // matches the one that was credited as long as the plan's active items are the same.
        String sql_soma_valores_parc_item
                = "SELECT SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_CORRECAO) AS VL_CORRECAO, SUM(VL_MULTA) AS VL_MULTA, SUM(VL_JUROS ) AS VL_JUROS\n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM \n"
                + "WHERE ID_PARCELAMENTO = ? AND ID_PESSOA = " + (Integer) campoId_chave.getValor()
                + "\nAND CANCELADO_PAGAMENTO=0 AND PARCELA NOT IN (0, 98)";
        try {
            PreparedStatement ps = con.prepareStatement(sql_soma_valores_parc_item);
            ps.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
            ResultSet rs = ps.executeQuery();
            rs.next();

            vl_princ_soma = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_soma = rs.getDouble("VL_CORRECAO");
            vl_multa_soma = rs.getDouble("VL_MULTA");
            vl_juros_soma = rs.getDouble("VL_JUROS");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vl_princ_parcela != 0) {
            proporcao_princ = vl_princ_parcela / vl_princ_soma;
        }

        if (vl_correcao_parcela != 0) {
            proporcao_correcao = vl_correcao_parcela / vl_correcao_soma;
        }

        if (vl_multa_parcela != 0) {
            proporcao_multa = vl_multa_parcela / vl_multa_soma;
        }

        if (vl_juros_parcela != 0) {
            proporcao_juros = vl_juros_parcela / vl_juros_soma;
        }

        // Debt items are found through the plan's debts and filtered on the item's own STATUS, not
        // through DIVIDA_DIVIDA_ITEM_PARCELAMENTO as at payment time.
        String sql_parcela_divida
                = "SELECT DI.ID_DIVIDA, DI.ID_DIVIDA_ITEM, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL,\n"
                + " DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_PRINCIPAL_PAGO,\n"
                + " DI.VL_CORRECAO_PAGO, DI.VL_MULTA_PAGO, DI.VL_JUROS_PAGO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = P.ID_PESSOA AND P.ID_PESSOA = D.ID_PESSOA\n"
                + " WHERE D.ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?)\n"
                + " AND D.ID_PESSOA = " + (Integer) campoId_chave.getValor() + "\n"
                + " AND ((DI.STATUS = 0) OR (DI.STATUS IS NULL))\n"
                + "\n"
                + " ORDER BY DI.ID_DIVIDA, DI.DT_VENCIMENTO";

        try {
            PreparedStatement ps1 = con.prepareStatement(sql_parcela_divida);
            ps1.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
            ResultSet rs1 = ps1.executeQuery();

            while (rs1.next()) {

                id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");
                passada_numero += 1;

                vl_princ_pago_parc_divida = rs1.getDouble("VL_PRINCIPAL") * proporcao_princ;
                vl_correcao_pago_parc_divida = rs1.getDouble("VL_CORRECAO") * proporcao_correcao;
                vl_multa_pago_parc_divida = rs1.getDouble("VL_MULTA") * proporcao_multa;
                vl_juros_pago_parc_divida = rs1.getDouble("VL_JUROS") * proporcao_juros;

                vl_pago_princ = rs1.getDouble("VL_PRINCIPAL_PAGO");
                vl_pago_correcao = rs1.getDouble("VL_CORRECAO_PAGO");
                vl_pago_multa = rs1.getDouble("VL_MULTA_PAGO");
                vl_pago_juros = rs1.getDouble("VL_JUROS_PAGO");

                if (passada_numero == 1) {
                    saldo_principal = vl_princ_parcela;
                    saldo_correcao = vl_correcao_parcela;
                    saldo_multa = vl_multa_parcela;
                    saldo_juros = vl_juros_parcela;
                }

                vl_a_baixar_princ = vl_princ_pago_parc_divida;
                vl_a_baixar_correcao = vl_correcao_pago_parc_divida;
                vl_a_baixar_multa = vl_multa_pago_parc_divida;
                vl_a_baixar_juros = vl_juros_pago_parc_divida;

                // Here the share is subtracted from what the debt item has paid. Example:
                // principal 250, ratio 0.1, principal paid 25 gives a share of 25 and a new
                // principal paid of 0.
                if (saldo_principal > vl_princ_pago_parc_divida || vl_pago_princ > 0) {
                    vl_pago_update_princ = vl_pago_princ - vl_a_baixar_princ;
                    vl_pago_update_correcao = vl_pago_correcao - vl_a_baixar_correcao;
                    vl_pago_update_multa = vl_pago_multa - vl_a_baixar_multa;
                    vl_pago_update_juros = vl_pago_juros - vl_a_baixar_juros;
                } else {
                    vl_pago_update_princ = saldo_principal;
                    vl_pago_update_correcao = saldo_correcao;
                    vl_pago_update_multa = saldo_multa;
                    vl_pago_update_juros = saldo_juros;
                }

                if (saldo_principal <= 0 && saldo_correcao <= 0 && saldo_multa <= 0 && saldo_juros <= 0) {
                    break;
                } else if (saldo_principal > 0) {
                    vl_pago = vl_pago_update_princ + vl_pago_update_correcao + vl_pago_update_multa + vl_pago_update_juros;
                    String update_divida_item
                            = " UPDATE DIVIDA_ITEM SET"
                            + " VL_PRINCIPAL_PAGO =" + vl_pago_update_princ
                            + ", VL_CORRECAO_PAGO = " + vl_pago_update_correcao
                            + ", VL_MULTA_PAGO = " + vl_pago_update_multa
                            + ", VL_JUROS_PAGO = " + vl_pago_update_juros
                            + ", VL_PAGO = " + vl_pago
                            + " WHERE ID_DIVIDA_ITEM =" + id_divida_item;

                    // No commit here; the caller's transaction decides whether these updates are
                    // kept.
                    PreparedStatement pstmt = con.prepareStatement(update_divida_item);
                    pstmt.executeUpdate();
                }

                saldo_principal -= vl_a_baixar_princ;
                saldo_correcao -= vl_a_baixar_correcao;
                saldo_multa -= vl_a_baixar_multa;
                saldo_juros -= vl_a_baixar_juros;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transaction from acesso.novaTransacao() used by the save path. eventoF3 and eventoF4 roll it
     * back on failure, and fechar closes it.
     */
    Connection con = null;

    /**
     * Plans table model; column 0 holds the padded plan id that the table and combo handlers parse
     * with Long.parseLong.
     */
    private EddyTableModel mdl;

    private EddyTableModel.Row linhaEdicao1;

    private EddyTableModel mdl1;

    private EddyTableModel.Row linhaEdicao2;

    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Internal copy of the key; its value is the person id inserted into most queries of this
     * screen.
     */
    CampoValor campoId_chave;

    public Integer id_parc;
    /**
     * True when the loaded item or receipt has a positive VL_PAGO; bntOkActionPerformed resets it
     * after a cancellation.
     */
    private boolean pago;

    /**
     * Bank of the loaded row as stored, 0 when the column is null; criarCancelamento writes it
     * into the cancellation row.
     */
    private int id_banco;
    private int id_tipo_baixa;
    public static boolean selecionados;
    public static List<Object> lista = new ArrayList<Object>();
    /**
     * Re-entry guard for calcularVl_Pago and calcular, true until the constructor releases it.
     */
    private boolean lockCalculo = true;
    /**
     * Suppresses cmbParcelaActionPerformed and cmbParcelaMouseClicked while code fills or empties
     * the combo.
     */
    private boolean lockCombo = true;
    /**
     * Numbers of earlier unpaid items, rebuilt by haParcelasAnterioresNaoPagas for the
     * confirmation in salvarRegistro.
     */
    private StringBuffer parcelas;
    /**
     * Set by salvarRegistro from the confirmed item and read by the distribution routines, so they
     * must run after it in the same save; criarCancelamento uses a local of the same name instead.
     */
    private int id_parcelamento_item;
    /**
     * Plan date from preencherParcelamento. It is null until a plan is double-clicked, and
     * dtToLocaDate needs it non-null.
     */
    private java.util.Date dt_parcelamento;
    
    private Acesso acesso;

    /**
     * Creates every component, then lays out a title bar at the top, a two-tab centre and a button
     * bar at the bottom. The first tab, Parcelamentos, holds the plans table; the second, Baixa
     * Manual, holds the payment form, message banner and cancellation panel. Each listener
     * forwards to one handler method further down, and many of those handlers are empty.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        tbdParcelamento = new JTabbedPane();
        abaParcelamentos = new JPanel();
        pnlCentro = new JPanel();
        scrollParc = new JScrollPane();
        tblParcelamento = new JTable();
        txtPessoa1 = new JTextField();
        jLabel30 = new JLabel();
        lbEndereco = new JLabel();
        txtEndereco = new JTextField();
        abaBaixa = new JPanel();
        pnlPrincipal = new JPanel();
        jLabel25 = new JLabel();
        txtPessoa2 = new JTextField();
        lblRecibo = new JLabel();
        txtParcelamento = new JTextField();
        jLabel26 = new JLabel();
        txtNossoNumero = new JTextField();
        lblParcela = new JLabel();
        jLabel70 = new JLabel();
        cmbBanco = new JComboBox<>();
        jLabel71 = new JLabel();
        txtDtVecto = new EddyFormattedTextField();
        jLabel72 = new JLabel();
        txtDtPagto = new EddyFormattedTextField();
        jLabel73 = new JLabel();
        txtDtBaixa = new EddyFormattedTextField();
        jLabel78 = new JLabel();
        txtLote = new JTextField();
        jLabel82 = new JLabel();
        txtDiasAtraso = new JTextField();
        jLabel74 = new JLabel();
        txtVlTotal = new EddyNumericField();
        jLabel79 = new JLabel();
        txtVlDesconto = new EddyNumericField();
        jLabel76 = new JLabel();
        txtMulta = new EddyNumericField();
        jLabel75 = new JLabel();
        txtJuros = new EddyNumericField();
        jLabel77 = new JLabel();
        pnlMensagem = new JPanel();
        txtMensagem = new JLabel();
        pnlCancelamento = new JPanel();
        jLabel80 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtMotivo = new JTextArea();
        bntOk = new JButton();
        bntCancelarParcela = new JButton();
        jLabel81 = new JLabel();
        txtDtPagto1 = new EddyFormattedTextField();
        txtVlPago = new EddyNumericField();
        cmbParcela = new JComboBox<>();
        jSeparator1 = new JSeparator();
        cmbFormaBaixa = new JComboBox<>();
        jLabel83 = new JLabel();
        txtRecibo = new JTextField();
        lblParc = new JLabel();
        jLabel84 = new JLabel();
        txtDtMovimento = new EddyFormattedTextField();
        pnlBaixo1 = new JPanel();
        btnSalvarNovo = new JButton();
        btnSalvarFechar = new JButton();
        btnExcluir = new JButton();
        btnCancelar = new JButton();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Dados do Parcelamento");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 781, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(629, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        tbdParcelamento.setBackground(new Color(255, 255, 255));
        tbdParcelamento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tbdParcelamento.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbdParcelamentoMouseClicked(evt);
            }
        });

        pnlCentro.setBackground(new Color(255, 255, 255));

        tblParcelamento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Placeholder model; iniciarTabelaParcelamentos replaces it with mdl right after
        // initComponents.
        tblParcelamento.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tblParcelamento.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblParcelamentoMouseClicked(evt);
            }
        });
        scrollParc.setViewportView(tblParcelamento);

        txtPessoa1.setEditable(false);
        txtPessoa1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtPessoa1.setName(""); // NOI18N

        jLabel30.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setText("Pessoa:");

        lbEndereco.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lbEndereco.setText("Endereço:");

        txtEndereco.setEditable(false);
        txtEndereco.setBackground(new Color(250, 250, 250));
        txtEndereco.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtEndereco.setName(""); // NOI18N
        txtEndereco.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtEnderecoFocusLost(evt);
            }
        });
        txtEndereco.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEnderecoKeyPressed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrollParc, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lbEndereco)
                            .add(jLabel30))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtPessoa1, GroupLayout.DEFAULT_SIZE, 683, Short.MAX_VALUE)
                            .add(txtEndereco, GroupLayout.DEFAULT_SIZE, 683, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtPessoa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel30))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lbEndereco)
                    .add(txtEndereco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollParc, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
        );

        GroupLayout abaParcelamentosLayout = new GroupLayout(abaParcelamentos);
        abaParcelamentos.setLayout(abaParcelamentosLayout);
        abaParcelamentosLayout.setHorizontalGroup(
            abaParcelamentosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        abaParcelamentosLayout.setVerticalGroup(
            abaParcelamentosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        tbdParcelamento.addTab("Parcelamentos", abaParcelamentos);

        abaBaixa.setBackground(new Color(255, 255, 255));
        abaBaixa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                abaBaixaMouseClicked(evt);
            }
        });

        pnlPrincipal.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Pessoa:");

        txtPessoa2.setEditable(false);
        txtPessoa2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtPessoa2.setName("nome"); // NOI18N
        txtPessoa2.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtPessoa2FocusLost(evt);
            }
        });
        txtPessoa2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPessoa2KeyPressed(evt);
            }
        });

        lblRecibo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblRecibo.setText(" Recibo:");

        txtParcelamento.setEditable(false);
        txtParcelamento.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtParcelamento.setName(""); // NOI18N
        txtParcelamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtParcelamentoActionPerformed(evt);
            }
        });
        txtParcelamento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtParcelamentoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel26.setText("Nosso Número:");

        txtNossoNumero.setEditable(false);
        txtNossoNumero.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtNossoNumero.setName(""); // NOI18N

        lblParcela.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblParcela.setText("Parcela nº:");

        jLabel70.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel70.setText("Banco:");

        cmbBanco.setFont(new Font("Dialog", 0, 11)); // NOI18N
        cmbBanco.setForeground(new Color(0, 0, 102));
        cmbBanco.setName(""); // NOI18N
        cmbBanco.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbBancoActionPerformed(evt);
            }
        });
        cmbBanco.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbBancoKeyPressed(evt);
            }
        });

        jLabel71.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel71.setText("Data Vencto:");

        // The due date is read-only: it always comes from the loaded row and drives the days-late
        // count.
        txtDtVecto.setEditable(false);
        txtDtVecto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDtVecto.setMask("##/##/####");
        txtDtVecto.setName(""); // NOI18N
        txtDtVecto.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDtVectoFocusGained(evt);
            }
        });
        txtDtVecto.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtVectoKeyPressed(evt);
            }
        });

        jLabel72.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel72.setText("Data Pagto:");

        txtDtPagto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDtPagto.setMask("##/##/####");
        txtDtPagto.setName(""); // NOI18N
        txtDtPagto.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDtPagtoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtDtPagtoFocusLost(evt);
            }
        });
        txtDtPagto.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtPagtoKeyPressed(evt);
            }
        });

        jLabel73.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel73.setText("Data Baixa:");

        txtDtBaixa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDtBaixa.setMask("##/##/####");
        txtDtBaixa.setName(""); // NOI18N
        txtDtBaixa.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDtBaixaFocusGained(evt);
            }
        });
        txtDtBaixa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtBaixaKeyPressed(evt);
            }
        });

        jLabel78.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel78.setText("Lote:");

        txtLote.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtLote.setName(""); // NOI18N
        txtLote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtLoteActionPerformed(evt);
            }
        });
        txtLote.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtLoteKeyPressed(evt);
            }
        });

        jLabel82.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel82.setText("Dias atraso:");

        txtDiasAtraso.setEditable(false);
        txtDiasAtraso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDiasAtraso.setForeground(new Color(204, 0, 0));
        txtDiasAtraso.setName(""); // NOI18N
        txtDiasAtraso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDiasAtrasoKeyPressed(evt);
            }
        });

        jLabel74.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel74.setText("Valor:");

        // The value comes from the loaded row only and is the base of the total in
        // calcularVl_Pago.
        txtVlTotal.setEditable(false);
        txtVlTotal.setFocusAccelerator('n');
        txtVlTotal.setFocusCycleRoot(true);
        txtVlTotal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtVlTotal.setName(""); // NOI18N
        txtVlTotal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlTotalKeyPressed(evt);
            }
        });

        jLabel79.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel79.setText("Desconto:");

        txtVlDesconto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtVlDesconto.setName(""); // NOI18N
        txtVlDesconto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtVlDescontoActionPerformed(evt);
            }
        });
        txtVlDesconto.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlDescontoFocusLost(evt);
            }
        });
        txtVlDesconto.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlDescontoKeyPressed(evt);
            }
        });

        jLabel76.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel76.setText("Multa:");

        txtMulta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtMulta.setName(""); // NOI18N
        txtMulta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtMultaActionPerformed(evt);
            }
        });
        txtMulta.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtMultaFocusLost(evt);
            }
        });
        txtMulta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtMultaKeyPressed(evt);
            }
        });

        jLabel75.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel75.setText("Juros:");

        txtJuros.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtJuros.setName(""); // NOI18N
        txtJuros.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtJurosFocusLost(evt);
            }
        });
        txtJuros.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtJurosKeyPressed(evt);
            }
        });

        jLabel77.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel77.setText("Valor Pago:");

        // Red banner used for the already-paid message; iniciarCadastro hides it at start.
        pnlMensagem.setBackground(new Color(255, 0, 0));
        pnlMensagem.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        txtMensagem.setFont(new Font("Dialog", 1, 18)); // NOI18N
        txtMensagem.setForeground(new Color(255, 255, 255));
        txtMensagem.setHorizontalAlignment(SwingConstants.CENTER);
        txtMensagem.setHorizontalTextPosition(SwingConstants.RIGHT);

        GroupLayout pnlMensagemLayout = new GroupLayout(pnlMensagem);
        pnlMensagem.setLayout(pnlMensagemLayout);
        pnlMensagemLayout.setHorizontalGroup(
            pnlMensagemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMensagemLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtMensagem, GroupLayout.DEFAULT_SIZE, 702, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlMensagemLayout.setVerticalGroup(
            pnlMensagemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlMensagemLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(txtMensagem)
                .addContainerGap())
        );

        // Cancellation form, shown by btnExcluirMouseClicked; its OK button runs the reversal, and
        // the typed reason becomes MOTIVO_CANCELAMENTO.
        pnlCancelamento.setBorder(BorderFactory.createTitledBorder(null, "Cancelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        pnlCancelamento.setOpaque(false);

        jLabel80.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel80.setText("Motivo Cancelamento:");

        txtMotivo.setColumns(20);
        txtMotivo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtMotivo.setRows(5);
        txtMotivo.setName(""); // NOI18N
        jScrollPane1.setViewportView(txtMotivo);

        bntOk.setBackground(new Color(204, 204, 204));
        bntOk.setFont(new Font("Dialog", 0, 11)); // NOI18N
        bntOk.setMnemonic('S');
        bntOk.setText("OK");
        bntOk.setMaximumSize(new Dimension(75, 23));
        bntOk.setMinimumSize(new Dimension(75, 23));
        bntOk.setPreferredSize(new Dimension(75, 23));
        bntOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bntOkActionPerformed(evt);
            }
        });
        bntOk.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                bntOkKeyPressed(evt);
            }
        });

        bntCancelarParcela.setBackground(new Color(204, 204, 204));
        bntCancelarParcela.setFont(new Font("Dialog", 0, 11)); // NOI18N
        bntCancelarParcela.setText("Cancelar");
        bntCancelarParcela.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bntCancelarParcelaActionPerformed(evt);
            }
        });
        bntCancelarParcela.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                bntCancelarParcelaKeyPressed(evt);
            }
        });

        jLabel81.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel81.setText("Data Cancelamento:");

        txtDtPagto1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDtPagto1.setMask("##/##/####");
        txtDtPagto1.setName(""); // NOI18N
        txtDtPagto1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDtPagto1FocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtDtPagto1FocusLost(evt);
            }
        });
        txtDtPagto1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtPagto1KeyPressed(evt);
            }
        });

        GroupLayout pnlCancelamentoLayout = new GroupLayout(pnlCancelamento);
        pnlCancelamento.setLayout(pnlCancelamentoLayout);
        pnlCancelamentoLayout.setHorizontalGroup(
            pnlCancelamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCancelamentoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCancelamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel81)
                    .add(jLabel80))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCancelamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtDtPagto1, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCancelamentoLayout.createSequentialGroup()
                        .add(345, 345, 345)
                        .add(bntOk, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(bntCancelarParcela, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 557, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCancelamentoLayout.setVerticalGroup(
            pnlCancelamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCancelamentoLayout.createSequentialGroup()
                .add(pnlCancelamentoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel81)
                    .add(txtDtPagto1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCancelamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel80)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCancelamentoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(bntCancelarParcela)
                    .add(bntOk, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
        );

        // Read-only: the amount paid is always the computed total, never typed.
        txtVlPago.setEditable(false);
        txtVlPago.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtVlPago.setName(""); // NOI18N
        txtVlPago.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtVlPagoActionPerformed(evt);
            }
        });
        txtVlPago.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlPagoKeyPressed(evt);
            }
        });

        cmbParcela.setFont(new Font("Dialog", 0, 11)); // NOI18N
        cmbParcela.setForeground(new Color(0, 0, 102));
        cmbParcela.setName(""); // NOI18N
        // The combo reacts to both mouse clicks and selection changes, each loading the selected
        // item unless lockCombo is set.
        cmbParcela.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cmbParcelaMouseClicked(evt);
            }
        });
        cmbParcela.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbParcelaActionPerformed(evt);
            }
        });

        cmbFormaBaixa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        cmbFormaBaixa.setForeground(new Color(0, 0, 102));
        cmbFormaBaixa.setName(""); // NOI18N
        cmbFormaBaixa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cmbFormaBaixaMouseClicked(evt);
            }
        });
        cmbFormaBaixa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbFormaBaixaActionPerformed(evt);
            }
        });

        jLabel83.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel83.setText("Forma de Baixa:");

        txtRecibo.setEditable(false);
        txtRecibo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtRecibo.setName(""); // NOI18N
        txtRecibo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtReciboActionPerformed(evt);
            }
        });
        txtRecibo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtReciboKeyPressed(evt);
            }
        });

        lblParc.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblParc.setText("NºParcelamento");

        jLabel84.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel84.setText("Data Movto:");

        txtDtMovimento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDtMovimento.setMask("##/##/####");
        txtDtMovimento.setName(""); // NOI18N
        txtDtMovimento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDtMovimentoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtDtMovimentoFocusLost(evt);
            }
        });
        txtDtMovimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtMovimentoKeyPressed(evt);
            }
        });

        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlMensagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                        .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel25)
                            .add(lblParcela)
                            .add(lblParc))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(cmbParcela, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                    .add(txtParcelamento, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(lblRecibo)
                                .add(10, 10, 10)
                                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(jLabel70)
                                        .add(1, 1, 1)
                                        .add(cmbBanco, GroupLayout.PREFERRED_SIZE, 312, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(txtRecibo, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel26)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(txtNossoNumero, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))))
                            .add(txtPessoa2, GroupLayout.DEFAULT_SIZE, 613, Short.MAX_VALUE)))
                    .add(GroupLayout.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                        .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel71)
                            .add(jLabel78)
                            .add(jLabel74)
                            .add(jLabel77))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtVlPago, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtDtVecto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtLote)
                            .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlPrincipalLayout.createSequentialGroup()
                                .add(jLabel83)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cmbFormaBaixa, 0, 413, Short.MAX_VALUE))
                            .add(pnlPrincipalLayout.createSequentialGroup()
                                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(0, 0, Short.MAX_VALUE)
                                        .add(jLabel84)
                                        .add(2, 2, 2)
                                        .add(txtDtMovimento, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jLabel72)
                                            .add(jLabel79))
                                        .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlPrincipalLayout.createSequentialGroup()
                                                .add(2, 2, 2)
                                                .add(txtDtPagto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                            .add(pnlPrincipalLayout.createSequentialGroup()
                                                .add(4, 4, 4)
                                                .add(txtVlDesconto, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, jLabel76)
                                    .add(GroupLayout.TRAILING, jLabel82))
                                .add(4, 4, 4)
                                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtDiasAtraso, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                    .add(txtMulta, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, jLabel73, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                    .add(GroupLayout.TRAILING, jLabel75))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtDtBaixa, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                                    .add(txtJuros, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)))))
                    .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
                    .add(pnlCancelamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel25)
                    .add(txtPessoa2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtParcelamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtNossoNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26)
                    .add(txtRecibo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblParc)
                    .add(lblRecibo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(cmbBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblParcela)
                        .add(jLabel70))
                    .add(cmbParcela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(8, 8, 8)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel71)
                    .add(txtDtVecto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel72, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel82)
                    .add(txtDiasAtraso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel73)
                    .add(txtDtBaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtDtPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtLote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel78)
                    .add(jLabel83)
                    .add(cmbFormaBaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtVlDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel79)
                    .add(jLabel74)
                    .add(jLabel76)
                    .add(txtMulta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel75)
                    .add(txtJuros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel84, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                        .add(txtDtMovimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel77)
                        .add(txtVlPago, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCancelamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(26, 26, 26))
        );

        GroupLayout abaBaixaLayout = new GroupLayout(abaBaixa);
        abaBaixa.setLayout(abaBaixaLayout);
        abaBaixaLayout.setHorizontalGroup(
            abaBaixaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(abaBaixaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        abaBaixaLayout.setVerticalGroup(
            abaBaixaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(abaBaixaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(24, 24, 24))
        );

        tbdParcelamento.addTab("Baixa Manual", abaBaixa);

        add(tbdParcelamento, BorderLayout.CENTER);

        pnlBaixo1.setBackground(new Color(255, 255, 255));

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('S');
        btnSalvarNovo.setText("F3 - Salvar & Novo");
        btnSalvarNovo.setMaximumSize(new Dimension(75, 23));
        btnSalvarNovo.setMinimumSize(new Dimension(75, 23));
        btnSalvarNovo.setPreferredSize(new Dimension(75, 23));
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("F4 - Salvar & Fechar");
        btnSalvarFechar.setMaximumSize(new Dimension(75, 23));
        btnSalvarFechar.setMinimumSize(new Dimension(75, 23));
        btnSalvarFechar.setPreferredSize(new Dimension(75, 23));
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnExcluir.setBackground(new Color(204, 204, 204));
        btnExcluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("Cancelar pagamento");
        btnExcluir.setMaximumSize(new Dimension(75, 23));
        btnExcluir.setMinimumSize(new Dimension(75, 23));
        btnExcluir.setPreferredSize(new Dimension(75, 23));
        // Only a mouse click opens the cancellation panel; the mnemonic fires an action event, and
        // this button has no action listener.
        btnExcluir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnExcluirMouseClicked(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnCancelarMouseClicked(evt);
            }
        });
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixo1Layout = new GroupLayout(pnlBaixo1);
        pnlBaixo1.setLayout(pnlBaixo1Layout);
        pnlBaixo1Layout.setHorizontalGroup(
            pnlBaixo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(163, Short.MAX_VALUE))
        );
        pnlBaixo1Layout.setVerticalGroup(
            pnlBaixo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBaixo1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo1, BorderLayout.PAGE_END);
    }

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void btnCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnCancelarMouseClicked
        // Clicks are handled by the action listener.
    }//GEN-LAST:event_btnCancelarMouseClicked

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Checks isEnabled itself because a mouse listener also receives clicks on a disabled button;
     * only an enabled button shows the cancellation panel.
     */
    private void btnExcluirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnExcluirMouseClicked
        if (btnExcluir.isEnabled()) {
            pnlCancelamento.setVisible(true);
        }
    }//GEN-LAST:event_btnExcluirMouseClicked

    private void tbdParcelamentoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tbdParcelamentoMouseClicked
    }//GEN-LAST:event_tbdParcelamentoMouseClicked

    /**
     * A click on the payment tab's own background disables cancel-payment until a paid item is
     * loaded again.
     */
    private void abaBaixaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_abaBaixaMouseClicked
        btnExcluir.setEnabled(false);
    }//GEN-LAST:event_abaBaixaMouseClicked

    private void txtReciboKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtReciboKeyPressed
    }//GEN-LAST:event_txtReciboKeyPressed

    private void txtReciboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtReciboActionPerformed
    }//GEN-LAST:event_txtReciboActionPerformed

    private void cmbFormaBaixaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbFormaBaixaActionPerformed
    }//GEN-LAST:event_cmbFormaBaixaActionPerformed

    private void cmbFormaBaixaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_cmbFormaBaixaMouseClicked
    }//GEN-LAST:event_cmbFormaBaixaMouseClicked

    /**
     * Ignored while lockCombo is set or nothing is selected; otherwise the selected item is
     * loaded. The plan id argument comes from the plans table's selected row, which the
     * double-click that filled the combo leaves selected. salvarRegistro and bntOkActionPerformed
     * call this with null to reload the current item.
     */
    private void cmbParcelaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbParcelaActionPerformed
        if (!lockCombo && cmbParcela.getSelectedIndex() != -1) {
            carregarMovimentoParcelamento(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
        }
    }//GEN-LAST:event_cmbParcelaActionPerformed

    private void cmbParcelaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_cmbParcelaMouseClicked
        if (!lockCombo && cmbParcela.getSelectedIndex() != -1) {
            carregarMovimentoParcelamento(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
        }
    }//GEN-LAST:event_cmbParcelaMouseClicked

    private void txtVlPagoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlPagoKeyPressed
    }//GEN-LAST:event_txtVlPagoKeyPressed

    private void txtVlPagoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtVlPagoActionPerformed
    }//GEN-LAST:event_txtVlPagoActionPerformed

    private void txtDtPagto1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtPagto1KeyPressed
    }//GEN-LAST:event_txtDtPagto1KeyPressed

    private void txtDtPagto1FocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDtPagto1FocusLost
    }//GEN-LAST:event_txtDtPagto1FocusLost

    private void txtDtPagto1FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDtPagto1FocusGained
    }//GEN-LAST:event_txtDtPagto1FocusGained

    /**
     * Arrow keys in the cancellation panel: left moves to OK, up moves to the reason.
     */
    private void bntCancelarParcelaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_bntCancelarParcelaKeyPressed
        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_LEFT) {
            bntOk.requestFocus();
        } else if (code == KeyEvent.VK_UP) {
            txtMotivo.requestFocus();
        }
    }//GEN-LAST:event_bntCancelarParcelaKeyPressed

    /**
     * Closes the cancellation form and shows the banner again without changing any data.
     */
    private void bntCancelarParcelaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bntCancelarParcelaActionPerformed
        pnlMensagem.setVisible(true);
        pnlCancelamento.setVisible(false);

    }//GEN-LAST:event_bntCancelarParcelaActionPerformed

    /**
     * Right moves to the Fechar button, up moves to the reason.
     */
    private void bntOkKeyPressed(KeyEvent evt) {//GEN-FIRST:event_bntOkKeyPressed
      int code = evt.getKeyCode();

        if (code == KeyEvent.VK_RIGHT) {
            btnCancelar.requestFocus();
        } else if (code == KeyEvent.VK_UP) {
            txtMotivo.requestFocus();
        }
    }//GEN-LAST:event_bntOkKeyPressed

    /**
     * Cancels the payment of the selected item once permiteSalvar passes and the trimmed reason
     * has at least 10 characters. The item reset, the debt reversal and the history row run on a
     * fresh transaction. The plan and debt statuses are then reopened on acesso's connection.
     */
    private void bntOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bntOkActionPerformed

        if (permiteSalvar()) {

            if (txtMotivo.getText().trim().length() < 10) {
                Util.mensagemAlerta("O motivo do cancelamento deve ser mais detalhado!");
            } else {
                try {
                    Connection c = acesso.novaTransacao();
                    try {
                        // estornaParcela, the debt reversals and criarCancelamento all use the new
                        // connection c, so they are committed together.
                        estornaParcela(c);
                        // The reversal routine depends on Global.febraban and the plan date. With
                        // febraban 176 and a plan dated on or after dataComparacao, the
                        // amount-based estornaParcelasDividaNovo is used; otherwise the
                        // ratio-based estornaParcelasDivida. dt_parcelamento must have been set by
                        // double-clicking the plan, or dtToLocaDate throws and the catch below
                        // reports the failure.
                        LocalDate dataComparacao = LocalDate.of(2023, 8, 23);
                        LocalDate parcelamentoDate = dtToLocaDate(dt_parcelamento);
                        String parcela = ((Valor) cmbParcela.getSelectedItem()).getAlias();
                        if (parcela.equals("Ent./Sucumbencia") || parcela.equals("Sucumbência")) {
                            // Parcela 0 and parcela 98 were not spread over the debt items.
                        } else if (Global.febraban == 176 && !parcelamentoDate.isBefore(dataComparacao)) {
                            estornaParcelasDividaNovo(c);
                        } else {
                            estornaParcelasDivida(c);
                        }
                        // criarCancelamento runs after the reversal and copies PARCELA from the
                        // selected item and the paid values still on screen; estornaParcela
                        // changed only the database, not the fields.
                        criarCancelamento(c);
                        pago = false;
                        pnlCancelamento.setVisible(false);
                        // c is committed here and rolled back in the finally block. After a
                        // successful commit the rollback has nothing left to undo. On an exception
                        // it discards the uncommitted reset, reversals and insert.
                        c.commit();

                        // Runs after the commit on acesso's connection, so it sees the item's
                        // cleared payment date and reopens the plan and its debts.
                        cancelaQuitarParcelamento(Long.parseLong(txtParcelamento.getText()), (Integer) campoId_chave.getValor());

                        // Reloads the item, which now shows as unpaid with fine, interest and
                        // total recalculated.
                        cmbParcelaActionPerformed(null);
                        pnlMensagem.setVisible(false);

                        Util.mensagemInformacao("Cancelamento efetuado com sucesso!");
                        pnlCancelamento.setVisible(false);
                        txtMotivo.setText("");
                    } finally {
                        c.rollback();
                        c.close();
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao cancelar pagamento.", ex);
                }
            }
        }
    }//GEN-LAST:event_bntOkActionPerformed

    private void txtJurosKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtJurosKeyPressed
    }//GEN-LAST:event_txtJurosKeyPressed

    /**
     * Leaving juros, multa or desconto recomputes the total. calcularJurosMulta recalculates fine
     * and interest from the dates first, so a value typed into those two fields is replaced when
     * focus leaves, and only a hand-entered discount is kept.
     */
    private void txtJurosFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtJurosFocusLost
        calcularVl_Pago();
    }//GEN-LAST:event_txtJurosFocusLost

    private void txtMultaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtMultaKeyPressed
    }//GEN-LAST:event_txtMultaKeyPressed

    private void txtMultaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtMultaFocusLost
        calcularVl_Pago();
    }//GEN-LAST:event_txtMultaFocusLost

    private void txtMultaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtMultaActionPerformed
    }//GEN-LAST:event_txtMultaActionPerformed

    private void txtVlDescontoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlDescontoKeyPressed
    }//GEN-LAST:event_txtVlDescontoKeyPressed

    private void txtVlDescontoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtVlDescontoFocusLost
        calcularVl_Pago();
    }//GEN-LAST:event_txtVlDescontoFocusLost

    private void txtVlDescontoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtVlDescontoActionPerformed
    }//GEN-LAST:event_txtVlDescontoActionPerformed

    private void txtVlTotalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlTotalKeyPressed
    }//GEN-LAST:event_txtVlTotalKeyPressed

    private void txtDiasAtrasoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDiasAtrasoKeyPressed
    }//GEN-LAST:event_txtDiasAtrasoKeyPressed

    private void txtLoteKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtLoteKeyPressed
    }//GEN-LAST:event_txtLoteKeyPressed

    private void txtLoteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtLoteActionPerformed
    }//GEN-LAST:event_txtLoteActionPerformed

    private void txtDtBaixaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtBaixaKeyPressed
    }//GEN-LAST:event_txtDtBaixaKeyPressed

    private void txtDtBaixaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDtBaixaFocusGained
        txtDtBaixa.selectAll();
    }//GEN-LAST:event_txtDtBaixaFocusGained

    private void txtDtPagtoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtPagtoKeyPressed
    }//GEN-LAST:event_txtDtPagtoKeyPressed

    /**
     * A new payment date changes the days late, so fine, interest and total are recomputed.
     */
    private void txtDtPagtoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDtPagtoFocusLost
        calcularVl_Pago();
    }//GEN-LAST:event_txtDtPagtoFocusLost

    private void txtDtPagtoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDtPagtoFocusGained
        txtDtPagto.selectAll();
    }//GEN-LAST:event_txtDtPagtoFocusGained

    private void txtDtVectoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtVectoKeyPressed
    }//GEN-LAST:event_txtDtVectoKeyPressed

    private void txtDtVectoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDtVectoFocusGained
        txtDtVecto.selectAll();
    }//GEN-LAST:event_txtDtVectoFocusGained

    private void cmbBancoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbBancoKeyPressed
    }//GEN-LAST:event_cmbBancoKeyPressed

    private void cmbBancoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbBancoActionPerformed
    }//GEN-LAST:event_cmbBancoActionPerformed

    private void txtParcelamentoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtParcelamentoKeyPressed
    }//GEN-LAST:event_txtParcelamentoKeyPressed

    private void txtParcelamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtParcelamentoActionPerformed
    }//GEN-LAST:event_txtParcelamentoActionPerformed

    private void txtPessoa2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtPessoa2KeyPressed
    }//GEN-LAST:event_txtPessoa2KeyPressed

    private void txtPessoa2FocusLost(FocusEvent evt) {//GEN-FIRST:event_txtPessoa2FocusLost
    }//GEN-LAST:event_txtPessoa2FocusLost

    private void txtEnderecoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtEnderecoKeyPressed
    }//GEN-LAST:event_txtEnderecoKeyPressed

    private void txtEnderecoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtEnderecoFocusLost
    }//GEN-LAST:event_txtEnderecoFocusLost

    /**
     * Acts on double clicks only. It loads the plan and its items, shows the item controls,
     * disables cancel-payment and switches to tab index 1, the payment tab. txtRecibo is hidden
     * and then shown again, so it ends up visible while lblRecibo stays hidden.
     */
    private void tblParcelamentoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblParcelamentoMouseClicked
        if (evt.getClickCount() == 2) {
            preencherParcelamento(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
            preencherParcelas(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
            lblParcela.setVisible(true);
            cmbParcela.setVisible(true);
            lblRecibo.setVisible(false);
            txtRecibo.setVisible(false);
            lblParc.setVisible(true);
            txtRecibo.setVisible(true);
            btnExcluir.setEnabled(false);
            tbdParcelamento.setSelectedIndex(1);
        }
    }//GEN-LAST:event_tblParcelamentoMouseClicked

    private void txtDtMovimentoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDtMovimentoFocusGained
    }//GEN-LAST:event_txtDtMovimentoFocusGained

    private void txtDtMovimentoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDtMovimentoFocusLost
    }//GEN-LAST:event_txtDtMovimentoFocusLost

    private void txtDtMovimentoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtMovimentoKeyPressed
    }//GEN-LAST:event_txtDtMovimentoKeyPressed

    /**
     * First step of a cancellation, run on the caller's connection and not committed here. It
     * clears the payment and write-off dates, the amounts, bank, lot and form, and sets STATUS and
     * IS_BAIXADO back to 0. DT_MOVIMENTO, NOSSO_NUMERO and the item's own components are left as
     * they are.
     */
    private void estornaParcela(Connection con) throws SQLException {
        String atualiza
                = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                + " DT_PAGAMENTO = null, "
                + " DT_BAIXA =  null, "
                + " TP_ARRECADACAO = null, "
                + " VL_JUROS_BAIXA = 0, "
                + " VL_MULTA_BAIXA = 0, "
                + " VL_DESCONTO_BAIXA = 0, "
                + " VL_PAGO = 0, "
                + " STATUS = 0, "
                + " ID_BANCO = null, "
                + " LOTE = null, "
                + " ID_TIPO_BAIXA = null,"
                + " IS_BAIXADO = 0 "
                + " WHERE ID_PARCELAMENTO_ITEM = " + ((Valor) cmbParcela.getSelectedItem()).getValor();

        PreparedStatement pstmt = con.prepareStatement(atualiza);
        pstmt.executeUpdate();
    }

    /**
     * Inserts a history row for the cancelled payment with CANCELADO_PAGAMENTO 1, so the
     * active-item queries (CANCELADO_PAGAMENTO 0) ignore it. It copies PARCELA from the selected
     * item by subquery and sets principal to 0. It also stores the amounts and dates still on
     * screen, today as cancellation date and the typed reason.
     */
    private void criarCancelamento(Connection con) throws SQLException {
        int id_parcelamento_item;
        // The id is drawn from the database sequence before the insert so the routine entry can
        // name the same new row.
        String sql = "select nextval('sq_divida_parcelamento_item_seq'::regclass)";
        ResultSet rs = con.createStatement().executeQuery(sql);
        try {
            rs.next();
            id_parcelamento_item = rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }

        Funcao.registrarRotinaUsuario(
                con,
                "Cancelamento Pagto de Parcela",
                null,
                EspecieRotina.calculo,
                OperacaoRotina.exclusao,
                null,
                null,
                "<pk><id_parcelamento_item>" + id_parcelamento_item + "</id_parcelamento_item>"
                + "<id_parcelamento>" + txtParcelamento.getText() + "</id_parcelamento></pk>");

        sql
                = " INSERT INTO DIVIDA_PARCELAMENTO_ITEM ( "
                + " ID_PARCELAMENTO_ITEM,"
                + "ID_PARCELAMENTO,"
                + "PARCELA, "
                + " VL_PRINCIPAL, "
                + " VL_DESCONTO_BAIXA, "
                + " VL_JUROS_BAIXA, "
                + " VL_MULTA_BAIXA, "
                + " VL_PAGO, "
                + " VL_TOTAL, "
                + " DT_VENCIMENTO, "
                + " DT_PAGAMENTO, "
                + " DT_BAIXA, "
                + " DT_CANCELAMENTO, "
                + " MOTIVO_CANCELAMENTO, "
                + " TP_ARRECADACAO, "
                + " ID_BANCO, "
                + " NOSSO_NUMERO, "
                + " CANCELADO_PAGAMENTO, "
                + " LOTE, "
                + " DT_MOVIMENTO) VALUES ("
                + id_parcelamento_item + ", ?, (SELECT PARCELA FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = ?), "
                + 0 + ", "
                + Util.parseBrStrToDouble(txtVlDesconto.getText()) + ", "
                + Util.parseBrStrToDouble(txtJuros.getText()) + ", "
                + Util.parseBrStrToDouble(txtMulta.getText()) + ", "
                + Util.parseBrStrToDouble(txtVlPago.getText()) + ", "
                + Util.parseBrStrToDouble(txtVlTotal.getText()) + ", "
                + Util.parseSqlDate(txtDtVecto.getText()) + ", "
                + Util.parseSqlDate(txtDtPagto.getText()) + ", "
                + Util.parseSqlDate(txtDtBaixa.getText()) + ", "
                + Util.parseSqlDate(Util.hoje()) + ", "
                + "?, "
                + 0 + ", "
                + id_banco + ", "
                + "?, "
                + 1 + ", "
                + Long.parseLong(txtLote.getText().trim()) + ", "
                + Util.parseSqlDate(txtDtMovimento.getText()) + ") ";

        // Parameters in order: plan id, selected item id for the PARCELA subquery, reason, nosso
        // número. An empty or non-numeric nosso número throws, and the caller rolls the whole
        // cancellation back.
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
        pstmt.setObject(2, ((Valor) cmbParcela.getSelectedItem()).getValor());
        pstmt.setString(3, txtMotivo.getText());
        pstmt.setLong(4, Long.parseLong(txtNossoNumero.getText().trim()));
        pstmt.executeUpdate();
    }

    /**
     * Switches the parent to insertion with no key, clears the plans panel fields and calls the
     * parent's novaTransacao.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
    }

    /**
     * Closes the parent screen first, then con, ignoring a close error; callback runs last, after
     * con is closed.
     */
    @Override
    public void fechar() {
        super.fechar();
        try {
            con.close();
        } catch (SQLException e) {
        }

        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Clears the payment form, calls the parent's novaTransacao, focuses the item combo and hides
     * the banner.
     */
    private void limparTela() {
        Util.limparCampos(pnlPrincipal);
        novaTransacao();
        cmbParcela.requestFocus();
        pnlMensagem.setVisible(false);
    }

    /**
     * F3 saves and stays on the screen. quitarParcelamento runs here even when salvarRegistro
     * returned early, but not when it failed; a failed save is rolled back.
     */
    protected void eventoF3() {
        if (permiteSalvar()) {
            try {
                salvarRegistro(true);
            } catch (Exception e) {
                Util.erro("Falha ao efetuar a baixa.", e);
                try {
                    // On failure, everything written on con since its last commit is undone;
                    // updates that salvarRegistro had already committed are kept.
                    con.rollback();
                } catch (SQLException ex) {
                }
                return;
            }
            quitarParcelamento(Long.parseLong(txtParcelamento.getText()));

        }
    }

    /**
     * Same as eventoF3 but saves with op false, so salvarRegistro closes the screen, and
     * quitarParcelamento runs only through the call inside salvarRegistro.
     */
    protected void eventoF4() {
        if (permiteSalvar()) {
            try {
                salvarRegistro(false);
            } catch (Exception e) {
                Util.erro("Falha ao efetuar a baixa.", e);
                try {
                    con.rollback();
                } catch (SQLException ex) {
                }
            }
        }
    }

    protected void eventoF5() {
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Goes through java.sql.Date so the result is the calendar date in the default time zone; a
     * null date throws NullPointerException.
     */
    public static LocalDate dtToLocaDate(java.util.Date date) {
        return new java.sql.Date(date.getTime()).toLocalDate();
    }

    /**
     * Amount-based reversal that starts from the amount paid on screen. It walks the debts linked
     * to this item (DIVIDA_DIVIDA_PARCELAMENTO_ITEM) by exercise and id, and each debt's items in
     * this plan by parcel and id. From each item it takes back part of what it paid until the
     * amount is used. Each touched item goes back to STATUS 0, on the caller's connection and
     * without a commit.
     */
    private void estornaParcelasDividaNovo(Connection con) throws SQLException {

        String sql = "SELECT D.ID_DIVIDA\n"
                + "FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI\n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDPI.ID_DIVIDA\n"
                + "WHERE DDPI.ID_PARCELAMENTO_ITEM=" + ((Valor) cmbParcela.getSelectedItem()).getValor() + " ORDER BY D.ID_EXERCICIO, D.ID_DIVIDA";
        ResultSet rs = con.createStatement().executeQuery(sql);
        double vl_estorno = Util.parseBrStrToDouble(txtVlPago.getText());
        // Both loops also stop once the amount left reaches 0, leaving later debts untouched.
        while (rs.next() && vl_estorno > 0) {
            int idDivida = rs.getInt(1);
            sql = "SELECT * FROM DIVIDA_ITEM DI \n"
                    + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                    + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                    + "WHERE DI.ID_DIVIDA = " + idDivida + " AND DDIP.ID_PARCELAMENTO = ?"
                    + "\n ORDER BY D.ID_DIVIDA, DI.PARCELA, DI.ID_DIVIDA_ITEM";
            PreparedStatement ps2 = con.prepareStatement(sql);
            ps2.setLong(1, Long.parseLong(txtParcelamento.getText().trim()));
            ResultSet rs2 = ps2.executeQuery();
            while (rs2.next() && vl_estorno > 0) {
                //valores da dividas a pagar
                double vlPrincipalDI = rs2.getDouble("VL_PRINCIPAL");
                double vlCorrecaoDI = rs2.getDouble("VL_CORRECAO");
                double vlMultaDI = rs2.getDouble("VL_MULTA");
                double vlJurosDI = rs2.getDouble("VL_JUROS");
                //valores que foram pagos da divida
                double vlPrincipalPagoDI = rs2.getDouble("VL_PRINCIPAL_PAGO");
                double vlCorrecaoPagoDI = rs2.getDouble("VL_CORRECAO_PAGO");
                double vlMultaPagoDI = rs2.getDouble("VL_MULTA_PAGO");
                double vlJurosPagoDI = rs2.getDouble("VL_JUROS_PAGO");
                //% composição de valores de pagto
                double vlParcelaPagoDI = vlPrincipalPagoDI + vlCorrecaoPagoDI + vlMultaPagoDI + vlJurosPagoDI;
                // Items with nothing paid are skipped; the others split the reversal in the same
                // proportions as their paid components.
                if (vlParcelaPagoDI > 0) {
                    // Each part is the ratio times the amount left, truncated to 2 decimals and
                    // capped at what the item paid for that component. Example: an item that paid
                    // 80 principal and 20 interest, with 50 left to reverse, gets ratios 0.8 and
                    // 0.2 and gives back 40 and 10.
                    double proporcaoPrincipal = vlPrincipalPagoDI / vlParcelaPagoDI;
                    double proporcaoCorrecao = vlCorrecaoPagoDI / vlParcelaPagoDI;
                    double proporcaoMulta = vlMultaPagoDI / vlParcelaPagoDI;
                    double proporcaoJuros = vlJurosPagoDI / vlParcelaPagoDI;

                    //valores a serem estornados
                    double vlEstornoPrincipalMax = Math.min(vlPrincipalPagoDI, Util.truncarValor(proporcaoPrincipal * vl_estorno, 2));
                    double vlEstornoCorrecaoMax = Math.min(vlCorrecaoPagoDI, Util.truncarValor(proporcaoCorrecao * vl_estorno, 2));
                    double vlEstornoMultaMax = Math.min(vlMultaPagoDI, Util.truncarValor(proporcaoMulta * vl_estorno, 2));
                    double vlEstornoJurosMax = Math.min(vlJurosPagoDI, Util.truncarValor(proporcaoJuros * vl_estorno, 2));

                    //valores reais a serem estornados
                    double vlEstornoPrincipal = vlEstornoPrincipalMax > vlPrincipalDI ? vlPrincipalPagoDI : vlEstornoPrincipalMax;
                    double vlEstornoCorrecao = vlEstornoCorrecaoMax > vlCorrecaoDI ? vlCorrecaoDI : vlEstornoCorrecaoMax;
                    double vlEstornoMulta = vlEstornoMultaMax > vlMultaDI ? vlMultaDI : vlEstornoMultaMax;
                    double vlEstornoJuros = vlEstornoJurosMax > vlJurosDI ? vlJurosDI : vlEstornoJurosMax;

                    // Negative parts are raised to 0, so a reversal never adds to an item's paid
                    // values.
                    vlEstornoPrincipal = Math.max(vlEstornoPrincipal, 0);
                    vlEstornoCorrecao = Math.max(vlEstornoCorrecao, 0);
                    vlEstornoMulta = Math.max(vlEstornoMulta, 0);
                    vlEstornoJuros = Math.max(vlEstornoJuros, 0);

                    //atualiza DividaItem
                    sql = "UPDATE DIVIDA_ITEM "
                            + "SET VL_PAGO=(VL_PAGO-" + (vlEstornoPrincipal + vlEstornoCorrecao + vlEstornoJuros + vlEstornoMulta)
                            + "), VL_PRINCIPAL_PAGO=(VL_PRINCIPAL_PAGO-" + vlEstornoPrincipal
                            + "), VL_CORRECAO_PAGO=(VL_CORRECAO_PAGO-" + vlEstornoCorrecao
                            + "), VL_MULTA_PAGO=(VL_MULTA_PAGO-" + vlEstornoMulta + ")"
                            + ", VL_JUROS_PAGO=(VL_JUROS_PAGO-" + vlEstornoJuros
                            + "), STATUS = 0"
                            + " WHERE ID_DIVIDA_ITEM=" + rs2.getInt("ID_DIVIDA_ITEM");
                    PreparedStatement ps = con.prepareStatement(sql);
                    ps.executeUpdate();
                    ps.close();

                    // The truncated total taken from this item is deducted; in the example above
                    // 50 - 50 leaves 0, which ends both loops.
                    vl_estorno -= Util.truncarValor(vlEstornoPrincipal+vlEstornoCorrecao+vlEstornoJuros+vlEstornoMulta, 2);
                }
            }
            // The item results are closed per debt, and the debt list is closed after the outer
            // loop.
            rs2.close();
        }
        rs.close();
    }
}
