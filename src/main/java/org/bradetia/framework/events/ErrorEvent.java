/*
 * Carries the Throwable a task met, with the task as event source; FrameworkTask hands it to each
 * listener's errorPending.
 */
package org.bradetia.framework.events;

import java.util.EventObject;

/**
 * Tells that a task met an error.
 */
public class ErrorEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final transient Throwable error;

	public ErrorEvent(Object source, Throwable error) {
		super(source);
		this.error = error;
	}

	public Throwable getError() {
		return error;
	}
}
