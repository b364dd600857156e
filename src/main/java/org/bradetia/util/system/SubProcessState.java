package org.bradetia.util.system;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The state of a sub process started by {@link SubProcess}.
 */
public class SubProcessState {

	private final Future<Integer> exitCode;

	SubProcessState(Future<Integer> exitCode) {
		this.exitCode = exitCode;
	}

	/**
	 * Waits until the process has ended.
	 *
	 * @return its exit code
	 * @throws ExecutionException if the process failed or ran longer than its time-out
	 */
	public int waitForExitCode() throws InterruptedException, ExecutionException {
		return exitCode.get();
	}
}
