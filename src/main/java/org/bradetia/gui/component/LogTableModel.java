/*
 * Serves log4j LoggingEvents from a CyclicBuffer as a read-only three-column table of level,
 * message and timestamp. log builds a LoggingEvent from its arguments and passes it to append,
 * which may grow the buffer before adding. Row count is the number of events the buffer holds, and
 * getValueAt reads row positions straight from the buffer. Both constructors throw once the
 * current time passes a fixed instant.
 */
package org.bradetia.gui.component;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.CyclicBuffer;
import org.apache.log4j.spi.LoggingEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;

public class LogTableModel extends AbstractTableModel {
	/**
	 * Counts the appends that resized the buffer; append compares it against the buffer's
	 * stored-event count.
	 */
	private int eventCount = 0;

	/**
	 * Header order must match the column numbers that getValueAt handles: 0 level, 1 message, 2
	 * timestamp.
	 */
	private String[] columnNames = {
			AppProjectChangedEvent.decodeString(""),
			ObservableBean.decodeString((Object) ""),
			AppProjectChangedEvent.decodeString("") };

	CyclicBuffer buffer;

	public LogTableModel() {
		// The buffer starts with room for one event and grows through append.
		buffer = new CyclicBuffer(1);
		// refuses to work once the expiry date has passed
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ObservableBean.decodeString((Object) ""));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public LogTableModel(int buffersize) {
		buffer = new CyclicBuffer(buffersize);
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ObservableBean.decodeString((Object) ""));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public void append(LoggingEvent event) {
		// CyclicBuffer.length() counts stored events. After the first append, eventCount stays one
		// behind it, so each later append grows capacity by one first. For example, with size 1
		// the second event resizes the buffer to 2, and the third resizes it to 3.
		if (eventCount < buffer.length()) {
			buffer.resize(buffer.length() + 1);
			eventCount++;
		}
		// Adding to a full buffer would drop its oldest event; the resize above keeps a free slot.
		buffer.add(event);
	}

	public int getRowCount() {
		return buffer.length();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int index) {
		return columnNames[index];
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		// CyclicBuffer.get returns null for a row outside the stored range, and that is reported
		// as an IllegalArgumentException naming the row.
		LoggingEvent event = buffer.get(row);
		if (event == null)
			throw new IllegalArgumentException(
					AppProjectChangedEvent.decodeString("") + row);
		if (column == 0)
			return event.getLevel();
		if (column == 1)
			return event.getMessage();
		if (column == 2)
			return new Date(event.getTimeStamp());

		throw new IllegalArgumentException(
				ObservableBean.decodeString((Object) "") + column);
	}

	public void log(Class<?> clazz, long timeStamp, Level level, String msg,
			Throwable throwable) {
		// A zero timestamp is rejected along with null class, level or message; the throwable may
		// be null.
		if (clazz == null || timeStamp == 0 || level == null || msg == null)
			throw new IllegalArgumentException(
					AppProjectChangedEvent.decodeString(""));
		// The class name serves as the event's logger name, and the logger is looked up from the
		// same class.
		LoggingEvent loggingEvent = new LoggingEvent(clazz.getName(), Logger
				.getLogger(clazz), timeStamp, level, msg, throwable);
		append(loggingEvent);
	}

	/** Rethrows the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

}
