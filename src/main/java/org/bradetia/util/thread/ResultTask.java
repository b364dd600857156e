package org.bradetia.util.thread;

import org.bradetia.framework.logic.FrameworkTask;

/**
 * A framework task whose work gives a result. The result of a run that failed is null.
 *
 * @param <R> type of the result
 */
public abstract class ResultTask<R> extends FrameworkTask {

	private volatile R result;

	/** does the work of the task and gives its result */
	protected abstract R compute() throws Exception;

	@Override
	protected void execute() throws Exception {
		result = null;
		result = compute();
	}

	/** @return the result of the last run, null if it failed or has not run */
	public R getResult() {
		return result;
	}
}
