/*
 * Replacement for the maker's comum.Funcao (library not available): rounding, date differences,
 * accent removal and the user-routine log that the program calls.
 */
package comum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.Date;

public class Funcao {

    /** The number in the text, rounded half up to two decimals. */
    public static double tiraDizima(String valor) {
        if (valor == null || valor.trim().isEmpty() || valor.contains("NaN") || valor.contains("Infinity")) {
            return 0;
        }
        return new BigDecimal(valor.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds valor to casas decimals. modo 0 rounds half up, 1 always up, 2 always down.
     */
    public static double arredondar(double valor, int casas, int modo) {
        RoundingMode m = modo == 1 ? RoundingMode.UP : modo == 2 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
        return new BigDecimal(Double.toString(valor)).setScale(casas, m).doubleValue();
    }

    /** Days from inicio to fim, both dd/MM/yyyy; negative when fim comes first. */
    public static Long diferencaDatas(String inicio, String fim) {
        Date a = componente.Util.parseBrStrToDate(inicio);
        Date b = componente.Util.parseBrStrToDate(fim);
        if (a == null || b == null) {
            return 0L;
        }
        return java.time.temporal.ChronoUnit.DAYS.between(
                new java.sql.Date(a.getTime()).toLocalDate(), new java.sql.Date(b.getTime()).toLocalDate());
    }

    /** Whole months from inicio to fim; a month counts once its day is reached. */
    public static int mesesEntre(Calendar inicio, Calendar fim) {
        int meses = (fim.get(Calendar.YEAR) - inicio.get(Calendar.YEAR)) * 12 + fim.get(Calendar.MONTH) - inicio.get(Calendar.MONTH);
        if (fim.get(Calendar.DAY_OF_MONTH) < inicio.get(Calendar.DAY_OF_MONTH)) {
            meses--;
        }
        return meses;
    }

    public static String tiraAcento(String s) {
        if (s == null) {
            return null;
        }
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Records a routine the user ran in ROTINA_USUARIO, in the caller's transaction; the login is
     * that of the user the connection carries (Acesso.setUsuario).
     */
    public static void registrarRotinaUsuario(Connection c, String rotina, String descricao, EspecieRotina especie,
            OperacaoRotina operacao, String tabela, String valorAnterior, String chave) throws SQLException {
        String sql = "INSERT INTO ROTINA_USUARIO (DATA, LOGIN, ROTINA, DESCRICAO, ESPECIE, OPERACAO, TABELA, VALOR_ANTERIOR, CHAVE)"
                + " VALUES (CURRENT_TIMESTAMP, (SELECT LOGIN FROM USUARIO WHERE ID_USUARIO ="
                + " NULLIF(current_setting('pelvimex.id_usuario', true), '')::integer), ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, rotina);
            ps.setString(2, descricao);
            ps.setString(3, especie == null ? null : especie.name());
            ps.setString(4, operacao == null ? null : operacao.name());
            ps.setString(5, tabela);
            ps.setString(6, valorAnterior);
            ps.setString(7, chave);
            ps.executeUpdate();
        }
    }
}
