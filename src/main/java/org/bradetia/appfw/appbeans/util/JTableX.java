/*
 * Adds two things to JTable: an optional per-row editor model that takes precedence over the usual
 * column and class editors, and a routine that sizes columns to their content. All constructors
 * except the RowEditorModel one start with no row model, so editing behaves like a plain JTable
 * until setRowEditorModel is called.
 */
package org.bradetia.appfw.appbeans.util;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JTableX  extends JTable {
  private RowEditorModel rowEditors;
  public JTableX() {
    super();
    rowEditors = null;
  }
  public JTableX(TableModel tm) {
    super(tm);
    rowEditors = null;
  }
  public JTableX(TableModel tm, TableColumnModel cm) {
    super(tm, cm);
    rowEditors = null;
  }
  public JTableX(TableModel tm, TableColumnModel cm, ListSelectionModel sm) {
    super(tm, cm, sm);
    rowEditors = null;
  }
  public JTableX(int rows, int cols) {
    super(rows, cols);
    rowEditors = null;
  }
  public JTableX(Vector rowData, Vector columnNames) {
    super(rowData, columnNames);
    rowEditors = null;
  }
  public JTableX(Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    rowEditors = null;
  }
  /**
   * Passing null models makes JTable create its default column and selection models.
   */
  public JTableX(TableModel tm, RowEditorModel rm) {
    super(tm, null, null);
    rowEditors = rm;
  }
  public void setRowEditorModel(RowEditorModel rm) {
    rowEditors = rm;
  }
  public RowEditorModel getRowEditorModel() {
    return rowEditors;
  }
  @Override
  public TableCellEditor getCellEditor(int row, int col) {
    TableCellEditor rowEditor = null;
    if (rowEditors != null) {
      rowEditor = rowEditors.getEditor(row);
    }
    if (rowEditor != null) {
      return rowEditor;
    }
    return super.getCellEditor(row, col);
  }

  /**
   * Adjusts each column's preferred width according to the width of its widest
   * cell contents or header, plus 10 percent.
   * */
  public synchronized void adjustColumnPreferredWidths() {
    // Header width is part of the result, so nothing is adjusted without a header.
    if (getTableHeader() == null) return;
    for (int col = 0; col < getColumnCount(); col++) {
      int maxWidth = 0;
    for (int row = 0; row < getRowCount(); row++) {
      TableCellRenderer rend = getCellRenderer(row, col);
      Object value = getValueAt(row, col);
      Component comp = rend.getTableCellRendererComponent(this, value, false, false, row, col);
      // Integer truncation of the 10 percent, e.g. a preferred width of 85 becomes 85 + 8 = 93.
      maxWidth = Math.max(comp.getPreferredSize().width+(int)(comp.getPreferredSize().width *0.10), maxWidth);
    }
    TableColumn column = columnModel.getColumn(col);
    TableCellRenderer headerRend = column.getHeaderRenderer();
    if (headerRend == null) headerRend = getTableHeader().getDefaultRenderer();
    Object headerValue = column.getHeaderValue();
    // Row 0 is passed only because the renderer interface needs a row; the header value itself is
    // rendered.
    Component headerComp = headerRend.getTableCellRendererComponent(this, headerValue, false, false, 0, col);
    maxWidth = Math.max(maxWidth,headerComp.getPreferredSize().width+(int)(headerComp.getPreferredSize().width *0.10));
    column.setPreferredWidth(maxWidth);
    }
  }

}
