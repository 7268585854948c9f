package pelvimex;

import componente.Acesso;
import comum.basedados.Atualizacoes1;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests: a fresh database with the program's schema (PostgreSQL on localhost; name,
 * user and password from PGDATABASE, PGUSER, PGPASSWORD, default pelvimex_teste / pelvimex /
 * pelvimex), the session as the login leaves it, and what a user does on the screens.
 */
public abstract class TesteBase {

    protected static Acesso acesso;

    @BeforeClass
    public static void prepararBanco() throws Exception {
        acesso = new Acesso();
        String host = System.getenv().getOrDefault("PGHOST", "localhost");
        String porta = System.getenv().getOrDefault("PGPORT", "5432");
        String banco = System.getenv().getOrDefault("PGDATABASE", "pelvimex_teste");
        String usuario = System.getenv().getOrDefault("PGUSER", "pelvimex");
        String senha = System.getenv().getOrDefault("PGPASSWORD", "pelvimex");
        if (!acesso.conectar(host, porta, banco, usuario, senha)) {
            throw new IllegalStateException("Sem banco de teste: " + acesso.getUltimaMensagem());
        }
        encerrarConexoesDoPrograma();
        try (Statement st = acesso.getConexao().createStatement()) {
            st.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
        }
        new Atualizacoes1(acesso);
    }

    @AfterClass
    public static void fecharTudo() {
        fecharJanelas();
    }

    /** Ends the connections a former login left open: forms keep transactions, which hold locks. */
    protected static void encerrarConexoesDoPrograma() throws Exception {
        try (Statement st = acesso.getConexao().createStatement()) {
            st.execute("SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname = current_database() AND pid <> pg_backend_pid()");
        }
    }

