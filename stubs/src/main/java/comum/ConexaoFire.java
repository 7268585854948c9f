/*
 * Replacement for the maker's comum.ConexaoFire (library not available): the connection to the
 * water system's Firebird database, made from an ACESSO_FIREBIRD row. The last one made is kept
 * in conF.
 */
package comum;

import componente.Acesso;
import java.sql.Connection;

public class ConexaoFire extends Acesso {

    public static Connection conF;

    public ConexaoFire(String host, String porta, String caminho, String usuario, String senha, String tipo) {
        if (conectar("org.firebirdsql.jdbc.FBDriver", host, caminho, porta == null || porta.isEmpty() ? "3050" : porta,
                usuario, senha, "ISO8859_1", "firebirdsql")) {
            conF = getConexao();
        } else {
            throw new RuntimeException("Falha ao conectar ao banco de dados Firebird: " + getUltimaMensagem());
        }
    }
}
