package pelvimex;

import static org.junit.Assert.assertEquals;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;

/** What the tests of the cadastros do on a listing and its form, as a user would. */
public abstract class CadastrosBase extends TesteBase {

    /**
     * Logged in once per test class and shared by all its tests.
     */
    protected static Principal principal;

    @BeforeClass
    public static void abrirJanela() throws Exception {
        principal = logar();
    }

    /** Opens a screen of the Cadastros menu and returns it. */
    protected static <T> T abrir(String item, Class<T> tipo) {
        menu(principal, "Cadastros", item);
        // Fails with ClassCastException when the menu item opens a screen of another type.
        return tipo.cast(principal.getCorpo());
    }

    /** Clicks a button, or a link label of a listing's menu ("F3 - Incluir"), without waiting. */
    protected static void clicar(Container c, String texto) {
        for (AbstractButton b : todos(c, AbstractButton.class)) {
            // Hidden buttons with the same text are skipped, and the first visible one wins. If
            // none is visible, a label with the text is clicked instead.
            if (texto.equals(b.getText()) && b.isShowing()) {
                naTela(b::doClick);
                return;
            }
        }
        clicarRotulo(achar(c, JLabel.class, texto));
    }

    /** The form the listing shows in place of its grid. */
    protected static <T extends ModeloCadastro> T form(ModeloAbstratoBusca listagem, Class<T> tipo) {
        return todos(listagem, tipo).get(0);
    }

    /** Types a text into the field named after its column. */
    protected static void digitar(Container c, String nome, String texto) throws Exception {
        JTextComponent t = achar(c, JTextComponent.class, nome);
        naTelaEsperando(() -> t.setText(texto));
    }

    /** Selects the item of a combo (named after its column) whose text is given. */
    protected static void escolher(Container c, String nome, String texto) throws Exception {
        JComboBox<?> cb = achar(c, JComboBox.class, nome);
        naTelaEsperando(() -> escolherItem(cb, texto));
    }

    private static void escolherItem(JComboBox<?> cb, String texto) {
        for (int i = 0; i < cb.getItemCount(); i++) {
            // Items are compared by their String.valueOf, so a null item matches only "null".
            if (texto.equals(String.valueOf(cb.getItemAt(i)))) {
                cb.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("Item não encontrado: " + texto);
    }

    /** Selects the row of the listing whose column holds that text. */
    protected static void selecionar(ModeloAbstratoBusca listagem, int coluna, String texto) throws Exception {
        JTable t = listagem.getTabelaListagem();
        naTelaEsperando(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                // The first matching row from the top is selected. String.valueOf makes an empty
                // cell match "null".
                if (texto.equals(String.valueOf(t.getValueAt(i, coluna)))) {
                    t.setRowSelectionInterval(i, i);
                    return;
                }
            }
            throw new AssertionError("Linha não encontrada: " + texto);
        });
    }

    /** Searches a text in a column of the listing (Enter in the search field). */
    protected static void buscar(ModeloAbstratoBusca listagem, String em, String texto) throws Exception {
        JTextField t = listagem.getTxtBuscar();
        naTelaEsperando(() -> {
            // The filter column is chosen before the text is typed, so the search runs on that
            // column.
            escolherItem(listagem.getTxtFiltrar(), em);
            t.setText(texto);
            // The listing searches on the release of Enter. Its listeners are called directly on
            // this thread, in registration order, instead of posting an event.
            KeyEvent e = new KeyEvent(t, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener k : t.getKeyListeners()) {
                k.keyReleased(e);
            }
        });
    }

    /** Orders the listing by the choice given. */
    protected static void ordenar(ModeloAbstratoBusca listagem, String por) throws Exception {
        // The order combo is the other combo that shares the filter combo's parent. If there is
        // none, get() throws NoSuchElementException.
        naTelaEsperando(() -> escolherItem(todos(listagem, JComboBox.class).stream()
                .filter(cb -> cb != listagem.getTxtFiltrar() && cb.getParent() == listagem.getTxtFiltrar().getParent())
                .findFirst().get(), por));
    }

    /** The texts of a column of the listing, top to bottom. */
    protected static List<String> coluna(ModeloAbstratoBusca listagem, int coluna) {
        JTable t = listagem.getTabelaListagem();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < t.getRowCount(); i++) {
            l.add(String.valueOf(t.getValueAt(i, coluna)));
        }
        return l;
    }

    /** Filters the listing and orders it, checking the column shown. */
    protected static void filtrarEOrdenar(ModeloAbstratoBusca listagem, String em, String texto, int col,
            List<String> filtrado, String por, List<String> ordenado) throws Exception {
        buscar(listagem, em, texto);
        assertEquals(filtrado, coluna(listagem, col));
        // The search is cleared first, so the ordered list covers every row and not just the
        // filtered ones.
        buscar(listagem, em, "");
        ordenar(listagem, por);
        assertEquals(ordenado, coluna(listagem, col));
    }
}
