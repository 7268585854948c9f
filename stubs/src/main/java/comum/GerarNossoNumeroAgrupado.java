/*
 * Replacement for the maker's comum.GerarNossoNumeroAgrupado (library not available): a new nosso
 * número for parcelas grouped in one boleto: the exercício's last two digits, the next value of
 * SQ_NOSSO_NUMERO_AGRUPADO and the system's suffix (944 for Dívida Ativa), committed on the given
 * transaction, which is then closed.
 */
package comum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GerarNossoNumeroAgrupado {

    public static String getNossoNumero(Connection transacao, int sufixo, String exercicio) {
        try (Connection c = transacao; Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT NEXTVAL('SQ_NOSSO_NUMERO_AGRUPADO')")) {
            rs.next();
            String nn = exercicio.substring(exercicio.length() - 2) + rs.getLong(1) + sufixo;
            c.commit();
            return nn;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
