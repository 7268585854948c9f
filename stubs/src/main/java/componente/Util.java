/*
 * Replacement for the maker's componente.Util (library not available): the text, number, date,
 * SQL-quoting and message helpers that the program calls, written from their callers.
 */
package componente;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class Util {

    public static final Locale BR = new Locale("pt", "BR");

    private static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
        "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    // ---------------------------------------------------------------- messages

    public static void mensagemAlerta(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemErro(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void mensagemInformacao(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean confirmado(String msg) {
        return JOptionPane.showConfirmDialog(null, msg, "Confirmação", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static void erro(String msg, Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        mensagemErro(msg + (e != null ? "\n\n" + e.getMessage() : ""));
    }

    public static void erro(String msg, String detalhe) {
        mensagemErro(msg + "\n\n" + detalhe);
    }

    public static void abrirURL(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
        } catch (Exception e) {
            mensagemErro("Não foi possível abrir o endereço:\n" + url);
        }
    }

    // ---------------------------------------------------------------- numbers

    public static double truncarValor(double valor, int casas) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return 0;
        }
        // The value goes through its shortest decimal form first, so 0.1 + 0.2 truncates to 0.30.
        return new BigDecimal(Double.toString(valor)).setScale(casas + 4, RoundingMode.HALF_UP)
                .setScale(casas, RoundingMode.DOWN).doubleValue();
    }

    public static String formatarDecimal(String mascara, Object valor) {
        DecimalFormat df = new DecimalFormat(mascara, new DecimalFormatSymbols(BR));
        if (valor == null) {
            valor = 0;
        }
        return df.format(valor instanceof Number ? valor : parseBrStrToDouble(valor.toString()));
    }

    public static String formatarValor(int tipo, String valor) {
        return tipo == java.sql.Types.VARCHAR || tipo == java.sql.Types.CHAR ? quotarStr(valor) : valor;
    }

    public static double parseBrStrToDouble(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        s = s.trim().replace("R$", "").replace(" ", "");
        if (s.contains(",")) {
            s = s.replace(".", "").replace(",", ".");
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String parseSqlToBrFloat(Object valor) {
        if (valor == null || valor.toString().isEmpty()) {
            return "0,00";
        }
        double d = valor instanceof Number ? ((Number) valor).doubleValue() : Double.parseDouble(valor.toString());
        return formatarDecimal("#,##0.00", d);
    }

    public static String parseSqlFloat(Object valor) {
        if (valor == null || valor.toString().trim().isEmpty()) {
            return "NULL";
        }
        if (valor instanceof Number) {
            return new BigDecimal(valor.toString()).toPlainString();
        }
        return new BigDecimal(Double.toString(parseBrStrToDouble(valor.toString()))).toPlainString();
    }

    public static String parseSqlInt(Object valor) {
        if (valor == null || valor.toString().trim().isEmpty()) {
            return "NULL";
        }
        return String.valueOf(extrairInteiro(valor));
    }

    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNumeric(String s) {
        return s != null && s.trim().matches("\\d+");
    }

    // ---------------------------------------------------------------- extraction

    public static String extrairStr(Object o) {
        return o == null ? "" : o.toString();
    }

    public static int extrairInteiro(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        String s = o.toString().trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return (int) parseBrStrToDouble(s);
        }
    }

    public static double extrairDouble(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return parseBrStrToDouble(o.toString());
    }

    /** A date from a Date, a dd/MM/yyyy text or a yyyy-MM-dd text; null when there is none. */
    public static Date extrairDate(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Date) {
            return new java.sql.Date(((Date) o).getTime());
        }
        String s = o.toString().trim();
        if (s.isEmpty() || s.replaceAll("[/ _-]", "").isEmpty()) {
            return null;
        }
        Date d = s.matches("\\d{4}-\\d{2}-\\d{2}.*") ? parse("yyyy-MM-dd", s.substring(0, 10)) : parseBrStrToDate(s);
        return d == null ? null : new java.sql.Date(d.getTime());
    }

    // ---------------------------------------------------------------- dates

    private static Date parse(String formato, String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(formato);
            f.setLenient(false);
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String hoje() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    public static boolean isDate(String s) {
        return s != null && s.trim().matches("\\d{2}/\\d{2}/\\d{4}") && parse("dd/MM/yyyy", s.trim()) != null;
    }

    public static Date parseBrStrToDate(String s) {
        if (s == null || !s.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return null;
        }
        return parse("dd/MM/yyyy", s.trim());
    }

    /** dd/MM/yyyy of a date, of a yyyy-MM-dd text or of a dd/MM/yyyy text; "" for none. */
    public static String parseSqlToBrDate(Object o) {
        Date d = extrairDate(o);
        return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(d);
    }

    /** A quoted SQL date ('yyyy-MM-dd') of a date or a dd/MM/yyyy text; NULL for none. */
    public static String parseSqlDate(Object o) {
        Date d = extrairDate(o);
        return d == null ? "NULL" : "'" + new SimpleDateFormat("yyyy-MM-dd").format(d) + "'";
    }

    /** A yyyy-MM-dd text turned into dd-MM-yyyy. */
    public static String brToJavaDate(String s) {
        Date d = extrairDate(s);
        return d == null ? "" : new SimpleDateFormat("dd-MM-yyyy").format(d);
    }

    private static int campo(Date d, int campo) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(campo);
    }

    public static int getAno(Date d) {
        return campo(d, Calendar.YEAR);
    }

    public static int getMes(Date d) {
        return campo(d, Calendar.MONTH) + 1;
    }

    public static int getDia(Date d) {
        return campo(d, Calendar.DAY_OF_MONTH);
    }

    public static String getNomeMes(int mes) {
        return mes >= 1 && mes <= 12 ? MESES[mes - 1] : "";
    }

    // ---------------------------------------------------------------- SQL

    public static String quotarStr(Object o) {
        if (o == null) {
            return "NULL";
        }
        if (o instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd").format((Date) o) + "'";
        }
        return "'" + o.toString().replace("'", "''") + "'";
    }

    public static String parseSqlStr(String s) {
        return s == null || s.isEmpty() ? "NULL" : quotarStr(s);
    }

    // ---------------------------------------------------------------- masks and documents

    public static String mascarar(String mascara, String valor) {
        if (valor == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mascara.length() && j < valor.length(); i++) {
            char m = mascara.charAt(i);
            sb.append(m == '#' ? valor.charAt(j++) : m);
        }
        return sb.append(valor.substring(j)).toString();
    }

    public static String desmascarar(String caracteres, String valor) {
        if (valor == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : valor.toCharArray()) {
            if (caracteres.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    private static boolean digitosValidos(String s, int[] pesos1, int[] pesos2) {
        int n = pesos1.length;
        if (s == null || !s.matches("\\d{" + (n + 2) + "}") || s.chars().distinct().count() == 1) {
            return false;
        }
        return s.charAt(n) - '0' == digito(s, pesos1) && s.charAt(n + 1) - '0' == digito(s, pesos2);
    }

    private static int digito(String s, int[] pesos) {
        int soma = 0;
        for (int i = 0; i < pesos.length; i++) {
            soma += (s.charAt(i) - '0') * pesos[i];
        }
        int r = soma % 11;
        return r < 2 ? 0 : 11 - r;
    }

    public static boolean cpfValido(String cpf) {
        return digitosValidos(cpf, new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2}, new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2});
    }

    public static boolean cgcValido(String cnpj) {
        return digitosValidos(cnpj, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
    }

    // ---------------------------------------------------------------- ini password encoding

    /** Symmetric: the same key applied twice gives the text back. */
    public static String criptografar32(String texto, String chave) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < texto.length(); i++) {
            sb.append((char) (texto.charAt(i) ^ (chave.charAt(i % chave.length()) & 0x1F)));
        }
        return sb.toString();
    }

    public static String criptografarHex(String texto) {
        return HexFormat.of().formatHex(texto.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** An odd last digit is left out. */
    public static String decriptografarHex(String hex) {
        return new String(HexFormat.of().parseHex(hex, 0, hex.length() / 2 * 2), StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- Swing helpers

    public static void limparCampos(Container c) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JTextComponent) {
                ((JTextComponent) comp).setText("");
            } else if (comp instanceof JComboBox) {
                JComboBox<?> cb = (JComboBox<?>) comp;
                cb.setSelectedIndex(cb.getItemCount() > 0 && !cb.isEditable() ? 0 : -1);
            } else if (comp instanceof AbstractButton && !(comp instanceof javax.swing.JButton)) {
                ((AbstractButton) comp).setSelected(false);
            } else if (comp instanceof Container) {
                limparCampos((Container) comp);
            }
        }
    }

    public static void limparGrid(JTable tabela) {
        tabela.setModel(new DefaultTableModel());
    }

    public static void preencherGrid(JTable tabela, String[] colunas, String[] colunasExtras, Vector<?> dados) {
        Vector<String> nomes = new Vector<>(java.util.Arrays.asList(colunas));
        Vector<Vector<Object>> linhas = new Vector<>();
        for (Object linha : dados) {
            Object[] v = linha instanceof Object[] ? (Object[]) linha : ((Vector<?>) linha).toArray();
            Vector<Object> l = new Vector<>();
            for (int i = 0; i < colunas.length; i++) {
                l.add(i < v.length ? v[i] : null);
            }
            linhas.add(l);
        }
        tabela.setModel(new DefaultTableModel(linhas, nomes) {
            @Override
            public boolean isCellEditable(int r, int c) {
                return false;
            }
        });
    }

    public static void ajustarTamanhoColunas(int[] tamanhos, JTable tabela) {
        if (tamanhos == null) {
            return;
        }
        for (int i = 0; i < tamanhos.length && i < tabela.getColumnCount(); i++) {
            TableColumn col = tabela.getColumnModel().getColumn(i);
            col.setPreferredWidth(tamanhos[i] * 5);
        }
    }

    public static void ajustarColuna(int coluna, int alinhamento, JTable tabela) {
        DefaultTableCellRenderer r = new DefaultTableCellRenderer();
        r.setHorizontalAlignment(alinhamento < 0 ? SwingConstants.LEFT : alinhamento);
        tabela.getColumnModel().getColumn(coluna).setCellRenderer(r);
    }

    public static String lerTxt(String caminho, Class<?> classe) {
        try (InputStream in = classe.getResourceAsStream(caminho)) {
            if (in == null) {
                return null;
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (String l; (l = r.readLine()) != null; ) {
                sb.append(l).append('\n');
            }
            return sb.toString();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- fixed-width text

    public static class Texto {

        public static String alinharEsquerda(Object valor, int tamanho) {
            String s = valor == null ? "" : valor.toString();
            return s.length() >= tamanho ? s.substring(0, tamanho) : s + " ".repeat(tamanho - s.length());
        }

        public static String alinharDireita(Object valor, int tamanho) {
            String s = valor == null ? "" : valor.toString();
            return s.length() >= tamanho ? s.substring(s.length() - tamanho) : " ".repeat(tamanho - s.length()) + s;
        }

        public static String alinharCentro(Object valor, int tamanho) {
            String s = valor == null ? "" : valor.toString();
            if (s.length() >= tamanho) {
                return s.substring(0, tamanho);
            }
            int esq = (tamanho - s.length()) / 2;
            return " ".repeat(esq) + s + " ".repeat(tamanho - s.length() - esq);
        }

        public static String strZero(Object valor, int tamanho) {
            String s = valor == null ? "" : valor.toString().trim();
            return s.length() >= tamanho ? s.substring(s.length() - tamanho) : "0".repeat(tamanho - s.length()) + s;
        }
    }
}
