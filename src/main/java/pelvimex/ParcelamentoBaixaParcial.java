/*
 * Lets the user pay off some installments of a debt installment plan with the person's available
 * credit balance. The constructor loads the baixa motives and the person's credit and debit
 * history. Their net balance becomes the proposed amount, and the constructor builds a preview
 * plan in lstParcelasNovas; the recalculation button rebuilds that plan from the amount typed.
 * Confirmar checks the motive and date, then runs baixarParcelas. That method walks the plan in
 * order: it settles each fully covered installment, closes the partly covered one and inserts a
 * paid item and an open item whose amounts are split by the paid share. It ends by recording one
 * debit movement for the total used, calling the callback and closing the dialog.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.divida.baixa.BaixaDivida;

import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * The constructor fills every field below once; afterwards only lstParcelasNovas changes, each
 * time the plan is recalculated.
 */
public class ParcelamentoBaixaParcial extends javax.swing.JDialog {

    /**
     * Gives getConexao for the reads in the fill methods and novaTransacao for each write
     * transaction in baixarParcelas.
     */
    private Acesso acesso;
    /**
     * Person whose movements are read; also written as ID_PESSOA into every inserted item and into
     * the final debit movement.
     */
    private Integer idPessoa;
    /**
     * Plan being changed; used in the inserted items, in the item count that feeds NOSSO_NUMERO,
     * and in each BaixaDivida call.
     */
    private Integer idParcelamento;
    /**
     * Sum of the selected installments' values, added up once in the constructor.
     */
    private Double vlParcelas = 0.0;
    /**
     * Net balance of the person's movements: credits added, debits subtracted, each step kept to
     * two places. It is the upper limit for the amount the user may use.
     */
    private Double saldoCreditos = 0.0;
    /**
     * Called only after a confirmation that succeeds, just before the dialog closes.
     */
    private Callback callback;
    /**
     * Installments exactly as the caller passed them; their order decides which are paid first and
     * which one is split.
     */
    private ParcelamentoBaixaParcialAux lstParcelas[];
    /**
     * Plan built by preencherNovasParcelas and used by baixarParcelas. Each entry carries a new
     * status, and only entries that stand for existing items carry an item id.
     */
    private List<ParcelamentoBaixaParcialAux> lstParcelasNovas = new ArrayList<>();

    public ParcelamentoBaixaParcial(java.awt.Frame parent, boolean modal,
            Acesso acesso,
            Integer idPessoa,
            Integer idParcelamento,
            Callback callback,
            ParcelamentoBaixaParcialAux... parcelas) {
        super(parent, modal);

        this.acesso = acesso;
        this.lstParcelas = parcelas;
        this.idPessoa = idPessoa;
        this.idParcelamento = idParcelamento;
        this.callback = callback;

        // Components must exist first, because every helper called below writes into the lists,
        // combo and text fields that initComponents creates.
        initComponents();
        setLocationRelativeTo(null);

        // Loaded before anything else can fail, so the combo already holds the real motives if the
        // dialog stays open.
        preencherMotivos();

        // Read-only list of the received installments; nothing in it changes later.
        DefaultListModel lm = new DefaultListModel();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        for (ParcelamentoBaixaParcialAux pbpa : lstParcelas) {
            // Each line shows the installment number, the due date as dd/MM/yyyy and the value in
            // Brazilian format, while the loop also adds up vlParcelas.
            lm.addElement("Parc. " + pbpa.getNrParcela() + " - " + "Vcto: " + sdf.format(pbpa.getDtVencimento()) + " - " + "R$ " + Util.parseSqlToBrFloat(pbpa.getVlParcela()));
            vlParcelas += pbpa.getVlParcela();
        }

        lstParcelasSelecionadas.setModel(lm);

        // A balance of exactly zero, including an empty history, leaves nothing to use, so the
        // dialog is disposed without a plan. A negative balance passes this check, but the amount
        // field then holds that negative value, and preencherNovasParcelas refuses it as not
        // positive.
        if (!preencherCreditosDebitos()) {
            // The return below keeps the plan and the payment date from being filled in on a
            // dialog that is already disposed.
            dispose();
            fechar();
            return;
        }

        // Must run after preencherCreditosDebitos, because it reads saldoCreditos and the amount
        // field that method just set to the full balance; the first preview therefore uses the
        // whole balance.
        preencherNovasParcelas();

        // Preenche a data de pagamento
        txtDtPagto.setText(sdf.format(new Date()));
    }

