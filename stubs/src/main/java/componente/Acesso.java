/*
 * Replacement for the maker's componente.Acesso (library not available): the program's database
 * access, a JDBC connection with helpers that read whole results into memory.
 */
package componente;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class Acesso {

    private String url;
    private Properties propriedades;
    private Connection conexao;
    private String ultimaMensagem = "";

    public Acesso() {
    }

    /**
     * Connects to the database. sgbd is the JDBC sub-protocol ("postgresql", "firebirdsql"); for
     * Firebird, banco is the database path or alias. Returns false and keeps the message on failure.
     */
    public boolean conectar(String driver, String host, String banco, String porta, String usuario,
            String senha, String charset, String sgbd) {
        try {
            Class.forName(driver);
            propriedades = new Properties();
            propriedades.setProperty("user", usuario);
            propriedades.setProperty("password", senha == null ? "" : senha);
            if ("firebirdsql".equals(sgbd)) {
                url = "jdbc:firebirdsql://" + host + ":" + porta + "/" + banco;
                if (charset != null && !charset.isEmpty()) {
                    propriedades.setProperty("charSet", charset.equals("ISO8859_1") ? "ISO-8859-1" : charset);
                }
            } else {
                url = "jdbc:" + sgbd + "://" + host + ":" + porta + "/" + banco;
                // The program writes and reads dates as dd/MM/yyyy text as well as ISO.
                propriedades.setProperty("options", "-c DateStyle=ISO,DMY");
            }
            conexao = comCommitTolerante(DriverManager.getConnection(url, propriedades));
            return true;
        } catch (Exception e) {
            ultimaMensagem = e.getMessage();
            return false;
        }
    }

    /** Connects to a PostgreSQL database. */
    public boolean conectar(String host, String porta, String banco, String usuario, String senha) {
        return conectar("org.postgresql.Driver", host, banco, porta, usuario, senha, null, "postgresql");
    }

    public String getUltimaMensagem() {
        return ultimaMensagem;
    }

    /** The shared connection; one that the program closed (BaixaManualCad does) is opened again. */
    public Connection getConexao() {
        try {
            if (conexao != null && conexao.isClosed()) {
                conexao = comCommitTolerante(novaConexao());
            }
        } catch (SQLException e) {
            throw falha(e);
        }
        return conexao;
    }

    public Connection novaConexao() {
        try {
            return DriverManager.getConnection(url, propriedades);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /**
     * The user who logged in, for the database's log of changes (usuario_rotina): set on the shared
     * connection and passed to every PostgreSQL connection opened after it.
     */
    public void setUsuario(int idUsuario) {
        String opcoes = propriedades.getProperty("options").replaceAll(" -c pelvimex.id_usuario=\\d+", "");
        propriedades.setProperty("options", opcoes + " -c pelvimex.id_usuario=" + idUsuario);
        try (PreparedStatement ps = getConexao().prepareStatement("select set_config('pelvimex.id_usuario', ?, false)")) {
            ps.setString(1, String.valueOf(idUsuario));
            ps.execute();
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** A new connection outside autocommit, for one unit of work that the caller commits. */
    public Connection novaTransacao() {
        Connection c = novaConexao();
        try {
            c.setAutoCommit(false);
        } catch (SQLException e) {
            throw falha(e);
        }
        return c;
    }

    public void reconectar() {
        try {
            conexao.close();
        } catch (Exception e) {
        }
        conexao = comCommitTolerante(novaConexao());
    }

    /**
     * The program also commits and rolls back on the shared autocommit connection, as the maker's
     * library allowed; there both do nothing (the driver would refuse them). Statements made from
     * it hand back this same connection.
     */
    private static Connection comCommitTolerante(Connection c) {
        Connection[] proxy = new Connection[1];
        proxy[0] = (Connection) Proxy.newProxyInstance(Acesso.class.getClassLoader(), new Class<?>[]{Connection.class}, (p, m, args) -> {
            if ((m.getName().equals("commit") || m.getName().equals("rollback")) && args == null && c.getAutoCommit()) {
                return null;
            }
            Object r = chamar(c, m, args);
            if (r instanceof Statement) {
                Class<?> tipo = r instanceof PreparedStatement ? m.getReturnType() : Statement.class;
                return Proxy.newProxyInstance(Acesso.class.getClassLoader(), new Class<?>[]{tipo},
                        (p2, m2, a2) -> m2.getName().equals("getConnection") ? proxy[0] : chamar(r, m2, a2));
            }
            return r;
        });
        return proxy[0];
    }

    private static Object chamar(Object alvo, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(alvo, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public Statement createStatement() {
        try {
            return getConexao().createStatement();
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    public PreparedStatement prepareStatement(String sql) {
        try {
            return getConexao().prepareStatement(sql);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    public ResultSet getQuery(String sql) {
        try {
            return getConexao().createStatement().executeQuery(sql);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** A database failure of the helpers below, which callers need not declare. */
    private static RuntimeException falha(SQLException e) {
        return new RuntimeException(e.getMessage(), e);
    }

    public EddyDataSource.Query newQuery(String sql) {
        return newQuery(getConexao(), sql);
    }

    public EddyDataSource.Query newQuery(Connection c, String sql) {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return new EddyDataSource.Query(rs);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    public int executarUpdate(Connection c, String sql) {
        try (Statement st = c.createStatement()) {
            return st.executeUpdate(sql);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** Runs a statement; false, with the message kept, when it fails. */
    public boolean executarSQL(String sql) {
        try (Statement st = getConexao().createStatement()) {
            st.execute(sql);
            return true;
        } catch (SQLException e) {
            ultimaMensagem = e.getMessage();
            return false;
        }
    }

    /** Every row of the query as an Object[]. */
    public Vector getVector(String sql) {
        Vector v = new Vector();
        getMatrizPura(sql, v);
        return v;
    }

    public Vector getMatrizPura(String sql) {
        return getVector(sql);
    }

    public void getMatrizPura(String sql, Vector destino) {
        try (Statement st = getConexao().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    linha[i] = rs.getObject(i + 1);
                }
                destino.add(linha);
            }
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /**
     * Rows for a grid: the first colunas + extras columns, each passed through the formatter; the
     * values of the named key columns of each row go to chaveValores, as a String[] per row.
     */
    public Vector getMatriz(ResultSet rs, int colunas, CallbackMatriz formatar, int extras,
            String[] chave, Vector chaveValores) {
        Vector v = new Vector();
        try {
            ResultSetMetaData md = rs.getMetaData();
            int n = Math.min(colunas + extras, md.getColumnCount());
            while (rs.next()) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    Object o = rs.getObject(i + 1);
                    linha[i] = formatar == null ? o : formatar.Callback(rs, i + 1, o);
                }
                v.add(linha);
                if (chave != null && chaveValores != null) {
                    String[] k = new String[chave.length];
                    for (int i = 0; i < chave.length; i++) {
                        k[i] = rs.getString(chave[i]);
                    }
                    chaveValores.add(k);
                }
            }
        } catch (SQLException e) {
            throw falha(e);
        }
        return v;
    }

    private static Object primeiroValor(Connection c, String sql) {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** The first column of the first row (0 when there is none); the statement is closed. */
    public static int getPrimeiroValorInt(Connection c, String sql) {
        return Util.extrairInteiro(primeiroValor(c, sql));
    }

    public static double getPrimeiroValorDbl(Connection c, String sql) {
        return Util.extrairDouble(primeiroValor(c, sql));
    }

    public static String getPrimeiroValorStr(Connection c, String sql) {
        Object o = primeiroValor(c, sql);
        return o == null ? null : o.toString();
    }

    /** The maker's library watched the database for updates here; there is nothing to stop. */
    public void pararVerificarAtualizacao() {
    }

    /** The maker's library hooked SQL processing here; there is nothing to remove. */
    public void desinstalarProcessamentoExternoSql() {
    }
}
