/*
 * Replacement for the maker's eddydata.sql.Funcao (library not available): keeps in VERSAO the
 * minimum program version the database accepts.
 */
package eddydata.sql;

import componente.Versao;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Funcao {

    public static void setVersaoMinima(Connection c, Versao versao, String sistema) {
        try (PreparedStatement up = c.prepareStatement("UPDATE VERSAO SET MIN_VERSAO = ? WHERE SISTEMA = ?")) {
            up.setInt(1, versao.getIntValue());
            up.setString(2, sistema);
            if (up.executeUpdate() == 0) {
                try (PreparedStatement ins = c.prepareStatement("INSERT INTO VERSAO (SISTEMA, MIN_VERSAO) VALUES (?, ?)")) {
                    ins.setString(1, sistema);
                    ins.setInt(2, versao.getIntValue());
                    ins.executeUpdate();
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
