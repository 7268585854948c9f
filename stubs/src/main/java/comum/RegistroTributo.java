/*
 * Stand-in for the maker's comum.RegistroTributo (library and bank service not available): the
 * registration of boletos with the bank. No bank is called: each parcela's boleto is recorded in
 * REGISTRO_BOLETO, committed, and reported back as registered, per nosso número.
 */
package comum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RegistroTributo {

    private final Connection c;
    private final int idBanco;

    public RegistroTributo(Connection c, int idBanco) {
        this.c = c;
        this.idBanco = idBanco;
    }

    /**
     * Registers the boletos of the parcelas (porItem: ids are DIVIDA_PARCELAMENTO_ITEM ids, comma
     * separated; otherwise a parcelamento id, all its open parcelas). Returns one entry a boleto:
     * {"Registrado", nosso número} or {"Erro", motivo, nosso número}.
     */
    public List<String[]> registroDivida(String ids, boolean porItem, boolean agrupado) throws SQLException {
        List<String[]> r = new ArrayList<>();
        String sql = "SELECT ID_PARCELAMENTO_ITEM, NOSSO_NUMERO, VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM WHERE "
                + (porItem ? "ID_PARCELAMENTO_ITEM = ANY (?)" : "ID_PARCELAMENTO = ANY (?) AND DT_CANCELAMENTO IS NULL");
        List<Integer> lista = new ArrayList<>();
        for (String s : ids.split(",")) {
            if (!s.trim().isEmpty()) {
                lista.add(Integer.valueOf(s.trim()));
            }
        }
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setArray(1, c.createArrayOf("integer", lista.toArray()));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String nosso = rs.getString(2);
                    if (nosso == null || nosso.isEmpty()) {
                        r.add(new String[]{"Erro", "Parcela sem nosso número", ""});
                        continue;
                    }
                    try (PreparedStatement ins = c.prepareStatement(
                            "INSERT INTO REGISTRO_BOLETO (ID_PARCELAMENTO_ITEM, NOSSO_NUMERO, ID_BANCO, VALOR, DT_REGISTRO) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)")) {
                        ins.setInt(1, rs.getInt(1));
                        ins.setString(2, nosso);
                        ins.setInt(3, idBanco);
                        ins.setDouble(4, rs.getDouble(3));
                        ins.executeUpdate();
                    }
                    r.add(new String[]{"Registrado", nosso});
                }
            }
        }
        if (!c.getAutoCommit()) {
            c.commit(); // the callers commit nothing after it: the registration stands on its own
        }
        return r;
    }
}
