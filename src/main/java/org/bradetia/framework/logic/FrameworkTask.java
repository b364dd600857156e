package org.bradetia.framework.logic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradetia.framework.events.ErrorEvent;
import org.bradetia.framework.events.FinishedEvent;

/**
 * A unit of work that runs once per {@link #run()} call. An error the work throws or signals is
 * kept as the pending error instead of being thrown; listeners hear of it and of the end of the
 * run.
 */
public abstract class FrameworkTask implements Runnable {
	private final List<FrameworkEventListener> listeners = new CopyOnWriteArrayList<>();
	private volatile Throwable pendingError;
	private volatile boolean finished;

	/**
	 * Does the work of the task.
	 */
	protected abstract void execute() throws Exception;

	@Override
	public void run() {
		pendingError = null;
		finished = false;
		try {
			execute();
		} catch (Throwable e) {
			signalErrorCondition(e);
		} finally {
			finished = true;
			FinishedEvent event = new FinishedEvent(this);
			for (FrameworkEventListener listener : listeners) {
				listener.taskFinished(event);
			}
		}
	}

	/**
	 * Records an error of the running work and tells the listeners.
	 */
	protected void signalErrorCondition(Throwable error) {
		pendingError = error;
		ErrorEvent event = new ErrorEvent(this, error);
		for (FrameworkEventListener listener : listeners) {
			listener.errorPending(event);
		}
	}

	public boolean isErrorPending() {
		return pendingError != null;
	}

	public Throwable getPendingError() {
		return pendingError;
	}

	/**
	 * Throws the pending error, if there is one.
	 */
	public void rethrowPendingError() throws Throwable {
		if (pendingError != null) {
			throw pendingError;
		}
	}

	/**
	 * @return whether the last run has ended
	 */
	public boolean isFinished() {
		return finished;
	}

	public void addFrameworkEventListener(FrameworkEventListener listener) {
		listeners.add(listener);
	}

	public List<FrameworkEventListener> getFrameworkEventListeners() {
		return listeners;
	}
}
