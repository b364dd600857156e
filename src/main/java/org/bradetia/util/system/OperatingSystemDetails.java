package org.bradetia.util.system;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the operating system.
 */
public final class OperatingSystemDetails {

	private OperatingSystemDetails() {
	}

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindows() {
		return osName().startsWith("windows");
	}

	public static boolean isUnix() {
		String os = osName();
		return os.contains("linux") || os.contains("nix") || os.contains("nux") || os.contains("aix")
				|| os.contains("sunos") || os.contains("bsd") || os.contains("mac");
	}

	/**
	 * @param shell       the shell program, null for the system's: cmd.exe on Windows, /bin/sh elsewhere
	 * @param runCommand  if true, the shell runs the command given as next argument and ends
	 * @param interactive if true, the shell is an interactive one
	 * @return the shell command as list of arguments, for a ProcessBuilder
	 */
	public static List<String> getShellCmdAsListOfArgs(String shell, boolean runCommand, boolean interactive) {
		List<String> cmd = new ArrayList<>();
		if (isWindows()) {
			cmd.add(shell != null ? shell : "cmd.exe");
			if (runCommand) {
				cmd.add(interactive ? "/k" : "/c");
			}
		} else {
			cmd.add(shell != null ? shell : "/bin/sh");
			if (interactive) {
				cmd.add("-i");
			}
			if (runCommand) {
				cmd.add("-c");
			}
		}
		return cmd;
	}
}
