/*
 * Replacement for the maker's componente.EddyLinkLabel (library not available): a label that acts
 * as a link, with a hand cursor and an underline while the mouse is over it.
 */
package componente;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;

public class EddyLinkLabel extends JLabel {

    public EddyLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled() && !getText().startsWith("<html>")) {
                    setText("<html><u>" + getText() + "</u></html>");
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setText(getText().replace("<html><u>", "").replace("</u></html>", ""));
            }
        });
    }
}
