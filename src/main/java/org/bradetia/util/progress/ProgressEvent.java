package org.bradetia.util.progress;

import java.util.EventObject;

/**
 * Tells how far a piece of work has got: a percentage and a message.
 */
public class ProgressEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int percent;
	private final String message;

	public ProgressEvent(Object source, int percent, String message) {
		super(source);
		this.percent = percent;
		this.message = message;
	}

	public int getPercent() {
		return percent;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return percent + "% " + (message == null ? "" : message) + " (" + getSource() + ")";
	}
}
