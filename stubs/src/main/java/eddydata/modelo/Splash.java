/*
 * Replacement for the maker's eddydata.modelo.Splash (library not available): the start picture,
 * shown for some milliseconds before the callback runs.
 */
package eddydata.modelo;

import componente.Callback;
import java.awt.BorderLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class Splash extends JWindow {

    public Splash(String imagem, int milissegundos, Callback aposExibir) {
        java.net.URL url = Splash.class.getResource(imagem);
        getContentPane().add(url == null ? new JLabel("Dívida Ativa") : new JLabel(new ImageIcon(url)), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
        Timer t = new Timer(milissegundos, e -> {
            dispose();
            aposExibir.acao();
        });
        t.setRepeats(false);
        t.start();
    }
}
