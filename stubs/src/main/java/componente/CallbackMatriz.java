/*
 * Replacement for the maker's componente.CallbackMatriz (library not available): formats each
 * value that Acesso.getMatriz reads.
 */
package componente;

import java.sql.ResultSet;

public interface CallbackMatriz {

    Object Callback(ResultSet query, int coluna, Object valor);
}
