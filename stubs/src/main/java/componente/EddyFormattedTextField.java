/*
 * Replacement for the maker's componente.EddyFormattedTextField (library not available): a text
 * field with an input mask such as "##/##/####" ('#' a digit, 'A' a letter or digit).
 */
package componente;

import java.text.ParseException;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class EddyFormattedTextField extends JFormattedTextField {

    private String mask;

    public EddyFormattedTextField() {
        setFocusLostBehavior(JFormattedTextField.COMMIT);
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
        String texto = getText();
        if (mask == null || mask.isEmpty()) {
            setFormatterFactory(null);
        } else {
            try {
                MaskFormatter f = new MaskFormatter(mask);
                f.setPlaceholderCharacter(' ');
                f.setValueContainsLiteralCharacters(true);
                f.setCommitsOnValidEdit(true);
                setFormatterFactory(new DefaultFormatterFactory(f));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        setText(texto);
    }

    /** An empty text clears the value, so a mask that starts with a literal, as "(##)", shows blank. */
    @Override
    public void setText(String texto) {
        if (mask != null && !mask.isEmpty() && (texto == null || texto.isEmpty())) {
            setValue(null);
        } else {
            super.setText(texto);
        }
    }

    /** The typed text; a mask with nothing typed reads as its blank form, "  /  /    " for a date. */
    @Override
    public String getText() {
        String t = super.getText();
        if (mask == null || mask.isEmpty() || !t.replaceAll("[^0-9A-Za-z]", "").isEmpty()) {
            return t;
        }
        StringBuilder branco = new StringBuilder();
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == '\'') {
                if (++i < mask.length()) {
                    branco.append(mask.charAt(i));
                }
            } else {
                branco.append("#ULA?*H".indexOf(c) >= 0 ? ' ' : c);
            }
        }
        return branco.toString();
    }
}
