/*
 * Replacement for the maker's componente.EddyDataSource (library not available): holds Query, a
 * query result read whole into memory, read by column name or position.
 */
package componente;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EddyDataSource {

    public static class Query {

        private final List<Object[]> linhas = new ArrayList<>();
        private final Map<String, Integer> colunas = new HashMap<>();
        private int atual = -1;

        public Query(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            for (int i = n; i >= 1; i--) {
                colunas.put(md.getColumnLabel(i).toUpperCase(), i - 1);
            }
            while (rs.next()) {
                Object[] l = new Object[n];
                for (int i = 0; i < n; i++) {
                    l[i] = rs.getObject(i + 1);
                }
                linhas.add(l);
            }
        }

        public boolean next() {
            if (atual < linhas.size()) {
                atual++;
            }
            return atual < linhas.size();
        }

        public int getRowCount() {
            return linhas.size();
        }

        public int getCurrentRowIndex() {
            return atual;
        }

        /** Past the end the last row is still read (callers read totals after their loop). */
        public Object getObject(int coluna) {
            if (atual < 0 || linhas.isEmpty()) {
                throw new IllegalStateException("Sem linha corrente");
            }
            return linhas.get(Math.min(atual, linhas.size() - 1))[coluna - 1];
        }

        public Object getObject(String coluna) {
            Integer i = colunas.get(coluna.toUpperCase());
            if (i == null) {
                throw new IllegalArgumentException("Coluna inexistente: " + coluna);
            }
            return getObject(i + 1);
        }

        /** A null column reads as "". */
        public String getString(int coluna) {
            return texto(getObject(coluna));
        }

        public String getString(String coluna) {
            return texto(getObject(coluna));
        }

        private static String texto(Object o) {
            if (o instanceof java.math.BigDecimal) {
                return ((java.math.BigDecimal) o).toPlainString();
            }
            return o == null ? "" : o.toString();
        }

        public int getInt(int coluna) {
            return Util.extrairInteiro(getObject(coluna));
        }

        public int getInt(String coluna) {
            return Util.extrairInteiro(getObject(coluna));
        }

        public double getDouble(int coluna) {
            return Util.extrairDouble(getObject(coluna));
        }

        public double getDouble(String coluna) {
            return Util.extrairDouble(getObject(coluna));
        }

        public java.sql.Date getDate(int coluna) {
            return (java.sql.Date) Util.extrairDate(getObject(coluna));
        }

        public java.sql.Date getDate(String coluna) {
            return (java.sql.Date) Util.extrairDate(getObject(coluna));
        }

        public byte[] getBytes(int coluna) {
            return (byte[]) getObject(coluna);
        }
    }
}
