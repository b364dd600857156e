package org.bradetia.test.util;

import org.apache.log4j.Level;
import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.TestOut;

/**
 * Settings of the jemmy GUI test library.
 */
public final class JemmyHelper {

	private JemmyHelper() {
	}

	/**
	 * Sets how much jemmy writes: its trace of the operations only at INFO or finer, its errors
	 * unless the level is OFF.
	 */
	public static void setLogging(Level level) {
		boolean trace = !level.isGreaterOrEqual(Level.WARN);
		boolean errors = !level.isGreaterOrEqual(Level.OFF);
		JemmyProperties.setCurrentOutput(new TestOut(System.in, trace ? System.out : null, errors ? System.err : null));
	}
}
