/*
 * Replacement for the maker's componente.HotkeyFrame (library not available): a Swing
 * frame whose F1..F12 keys call eventoF1..eventoF12, which subclasses override.
 */
package componente;

import javax.swing.JComponent;

public class HotkeyFrame extends javax.swing.JFrame {

    public HotkeyFrame() {
        Teclas.registrar(getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, this::evento);
    }

    public HotkeyFrame(String titulo) {
        this();
        setTitle(titulo);
    }

    protected void eventoEsc() {
    }

    private void evento(int tecla) {
        switch (tecla) {
            case 0: eventoEsc(); break;
            case 1: eventoF1(); break;
            case 2: eventoF2(); break;
            case 3: eventoF3(); break;
            case 4: eventoF4(); break;
            case 5: eventoF5(); break;
            case 6: eventoF6(); break;
            case 7: eventoF7(); break;
            case 8: eventoF8(); break;
            case 9: eventoF9(); break;
            case 10: eventoF10(); break;
            case 11: eventoF11(); break;
            default: eventoF12(); break;
        }
    }

    protected void eventoF1() {
    }

    protected void eventoF2() {
    }

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    protected void eventoF9() {
    }

    protected void eventoF10() {
    }

    protected void eventoF11() {
    }

    protected void eventoF12() {
    }
}
