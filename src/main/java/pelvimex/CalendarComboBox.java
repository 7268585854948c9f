package pelvimex;

import javax.swing.JComboBox;

/**
 * Combo box that holds a date as dd/MM/yyyy text (getSelectedItem gives the text); when editable
 * the user types the date in it.
 */
public class CalendarComboBox extends JComboBox<String> {

    /**
     * When not editable, only an item already in the list can be selected.
     */
    public CalendarComboBox(boolean editavel) {
        setEditable(editavel);
    }
}
