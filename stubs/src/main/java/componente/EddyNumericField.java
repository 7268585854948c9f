/*
 * Replacement for the maker's componente.EddyNumericField (library not available): a text field
 * for a number in Brazilian format (1.234,56).
 */
package componente;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class EddyNumericField extends JTextField {

    private DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Util.BR));
    private boolean integerOnly;
    private boolean selectAllOnFocus;

    public EddyNumericField() {
        super(10); // the forms lay it out at its preferred size: ten columns, room for 1.234.567,89
        setHorizontalAlignment(RIGHT);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (selectAllOnFocus) {
                    SwingUtilities.invokeLater(() -> selectAll());
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (!getText().trim().isEmpty()) {
                    setValue(Util.parseBrStrToDouble(getText()));
                }
            }
        });
    }

    /** Takes numbers only: a text with letters (a form's placeholder name) leaves it empty. */
    @Override
    public void setText(String texto) {
        super.setText(texto != null && texto.replace("R$", "").matches(".*\\p{L}.*") ? "" : texto);
    }

    public void setDecimalFormat(String padrao) {
        formato = new DecimalFormat(padrao, new DecimalFormatSymbols(Util.BR));
    }

    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
        if (integerOnly) {
            formato.setMaximumFractionDigits(0);
        }
    }

    public void setMaximumFractionDigits(int digitos) {
        formato.setMaximumFractionDigits(digitos);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
    }

    public Double getDoubleValue() throws java.text.ParseException {
        String t = getText().trim();
        if (t.isEmpty()) {
            return 0.0;
        }
        return formato.parse(t.replace("R$", "").trim()).doubleValue();
    }

    public Object getValue() {
        return getText().trim().isEmpty() ? null : (Object) Util.parseBrStrToDouble(getText());
    }

    public void setValue(Object valor) {
        if (valor == null || valor.toString().isEmpty()) {
            setText("");
        } else {
            double d = valor instanceof Number ? ((Number) valor).doubleValue() : Util.parseBrStrToDouble(valor.toString());
            setText(integerOnly ? String.valueOf((long) d) : formato.format(d));
        }
    }
}
