/*
 * Replacement for the maker's eddydata.modelo.tabela.EddyTableModel (library not available): a
 * table model of columns (title, alignment, SQL type) and rows of cells; a row can be made
 * editable and coloured, or one cell of it made editable on a read-only row.
 */
package eddydata.modelo.tabela;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class EddyTableModel extends AbstractTableModel {

    public static class Column {

        private String column = "";
        private int align = SwingConstants.LEFT;
        private int dataType = Types.VARCHAR;
        private boolean editable = true;

        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public int getAlign() {
            return align;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }
    }

    public static class Cell {

        private Object data;
        // null until the screen sets it: editable with its row; true: editable on a read-only row too
        private Boolean editable;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isEditable() {
            return editable != Boolean.FALSE;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public String toString() {
            return data == null ? "" : data.toString();
        }
    }

    public static class Row {

        private final List<Cell> cells = new ArrayList<>();
        private boolean rowEditable;
        private Color rowForeground;
        private Color rowBackground;

        public Row(int cellCount) {
            for (int i = 0; i < cellCount; i++) {
                cells.add(new Cell());
            }
        }

        public Cell getCell(int i) {
            while (cells.size() <= i) {
                cells.add(new Cell());
            }
            return cells.get(i);
        }

        public int getCellCount() {
            return cells.size();
        }

        public void setCellData(int i, Object data) {
            getCell(i).setData(data);
        }

        public boolean isRowEditable() {
            return rowEditable;
        }

        public void setRowEditable(boolean rowEditable) {
            this.rowEditable = rowEditable;
        }

        public Color getRowForeground() {
            return rowForeground;
        }

        public void setRowForeground(Color c) {
            this.rowForeground = c;
        }

        public Color getRowBackground() {
            return rowBackground;
        }

        public void setRowBackground(Color c) {
            this.rowBackground = c;
        }
    }

    private final List<Column> columns = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();

    public void addColumn(Column c) {
        columns.add(c);
        fireTableStructureChanged();
    }

    public Column getColumn(int i) {
        return columns.get(i);
    }

    public Row addRow() {
        return addRow(true);
    }

    /** Adds an empty row; with notificar, the table is told at once. */
    public Row addRow(boolean notificar) {
        Row r = new Row(columns.size());
        rows.add(r);
        if (notificar) {
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }
        return r;
    }

    public Row getRow(int i) {
        return rows.get(i);
    }

    public int getRowIndex(Row r) {
        return rows.indexOf(r);
    }

    public void removeRow(int i) {
        rows.remove(i);
        fireTableDataChanged();
    }

    public void removeRow(Row r) {
        rows.remove(r);
        fireTableDataChanged();
    }

    public void clearRows() {
        clearRows(true);
    }

    public void clearRows(boolean notificar) {
        rows.clear();
        if (notificar) {
            fireTableDataChanged();
        }
    }

    public Cell getCellAt(int row, int col) {
        return rows.get(row).getCell(col);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int col) {
        return columns.get(col).getColumn();
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return columns.get(col).getDataType() == Types.BOOLEAN || columns.get(col).getDataType() == Types.BIT
                ? Boolean.class : Object.class;
    }

    @Override
    public Object getValueAt(int row, int col) {
        return rows.get(row).getCell(col).getData();
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        rows.get(row).getCell(col).setData(value);
        fireTableCellUpdated(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        Row r = rows.get(row);
        Column c = columns.get(col);
        return (r.isRowEditable() || c.getDataType() == Types.BOOLEAN || c.getDataType() == Types.BIT
                || Boolean.TRUE.equals(r.getCell(col).editable))
                && c.isEditable() && r.getCell(col).isEditable();
    }
}
