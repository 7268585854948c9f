/*
 * Replacement for the maker's comum.ConexaoItbi (library not available): the connection to the
 * ITBI system's PostgreSQL database, made from its own setting, the ACESSO_ITBI row. Without the
 * row, or when the database can't be reached, it stays unconnected (getConexao() null).
 */
package comum;

import componente.Acesso;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ConexaoItbi extends Acesso {

    public ConexaoItbi(Connection c) {
        try (Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT HOST, PORTA, NOME_BD, USUARIO, SENHA FROM ACESSO_ITBI")) {
            if (rs.next()) {
                conectar(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
