/*
 * Recomputes debt amounts stored in DIVIDA and DIVIDA_ITEM over JDBC and splits a debt into dated
 * instalments. calcularDivida settles a debt whose paid principal equals its principal. For each
 * open item it then derives an index-based VL_CORRECAO, a VL_JUROS from a monthly rate times
 * elapsed months, a flat-percent VL_MULTA and an optional COBRANCA_1, and writes them back with
 * the debt total. calcularDividaParc first copies the items of a parcelamento into new rows, marks
 * the sources with status 1, then repeats that computation. The calcularParcelamento pair only
 * reads and returns figures, gerarParcelas builds LanctoCorrecao records from a LanctoDivida, and
 * Global flags choose formula variants.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Supplies the calculation overrides expected by CalculoCidade plus static helpers. It declares no
 * instance fields, so every method works only from its arguments, the database and Global
 * settings.
 */
public class SJBelaVista extends CalculoCidade {
    /**
     * Working copy of one DIVIDA_ITEM row, used by calcularDividaParc; calcularDivida builds
     * Calculo.DividaItem instead. The stored amounts and their Pago counterparts are read from the
     * row. The computed fields vlCorrecaoNovo, vlMultaNovo, vlJurosNovo, cobranca1Novo and
     * vlTotalNovo start at 0 and receive the new values before they are written back.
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
        /**
         * Read from DT_VENCIMENTO; the month count used for VL_JUROS runs from this date.
         */
        public Date dtVencimento;
        /**
         * Date the item is recalculated to. It starts as the caller's date, is replaced by the
         * latest DT_PARCELAMENTO of the item when one exists, and is moved forward to dtVencimento
         * when earlier, so it is never before dtVencimento.
         */
        public Date dtBase;
    }

    /**
     * Pairs an item id with a paid principal amount and a dtParcelamento date.
     */
    public static class DividaItemPago {
        public Integer idDividaItem;
        public double vlPrincipalPago;
        public Date dtParcelamento;

        @Override
        protected DividaItemPago clone() {
            DividaItemPago dip = new DividaItemPago();
            dip.dtParcelamento = dtParcelamento;
            dip.idDividaItem = idDividaItem;
            dip.vlPrincipalPago = vlPrincipalPago;
            return dip;
        }
    }

    @Override
    public boolean calcularDivida(Connection con, int idDivida, boolean mostrar_inf, boolean honorarios) {
        return calcularDivida(con, idDivida, new Date(), mostrar_inf, honorarios);
    }
    
    @Override
    public boolean calcularDividaParc(Connection con, Integer idDivida, Integer idParc) {
        return calcularDividaParc(con, idDivida, new Date(), idParc);
    }    
    
    @Override
    public boolean calcularDivida(Connection con, Integer idDivida) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public boolean calcularDivida(Connection con, Integer idDivida, Date dtBaseAux, boolean mostrar_inf, boolean honorarios) {
        try {
            // Sums paid principal and principal over all items of the debt. With no items the
            // aggregate still returns one row of SQL NULLs, getDouble reads both as 0, and the
            // settle branch runs.
            String sql = "SELECT SUM(VL_PRINCIPAL_PAGO), SUM(VL_PRINCIPAL) FROM DIVIDA_ITEM WHERE ID_DIVIDA="+idDivida;
            ResultSet qry = con.createStatement().executeQuery(sql);
            // Settle branch: entered when the two sums are equal, for example principal 1000.00
            // and paid 1000.00. Exact double equality is used, so 999.999 against 1000.00 does not
            // qualify.
            if (!qry.next() || qry.getDouble(1) == qry.getDouble(2)){
                sql = "SELECT * FROM DIVIDA_ITEM DI WHERE ID_DIVIDA="+idDivida;
                ResultSet rs3 = con.createStatement().executeQuery(sql);
                // First pass: totals, per component, how far each item's paid value exceeds its
                // due value. Items paid at or under the due amount add nothing.
                double vlCorrecaoAjuste = 0d;
                double vlMultaAjuste = 0d;
                double vlJurosAjuste = 0d;
                double vlCobranca1 = 0d;
                while (rs3.next()){
                    if (rs3.getDouble("VL_CORRECAO_PAGO") > rs3.getDouble("VL_CORRECAO"))
                        vlCorrecaoAjuste += (rs3.getDouble("VL_CORRECAO_PAGO") - rs3.getDouble("VL_CORRECAO"));
                    if (rs3.getDouble("VL_MULTA_PAGO") > rs3.getDouble("VL_MULTA"))
                        vlMultaAjuste += (rs3.getDouble("VL_MULTA_PAGO") - rs3.getDouble("VL_MULTA"));
                    if (rs3.getDouble("VL_JUROS_PAGO") > rs3.getDouble("VL_JUROS"))
                        vlJurosAjuste += (rs3.getDouble("VL_JUROS_PAGO") - rs3.getDouble("VL_JUROS"));
                    if (rs3.getDouble("COBRANCA_1_PAGO") > rs3.getDouble("COBRANCA_1"))
                        vlCobranca1 += (rs3.getDouble("COBRANCA_1_PAGO") - rs3.getDouble("COBRANCA_1"));
                }
                rs3.getStatement().close();
                rs3.close();

                // Second pass over a fresh result set, since the first one was consumed and
                // closed. For each item with an excess, while the remaining pool covers it, the
                // paid column is set back to the due column and the pool shrinks. Example:
                // correction excesses of 5.00 and 3.00 give a pool of 8.00; the first item resets
                // and leaves 3.00, and the second resets and leaves 0.
                sql = "SELECT * FROM DIVIDA_ITEM DI WHERE ID_DIVIDA="+idDivida;
                rs3 = con.createStatement().executeQuery(sql);
                while (rs3.next()){
                    if (vlCorrecaoAjuste > 0 && rs3.getDouble("VL_CORRECAO_PAGO") > rs3.getDouble("VL_CORRECAO")){
                        double diff = (rs3.getDouble("VL_CORRECAO_PAGO") - rs3.getDouble("VL_CORRECAO"));
                        if (vlCorrecaoAjuste >= diff){
                            sql = "UPDATE DIVIDA_ITEM SET VL_CORRECAO_PAGO = VL_CORRECAO\n" +
                                    " WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                            PreparedStatement ps = con.prepareStatement(sql);
                            ps.executeUpdate();
                            ps.close();
                            vlCorrecaoAjuste -= diff;
                        }
                    }
                    // Mixed-case names such as VL_Multa_PAGO refer to the same columns, because
                    // unquoted SQL identifiers and JDBC column labels are matched without regard
                    // to case.
                    if (vlMultaAjuste > 0 && rs3.getDouble("VL_Multa_PAGO") > rs3.getDouble("VL_Multa")){
                        double diff = (rs3.getDouble("VL_Multa_PAGO") - rs3.getDouble("VL_Multa"));
                        if (vlMultaAjuste >= diff){
                            sql = "UPDATE DIVIDA_ITEM SET VL_Multa_PAGO = VL_Multa\n" +
                                    " WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                            PreparedStatement ps = con.prepareStatement(sql);
                            ps.executeUpdate();
                            ps.close();
                            vlMultaAjuste -= diff;
                        }
                    }
                    if (vlJurosAjuste > 0 && rs3.getDouble("VL_Juros_PAGO") > rs3.getDouble("VL_Juros")){
                        double diff = (rs3.getDouble("VL_Juros_PAGO") - rs3.getDouble("VL_Juros"));
                        if (vlJurosAjuste >= diff){
                            sql = "UPDATE DIVIDA_ITEM SET VL_Juros_PAGO = VL_Juros\n" +
                                    " WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                            PreparedStatement ps = con.prepareStatement(sql);
                            ps.executeUpdate();
                            ps.close();
                            vlJurosAjuste -= diff;
                        }
                    }
                    // The COBRANCA_1 pool is always totalled in the first pass, but paid values
                    // are reset only when Global.calculo_valor_adicional is on.
                    if (Global.calculo_valor_adicional){
                        if (vlCobranca1 > 0 && rs3.getDouble("COBRANCA_1_PAGO") > rs3.getDouble("COBRANCA_1")){
                            double diff = (rs3.getDouble("COBRANCA_1_PAGO") - rs3.getDouble("COBRANCA_1"));
                            if (vlCobranca1 >= diff){
                                sql = "UPDATE DIVIDA_ITEM SET COBRANCA_1_PAGO = COBRANCA_1\n" +
                                        " WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                PreparedStatement ps = con.prepareStatement(sql);
                                ps.executeUpdate();
                                ps.close();
                                vlCobranca1 -= diff;
                            }
                        }
                    }
                }
                rs3.getStatement().close();
                rs3.close();
                // Marks the debt with STATUS 3 and today's date as DT_QUITACAO, whatever base date
                // was passed in.
                sql = "UPDATE DIVIDA D SET STATUS=3, DT_QUITACAO=? WHERE ID_DIVIDA="+idDivida;
                PreparedStatement ps = con.prepareStatement(sql);
                Date d = new Date();
                java.sql.Date d1 = new java.sql.Date(d.getTime());
                ps.setDate(1, d1);
                ps.executeUpdate();
                ps.close();
                // Every item of the debt gets STATUS 3 as well. The later select keeps only items
                // with STATUS 0, so for a settled debt it returns nothing, no amounts are
                // recalculated, and the method returns true without touching VL_TOTAL.
                sql = "UPDATE DIVIDA_ITEM SET STATUS=3 WHERE ID_DIVIDA="+idDivida;
                ps = con.prepareStatement(sql);
                ps.executeUpdate();
                ps.close();
            }
            qry.getStatement().close();
            qry.close();
            // Computed items are collected first and written after the loop. An early false return
            // inside the loop therefore leaves VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL and
            // COBRANCA_1 of every item as they were.
            List<Calculo.DividaItem> lstDI = new ArrayList<Calculo.DividaItem>();

            // Columns are read by position below, so their order must stay: 1 is the item id, 2 to
            // 11 are the item's stored and paid amounts, 12 is the debt STATUS and 13 is
            // DT_VENCIMENTO. Columns 14 and 15 are the rates from DIVIDA_TIPO, 16 and 17 are
            // COBRANCA_1 and its paid value, 18 is VL_CANCELAMENTO, 19 is ID_EXERCICIO, and 20 is
            // N_CALCULAR_HONORARIO with NULL read as 0. Rows come in PARCELA order.
            sql = "select DI.ID_DIVIDA_ITEM, DI.VL_PRINCIPAL, DI.VL_PRINCIPAL_PAGO, DI.VL_CORRECAO, DI.VL_CORRECAO_PAGO,\n" +
                    " DI.VL_MULTA, DI.VL_MULTA_PAGO, DI.VL_JUROS, DI.VL_JUROS_PAGO, DI.VL_TOTAL, DI.VL_PAGO, D.STATUS, \n" +
                    " DI.DT_VENCIMENTO, DT.VL_JUROS, DT.VL_MULTA, DI.COBRANCA_1, DI.COBRANCA_1_PAGO, DI.VL_CANCELAMENTO, \n" +
                    " D.ID_EXERCICIO, coalesce(DT.N_CALCULAR_HONORARIO,0) as N_CALCULAR_HONORARIO \n"
                    +" FROM DIVIDA_ITEM DI\n"
                    +" INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                    +" INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO\n"
                    +" WHERE DI.ID_DIVIDA="+idDivida+" AND DI.STATUS = 0\n"
                    + " ORDER BY DI.PARCELA";

            qry = con.createStatement().executeQuery(sql);
            while (qry.next()){
                // Items are computed only while the debt itself has STATUS 0. For any other debt
                // status every row is skipped and nothing is written.
                if (qry.getInt(12) == 0){
                    Date dtBase = new Date(dtBaseAux.getTime());
                    // The latest DT_PARCELAMENTO recorded for the item in DIVIDA_ITEM_PAGO
                    // replaces the base date, even when it is earlier than the caller's date. MAX
                    // over no rows yields NULL, which the getObject check skips.
                    sql = "SELECT MAX(DT_PARCELAMENTO) FROM DIVIDA_ITEM_PAGO WHERE ID_DIVIDA_ITEM ="+qry.getInt(1);
                    PreparedStatement ps = con.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    if(rs.next() && rs.getObject(1) != null)
                        dtBase = rs.getDate(1);
                    // After this step the base date is never before the due date. For an item not
                    // yet due both dates match and the month count below is 0.
                    if (dtBase.before(qry.getDate(13)))
                        dtBase = new Date(qry.getDate(13).getTime());
                    rs.getStatement().close();
                    rs.close();

                    // Chooses the index type whose DIVIDA_PARAMETRO_CORRECAO window contains the
                    // base date; the window runs from INICIO to TERMINO and is open-ended when
                    // TERMINO is NULL. With several matches, ORDER BY 1 DESC makes the highest
                    // ID_TIPO_INDICE win.
                    sql= "SELECT DTI.ID_TIPO_INDICE, DTI.TIPO FROM DIVIDA_TIPO_INDICE DTI INNER JOIN DIVIDA_PARAMETRO_CORRECAO DPC \n"
                            +" ON DPC.ID_TIPO_INDICE=DTI.ID_TIPO_INDICE\n"
                            +" WHERE (DPC.INICIO<=? AND (DPC.TERMINO IS NULL OR DPC.TERMINO>=?)) ORDER BY 1 DESC";
                    ps = con.prepareStatement(sql);
                    ps.setDate(1, new java.sql.Date(dtBase.getTime()));
                    ps.setDate(2, new java.sql.Date(dtBase.getTime()));
                    rs = ps.executeQuery();
                    // When no window matches, the item is left out of lstDI and keeps its stored
                    // amounts, and no message is shown.
                    if(rs.next())
                    {//existem registros
                        Calculo.DividaItem di = new Calculo.DividaItem();
                        di.idDividaItem = qry.getInt(1);
                        di.dtBase = dtBase;
                        di.dtVencimento = qry.getDate(13);
                        // Every amount read or computed in this file goes through
                        // Util.truncarValor with 2 places after 0.005 is added, so new values get
                        // the same treatment as the stored ones they are compared and summed with.
                        di.vlPrincipal = Util.truncarValor(qry.getDouble(2) + 0.005, 2);
                        di.vlPrincipalPago = Util.truncarValor(qry.getDouble(3) + 0.005, 2);
                        di.vlCorrecao = Util.truncarValor(qry.getDouble(4) + 0.005, 2);
                        di.vlCorrecaoPago = Util.truncarValor(qry.getDouble(5) + 0.005, 2);
                        di.vlCorrecaoNovo = 0d;
                        // TIPO 0 takes the index by date; any other TIPO compounds yearly
                        // percentages from the debt's exercise year.
                        if (rs.getInt(2) == 0){
                            // Looks up the first index dated on or after the due date, with the
                            // highest ID_INDICE breaking ties on the same date. If no such index
                            // exists, the whole calculation stops with an error dialog and returns
                            // false.
                            sql=   "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA, DI.ID_INDICE desc ";
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1,rs.getInt(1));
                            ps2.setDate(2, new java.sql.Date(di.dtVencimento.getTime()));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndiceVencimento = 0d;
                            if(rs2.next())//existem registros
                                vlIndiceVencimento = rs2.getDouble(1);
                            else{
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados referentes à data de vencimento da parcela."
                                        + "\nData de vencimento: " + sdf.format(qry.getDate(13)));
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();

                            // Same lookup for the base date, without a tie-break. The message is
                            // shown only when mostrar_inf is true, but the calculation returns
                            // false either way.
                            sql=   "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA";
                            ps2 = con.prepareStatement(sql);
                            ps2.setInt(1,rs.getInt(1));
                            ps2.setDate(2, new java.sql.Date(di.dtBase.getTime()));
                            rs2 = ps2.executeQuery();
                            double vlIndiceAgora = 0d;
                            if (rs2.next())//existem registros
                                vlIndiceAgora = rs2.getDouble(1);
                            else{
                                if (mostrar_inf)
                                    Util.mensagemInformacao("Impossível corrigir divida. Não existe valor de índice cadastrado referente à data base.");
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();

                            double fatorMultiplicador = vlIndiceAgora / vlIndiceVencimento;
                            if (Global.correcao_forum){
                                di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + (((di.vlPrincipal - di.vlPrincipalPago) / vlIndiceVencimento) * vlIndiceAgora
                                -(di.vlPrincipal - di.vlPrincipalPago)) + 0.005, 2);
                            }else {
                                di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo +((di.vlPrincipal-di.vlPrincipalPago)*fatorMultiplicador)-(di.vlPrincipal-di.vlPrincipalPago) + 0.005, 2);
                            }
                            // For this index type the stored correction is the open principal
                            // times the base-date index read as a percentage. An open principal of
                            // 1000.00 with an index of 2.5 gives 25.00.
                            di.vlCorrecaoNovo = Util.truncarValor((di.vlPrincipal-di.vlPrincipalPago)*(vlIndiceAgora / 100)  + 0.005, 2);

                        }
                        else{
                            // Compounds every index of this type dated in the exercise year
                            // (column 19) or later, in date order. An open principal of 1000.00
                            // with indices 10 and 5 gives 1100.00 after the first row and 1155.00
                            // after the second, so the correction is 155.00.
                            sql=   "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND Extract('Year' From DI.DATA) >= ?  ORDER BY DI.DATA";
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1,rs.getInt(1));
                            ps2.setInt(2,qry.getInt(19));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndice = 0d;
                            while (rs2.next()){
                                // isFirst marks the row that seeds the running amount from the
                                // open principal; each later row grows the running amount itself.
                                if (rs2.isFirst())
                                {
                                    vlIndice += (((di.vlPrincipal-di.vlPrincipalPago) * rs2.getDouble(1))/100) + (di.vlPrincipal-di.vlPrincipalPago);
                                }
                                else{
                                    vlIndice += (vlIndice * rs2.getDouble(1)/100);
                                }
                            }
                            di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + (vlIndice-(di.vlPrincipal-di.vlPrincipalPago)) + 0.005, 2);
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }
                        
                        // The stored multa, juros, extra charge, cancellation and total values are
                        // loaded for reference. Their Novo counterparts start at 0 and are filled
                        // below.
                        di.vlMulta = Util.truncarValor(qry.getDouble(6) + 0.005, 2);
                        di.vlMultaPago = Util.truncarValor(qry.getDouble(7) + 0.005, 2);
                        di.vlMultaNovo = 0d;
                        di.vlJuros = Util.truncarValor(qry.getDouble(8) + 0.005, 2);
                        di.vlJurosPago = Util.truncarValor(qry.getDouble(9) + 0.005, 2);
                        di.vlJurosNovo = 0d;
                        di.cobranca1 = Util.truncarValor(qry.getDouble(16) + 0.005, 2);
                        di.cobranca1Pago = Util.truncarValor(qry.getDouble(17) + 0.005, 2);
                        di.cobranca1Novo = 0d;
                        di.vlCancelamento = Util.truncarValor(qry.getDouble(18) + 0.005, 2);
                        di.vlTotal = Util.truncarValor(qry.getDouble(10) + 0.005, 2);
                        di.vlTotalPago = Util.truncarValor(qry.getDouble(11) + 0.005, 2);
                        di.vlTotalNovo = 0d;
                        
                        // Rebuilds both dates as calendar days and drops the time of day.
                        // Date.getYear counts from 1900, hence the added 1900. getMonth is
                        // zero-based, like the GregorianCalendar constructor, so it passes
                        // straight through.
                        GregorianCalendar gc1 = new GregorianCalendar(di.dtVencimento.getYear() + 1900, 
                                di.dtVencimento.getMonth(), 
                                di.dtVencimento.getDate());
                        GregorianCalendar gc2 = new GregorianCalendar(di.dtBase.getYear() + 1900, 
                                di.dtBase.getMonth(), 
                                di.dtBase.getDate());
                        
                        // The month count is years × 12 plus the month difference, minus one when
                        // that total is positive and the base day is before the due
                        // day. For example, due on day 15 of month 3 and base on day 10 of month 5
                        // in the same year gives 2 − 1 = 1 month. The reduction is not applied
                        // when that total is zero or negative.
                        Integer diffYears = gc2.get(GregorianCalendar.YEAR) - gc1.get(GregorianCalendar.YEAR);
                        Integer diffMonthsAux = gc2.get(GregorianCalendar.MONTH) - gc1.get(GregorianCalendar.MONTH);
                        if (diffYears * 12 + diffMonthsAux > 0 && (gc2.get(GregorianCalendar.DAY_OF_MONTH)< gc1.get(GregorianCalendar.DAY_OF_MONTH)))
                            diffMonthsAux--;
                        Double diffMonths = new Double(diffYears * 12 + diffMonthsAux);               
                        // Column 14 is a monthly rate in percent, scaled by the month count. A
                        // rate of 1 over 12 months gives 0.12, which adds 120.00 on an open
                        // principal of 1000.00. Because the base date is never before the due
                        // date, the month count is never negative.
                        double vlJurosNovo = (qry.getDouble(14)/100) * diffMonths;
                        // With Global.correcao_com_multa_juros, juros and the flat multa are taken
                        // on open principal plus the new correction; otherwise they are taken on
                        // open principal alone. The multa uses column 15 in percent and does not
                        // depend on time. Example: open principal 1000.00, correction 25.00 and
                        // multa rate 2 give 20.50 with the flag and 20.00 without it.
                        if (Global.correcao_com_multa_juros){
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + ((di.vlPrincipal-di.vlPrincipalPago+di.vlCorrecaoNovo)*vlJurosNovo) + 0.005, 2) ;
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + ((di.vlPrincipal-di.vlPrincipalPago+di.vlCorrecaoNovo)*(qry.getDouble(15)/100)) + 0.005, 2);   
                        }else{
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + ((di.vlPrincipal-di.vlPrincipalPago)*vlJurosNovo) + 0.005, 2) ;
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + ((di.vlPrincipal-di.vlPrincipalPago)*(qry.getDouble(15)/100)) + 0.005, 2);   
                        }  

                        // Reads the extra-charge percentage configured for Global.Orgao.id and
                        // applies it to open principal plus the new correction, multa and juros.
                        // For example, 1000.00 + 25.00 + 20.00 + 120.00 at 10 gives 116.50. A
                        // missing configuration row aborts with an error and returns false.
                        if (Global.calculo_valor_adicional) {
                            sql = "SELECT porcentagem_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ResultSet rs2 = ps2.executeQuery();
                            double porcentagemAdicional = 0d;
                            if (rs2.next()) {
                                porcentagemAdicional = rs2.getDouble(1) / 100;
                                di.cobranca1Novo = Util.truncarValor(((di.vlPrincipal - di.vlPrincipalPago + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo) * porcentagemAdicional) + 0.005, 2);
                            } else {
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados para o cálculo de valor adicional.");
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }
                        // Any DIVIDA_CARTA row of the debt with an EXECUCAO_PROTOCOLO sets the
                        // honorarios parameter to true. Because honorarios is the method's own
                        // variable, it then stays true for every later item in this call.
                        String sqlCarta = "";
                        sqlCarta = "SELECT * FROM DIVIDA_CARTA WHERE EXECUCAO_PROTOCOLO IS NOT NULL AND ID_DIVIDA = " + idDivida;
                        PreparedStatement psCarta = con.prepareStatement(sqlCarta);
                        ResultSet rs2Carta = psCarta.executeQuery();
                        if (rs2Carta.next()){
                            honorarios = true;
                        }
                        rs2Carta.getStatement().close();
                        rs2Carta.close();
                        psCarta.close();
                        // cobranca1Novo is replaced in two cases. The first is when isExecucao
                        // finds a petition, the Global percentage is above 0 and column 20 is 0;
                        // the second is when honorarios is true. The new value is that percentage
                        // of open principal plus the new components, and it supersedes any extra
                        // charge computed above. At 10 percent on 1165.00 that is 116.50.
                        if ((isExecucao(con, idDivida) && Global.vl_porcentagem_hororaio > 0 && qry.getInt(20) == 0) || honorarios) {
                            di.cobranca1Novo = Util.truncarValor(((di.vlPrincipal - di.vlPrincipalPago + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo) * (Global.vl_porcentagem_hororaio / 100)) + 0.005, 2);
                        }
                        
                        // The item total adds the stored vlPrincipal to the new components. With
                        // nothing paid: 1000.00 + 25.00 + 20.00 + 120.00 + 116.50 = 1281.50.
                        di.vlTotalNovo = Util.truncarValor(di.vlPrincipal + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo + di.cobranca1Novo + 0.005, 2);
                        lstDI.add(di);
                    }
                }
            }

            double vlDividaNovo = 0d;
            Date dtBaseAux2 = dtBaseAux;
            for (Calculo.DividaItem di : lstDI){
                // In an SQL UPDATE every right-hand side sees the row's old values. The _TEMP
                // columns therefore receive the amounts as they were before this write, not the
                // new ones bound here.
                sql = "UPDATE DIVIDA_ITEM SET VL_CORRECAO=?, VL_MULTA=?, VL_JUROS=?, VL_TOTAL=?, COBRANCA_1=?, VL_CORRECAO_TEMP = VL_CORRECAO, VL_JUROS_TEMP = VL_JUROS, VL_MULTA_TEMP = VL_MULTA, VL_TOTAL_TEMP = VL_TOTAL, COBRANCA_1_TEMP = COBRANCA_1 WHERE ID_DIVIDA_ITEM=?";
                PreparedStatement ps2 = con.prepareStatement(sql);
                ps2 = con.prepareStatement(sql);
                ps2.setDouble(1, di.vlCorrecaoNovo);
                ps2.setDouble(2, di.vlMultaNovo);
                ps2.setDouble(3, di.vlJurosNovo);
                ps2.setDouble(4, di.vlTotalNovo);
                ps2.setDouble(5, di.cobranca1Novo);
                ps2.setInt(6, di.idDividaItem);
                // The debt total is the sum of the rounded item totals, with the offset and
                // truncation applied again at each step.
                vlDividaNovo = Util.truncarValor(vlDividaNovo + di.vlTotalNovo + 0.005, 2);
                ps2.executeUpdate();
                ps2.close();
                // DT_CORRECAO ends up as the base date of the last computed item in PARCELA order.
                // The caller's date remains only when the list is empty, and in that case no debt
                // update happens.
                dtBaseAux2 = di.dtBase;
            }
            // A zero sum, as for a settled debt or one whose items were all skipped, leaves DIVIDA
            // untouched.
            if (vlDividaNovo>0){
                sql = "UPDATE DIVIDA SET VL_TOTAL=?, DT_CORRECAO=? WHERE ID_DIVIDA=?";
                PreparedStatement ps2 = con.prepareStatement(sql);
                ps2.setDouble(1, vlDividaNovo);
                ps2.setDate(2, new java.sql.Date(dtBaseAux2.getTime()));
                ps2.setInt(3, idDivida);
                ps2.executeUpdate();
            }
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(Calculo.class.getName()).log(Level.SEVERE, null, ex);
            Util.mensagemAlerta(ex.getMessage());
        }
        return false;
    }
    
    /**
     * Copies the items tied to idParc into idDivida, retires the sources and recalculates the debt
     * with the rules of calcularDivida, without the settle step or the honorarios and DIVIDA_CARTA
     * handling. Returns true at the end. Returns false on a missing index or extra-charge
     * configuration, or after an SQLException has been logged and shown.
     */
    public boolean calcularDividaParc(Connection con, Integer idDivida, Date dtBaseAux, Integer idParc) {
        try {
            //ATUALIZAR OS ITENS DA DIVIDA COM OS ITENS DO PARCELAMENTO
            String sql = "SELECT * FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParc + ")";

            // Each source item is read in full, and its open remainders become the amounts of the
            // new row.
            ResultSet qry2 = con.createStatement().executeQuery(sql);
            double newTotalDivida = 0d;
            while (qry2.next()) {
                // Parameter 1 is the new ID_DIVIDA_ITEM, which is set only after the sequence is
                // read. Binding therefore starts at 2, and j walks the column list in order.
                int j = 2;
                // The two inserts differ only by the COBRANCA_1 column, with 25 parameters against
                // 24. The COBRANCA_1 binding below follows the same flag, which keeps j aligned
                // with the column list.
                if (Global.calculo_valor_adicional){
                    sql= "INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_PAGO, VL_CORRECAO,\n"
                        +" VL_MULTA, VL_JUROS, COBRANCA_1, VL_TOTAL, VL_PRINCIPAL_PAGO, VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO, \n"
                        +" DT_CANCELAMENTO, OBS_CANCELAMENTO, ID_MOTIVO, COD_DIVIDA, COD_PARCELA, STATUS, VL_CANCELAMENTO, \n"
                        +" REQUERIMENTO_CANCELAMENTO, ID_DEBITO, ID_DIVIDA_ITEM_PARENTE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,\n"
                        +" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
                }else{
                    sql= "INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_PAGO, VL_CORRECAO,\n"
                        +" VL_MULTA, VL_JUROS, VL_TOTAL, VL_PRINCIPAL_PAGO, VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO, \n"
                        +" DT_CANCELAMENTO, OBS_CANCELAMENTO, ID_MOTIVO, COD_DIVIDA, COD_PARCELA, STATUS, VL_CANCELAMENTO, \n"
                        +" REQUERIMENTO_CANCELAMENTO, ID_DEBITO, ID_DIVIDA_ITEM_PARENTE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,\n"
                        +" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";                  
                }
                PreparedStatement ps = con.prepareStatement(sql);
                
                ps.setInt(j++, idDivida);
                ps.setInt(j++, qry2.getInt("PARCELA"));
                ps.setDate(j++, qry2.getDate("DT_VENCIMENTO"));
                // Open remainder of the principal, with a NULL paid value read as 0. The 0.005
                // offset follows the sign of the remainder, so negative remainders get the mirror
                // treatment of positive ones.
                double newP = qry2.getDouble("VL_PRINCIPAL") - (qry2.getObject("VL_PRINCIPAL_PAGO") == null ? 0d : qry2.getDouble("VL_PRINCIPAL_PAGO"));
                ps.setDouble(j++, Util.truncarValor(newP + (newP > 0 ? 0.005 : -0.005), 2));
                // VL_PAGO of the new row starts at 0.
                ps.setDouble(j++, 0d);
                double newC = qry2.getDouble("VL_CORRECAO") - (qry2.getObject("VL_CORRECAO_PAGO") == null ? 0d : qry2.getDouble("VL_CORRECAO_PAGO"));
                ps.setDouble(j++, Util.truncarValor(newC + (newC > 0 ? 0.005 : -0.005), 2));
                double newM = qry2.getDouble("VL_MULTA") - (qry2.getObject("VL_MULTA_PAGO") == null ? 0d : qry2.getDouble("VL_MULTA_PAGO"));
                ps.setDouble(j++, Util.truncarValor(newM + (newM > 0 ? 0.005 : -0.005), 2));
                double newJ = qry2.getDouble("VL_JUROS") - (qry2.getObject("VL_JUROS_PAGO") == null ? 0d : qry2.getDouble("VL_JUROS_PAGO"));
                ps.setDouble(j++, Util.truncarValor(newJ + (newJ > 0 ? 0.005 : -0.005), 2));
                double newC1 = 0;
                if (Global.calculo_valor_adicional){
                    newC1 = qry2.getDouble("COBRANCA_1") - (qry2.getObject("COBRANCA_1_PAGO") == null ? 0d : qry2.getDouble("COBRANCA_1_PAGO"));
                    ps.setDouble(j++, Util.truncarValor(newC1 + (newC1 > 0 ? 0.005 : -0.005), 2));
                }
                // VL_TOTAL is the sum of the unrounded remainders, offset by +0.005 whatever their
                // sign.
                ps.setDouble(j++, Util.truncarValor(newP+newC+newJ+newM+newC1+0.005, 2));
                newTotalDivida = Util.truncarValor(newTotalDivida+newP+newC+newJ+newM+newC1+0.005, 2);
                // All four paid columns start at 0 on the copy.
                ps.setDouble(j++, 0d);
                ps.setDouble(j++, 0d);
                ps.setDouble(j++, 0d);
                ps.setDouble(j++, 0d);
                ps.setDate(j++, qry2.getDate("DT_CANCELAMENTO"));
                ps.setString(j++, qry2.getString("OBS_CANCELAMENTO"));
                ps.setObject(j++, qry2.getObject("ID_MOTIVO"));
                ps.setObject(j++, qry2.getObject("COD_DIVIDA"));
                ps.setObject(j++, qry2.getObject("COD_PARCELA"));
                // STATUS is copied from the source as it stands before the marking that follows
                // the loop.
                ps.setObject(j++, qry2.getObject("STATUS"));
                ps.setDouble(j++, qry2.getDouble("VL_CANCELAMENTO"));
                if (qry2.getString("REQUERIMENTO_CANCELAMENTO") != null) {
                    ps.setString(j++, qry2.getString("REQUERIMENTO_CANCELAMENTO"));
                } else {
                    ps.setNull(j++, java.sql.Types.VARCHAR);
                }
                ps.setObject(j++, qry2.getObject("ID_DEBITO"));
                // ID_DIVIDA_ITEM_PARENTE links the copy to the item it came from.
                ps.setObject(j++, qry2.getObject("ID_DIVIDA_ITEM"));
                int newIdDividaItem = 1;
                // Takes the next value of the PostgreSQL sequence for the new id; if no row comes
                // back, the id stays 1.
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
            
            //MARCAR PARCELAS ANTIGAS COMO PARCELADAS
            sql = "UPDATE DIVIDA_ITEM SET STATUS = 1 WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParc + ")";
            PreparedStatement ps = con.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
            
            List<DividaItem> lstDI = new ArrayList<DividaItem>();

            // Unlike the main calculation, this select leaves out only the items just marked as
            // parceled.
            sql = "select DI.ID_DIVIDA_ITEM, DI.VL_PRINCIPAL, DI.VL_PRINCIPAL_PAGO, DI.VL_CORRECAO, DI.VL_CORRECAO_PAGO,\n" +
                    " DI.VL_MULTA, DI.VL_MULTA_PAGO, DI.VL_JUROS, DI.VL_JUROS_PAGO, DI.VL_TOTAL, DI.VL_PAGO, D.STATUS, \n" +
                    " DI.DT_VENCIMENTO, DT.VL_JUROS, DT.VL_MULTA, DI.COBRANCA_1, DI.COBRANCA_1_PAGO, DI.VL_CANCELAMENTO, D.ID_EXERCICIO \n" +
                    " FROM DIVIDA_ITEM DI\n" +
                    " INNER JOIN DIVIDA D ON DI.ID_DIVIDA = D.ID_DIVIDA \n" +
                    " INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO\n" +
                    " WHERE DI.ID_DIVIDA=" + idDivida + " AND DI.STATUS <> 1";
            ResultSet qry = con.createStatement().executeQuery(sql);

            qry = con.createStatement().executeQuery(sql);

            while (qry.next()) {
                // As in calcularDivida, items are computed only while the debt has STATUS 0. The
                // base date comes from the latest DT_PARCELAMENTO, bounded below by the due date.
                if (qry.getInt(12) == 0){
                    Date dtBase = new Date(dtBaseAux.getTime());
                    sql = "SELECT MAX(DT_PARCELAMENTO) FROM DIVIDA_ITEM_PAGO WHERE ID_DIVIDA_ITEM =" + qry.getInt(1);
                    ps = con.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next() && rs.getObject(1) != null) {
                        dtBase = rs.getDate(1);
                    }
                    if (dtBase.before(qry.getDate(13))) {
                        dtBase = new Date(qry.getDate(13).getTime());
                    }
                    rs.getStatement().close();
                    rs.close();

                    // Same index-type choice as in calcularDivida; an item with no matching window
                    // is skipped silently.
                    sql = "SELECT DTI.ID_TIPO_INDICE, DTI.TIPO FROM DIVIDA_TIPO_INDICE DTI INNER JOIN DIVIDA_PARAMETRO_CORRECAO DPC \n"
                            + " ON DPC.ID_TIPO_INDICE=DTI.ID_TIPO_INDICE\n"
                            + " WHERE (DPC.INICIO<=? AND (DPC.TERMINO IS NULL OR DPC.TERMINO>=?)) ORDER BY 1 DESC";
                    ps = con.prepareStatement(sql);
                    ps.setDate(1, new java.sql.Date(dtBase.getTime()));
                    ps.setDate(2, new java.sql.Date(dtBase.getTime()));
                    rs = ps.executeQuery();
                    if (rs.next()) {//existem registros
                        DividaItem di = new DividaItem();
                        di.idDividaItem = qry.getInt(1);
                        di.dtBase = dtBase;
                        di.dtVencimento = qry.getDate(13);
                        di.vlPrincipal = Util.truncarValor(qry.getDouble(2) + 0.005, 2);
                        di.vlPrincipalPago = Util.truncarValor(qry.getDouble(3) + 0.005, 2);
                        di.vlCorrecao = Util.truncarValor(qry.getDouble(4) + 0.005, 2);
                        di.vlCorrecaoPago = Util.truncarValor(qry.getDouble(5) + 0.005, 2);
                        di.vlCorrecaoNovo = 0d;
                        if (rs.getInt(2) == 0) {
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA, DI.ID_INDICE desc ";
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setDate(2, new java.sql.Date(di.dtVencimento.getTime()));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndiceVencimento = 0d;
                            // A missing due-date index aborts the whole call with an error dialog
                            // and returns false.
                            if (rs2.next()) {//existem registros
                                vlIndiceVencimento = rs2.getDouble(1);
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados referentes à data de vencimento da parcela."
                                        + "\nData de vencimento: " + sdf.format(qry.getDate(13)));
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
                            double vlIndiceAgora = 0d;
                            if (rs2.next()) {//existem registros
                                vlIndiceAgora = rs2.getDouble(1);
                            } else {
                                // This message is always shown, since this method has no display
                                // flag.
                                Util.mensagemInformacao("Impossível corrigir divida. Não existe valor de índice cadastrado referente à data base.");
                                return false;
                            }

                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                            // Same correction rule as in calcularDivida: open principal times the
                            // base-date index read as a percentage.
                            di.vlCorrecaoNovo = Util.truncarValor((di.vlPrincipal - di.vlPrincipalPago) * (vlIndiceAgora / 100) + 0.005, 2);

                        } else {
                            // Yearly compounding from the exercise year in column 19, as in
                            // calcularDivida.
                            sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND Extract('Year' From DI.DATA) >= ?  ORDER BY DI.DATA";
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ps2.setInt(1, rs.getInt(1));
                            ps2.setInt(2, qry.getInt(19));
                            ResultSet rs2 = ps2.executeQuery();
                            double vlIndice = 0d;
                            while (rs2.next()) {
                                if (rs2.isFirst()) {
                                    vlIndice += (((di.vlPrincipal - di.vlPrincipalPago) * rs2.getDouble(1)) / 100) + (di.vlPrincipal - di.vlPrincipalPago);
                                } else {
                                    vlIndice += (vlIndice * rs2.getDouble(1) / 100);
                                }
                            }
                            di.vlCorrecaoNovo = Util.truncarValor(di.vlCorrecaoNovo + (vlIndice - (di.vlPrincipal - di.vlPrincipalPago)) + 0.005, 2);
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }

                        di.vlMulta = Util.truncarValor(qry.getDouble(6) + 0.005, 2);
                        di.vlMultaPago = Util.truncarValor(qry.getDouble(7) + 0.005, 2);
                        di.vlMultaNovo = 0d;
                        di.vlJuros = Util.truncarValor(qry.getDouble(8) + 0.005, 2);
                        di.vlJurosPago = Util.truncarValor(qry.getDouble(9) + 0.005, 2);
                        di.vlJurosNovo = 0d;
                        di.cobranca1 = Util.truncarValor(qry.getDouble(16) + 0.005, 2);
                        di.cobranca1Pago = Util.truncarValor(qry.getDouble(17) + 0.005, 2);
                        di.cobranca1Novo = 0d;
                        di.vlCancelamento = Util.truncarValor(qry.getDouble(18) + 0.005, 2);
                        di.vlTotal = Util.truncarValor(qry.getDouble(10) + 0.005, 2);
                        di.vlTotalPago = Util.truncarValor(qry.getDouble(11) + 0.005, 2);
                        di.vlTotalNovo = 0d;

                        GregorianCalendar gc1 = new GregorianCalendar(di.dtVencimento.getYear() + 1900,
                                di.dtVencimento.getMonth(),
                                di.dtVencimento.getDate());
                        GregorianCalendar gc2 = new GregorianCalendar(di.dtBase.getYear() + 1900,
                                di.dtBase.getMonth(),
                                di.dtBase.getDate());

                        Integer diffYears = gc2.get(GregorianCalendar.YEAR) - gc1.get(GregorianCalendar.YEAR);
                        Integer diffMonthsAux = gc2.get(GregorianCalendar.MONTH) - gc1.get(GregorianCalendar.MONTH);
                        if (diffYears * 12 + diffMonthsAux > 0 && (gc2.get(GregorianCalendar.DAY_OF_MONTH) < gc1.get(GregorianCalendar.DAY_OF_MONTH))) {
                            diffMonthsAux--;
                        }
                        Double diffMonths = new Double(diffYears * 12 + diffMonthsAux);
                        // The month count and the juros and multa formulas match calcularDivida,
                        // including the Global.correcao_com_multa_juros choice of base.
                        double vlJurosNovo = (qry.getDouble(14) / 100) * diffMonths;
                        if (Global.correcao_com_multa_juros) {
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + ((di.vlPrincipal - di.vlPrincipalPago + di.vlCorrecaoNovo) * vlJurosNovo) + 0.005, 2);
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + ((di.vlPrincipal - di.vlPrincipalPago + di.vlCorrecaoNovo) * (qry.getDouble(15) / 100)) + 0.005, 2);
                        } else {
                            di.vlJurosNovo = Util.truncarValor(di.vlJurosNovo + ((di.vlPrincipal - di.vlPrincipalPago) * vlJurosNovo) + 0.005, 2);
                            di.vlMultaNovo = Util.truncarValor(di.vlMultaNovo + ((di.vlPrincipal - di.vlPrincipalPago) * (qry.getDouble(15) / 100)) + 0.005, 2);
                        }

                        // Extra charge as in calcularDivida. With no honorarios step here,
                        // cobranca1Novo is either this value or 0.
                        if (Global.calculo_valor_adicional) {
                            sql = "SELECT porcentagem_valor_adicional FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                            PreparedStatement ps2 = con.prepareStatement(sql);
                            ResultSet rs2 = ps2.executeQuery();
                            double porcentagemAdicional = 0d;
                            if (rs2.next()) {
                                porcentagemAdicional = rs2.getDouble(1) / 100;
                                di.cobranca1Novo = Util.truncarValor(((di.vlPrincipal - di.vlPrincipalPago + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo) * porcentagemAdicional) + 0.005, 2);
                            } else {
                                Util.mensagemErro("Impossível corrigir divida. Não existem valores de índices cadastrados para o cálculo de valor adicional.");
                                return false;
                            }
                            rs2.getStatement().close();
                            rs2.close();
                            ps2.close();
                        }

                        // The item total is again built on the stored vlPrincipal plus the new
                        // components.
                        di.vlTotalNovo = Util.truncarValor(di.vlPrincipal + di.vlCorrecaoNovo + di.vlMultaNovo + di.vlJurosNovo + di.cobranca1Novo + 0.005, 2);
                        lstDI.add(di);
                    }
                }
            }

            double vlDividaNovo = 0d;
            Date dtBaseAux2 = dtBaseAux;
            for (DividaItem di : lstDI) {
                // Unlike calcularDivida, this update leaves the _TEMP columns unchanged.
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
                // DT_CORRECAO takes the base date of the last computed item; without an ORDER BY,
                // that is whichever row the database returned last.
                dtBaseAux2 = di.dtBase;
            }
            if (vlDividaNovo > 0) {
                // The debt total is recomputed in the database from items with status 0 or 3, so
                // parceled originals (status 1) are excluded. The debt id is bound with setDouble
                // into the subquery.
                sql = "UPDATE DIVIDA SET VL_TOTAL=(SELECT SUM(VL_TOTAL) FROM DIVIDA_ITEM WHERE ID_DIVIDA = ? AND STATUS IN (0,3)), DT_CORRECAO=? WHERE ID_DIVIDA=?";
                PreparedStatement ps2 = con.prepareStatement(sql);
                ps2.setDouble(1, idDivida);
                ps2.setDate(2, new java.sql.Date(dtBaseAux2.getTime()));
                ps2.setInt(3, idDivida);
                ps2.executeUpdate();
            }
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(SJBelaVista.class.getName()).log(Level.SEVERE, null, ex);
            Util.mensagemAlerta(ex.getMessage());
        }
        return false;
    }  
    
    /**
     * Reads the unpaid parcelamento items picked by the where fragment and computes correction,
     * multa and juros for each against today. Each row overwrites the four figures, so the
     * returned array (correction, multa, juros, total) reflects the last row read. A skipped row
     * sets correction, multa and juros to 0 and the total to its base amount. On the normal path
     * con is closed before returning, so the caller must not use it afterwards.
     */
    public double[] calcularParcelamento(Connection con, String where) {
        double valor_corrigido1 = 0;
        double valor_multa = 0;
        double valor_correcao = 0;
        double valor_juros = 0;
        double valor_total = 0;
        double vl_juros_dia;
        int meses;
        double[] valor_corrigido = new double[4];

        try {
            // where is appended after DT_PAGAMENTO IS NULL and a space, so it must be empty or
            // start with a condition joiner such as AND. The base amount per row is VL_TOTAL plus
            // VL_JUROS_BAIXA minus VL_PAGO.
            String sql_principal = "select distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, DI.VL_PRINCIPAL , DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,"
                    + "DI.VL_TOTAL + DI.VL_JUROS_BAIXA - DI.VL_PAGO AS VL_TOTAL ,DI.VL_PAGO,  CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO,"
                    + "  DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA \n"
                    + "from DIVIDA_PARCELAMENTO_ITEM DI "
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DDP.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE DT_PAGAMENTO IS NULL "+where;            
            
            ResultSet qry = con.createStatement().executeQuery(sql_principal);
            qry.setFetchSize(1);
            while (qry.next()) {
                double valor_principal = qry.getDouble("VL_TOTAL");
                // Indices dated in the due year. Only the first row returned is used, in whatever
                // order the database yields it.
                String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                        + "from DIVIDA_INDICE \n"
                        + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");
                ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                try {
                    // A row with no index for its year, or with a due date on or after the date
                    // from Util.hoje(), stays uncorrected: correction, multa and juros are 0 and
                    // the total is the base amount.
                    if (!qry1.next() || qry.getDate("DT_VENCIMENTO").getTime() >= Util.extrairDate(Util.hoje()).getTime()) {
                        valor_correcao = 0;
                        valor_multa  = 0;
                        valor_juros = 0;
                        valor_total = (valor_principal + valor_correcao + valor_multa + valor_juros);
                        continue;
                    }
                    double valor_indice = qry1.getDouble("VL_INDICE");
                    int tipo_valor = qry1.getInt("TIPO_VALOR");
                    // TIPO_VALOR 0 divides the base by the year's index. TIPO_VALOR 1 raises the
                    // base by the index as a percent, so 1000.00 at 5 gives 1050.00.
                    if (tipo_valor == 0) {
                        valor_corrigido1 = (valor_principal / valor_indice);
                    } else if (tipo_valor == 1) {
                        valor_corrigido1 = ((valor_indice / 100) * valor_principal + valor_principal);
                    }
                    qry1.getStatement().close();
                    // The most recent index by DATA then multiplies the intermediate value, and
                    // the correction is the result minus the base. With TIPO_VALOR 0, base
                    // 1000.00, year index 2 and latest index 2.5: 1000 / 2 = 500, times 2.5 =
                    // 1250, so the correction is 250.
                    sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "order by 3 desc";
                    qry1 = con.createStatement().executeQuery(sql_indice);
                    qry1.next();
                    valor_indice = Funcao.tiraDizima((qry1.getDouble("VL_INDICE")) * valor_corrigido1 + "");
                    valor_correcao = valor_indice - valor_principal;
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }

                // dia is the day count from the due date to today, as returned by
                // Funcao.diferencaDatas.
                Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());

                try {
                    // Under 30 days the multa rate is prorated by dia / 30; from 30 days on the
                    // full rate applies. A rate of 2 at 15 days gives 1 percent, so a base plus
                    // correction of 1250.00 yields 12.50.
                    if (dia < 30) {
                        double vl_multa = (qry.getDouble("TAXA_MULTA") / 30 * dia);
                        valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                    } else {
                        double vl_multa = (qry.getDouble("TAXA_MULTA"));
                        valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                    }
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }

                try {
                    double taxaJuros = qry.getDouble("TAXA_JUROS");
                    // The monthly rate becomes a daily rate cut to 6 places and is applied per
                    // day. A rate of 1 gives 0.033333, so 60 days on 1250.00 give 0.033333 × 60 ×
                    // 1250 / 100 = 24.99975 before Funcao.tiraDizima.
                    vl_juros_dia = Util.truncarValor(qry.getDouble("TAXA_JUROS") / 30, 6);
                    meses = (int) (Funcao.arredondar((dia / 30.0), 0, 0));
                    valor_juros = Funcao.tiraDizima((vl_juros_dia * dia * (valor_principal + valor_correcao)) / 100 + "");
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }
                valor_total = (valor_principal + valor_correcao + valor_multa + valor_juros);
                // Closes the statement of the latest-index query before moving to the next row.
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
        valor_corrigido[3] = valor_total;

        return valor_corrigido;
    } 
    
    /**
     * Same computation as the instance overload, measured to the vencimento date instead of today;
     * being static, it needs no instance. The multa rate is applied in full whatever the day
     * count. It also closes con on the normal path and returns the last row's figures.
     */
    public static double[] calcularParcelamento(Connection con, String where, java.sql.Date vencimento) {
        double valor_corrigido1 = 0;
        double valor_multa = 0;
        double valor_correcao = 0;
        double valor_juros = 0;
        double valor_total = 0;
        double vl_juros_dia;
        int meses;
        double[] valor_corrigido = new double[4];
        try {
            String sql_principal = "select distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, DI.VL_PRINCIPAL , DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,"
                    + "DI.VL_TOTAL + DI.VL_JUROS_BAIXA - DI.VL_PAGO AS VL_TOTAL ,DI.VL_PAGO,  CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO,"
                    + "  DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA \n"
                    + "from DIVIDA_PARCELAMENTO_ITEM DI "
                    + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DDP.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE DT_PAGAMENTO IS NULL "+where;

            ResultSet qry = con.createStatement().executeQuery(sql_principal);
            qry.setFetchSize(1);
            while (qry.next()) {
                double valor_principal = qry.getDouble("VL_TOTAL");
                String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                        + "from DIVIDA_INDICE \n"
                        + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");
                ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                try {
                    // A due date on or after vencimento, or no index for the due year, leaves the
                    // row uncorrected.
                    if (!qry1.next() || qry.getDate("DT_VENCIMENTO").getTime() >= Util.extrairDate(vencimento).getTime()) {
                        valor_correcao = 0;
                        valor_multa = 0;
                        valor_juros = 0;
                        valor_total = (valor_principal + valor_correcao + valor_multa + valor_juros);
                        continue;
                    }
                    double valor_indice = qry1.getDouble("VL_INDICE");
                    int tipo_valor = qry1.getInt("TIPO_VALOR");
                    if (tipo_valor == 0) {
                        valor_corrigido1 = (valor_principal / valor_indice);
                    } else if (tipo_valor == 1) {
                        valor_corrigido1 = ((valor_indice / 100) * valor_principal + valor_principal);
                    }
                    qry1.getStatement().close();
                    sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "order by 3 desc";
                    qry1 = con.createStatement().executeQuery(sql_indice);
                    qry1.next();
                    valor_indice = Funcao.tiraDizima((qry1.getDouble("VL_INDICE")) * valor_corrigido1 + "");
                    valor_correcao = valor_indice - valor_principal;
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }
                // dia runs from the due date to vencimento. Here it drives only the juros, because
                // both multa branches use the full rate.
                Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.parseSqlToBrDate(vencimento));
                try {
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
                    double taxaJuros = qry.getDouble("TAXA_JUROS");
                    // Daily juros as in the instance overload: the rate divided by 30 and cut to 6
                    // places, times dia, times base plus correction, divided by 100.
                    vl_juros_dia = Util.truncarValor(qry.getDouble("TAXA_JUROS") / 30, 6);
                    meses = (int) (Funcao.arredondar((dia / 30.0), 0, 0));
                    valor_juros = Funcao.tiraDizima((vl_juros_dia * dia * (valor_principal + valor_correcao)) / 100 + "");
                } catch (Exception e) {
                    Util.erro("Falha ao realizar cálculo.", e);
                }
                valor_total = (valor_principal + valor_correcao + valor_multa + valor_juros);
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
        valor_corrigido[3] = valor_total;

        return valor_corrigido;
    }
    
    /**
     * Returns true when the debt has at least one item, a DIVIDA_TIPO row and at least one
     * DIVIDA_DIVIDA_PETICAO link to an existing DIVIDA_PETICAO. If any of these inner joins finds
     * no row, it returns false. An SQLException is reported through Util.erro and also yields
     * false.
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

            if (!qry.next()) {
                return false;
            }
            return true;
        } catch (SQLException ex) {
            Util.erro("Falha ao realizar cálculo.", ex);
            return false;
        }
    }
    
    
    /**
     * Input to gerarParcelas. parcela is the number of instalments and data_vencto is the first
     * due date as text for Util.parseBrStrToDate. tipo_parcela and forma_parcela decide whether
     * valor_guia is replaced by a computed charge. perc_honorario drives the honorario;
     * valor_honorario is read but then replaced.
     */
    public static class LanctoDivida{
        public String devedor;
        public String inscricao;
        public String endereco;
        public String tributo;
        public int parcela;
        public String data_vencto;
        public int tipo_parcela;
        public int forma_parcela;
        public double valor_principal;
        public double valor_correcao;
        public double valor_multa;
        public double valor_juros;
        public double valor_guia;
        public double valor_entrada;
        public double valor_judiciario;
        public double valor_honorario;
        public double valor_acrescimo;
        public double perc_honorario;
        public double total_sub;
    }
    /**
     * One instalment produced by gerarParcelas, exposed through getters and setters.
     */
    public static class LanctoCorrecao{
        private String devedor;
        private String endereco;
        private String tributo;
        private String inscricao;
        private int parcela;
        private String data_vencto;
        private double valor_principal;
        private double valor_correcao;
        private double valor_multa;
        private double valor_juros;
        private double valor_guia;
        private double valor_entrada;
        private double valor_judiciario;
        private double valor_honorario;
        private double valor_acrescimo;
        private double perc_honorario;
        private double total_sub;
        private double total;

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
     * Splits a LanctoDivida into divida.parcela instalments and returns them in a raw List. Each
     * entry is a LanctoCorrecao with its own due date and its share of every component. When there
     * is a down payment, each component is first reduced by the down payment's fraction of
     * vl_TotalGeral before the split.
     */
    public static List gerarParcelas(LanctoDivida divida) {
        
        double vl_TotalGeral = 0;
        double vl_TotalGeralItem = 0;
        double vl_Total = 0;
        double vl_SubTotal = 0;
        double vl_TotalItem = 0;
        double vl_Principal = 0;
        double vl_PrincipalItem = 0;
        double vl_Correcao = 0;
        double vl_CorrecaoItem = 0;
        double vl_Multa = 0;
        double vl_MultaItem = 0;
        double vl_Juros = 0;
        double vl_JurosItem = 0;
        double vl_Judiciaria = 0;
        double vl_JudiciariaItem = 0;
        double vl_Honorario = 0;
        double vl_HonorarioItem = 0;
        double vl_Guia = 0;
        double vl_GuiaItem = 0;
        double vl_Acrescimo = 0;
        double vl_AcrescimoItem = 0;
        double calculaDizima = 0;
        double vl_entrada = 0;
        double porcentagemEntrada = 0;
        double dizima = 0;
        double somaEntrada = 0;
        long dias = 0;

        int qtd_parcelas = 0;
        int parcela = 0;
                
        // Day, month and year of the first due date. The loop advances month and year, while the
        // day is kept and re-clamped every month.
        int dia = Util.getDia(Util.parseBrStrToDate(divida.data_vencto));
        int mes = Util.getMes(Util.parseBrStrToDate(divida.data_vencto));
        int ano = Util.getAno(Util.parseBrStrToDate(divida.data_vencto));
        
        qtd_parcelas = divida.parcela;
        boolean parceladoEntrada = divida.valor_entrada != 0;

            vl_Principal = divida.valor_principal;
            vl_Correcao = divida.valor_correcao;
            vl_Multa = divida.valor_multa;
            vl_Juros = divida.valor_juros;
            vl_SubTotal = divida.total_sub;
            vl_Judiciaria = divida.valor_judiciario;
            vl_Honorario = divida.valor_honorario;

        // For tipo_parcela 0 with forma_parcela 2 or more, the given valor_guia is discarded,
        // because a computed guia replaces it below.
        if (divida.tipo_parcela == 0 && divida.forma_parcela >= 2) {
            divida.valor_guia = 0;
        }

        // vl_TotalGeral starts at 0, so this makes it total_sub whenever total_sub is not 0.
        if (vl_SubTotal != vl_TotalGeral) {
            vl_TotalGeral = vl_SubTotal;
        }

        //Cálculo Guia
        if (divida.tipo_parcela == 0 && divida.forma_parcela >= 2) {
            // The guia is 1 percent of total_sub per instalment, capped at 20 percent: 12
            // instalments on 5000.00 give 600.00, and 25 instalments hit the cap at 1000.00. It is
            // also added to vl_TotalGeral, which the down payment and the rounding gap are
            // measured against.
            double vl_percentual = qtd_parcelas * 0.01;
            if (vl_percentual > 0.2) {
                vl_percentual = 0.2;
            }
            vl_Guia = (vl_percentual * vl_SubTotal);
            vl_TotalGeral = vl_TotalGeral + vl_Guia;
        } else {
            vl_Guia = divida.valor_guia;
        }

        vl_Acrescimo = divida.valor_acrescimo;
        vl_entrada = divida.valor_entrada;

        // The honorario is always recomputed as perc_honorario percent of principal, correction,
        // multa and juros, replacing divida.valor_honorario; 10 on 4000.00 gives 400.00.
        double valor_subtotal = ((vl_Principal + vl_Correcao + vl_Multa + vl_Juros));
        vl_Honorario = Funcao.tiraDizima(divida.perc_honorario * valor_subtotal / 100 + "");
        // vl_TotalDivida is the full sum including honorario, judiciario, guia and acrescimo. Only
        // the path without a down payment divides it.
        double vl_TotalDivida = (valor_subtotal + vl_Honorario + vl_Judiciaria + vl_Guia + vl_Acrescimo);

        if (parceladoEntrada) {// s houver entrada
            // porcentagemEntrada is the down payment as a fraction of vl_TotalGeral, which holds
            // total_sub plus any computed guia; 600.00 of 6000.00 gives 0.10. Each component then
            // keeps 90 percent before the split, so a principal of 3000.00 over 10 instalments
            // gives 270.00 each, and vl_TotalGeral becomes 5400.00.
            porcentagemEntrada = ((vl_entrada * 100) / vl_TotalGeral / 100);
            vl_TotalItem = Funcao.tiraDizima(((vl_TotalGeral - (vl_TotalGeral * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_TotalGeral = Funcao.tiraDizima((vl_TotalGeral - (vl_TotalGeral * porcentagemEntrada)) + "");
            vl_PrincipalItem = Funcao.tiraDizima(((vl_Principal - (vl_Principal * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_CorrecaoItem = Funcao.tiraDizima(((vl_Correcao - (vl_Correcao * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_MultaItem = Funcao.tiraDizima(((vl_Multa - (vl_Multa * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_JurosItem = Funcao.tiraDizima(((vl_Juros - (vl_Juros * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_JudiciariaItem = Funcao.tiraDizima(((vl_Judiciaria - (vl_Judiciaria * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_HonorarioItem = Funcao.tiraDizima(((vl_Honorario - (vl_Honorario * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_GuiaItem = Funcao.tiraDizima(((vl_Guia - (vl_Guia * porcentagemEntrada)) / qtd_parcelas) + "");
            vl_AcrescimoItem = Funcao.tiraDizima(((vl_Acrescimo - (vl_Acrescimo * porcentagemEntrada)) / qtd_parcelas) + "");
        } else {//s não houver entrada
            // Without a down payment, each component is simply divided by the instalment count.
            vl_TotalItem = Funcao.tiraDizima((vl_TotalDivida / qtd_parcelas) + "");
            vl_PrincipalItem = Funcao.tiraDizima((vl_Principal / qtd_parcelas) + "");
            vl_CorrecaoItem = Funcao.tiraDizima((vl_Correcao / qtd_parcelas) + "");
            vl_MultaItem = Funcao.tiraDizima((vl_Multa / qtd_parcelas) + "");
            vl_JurosItem = Funcao.tiraDizima((vl_Juros / qtd_parcelas) + "");
            vl_JudiciariaItem = Funcao.tiraDizima((vl_Judiciaria / qtd_parcelas) + "");
            vl_HonorarioItem = Funcao.tiraDizima((vl_Honorario / qtd_parcelas) + "");
            vl_GuiaItem = Funcao.tiraDizima((vl_Guia / qtd_parcelas) + "");
            vl_AcrescimoItem = Funcao.tiraDizima((vl_Acrescimo / qtd_parcelas) + "");
        }

            //FIM DOS CÁLCULOS ####################################################################
        Date data = null;

        //laço para gerar todas as parcelas
        List lstCorrecao = new ArrayList();
        
        for (int i = 0;
            i < qtd_parcelas;
            i++) {
            //Tratando datas *************************************************
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // Builds the due date and clamps the day to the month's length: day 31 in a 30-day
                // month becomes 30, and in February 28 or 29. The calendar is built with mes - 1
                // because its months count from 0.
                data = f.parse(ano + "-" + mes + "-" + Math.min(dia, new GregorianCalendar(ano, mes - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(data);

            //vencimento em fim de semana: antecipa para sexta ou adia para segunda
            if (Global.postegar == 1) {
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    data.setTime(data.getTime() - 86400000);
                }
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    data.setTime(data.getTime() - 86400000 * 2);
                }
            } else {
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    data.setTime(data.getTime() + 86400000 * 2);
                }
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    data.setTime(data.getTime() + 86400000);
                }
            }
            parcela = i + 1;

            // The instalment total is rebuilt from its components on each pass, replacing the
            // vl_TotalItem computed before the loop. Every instalment therefore carries the same
            // amounts.
            vl_TotalItem = Funcao.tiraDizima((vl_PrincipalItem + vl_CorrecaoItem + vl_JurosItem + vl_MultaItem + vl_HonorarioItem + vl_JudiciariaItem + vl_GuiaItem + vl_AcrescimoItem) + "");

            // calculaDizima is the running sum of instalment totals. At the last instalment,
            // dizima is how much vl_TotalGeral still exceeds that sum; for example, 100.00 against
            // 3 × 33.33 = 99.99 leaves 0.01.
            calculaDizima = Funcao.tiraDizima((calculaDizima + vl_TotalItem) + "");
            dizima = 0;

            if ((i + 1) == qtd_parcelas) {
                dizima = (vl_TotalGeral - calculaDizima);
            }

            if (parceladoEntrada && parcela == 1) {
                // On the first instalment, when there is a down payment, somaEntrada compares the
                // summed component shares with vl_entrada and keeps minus their absolute
                // difference. Shares of 600.02 against 600.00 give -0.02, and 599.98 also gives
                // -0.02.
                somaEntrada = (Funcao.tiraDizima((vl_Principal * porcentagemEntrada) + (vl_Correcao * porcentagemEntrada) + (vl_Multa * porcentagemEntrada) + (vl_Juros * porcentagemEntrada) + (vl_Guia * porcentagemEntrada) + (vl_Honorario * porcentagemEntrada) + (vl_Acrescimo * porcentagemEntrada) + (vl_Judiciaria * porcentagemEntrada) + ""));
                if (somaEntrada > vl_entrada) {
                    somaEntrada = vl_entrada - somaEntrada;
                } else {
                    somaEntrada = somaEntrada - vl_entrada;
                }
            }

            LanctoCorrecao lancto = new LanctoCorrecao();


            lancto.setParcela(parcela);
            lancto.setData_vencto(Util.parseSqlToBrDate(data));
            lancto.setValor_principal(vl_PrincipalItem);
            lancto.setValor_correcao(vl_CorrecaoItem);    
            lancto.setValor_multa(vl_MultaItem);
            lancto.setValor_juros(vl_JurosItem);
            // total_sub of each instalment covers principal, correction, multa and juros only.
            // Guia, honorario, judiciario and acrescimo are set separately and counted in
            // setTotal.
            vl_TotalGeralItem = Funcao.tiraDizima((vl_PrincipalItem + vl_CorrecaoItem + vl_MultaItem + vl_JurosItem) + "");
            lancto.setTotal_sub(vl_TotalGeralItem);
            lancto.setValor_guia(vl_GuiaItem);
            lancto.setValor_honorario(vl_HonorarioItem);
            lancto.setValor_judiciario(vl_JudiciariaItem);
            lancto.setValor_acrescimo(vl_AcrescimoItem);

            lancto.setDevedor(divida.devedor);
            lancto.setEndereco(divida.endereco);
            lancto.setInscricao(divida.inscricao);
            lancto.setTotal(vl_TotalItem);

            lstCorrecao.add(lancto);

            // Advances one month and rolls into January of the next year after December. Because
            // the original day is re-clamped each time, day 31 gives the 31st, then the last day
            // of a short month, then the 31st again.
            if (++mes > 12) {
                mes = 1;
                ano++;
            }
        }//FIM DA CONTAGEM DAS PARCELAS

        return lstCorrecao;
    }
    
    
}
