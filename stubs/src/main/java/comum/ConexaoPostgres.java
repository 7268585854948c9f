/*
 * Replacement for the maker's comum.ConexaoPostgres (library not available): the connection to
 * another PostgreSQL database (the ISS web system), made from an ACESSO_POSTGRES row. The last one
 * made is kept in conP.
 */
package comum;

import componente.Acesso;
import java.sql.Connection;

public class ConexaoPostgres extends Acesso {

    public static Connection conP;

    private final String host;
    private final String porta;
    private final String banco;
    private final String usuario;
    private final String senha;

    public ConexaoPostgres(String host, String porta, String banco, String usuario, String senha) {
        this.host = host;
        this.porta = porta;
        this.banco = banco;
        this.usuario = usuario;
        this.senha = senha;
    }

    /** 1 when connected, 0 when not. */
    public int conecta() {
        if (conectar(host, porta, banco, usuario, senha)) {
            conP = getConexao();
            return 1;
        }
        return 0;
    }
}
