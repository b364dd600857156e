package org.bradetia.util.system;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * Runs a command line in the system's shell as a sub process.
 */
public final class SubProcess {

	private SubProcess() {
	}

	/**
	 * Starts the command and returns at once. The process's output and error streams are copied
	 * to out and err; the process reads from in only what is available when it starts.
	 *
	 * @param timeoutMillis the process is ended after this time
	 */
	public static SubProcessState runAsynchroneousProcess(Logger logger, String name, String command, InputStream in,
			PrintStream out, PrintStream err, long timeoutMillis) throws IOException {
		List<String> cmd = OperatingSystemDetails.getShellCmdAsListOfArgs(null, true, false);
		cmd.add(command);
		logger.debug("starting process " + name + ": " + cmd);
		Process process = new ProcessBuilder(cmd).start();
		pump(name + "-out", process.getInputStream(), out);
		pump(name + "-err", process.getErrorStream(), err);
		if (in != null && in.available() > 0) {
			byte[] input = in.readNBytes(in.available());
			try (OutputStream processIn = process.getOutputStream()) {
				processIn.write(input);
			}
		}
		CompletableFuture<Integer> exitCode = CompletableFuture.supplyAsync(() -> {
			try {
				if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
					process.destroy();
					throw new IllegalStateException(new TimeoutException("process " + name + " ran longer than " + timeoutMillis + " ms"));
				}
				int code = process.exitValue();
				logger.debug("process " + name + " ended with exit code " + code);
				return code;
			} catch (InterruptedException e) {
				process.destroy();
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}, r -> {
			Thread waiter = new Thread(r, name + "-wait");
			waiter.setDaemon(true);
			waiter.start();
		});
		return new SubProcessState(exitCode);
	}

	private static void pump(String threadName, InputStream from, PrintStream to) {
		Thread t = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				int n;
				while ((n = from.read(buffer)) > 0) {
					if (to != null) {
						to.write(buffer, 0, n);
						to.flush();
					}
				}
			} catch (IOException e) {
				// the process has ended
			}
		}, threadName);
		t.setDaemon(true);
		t.start();
	}
}
