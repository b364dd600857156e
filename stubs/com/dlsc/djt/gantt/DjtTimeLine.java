// Stand-in for the Gantt chart component's time line (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Maps times to x positions: the current time is at x = 0, the level sets the unit that a scale step spans. */
public class DjtTimeLine {

	private static final long HOUR = 3600000L;
	private static final long[] UNIT_MILLIS = { HOUR, 24 * HOUR, 7 * 24 * HOUR, 30 * 24 * HOUR };
	private static final String[] UNIT_FORMATS = { "HH:mm", "dd.MM", "'W'w yy", "MMM yy" };
	static final int UNIT_WIDTH = 60;

	private final DjtSheet sheet;
	private int level = 1;
	private Calendar currentTime = Calendar.getInstance();

	DjtTimeLine(DjtSheet sheet) {
		this.sheet = sheet;
	}

	/** Sets the scale unit: 0 hours, 1 days, 2 weeks, 3 months. */
	public void setLevel(int level) {
		this.level = Math.max(0, Math.min(UNIT_MILLIS.length - 1, level));
		sheet.repaint();
	}

	/** Sets the time shown at the left edge of the chart. */
	public void setCurrentTime(Calendar time) {
		currentTime = (Calendar) time.clone();
		sheet.repaint();
	}

	int toX(long millis) {
		return (int) ((millis - currentTime.getTimeInMillis()) * UNIT_WIDTH / UNIT_MILLIS[level]);
	}

	long toMillis(int dx) {
		return dx * UNIT_MILLIS[level] / UNIT_WIDTH;
	}

	/** The label of the scale step that starts at the given step index (0 = current time). */
	String getLabel(int step) {
		return new SimpleDateFormat(UNIT_FORMATS[level]).format(currentTime.getTimeInMillis() + step * UNIT_MILLIS[level]);
	}
}