    /** Runs a statement with its values as parameters. */
    protected static int executar(String sql, Object... valores) throws Exception {
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            return ps.executeUpdate();
        }
    }

    /** The first column of the first row of a query, or null. */
    protected static Object valor(String sql, Object... valores) throws Exception {
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** Commits and closes another session once a session of this database waits on its locks (at most 10 s). */
    protected static void commitarAoBloquear(Connection outro) throws Exception {
        try (Connection o = outro) {
            for (int i = 0; i < 100 && valor("SELECT COUNT(*) FROM PG_STAT_ACTIVITY WHERE DATNAME = CURRENT_DATABASE() AND WAIT_EVENT_TYPE = 'Lock'").equals(0L); i++) {
                Thread.sleep(100);
            }
            o.commit();
        }
    }

    /** commitarAoBloquear on a thread of its own, while the test goes on to the step that waits. */
    protected static void commitarAoBloquearEmParalelo(Connection outro) {
        new Thread(() -> {
            try {
                commitarAoBloquear(outro);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /** The órgão, exercício and user a login needs. */
    protected static void inserirOrgaoUsuario() throws Exception {
        if (valor("SELECT COUNT(*) FROM USUARIO").toString().equals("0")) {
            executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (1, 'FRANCA', 'SP')");
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_CIDADE, CNPJ) VALUES ('010101', 'PREFEITURA MUNICIPAL DE FRANCA', 1, '12345678000199')");
            executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2026)");
            executar("INSERT INTO USUARIO (ID_USUARIO, LOGIN, NOME, SENHA, ID_PERFIL) VALUES (1, 'ADMIN', 'ADMINISTRADOR', MD5('admin'), 0)");
        }
    }

    /** The session as Main's aposLogar leaves it, and the main window it opens. */
    protected static Principal logar() throws Exception {
        inserirOrgaoUsuario();
        Global.Orgao.id = "010101";
        Global.exercicio = 2026;
        Global.id_exercicio = 2026;
        Global.Competencia.ano = 2026;
        Global.Usuario.login = "ADMIN";
        Global.Usuario.nome = "ADMINISTRADOR";
        Global.Usuario.id_perfil = 0;
        Global.Usuario.id_usuario = 1;
        Global.administrador = true;
        acesso.setUsuario(1);
        Main.inicializarGlobal(acesso.getConexao());
        AtomicReference<Principal> p = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            p.set(new Principal(acesso));
            p.get().setVisible(true);
        });
        return p.get();
    }

    /** Clicks a menu item of the main window, without waiting for what it opens. */
    protected static void menu(Principal principal, String menu, String item) {
        for (int i = 0; i < principal.getJMenuBar().getMenuCount(); i++) {
            JMenu m = principal.getJMenuBar().getMenu(i);
            if (m.getText().equals(menu)) {
                for (Component c : m.getMenuComponents()) {
                    if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                        SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
                        esperar(300);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("Menu não encontrado: " + menu + " > " + item);
    }

    protected static void esperar(long ms) {
        try {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(ms);
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs on the Swing thread without waiting (an action that may open a modal dialog). */
    protected static void naTela(Runnable r) {
        SwingUtilities.invokeLater(r);
        esperar(200);
    }

    /** Runs on the Swing thread and waits for it. */
    protected static void naTelaEsperando(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Every component of a type inside a container, in order. */
    protected static <T> List<T> todos(Container c, Class<T> tipo) {
        List<T> l = new ArrayList<>();
        for (Component comp : c.getComponents()) {
            if (tipo.isInstance(comp)) {
                l.add(tipo.cast(comp));
            }
            if (comp instanceof Container) {
                l.addAll(todos((Container) comp, tipo));
            }
        }
        if (c instanceof JMenu) {
            for (Component comp : ((JMenu) c).getMenuComponents()) {
                if (tipo.isInstance(comp)) {
                    l.add(tipo.cast(comp));
                }
            }
        }
        return l;
    }

    /** The component of a type with that name (or text, for buttons and labels). */
    protected static <T extends Component> T achar(Container c, Class<T> tipo, String nomeOuTexto) {
        for (T t : todos(c, tipo)) {
            String texto = t instanceof AbstractButton ? ((AbstractButton) t).getText()
                    : t instanceof javax.swing.JLabel ? ((javax.swing.JLabel) t).getText() : null;
            if (nomeOuTexto.equals(t.getName()) || nomeOuTexto.equals(texto)) {
                return t;
            }
        }
        throw new AssertionError("Componente não encontrado: " + nomeOuTexto);
    }

    /** The visible window of a type, waiting a while for it to open. */
    protected static <T extends Window> T janela(Class<T> tipo) {
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    return tipo.cast(w);
                }
            }
            esperar(100);
        }
        StringBuilder abertas = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                abertas.append(' ').append(w.getClass().getSimpleName());
                for (JOptionPane op : todos(w, JOptionPane.class)) {
                    abertas.append(" [").append(op.getMessage()).append(']');
                }
            }
        }
        throw new AssertionError("Janela não aberta: " + tipo.getSimpleName() + "; abertas:" + abertas);
    }

    /**
     * Waits for a message or confirmation (JOptionPane), answers it (a confirmation with
     * YES_OPTION or the given answer) and returns its text.
     */
    protected static String mensagem(int... resposta) {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JOptionPane> panes = todos(((JDialog) w).getContentPane(), JOptionPane.class);
                    if (!panes.isEmpty()) {
                        JOptionPane op = panes.get(0);
                        String texto = String.valueOf(op.getMessage());
                        SwingUtilities.invokeLater(() -> op.setValue(resposta.length > 0 ? resposta[0] : JOptionPane.YES_OPTION));
                        esperar(200);
                        return texto;
                    }
                }
            }
            esperar(100);
        }
        throw new AssertionError("Nenhuma mensagem apareceu");
    }

    /** Answers the input dialog now open (JOptionPane.showInputDialog) with the text. */
    protected static void responder(String texto) {
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JOptionPane> panes = todos(((JDialog) w).getContentPane(), JOptionPane.class);
                    if (!panes.isEmpty() && panes.get(0).getWantsInput()) {
                        JOptionPane op = panes.get(0);
                        SwingUtilities.invokeLater(() -> {
                            op.setInputValue(texto);
                            op.setValue(JOptionPane.OK_OPTION);
                        });
                        esperar(300);
                        return;
                    }
                }
            }
            esperar(100);
        }
        throw new AssertionError("Nenhuma pergunta apareceu");
    }

    /** The report shown in the JasperViewer that the screen opened, waiting for it. */
    protected static net.sf.jasperreports.engine.JasperPrint relatorio() throws Exception {
        return impressaoDoVisualizador(janela(net.sf.jasperreports.view.JasperViewer.class));
    }

    /** The text of every report viewer open, waiting until there are as many as expected. */
    protected static List<String> relatorios(int quantos) throws Exception {
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < 100 && textos.size() < quantos; i++, esperar(100)) {
            textos.clear();
            for (Window w : Window.getWindows()) {
                if (w instanceof net.sf.jasperreports.view.JasperViewer && w.isShowing()) {
                    textos.add(texto(impressaoDoVisualizador((net.sf.jasperreports.view.JasperViewer) w)));
                }
            }
        }
        return textos;
    }

    private static net.sf.jasperreports.engine.JasperPrint impressaoDoVisualizador(net.sf.jasperreports.view.JasperViewer v) throws Exception {
        net.sf.jasperreports.swing.JRViewer viewer = todos(v.getContentPane(), net.sf.jasperreports.swing.JRViewer.class).get(0);
        Field f = net.sf.jasperreports.swing.JRViewer.class.getDeclaredField("viewerContext");
        f.setAccessible(true);
        return ((net.sf.jasperreports.swing.JRViewerController) f.get(viewer)).getJasperPrint();
    }

    /** All the text a report prints, page after page, an element a line. */
    protected static String texto(net.sf.jasperreports.engine.JasperPrint print) {
        StringBuilder sb = new StringBuilder();
        for (net.sf.jasperreports.engine.JRPrintPage pagina : print.getPages()) {
            textoElementos(pagina.getElements(), sb);
        }
        return sb.toString();
    }

    private static void textoElementos(List<net.sf.jasperreports.engine.JRPrintElement> elementos, StringBuilder sb) {
        for (net.sf.jasperreports.engine.JRPrintElement e : elementos) {
            if (e instanceof net.sf.jasperreports.engine.JRPrintText) {
                sb.append(((net.sf.jasperreports.engine.JRPrintText) e).getFullText()).append('\n');
            } else if (e instanceof net.sf.jasperreports.engine.JRPrintFrame) {
                textoElementos(((net.sf.jasperreports.engine.JRPrintFrame) e).getElements(), sb);
            }
        }
    }

    /** Closes every window a test left open. */
    protected static void fecharJanelas() {
        fecharJanelasExcetoPrincipal(null);
    }

    /** Closes the dialogs and reports a test left open; the main window stays. */
    protected static void fecharJanelasExcetoPrincipal(Window principal) {
        for (Window w : Window.getWindows()) {
            if (w != principal) {
                SwingUtilities.invokeLater(w::dispose);
            }
        }
        esperar(200);
    }

    /** A component of a screen by its field name, declared in its class or a superclass (the NetBeans forms name few of their components). */
    @SuppressWarnings("unchecked")
    protected static <T> T campo(Object tela, String nome) {
        for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return (T) f.get(tela);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("Campo não encontrado: " + nome);
    }

    /** Types a text into the screen's text field of that field name. */
    protected static void escrever(Object tela, String nome, String texto) throws Exception {
        JTextComponent t = campo(tela, nome);
        naTelaEsperando(() -> t.setText(texto));
    }

    /** Clicks the screen's button of that field name, without waiting. */
    protected static void clicarCampo(Object tela, String nome) {
        AbstractButton b = campo(tela, nome);
        naTela(b::doClick);
    }

    /** Clicks a label (a link or a search binocular), as a user does, without waiting. */
    protected static void clicarRotulo(javax.swing.JLabel l) {
        naTela(() -> {
            MouseEvent e = new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
            for (MouseListener m : l.getMouseListeners()) {
                m.mouseClicked(e);
            }
        });
    }

    /** Takes the focus from a field (its focus listeners), as the user moving on to another field does, without waiting. */
    protected static void sairDoCampo(Component c) {
        naTela(() -> {
            FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_LOST);
            for (FocusListener l : c.getFocusListeners()) {
                l.focusLost(e);
            }
        });
    }

    /** Selects the row and clicks it (cliques 2: a double click), as the screens read the row clicked. */
    protected static void clicarLinha(JTable t, int linha, int cliques) throws Exception {
        naTelaEsperando(() -> t.setRowSelectionInterval(linha, linha));
        naTela(() -> {
            MouseEvent e = new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, t.getCellRect(linha, 1, true).y + 5, cliques, false);
            for (MouseListener m : t.getMouseListeners()) {
                m.mouseClicked(e);
            }
        });
    }

    /** Presses Enter on a text field (its key bindings and listeners), without waiting. */
    protected static void teclarEnter(JTextField txt) {
        naTela(() -> txt.dispatchEvent(new KeyEvent(txt, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
    }

    /** Módulo 10 of a linha digitável's field or of a código de barras. */
    protected static int mod10(String s) {
        int soma = 0;
        for (int i = s.length() - 1, peso = 2; i >= 0; i--, peso = 3 - peso) {
            int p = (s.charAt(i) - '0') * peso;
            soma += p / 10 + p % 10;
        }
        return (10 - soma % 10) % 10;
    }

    /** In the file chooser the screen opened: picks that file or folder and approves it. */
    protected static void escolherArquivo(File arquivo) {
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                List<JFileChooser> fc = w instanceof JDialog && w.isShowing() ? todos(((JDialog) w).getContentPane(), JFileChooser.class) : List.of();
                if (!fc.isEmpty()) {
                    naTela(() -> {
                        fc.get(0).setSelectedFile(arquivo);
                        fc.get(0).approveSelection();
                    });
                    esperar(300);
                    return;
                }
            }
            esperar(100);
        }
        throw new AssertionError("Nenhum seletor de arquivo apareceu");
    }

    protected static Connection conexao() {
        return acesso.getConexao();
    }
}
