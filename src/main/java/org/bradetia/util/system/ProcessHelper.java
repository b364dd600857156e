package org.bradetia.util.system;

/**
 * Facts about the running process.
 */
public final class ProcessHelper {

	private ProcessHelper() {
	}

	/** @return the operating system's id of this process */
	public static int getPidAsInt() {
		return (int) ProcessHandle.current().pid();
	}
}
