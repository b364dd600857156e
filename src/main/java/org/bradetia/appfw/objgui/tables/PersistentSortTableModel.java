/*
 * Shows the wrapped model's rows in a sorted order held in sortedRows and remembers sort columns
 * and directions per column layout in user Preferences. tableChanged drives it: it resets the row
 * map when the row count changes, and when the layout key from computeStateKey changes it restores
 * stored sort state or falls back to ascending column 0. setSortState replaces both sort lists,
 * resets the map and calls resort, which sorts, fires an event and writes the state back. Cell
 * access translates view rows through the map, and getColumnName marks sort columns with the
 * direction prefixes.
 */
package org.bradetia.appfw.objgui.tables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.POID;
import org.bradetia.lang.KeyValue;
import org.bradetia.util.DefaultCollator;
import org.bradetia.util.NumberHelper;

public final class PersistentSortTableModel
		extends DelegatingTableModel
		implements TableModelListener {

	private final Preferences prefs;

	/**
	 * Chooses the event resort fires: true fires a structure change, while false fires a
	 * rows-changed event for 0 through the row count and then resets to true, so the lighter event
	 * is used once.
	 */
	private boolean fullRefresh;
	private final DefaultCollator collator;

	/**
	 * Row count seen at the previous tableChanged, used to detect when the row map must be
	 * rebuilt.
	 */
	private int lastRowCount;
	/**
	 * Layout key last seen by tableChanged; starting at -1 means the first event restores sort
	 * state unless the computed key is itself -1.
	 */
	private int noSortKey;

	public static String ascendingPrefix = "";
	private static final Logger logger = Logger.getLogger(PersistentSortTableModel.class);

	/**
	 * Added to the column-name hash so tables with identical columns can keep separate stored sort
	 * state.
	 */
	private int salt;

	/**
	 * Entry i holds the source row shown at view row i; it must have the same length as the
	 * wrapped model's row count.
	 */
	Integer[] sortedRows;
	/**
	 * Parallel to sortAscending: entry i gives the column of sort level i, and the same index
	 * there gives its direction.
	 */
	List<Integer> sortColumns;
	public static String descendingPrefix = "";
	List<Boolean> sortAscending = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Inverse of getSourceRow by linear scan; rows outside 0 to getRowCount()-1 of the wrapped
	 * model throw, and -1 is returned if no view position maps to row.
	 */
	public int indexOfRow(final int row) {
		int answer = -1;
		if (row < 0 || row >= getRowCount())
			throw new IllegalArgumentException(ObservableBean.decodeString((Object) "") + row
					+ StringTokens.countTokens2((Object) "") + 0 + "" + (this.getRowCount() - 1)
					+ ObservableBean.decodeString((Object) ""));
		for (int i = 0; i < this.sortedRows.length; i++) {
			if (this.sortedRows[i] == row) {
				answer = i;
				break;
			}
		}
		return answer;
	}

	/**
	 * Returns the first nonzero level comparison, negated for descending levels; e.g. levels (2
	 * ascending, 0 descending) with equal column-2 values and column-0 values 3 and 5 give a
	 * negative result that is negated, so the row with 5 comes first.
	 */
	int compareRows(final int row1, final int row2) {
		for (int level = 0, n = this.sortColumns.size(); level < n; level++) {
			final Integer column = this.sortColumns.get(level);
			final boolean ascending = this.sortAscending.get(level);
			final int result;
			if ((result = compareCellValues(row1, row2,
					column.intValue())) != 0)
				return ascending ? result : -result;
		}
		return 0;
	}

	/**
	 * The comparator is chosen from the declared column class, not the runtime type of the values;
	 * a null sorts before any non-null value.
	 */
	int compareCellValues(final int row1, final int row2, final int column) {
		final Class<?> columnClass = this.getModel().getColumnClass(column);
		final TableModel model = this.getModel();
		final Object v1 = model.getValueAt(row1, column);
		final Object v2 = model.getValueAt(row2, column);

		// v1 == v2 covers both values being null as well as the same object, giving 0; otherwise a
		// null v1 gives -1.
		if (v1 == null || (v1 == v2))
			return v1 == v2 ? 0 : -1;
		if (v2 != null) {
			if (Number.class.isAssignableFrom(columnClass))
				return Objects.compare((Number) v1, (Number) v2, NumberHelper::compareEpsilon);
			// Strings go through the collator rather than String.compareTo; both values are
			// non-null here, so the Optional wrappers always yield toString results.
			if (columnClass == String.class)
				return Objects.compare(
						Optional.ofNullable(v1).map(Object::toString).orElse(null),
						Optional.ofNullable(v2).map(Object::toString).orElse(null),
						this.collator);
			if (columnClass == Date.class)
				return Objects.compare((Date) v1, (Date) v2, Comparator.comparing(Date::getTime));
			if (columnClass == Boolean.class)
				return Objects.compare((Boolean) v1, (Boolean) v2, Boolean::compare);
			if (columnClass == KeyValue.class)
				return Objects.compare((KeyValue) v1, (KeyValue) v2, KeyValue::compareTo);
			if (columnClass == POID.class)
				return Objects.compare((POID) v1, (POID) v2, POID::compareTo);
			// Fall back to comparing the string forms
			return Objects.compare(v1, v2, Comparator.comparing(Object::toString));
		}
		// Reached only when v1 is non-null and v2 is null, so the result is always 1.
		return v1 == v2 ? 0 : 1;
	}

	public List<Boolean> getSortAscending() {
		return new ArrayList<>(this.sortAscending);
	}
	/**
	 * Builds with salt 0 and then repeats the expiry check, rethrowing its failure unchecked.
	 */
	public PersistentSortTableModel(final TableModel model) {
		this(model, 0);
		try {
			final Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(StringTokens.countTokens2((Object) ""));
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * columns and ascending must be parallel lists of equal length, because compareRows reads one
	 * direction per column level. The map is reset to source order before sorting; Arrays.sort on
	 * objects is stable, so tied rows keep source order.
	 */
	public void setSortState(final List columns, final List ascending) {
		this.sortColumns.clear();
		this.sortColumns.addAll(columns);
		this.sortAscending.clear();
		this.sortAscending.addAll(ascending);
		this.rebuildRowMap();
		this.resort();
	}

	/**
	 * Reads two stored strings under prefixes plus the layout key and splits them into parallel
	 * lists. If either string is missing or the token counts differ, it returns false and leaves
	 * the sort state unchanged. A non-numeric column token throws NumberFormatException, which
	 * tableChanged catches.
	 */
	private boolean restoreSortState() {
		final int key = this.computeStateKey();
		if (this.prefs.get(ObservableBean.decodeString((Object) "") + key, null) == null
				|| this.prefs.get(StringTokens.countTokens2((Object) "") + key, null) == null)
			return false;
		final String ascendingString = this.prefs.get(ObservableBean.decodeString((Object) "") + key, null);
		final String columnsString = this.prefs.get(StringTokens.countTokens2((Object) "") + key, null);
		final List ascending = new ArrayList();
		for (final StringTokenizer t = new StringTokenizer(ascendingString,
				ObservableBean.decodeString((Object) "")); t
						.hasMoreTokens();)
			ascending.add(Boolean.valueOf(t.nextToken()));
		final List columns = new ArrayList();
		for (final StringTokenizer t = new StringTokenizer(columnsString,
				StringTokens.countTokens2((Object) "")); t
						.hasMoreTokens();)
			columns.add(new Integer(t.nextToken()));
		if (ascending.size() != columns.size())
			return false;
		this.setSortState(columns, ascending);
		return true;
	}

	private void resort() {
		// Rows are reordered by every sort column, level by level.
		if (!this.sortColumns.isEmpty()) {
			this.validateRowMap();
			Arrays.sort(this.sortedRows, (int1, int2) ->
							compareRows(int1.intValue(), int2.intValue())
			);
		}

		// The event kind depends on fullRefresh, which tableChanged clears for certain
		// FilterTableModel sources.
		if (!this.fullRefresh) {
			this.fireTableChanged(new TableModelEvent(this, 0, this.getRowCount()));
			this.fullRefresh = true;
		} else {
			this.fireTableStructureChanged();
		}
		// Saving after every resort means any sort change, including the default one, overwrites
		// the stored state for the current layout key.
		this.saveSortState(this.sortColumns, this.sortAscending);
	}

	@Override
	public Object getValueAt(final int r, final int c) {
		// If the wrapped row count changed without a tableChanged yet, this resets the map to
		// identity so the index below stays in range.
		this.validateRowMap();
		return this.getModel().getValueAt(this.sortedRows[r], c);
	}
	/**
	 * Concatenates every wrapped column name and hashes it. A name loses its first character when
	 * it begins with either prefix, which with the initial empty prefixes is every name; e.g. salt
	 * 0 and names "Ab" and "Cd" give "bd".hashCode() = 98*31+100 = 3138.
	 */
	private int computeStateKey() {
		String columnNames = "";
		for (int i = 0; i < this.getModel().getColumnCount(); i++) {
			String tmp = this.getModel().getColumnName(i);
			if (tmp.startsWith(ascendingPrefix) || tmp.startsWith(descendingPrefix))
				tmp = tmp.substring(1);
			columnNames += tmp;
		}
		return this.salt + columnNames.hashCode();
	}
	/**
	 * Identity mapping, which discards any previous sort order.
	 */
	private void rebuildRowMap() {
		final int rowCount = this.getModel().getRowCount();
		this.sortedRows = new Integer[rowCount];
		for (int i = 0; i < rowCount; i++)
			this.sortedRows[i] = i;
	}

	public List<Integer> getSortColumns() {
		return new ArrayList<>(this.sortColumns);
	}
	{
		this.sortColumns = Collections.synchronizedList( new ArrayList<>());
		this.fullRefresh = true;
		this.sortedRows = new Integer[0];
		this.collator = new DefaultCollator();
		this.prefs = Preferences.userRoot().node(this.getClass().getName().replace('.', '/'));
		this.noSortKey = -1;
		this.lastRowCount = 0;
		this.salt = 0;
	}
	public PersistentSortTableModel(final TableModel model, final int salt) {
		super();
		try {
			// setModel resets the map and fires a structure change but leaves the sort state empty
			// until the first tableChanged restores or defaults it.
			this.setModel(model);
			this.salt = salt;
			final Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ObservableBean.decodeString((Object) ""));
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void tableChanged(final TableModelEvent e) {
		// A row count change makes the old map meaningless, so it is reset to identity and the
		// sort is reapplied below.
		if (this.lastRowCount != this.getModel().getRowCount())
			this.rebuildRowMap();
		this.lastRowCount = this.getModel().getRowCount();

		final int key = this.computeStateKey();
		// A different key means a different column layout, so the sort remembered for that layout
		// is restored instead of resorting the current one.
		if (this.noSortKey != key) {
			this.noSortKey = key;
			// Restore the stored sort state, falling back to the first column.
			try {
				// Only a FilterTableModel source with isFilterActive and isClear both false clears
				// fullRefresh, so the following resort fires a rows-changed event instead of a
				// structure change.
				if (e.getSource() instanceof FilterTableModel && (!((FilterTableModel) e.getSource()).isFilterActive()
						&& !((FilterTableModel) e.getSource()).isClear()))
					this.fullRefresh = false;
				final boolean result = this.restoreSortState();
				if (result)
					return;
			} catch (final Exception ex) {
				logger.warn(
						StringTokens.countTokens2((Object) "") + ex.getMessage());
				if (logger.isDebugEnabled())
					logger.debug(ex);
			}
			// Default sort.
			this.setSortColumn(0, true);
			return;
		}
		// -1 is TableModelEvent.ALL_COLUMNS; an update confined to one column outside the sort
		// columns cannot change the order, so only a data change is fired.
		if (e.getColumn() != -1)
			if (!this.sortColumns.contains(e.getColumn())) {
				// A column other than the sort columns has changed;
				// keep the current row order.
				this.fireTableDataChanged();
				return;
			}
		this.resort();
	}
	/**
	 * On a length mismatch it writes to standard error and resets the map to identity, losing the
	 * current order until the next resort.
	 */
	public void validateRowMap() {
		if (this.sortedRows.length != this.getModel().getRowCount()) {
			System.err.println(ObservableBean.decodeString((Object) ""));
			this.rebuildRowMap();
		}
	}
	@Override
	public void setModel(final TableModel model) {
		// The map is rebuilt over the new rows, but the sort lists are kept, even if their column
		// indexes no longer fit the new model.
		super.setModel(model);
		this.rebuildRowMap();
		this.fireTableStructureChanged();
	}
	/**
	 * Returns -1 instead of throwing for a negative or too-large view row.
	 */
	public int getSourceRow(final int row) {
		if (row < 0 || this.sortedRows == null || this.sortedRows.length <= row)
			return -1;
		return this.sortedRows[row];
	}

	/**
	 * Joins each list with a separator between entries but not after the last. If the lists differ
	 * in length, both stored strings are written empty, which restoreSortState then parses as two
	 * empty lists.
	 */
	private void saveSortState(final List<Integer> sortColumns, final List<Boolean> sortAscending) {
		final StringBuilder sortColumnsString = new StringBuilder();
		final StringBuilder sortAscString = new StringBuilder();
		PersistentSortTableModel.logger.debug(
				StringTokens.countTokens2((Object) ""));
		if (sortColumns.size() == sortAscending.size()) {
			for (int i = 0; i < sortAscending.size(); i++) {
				sortAscString.append("" + sortAscending.get(i));
				if (i < sortAscending.size() - 1)
					sortAscString.append(ObservableBean.decodeString((Object) ""));
				sortColumnsString.append("" + sortColumns.get(i));
				if (i < sortAscending.size() - 1)
					sortColumnsString.append(StringTokens.countTokens2((Object) ""));
			}
		}
		this.prefs.put(ObservableBean.decodeString((Object) "") + this.computeStateKey(),
				sortColumnsString.toString());
		this.prefs.put(StringTokens.countTokens2((Object) "") + this.computeStateKey(),
				sortAscString.toString());
	}

	/**
	 * col is reused as the sort level index, so the prefix reflects that level's direction; the
	 * key in computeStateKey is built from the wrapped model's names rather than these prefixed
	 * ones.
	 */
	@Override
	public String getColumnName(int col) {
		String name = this.getModel().getColumnName(col);
		if (this.sortColumns.contains(col)) {
			col = this.sortColumns.indexOf(col);
			if (Boolean.TRUE.equals(this.sortAscending.get(col)))
				name = PersistentSortTableModel.ascendingPrefix + name;
			else
				name = PersistentSortTableModel.descendingPrefix + name;
		}
		return name;
	}

	@Override
	public void setValueAt(final Object value, final int r, final int c) {
		// Writes go to the source row under view row r, so edits land on the row the user sees.
		this.validateRowMap();
		this.getModel().setValueAt(value, this.sortedRows[r], c);
	}
	/**
	 * Math.abs turns a negative index into its magnitude, e.g. -2 sorts column 2, before replacing
	 * all levels with this single one.
	 */
	public void setSortColumn(final int column, final boolean ascending) {
		final List col = new ArrayList();
		col.add(Integer.valueOf(Math.abs(column)));
		final List asc = new ArrayList();
		asc.add(Boolean.valueOf(ascending));
		this.setSortState(col, asc);
	}

	// Rethrows a checked throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