    /**
     * Splits the amount in txtValorAUtilizar over lstParcelas in order. Every installment the
     * amount covers is marked paid (status 3). The first installment it only partly covers is
     * split into three entries: a suspended copy of the original (status 2), a paid piece (status
     * 3) and an open piece (status 0). Installments after that one are left out of the plan.
     */
    private void preencherNovasParcelas() {

        // A zero or negative amount or an amount above the balance only shows a message.
        // lstParcelasNovas then keeps the previous calculation, so Confirmar would still use the
        // older plan.
        if (Util.parseBrStrToDouble(txtValorAUtilizar.getText()) <= 0.0) {
            Util.mensagemErro("Favor informe o valor de refer\u00eancia a ser utilizado na baixa");
            return;
        }

        // Example: with a balance of 85.50, an amount of 90.00 is refused and 85.50 is accepted;
        // the comparison uses the parsed double.
        if (Util.parseBrStrToDouble(txtValorAUtilizar.getText()) > saldoCreditos) {
            Util.mensagemErro("Valor a ser utilizado para d\u00e9bito deve ser menor ou igual ao saldo dispon\u00edvel do contribuinte");
            return;
        }

        // removeAll works on the child components of the JList; the visible entries change only
        // when setModel installs the new model at the end.
        lstNovasParcelas.removeAll();

        // Working copy of the amount, which gets smaller as each installment is paid in full.
        double saldoCreditosAux = Util.parseBrStrToDouble(txtValorAUtilizar.getText());

        DefaultListModel lm = new DefaultListModel();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // Cleared only after both checks pass, so recalculating twice does not duplicate entries,
        // and a refused amount leaves the older plan in place.
        lstParcelasNovas.clear();

        for (ParcelamentoBaixaParcialAux pbpa : lstParcelas) {

            // Once the amount is used up, later installments stay untouched.
            if (saldoCreditosAux <= 0.0) {
                break;
            }

            // An amount equal to or above the installment settles it in full.
            if (saldoCreditosAux >= pbpa.getVlParcela()) {

                // Parcela que foi quitada totalmente
                ParcelamentoBaixaParcialAux pbpa_ = new ParcelamentoBaixaParcialAux();
                // The paid entry keeps the original item id, which tells baixarParcelas to settle
                // that existing item directly with this value.
                pbpa_.setDtVencimento(pbpa.getDtVencimento());
                pbpa_.setIdParcelamentoItem(pbpa.getIdParcelamentoItem());
                pbpa_.setNovoStatus(3);
                pbpa_.setNrParcela(pbpa.getNrParcela());
                pbpa_.setVlParcela(pbpa.getVlParcela());
                lstParcelasNovas.add(pbpa_);

                // Example: an amount of 250.00 over three installments of 100.00 leaves 150.00,
                // then 50.00, and the third installment goes to the else branch.
                saldoCreditosAux = Util.truncarValor(saldoCreditosAux - pbpa.getVlParcela() + 0.005, 2);

                lm.addElement("Quitada: Parc. " + pbpa.getNrParcela() + " - " + "Vcto: " + sdf.format(pbpa.getDtVencimento()) + " - " + "R$ " + Util.parseSqlToBrFloat(pbpa.getVlParcela()));

            } else {

                // Parcela que não foi totalmente quitada
                ParcelamentoBaixaParcialAux pbpa2 = new ParcelamentoBaixaParcialAux();
                // The open piece gets no item id, so baixarParcelas inserts it as a new item
                // rather than updating one.
                pbpa2.setDtVencimento(pbpa.getDtVencimento());
                pbpa2.setNovoStatus(0);
                pbpa2.setNrParcela(pbpa.getNrParcela());
                // What is still owed on this installment: 100.00 minus the 50.00 left over gives
                // 50.00 in the running example.
                pbpa2.setVlParcela(Util.truncarValor(pbpa.getVlParcela() - saldoCreditosAux + 0.005, 2));

                // Parcela que foi quitada
                ParcelamentoBaixaParcialAux pbpa3 = new ParcelamentoBaixaParcialAux();
                pbpa3.setDtVencimento(pbpa.getDtVencimento());
                pbpa3.setNovoStatus(3);
                pbpa3.setNrParcela(pbpa.getNrParcela());
                // The paid piece equals all that is left of the amount, 50.00 in the example,
                // which uses up the amount.
                pbpa3.setVlParcela(Util.truncarValor(saldoCreditosAux + 0.005, 2));
                // Share of the installment being paid, 0.5 in the example. baixarParcelas
                // multiplies every component and fee of the original item by it.
                pbpa3.setProporcaoPago((saldoCreditosAux / pbpa.getVlParcela()));

                // Parcelas suspensas
                ParcelamentoBaixaParcialAux pbpa_ = new ParcelamentoBaixaParcialAux();
                pbpa_.setDtVencimento(pbpa.getDtVencimento());
                // Only the suspended copy keeps the original id. baixarParcelas closes that item
                // and remembers its id so the next entry can read its debts and fees.
                pbpa_.setIdParcelamentoItem(pbpa.getIdParcelamentoItem());
                pbpa_.setNovoStatus(2);
                pbpa_.setNrParcela(pbpa.getNrParcela());
                pbpa_.setVlParcela(pbpa.getVlParcela());

                lm.addElement("Suspensa: Parc. " + pbpa.getNrParcela() + " - " + "Vcto: " + sdf.format(pbpa.getDtVencimento()) + " - " + "R$ " + Util.parseSqlToBrFloat(pbpa.getVlParcela()));
                lm.addElement("Quitada: Parc. " + pbpa3.getNrParcela() + " - " + "Vcto: " + sdf.format(pbpa3.getDtVencimento()) + " - " + "R$ " + Util.parseSqlToBrFloat(pbpa3.getVlParcela()));
                lm.addElement("Em Aberto: Parc. " + pbpa2.getNrParcela() + " - " + "Vcto: " + sdf.format(pbpa2.getDtVencimento()) + " - " + "R$ " + Util.parseSqlToBrFloat(pbpa2.getVlParcela()));

                // The order is required: baixarParcelas must meet the suspended entry first so the
                // original id is known before the paid piece starts the split.
                lstParcelasNovas.add(pbpa_);
                lstParcelasNovas.add(pbpa3);
                lstParcelasNovas.add(pbpa2);

                // Nothing of the amount is left at this point, because the paid piece took the
                // whole remainder.
                break;
            }
        }

        // Shows the preview. If the amount covers every installment, only Quitada lines appear and
        // any leftover of the amount is not used in the plan.
        lstNovasParcelas.setModel(lm);

    }

