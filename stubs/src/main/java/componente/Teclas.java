/*
 * Part of the replacement for the maker's componente library: binds F1..F12 and Esc of a window
 * or panel to its eventoF1..eventoF12 / eventoEsc methods, as HotkeyDialog, HotkeyFrame and
 * HotkeyPanel do.
 */
package componente;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.function.IntConsumer;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class Teclas {

    /** Tecla 1..12 are F1..F12, 0 is Esc. */
    static void registrar(JComponent c, int condicao, IntConsumer evento) {
        for (int i = 0; i <= 12; i++) {
            final int tecla = i;
            KeyStroke ks = KeyStroke.getKeyStroke(i == 0 ? KeyEvent.VK_ESCAPE : KeyEvent.VK_F1 + i - 1, 0);
            c.getInputMap(condicao).put(ks, "evento" + i);
            c.getActionMap().put("evento" + i, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    evento.accept(tecla);
                }
            });
        }
    }
}
