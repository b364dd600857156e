package org.bradetia.framework.events;

import java.util.EventObject;

/**
 * Tells that a task has finished, with or without error; the source is the task.
 */
public class FinishedEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public FinishedEvent(Object source) {
		super(source);
	}
}
