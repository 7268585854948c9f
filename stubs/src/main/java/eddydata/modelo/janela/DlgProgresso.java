/*
 * Replacement for the maker's eddydata.modelo.janela.DlgProgresso (library not available): a
 * small window with a message and a progress bar, shown while long work runs.
 */
package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DlgProgresso extends JDialog {

    private final JLabel label = new JLabel("Aguarde...");
    private final JProgressBar progress = new JProgressBar();

    public DlgProgresso(Component parent) {
        this(parent, 0, 100);
    }

    public DlgProgresso(Component parent, int min, int max) {
        super(parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent));
        setTitle("Processando");
        setModal(false);
        progress.setMinimum(min);
        progress.setMaximum(max);
        progress.setStringPainted(true);
        JPanel p = new JPanel(new BorderLayout(6, 6));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(label, BorderLayout.NORTH);
        p.add(progress, BorderLayout.CENTER);
        setContentPane(p);
        setSize(420, 110);
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public JLabel getLabel() {
        return label;
    }

    public int getProgress() {
        return progress.getValue();
    }

    public void setIndeterminado(boolean indeterminado) {
        progress.setIndeterminate(indeterminado);
    }

    public void setMinProgress(int min) {
        progress.setMinimum(min);
    }

    public void setMaxProgress(int max) {
        progress.setMaximum(max);
    }

    public void setProgress(int valor) {
        progress.setValue(valor);
    }
}
