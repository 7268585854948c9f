/*
 * Recalculates debt values kept in the DIVIDA tables: monetary correction from DIVIDA_INDICE rows,
 * monthly interest and a flat fine from the debt type's rates, and an optional extra charge or fee
 * stored in COBRANCA_1. The results are written back item by item and then into the DIVIDA header.
 * calcularDividaParc first copies the open balances of an installment agreement's items into new
 * items of a debt and retires the originals with STATUS 1. Only then does it run its own
 * correction pass. The two calcularParcelamento methods price unpaid agreement installments into a
 * four-number array, while gerarParcelas splits one LanctoDivida into monthly LanctoCorrecao rows;
 * flags and percentages read from Global steer several branches.
 */
package pelvimex.calculo.cidades;

import componente.Util;

import comum.Funcao;

import pelvimex.Global;
import pelvimex.calculo.Calculo;
import pelvimex.calculo.CalculoCidade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every database call runs on the Connection the caller passes in, and no commit or rollback is
 * issued here. Whether a failure halfway through leaves earlier updates in place therefore depends
 * on the caller's auto-commit setting and transaction handling.
 */
public class Feuc extends CalculoCidade {

    /**
     * Working record for one item during calcularDividaParc; calcularDivida uses
     * Calculo.DividaItem instead. Plain fields hold values read from DIVIDA_ITEM, the Pago fields
     * hold the paid parts, and the Novo fields hold the amounts computed in this pass, which are
     * the only ones written back.
     */
    public static class DividaItem {

        public Integer idDividaItem;
        public double vlPrincipal;
        public double vlPrincipalPago;
        public double vlCorrecao;
        public double vlCorrecaoNovo;
        public double vlCorrecaoPago;
        public double vlCorrecaoPagoNovo;
        public double vlMulta;
        public double vlMultaNovo;
        public double vlMultaPago;
        public double vlMultaPagoNovo;
        public double vlJuros;
        public double vlJurosNovo;
        public double vlJurosPago;
        public double vlJurosPagoNovo;
        public double vlTotal;
        public double vlTotalNovo;
        public double vlTotalPago;
        public double vlTotalPagoNovo;
        public double vlCancelamento;
        public double cobranca1;
        public double cobranca1Novo;
        public double cobranca1Pago;
        public double cobranca1PagoNovo;
        public Date dtVencimento;
        public Date dtBase;
    }

    /**
     * Pairs an item id with a paid principal amount and the date of the agreement it belongs to.
     */
    public static class DividaItemPago {

        public Integer idDividaItem;
        public double vlPrincipalPago;
        public Date dtParcelamento;

        /**
         * The copy is built field by field without super.clone, so the class needs no Cloneable
         * marker. dtParcelamento is copied by reference, so the clone and the source share one
         * Date instance, and a setTime on either is seen by both.
         */
        @Override
        protected DividaItemPago clone() {
            DividaItemPago dip = new DividaItemPago();
            dip.dtParcelamento = this.dtParcelamento;
            dip.idDividaItem = this.idDividaItem;
            dip.vlPrincipalPago = this.vlPrincipalPago;
            return dip;
        }
    }

    /**
     * Uses the current moment as the base date and boxes the int id, so the dated overload below
     * does all the work.
     */
    @Override
    public boolean calcularDivida(Connection con, int idDivida, boolean mostrar_inf, boolean honorarios) {
        return calcularDivida(con, Integer.valueOf(idDivida), new Date(), mostrar_inf, honorarios);
    }

    /**
     * Uses the current moment as the base date for the dated calcularDividaParc.
     */
    @Override
    public boolean calcularDividaParc(Connection con, Integer idDivida, Integer idParc) {
        return calcularDividaParc(con, idDivida, new Date(), idParc);
    }

