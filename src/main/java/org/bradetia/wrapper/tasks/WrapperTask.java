package org.bradetia.wrapper.tasks;

/**
 * Base of the wrapper tasks: run() does the work of doTask() and keeps what it throws as the
 * pending error instead of passing it on.
 */
public abstract class WrapperTask implements Runnable {

	private Throwable pendingError;
	private boolean finished;

	/** Does the work. */
	protected abstract void doTask() throws Exception;

	@Override
	public void run() {
		pendingError = null;
		finished = false;
		try {
			doTask();
		} catch (Exception | Error ex) {
			pendingError = ex;
		} finally {
			finished = true;
		}
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isErrorPending() {
		return pendingError != null;
	}

	public Throwable getPendingError() {
		return pendingError;
	}
}
