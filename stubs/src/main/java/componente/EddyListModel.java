/*
 * Replacement for the maker's componente.EddyListModel (library not available): a list model.
 */
package componente;

import javax.swing.DefaultListModel;

public class EddyListModel extends DefaultListModel<Object> {
}