    /**
     * This overload always throws UnsupportedOperationException. Callers have to go through an
     * overload that takes a date or the display and fee flags.
     */
    @Override
    public boolean calcularDivida(Connection con, Integer idDivida) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Works in two phases: it first computes new values for every STATUS 0 item into lstDI without
     * writing anything, then updates DIVIDA_ITEM row by row and finally the DIVIDA header. Because
     * writes start only after the loop, a return of false for a missing index or configuration
     * leaves the database untouched. It returns true once the loop finishes, even when no item
     * qualified.
     */
    @Override
    public boolean calcularDivida(Connection con, Integer idDivida, Date dtBaseAux, boolean mostrar_inf, boolean honorarios) {
        /*Define os valores que serão pagos a cada parcela*/
        try {
            List<Calculo.DividaItem> lstDI = new ArrayList<>();
            // The numbered comments give the JDBC column positions that the getters below use.
            // N_CALCULAR_HONORARIO is coalesced to 0, so a null in the debt type counts as "fees
            // allowed" at the fee check. ORDER BY PARCELA makes the highest installment the last
            // one processed, and its base date ends up in DT_CORRECAO.
            String sql = "select DI.ID_DIVIDA_ITEM, DI.VL_PRINCIPAL, DI.VL_PRINCIPAL_PAGO, DI.VL_CORRECAO, DI.VL_CORRECAO_PAGO,\n"
                    //              1                  2                      3                     4                   5
                    + " DI.VL_MULTA, DI.VL_MULTA_PAGO, DI.VL_JUROS, DI.VL_JUROS_PAGO, DI.VL_TOTAL, DI.VL_PAGO, D.STATUS, \n"
                    //         6               7                  8              9        10          11            12
                    + " DI.DT_VENCIMENTO, DT.VL_JUROS, DT.VL_MULTA, DI.COBRANCA_1, DI.COBRANCA_1_PAGO, DI.VL_CANCELAMENTO, \n"
                    //             13                  14               15         16                    17                 18
                    + " D.ID_EXERCICIO, coalesce(DT.N_CALCULAR_HONORARIO,0) as N_CALCULAR_HONORARIO \n"
                    //                        19                                           20
                    + " FROM DIVIDA_ITEM DI\n"
                    + " INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                    + " INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO\n"
                    + " WHERE DI.ID_DIVIDA=" + idDivida + " AND DI.STATUS = 0\n"
                    + " ORDER BY DI.PARCELA";
            ResultSet qry = con.createStatement().executeQuery(sql);
            while (qry.next()) {
                //Verifica se a dívida não é isenta
                if (qry.getInt(12) == 0) {
                    Calculo.DividaItem di;
                    // Each item gets its own Date object, so raising di.dtBase for one item never
                    // touches dtBaseAux or the base date of later items.
                    Date dtBase = new Date(dtBaseAux.getTime());
                    sql = "SELECT MAX(DT_PARCELAMENTO) FROM DIVIDA_ITEM_PAGO WHERE ID_DIVIDA_ITEM =" + qry.getInt(1);
                    PreparedStatement ps = con.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    // An item that is not yet due is corrected as of its due date. For example,
                    // base 10/03 and due 20/05 give a base of 20/05, which makes the elapsed-month
                    // count below zero and so yields no interest.
                    if (dtBase.before(qry.getDate(13))) {
                        dtBase = new Date(qry.getDate(13).getTime());
                    }
                    rs.getStatement().close();
                    rs.close();
                    //Procura a data de início de correção para os índices dos tipos de multa e juros
                    sql = "SELECT DTI.ID_TIPO_INDICE, DTI.TIPO FROM DIVIDA_TIPO_INDICE DTI INNER JOIN DIVIDA_PARAMETRO_CORRECAO DPC \n"
                            + " ON DPC.ID_TIPO_INDICE=DTI.ID_TIPO_INDICE\n"
                            + " WHERE (DPC.INICIO<=? AND (DPC.TERMINO IS NULL OR DPC.TERMINO>=?)) ORDER BY 1 DESC";
                    // Finds the correction parameter whose INICIO..TERMINO range covers the base
                    // date, where a null TERMINO means open-ended. ORDER BY 1 DESC means that when
                    // ranges overlap, the highest ID_TIPO_INDICE wins. Only its id and TIPO are
                    // used.
                    ps = con.prepareStatement(sql);
                    ps.setDate(1, new java.sql.Date(dtBase.getTime()));
                    ps.setDate(2, new java.sql.Date(dtBase.getTime()));
                    rs = ps.executeQuery();
                    // If no parameter covers the base date, the item never reaches lstDI. Its
                    // stored values stay as they are and it adds nothing to the new debt total.
                    if (rs.next()) {
                        di = new Calculo.DividaItem();
                        di.idDividaItem = qry.getInt(1);
                        di.dtBase = dtBase;
                        di.dtVencimento = qry.getDate(13);
                        // Each stored amount is passed to Util.truncarValor with 0.005 added and 2
                        // places. If that call cuts to two decimals, the addition turns the cut
                        // into half-up rounding, so 10.004 gives 10.00 and 10.005 gives 10.01.
                        di.vlPrincipal = Util.truncarValor(qry.getDouble(2) + 0.005, 2);
                        di.vlPrincipalPago = Util.truncarValor(qry.getDouble(3) + 0.005, 2);
                        di.vlCorrecao = Util.truncarValor(qry.getDouble(4) + 0.005, 2);
                        di.vlCorrecaoPago = Util.truncarValor(qry.getDouble(5) + 0.005, 2);
                        di.vlCorrecaoNovo = 0.00;
                        //Calcula o fator multiplicador segundo o índice da data de vencimento da parcela vigente na data base
                        //FATOR_DE_CORRECAO = VL_INDICE_NA_DATA_DA_CORRECAO / VL_INDICE_NA_DATA_DO_VENCIMENTO
                        if (rs.getInt(2) == 0) {
                            // Uses the first index on or after the due date. When several rows
                            // share that date, the one with the highest ID_INDICE is taken.
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA, DI.ID_INDICE desc ";
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setDate(2, new java.sql.Date(di.dtVencimento.getTime()));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndiceVencimento = 0;
                            // A missing due-date index aborts the whole calculation with an error
                            // message and false. Items already computed in lstDI are discarded
                            // because nothing has been written yet.
                            if (rs2.next()) {
                                vlIndiceVencimento = rs2.getDouble(1);
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados referentes à data de vencimento da parcela.\nData de vencimento: " + sdf.format(qry.getDate(13)));
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                            // The base-date lookup takes the first index on or after dtBase.
                            // Unlike the due-date query, it has no tie-break on ID_INDICE.
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA";
                            ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setDate(2, new java.sql.Date(di.dtBase.getTime()));
                            rs2 = ps2.executeQuery();
                            double vlIndiceAgora = 0;
                            if (rs2.next()) {
                                vlIndiceAgora = rs2.getDouble(1);
                            } else {
                                // The message appears only when mostrar_inf is set, but the method
                                // returns false either way.
                                if (mostrar_inf) {
                                    Util.mensagemInformacao("Impossível corrigir divida. Não existe valor de índice cadastrado referente à data base.");
                                }
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                            // For example, an index of 120 at the base date and 100 at the due
                            // date give a factor of 1.2.
                            double fatorMultiplicador = vlIndiceAgora / vlIndiceVencimento;
                            // Both branches correct only the open principal, which is principal
                            // minus principal paid. With open 500 and indexes 100/120, either
                            // branch gives 500 × 1.2 − 500 = 100.00. Global.correcao_forum only
                            // changes the order of operations, dividing by the due-date index and
                            // then multiplying by the current one. That can differ from the
                            // precomputed ratio in the last floating-point digits before rounding.
                            if (Global.correcao_forum) {
                                di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + ((di.vlPrincipal - di.vlPrincipalPago) / vlIndiceVencimento * vlIndiceAgora - (di.vlPrincipal - di.vlPrincipalPago)) + 0.005, 2);
                            } else {
                                //Valor corrigido
                                di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + ((di.vlPrincipal - di.vlPrincipalPago) * fatorMultiplicador - (di.vlPrincipal - di.vlPrincipalPago)) + 0.005, 2);
                            }
                        } else {
                            //Considera-se na correção a partir do ano do exercício da dívida.
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND Extract('Year' From DI.DATA) >= ?  ORDER BY DI.DATA";
                            // Compounds every yearly percentage from the debt's exercise year
                            // (column 19) onward. The first row is applied to the open principal
                            // and added to the full principal, and each later row grows the
                            // running amount. With principal 1000, nothing paid and rates 5 then
                            // 10, the amount runs 1050 then 1155. The correction is 1155 − 1000 =
                            // 155. If no rows match, vlIndice stays 0 and the correction equals
                            // minus the principal.
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setInt(2, qry.getInt(19));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndice = 0;
                            while (rs2.next()) {
                                if (rs2.isFirst()) {
                                    vlIndice += ((di.vlPrincipal - di.vlPrincipalPago) * rs2.getDouble(1) / 100) + di.vlPrincipal;
                                } else {
                                    vlIndice += vlIndice * rs2.getDouble(1) / 100;
                                }
                            }
                            //Valor corrigido
                            di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + (vlIndice - qry.getDouble(2)) + 0.005, 2);
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }
                        // The remaining stored parts are loaded with the same rounding. Their Novo
                        // counterparts start at zero and are filled by the interest, fine and
                        // extra-charge steps below.
                        di.vlMulta = Util.truncarValor(qry.getDouble(6) + 0.005, 2);
                        di.vlMultaPago = Util.truncarValor(qry.getDouble(7) + 0.005, 2);
                        di.vlMultaNovo = 0.00;
                        di.vlJuros = Util.truncarValor(qry.getDouble(8) + 0.005, 2);
                        di.vlJurosPago = Util.truncarValor(qry.getDouble(9) + 0.005, 2);
                        di.vlJurosNovo = 0.00;
                        di.cobranca1 = Util.truncarValor(qry.getDouble(16) + 0.005, 2);
                        di.cobranca1Pago = Util.truncarValor(qry.getDouble(17) + 0.005, 2);
                        di.cobranca1Novo = 0.00;
                        di.vlCancelamento = Util.truncarValor(qry.getDouble(18) + 0.005, 2);
                        di.vlTotal = Util.truncarValor(qry.getDouble(10) + 0.005, 2);
                        di.vlTotalPago = Util.truncarValor(qry.getDouble(11) + 0.005, 2);
                        di.vlTotalNovo = 0.00;

                        // The deprecated Date getters rebuild both dates as midnight calendar
                        // days, and only whole elapsed months are counted. Due 15/01 with base
                        // 10/04 of the same year gives 3 months, reduced to 2 because day 10 comes
                        // before day 15.
                        GregorianCalendar gc1 = new GregorianCalendar(di.dtVencimento.getYear() + 1900, di.dtVencimento.getMonth(), di.dtVencimento.getDate());
                        GregorianCalendar gc2 = new GregorianCalendar(di.dtBase.getYear() + 1900, di.dtBase.getMonth(), di.dtBase.getDate());
                        //Obtenção dos meses decorridos
                        Integer diffYears = gc2.get(Calendar.YEAR) - gc1.get(Calendar.YEAR);
                        Integer diffMonthsAux = gc2.get(Calendar.MONTH) - gc1.get(Calendar.MONTH);
                        // The day check only applies when at least one calendar month has passed,
                        // so a negative or zero count is never reduced further. Due 31/01 with
                        // base 28/02 gives 1 month, which drops to 0 because day 28 is before day
                        // 31.
                        if ((diffYears * 12 + diffMonthsAux) > 0 && gc2.get(Calendar.DAY_OF_MONTH) < gc1.get(Calendar.DAY_OF_MONTH)) {
                            diffMonthsAux--;
                        }
                        // Column 14 is a monthly percentage, so vlJurosNovo here is a rate rather
                        // than an amount. At 1% over 2 months it is 0.02.
                        Double diffMonths = new Double(diffYears * 12 + diffMonthsAux);
                        //fim da obtenção dos meses decorridos
                        double vlJurosNovo = (qry.getDouble(14) / 100) * diffMonths;

                        // With correcao_com_multa_juros, interest and fine apply to the open
                        // principal plus the new correction; otherwise they apply to the open
                        // principal alone. The fine uses the flat column 15 percentage whatever
                        // the elapsed time. With open 500, correction 100, rate 0.02 and a 2%
                        // fine, each comes to 12.00 with the flag and 10.00 without it.
                        if (Global.correcao_com_multa_juros) {
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + ((((di.vlPrincipal - di.vlPrincipalPago) + di.vlCorrecaoNovo) * ((vlJurosNovo)))) + 0.005, 2);
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + ((((di.vlPrincipal - di.vlPrincipalPago) + di.vlCorrecaoNovo) * (qry.getDouble(15) / 100))) + 0.005, 2);
                        } else {
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + (((di.vlPrincipal - di.vlPrincipalPago) * ((vlJurosNovo)))) + 0.005, 2);
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + (((di.vlPrincipal - di.vlPrincipalPago) * (qry.getDouble(15) / 100))) + 0.005, 2);
                        }

