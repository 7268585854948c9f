/*
 * Replacement for the maker's eddydata.modelo.tabela.EddyTableCellRenderer (library not
 * available): draws an EddyTableModel cell with its column's alignment and its row's colours.
 */
package eddydata.modelo.tabela;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table.getModel() instanceof EddyTableModel) {
            EddyTableModel m = (EddyTableModel) table.getModel();
            int linha = table.convertRowIndexToModel(row);
            int coluna = table.convertColumnIndexToModel(column);
            setHorizontalAlignment(m.getColumn(coluna).getAlign());
            EddyTableModel.Row r = m.getRow(linha);
            if (!isSelected) {
                c.setForeground(r.getRowForeground() != null ? r.getRowForeground() : table.getForeground());
                c.setBackground(r.getRowBackground() != null ? r.getRowBackground() : table.getBackground());
            }
        }
        return c;
    }
}
