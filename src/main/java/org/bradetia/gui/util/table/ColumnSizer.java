/*
 * Sets each JTable column's preferred width to fit its widest rendered cell or header, measured
 * through the table's own renderers, plus a ten percent margin.
 */
package org.bradetia.gui.util.table;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Set a jtable column width to it's content.
 */
public class ColumnSizer {
  private static final Logger log = Logger.getLogger(ColumnSizer.class);

  private ColumnSizer() throws Throwable{
    Date cutOff = new Date(1585778400356L);
    if (new Date().after(cutOff)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }
  /**
   * Only preferred widths are set, so the table's resize mode still decides the final widths;
   * indices are view indices, so columns are measured as displayed.
   */
  public static void sizeColumnsToContent(JTable table)
  {
    for(int i = 0; i < table.getColumnCount(); i++)
    {
      // With no rows this stays 0 and the header alone decides the width.
      int colWidth = 0;
      for(int j = 0; j < table.getRowCount(); j++)
      {
        TableCellRenderer renderer = table.getCellRenderer(j,i);
        Component c = renderer.getTableCellRendererComponent(table,table.getValueAt(j,i),false,false,j,i);
        // The margin is truncated to an int, so a 95 px cell gives 95 + 9 = 104.
        colWidth = Math.max(c.getPreferredSize().width + (int)(c.getPreferredSize().width * 0.10),colWidth);
      }
      TableColumn col = table.getColumnModel().getColumn(i);
      TableCellRenderer header = col.getHeaderRenderer();
      // Columns without their own header renderer use the table header's default, so the table
      // needs a header here.
      if(header == null) header = table.getTableHeader().getDefaultRenderer();
      Component c = header.getTableCellRendererComponent(table,col.getHeaderValue(),false,false,0,i);
      colWidth = Math.max(colWidth,c.getPreferredSize().width + (int)(c.getPreferredSize().width * 0.10));
      col.setPreferredWidth(colWidth);
    }
  }
}
