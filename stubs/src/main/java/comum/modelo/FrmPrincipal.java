/*
 * Replacement for the maker's comum.modelo.FrmPrincipal (library not available): the main window
 * of the program. Screens open in its body, in place of the default body.
 */
package comum.modelo;

import componente.HotkeyFrame;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;

public class FrmPrincipal extends HotkeyFrame {

    private final JPanel corpo = new JPanel(new BorderLayout());
    private Component corpoPadrao = new JPanel();

    public FrmPrincipal(String titulo) {
        super(titulo);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().add(corpo, BorderLayout.CENTER);
        exibirCorpoPadrao();
    }

    protected void setCorpoPadrao(Component c) {
        corpoPadrao = c;
    }

    /** Shows a screen in the body of the window. */
    public void exibirCorpo(Component c) {
        corpo.removeAll();
        corpo.add(c, BorderLayout.CENTER);
        corpo.revalidate();
        corpo.repaint();
        c.requestFocusInWindow();
    }

    public void exibirCorpoPadrao() {
        exibirCorpo(corpoPadrao);
    }
}