                        // The extra-charge percentage is read per item from the
                        // DIVIDA_CONFIGURACAO row of Global.Orgao.id. A missing row aborts with
                        // false. The charge is the percentage of open principal plus new
                        // correction, fine and interest, so 10% of 624.00 gives 62.40.
                        if (Global.calculo_valor_adicional) {
                            sql = "SELECT porcentagem_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ResultSet rs2 = ps2.executeQuery();
                            double porcentagemAdicional = 0.0;
                            if (rs2.next()) {
                                porcentagemAdicional = rs2.getDouble(1) / 100;
                            } else {
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados para o cálculo de valor adicional.");
                                return false;
                            }
                            di.cobranca1Novo = Util.truncarValor((((di.vlPrincipal - di.vlPrincipalPago) + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo) * porcentagemAdicional) + 0.005, 2);
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }

                        // Any letter on this debt with an execution protocol switches honorarios
                        // on. Because the parameter itself is reassigned, the switch stays on for
                        // every later item in the loop.
                        String sqlCarta = "SELECT * FROM DIVIDA_CARTA WHERE EXECUCAO_PROTOCOLO IS NOT NULL AND ID_DIVIDA = " + idDivida;
                        PreparedStatement psCarta = con.prepareStatement(sqlCarta);
                        ResultSet rs2Carta = psCarta.executeQuery();
                        if (rs2Carta.next()) {
                            honorarios = true;
                        }
                        rs2Carta.getStatement().close();
                        rs2Carta.close();
                        psCarta.close();

                        // The fee replaces any extra charge computed just above, because both go
                        // into cobranca1Novo. It applies when the debt has a petition, the global
                        // fee percentage is positive and the debt type does not exclude fees, or
                        // whenever honorarios is true. In the honorarios case the global
                        // percentage is used even when it is 0, which gives a zero charge.
                        if ((isExecucao(con, idDivida) && (Global.vl_porcentagem_hororaio > 0.00) && qry.getInt(20) == 0) || honorarios) {
                            di.cobranca1Novo = Util.truncarValor((((di.vlPrincipal - di.vlPrincipalPago) + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo) * (Global.vl_porcentagem_hororaio / 100.0)) + 0.005, 2);
                        }

