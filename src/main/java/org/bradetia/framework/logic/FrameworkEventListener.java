package org.bradetia.framework.logic;

import java.util.EventListener;

import org.bradetia.framework.events.ErrorEvent;
import org.bradetia.framework.events.FinishedEvent;

/**
 * Listens to the course of a {@link FrameworkTask}.
 */
public interface FrameworkEventListener extends EventListener {

	void errorPending(ErrorEvent event);

	void taskFinished(FinishedEvent event);
}