    /**
     * Writes the plan to the database in plan order, opening a new transaction for each pass of
     * the loop, then records one debit movement for the total settled. Paid entries with an id are
     * settled through BaixaDivida, a suspended entry is closed and its id remembered, and the
     * first entry without an id starts the split into a paid item and an open item, after which
     * the loop ends. Blocks commit as they go, so a failure part-way leaves the earlier commits in
     * place.
     */
    private void baixarParcelas() {

        // Id of the last suspended item. The split pass reads that item's debts and fees, so it
        // has to be set by an earlier pass; until then it holds this placeholder value.
        int idParcelamentoItemAux = -99999;
        // Moved forward by hand inside the branches, because the split pass leaves the loop with
        // break and does not go on to the next index.
        int i = 0;

        // Also covers a dialog where no calculation has passed its checks since it opened, so no
        // plan was ever built.
        if (lstParcelasNovas == null || lstParcelasNovas.size() == 0) {
            Util.mensagemErro("Imposs\u00edvel continuar! Novas parcelas n\u00e3o calculadas");
            return;
        }

        // Checked again here so the casts to Valor further down always have a selection to work
        // on.
        if (txtMotivo.getSelectedItem() == null) {
            Util.mensagemErro("Imposs\u00edvel continuar! \u00c9 necess\u00e1rio escolher o motivo da baixa");
            return;
        }

        // Running total of what is settled: full installments plus the paid piece of a split. It
        // becomes the value of the debit movement.
        double vlDebito = 0.0;

        while (i < lstParcelasNovas.size()) {

            ParcelamentoBaixaParcialAux pbpa = lstParcelasNovas.get(i);

            // Each pass gets its own transaction connection, closed when the pass ends; only the
            // commits inside decide what is kept.
            try (Connection con = acesso.novaTransacao()) {

                // A fully covered installment: the existing item is settled at once with the value
                // from the plan.
                if (pbpa.getIdParcelamentoItem() != null && pbpa.getNovoStatus() == 3) {

                    int idParcelamentoItem = pbpa.getIdParcelamentoItem();

                    // Every date argument comes from parsing the same payment-date field, and the
                    // motive id is the Integer held by the selected Valor.
                    BaixaDivida.baixarDividaParcelamentoItem(con, idParcelamentoItem, idParcelamento, Util.parseBrStrToDate(txtDtPagto.getText()), Util.parseBrStrToDate(txtDtPagto.getText()), pbpa.getVlParcela(), (Integer) ((Valor) txtMotivo.getSelectedItem()).getValor(), true, Global.isBaixaDividaParcelaAntiga == 0, 1, 0, 0, 0, Util.parseBrStrToDate(txtDtPagto.getText()), Global.febraban, null);
                    i++;
                    vlDebito += pbpa.getVlParcela();
                    continue;
                }

                // Suspended entries (status 2) arrive here. The row gets today's date as DT_BAIXA,
                // not the payment date, and STATUS 1 is written whatever the entry's own status
                // is.
                if (pbpa.getIdParcelamentoItem() != null && (pbpa.getNovoStatus() == 1 || pbpa.getNovoStatus() == 2)) {

                    try {

                        /**
                         * Ao fazer a baixa do parcelamento com novo status -
                         * Suspenso/Interrompido
                         */
                        String update_parc_item = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                                + " DT_BAIXA =  " + Util.parseSqlDate(new Date()) + ", "
                                + " ID_MOTIVO_BAIXA = " + ((Valor) txtMotivo.getSelectedItem()).getValor() + ", "
                                + "STATUS = 1 "
                                + "WHERE ID_PARCELAMENTO_ITEM = " + pbpa.getIdParcelamentoItem();

                        PreparedStatement pstmt = con.prepareStatement(update_parc_item);
                        pstmt.executeUpdate();
                        pstmt.close();

                        // Committed on its own, so the item stays closed even if a later pass
                        // fails.
                        con.commit();

                        // Kept for the next pass, where the paid piece reads this item's debts and
                        // fees.
                        idParcelamentoItemAux = pbpa.getIdParcelamentoItem();
                        i++;
                        continue;
                    } catch (SQLException ex) {
                        // Logged and shown, then the method returns before any debit movement is
                        // written.
                        Logger.getLogger(ParcelamentoBaixaParcial.class.getName()).log(Level.SEVERE, null, ex);
                        Util.erro(ex.getMessage(), ex);
                        return;
                    }
                }

                if (pbpa.getIdParcelamentoItem() != null) {
                    continue;
                }

                // Reached for entries with no item id. In a plan from preencherNovasParcelas that
                // is the paid piece, which comes right after the suspended entry.
                try {

                    // Paid share from the plan, for example 0.5 when 50.00 of a 100.00 installment
                    // is used.
                    double vlProporcaoPago = pbpa.getProporcaoPago();

                    //parcela 1 - QUITAR
                    double vlPrincipalD1 = 0.0;
                    double vlCorrecaoD1 = 0.0;
                    double vlMultaD1 = 0.0;
                    double vlJurosD1 = 0.0;
                    double vlCorrecaoDescD1 = 0.0;
                    double vlMultaDescD1 = 0.0;
                    double vlJurosDescD1 = 0.0;
                    double vlTotalD1 = 0.0;

                    //parcela 2 - EM ABERTO
                    double vlPrincipalD2 = 0.0;
                    double vlCorrecaoD2 = 0.0;
                    double vlMultaD2 = 0.0;
                    double vlJurosD2 = 0.0;
                    double vlCorrecaoDescD2 = 0.0;
                    double vlMultaDescD2 = 0.0;
                    double vlJurosDescD2 = 0.0;
                    double vlTotalD2 = 0.0;

                    // All three maps are keyed by ID_DIVIDA; D1 holds the paid share and D2 the
                    // remainder, each as an array of eight amounts.
                    HashMap<Integer, double[]> hashOrigem = new HashMap();
                    HashMap<Integer, double[]> hashD1 = new HashMap();
                    HashMap<Integer, double[]> hashD2 = new HashMap();

                    // Reads one row per ID_DIVIDA linked to the remembered item.
                    String sql = "SELECT VL_PRINCIPAL, VL_CORRECAO, VL_CORRECAO_DESC, VL_JUROS, VL_JUROS_DESC, VL_MULTA, VL_MULTA_DESC, VL_TOTAL, ID_DIVIDA\n"
                            + " FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI"
                            + " WHERE DDPI.ID_PARCELAMENTO_ITEM=" + idParcelamentoItemAux;

                    ResultSet rs = con.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        // Array layout follows the SELECT: 0 VL_PRINCIPAL, 1 VL_CORRECAO, 2
                        // VL_CORRECAO_DESC, 3 VL_JUROS, 4 VL_JUROS_DESC, 5 VL_MULTA, 6
                        // VL_MULTA_DESC, 7 VL_TOTAL.
                        double d[] = new double[8];
                        d[0] = rs.getDouble(1);
                        d[1] = rs.getDouble(2);
                        d[2] = rs.getDouble(3);
                        d[3] = rs.getDouble(4);
                        d[4] = rs.getDouble(5);
                        d[5] = rs.getDouble(6);
                        d[6] = rs.getDouble(7);
                        d[7] = rs.getDouble(8);
                        hashOrigem.put(rs.getInt(9), d);

                        double d1[] = new double[8];
                        // Each paid component is the original times the share plus 0.005, kept to
                        // two places by truncarValor, and is also added to its column total.
                        // Example: VL_PRINCIPAL 80.00 with share 0.5 gives 40.00.
                        d1[0] = Util.truncarValor(rs.getDouble(1) * vlProporcaoPago + 0.005, 2);
                        vlPrincipalD1 = Util.truncarValor(vlPrincipalD1 + d1[0] + 0.005, 2);
                        d1[1] = Util.truncarValor(rs.getDouble(2) * vlProporcaoPago + 0.005, 2);
                        vlCorrecaoD1 = Util.truncarValor(vlCorrecaoD1 + d1[1] + 0.005, 2);
                        d1[2] = Util.truncarValor(rs.getDouble(3) * vlProporcaoPago + 0.005, 2);
                        vlCorrecaoDescD1 = Util.truncarValor(vlCorrecaoDescD1 + d1[2] + 0.005, 2);
                        d1[3] = Util.truncarValor(rs.getDouble(4) * vlProporcaoPago + 0.005, 2);
                        vlJurosD1 = Util.truncarValor(vlJurosD1 + d1[3] + 0.005, 2);
                        d1[4] = Util.truncarValor(rs.getDouble(5) * vlProporcaoPago + 0.005, 2);
                        vlJurosDescD1 = Util.truncarValor(vlJurosDescD1 + d1[4] + 0.005, 2);
                        d1[5] = Util.truncarValor(rs.getDouble(6) * vlProporcaoPago + 0.005, 2);
                        vlMultaD1 = Util.truncarValor(vlMultaD1 + d1[5] + 0.005, 2);
                        d1[6] = Util.truncarValor(rs.getDouble(7) * vlProporcaoPago + 0.005, 2);
                        vlMultaDescD1 = Util.truncarValor(vlMultaDescD1 + d1[6] + 0.005, 2);
                        // The paid total is rebuilt from the paid pieces rather than by scaling
                        // VL_TOTAL: the principal, correction, interest and fine are added and the
                        // three discounts subtracted. Example: 40 + 5 - 1 + 3 - 0 + 2 - 0 gives
                        // 49.00.
                        d1[7] = Util.truncarValor(d1[0] + d1[1] - d1[2] + d1[3] - d1[4] + d1[5] - d1[6] + 0.005, 2);
                        vlTotalD1 = Util.truncarValor(vlTotalD1 + d1[7] + 0.005, 2);
                        hashD1.put(rs.getInt(9), d1);

                        double d2[] = new double[8];
                        // Each open component is the original minus the paid piece, so paid plus
                        // open gives back the original: 80.00 - 40.00 = 40.00.
                        d2[0] = Util.truncarValor(rs.getDouble(1) - d1[0] + 0.005, 2);
                        vlPrincipalD2 = Util.truncarValor(vlPrincipalD2 + d2[0] + 0.005, 2);
                        d2[1] = Util.truncarValor(rs.getDouble(2) - d1[1] + 0.005, 2);
                        vlCorrecaoD2 = Util.truncarValor(vlCorrecaoD2 + d2[1] + 0.005, 2);
                        d2[2] = Util.truncarValor(rs.getDouble(3) - d1[2] + 0.005, 2);
                        vlCorrecaoDescD2 = Util.truncarValor(vlCorrecaoDescD2 + d2[2] + 0.005, 2);
                        d2[3] = Util.truncarValor(rs.getDouble(4) - d1[3] + 0.005, 2);
                        vlJurosD2 = Util.truncarValor(vlJurosD2 + d2[3] + 0.005, 2);
                        d2[4] = Util.truncarValor(rs.getDouble(5) - d1[4] + 0.005, 2);
                        vlJurosDescD2 = Util.truncarValor(vlJurosDescD2 + d2[4] + 0.005, 2);
                        d2[5] = Util.truncarValor(rs.getDouble(6) - d1[5] + 0.005, 2);
                        vlMultaD2 = Util.truncarValor(vlMultaD2 + d2[5] + 0.005, 2);
                        d2[6] = Util.truncarValor(rs.getDouble(7) - d1[6] + 0.005, 2);
                        vlMultaDescD2 = Util.truncarValor(vlMultaDescD2 + d2[6] + 0.005, 2);
                        d2[7] = Util.truncarValor(d2[0] + d2[1] - d2[2] + d2[3] - d2[4] + d2[5] - d2[6] + 0.005, 2);
                        vlTotalD2 = Util.truncarValor(vlTotalD2 + d2[7] + 0.005, 2);
                        hashD2.put(rs.getInt(9), d2);

                    }
                    // Closes the statement created inline for this query along with its result
                    // set.
                    rs.getStatement().close();
                    rs.close();

                    // Fees of the remembered item are split the same way, added to each side's
                    // total and gathered separately for VL_ACRESCIMO.
                    double vlTaxasD1 = 0.0;
                    double vlTaxasD2 = 0.0;
                    HashMap<Integer, Double> hashTaxasD1 = new HashMap();
                    HashMap<Integer, Double> hashTaxasD2 = new HashMap();

                    sql = "SELECT ID_TAXA, VALOR\n"
                            + " FROM DIVIDA_PARCELAMENTO_ITEM_TAXA DPIT WHERE DPIT.ID_PARCELAMENTO_ITEM=" + idParcelamentoItemAux;

                    rs = con.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        // Example: a fee of 3.00 with share 0.5 gives 1.50 paid and 1.50 open.
                        double d1 = Util.truncarValor(rs.getDouble(2) * vlProporcaoPago + 0.005, 2);
                        hashTaxasD1.put(rs.getInt(1), d1);
                        vlTotalD1 = Util.truncarValor(vlTotalD1 + d1 + 0.005, 2);
                        vlTaxasD1 = Util.truncarValor(vlTaxasD1 + d1 + 0.005, 2);

                        double d2 = Util.truncarValor(rs.getDouble(2) - d1 + 0.005, 2);
                        hashTaxasD2.put(rs.getInt(1), d2);
                        vlTotalD2 = Util.truncarValor(vlTotalD2 + d2 + 0.005, 2);
                        vlTaxasD2 = Util.truncarValor(vlTaxasD2 + d2 + 0.005, 2);
                    }
                    rs.getStatement().close();
                    rs.close();

                    //Tratamento de arredondamento
                    if (vlTotalD1 != pbpa.getVlParcela()) {

                        // Example: a paid piece of 50.00 and a computed total of 49.99 give a diff
                        // of 0.01. The first debt's paid principal rises by 0.01, its open
                        // principal drops by 0.01, both column totals follow, and the next debt is
                        // changed only while diff is still not zero.
                        double diff = pbpa.getVlParcela() - vlTotalD1;

                        // Debts are visited in the HashMap's iteration order, and each one absorbs
                        // at most one cent per visit.
                        for (Integer j : hashD1.keySet()) {

                            double d1[] = hashD1.get(j);
                            double d2[] = hashD2.get(j);
                            if (diff > 0) {

                                d1[0] = Util.truncarValor(d1[0] + 0.01 + 0.005, 2);
                                d2[0] = Util.truncarValor(d2[0] - 0.01 + 0.005, 2);

                                vlPrincipalD1 = Util.truncarValor(vlPrincipalD1 + 0.01 + 0.005, 2);
                                vlTotalD1 = Util.truncarValor(vlTotalD1 + 0.01 + 0.005, 2);

                                vlPrincipalD2 = Util.truncarValor(vlPrincipalD2 - 0.01 + 0.005, 2);
                                vlTotalD2 = Util.truncarValor(vlTotalD2 - 0.01 + 0.005, 2);

                                diff = Util.truncarValor(diff - 0.01 + 0.005, 2);

                            } else if (diff < 0) {

                                d1[0] = Util.truncarValor(d1[0] - 0.01 + 0.005, 2);
                                d2[0] = Util.truncarValor(d2[0] + 0.01 + 0.005, 2);

                                vlPrincipalD1 = Util.truncarValor(vlPrincipalD1 - 0.01 + 0.005, 2);
                                vlTotalD1 = Util.truncarValor(vlTotalD1 - 0.01 + 0.005, 2);

                                vlPrincipalD2 = Util.truncarValor(vlPrincipalD2 + 0.01 + 0.005, 2);
                                vlTotalD2 = Util.truncarValor(vlTotalD2 + 0.01 + 0.005, 2);

                                diff = Util.truncarValor(diff + 0.01 - 0.005, 2);
                            } else {
                                break;
                            }
                        }
                    }
                    //FIM

                    //Contadores de parcelas
                    int countParcelas = 100;

                    // Counted before the two inserts below, so the new items take count + 1 and
                    // count + 2 when NOSSO_NUMERO is built.
                    sql = "SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO=" + idParcelamento;
                    rs = con.createStatement().executeQuery(sql);

                    if (rs.next()) {
                        countParcelas = rs.getInt(1);
                    }
                    rs.getStatement().close();
                    rs.close();
                    //FIM

                    //DEBITO quitado
                    sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (\n"
                            + " ID_PARCELAMENTO_ITEM,\n"
                            + " ID_PARCELAMENTO,\n"
                            + " ID_PESSOA,\n"
                            + " PARCELA,\n"
                            + " DT_VENCIMENTO,\n"
                            + " VL_PRINCIPAL,\n"
                            + " VL_CORRECAO,\n"
                            + " VL_CORRECAO_DESC,\n"
                            + " VL_JUROS,\n"
                            + " VL_JUROS_DESC,\n"
                            + " VL_MULTA,\n"
                            + " VL_MULTA_DESC,\n"
                            + " VL_DESCONTO,\n"
                            + " VL_ACRESCIMO,\n"
                            + " VL_TOTAL,\n"
                            + " NOSSO_NUMERO,\n"
                            + " STATUS,\n"
                            + " DT_PAGAMENTO,\n"
                            + " DT_BAIXA,\n"
                            + " VL_PAGO,\n"
                            + " ID_MOTIVO_BAIXA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    // Parameters 4 onward are bound first in column order; 2 and 3 follow, and 1
                    // waits for the sequence value.
                    int j = 4;

                    PreparedStatement ps = con.prepareStatement(sql);
                    ps.setInt(j++, pbpa.getNrParcela());
                    ps.setDate(j++, new java.sql.Date(pbpa.getDtVencimento().getTime()));
                    ps.setDouble(j++, vlPrincipalD1);
                    ps.setDouble(j++, vlCorrecaoD1);
                    ps.setDouble(j++, vlCorrecaoDescD1);
                    ps.setDouble(j++, vlJurosD1);
                    ps.setDouble(j++, vlJurosDescD1);
                    ps.setDouble(j++, vlMultaD1);
                    ps.setDouble(j++, vlMultaDescD1);
                    // VL_DESCONTO is the sum of the three paid discount columns, and VL_ACRESCIMO
                    // holds the paid fees.
                    ps.setDouble(j++, (vlCorrecaoDescD1 + vlJurosDescD1 + vlMultaDescD1));
                    ps.setDouble(j++, vlTaxasD1);
                    ps.setDouble(j++, vlTotalD1);
                    // NOSSO_NUMERO is built by joining text: idParcelamento 15 with 12 existing
                    // items gives 15, 13 and 04, that is 151304. Digits beyond the long range make
                    // new Long throw NumberFormatException.
                    ps.setLong(j++, new Long("" + idParcelamento + ((countParcelas + 1) + "") + "04"));
                    // The new paid item gets STATUS 3, payment and baixa dates from the date
                    // field, and VL_PAGO equal to its own total.
                    ps.setInt(j++, 3);
                    ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(txtDtPagto.getText()).getTime()));
                    ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(txtDtPagto.getText()).getTime()));
                    ps.setDouble(j++, vlTotalD1);
                    ps.setInt(j++, ((Integer) ((Valor) txtMotivo.getSelectedItem()).getValor()));

                    ps.setInt(2, idParcelamento);
                    ps.setInt(3, idPessoa);

                    // The id comes from the PostgreSQL sequence, read on the same connection just
                    // before the insert runs.
                    String sqlAux = "select nextval('sq_divida_parcelamento_item_seq'::regclass)";
                    rs = con.createStatement().executeQuery(sqlAux);
                    Integer idParcelamentoItem = null;

                    if (rs.next()) {
                        idParcelamentoItem = rs.getInt(1);
                    }

                    ps.setInt(1, idParcelamentoItem);
                    rs.getStatement().close();
                    rs.close();

                    ps.executeUpdate();
                    ps.close();

                    // Per-debt rows copy the paid arrays. The INSERT column order differs from the
                    // array layout, which is why the indices run 0, 1, 3, 5, 2, 4, 6, 7.
                    for (Integer idDivida : hashD1.keySet()) {

                        double d1[] = hashD1.get(idDivida);

                        sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (\n"
                                + " ID_PARCELAMENTO_ITEM,\n"
                                + " ID_DIVIDA,\n"
                                + " VL_PRINCIPAL,\n"
                                + " VL_CORRECAO,\n"
                                + " VL_JUROS,\n"
                                + " VL_MULTA,\n"
                                + " VL_CORRECAO_DESC,\n"
                                + " VL_JUROS_DESC,\n"
                                + " VL_MULTA_DESC,\n"
                                + " VL_TOTAL) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                        ps = con.prepareStatement(sql);
                        ps.setInt(1, idParcelamentoItem);
                        ps.setInt(2, idDivida);
                        ps.setDouble(3, d1[0]);
                        ps.setDouble(4, d1[1]);
                        ps.setDouble(5, d1[3]);
                        ps.setDouble(6, d1[5]);
                        ps.setDouble(7, d1[2]);
                        ps.setDouble(8, d1[4]);
                        ps.setDouble(9, d1[6]);
                        ps.setDouble(10, d1[7]);
                        ps.executeUpdate();
                        ps.close();
                    }
                    // Commits the paid item and its debt rows before the fees are written.
                    con.commit();

                    for (Integer idTaxa : hashTaxasD1.keySet()) {

                        double d1 = hashTaxasD1.get(idTaxa);
                        sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";
                        ps = con.prepareStatement(sql);
                        ps.setInt(1, idParcelamentoItem);
                        ps.setInt(2, idTaxa);
                        ps.setDouble(3, d1);
                        ps.executeUpdate();
                        ps.close();
                    }
                    con.commit();

                    // Settles the new paid item through BaixaDivida with its paid total; unlike
                    // the call for a full installment, the flag after the motive is false here.
                    BaixaDivida.baixarDividaParcelamentoItem(con, idParcelamentoItem, idParcelamento, Util.parseBrStrToDate(txtDtPagto.getText()), Util.parseBrStrToDate(txtDtPagto.getText()), vlTotalD1, (Integer) ((Valor) txtMotivo.getSelectedItem()).getValor(), false, Global.isBaixaDividaParcelaAntiga == 0, 1, 0, 0, 0, Util.parseBrStrToDate(txtDtPagto.getText()), Global.febraban, null);
                    // Only the paid piece counts toward the debit; the open item inserted below
                    // adds nothing to it.
                    vlDebito += vlTotalD1;

                    //DEBITO em aberto
                    sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM (\n"
                            + " ID_PARCELAMENTO_ITEM,\n"
                            + " ID_PARCELAMENTO,\n"
                            + " ID_PESSOA,\n"
                            + " PARCELA,\n"
                            + " DT_VENCIMENTO,\n"
                            + " VL_PRINCIPAL,\n"
                            + " VL_CORRECAO,\n"
                            + " VL_CORRECAO_DESC,\n"
                            + " VL_JUROS,\n"
                            + " VL_JUROS_DESC,\n"
                            + " VL_MULTA,\n"
                            + " VL_MULTA_DESC,\n"
                            + " VL_DESCONTO,\n"
                            + " VL_ACRESCIMO,\n"
                            + " VL_TOTAL,\n"
                            + " NOSSO_NUMERO,\n"
                            + " STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    j = 4;

                    ps = con.prepareStatement(sql);
                    ps.setInt(j++, pbpa.getNrParcela());
                    ps.setDate(j++, new java.sql.Date(pbpa.getDtVencimento().getTime()));
                    ps.setDouble(j++, vlPrincipalD2);
                    ps.setDouble(j++, vlCorrecaoD2);
                    ps.setDouble(j++, vlCorrecaoDescD2);
                    ps.setDouble(j++, vlJurosD2);
                    ps.setDouble(j++, vlJurosDescD2);
                    ps.setDouble(j++, vlMultaD2);
                    ps.setDouble(j++, vlMultaDescD2);
                    ps.setDouble(j++, (vlCorrecaoDescD2 + vlJurosDescD2 + vlMultaDescD2));
                    ps.setDouble(j++, vlTaxasD2);
                    ps.setDouble(j++, vlTotalD2);
                    // Uses count + 2, giving 151404 in the earlier example, so its number differs
                    // from the paid item's.
                    ps.setLong(j++, new Long("" + idParcelamento + ((countParcelas + 2) + "") + "04"));
                    ps.setInt(j++, 0);

                    ps.setInt(2, idParcelamento);
                    ps.setInt(3, idPessoa);

                    sqlAux = "select nextval('sq_divida_parcelamento_item_seq'::regclass)";
                    rs = con.createStatement().executeQuery(sqlAux);

                    idParcelamentoItem = null;
                    if (rs.next()) {
                        idParcelamentoItem = rs.getInt(1);
                    }

                    ps.setInt(1, idParcelamentoItem);
                    rs.getStatement().close();
                    rs.close();

                    ps.executeUpdate();
                    ps.close();

                    // Same column mapping as for the paid piece, now filled from the open arrays.
                    for (Integer idDivida : hashD2.keySet()) {

                        double d2[] = hashD2.get(idDivida);
                        sql = "INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO_ITEM (\n"
                                + " ID_PARCELAMENTO_ITEM,\n"
                                + " ID_DIVIDA,\n"
                                + " VL_PRINCIPAL,\n"
                                + " VL_CORRECAO,\n"
                                + " VL_JUROS,\n"
                                + " VL_MULTA,\n"
                                + " VL_CORRECAO_DESC,\n"
                                + " VL_JUROS_DESC,\n"
                                + " VL_MULTA_DESC,\n"
                                + " VL_TOTAL) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                        ps = con.prepareStatement(sql);
                        ps.setInt(1, idParcelamentoItem);
                        ps.setInt(2, idDivida);
                        ps.setDouble(3, d2[0]);
                        ps.setDouble(4, d2[1]);
                        ps.setDouble(5, d2[3]);
                        ps.setDouble(6, d2[5]);
                        ps.setDouble(7, d2[2]);
                        ps.setDouble(8, d2[4]);
                        ps.setDouble(9, d2[6]);
                        ps.setDouble(10, d2[7]);
                        ps.executeUpdate();
                        ps.close();
                    }
                    con.commit();

                    for (Integer idTaxa : hashTaxasD2.keySet()) {

                        double d2 = hashTaxasD2.get(idTaxa);
                        sql = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_PARCELAMENTO_ITEM, ID_TAXA, VALOR) VALUES (?, ?, ?)";
                        ps = con.prepareStatement(sql);
                        ps.setInt(1, idParcelamentoItem);
                        ps.setInt(2, idTaxa);
                        ps.setDouble(3, d2);
                        ps.executeUpdate();
                        ps.close();
                    }
                    // After this commit both new items, their debt rows and their fees are stored.
                    con.commit();

                } catch (SQLException ex) {
                    // Blocks already committed in this pass, such as the paid item, stay in place.
                    Util.erro(ex.getMessage(), ex);
                    // An SQL failure stops the process.
                    return;
                }

                // A parcela sem item de origem gera as parcelas quitada e em aberto de uma vez
                break;
            } catch (SQLException ex) {
                // Covers failures while opening or closing the connection for a pass; no debit
                // movement is written in that case.
                Util.erro(ex.getMessage(), ex);
                return;
            }
        }

        // The debit is written in its own transaction after all item changes are committed, so if
        // it fails those changes stay without a matching movement.
        try (Connection con = acesso.novaTransacao()) {

            String sql = "INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, ID_MOTIVO, TIPO_MOVIMENTO, DT_MOVIMENTO)\n"
                    + " VALUES (?, ?, ?, ?, ?, ?)";

            PreparedStatement ps = con.prepareStatement(sql);

            // Binding starts at 2; parameter 1, the id, is set once MAX + 1 has been read.
            int j = 2;
            ps.setInt(j++, idPessoa);
            // In the running example two full 100.00 installments plus the 50.00 piece give a
            // debit of 250.00.
            ps.setDouble(j++, Util.truncarValor(vlDebito + 0.005, 2));
            ps.setInt(j++, ((Integer) ((Valor) txtMotivo.getSelectedItem()).getValor()));
            // preencherCreditosDebitos reads TIPO_MOVIMENTO 1 back as a debit, because it treats
            // every type other than 0 as one, so the next balance shown is lower.
            ps.setInt(j++, 1);
            ps.setDate(j++, new java.sql.Date(Util.parseBrStrToDate(txtDtPagto.getText()).getTime()));

            // The next id is MAX + 1 on the same table. An aggregate always returns a row, and an
            // empty table gives NULL, which getInt reads as 0.
            String sqlAux = "SELECT MAX(ID_CREDITO_DEBITO) + 1 FROM DIVIDA_CREDITO_DEBITO";
            ResultSet rs = con.createStatement().executeQuery(sqlAux);
            int idCreditoDebito = 1;

            if (rs.next()) {
                idCreditoDebito = rs.getInt(1);
            } else {
                idCreditoDebito = 1;
            }

            ps.setInt(1, idCreditoDebito);

            ps.executeUpdate();
            ps.close();

            con.commit();

        } catch (Exception e) {
            Util.erro("Erro na inser\u00e7\u00e3o do d\u00e9bito.", e);
            return;
        }

        // On the success path only, the callback runs before the dialog is disposed.
        Util.mensagemInformacao("Parcelas atualizadas com sucesso!");
        callback.acao();
        fechar();

    }

    /**
     * Loads all of the person's movements in date order into lstCreditos, sets saldoCreditos to
     * their net value, shows it in txtSaldo and proposes it in txtValorAUtilizar. Returns false
     * only when the balance is exactly zero, which the constructor takes as the signal to close.
     */
    private boolean preencherCreditosDebitos() {

        DefaultListModel lm = new DefaultListModel();
        String sql = "SELECT ID_CREDITO_DEBITO, VALOR, DT_MOVIMENTO, TIPO_MOVIMENTO FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA=" + idPessoa + " ORDER BY DT_MOVIMENTO";
        // Reset before summing, so the balance reflects only this query.
        saldoCreditos = 0.0;

        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            while (rs.next()) {
                // Type 0 is shown as a credit; every other type is shown as a debit.
                String aux = (rs.getInt(4) == 0 ? "Cr\u00e9dito" : "D\u00e9bito") + " - " + sdf.format(rs.getDate(3)) + " - R$ " + Util.parseSqlToBrFloat(rs.getDouble(2));
                lm.addElement(aux);

                // Example: a credit of 100.00, a debit of 30.00 and a credit of 15.50 leave 85.50.
                saldoCreditos = Util.truncarValor(saldoCreditos + (rs.getInt(4) == 0 ? rs.getDouble(2) : -rs.getDouble(2)) + 0.005, 2);
            }

            // saldos
            txtSaldo.setText(Util.parseSqlToBrFloat(saldoCreditos));
            // Proposes the whole balance as the amount to use; the user may lower it and
            // recalculate.
            txtValorAUtilizar.setText(Util.formatarDecimal("###,###,##0.00", saldoCreditos));

            lstCreditos.setModel(lm);

            rs.getStatement().close();
            rs.close();

        } catch (Exception e) {
            // On failure the error is shown and the balance summed so far is kept; it can still be
            // zero and close the dialog.
            Util.erro(e.getMessage(), e);
        }

        // An empty history and movements that cancel each other out both end at 0.0 here.
        if (saldoCreditos == 0.0) {
            Util.mensagemErro("Consumidor n\u00e3o possui cr\u00e9ditos dispon\u00edveis. Cadastre os cr\u00e9ditos antes de continuar.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the combo's placeholder strings with Valor items whose value is the integer
     * ID_MOTIVO and whose alias is DESCRICAO; baixarParcelas casts the selection back to Valor and
     * then to Integer.
     */
    private void preencherMotivos() {
        txtMotivo.removeAllItems();

        String sql = "SELECT ID_MOTIVO, DESCRICAO FROM DIVIDA_MOTIVO WHERE TIPO=1";// Baixa
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

            while (rs.next()) {
                Valor v = new Valor();
                v.setValor(rs.getInt(1));
                v.setAlias(rs.getString(2));
                txtMotivo.addItem(v);
            }

            rs.getStatement().close();
            rs.close();

        } catch (Exception e) {
            // On failure the combo stays empty, so nothing is selected and confirmation is
            // refused.
            Util.erro(e.getMessage(), e);
        }
    }

    /**
     * Shared exit for cancel, window closing and success; an error from dispose is shown instead
     * of being thrown.
     */
    private void fechar() {
        try {
            this.dispose();
        } catch (Exception e) {
            Util.erro(e.getMessage(), e);
        }
    }

    /**
     * Builds the dialog as generated Swing code: a header panel, the motive and payment-date row,
     * three lists in scroll panes, the balance and amount row, the recalculation button, and the
     * Confirmar and Cancelar buttons.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel14 = new javax.swing.JLabel();
        txtMotivo = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstParcelasSelecionadas = new javax.swing.JList<>();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstCreditos = new javax.swing.JList<>();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        lstNovasParcelas = new javax.swing.JList<>();
        jPanel11 = new javax.swing.JPanel();
        labTitulo7 = new javax.swing.JLabel();
        labSubTitulo7 = new javax.swing.JLabel();
        jLabel72 = new javax.swing.JLabel();
        txtDtPagto = new EddyFormattedTextField();
        txtValorAUtilizar = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        txtSaldo = new javax.swing.JTextField();

        // Closing the window disposes it and also goes through formWindowClosing, which calls
        // fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                formWindowClosing(e);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        jButton1.setBackground(new java.awt.Color(250, 250, 250));
        jButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Confirmar");
        // Confirmar goes through jButton1ActionPerformed, which checks the inputs before
        // baixarParcelas writes anything.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                jButton1ActionPerformed(e);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setText("Cancelar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                jButton2ActionPerformed(e);
            }
        });

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel14.setText("Motivo da Baixa:");

        txtMotivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Placeholder entries only; preencherMotivos clears them right after this method runs in
        // the constructor.
        txtMotivo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { " ", "Parcelado", "\u00c0 vista", "Parc + Entrada", " ", " " }));

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Parcelas Selecionadas");

        lstParcelasSelecionadas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jScrollPane1.setViewportView(lstParcelasSelecionadas);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Cr\u00e9ditos do Contribuinte");

        lstCreditos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jScrollPane2.setViewportView(lstCreditos);

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("SALDO:");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Novas Parcelas");

        lstNovasParcelas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jScrollPane3.setViewportView(lstNovasParcelas);

        jPanel11.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo7.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo7.setText("Baixa Parcial");

        labSubTitulo7.setFont(new java.awt.Font("Dialog", 0, 11));
        labSubTitulo7.setText("Preencha as op\u00e7\u00f5es para executar a baixa parcial da parcela selecionada");

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel11Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(labTitulo7)
                        .addComponent(labSubTitulo7))
                    .addContainerGap(172, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel11Layout.createSequentialGroup()
                    .addGap(6, 6, 6)
                    .addComponent(labTitulo7)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(labSubTitulo7)
                    .addGap(9, 9, 9))
        );

        jLabel72.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel72.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel72.setText("Dt Pagto:");

        txtDtPagto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The mask matches the dd/MM/yyyy pattern used to show the date and to parse it back.
        txtDtPagto.setMask("##/##/####");
        txtDtPagto.setName(""); // NOI18N

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Valor a ser utilizado:");

        jButton3.setBackground(new java.awt.Color(250, 250, 250));
        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setText("Calcular Novas Parcelas");
        // Recalculates the preview from whatever amount is currently typed.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                jButton3ActionPerformed(e);
            }
        });

        // The balance is for display only; the amount to use is edited in txtValorAUtilizar.
        txtSaldo.setEditable(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE)
                .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 321, Short.MAX_VALUE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel14)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(txtMotivo, 0, 245, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel72, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(txtDtPagto, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                            .addGap(1, 1, 1))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                            .addGap(276, 276, 276))
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                            .addGap(266, 266, 266))
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel4)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(txtSaldo, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel6)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(txtValorAUtilizar, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                            .addGap(115, 115, 115)
                            .addComponent(jButton3))
                        .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                    .addGap(7, 7, 7)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel14)
                        .addComponent(txtMotivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel72, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtDtPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabel2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabel3)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(txtValorAUtilizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6)
                        .addComponent(txtSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(jButton3))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButton2)
                        .addComponent(jButton1))
                    .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // pack sets the dialog's size before the constructor centres it on screen.
        pack();
    }//GEN-END:initComponents

    /**
     * Both checks must pass before any write. A date that parseBrStrToDate returns as null stops
     * here with a warning.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if (txtMotivo.getSelectedItem() == null) {
            Util.mensagemAlerta("Favor, escolha um motivo para a baixa");
        } else if (Util.parseBrStrToDate(txtDtPagto.getText()) == null) {
            Util.mensagemAlerta("Favor, a data do pagamento");
        } else {
            baixarParcelas();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent e) {//GEN-FIRST:event_formWindowClosing
        fechar();
    }//GEN-LAST:event_formWindowClosing

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Does not reload the balance; the typed amount is compared with the value loaded when the
     * dialog opened.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        preencherNovasParcelas();
    }//GEN-LAST:event_jButton3ActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel72;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel labSubTitulo7;
    private javax.swing.JLabel labTitulo7;
    private javax.swing.JList<String> lstCreditos;
    private javax.swing.JList<String> lstNovasParcelas;
    private javax.swing.JList<String> lstParcelasSelecionadas;
    /**
     * baixarParcelas parses its text again for each date argument and each date column.
     */
    private componente.EddyFormattedTextField txtDtPagto;
    /**
     * Raw JComboBox that holds Valor items once preencherMotivos has run.
     */
    private javax.swing.JComboBox txtMotivo;
    private javax.swing.JTextField txtSaldo;
    /**
     * Read with parseBrStrToDouble on every recalculation and compared with saldoCreditos.
     */
    private javax.swing.JTextField txtValorAUtilizar;
    // End of variables declaration//GEN-END:variables
}
