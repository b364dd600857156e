// Stand-in for the Gantt chart component's DjtTableEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.table;

import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/** A named entry with one value per table category; tells its change listeners when it changes. */
public class DjtTableEntry {

	private final EventListenerList listeners = new EventListenerList();
	private String name;
	private String[] values = new String[0];

	public DjtTableEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Sets the values shown under the table's categories, in their order. */
	public void setValues(String[] values) {
		this.values = values.clone();
		fireStateChanged();
	}

	public void setValueAt(int index, String value) {
		if (index >= values.length) {
			values = Arrays.copyOf(values, index + 1);
		}
		values[index] = value;
		fireStateChanged();
	}

	/** The value under the category at this index, or null if none is set. */
	public String getValueAt(int index) {
		return index < values.length ? values[index] : null;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	protected void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
