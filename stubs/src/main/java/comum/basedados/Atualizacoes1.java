/*
 * Replacement for the maker's comum.basedados.Atualizacoes1 (library not available): brings the
 * database up to the program's schema, /banco/estrutura.sql, which is written to run again and
 * again (IF NOT EXISTS).
 */
package comum.basedados;

import componente.Acesso;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Atualizacoes1 {

    public Atualizacoes1(Acesso acesso) throws SQLException, IOException {
        String sql;
        try (InputStream in = Atualizacoes1.class.getResourceAsStream("/banco/estrutura.sql")) {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Connection c = acesso.novaTransacao(); Statement st = c.createStatement()) {
            st.execute(sql);
            c.commit();
        }
    }
}
