/*
 * Replacement for the maker's comum.divida.baixa.BaixaDivida (library not available): posts a
 * payment against an instalment (parcela) of a parcelamento and, when nothing of the parcelamento
 * stays open, settles the parcelamento and its dívidas (status 3 = pago).
 */
package comum.divida.baixa;

import componente.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class BaixaDivida {

    /**
     * Pays the parcela. itemExistente is false for an item just split off a partial payment: the
     * open rest is inserted after this call, so the parcelamento is not checked for settlement.
     * baixaProporcional (flag isBaixaDividaParcelaAntiga = 0) spreads each dívida over every
     * parcela, so dívidas are settled only with the whole parcelamento; otherwise a dívida is
     * settled as soon as every parcela holding a share of it is paid. Commits the transaction.
     */
    public static void baixarDividaParcelamentoItem(Connection con, int idParcelamentoItem, int idParcelamento,
            Date dtPagamento, Date dtCredito, double vlPago, Integer idMotivoBaixa, boolean itemExistente,
            boolean baixaProporcional, int tpArrecadacao, double vlJuros, double vlMulta, double vlDesconto,
            Date dtMovimento, Integer febraban, String lote) {
        baixarDividaParcelamentoItem(con, idParcelamentoItem, idParcelamento, dtPagamento, dtCredito, vlPago, idMotivoBaixa,
                itemExistente, vlJuros, vlMulta, null, lote, baixaProporcional, tpArrecadacao, vlDesconto, 0, 0, 0,
                dtMovimento, febraban == null ? 0 : febraban, null);
    }

    /** The form with the bank and the charges of a bank return (ParcelamentoCad's baixa). */
    public static void baixarDividaParcelamentoItem(Connection con, Integer idParcelamentoItem, Integer idParcelamento,
            Date dtPagamento, Date dtCredito, Double vlPago, Integer idMotivoBaixa, boolean itemExistente,
            Double vlJuros, Double vlMulta, Integer idBanco, String lote, boolean baixaProporcional,
            Integer tpArrecadacao, double vlDesconto, double vlAcrescimo, int agencia, int nossoNumero,
            Date dtMovimento, int febraban, java.sql.Date dtParcelamento) {
        try {
            try (PreparedStatement ps = con.prepareStatement("UPDATE DIVIDA_PARCELAMENTO_ITEM SET STATUS = 3, IS_BAIXADO = 1,"
                    + " DT_PAGAMENTO = ?, DT_BANCO = ?, DT_MOVIMENTO = ?, DT_BAIXA = CURRENT_DATE, VL_PAGO = ?,"
                    + " ID_MOTIVO_BAIXA = ?, VL_JUROS_BAIXA = ?, VL_MULTA_BAIXA = ?, VL_DESCONTO_BAIXA = ?,"
                    + " ID_BANCO = COALESCE(?, ID_BANCO), LOTE = COALESCE(?, LOTE), TP_ARRECADACAO = ?"
                    + " WHERE ID_PARCELAMENTO_ITEM = ? AND ID_PARCELAMENTO = ?")) {
                ps.setDate(1, sqlDate(dtPagamento));
                ps.setDate(2, sqlDate(dtCredito));
                ps.setDate(3, sqlDate(dtMovimento));
                ps.setDouble(4, vlPago);
                ps.setObject(5, idMotivoBaixa);
                ps.setDouble(6, vlJuros == null ? 0 : vlJuros);
                ps.setDouble(7, vlMulta == null ? 0 : vlMulta);
                ps.setDouble(8, vlDesconto);
                ps.setObject(9, idBanco);
                ps.setObject(10, lote == null || lote.trim().isEmpty() ? null : Integer.valueOf(lote.trim()));
                ps.setObject(11, tpArrecadacao);
                ps.setInt(12, idParcelamentoItem);
                ps.setInt(13, idParcelamento);
                ps.executeUpdate();
            }
            if (itemExistente) {
                if (!baixaProporcional) {
                    quitarDividasPagas(con, idParcelamento);
                }
                quitarParcelamento(con, idParcelamento);
            }
            con.commit();
        } catch (SQLException e) {
            try {
                con.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            throw new RuntimeException("Falha na baixa da parcela " + idParcelamentoItem, e);
        }
    }

    /** Dívidas of the parcelamento none of whose shares lies in an unpaid parcela. */
    private static void quitarDividasPagas(Connection con, int idParcelamento) throws SQLException {
        String dividas = "SELECT DDP.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP WHERE DDP.ID_PARCELAMENTO = ? AND DDP.DT_TERMINO IS NULL"
                + " AND NOT EXISTS (SELECT 1 FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI JOIN DIVIDA_PARCELAMENTO_ITEM DPI"
                + " ON DPI.ID_PARCELAMENTO_ITEM = DDPI.ID_PARCELAMENTO_ITEM WHERE DDPI.ID_DIVIDA = DDP.ID_DIVIDA"
                + " AND DPI.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DPI.STATUS = 0 AND DPI.DT_CANCELAMENTO IS NULL)";
        quitarDividas(con, dividas, idParcelamento);
    }

    /** With no open parcela left, the parcelamento and all its dívidas are paid. */
    private static void quitarParcelamento(Connection con, int idParcelamento) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("UPDATE DIVIDA_PARCELAMENTO SET STATUS = 3 WHERE ID_PARCELAMENTO = ?"
                + " AND NOT EXISTS (SELECT 1 FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = ? AND STATUS = 0"
                + " AND DT_CANCELAMENTO IS NULL)")) {
            ps.setInt(1, idParcelamento);
            ps.setInt(2, idParcelamento);
            if (ps.executeUpdate() == 0) {
                return;
            }
        }
        quitarDividas(con, "SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ? AND DT_TERMINO IS NULL", idParcelamento);
    }

    private static void quitarDividas(Connection con, String dividas, int idParcelamento) throws SQLException {
        String onde = " WHERE ID_DIVIDA IN (" + dividas + ") AND COALESCE(STATUS, 0) = 0";
        for (String sql : new String[]{"UPDATE DIVIDA_ITEM SET STATUS = 3" + onde, "UPDATE DIVIDA SET STATUS = 3, DT_QUITACAO = CURRENT_DATE" + onde}) {
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                ps.setInt(1, idParcelamento);
                ps.executeUpdate();
            }
        }
    }

    /**
     * Settles what abatimentos (partial payments) have paid off: dívida items whose paid value
     * reaches their total, then dívidas with no open item left.
     */
    public static void ajustarDividaAbatimento(Connection con) {
        try (PreparedStatement itens = con.prepareStatement("UPDATE DIVIDA_ITEM SET STATUS = 3 WHERE COALESCE(STATUS, 0) = 0"
                + " AND COALESCE(VL_PAGO, 0) > 0 AND VL_PAGO >= COALESCE(VL_TOTAL, 0)");
                PreparedStatement dividas = con.prepareStatement("UPDATE DIVIDA D SET STATUS = 3, DT_QUITACAO = CURRENT_DATE"
                        + " WHERE COALESCE(D.STATUS, 0) = 0 AND EXISTS (SELECT 1 FROM DIVIDA_ITEM DI WHERE DI.ID_DIVIDA = D.ID_DIVIDA)"
                        + " AND NOT EXISTS (SELECT 1 FROM DIVIDA_ITEM DI WHERE DI.ID_DIVIDA = D.ID_DIVIDA AND COALESCE(DI.STATUS, 0) = 0)")) {
            int n = itens.executeUpdate();
            int m = dividas.executeUpdate();
            con.commit();
            Util.mensagemInformacao("Abatimentos ajustados: " + n + " parcela(s) de dívida e " + m + " dívida(s) quitadas.");
        } catch (SQLException e) {
            Util.erro("Falha ao ajustar os abatimentos.", e);
        }
    }

    private static java.sql.Date sqlDate(Date d) {
        return d == null ? null : new java.sql.Date(d.getTime());
    }
}
