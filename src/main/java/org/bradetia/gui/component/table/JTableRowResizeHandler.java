/*
 * Keeps each JTable row tall enough for its tallest rendered cell. Row heights are recomputed when
 * the table model reports a change or when the user finishes dragging a column border. assignTo is
 * the only way to create a handler, and it registers one instance on the table's current model and
 * column model, so a model or column model set later gets no listener from it. Height updates run
 * on the event dispatch thread, either directly or through invokeLater.
 */
package org.bradetia.gui.component.table;

import java.awt.Component;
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
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class JTableRowResizeHandler implements TableModelListener, TableColumnModelListener {
    private static final Logger log = Logger.getLogger(JTableRowResizeHandler.class);
    private final JTable table;

    public static void assignTo(JTable table) {
        JTableRowResizeHandler handler = new JTableRowResizeHandler(table);
        table.getModel().addTableModelListener(handler);
        table.getColumnModel().addColumnModelListener(handler);
    }

    private JTableRowResizeHandler(JTable t) {
        this.table = Objects.requireNonNull(t, "table");
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        int firstRow;
        int lastRow;
        // A null event or a header-row (structure) change covers every row. Upper bounds are
        // exclusive and are clamped to the table's row count in updateRowHeights.
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            firstRow = 0;
            lastRow = table.getModel().getRowCount();
        } else if (table.getRowSorter() != null) {
            // model rows may sit anywhere in the sorted view, so every view row is recomputed
            firstRow = 0;
            lastRow = Integer.MAX_VALUE;
        } else {
            // Without a sorter, model rows match view rows, so the event's inclusive range becomes
            // an exclusive bound, e.g. rows 3 to 5 give 3 and 6.
            firstRow = e.getFirstRow();
            // avoid overflow when the event covers all rows up to Integer.MAX_VALUE
            lastRow = e.getLastRow() == Integer.MAX_VALUE ? Integer.MAX_VALUE : e.getLastRow() + 1;
        }
        int firstColumn;
        int lastColumn;
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW
                || e.getColumn() == TableModelEvent.ALL_COLUMNS) {
            firstColumn = 0;
            lastColumn = table.getModel().getColumnCount();
        } else {
            firstColumn = e.getColumn();
            lastColumn = firstColumn + 1;
        }
        // Model events can arrive from other threads, but preparing renderers and setting row
        // heights must happen on the event dispatch thread.
        if (SwingUtilities.isEventDispatchThread()) {
            updateRowHeights(firstColumn, lastColumn, firstRow, lastRow);
        } else {
            SwingUtilities.invokeLater(() -> updateRowHeights(firstColumn, lastColumn, firstRow, lastRow));
        }
    }

    /**
     * Holds the view index of the column being dragged once a margin change starts, and -1 when
     * none is known. It is reset to -1 after the rows are updated.
     */
    private int resizingColumn = -1;

    @Override
    public void columnAdded(TableColumnModelEvent e) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        // While a check is pending for a known column, further margin events during the same drag
        // schedule nothing new.
        if (resizingColumn < 0) {
            final Integer currentlyResizingColumn = Optional.ofNullable(table.getTableHeader().getResizingColumn())
                    .map(TableColumn::getModelIndex)
                    .map(cim -> table.convertColumnIndexToView(cim))
                    .orElse(-1);
            resizingColumn = currentlyResizingColumn > -1 ? currentlyResizingColumn : -1;
            // re-check until the user has finished dragging, then update the affected rows
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (table.getTableHeader().getResizingColumn() != null) {
                        // The check re-queues itself on each dispatch cycle while the header still
                        // reports a resizing column, so heights are computed once, after the drag
                        // ends.
                        SwingUtilities.invokeLater(this);
                    } else {
                        updateRowHeights(
                                resizingColumn,
                                resizingColumn < 0 ? Integer.MAX_VALUE : resizingColumn + 1,
                                0,
                                Integer.MAX_VALUE);
                        resizingColumn = -1;
                    }
                }
            });
        }
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    /**
     * Row bounds are clamped to the table's current row count, and every column of each row is
     * measured so the row fits its tallest cell. Each row gets at least 20
     * pixels or the tallest prepared renderer, and setRowHeight is called only when the height
     * differs.
     */
    private void updateRowHeights(int lbCol, int ubCol, int lbRow, int ubRow) {
        for (int row = Math.max(lbRow, 0); row < Math.min(table.getRowCount(), ubRow); row++) {
            // The loop uses a 20-pixel floor, so rows with small renderers never shrink below it.
            int maxRowHeightInRow = 20;
            for (int column = 0; column < table.getColumnCount(); column++) {
                // prepareRenderer configures the renderer for this cell's value, so its preferred
                // height reflects the actual content.
                final Component comp = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                maxRowHeightInRow = Math.max(maxRowHeightInRow, comp.getPreferredSize().height);
            }
            if (maxRowHeightInRow != table.getRowHeight(row)) {
                table.setRowHeight(row, maxRowHeightInRow);
            }
        }
    }
}
