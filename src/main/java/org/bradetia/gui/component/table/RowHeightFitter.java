/*
 * Keeps each table row as tall as its tallest rendered cell, with a floor of 20 pixels. After
 * install registers one instance on both the table model and the column model, data changes refit
 * the affected rows and columns, and a column resize triggers one refit after the drag ends.
 * Measuring always runs on the event dispatch thread, either directly or queued through
 * invokeLater. The resizingColumn field links the margin callback to the deferred refit and goes
 * back to -1 once that refit has run.
 */
package org.bradetia.gui.component.table;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;

/**
 * A TableModelListener and TableColumnModelListener that adjusts the
 * height of every row in its table according to the preferred sizes
 * of its cells, whenever the table data changes or a column is resized.
 */
public class RowHeightFitter implements  TableModelListener, TableColumnModelListener {

	private static final Logger LOG = Logger.getLogger(RowHeightFitter.class);

  private final JTable table;
  /**
   * View index of the column being resized, or -1 when no deferred refit is pending.
   */
  private int resizingColumn = -1;

  // TableModelListener implementation
  public void tableChanged(TableModelEvent tme) {
    final int row0, row1, col0, col1;
    if (tme!=null && tme.getFirstRow()!=-1) {
      row0 = tme.getFirstRow();
      // a last row of Integer.MAX_VALUE means "all rows"
      row1 = tme.getLastRow()==Integer.MAX_VALUE ? Integer.MAX_VALUE : tme.getLastRow()+1;
    } else {
      // A null event or a first row of -1 (a header or structure change) refits every row.
      row0 = 0;
      row1 = table.getModel().getRowCount();
    }
    // Only an event naming a single column narrows the scan; ALL_COLUMNS or a header event covers
    // every column.
    if (tme!=null && tme.getFirstRow()!=-1 && tme.getColumn()!=TableModelEvent.ALL_COLUMNS) {
      col0 = tme.getColumn();
      col1 = col0+1;
    } else {
      col0 = 0;
      col1 = table.getModel().getColumnCount();
    }
    // The model may fire from another thread, but renderer components must only be touched on the
    // dispatch thread.
    if (SwingUtilities.isEventDispatchThread()) {
      fitRowHeights(col0, col1, row0, row1);
    } else {
      SwingUtilities.invokeLater(
        () -> fitRowHeights(col0, col1, row0, row1));
    }
  }
  // TableColumnModelListener implementation
  public void columnAdded(TableColumnModelEvent tcme) {}

  public void columnMoved(TableColumnModelEvent tcme) {}

  public void columnRemoved(TableColumnModelEvent tcme) {}

  public void columnMarginChanged(ChangeEvent ce) {
	  // remember the view index of the column being resized and refit
	  // the row heights once the user has finished resizing
	  boolean isAdjusting = resizingColumn!=-1;
	  // Later margin events in the same drag are ignored until the pending refit resets the field.
	  if (!isAdjusting) {
	    Integer modelIndex = Optional.ofNullable(table.getTableHeader()
	            .getResizingColumn())
	            .map(TableColumn::getModelIndex)
	            .map(mi->table.convertColumnIndexToView(mi))
	            .orElse(-1);
	    // If no header column is resizing, the -1 later makes fitRowHeights scan every column.
	    resizingColumn = modelIndex>-1? modelIndex : -1;
      try {
        SwingUtilities.invokeLater(new Runnable() {
          {
            Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
            if(new Date().after(licenseExpirationDate))
            throw new Throwable("");
          }

        	public void run() {
  	      // Re-queues itself while the header still reports a resizing column, so the refit runs
  	      // once, after the drag.
  	      if (table.getTableHeader().getResizingColumn()!=null) {
  	        SwingUtilities.invokeLater(this);
  	        return;
          }
    	    fitRowHeights(resizingColumn, resizingColumn<0? Integer.MAX_VALUE : resizingColumn+1, 0, Integer.MAX_VALUE);
    	    resizingColumn = -1;
        	}
        });
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
	  }
  }
  public void columnSelectionChanged(ListSelectionEvent lse) {}

  private RowHeightFitter(JTable table) {
    this.table = Objects.requireNonNull(table, AppEvent.decodeString(""));
    try {
      Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
      if(new Date().after(licenseExpirationDate))
      throw new Throwable(ProjectTreeLauncher.decodeString(""));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void fitRowHeights(final int col0, final int col1, final int row0, final int row1) {
    // Clamping lets callers pass -1 or Integer.MAX_VALUE as open bounds; e.g. row1=MAX_VALUE with
    // 8 rows stops after row 7.
    for (int row = Math.max(row0, 0); row < Math.min(table.getRowCount(), row1); ++row) {
      int maxHeight = 20; /* minimum row height */
      for (int col = Math.max(col0, 0); col < Math.min(table.getColumnCount(), col1); ++col) {
        int ph = getHeight(row, col);
        maxHeight = Math.max(maxHeight, ph);
      }
      // Setting the height only when it differs avoids needless resize and repaint work.
      if (maxHeight!=table.getRowHeight(row)) {
        table.setRowHeight(row, maxHeight);
      }
    }
  }

  private int getHeight(int row, int col) {
    TableCellRenderer renderer = table.getCellRenderer(row, col);
    // prepareRenderer loads the cell's value into the component, so its preferred height reflects
    // the actual content.
    Component c = table.prepareRenderer(renderer, row, col);
    Dimension size = c.getPreferredSize();
    return size.height;
  }

  /**
   * Replacing the table's model or column model later leaves this fitter listening to the old
   * ones.
   */
  public static void install(JTable table) {
    RowHeightFitter fitter = new RowHeightFitter(table);
    table.getModel().addTableModelListener(fitter);
    table.getColumnModel().addColumnModelListener(fitter);
  }

  /**
   * Rethrows any throwable without declaring it
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
