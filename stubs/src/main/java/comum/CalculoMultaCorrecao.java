/*
 * Replacement for the maker's comum.CalculoMultaCorrecao (library not available): the multa and
 * juros of a late payment. The rates are the exercício's in JUROS_MULTA (MULTA and JUROS, percent;
 * juros per month, or per day when tipoJuros is 1). The result is {valorParcelaGeral + total, total,
 * multa, juros}: the callers carry index 0 as the running total of the parcelas grouped so far.
 */
package comum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class CalculoMultaCorrecao {

    public static double[] calculo(Connection c, double valor, Date vencimento, Date dataCalculo, Integer tipoJuros,
            int exercicio, double valorParcelaGeral, String sistema) {
        double[] r = {componente.Util.truncarValor(valorParcelaGeral + valor, 2), valor, 0, 0};
        if (vencimento == null || dataCalculo == null || !dataCalculo.after(vencimento)) {
            return r;
        }
        double multa = 0;
        double juros = 0;
        try (PreparedStatement ps = c.prepareStatement("SELECT MULTA, JUROS FROM JUROS_MULTA WHERE ID_EXERCICIO = ?")) {
            ps.setInt(1, exercicio);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    multa = rs.getDouble(1);
                    juros = rs.getDouble(2);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        long dias = ChronoUnit.DAYS.between(new java.sql.Date(vencimento.getTime()).toLocalDate(),
                new java.sql.Date(dataCalculo.getTime()).toLocalDate());
        double periodos;
        if (tipoJuros != null && tipoJuros == 1) {
            periodos = dias / 30.0;
        } else {
            Calendar a = Calendar.getInstance();
            a.setTime(vencimento);
            Calendar b = Calendar.getInstance();
            b.setTime(dataCalculo);
            periodos = Math.max(1, Funcao.mesesEntre(a, b) + 1);
        }
        r[2] = componente.Util.truncarValor(valor * multa / 100 + 0.005, 2);
        r[3] = componente.Util.truncarValor(valor * juros / 100 * periodos + 0.005, 2);
        r[1] = componente.Util.truncarValor(valor + r[2] + r[3] + 0.0001, 2);
        r[0] = componente.Util.truncarValor(valorParcelaGeral + r[1], 2);
        return r;
    }

    /** Tapiratiba's calculation is the same. */
    public static double[] calculoTapiratiba(Connection c, double valor, Date vencimento, Date dataCalculo, Integer tipoJuros,
            int exercicio, double valorParcelaGeral, String sistema) {
        return calculo(c, valor, vencimento, dataCalculo, tipoJuros, exercicio, valorParcelaGeral, sistema);
    }
}
