/*
 * Replacement for the maker's eddydata.modelo.ModeloCadastro (library not available): the base of
 * the program's *Cad forms. A form names its table and key, registers its panels, and each named
 * component inside them (setName("COLUNA")) is a column of that table; internal fields are columns
 * without a component. The form reads the row into the components and writes INSERT and UPDATE
 * statements from them, in its own transaction.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.HotkeyPanel;
import componente.Util;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;
import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class ModeloCadastro extends HotkeyPanel {

    public enum TipoOperacao {
        insercao, alteracao
    }

    /** The key columns of the form's table. */
    public static class Chave extends ArrayList<CampoValor> {

        public CampoValor addCampo(String campo, int tipo, Object valor) {
            CampoValor c = new CampoValor(campo, tipo, valor);
            add(c);
            return c;
        }
    }

    protected Acesso acesso;
    private Connection transacao;
    private String tabela;
    private final Chave chavePrimaria = new Chave();
    private final List<CampoValor> camposInternos = new ArrayList<>();
    private final List<Container> containers = new ArrayList<>();
    private Map<String, Integer> tiposColunas;

    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
        setLayout(new java.awt.BorderLayout());
        novaTransacao();
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
        tiposColunas = null;
    }

    public String getTabela() {
        return tabela;
    }

    public Chave getChavePrimaria() {
        return chavePrimaria;
    }

    /** The key values of the row being edited, in the order of getChavePrimaria; null for a new row. */
    public void setValor(String[] valores) {
        for (int i = 0; i < chavePrimaria.size(); i++) {
            chavePrimaria.get(i).setValor(valores == null || i >= valores.length ? null : valores[i]);
        }
    }

    /** Same as setValor; null marks a new row. */
    public void setChaveValor(String[] valores) {
        setValor(valores);
    }

    /** The key values quoted as SQL text ('123'), or null for a new row. */
    public String[] getChaveValor() {
        String[] v = getValor();
        if (v == null) {
            return null;
        }
        for (int i = 0; i < v.length; i++) {
            v[i] = Util.quotarStr(v[i]);
        }
        return v;
    }

    /** The key values of the row being edited, or null for a new row. */
    public String[] getValor() {
        if (chavePrimaria.isEmpty() || chavePrimaria.get(0).getValor() == null) {
            return null;
        }
        String[] v = new String[chavePrimaria.size()];
        for (int i = 0; i < v.length; i++) {
            v[i] = Util.extrairStr(chavePrimaria.get(i).getValor());
        }
        return v;
    }

    public CampoValor addCampoInterno(String campo, int tipo, Object valor) {
        CampoValor c = new CampoValor(campo, tipo, valor);
        camposInternos.add(c);
        return c;
    }

    public void addContainer(Container c) {
        containers.add(c);
    }

    public Connection getTransacao() {
        return transacao;
    }

    public void novaTransacao() {
        fecharTransacao(transacao);
        transacao = acesso.novaTransacao();
    }

    /** Rolls back what the connection did not commit and closes it; null does nothing. */
    public static void fecharTransacao(Connection c) {
        if (c != null) {
            try {
                c.rollback();
                c.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** Ends the form: what was not committed is rolled back. */
    public void fechar() {
        fecharTransacao(transacao);
        transacao = null;
        setVisible(false);
    }

    // ------------------------------------------------------------ components and columns

    private Map<String, JComponent> componentes() {
        Map<String, JComponent> m = new LinkedHashMap<>();
        for (Container c : containers) {
            coletar(c, m);
        }
        return m;
    }

    private void coletar(Container c, Map<String, JComponent> m) {
        for (Component comp : c.getComponents()) {
            String nome = comp.getName();
            boolean campo = comp instanceof JTextComponent || comp instanceof JComboBox || comp instanceof AbstractButton;
            if (campo && nome != null && !nome.isEmpty() && tipo(nome) != null) {
                m.putIfAbsent(nome.toUpperCase(), (JComponent) comp);
            } else if (comp instanceof Container && !(comp instanceof JComboBox)) {
                coletar((Container) comp, m);
            }
        }
    }

    /** The SQL type of a column of the table, or null when the table has no such column. */
    private Integer tipo(String coluna) {
        if (tiposColunas == null) {
            tiposColunas = new LinkedHashMap<>();
            try (Statement st = transacao.createStatement();
                    ResultSet rs = st.executeQuery("SELECT * FROM " + tabela + " WHERE 1 = 0")) {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    tiposColunas.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
                }
            } catch (SQLException e) {
                throw new RuntimeException("Falha ao ler a tabela " + tabela, e);
            }
        }
        return tiposColunas.get(coluna.toUpperCase());
    }

    private static boolean numerico(int tipo) {
        switch (tipo) {
            case Types.NUMERIC: case Types.DECIMAL: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
            case Types.INTEGER: case Types.SMALLINT: case Types.BIGINT: case Types.TINYINT:
                return true;
            default:
                return false;
        }
    }

    private static boolean data(int tipo) {
        return tipo == Types.DATE || tipo == Types.TIMESTAMP || tipo == Types.TIMESTAMP_WITH_TIMEZONE;
    }

    /** The value a component holds, as an object for the column's type; null when empty. */
    private Object valorComponente(JComponent comp, int tipo) {
        Object v;
        if (comp instanceof JComboBox) {
            Valor item = extrairValorItemSelecionadoCombo((JComboBox) comp);
            v = item == null ? null : item.getValor();
        } else if (comp instanceof AbstractButton) {
            boolean s = ((AbstractButton) comp).isSelected();
            return tipo == Types.BIT || tipo == Types.BOOLEAN ? (Object) s : (Object) (s ? 1 : 0);
        } else {
            v = ((JTextComponent) comp).getText();
            if (comp instanceof componente.EddyFormattedTextField && v.toString().replaceAll("[^0-9A-Za-z]", "").isEmpty()) {
                v = null; // a mask with nothing typed
            }
        }
        if (v == null || v.toString().trim().isEmpty() || (data(tipo) && Util.extrairDate(v) == null)) {
            return null;
        }
        if (numerico(tipo) && !(v instanceof Number)) {
            String s = v.toString().trim();
            return s.contains(",") ? (Object) Util.parseBrStrToDouble(s) : (Object) new BigDecimal(s);
        }
        if (data(tipo)) {
            return Util.extrairDate(v);
        }
        return v;
    }

    private void mostrarValor(JComponent comp, Object v, int tipo) {
        if (comp instanceof JComboBox) {
            selecionarItemCombo((JComboBox) comp, v);
        } else if (comp instanceof AbstractButton) {
            ((AbstractButton) comp).setSelected(v != null && (Boolean.TRUE.equals(v) || "1".equals(v.toString()) || "true".equals(v.toString())));
        } else {
            String s;
            if (v == null) {
                s = "";
            } else if (data(tipo)) {
                s = Util.parseSqlToBrDate(v);
            } else if (tipo == Types.NUMERIC || tipo == Types.DECIMAL || tipo == Types.DOUBLE || tipo == Types.FLOAT || tipo == Types.REAL) {
                s = Util.parseSqlToBrFloat(v);
            } else {
                s = v.toString();
            }
            ((JTextComponent) comp).setText(s);
        }
    }

    private static String literal(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Boolean || v instanceof Number) {
            return v instanceof Number ? new BigDecimal(v.toString()).toPlainString() : v.toString();
        }
        if (v instanceof java.sql.Timestamp) {
            // A date and time set in a field (DividaCartaCad's envio and recebimento) keeps its time.
            return "'" + v + "'";
        }
        return Util.quotarStr(v);
    }

    /** sql + " WHERE CAST(campo AS VARCHAR) = ? AND ..." over the key, its values bound as text. */
    public static PreparedStatement prepararPorChave(Connection c, String sql, List<CampoValor> chave) throws SQLException {
        StringBuilder sb = new StringBuilder(sql);
        for (int i = 0; i < chave.size(); i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append("CAST(").append(chave.get(i).getCampo()).append(" AS VARCHAR) = ?");
        }
        PreparedStatement ps = c.prepareStatement(sb.toString());
        for (int i = 0; i < chave.size(); i++) {
            ps.setString(i + 1, Util.extrairStr(chave.get(i).getValor()));
        }
        return ps;
    }

    private String condicaoChave() {
        StringBuilder sb = new StringBuilder();
        for (CampoValor c : chavePrimaria) {
            sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(c.getCampo()).append(" = ").append(Util.quotarStr(c.getValor()));
        }
        return sb.toString();
    }

    /** Reads the row of the key into the components and internal fields. */
    public void preencherCampos(boolean preencher) {
        if (!preencher) {
            return;
        }
        try (PreparedStatement ps = prepararPorChave(transacao, "SELECT * FROM " + tabela, chavePrimaria)) {
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return;
                }
                for (Map.Entry<String, JComponent> e : componentes().entrySet()) {
                    mostrarValor(e.getValue(), rs.getObject(e.getKey()), tipo(e.getKey()));
                }
                for (CampoValor c : camposInternos) {
                    Object v = rs.getObject(c.getCampo());
                    if (v instanceof Number && (c.getTipo() == Types.INTEGER || c.getTipo() == Types.SMALLINT)) {
                        v = ((Number) v).intValue();
                    }
                    c.setValor(v);
                }
            }
        } catch (SQLException e) {
            Util.erro("Falha ao ler o registro.", e);
        }
    }

    private Map<String, String> valoresParaGravar() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JComponent> e : componentes().entrySet()) {
            m.put(e.getKey(), literal(valorComponente(e.getValue(), tipo(e.getKey()))));
        }
        for (CampoValor c : camposInternos) {
            m.put(c.getCampo().toUpperCase(), literal(c.getValor()));
        }
        return m;
    }

    public String gerarSqlInsercao() {
        Map<String, String> m = new LinkedHashMap<>();
        for (CampoValor c : chavePrimaria) {
            if (c.getValor() != null) {
                m.put(c.getCampo().toUpperCase(), literal(c.getValor()));
            }
        }
        m.putAll(valoresParaGravar());
        return "INSERT INTO " + tabela + " (" + String.join(", ", m.keySet()) + ") VALUES (" + String.join(", ", m.values()) + ")";
    }

    public String gerarSqlAlteracao() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : valoresParaGravar().entrySet()) {
            sb.append(sb.length() == 0 ? "" : ", ").append(e.getKey()).append(" = ").append(e.getValue());
        }
        return "UPDATE " + tabela + " SET " + sb + condicaoChave();
    }

    // ------------------------------------------------------------ combos of Valor

    /** Selects the item whose value is valor; with no such item the selection stays. */
    public static void selecionarItemCombo(JComboBox combo, Object valor) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            Object v = item instanceof Valor ? ((Valor) item).getValor() : item;
            if (v != null && valor != null && v.toString().equals(valor.toString())) {
                combo.setSelectedIndex(i);
                return;
            }
        }
    }

    /** The selected item as a Valor (a plain item wrapped); null when nothing is selected. */
    public static Valor extrairValorItemSelecionadoCombo(JComboBox combo) {
        Object item = combo.getSelectedItem();
        return item == null || item instanceof Valor ? (Valor) item : new Valor(item, item.toString());
    }
}
