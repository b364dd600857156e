package org.bradetia.framework.logic;

import org.bradetia.framework.events.ErrorEvent;
import org.bradetia.framework.events.FinishedEvent;

/**
 * A {@link FrameworkEventListener} that ignores every event; subclasses override what they need.
 */
public class FrameworkAdapter implements FrameworkEventListener {

	@Override
	public void errorPending(ErrorEvent event) {
	}

	@Override
	public void taskFinished(FinishedEvent event) {
	}
}
