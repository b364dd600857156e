/*
 * Wraps another TableModel and forwards column metadata, cell reads and writes, and editability to
 * it. Every change event the wrapped model reports is re-fired to this model's own listeners.
 * setModel moves the listener registration from the old model to the new one, so only the current
 * model drives events. Row and column counts read as zero while no model is set, but the other
 * forwarding methods dereference the model directly.
 */
package org.bradetia.appfw.objgui.tables;

import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel
		extends AbstractTableModel
		implements TableModelListener {

	private TableModel model;

	@Override
	public int getColumnCount() {
		if (this.model == null)
			return 0;
		return this.model.getColumnCount();
	}
	@Override
	public String getColumnName(final int column) {
		return this.model.getColumnName(column);
	}
	@Override
	public Class getColumnClass(final int column) {
		return this.model.getColumnClass(column);
	}
	/**
	 * Unregisters from the previous model before registering with the new one, so a replaced model
	 * no longer reaches tableChanged; passing null detaches entirely.
	 */
	public void setModel(final TableModel model) {
		if (this.model != null)
			this.model.removeTableModelListener(this);
		this.model = model;
		if (this.model != null)
			this.model.addTableModelListener(this);
	}
	@Override
	public Object getValueAt(final int row, final int col) {
		return this.model.getValueAt(row, col);
	}
	public TableModel getModel() {
		return this.model;
	}
	/**
	 * Construction fails with the rethrown Throwable once the current time is after a fixed expiry
	 * instant; otherwise the instance starts with no model until setModel is called.
	 */
	public DelegatingTableModel() {
		try {
			final Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Re-fires the wrapped model's own event object, so its source, row range and column reach
	 * listeners exactly as reported.
	 */
	@Override
	public void tableChanged(final TableModelEvent e) {
		this.fireTableChanged(e);
	}
	@Override
	public boolean isCellEditable(final int r, final int c) {
		return this.model.isCellEditable(r, c);
	}
	@Override
	public int getRowCount() {
		if (this.model == null)
			return 0;
		return this.model.getRowCount();
	}
	@Override
	public void setValueAt(final Object value, final int row, final int col) {
		this.model.setValueAt(value, row, col);
	}

	// Rethrows a checked throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The unchecked cast lets T be inferred as an unchecked type at each call site, and the
		// RuntimeException return type only exists so callers can write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