                        // The new total starts from the full principal, not the open principal,
                        // and adds the new correction, fine, interest and COBRANCA_1. With
                        // principal 1000, correction 100, fine 12, interest 12 and charge 62.40,
                        // it is 1186.40.
                        di.vlTotalNovo = Util.truncarValor(di.vlPrincipal + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo + di.cobranca1Novo + 0.005, 2);
                        lstDI.add(di);
                    }
                }
            }

            double vlDividaNovo = 0.00;
            // If no item is written, the header date stays at the requested base date; otherwise
            // the last item's base date is taken below.
            Date dtBaseAux2 = dtBaseAux;

            for (Calculo.DividaItem di : lstDI) {
                // SQL evaluates the right-hand column references in SET with the row's values from
                // before the update. That means the _TEMP columns receive the correction,
                // interest, fine, total and COBRANCA_1 that were stored before this pass, keeping
                // one earlier generation alongside the new values.
                sql = "UPDATE DIVIDA_ITEM SET VL_CORRECAO=?, VL_MULTA=?, VL_JUROS=?, VL_TOTAL=?, COBRANCA_1=?, VL_CORRECAO_TEMP = VL_CORRECAO, VL_JUROS_TEMP = VL_JUROS, VL_MULTA_TEMP = VL_MULTA, VL_TOTAL_TEMP = VL_TOTAL, COBRANCA_1_TEMP = COBRANCA_1 WHERE ID_DIVIDA_ITEM=?";
                PreparedStatement ps2 = con.prepareStatement(sql);
                ps2 = con.prepareStatement(sql);
                ps2.setDouble(1, di.vlCorrecaoNovo);
                ps2.setDouble(2, di.vlMultaNovo);
                ps2.setDouble(3, di.vlJurosNovo);
                ps2.setDouble(4, di.vlTotalNovo);
                ps2.setDouble(5, di.cobranca1Novo);
                ps2.setInt(6, di.idDividaItem);
                // The debt total is re-rounded after each item, so it is a sum of two-place values
                // rather than one rounding of the raw sum.
                vlDividaNovo = Util.truncarValor(vlDividaNovo + di.vlTotalNovo + 0.005, 2);
                ps2.executeUpdate();
                ps2.close();
                dtBaseAux2 = di.dtBase;
            }
            // The header is touched only when the summed new total is positive. If no item
            // qualified, DIVIDA keeps its old VL_TOTAL and DT_CORRECAO, yet the method still
            // returns true.
            if (vlDividaNovo > 0) {
                sql = "UPDATE DIVIDA SET VL_TOTAL=?, DT_CORRECAO=? WHERE ID_DIVIDA=?";
                PreparedStatement ps2 = con.prepareStatement(sql);
                ps2.setDouble(1, vlDividaNovo);
                ps2.setDate(2, new java.sql.Date(dtBaseAux2.getTime()));
                ps2.setInt(3, idDivida);
                ps2.executeUpdate();
            }
            return true;
        } catch (SQLException ex) {
            // The failure is logged under Calculo's logger and shown to the user, and the method
            // then returns false. Item updates that ran before the exception are not undone here.
            Logger.getLogger(Calculo.class.getName()).log(Level.SEVERE, null, ex);
            Util.mensagemAlerta(ex.getMessage());
        }
        return false;
    }

    /**
     * Runs in three stages on the same connection. First it copies each item linked to agreement
     * idParc into debt idDivida as a new item holding only its open balances, with
     * ID_DIVIDA_ITEM_PARENTE pointing at the source. Second, it sets those source items to STATUS
     * 1. Third, it recorrects every STATUS 0 item of idDivida and rebuilds DIVIDA.VL_TOTAL from
     * the stored item totals. An SQL error, or a failed index or configuration lookup in the third
     * stage, leaves stages one and two in place.
     */
    public boolean calcularDividaParc(Connection con, Integer idDivida, Date dtBaseAux, Integer idParc) {
        /*Define os valores que serão pagos a cada parcela*/
        try {
            // idParc is an Integer concatenated into the SQL, so only its digits, or the word
            // null, reach the statement.
            String sql = "SELECT * FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParc + ")";
            ResultSet qry2 = con.createStatement().executeQuery(sql);
            double newTotalDivida = 0.0;
            while (qry2.next()) {
                // The two INSERT texts differ only by COBRANCA_1, giving 25 or 24 placeholders.
                // The bind of COBRANCA_1 further down sits under the same flag, so the running
                // index j lines up with whichever text was chosen.
                if (Global.calculo_valor_adicional) {
                    sql = "INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_PAGO, VL_CORRECAO,\n"
                            + " VL_MULTA, VL_JUROS, COBRANCA_1, VL_TOTAL, VL_PRINCIPAL_PAGO, VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO, \n"
                            + " DT_CANCELAMENTO, OBS_CANCELAMENTO, ID_MOTIVO, COD_DIVIDA, COD_PARCELA, STATUS, VL_CANCELAMENTO, \n"
                            + " REQUERIMENTO_CANCELAMENTO, ID_DEBITO, ID_DIVIDA_ITEM_PARENTE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,\n"
                            + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                } else {
                    sql = "INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_PAGO, VL_CORRECAO,\n"
                            + " VL_MULTA, VL_JUROS, VL_TOTAL, VL_PRINCIPAL_PAGO, VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO, \n"
                            + " DT_CANCELAMENTO, OBS_CANCELAMENTO, ID_MOTIVO, COD_DIVIDA, COD_PARCELA, STATUS, VL_CANCELAMENTO, \n"
                            + " REQUERIMENTO_CANCELAMENTO, ID_DEBITO, ID_DIVIDA_ITEM_PARENTE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,\n"
                            + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                }
                PreparedStatement ps = con.prepareStatement(sql);
                // Placeholder 1 is the new item id, which is bound last once the sequence value
                // has been fetched.
                int j = 2; //Pois o primeiro faz parte do ID e ainda esta no nextval
                ps.setInt(j++, idDivida); //ID Dívida
                ps.setInt(j++, qry2.getInt("PARCELA")); //Parcela
                ps.setDate(j++, qry2.getDate("DT_VENCIMENTO")); //Data
                // Open balance is the stored value minus the paid value, with a null paid column
                // counted as zero. The ±0.005 follows the sign, so if truncarValor cuts toward
                // zero, −3.456 becomes −3.46 just as 3.456 becomes 3.46.
                double newP = (qry2.getDouble("VL_PRINCIPAL") - (qry2.getObject("VL_PRINCIPAL_PAGO") == null ? 0 : qry2.getDouble("VL_PRINCIPAL_PAGO")));
                ps.setDouble(j++, Util.truncarValor(newP + (newP > 0 ? 0.005 : -0.005), 2)); //Principal - Principal pago
                ps.setDouble(j++, 0.0); //Pago (= 0)
                double newC = (qry2.getDouble("VL_CORRECAO") - (qry2.getObject("VL_CORRECAO_PAGO") == null ? 0 : qry2.getDouble("VL_CORRECAO_PAGO")));
                ps.setDouble(j++, Util.truncarValor(newC + (newC > 0 ? 0.005 : -0.005), 2)); //Correção - Correção pago
                double newM = (qry2.getDouble("VL_MULTA") - (qry2.getObject("VL_MULTA_PAGO") == null ? 0 : qry2.getDouble("VL_MULTA_PAGO")));
                ps.setDouble(j++, Util.truncarValor(newM + (newM > 0 ? 0.005 : -0.005), 2)); //Multa - Multa pago
                double newJ = (qry2.getDouble("VL_JUROS") - (qry2.getObject("VL_JUROS_PAGO") == null ? 0 : qry2.getDouble("VL_JUROS_PAGO")));
                ps.setDouble(j++, Util.truncarValor(newJ + (newJ > 0 ? 0.005 : -0.005), 2)); //Juros - Juros pago
                double newC1 = 0;
                if (Global.calculo_valor_adicional) {
                    newC1 = (qry2.getDouble("COBRANCA_1") - (qry2.getObject("COBRANCA_1_PAGO") == null ? 0 : qry2.getDouble("COBRANCA_1_PAGO")));
                    ps.setDouble(j++, Util.truncarValor(newC1 + (newC1 > 0 ? 0.005 : -0.005), 2)); //Cobranca 1 - Cobranca 1 pago
                }
                // The total is built from the unrounded differences, so it can differ by a cent
                // from the sum of the rounded parts bound above it. newC1 stays 0 when the
                // extra-charge flag is off.
                ps.setDouble(j++, Util.truncarValor(newP + newC + newJ + newM + newC1 + 0.005, 2)); //Principal + Correção + Juros + Multa + Cobranca 1
                newTotalDivida = Util.truncarValor(newTotalDivida + newP + newC + newJ + newM + newC1 + 0.005, 2);
                // The copy starts with nothing paid, because it carries only the balance that was
                // still open on the source item.
                ps.setDouble(j++, 0.0); //Principal pago = 0
                ps.setDouble(j++, 0.0); //Correção pago = 0
                ps.setDouble(j++, 0.0); //Multa pago = 0
                ps.setDouble(j++, 0.0); //Juros pago = 0
                ps.setDate(j++, qry2.getDate("DT_CANCELAMENTO"));
                ps.setString(j++, qry2.getString("OBS_CANCELAMENTO"));
                ps.setObject(j++, qry2.getObject("ID_MOTIVO"));
                ps.setObject(j++, qry2.getObject("COD_DIVIDA"));
                ps.setObject(j++, qry2.getObject("COD_PARCELA"));
                ps.setObject(j++, qry2.getObject("STATUS"));
                ps.setDouble(j++, qry2.getDouble("VL_CANCELAMENTO"));
                // A null requirement is bound with an explicit VARCHAR type, while the other
                // nullable columns are passed through setObject as read.
                if (qry2.getString("REQUERIMENTO_CANCELAMENTO") != null) {
                    ps.setString(j++, qry2.getString("REQUERIMENTO_CANCELAMENTO"));
                } else {
                    ps.setNull(j++, Types.VARCHAR);
                }
                ps.setObject(j++, qry2.getObject("ID_DEBITO"));
                // The source item's id becomes ID_DIVIDA_ITEM_PARENTE, which links each copy back
                // to the item it replaced.
                ps.setObject(j++, qry2.getObject("ID_DIVIDA_ITEM"));
                // The id comes from the PostgreSQL sequence behind DIVIDA_ITEM. It falls back to 1
                // only if nextval returns no row.
                int newIdDividaItem = 1;
                String sql2 = "select nextval('divida_item_id_divida_item_seq'::regclass)";
                ResultSet qry3 = con.createStatement().executeQuery(sql2);
                if (qry3.next()) {
                    newIdDividaItem = qry3.getInt(1);
                }
                qry3.getStatement().close();
                qry3.close();
                ps.setInt(1, newIdDividaItem);
                ps.executeUpdate();
                ps.close();
            }
            qry2.getStatement().close();
            qry2.close();
            // This runs after every copy is inserted. The sources leave STATUS 0, so the
            // correction pass below sees only the new copies and any other active items of the
            // debt.
            sql = "UPDATE DIVIDA_ITEM SET STATUS = 1 WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParc + ")";
            PreparedStatement ps = con.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

            /*Faz a correção da nova dívida*/
            List<DividaItem> lstDI = new ArrayList<>();
            // This is the same column layout as in calcularDivida, without N_CALCULAR_HONORARIO
            // and without ORDER BY. The order in which the database returns items therefore
            // decides which item's base date lands in DT_CORRECAO.
            sql = "select DI.ID_DIVIDA_ITEM, DI.VL_PRINCIPAL, DI.VL_PRINCIPAL_PAGO, DI.VL_CORRECAO, DI.VL_CORRECAO_PAGO,\n"
                    //1            2                         3                           4                                5
                    + " DI.VL_MULTA, DI.VL_MULTA_PAGO, DI.VL_JUROS, DI.VL_JUROS_PAGO, DI.VL_TOTAL, DI.VL_PAGO, D.STATUS, \n"
                    //             6                      7                8            9            10             11        12
                    + " DI.DT_VENCIMENTO, DT.VL_JUROS, DT.VL_MULTA, DI.COBRANCA_1, DI.COBRANCA_1_PAGO, DI.VL_CANCELAMENTO,"
                    //         13         14              15             16              17                  18
                    + " D.ID_EXERCICIO \n"
                    //                   19
                    + " FROM DIVIDA_ITEM DI\n"
                    + " INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                    + " INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO\n"
                    + " WHERE DI.ID_DIVIDA=" + idDivida + " AND DI.STATUS = 0";
            ResultSet qry = con.createStatement().executeQuery(sql);
            qry = con.createStatement().executeQuery(sql);
            while (qry.next()) {
                //Verifica se a dívida não é isenta
                if (qry.getInt(12) == 0) {
                    DividaItem di;
                    Date dtBase = new Date(dtBaseAux.getTime());
                    //Verifica se tem parcelamento baixado para essa dívida e qual é a maior data
                    sql = "SELECT MAX(DT_PARCELAMENTO) FROM DIVIDA_ITEM_PAGO WHERE ID_DIVIDA_ITEM =" + qry.getInt(1);
                    ps = con.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next()) {
                        if (rs.getObject(1) != null) {
                            dtBase = rs.getDate(1);
                        }
                    }
                    if (dtBase.before(qry.getDate(13))) {
                        dtBase = new Date(qry.getDate(13).getTime());
                    }
                    rs.getStatement().close();
                    rs.close();
                    //Procura a data de início de correção para os índices dos tipos de multa e juros
                    sql = "SELECT DTI.ID_TIPO_INDICE, DTI.TIPO FROM DIVIDA_TIPO_INDICE DTI INNER JOIN DIVIDA_PARAMETRO_CORRECAO DPC \n"
                            + " ON DPC.ID_TIPO_INDICE=DTI.ID_TIPO_INDICE\n"
                            + " WHERE (DPC.INICIO<=? AND (DPC.TERMINO IS NULL OR DPC.TERMINO>=?)) ORDER BY 1 DESC";
                    ps = con.prepareStatement(sql);
                    ps.setDate(1, new java.sql.Date(dtBase.getTime()));
                    ps.setDate(2, new java.sql.Date(dtBase.getTime()));
                    rs = ps.executeQuery();
                    // As in calcularDivida, an item with no correction parameter covering its base
                    // date is left out and keeps its stored values.
                    if (rs.next()) {
                        di = new DividaItem();
                        di.idDividaItem = qry.getInt(1);
                        di.dtBase = dtBase;
                        di.dtVencimento = qry.getDate(13);
                        di.vlPrincipal = Util.truncarValor(qry.getDouble(2) + 0.005, 2);
                        di.vlPrincipalPago = Util.truncarValor(qry.getDouble(3) + 0.005, 2);
                        di.vlCorrecao = Util.truncarValor(qry.getDouble(4) + 0.005, 2);
                        di.vlCorrecaoPago = Util.truncarValor(qry.getDouble(5) + 0.005, 2);
                        di.vlCorrecaoNovo = 0.00;
                        //Calcula o fator multiplicador segundo o índice da data de vencimento da parcela vigente na data base
                        //FATOR_DE_CORRECAO = VL_INDICE_NA_DATA_DA_CORRECAO / VL_INDICE_NA_DATA_DO_VENCIMENTO
                        if (rs.getInt(2) == 0) {
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA, DI.ID_INDICE desc ";
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setDate(2, new java.sql.Date(di.dtVencimento.getTime()));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndiceVencimento = 0;
                            if (rs2.next()) {
                                vlIndiceVencimento = rs2.getDouble(1);
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados referentes à data de vencimento da parcela.\nData de vencimento: " + sdf.format(qry.getDate(13)));
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA";
                            ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setDate(2, new java.sql.Date(di.dtBase.getTime()));
                            rs2 = ps2.executeQuery();
                            double vlIndiceAgora = 0;
                            if (rs2.next()) {
                                vlIndiceAgora = rs2.getDouble(1);
                            } else {
                                // Here the message is always shown, because this method has no
                                // display flag.
                                Util.mensagemInformacao("Impossível corrigir divida. Não existe valor de índice cadastrado referente à data base.");
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                            // The factor is applied to the raw principal (column 2) with nothing
                            // paid subtracted, and there is no correcao_forum variant. A principal
                            // of 500 with indexes 100/120 gives 100.00.
                            double fatorMultiplicador = vlIndiceAgora / vlIndiceVencimento;
                            //Valor corrigido
                            di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + (qry.getDouble(2) * fatorMultiplicador - qry.getDouble(2)) + 0.005, 2);
                        } else {
                            // This is the same yearly compounding as in calcularDivida, except
                            // that the first step applies the rate to the whole principal rather
                            // than the open part. Rates of 5 and 10 on 1000 give 1155, so the
                            // correction is 155.
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND Extract('Year' From DI.DATA) >= ?  ORDER BY DI.DATA";
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setInt(2, qry.getInt(19));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndice = 0;
                            while (rs2.next()) {
                                if (rs2.isFirst()) {
                                    vlIndice += (di.vlPrincipal * rs2.getDouble(1) / 100) + di.vlPrincipal;
                                } else {
                                    vlIndice += vlIndice * rs2.getDouble(1) / 100;
                                }
                            }
                            //Valor corrigido
                            di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + (vlIndice - qry.getDouble(2)) + 0.005, 2);
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }
                        di.vlMulta = Util.truncarValor(qry.getDouble(6) + 0.005, 2);
                        di.vlMultaPago = Util.truncarValor(qry.getDouble(7) + 0.005, 2);
                        di.vlMultaNovo = 0.00;
                        di.vlJuros = Util.truncarValor(qry.getDouble(8) + 0.005, 2);
                        di.vlJurosPago = Util.truncarValor(qry.getDouble(9) + 0.005, 2);
                        di.vlJurosNovo = 0.00;
                        di.cobranca1 = Util.truncarValor(qry.getDouble(16) + 0.005, 2);
                        di.cobranca1Pago = Util.truncarValor(qry.getDouble(17) + 0.005, 2);
                        di.cobranca1Novo = 0.00;
                        di.vlCancelamento = Util.truncarValor(qry.getDouble(18) + 0.005, 2);
                        di.vlTotal = Util.truncarValor(qry.getDouble(10) + 0.005, 2);
                        di.vlTotalPago = Util.truncarValor(qry.getDouble(11) + 0.005, 2);
                        di.vlTotalNovo = 0.00;
                        GregorianCalendar gc1 = new GregorianCalendar(di.dtVencimento.getYear() + 1900, di.dtVencimento.getMonth(), di.dtVencimento.getDate());
                        GregorianCalendar gc2 = new GregorianCalendar(di.dtBase.getYear() + 1900, di.dtBase.getMonth(), di.dtBase.getDate());
                        //Obtenção dos meses decorridos
                        Integer diffYears = gc2.get(Calendar.YEAR) - gc1.get(Calendar.YEAR);
                        Integer diffMonthsAux = gc2.get(Calendar.MONTH) - gc1.get(Calendar.MONTH);
                        if ((diffYears * 12 + diffMonthsAux) > 0 && gc2.get(Calendar.DAY_OF_MONTH) < gc1.get(Calendar.DAY_OF_MONTH)) {
                            diffMonthsAux--;
                        }
                        // Elapsed months are counted exactly as in calcularDivida, including the
                        // one-month reduction when the base day falls before the due day.
                        Double diffMonths = new Double(diffYears * 12 + diffMonthsAux);
                        //fim da obtenção dos meses decorridos
                        double vlJurosNovo = (qry.getDouble(14) / 100) * diffMonths;

                        //Valor corrigido
                        if (Global.correcao_com_multa_juros) {
                            // Interest and fine use the raw principal from column 2, plus the new
                            // correction when correcao_com_multa_juros is set. A principal of 500,
                            // correction 100 and rate 0.02 give 12.00 with the flag and 10.00
                            // without it.
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + (((qry.getDouble(2) + di.vlCorrecaoNovo) * ((vlJurosNovo)))) + 0.005, 2);
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + (((qry.getDouble(2) + di.vlCorrecaoNovo) * (qry.getDouble(15) / 100))) + 0.005, 2);
                        } else {
                            //Valor corrigido
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + ((qry.getDouble(2) * ((vlJurosNovo)))) + 0.005, 2);
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + ((qry.getDouble(2) * (qry.getDouble(15) / 100))) + 0.005, 2);
                        }

                        // The extra charge is the same organ-level percentage as in
                        // calcularDivida, but its base is the full principal plus the new
                        // correction, fine and interest.
                        if (Global.calculo_valor_adicional) {
                            sql = "SELECT porcentagem_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ResultSet rs2 = ps2.executeQuery();
                            double porcentagemAdicional = 0.0;
                            if (rs2.next()) {
                                porcentagemAdicional = rs2.getDouble(1) / 100;
                            } else {
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados para o cálculo de valor adicional.");
                                return false;
                            }
                            di.cobranca1Novo = Util.truncarValor(((di.vlPrincipal + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo) * porcentagemAdicional) + 0.005, 2);
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }

                        // This pass has no petition or fee step, so cobranca1Novo is either the
                        // extra charge or 0.
                        di.vlTotalNovo = Util.truncarValor(di.vlPrincipal + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo + di.cobranca1Novo + 0.005, 2);
                        lstDI.add(di);
                    }
                }
            }

            double vlDividaNovo = 0.00;
            Date dtBaseAux2 = dtBaseAux;

            for (DividaItem di : lstDI) {
                // Unlike calcularDivida, no _TEMP copy of the previous values is kept.
                sql = "UPDATE DIVIDA_ITEM SET VL_CORRECAO=?, VL_MULTA=?, VL_JUROS=?, VL_TOTAL=?, COBRANCA_1=? WHERE ID_DIVIDA_ITEM=?";
                PreparedStatement ps2 = con.prepareStatement(sql);
                ps2 = con.prepareStatement(sql);
                ps2.setDouble(1, di.vlCorrecaoNovo);
                ps2.setDouble(2, di.vlMultaNovo);
                ps2.setDouble(3, di.vlJurosNovo);
                ps2.setDouble(4, di.vlTotalNovo);
                ps2.setDouble(5, di.cobranca1Novo);
                ps2.setInt(6, di.idDividaItem);
                vlDividaNovo = Util.truncarValor(vlDividaNovo + di.vlTotalNovo + 0.005, 2);
                ps2.executeUpdate();
                ps2.close();
                dtBaseAux2 = di.dtBase;
            }
            if (vlDividaNovo > 0) {
                // VL_TOTAL is rebuilt by summing the stored totals of the debt's items with STATUS
                // 0 or 3, so it can include items this pass did not touch. vlDividaNovo only
                // decides whether the update runs at all.
                sql = "UPDATE DIVIDA SET VL_TOTAL=(SELECT SUM(VL_TOTAL) FROM DIVIDA_ITEM WHERE ID_DIVIDA = ? AND STATUS IN (0,3)), DT_CORRECAO=? WHERE ID_DIVIDA=?";
                PreparedStatement ps2 = con.prepareStatement(sql);
                ps2.setDouble(1, idDivida);
                ps2.setDate(2, new java.sql.Date(dtBaseAux2.getTime()));
                ps2.setInt(3, idDivida);
                ps2.executeUpdate();
            }
            return true;
        } catch (SQLException ex) {
            // Stages already executed, namely the inserted copies and the retired source items,
            // stay in place when an error lands here.
            Logger.getLogger(Feuc.class.getName()).log(Level.SEVERE, null, ex);
            Util.mensagemAlerta(ex.getMessage());
        }
        return false;
    }

    /**
     * Reads unpaid agreement items and computes correction, fine and interest for each. The locals
     * are overwritten on every row rather than summed, so the returned array {correction, fine,
     * interest, total} describes only the last row processed. A row skipped by the index check
     * leaves zeros and a total equal to its balance. The passed connection is closed once the loop
     * finishes without an SQL error.
     */
    public double[] calcularParcelamento(Connection con, String where) {
        /*Declaração das variáveis*/
        double valor_principal = 0.0;
        double valor_correcao = 0.0;
        double valor_corrigido1 = 0.0;
        double valor_multa = 0.0;
        double valor_juros = 0.0;
        double vl_total = 0.0;
        double vl_indice = 0.0;
        double[] valor_corrigido = new double[4];
        String sql_principal = "";
        String sql_indice = "";
        ResultSet qry;
        ResultSet qry1;
        int tipo_valor;

        try {
            // The caller's where text is appended right after "DT_PAGAMENTO IS NULL", so it has to
            // begin with AND or be empty. The aliased VL_TOTAL, which is total plus VL_JUROS_BAIXA
            // minus amount paid, becomes the base for every figure below.
            sql_principal = "select distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
                    //     1                           2              
                    + "DI.VL_PRINCIPAL "
                    //3             
                    + ", DI.VL_CORRECAO"
                    //    4         
                    + ", DI.VL_MULTA"
                    // 5          
                    + ", DI.VL_JUROS"
                    //     6    
                    + ",DI.VL_TOTAL + DI.VL_JUROS_BAIXA - DI.VL_PAGO AS VL_TOTAL "
                    //                                 7              
                    + ",DI.VL_PAGO"
                    // 8            
                    + ",  CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO"
                    //                                                9
                    + ",  DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA \n"
                    //     10                11                        12
                    + "from DIVIDA_PARCELAMENTO_ITEM DI "
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DDP.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE DT_PAGAMENTO IS NULL " + where;

            qry = con.createStatement().executeQuery(sql_principal);
            qry.setFetchSize(1);
            /*Percorre todos os parcelamento do débito*/
            while (qry.next()) {
                valor_principal = qry.getDouble("VL_TOTAL");
                /*Verifica o tipo do valor na tabela divida_indice*/
                sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                        + "from DIVIDA_INDICE \n"
                        + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");

                // Only the first index row dated in the due date's year is read. No index type is
                // filtered, so the database's row order picks among types.
                qry1 = con.createStatement().executeQuery(sql_indice);

                try {
                    /*Cálculo do valor corrigido*/
                    if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(Util.hoje()).getTime()) {
                        vl_indice = qry1.getDouble("VL_INDICE");
                        tipo_valor = qry1.getInt("TIPO_VALOR");
                        // TIPO_VALOR 0 converts the balance into index units by division, and 1
                        // raises it by the index as a percentage. Any other value leaves
                        // valor_corrigido1 as the previous row set it.
                        if (tipo_valor == 0) {
                            valor_corrigido1 = valor_principal / vl_indice;
                        } else if (tipo_valor == 1) {
                            valor_corrigido1 = ((vl_indice / 100) * valor_principal) + valor_principal;
                        }
                    } else {
                        valor_correcao = 0.0;
                        valor_multa = 0.0;
                        valor_juros = 0.0;
                        vl_total = valor_principal + valor_correcao + valor_multa + valor_juros;
                        continue;
                    }
                    qry1.getStatement().close();

                    /*Encontra o valor definitivo do indice*/
                    sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "order by 3 desc";
                    // This takes the most recent index row of any type. Multiplying converts the
                    // value back to money, so TIPO 0 with a balance of 1000, a year index of 2 and
                    // a latest index of 2.5 gives 1250 and a correction of 250.
                    qry1 = con.createStatement().executeQuery(sql_indice);
                    qry1.next();

                    vl_indice = qry1.getDouble("VL_INDICE") * valor_corrigido1;
                    vl_indice = Funcao.tiraDizima(vl_indice + "");

                    valor_correcao = vl_indice - valor_principal;
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }

                // The day count runs from the due date to Util.hoje(), with both given as
                // formatted strings.
                Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());

                try {
                    /*Cálculo da multa*/
                    if (dia < 30) {
                        double vl_multa = (qry.getDouble("TAXA_MULTA") / 30) * dia;
                        valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                    } else {
                        double vl_multa = (qry.getDouble("TAXA_MULTA"));
                        valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                    }
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }

                try {
                    /*Cálculo dos juros*/
                    qry.getDouble("TAXA_JUROS");
                    // The monthly rate is spread over 30 days and truncated to six places. At 1%
                    // that is 0.033333, which over 45 days on 1000 gives 14.99985 before
                    // tiraDizima.
                    double vl_juros_dia = Util.truncarValor(qry.getDouble("TAXA_JUROS") / 30, 6);
                    int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
                    valor_juros = Funcao.tiraDizima((((vl_juros_dia * (double) dia) * (valor_principal + valor_correcao)) / 100) + "");
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }
                // The total is the base balance plus the three computed parts for this row only.
                vl_total = valor_principal + valor_correcao + valor_multa + valor_juros;
                qry1.getStatement().close();
            }
            qry.getStatement().close();
            con.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao realizar cálculo.", ex);
        }
        // Slot order is correction, fine, interest, total, and callers read the array by index.
        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = vl_total;

        return valor_corrigido;
    }

    /**
     * This mirrors the instance calcularParcelamento, but every date comparison and the day count
     * use the given vencimento instead of Util.hoje(). The fine is the full TAXA_MULTA percentage
     * whatever the number of days. It likewise returns the last row's figures and closes the
     * connection after a run without an SQL error.
     */
    public static double[] calcularParcelamento(Connection con, String where, java.sql.Date vencimento) {
        /*Declaração das variáveis*/
        double valor_principal = 0.0;
        double valor_correcao = 0.0;
        double valor_corrigido1 = 0.0;
        double valor_multa = 0.0;
        double valor_juros = 0.0;
        double vl_total = 0.0;
        double vl_indice = 0.0;
        double[] valor_corrigido = new double[4];
        String sql_principal = "";
        String sql_indice = "";
        ResultSet qry;
        ResultSet qry1;
        int tipo_valor;

        try {
            sql_principal = "select distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
                    //     1                           2              
                    + "DI.VL_PRINCIPAL "
                    //3             
                    + ", DI.VL_CORRECAO"
                    //    4         
                    + ", DI.VL_MULTA"
                    // 5          
                    + ", DI.VL_JUROS"
                    //     6    
                    + ",DI.VL_TOTAL + DI.VL_JUROS_BAIXA - DI.VL_PAGO AS VL_TOTAL "
                    //                                 7              
                    + ",DI.VL_PAGO"
                    // 8            
                    + ",  CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO"
                    //                                                9
                    + ",  DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA \n"
                    //     10                11                        12
                    + "from DIVIDA_PARCELAMENTO_ITEM DI "
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DDP.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE DT_PAGAMENTO IS NULL " + where;

            qry = con.createStatement().executeQuery(sql_principal);
            qry.setFetchSize(1);
            /*Percorre todos os parcelamento do débito*/
            while (qry.next()) {
                valor_principal = qry.getDouble("VL_TOTAL");
                /*Verifica o tipo do valor na tabela divida_indice*/
                sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                        + "from DIVIDA_INDICE \n"
                        + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");

                qry1 = con.createStatement().executeQuery(sql_indice);

                try {
                    /*Cálculo do valor corrigido*/
                    if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(vencimento).getTime()) {
                        vl_indice = qry1.getDouble("VL_INDICE");
                        tipo_valor = qry1.getInt("TIPO_VALOR");
                        if (tipo_valor == 0) {
                            valor_corrigido1 = valor_principal / vl_indice;
                        } else if (tipo_valor == 1) {
                            valor_corrigido1 = ((vl_indice / 100) * valor_principal) + valor_principal;
                        }
                    } else {
                        valor_correcao = 0.0;
                        valor_multa = 0.0;
                        valor_juros = 0.0;
                        vl_total = valor_principal + valor_correcao + valor_multa + valor_juros;
                        continue;
                    }
                    qry1.getStatement().close();

                    /*Encontra o valor definitivo do indice*/
                    sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "order by 3 desc";
                    qry1 = con.createStatement().executeQuery(sql_indice);
                    qry1.next();

                    vl_indice = qry1.getDouble("VL_INDICE") * valor_corrigido1;
                    vl_indice = Funcao.tiraDizima(vl_indice + "");

                    valor_correcao = vl_indice - valor_principal;
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }

                // Days run from the installment's due date to the requested vencimento, and that
                // count drives only the interest.
                Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.parseSqlToBrDate(vencimento));

                try {
                    /*Cálculo da multa*/
                    if (dia < 30) {
                        double vl_multa = (qry.getDouble("TAXA_MULTA"));
                        valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                    } else {
                        double vl_multa = (qry.getDouble("TAXA_MULTA"));
                        valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                    }
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }

                try {
                    /*Cálculo dos juros*/
                    qry.getDouble("TAXA_JUROS");
                    // Daily interest is the monthly rate over 30, truncated to six places and
                    // multiplied by the days up to vencimento and by balance plus correction.
                    double vl_juros_dia = Util.truncarValor(qry.getDouble("TAXA_JUROS") / 30, 6);
                    int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
                    valor_juros = Funcao.tiraDizima((((vl_juros_dia * (double) dia) * (valor_principal + valor_correcao)) / 100) + "");
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }
                vl_total = valor_principal + valor_correcao + valor_multa + valor_juros;
                qry1.getStatement().close();
            }
            qry.getStatement().close();
            con.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao realizar cálculo.", ex);
        }
        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = vl_total;
        return valor_corrigido;
    }

    /**
     * Returns true when the debt has at least one item, a type row and at least one linked
     * petition, since every join is INNER. An SQL error is reported through Util.erro and counts
     * as false.
     */
    public static boolean isExecucao(Connection con, int id_divida) {
        String sql = "SELECT DISTINCT D.ID_DIVIDA\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + "INNER JOIN DIVIDA_DIVIDA_PETICAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DDP.ID_PETICAO\n"
                + "WHERE D.ID_DIVIDA = " + id_divida;

        try {
            ResultSet qry = con.createStatement().executeQuery(sql);
            qry = con.createStatement().executeQuery(sql);

            if (qry.next()) {
                return true;
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao realizar cálculo.", ex);
        }
        return false;
    }

    /**
     * Input for gerarParcelas. data_vencto is the first due date as a string read by
     * Util.parseBrStrToDate, and parcela is the number of installments. A tipo_parcela of 0 with a
     * forma_parcela of at least 2 switches on the computed guia, and a nonzero valor_entrada
     * switches on the down-payment split.
     */
    public static class LanctoDivida {

        public String devedor, inscricao, endereco, tributo, data_vencto;
        public int parcela, tipo_parcela, forma_parcela;
        public double valor_principal, valor_correcao, valor_multa,
                valor_juros, valor_guia, valor_entrada,
                valor_judiciario, valor_honorario, valor_acrescimo,
                perc_honorario, total_sub;
    }

    /**
     * One generated installment. gerarParcelas fills the due date, principal, correction, fine,
     * interest, total_sub, guia, debtor, address, registration and total. Tributo, parcela,
     * entrada, judiciário, honorário, acréscimo and perc_honorario stay null or 0 in the rows it
     * returns.
     */
    public static class LanctoCorrecao {

        private String devedor,
                endereco,
                tributo,
                inscricao,
                data_vencto;
        private int parcela;
        private double
                valor_principal,
                valor_correcao,
                valor_multa,
                valor_juros,
                valor_guia,
                valor_entrada,
                valor_judiciario,
                valor_honorario,
                valor_acrescimo,
                perc_honorario,
                total_sub,
                total;

        public String getData_vencto() {
            return data_vencto;
        }

        public void setData_vencto(String data_vencto) {
            this.data_vencto = data_vencto;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public double getPerc_honorario() {
            return perc_honorario;
        }

        public void setPerc_honorario(double perc_honorario) {
            this.perc_honorario = perc_honorario;
        }

        public double getTotal_sub() {
            return total_sub;
        }

        public void setTotal_sub(double total_sub) {
            this.total_sub = total_sub;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getValor_acrescimo() {
            return valor_acrescimo;
        }

        public void setValor_acrescimo(double valor_acrescimo) {
            this.valor_acrescimo = valor_acrescimo;
        }

        public double getValor_correcao() {
            return valor_correcao;
        }

        public void setValor_correcao(double valor_correcao) {
            this.valor_correcao = valor_correcao;
        }

        public double getValor_entrada() {
            return valor_entrada;
        }

        public void setValor_entrada(double valor_entrada) {
            this.valor_entrada = valor_entrada;
        }

        public double getValor_guia() {
            return valor_guia;
        }

        public void setValor_guia(double valor_guia) {
            this.valor_guia = valor_guia;
        }

        public double getValor_honorario() {
            return valor_honorario;
        }

        public void setValor_honorario(double valor_honorario) {
            this.valor_honorario = valor_honorario;
        }

        public double getValor_judiciario() {
            return valor_judiciario;
        }

        public void setValor_judiciario(double valor_judiciario) {
            this.valor_judiciario = valor_judiciario;
        }

        public double getValor_juros() {
            return valor_juros;
        }

        public void setValor_juros(double valor_juros) {
            this.valor_juros = valor_juros;
        }

        public double getValor_multa() {
            return valor_multa;
        }

        public void setValor_multa(double valor_multa) {
            this.valor_multa = valor_multa;
        }

        public double getValor_principal() {
            return valor_principal;
        }

        public void setValor_principal(double valor_principal) {
            this.valor_principal = valor_principal;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }

    /**
     * Gera as parcelas mensais de uma dívida.
     *
     * @param divida dados da dívida a parcelar
     * @return lista de LanctoCorrecao, uma por parcela
     */
    public static List gerarParcelas(LanctoDivida divida) {

        /*Declaração das variáveis*/
        double 
               vl_TotalGeral = 0.0, 
               vl_TotalGeralItem = 0.0,
               vl_Total = 0.0, 
               vl_SubTotal = 0.0, 
               vl_TotalItem = 0.0, 
               vl_Principal = 0.0, 
               vl_PrincipalItem = 0.0,
               vl_Correcao = 0.0, 
               vl_CorrecaoItem = 0.0, 
               vl_Multa = 0.0, 
               vl_MultaItem = 0.0,
               vl_Juros = 0.0, 
               vl_JurosItem = 0.0, 
               vl_Judiciaria = 0.0, 
               vl_JudiciariaItem = 0.0,
               vl_Honorario = 0.0, 
               vl_HonorarioItem = 0.0, 
               vl_Guia = 0.0, 
               vl_GuiaItem = 0.0,
               vl_Acrescimo = 0.0, 
               vl_AcrescimoItem = 0.0, 
               calculaDizima = 0.0, 
               vl_entrada = 0.0,
               porcentagemEntrada = 0.0, 
               dizima = 0.0, 
               somaEntrada = 0.0;

        Long dias = 0L;
        int qtd_parcelas = 0, parcela = 0, dia = 0, mes = 0, ano = 0;
        Date data = null;

        // The first installment falls in the month of data_vencto, and its day is the day every
        // later month tries to keep.
        dia = Util.getDia(Util.parseBrStrToDate(divida.data_vencto));
        mes = Util.getMes(Util.parseBrStrToDate(divida.data_vencto));
        ano = Util.getAno(Util.parseBrStrToDate(divida.data_vencto));

        /*Busca a quantidade de parcelas*/
        qtd_parcelas = divida.parcela;

        // Any nonzero down payment, negative ones included, selects the down-payment split below.
        boolean parceladoEntrada = divida.valor_entrada != 0;

        /*Copia os valores da dívida*/
        vl_Principal = divida.valor_principal;
        vl_Correcao = divida.valor_correcao;
        vl_Multa = divida.valor_multa;
        vl_Juros = divida.valor_juros;

        vl_SubTotal = divida.total_sub;
        vl_Judiciaria = divida.valor_judiciario;
        vl_Honorario = divida.valor_honorario;

        // Logica para acerta GUIA COMO MULTIPLOS PARCELAS
        if (divida.tipo_parcela == 0 && (divida.forma_parcela >= 2)) {
            divida.valor_guia = 0.0;
        }

        // vl_TotalGeral starts out equal to total_sub; the guia may be added to it below.
        if (vl_SubTotal != vl_TotalGeral) {
            vl_TotalGeral = vl_SubTotal;
        }

        // Logica para calcular GUIA COMO MULTIPLOS PARCELAS
        if (divida.tipo_parcela == 0 && (divida.forma_parcela >= 2)) {
            // The guia is 1% of the subtotal per installment, capped at 20%. For 12 installments
            // on 1000 it is 120.00, raising vl_TotalGeral to 1120. For 30 installments the cap
            // gives 200.00.
            double vl_percentual = (qtd_parcelas * 1) * 0.01;

            if (vl_percentual > 0.20) {
                vl_percentual = 0.20;
            }

            vl_Guia = vl_percentual * vl_SubTotal;

            vl_TotalGeral = vl_TotalGeral + vl_Guia;
        } else {
            vl_Guia = divida.valor_guia;
        }

        vl_Acrescimo = divida.valor_acrescimo;

        vl_entrada = divida.valor_entrada;

        // Calculo para honorario advocaticio
        double valor_subtotal = vl_Principal + vl_Correcao + vl_Multa + vl_Juros;

        // Tira a dizima
        vl_Honorario = Funcao.tiraDizima((divida.perc_honorario * valor_subtotal) / 100 + "");

        // The fee is recomputed as perc_honorario percent of principal plus correction, fine and
        // interest, replacing the valor_honorario copied earlier. On 1000 at 10% it is 100.00, and
        // vl_TotalDivida then adds the judicial charge, guia and acréscimo.
        double vl_TotalDivida = valor_subtotal + vl_Honorario + vl_Judiciaria + vl_Guia + vl_Acrescimo;

        // Calcula valores com entrada
        if (parceladoEntrada) {
            // The down payment becomes a fraction of vl_TotalGeral, so 200 on 1000 gives 0.2. Each
            // part is cut by that fraction before being split, and vl_TotalGeral drops to 800.
            porcentagemEntrada = (vl_entrada * 100 / vl_TotalGeral) / 100; // Irei reutilizar para os lancamentos
            vl_TotalItem = Funcao.tiraDizima((vl_TotalGeral - (vl_TotalGeral * porcentagemEntrada)) / qtd_parcelas + "");
            vl_TotalGeral = Funcao.tiraDizima((vl_TotalGeral - (vl_TotalGeral * porcentagemEntrada)) + "");

            vl_PrincipalItem = Funcao.tiraDizima((vl_Principal - (vl_Principal * porcentagemEntrada)) / qtd_parcelas + "");
            vl_CorrecaoItem = Funcao.tiraDizima((vl_Correcao - (vl_Correcao * porcentagemEntrada)) / qtd_parcelas + "");
            vl_MultaItem = Funcao.tiraDizima((vl_Multa - (vl_Multa * porcentagemEntrada)) / qtd_parcelas + "");
            vl_JurosItem = Funcao.tiraDizima((vl_Juros - (vl_Juros * porcentagemEntrada)) / qtd_parcelas + "");
            vl_JudiciariaItem = Funcao.tiraDizima((vl_Judiciaria - (vl_Judiciaria * porcentagemEntrada)) / qtd_parcelas + "");
            vl_HonorarioItem = Funcao.tiraDizima((vl_Honorario - (vl_Honorario * porcentagemEntrada)) / qtd_parcelas + "");
            vl_GuiaItem = Funcao.tiraDizima((vl_Guia - (vl_Guia * porcentagemEntrada)) / qtd_parcelas + "");
            vl_AcrescimoItem = Funcao.tiraDizima((vl_Acrescimo - (vl_Acrescimo * porcentagemEntrada)) / qtd_parcelas + "");

        } else {

            // Without a down payment, every part is simply divided by the number of installments.
            // With parcela 0 the loop below never runs and an empty list is returned.
            vl_TotalItem = Funcao.tiraDizima((vl_TotalDivida / qtd_parcelas) + "");
            vl_PrincipalItem = Funcao.tiraDizima(vl_Principal / qtd_parcelas + "");
            vl_CorrecaoItem = Funcao.tiraDizima(vl_Correcao / qtd_parcelas + "");
            vl_MultaItem = Funcao.tiraDizima(vl_Multa / qtd_parcelas + "");
            vl_JurosItem = Funcao.tiraDizima(vl_Juros / qtd_parcelas + "");
            vl_JudiciariaItem = Funcao.tiraDizima(vl_Judiciaria / qtd_parcelas + "");
            vl_HonorarioItem = Funcao.tiraDizima(vl_Honorario / qtd_parcelas + "");
            vl_GuiaItem = Funcao.tiraDizima(vl_Guia / qtd_parcelas + "");
            vl_AcrescimoItem = Funcao.tiraDizima(vl_Acrescimo / qtd_parcelas + "");
        }

        List lstCorrecao = new ArrayList();

        /*Laço que gera as parcelas mensais*/
        for (int i = 0; i < qtd_parcelas; i++) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // GregorianCalendar months are zero-based, hence mes − 1. The day is capped at the
                // month's length while the original day is kept for later months, so a due day of
                // 31 gives 29/02/2024 and then 31/03/2024.
                data = f.parse(ano + "-" + mes + "-" + Math.min(dia, new GregorianCalendar(ano, mes - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(data);

            //1 = vencimento no fim de semana antecipa para a sexta
            //caso contrário, posterga para a segunda
            if (Global.postegar == 1) {
                // When Global.postegar is 1, Saturday moves back one day and Sunday back two,
                // landing on Friday. Any other value moves Saturday forward two days and Sunday
                // forward one, landing on Monday. Calendar c still holds the unshifted date, so
                // the second check cannot fire after the first has moved it. Both millisecond
                // spans fit in an int.
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    data.setTime(data.getTime() - 1000 * 60 * 60 * 24);
                }
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    data.setTime(data.getTime() - 1000 * 60 * 60 * 24 * 2);
                }
            } else {
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    data.setTime(data.getTime() + 1000 * 60 * 60 * 24 * 2);
                }
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    data.setTime(data.getTime() + 1000 * 60 * 60 * 24);
                }
            }

            parcela = i + 1;

            // ARREDONDA O FINAL TOTAL PARA NÃO HA PERCAS
            vl_TotalItem = Funcao.tiraDizima(vl_PrincipalItem + vl_CorrecaoItem + vl_JurosItem + vl_MultaItem + vl_HonorarioItem + vl_JudiciariaItem + vl_GuiaItem + vl_AcrescimoItem + "");
            // Each installment total is rebuilt from the rounded per-installment parts, replacing
            // the value computed before the loop. calculaDizima keeps the running sum of these
            // totals.
            calculaDizima = Funcao.tiraDizima(calculaDizima + vl_TotalItem + "");

            dizima = 0.0;
            if (i + 1 == qtd_parcelas) {
                dizima = (vl_TotalGeral - calculaDizima);
            }

            // Soma os valores nos dados para ser passado
            if (parceladoEntrada && parcela == 1) {
                somaEntrada = Funcao.tiraDizima(vl_Principal * porcentagemEntrada
                        + vl_Correcao * porcentagemEntrada
                        + vl_Multa * porcentagemEntrada
                        + vl_Juros * porcentagemEntrada
                        + vl_Guia * porcentagemEntrada
                        + vl_Honorario * porcentagemEntrada
                        + vl_Acrescimo * porcentagemEntrada
                        + vl_Judiciaria * porcentagemEntrada + "");

                if (somaEntrada > vl_entrada) {
                    somaEntrada = vl_entrada - somaEntrada;
                } else {
                    somaEntrada = somaEntrada - vl_entrada;
                }
            }

            // Every row carries the same per-installment amounts, and only the due date differs
            // from month to month.
            LanctoCorrecao lancto = new LanctoCorrecao();
            lancto.setData_vencto(Util.parseSqlToBrDate(data));
            lancto.setValor_principal(vl_PrincipalItem);
            lancto.setValor_correcao(vl_CorrecaoItem);
            lancto.setValor_multa(vl_MultaItem);
            lancto.setValor_juros(vl_JurosItem);
            lancto.setTotal_sub(vl_TotalGeralItem);
            lancto.setValor_guia(vl_GuiaItem);
            lancto.setDevedor(divida.devedor);
            lancto.setEndereco(divida.endereco);
            lancto.setInscricao(divida.inscricao);
            lancto.setTotal(vl_TotalItem);

            lstCorrecao.add(lancto);

            // The month advances after each row and wraps to January of the next year after
            // December.
            mes++;
            if (mes > 12) {
                mes = 1;
                ano++;
            }
        }

        return lstCorrecao;

    }

}
