/*
 * Presents a filtered view of another TableModel, showing only the source rows that pass a Filter,
 * with view row indices mapped to source rows through the visibleRows array. A listener on the
 * source reacts to column-count changes by replacing the filter with a fresh default and firing a
 * structure change; on row-count changes or cell updates it recomputes the visible rows. filter()
 * and clear() switch filtering on or off and recompute. Columns are never filtered, so column
 * calls pass straight through to the source.
 */
package org.bradetia.appfw.objgui.tables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.bradetia.util.filter.Filter;
import org.bradetia.util.filter.Rule;
import org.bradetia.util.filter.RuleExpression;

public class FilterTableModel extends AbstractTableModel {

    private static final Logger log = Logger.getLogger(FilterTableModel.class);
    // the filter
    private Filter filter;
    /** attribute names used by the filter's rule terms */
    private final Set filteredAttributes = new HashSet();
    /** the filter panel */
    private final TableFilterPanel tFilter;
    // the model
    private final TableModel model;
    // visible rows
    private int[] visibleRows;
    /**
     * True after filter(), false after clear() or a column-count change; update applies the filter
     * only while this is true and clear is false.
     */
    private boolean filters = false;
    /**
     * Set by clear() and reset at the end of every update, so isClear reports true only while that
     * update is running.
     */
    private boolean clear = false;
    /**
     * Column and row counts of the source at the last check, used to tell a structural change from
     * a row change.
     */
    private int oldColumnCount = 0;
    private int oldRowCount = 0;

    /** Filtered table */
    public FilterTableModel(TableModel model) {
        this.model = model;
        oldColumnCount = model.getColumnCount();
        // add listener
        model.addTableModelListener(new FTMTableModelListener());

        // default filter
        setFilter(new Filter("tableFilter", new Rule[]{new TableModelRuleTerm(model)}));
        // gui
        tFilter = new TableFilterPanel(this);
        // The panel gets the default filter installed by setFilter above; update then builds the
        // initial identity mapping, because filters is still false. Without it visibleRows would
        // stay null and getRowCount would fail.
        tFilter.setFilter(filter);
        update();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The view row is translated to its source row; the column index is used unchanged.
        return model.isCellEditable(visibleRows[rowIndex], columnIndex);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        Class retval = model.getColumnClass(columnIndex);
        return retval;
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        String label = model.getColumnName(column);
        return label;
    }

    // new filter, update the filteredAttributes list too !
    public final void setFilter(Filter filter) {
        // Does not call update or pass the filter to the panel, so the visible rows keep the old
        // result until filter(), clear() or a source event.
        this.filter = filter;
        // reconntruct filterd attributes
        filteredAttributes.clear();
        RuleExpression ruleExpr = filter.getRuleExpression();
        recFindFilteredAttributeNames(ruleExpr, filteredAttributes);
    }

    public Filter getFilter() {
        return filter;
    }

    public JComponent getFilterGUI() {
        return tFilter.getPanel();
    }

    /**
     * With visibleRows {2, 5, 7}, row 1 gives 5, while row 3, a negative row, or a call before any
     * update gives -1.
     */
    public int getOriginalRow(int row) {
        if ((row < 0) || (visibleRows == null) || (visibleRows.length <= row)) {
            return -1;
        } else {
            return visibleRows[row];
        }
    }

    /**
     * Linear search for the inverse mapping: with visibleRows {2, 5, 7}, source row 5 gives 1 and
     * source row 3 gives -1 because it is hidden.
     */
    public int getResultRow(int row) {
        int retval = -1;

        for (int i = 0; i < visibleRows.length; i++) {
            if (visibleRows[i] == row) {
                retval = i;
                break;
            }
        }
        return retval;
    }

    @Override
    public int getRowCount() {
        return visibleRows.length;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        model.setValueAt(aValue, visibleRows[rowIndex], columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object val = model.getValueAt(visibleRows[rowIndex], columnIndex);
        return val;
    }

    private class FTMTableModelListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            // The old filter refers to the old columns, so it is replaced by a default over the
            // new ones, or by null when there are none, and filtering is switched off.
            if (model.getColumnCount() != oldColumnCount) { // pb : wipes out user filter rules ..
                oldColumnCount = model.getColumnCount();
                // updating this is really heavy (gui-wise), as the filter is recreated from scratch !
                if (model.getColumnCount() == 0) {
                    filter = null;
				} else {
                    filter = new Filter("tableFilter", new Rule[]{new TableModelRuleTerm(model)});
                }
                tFilter.setFilter(filter);
                fireTableStructureChanged();
                filters = false;
            } else if (model.getRowCount() != oldRowCount) {
                update();
            } else if (e.getType() == TableModelEvent.UPDATE) {
                update();
            }
        }
    }
    /** allow to clear all filters */
    public boolean isClear() {
        return clear;
    }

    public void clear() {
        clear = true;
        filters = false;
        update();
    }

    /**
     * filter.passes is then called for every source row, so with a null filter (a source without
     * columns) this throws as soon as the source has any row.
     */
    public void filter() {
        filters = true;
        clear = false;
        update();
    }

    /** recursion through rule hierarchy */
    private void recFindFilteredAttributeNames(RuleExpression ruleOp, Set filteredAttributes) {
        List<Rule> subRules = ruleOp.getRuleTerms();
        if (subRules == null || subRules.isEmpty()) {
            return;
        }
        for (Rule br : subRules) {
            if (br instanceof TableModelRuleTerm) {
                filteredAttributes.add(((TableModelRuleTerm) br).getAttributeName());
            } else if (br instanceof RuleExpression) {
                recFindFilteredAttributeNames((RuleExpression) br, filteredAttributes);
            }
        }
    }

    public boolean isFilterActive() {
        return filters;
    }

    private void update() {
        final int oldVisibleCount = (visibleRows == null) ? 0 : visibleRows.length;
        if (filters && !clear) {
            List<Integer> indices = new ArrayList<Integer>();
            for (int i = 0; i < model.getRowCount(); i++) {
                // passes receives the source row index, not a view index.
                if (filter.passes(i)) {
                    indices.add(i);
                }
            }
            visibleRows = new int[indices.size()];
            for (int i = 0; i < visibleRows.length; i++) {
                visibleRows[i] = indices.get(i);
            }
        } else {
            // Identity mapping: every source row is visible at its own index.
            visibleRows = new int[model.getRowCount()];
            for (int i = 0; i < visibleRows.length; i++) {
                visibleRows[i] = i;
            }
        }
        // oldRowCount is the previous model count, oldVisibleCount the previous visible count. An
        // unchanged model count (a cell edit, filter() or clear()) or visible count fires a data
        // change. Otherwise, going from 10 visible rows to 4 fires rowsDeleted(4, 9), and going
        // from 0 to 3 fires rowsInserted(0, 2).
        if (model.getRowCount() == oldRowCount || visibleRows.length == oldVisibleCount) {
            fireTableDataChanged();
        } else if (visibleRows.length > oldVisibleCount) {
            fireTableRowsInserted(oldVisibleCount, visibleRows.length - 1);
        } else {
            fireTableRowsDeleted(visibleRows.length, oldVisibleCount - 1);
        }
        // Recorded only after the events are fired, so the comparison above always sees the
        // previous source count.
        oldRowCount = model.getRowCount();
        clear = false;
    }
}
