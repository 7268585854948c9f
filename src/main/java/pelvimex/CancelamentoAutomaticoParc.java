/*
 * Cancels each installment agreement in a list and undoes its effects on the linked debts, working
 * through the connection held by Acesso. For each agreement id, cancelar marks open installments
 * and the agreement as status 2 and copies each linked debt item's amounts into
 * DIVIDA_PARCELAMENTO_CANCELADO. When the city settings match, it also spreads the share already
 * paid back over the debt items. It then clears the PARCELADO flags, records paid principal in
 * DIVIDA_ITEM_PAGO, closes the debt links and recalculates each debt through CalculoCidade.
 * Finally it commits before moving to the next id. idCancelamento and idMotivo supply the new
 * cancellation ids and the reason id used along the way.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import pelvimex.calculo.CalculoCidade;
import pelvimex.calculo.CarregarCalculoCidade;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CancelamentoAutomaticoParc {

    /**
     * Source of the single connection used for every statement, commit and rollback in this class.
     */
    private Acesso acesso;
    /**
     * Agreement ids to cancel, processed in list order; the constructor keeps the caller's list
     * reference rather than a copy.
     */
    private List<Integer> id_parcelamento = new ArrayList<>();
    /**
     * Free-text reason written into MOTIVO_CANC of each cancelled agreement.
     */
    private String motivo = null;

    public CancelamentoAutomaticoParc(Acesso acesso, String motivo, List<Integer> id_parcelamento) {

        this.acesso = acesso;
        this.motivo = motivo;
        this.id_parcelamento = id_parcelamento;

    }

    /**
     * Any exception thrown outside the inner try blocks is reported, rolls back the current
     * agreement and ends the loop; agreements already
     * committed stay cancelled and the rest are skipped.
     */
    public void cancelar() {

        try {

            for (Integer parc : id_parcelamento) {

                boolean divida_duplic = false;
 
                // A calculator is loaded for each agreement and used at the end of the loop body
                // to recalculate every debt linked to it.
                CalculoCidade calculo = new CarregarCalculoCidade().carregarCalculo();

                // Gives one count per debt of this agreement, where the agreement's status is not
                // 2, of how many still-open links (DT_TERMINO NULL) that debt has to any
                // agreement.
                String sql_div = " SELECT DISTINCT COUNT(ID_DIVIDA) AS QTD FROM DIVIDA_DIVIDA_PARCELAMENTO"
                        + " WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO DDP "
                        + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO "
                        + " WHERE DP.STATUS <> 2 AND DDP.ID_PARCELAMENTO = " + parc + ")"
                        + " AND DT_TERMINO IS NULL"
                        + " GROUP BY ID_DIVIDA";

                try {
                    try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql_div);
                            ResultSet rs_div = ps.executeQuery()) {
                        rs_div.next();
                        if (rs_div.next()) {
                            if (rs_div.getInt("QTD") > 1) {
                                divida_duplic = true;
                            }
                        }
                        rs_div.getStatement().close();
                    }
                } catch (SQLException e) {
                    // A failure in this check is only shown to the user, and the cancellation of
                    // this agreement goes on.
                    Util.mensagemErro(e.toString());
                }

                // Only installments still at status 0 move to status 2; installments already at
                // another status keep it.
                String sql = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET"
                        + " STATUS = ?"
                        + " WHERE ID_PARCELAMENTO = " + parc
                        + " AND STATUS=0";

                try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql);) {

                    ps.setInt(1, 2);

                    ps.executeUpdate();

                }

                // The agreement gets today's date, the given reason, status 2 and the id from
                // idMotivo, which is 0 when no matching reason row exists.
                sql = " UPDATE DIVIDA_PARCELAMENTO SET "
                        + " DT_CANCELAMENTO=?,"
                        + " MOTIVO_CANC=?,"
                        + " STATUS = ?,"
                        + " ID_MOTIVO_CANC = ?"
                        + " WHERE ID_PARCELAMENTO =" + parc;

                try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql);) {
                    ps.setDate(1, new Date(new java.util.Date().getTime()));
                    ps.setString(2, motivo);
                    ps.setInt(3, 2);
                    ps.setInt(4, idMotivo());
                    ps.executeUpdate();
                }

                PreparedStatement ps;

                // Reads the amounts of every debt item linked to this agreement through
                // DIVIDA_DIVIDA_ITEM_PARCELAMENTO. The ID_PARCELAMENTO_ITEM subquery is not
                // correlated with the row and uses LIMIT 1 with no ORDER BY, so every row carries
                // the same single installment id.
                String sql1 = " SELECT D.INSCRICAO, DI.ID_DIVIDA_ITEM, DI.ID_DIVIDA,  D.ID_TIPO, DI.VL_PAGO, DI.VL_PRINCIPAL,  DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL,"
                        + " (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM "
                        + " WHERE ID_PARCELAMENTO = " + parc + " LIMIT 1) AS ID_PARCELAMENTO_ITEM"
                        + " FROM DIVIDA_ITEM DI "
                        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA "
                        + " INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_DIVIDA=D.ID_DIVIDA "
                        + " INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA = DDP.ID_DIVIDA AND DDIP.ID_PARCELAMENTO = DDP.ID_PARCELAMENTO AND DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM "
                        + " WHERE DDP.ID_PARCELAMENTO = " + parc
                        + " ORDER BY DI.ID_DIVIDA ";

                try {
                    ResultSet rs_canc = acesso.getConexao().createStatement().executeQuery(sql1);

                    while (rs_canc.next()) {

                        // Each row gets its id from idCancelamento, MAX+1 read on the same
                        // connection, so the next row sees the row just inserted. The amounts are
                        // concatenated into the SQL text as Java double strings.
                        String sql2 = " INSERT INTO DIVIDA_PARCELAMENTO_CANCELADO (ID_PARCELAMENTO_CANCELADO, ID_DIVIDA, "
                                + " ID_DIVIDA_ITEM, ID_PARCELAMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO, ID_PARCELAMENTO_ITEM) "
                                + "VALUES (" + idCancelamento() + ", " + rs_canc.getLong("ID_DIVIDA") + ", "
                                + rs_canc.getLong("ID_DIVIDA_ITEM") + ", " + parc + ", "
                                + rs_canc.getDouble("VL_PRINCIPAL") + ", "
                                + rs_canc.getDouble("VL_CORRECAO") + ", "
                                + rs_canc.getDouble("VL_MULTA") + ", "
                                + rs_canc.getDouble("VL_JUROS") + ", "
                                + rs_canc.getDouble("VL_TOTAL") + ", "
                                + rs_canc.getDouble("VL_PAGO") + ", "
                                + rs_canc.getInt("ID_PARCELAMENTO_ITEM") + ")";

                        // A failed insert is reported, and the loop goes on with the next item.
                        try {
                            ps = acesso.prepareStatement(sql2);
                            ps.executeUpdate();
                            ps.close();
                        } catch (Exception e) {
                            Util.mensagemErro(e.toString());
                        }

                    }

                } catch (Exception e) {
                    Util.mensagemErro(e.toString());
                }

                // This redistribution runs only when Global.cidade is "FRANCA" or Global.febraban
                // equals 3638.
                if (Global.cidade.equals("FRANCA") || Global.febraban == 3638) {

                    double prop = 0;
                    double vl_pago_parc = 0;
                    double vl_pago_dv = 0;
                    // Row '1' is the sum of paid installments of the agreement and row '2' is the
                    // total of its still-parcelled debt items. The literal column keeps both rows
                    // through UNION even when the sums are equal, and ORDER BY 2 puts the
                    // installment sum first.
                    String sql_pg = " SELECT SUM(VL_TOTAL) AS VALOR, '1' as order"
                            + "\n FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + parc
                            + "\n AND DT_PAGAMENTO IS NOT NULL"
                            + "\n UNION"
                            + "\n SELECT SUM(VL_TOTAL) AS VALOR, '2' as order"
                            + "\n FROM DIVIDA_ITEM WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = " + parc + ")"
                            + " AND PARCELADO = 1"
                            + "\n ORDER BY 2";

                    try {

                        ps = acesso.getConexao().prepareStatement(sql_pg);
                        ResultSet rs_pg = ps.executeQuery();

                        while (rs_pg.next()) {

                            if (rs_pg.isFirst()) {
                                vl_pago_parc = rs_pg.getDouble("VALOR");
                            } else {
                                vl_pago_dv = rs_pg.getDouble("VALOR");
                            }

                        }

                        // Example: 300 paid on items totalling 1200 gives prop 0.25, so each
                        // item's paid parts become 25% of its principal, correction, interest and
                        // fine. With no paid installment the SUM is NULL, getDouble yields 0, prop
                        // is 0 and no update runs.
                        prop = vl_pago_parc / vl_pago_dv;

                        if (prop > 0) {

                            // Two statements in one string: the parcelled items of this agreement
                            // get the proportional paid parts and status 0, and their parcelled
                            // debts get status 0.
                            sql_pg = "UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO = VL_PRINCIPAL * " + prop + ", "
                                    + "\n VL_CORRECAO_PAGO = VL_CORRECAO * " + prop + ", "
                                    + "\n VL_JUROS_PAGO = VL_JUROS * " + prop + ", "
                                    + "\n VL_MULTA_PAGO = VL_MULTA * " + prop + ", "
                                    + "\n STATUS = 0"
                                    + "\n WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = " + parc + ")"
                                    + "\n AND PARCELADO = 1;"
                                    + "\n UPDATE DIVIDA SET STATUS = 0 "
                                    + "\n WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO "
                                    + "\n WHERE ID_PARCELAMENTO =" + parc + ") AND PARCELADO = 1;";

                            ps = acesso.getConexao().prepareStatement(sql_pg);

                            ps.executeUpdate();
                            ps.close();

                            // VL_PAGO is recomputed in a separate statement because it reads the
                            // four paid parts that the previous update has just written.
                            sql_pg = "UPDATE DIVIDA_ITEM SET VL_PAGO = VL_PRINCIPAL_PAGO + VL_CORRECAO_PAGO + VL_JUROS_PAGO + VL_MULTA_PAGO"
                                    + "\n WHERE ID_DIVIDA_ITEM IN (SELECT ID_DIVIDA_ITEM FROM DIVIDA_DIVIDA_ITEM_PARCELAMENTO WHERE ID_PARCELAMENTO = " + parc + ")"
                                    + "\n AND PARCELADO = 1";

                            ps = acesso.getConexao().prepareStatement(sql_pg);

                            ps.executeUpdate();
                            ps.close();

                        }

                    } catch (Exception e) {
                        // Errors in the redistribution are reported with the agreement id and do
                        // not stop the rest of this agreement's steps.
                        Util.mensagemErro(e.toString() + "id_parcelamento: " + parc);
                    }

                }

                // Runs after the redistribution, which selects rows by PARCELADO = 1; only debts
                // and items at status 0 lose the flag.
                String sql_parc = "UPDATE DIVIDA SET PARCELADO = 0 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO "
                        + "\n WHERE ID_PARCELAMENTO =" + parc + ") AND STATUS = 0";

                ps = acesso.prepareStatement(sql_parc);
                ps.executeUpdate();

                String sql_parc_item = "UPDATE DIVIDA_ITEM SET PARCELADO = 0 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO "
                        + "\n WHERE ID_PARCELAMENTO =" + parc + ") AND STATUS = 0 AND PARCELADO = 1";

                ps = acesso.prepareStatement(sql_parc_item);
                ps.executeUpdate();
                ps.close();

                // Must run before DT_TERMINO is set below, because its subquery only finds debts
                // whose link to this agreement is still open; the third column is the agreement's
                // date.
                sql = "SELECT DI.ID_DIVIDA_ITEM, DI.VL_PRINCIPAL_PAGO, (SELECT DT_PARCELAMENTO FROM DIVIDA_PARCELAMENTO DP WHERE DP.ID_PARCELAMENTO=" + parc + ")"
                        + "\n FROM DIVIDA_ITEM DI WHERE DI.VL_PRINCIPAL_PAGO>0 AND DI.ID_DIVIDA IN (SELECT DDP.ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO "
                        + "\n DDP WHERE DT_TERMINO IS NULL AND ID_PARCELAMENTO =" + parc + ")";

                ps = acesso.getConexao().prepareStatement(sql);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    String sql2 = "INSERT INTO DIVIDA_ITEM_PAGO (ID, ID_DIVIDA_ITEM, VL_PRINCIPAL_PAGO, DT_PARCELAMENTO) VALUES (?, ?, ?, ?)";
                    try (PreparedStatement ps2 = acesso.getConexao().prepareStatement(sql2);) {
                        ps2.setInt(2, rs.getInt(1));
                        ps2.setDouble(3, rs.getDouble(2));
                        ps2.setDate(4, rs.getDate(3));

                        // Each inserted row takes MAX(ID)+1 at that moment, so rows inserted
                        // earlier in this loop are counted.
                        String sql3 = "SELECT MAX(ID) + 1 FROM DIVIDA_ITEM_PAGO";
                        try (PreparedStatement ps3 = acesso.getConexao().prepareStatement(sql3);) {
                            ResultSet rs3 = ps3.executeQuery();
                            int id = 1;
                            if (rs3.next()) {
                                id = rs3.getInt(1);
                            }
                            ps3.close();

                            ps2.setInt(1, id);
                            ps2.executeUpdate();
                        }
                    }
                }

                rs.getStatement().close();
                rs.close();

                // Closes every link between this agreement and its debts with today's date.
                sql = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET "
                        + " DT_TERMINO=?"
                        + " WHERE ID_PARCELAMENTO =" + parc;

                ps = acesso.getConexao().prepareStatement(sql);

                ps.setDate(1, new Date(new java.util.Date().getTime()));
                ps.executeUpdate();
                ps.close();

                sql = "SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO "
                        + "\n WHERE ID_PARCELAMENTO =" + parc;

                // Every debt of the agreement is recalculated on the same connection before the
                // commit, so the recalculation belongs to the same unit of work.
                rs = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs.next()) {
                    calculo.calcularDivida(acesso.getConexao(), rs.getInt(1), true, false);
                }

                rs.getStatement().close();
                rs.close();

                // A single commit covers all steps above for this agreement before the next id is
                // taken.
                acesso.getConexao().commit();

                System.out.println("Parcelamento Cancelado: " + parc);
            }

        } catch (Exception e) {
            try {
                acesso.getConexao().rollback();
            } catch (SQLException ex) {
                Util.mensagemErro(ex.toString());
            }
            Util.mensagemErro(e.toString());
        }
    }

    /**
     * Next cancellation id is MAX+1; on an empty table MAX is NULL, getLong gives 0 and the result
     * is 1, and any exception also yields 1.
     */
    private Long idCancelamento() {

        String sql = " SELECT MAX(ID_PARCELAMENTO_CANCELADO) FROM DIVIDA_PARCELAMENTO_CANCELADO ";

        try {

            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

            rs.next();

            return (rs.getLong(1) + 1);

        } catch (Exception e) {
            return 1l;
        }

    }

    /**
     * Looks up the reason id by its fixed description; if no row matches, getInt fails on the
     * empty result set, the exception is swallowed and 0 is returned.
     */
    private int idMotivo() {

        int id_motivo = 0;

        String sql = " SELECT ID_MOTIVO FROM DIVIDA_MOTIVO WHERE DESCRICAO = 'CANCELAMENTO AUTOMÁTICO DE PARCELAMENTO'";

        try {

            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

            rs.next();
            id_motivo = rs.getInt(1);

        } catch (Exception e) {
        }

        return id_motivo;

    }

}
