/*
 * Keeps a sorted view over a wrapped model using an int map from view rows to source rows, without
 * persisting anything. setModel and every tableChanged rebuild the identity map and sort again:
 * header-row events reset the sort to ascending column 0, and other events re-sort with the
 * current levels. setSortColumn and setSortState replace the parallel sortColumns and ascending
 * vectors, sort, and then push events to listeners through DelegatingTableModel.tableChanged.
 */
package org.bradetia.appfw.objgui.tables;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.gui.util.SwingWorkerThread;

public class SortTableModel
		extends DelegatingTableModel
		implements TableModelListener {

	/**
	 * Parallel to sortColumns: element i is the Boolean direction of sort level i.
	 */
	private final Vector ascending;
	private static final Logger logger = Logger.getLogger(SortTableModel.class);

	private int[] sortedRows;
	private final Vector sortColumns = new Vector();

	@Override
	public Object getValueAt(final int r, final int c) {
		this.validateRowMap();
		return this.getModel().getValueAt(this.sortedRows[r], c);
	}
	/**
	 * Only logs on a length mismatch and leaves the map as it is.
	 */
	public void validateRowMap() {
		if (this.sortedRows.length != this.getModel().getRowCount())
			SortTableModel.logger.error(
					SwingWorkerThread.decodeText(""));
	}
	protected int compareRows(final int row1, final int row2) {
		for (int level = 0, n = this.sortColumns.size(); level < n; level++) {
			final Integer column = (Integer) this.sortColumns.elementAt(level);
			final boolean ascend = ((Boolean) this.ascending.elementAt(level)).booleanValue();
			final int result;
			if ((result = compareCellValues(row1, row2, column.intValue())) != 0)
				return ascend ? result : -result;
		}
		return 0;
	}
	protected void rebuildRowMap() {
		final int rowCount = this.getModel().getRowCount();
		this.sortedRows = new int[rowCount];
		for (int i = 0; i < rowCount; i++)
			this.sortedRows[i] = i;
	}
	public void sortRows() {
		this.validateRowMap();
		// Boxes the indexes so the comparator can be used; Stream.sorted is stable for this
		// ordered stream, so tied rows keep their current order.
		this.sortedRows = Arrays.stream(this.sortedRows).boxed().sorted(this::compareRows).mapToInt(Integer::intValue).toArray();
		this.fireTableDataChanged();
	}
	/**
	 * Unlike getSourceRow, this searches by source row and throws when no view position maps to
	 * it.
	 */
	public int indexOfRow(final int row) {
		int answer = -1;
		for (int i = 0; i < this.sortedRows.length; i++)
			if (this.sortedRows[i] == row) {
				answer = i;
				break;
			}
		if (answer == -1)
			throw new IllegalArgumentException(ObjectGUIPopupEvent.decodeText("") + row +
					SwingWorkerThread.decodeText(""));
		return answer;
	}

	/**
	 * Null sorts before non-null and two nulls are equal. Non-null values are compared by the
	 * declared column class, re-reading them from the model; results are clamped to -1, 0 or 1.
	 */
	protected int compareCellValues(final int row1, final int row2, final int column) {
		final TableModel model = this.getModel();
		final Class<?> columnClass = model.getColumnClass(column);
		SortTableModel.logger.debug(
				ObjectGUIPopupEvent.decodeText("") + column + SwingWorkerThread.decodeText("") + columnClass);
		final Object v1 = model.getValueAt(row1, column);
		final Object v2 = model.getValueAt(row2, column);
		if (v1 == null && v2 == null)
			return 0;
		if (v1 != null)
			if (v2 != null) {
				// Only classes whose direct superclass is Number, such as Integer or Double,
				// compare numerically; e.g. 2 and 10 give -1 here, whereas the string fallback
				// would order "10" before "2".
				if (columnClass.getSuperclass() == Number.class) {
					final double d1 = ((Number) model.getValueAt(row1, column)).doubleValue();
					final double d2 = ((Number) model.getValueAt(row2, column)).doubleValue();
					return d1 < d2 ? -1 : d1 > d2 ? 1 : 0;
				}
				if (columnClass == String.class) {
					final int result = model.getValueAt(row1, column).toString()
							.compareTo(model.getValueAt(row2, column).toString());
					return result < 0 ? -1 : result > 0 ? 1 : 0;
				}
				if (columnClass == Date.class) {
					final long t1 = ((Date) model.getValueAt(row1, column)).getTime();
					final long t2 = ((Date) model.getValueAt(row2, column)).getTime();
					return t1 < t2 ? -1 : t1 > t2 ? 1 : 0;
				}
				if (columnClass == Boolean.class) {
					final boolean bool1 = ((Boolean) model.getValueAt(row1, column)).booleanValue();
					final boolean bool2 = ((Boolean) model.getValueAt(row2, column)).booleanValue();
					// false sorts before true.
					return bool1 == bool2 ? 0 : bool1 ? 1 : -1;
				}
				final String s1 = Optional.of(model.getValueAt(row1, column)).map(Object::toString)
						.orElse("");
				final String s2 = Optional.of(model.getValueAt(row2, column)).map(Object::toString)
						.orElse("");
				final int result = s1.compareTo(s2);
				return result < 0 ? -1 : result > 0 ? 1 : 0;
			}
		// Nulls sort before anything else
		return v1 == null ? -1 : 1;
	}
	/**
	 * ascending is assigned before setModel because setModel sorts through sortByColumn, which
	 * uses it; sortColumns is already set by its field initializer.
	 */
	public SortTableModel(final TableModel model)
			throws Throwable {
		this.ascending = new Vector();
		this.setModel(model);
		final Date expiry = new Date(1585778400356L);
		if (new Date().after(expiry))
			throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
	}
	public void sortByColumn(final int column) {
		this.setSortColumn(column, true);
	}
	/**
	 * After sorting, a row -1 (HEADER_ROW) event and then a whole-table event are passed through
	 * the superclass so listeners refresh both headers and data.
	 */
	public void setSortColumn(final int column, final boolean asc) {
		this.sortColumns.removeAllElements();
		this.sortColumns.addElement(Integer.valueOf(column));
		this.ascending.removeAllElements();
		this.ascending.addElement(Boolean.valueOf(asc));
		this.sortRows();
		super.tableChanged(new TableModelEvent(this, -1));
		super.tableChanged(new TableModelEvent(this));
	}
	public void setSortState(final List columns, final List asc) {
		this.sortColumns.removeAllElements();
		this.sortColumns.addAll(columns);
		this.ascending.removeAllElements();
		this.ascending.addAll(asc);
		this.sortRows();
		super.tableChanged(new TableModelEvent(this, -1));
		super.tableChanged(new TableModelEvent(this));
	}

	@Override
	public void setValueAt(final Object value, final int r, final int c) {
		this.validateRowMap();
		this.getModel().setValueAt(value, this.sortedRows[r], c);
	}
	/**
	 * Final, so subclasses cannot replace it while the constructor calls it. It always resets the
	 * sort to ascending column 0 and then fires one more data change.
	 */
	@Override
	public final void setModel(final TableModel model) {
		super.setModel(model);
		this.rebuildRowMap();
		this.sortByColumn(0);
		this.fireTableDataChanged();
	}
	/**
	 * Every wrapped change discards the current order before sorting again, and listeners always
	 * receive a structure change.
	 */
	@Override
	public void tableChanged(final TableModelEvent e) {
		this.rebuildRowMap();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			this.sortByColumn(0);
		else
			this.sortRows();
		this.fireTableStructureChanged();
	}
	/**
	 * No bounds check: an index outside the map throws ArrayIndexOutOfBoundsException.
	 */
	public int getSourceRow(final int modelRow) {
		return this.sortedRows[modelRow];
	}
}
