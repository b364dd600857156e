/*
 * Base for background threads that captures the shared event controller and optional task data at
 * construction, and refuses construction once a fixed instant has passed. Its run returns at once,
 * so a started instance does no work unless a subclass overrides it. It also carries its own XOR
 * string routine, with keys that differ from the ones in AppException2.
 */
package org.bradetia.appfw.appbeans;

import org.bradetia.appfw.connection.DirectoryManager;

/**
 * Base thread for background tasks; keeps the application event controller
 * at hand.
 */
public class AppWorkerThread extends Thread {

	protected DirectoryManager taskData = null;

	protected String threadName = null;

	protected AppEventController eventController;

	public AppWorkerThread(String name, DirectoryManager data) throws Throwable {
		super();
		this.eventController = AppEventController.get();
		// Null data leaves taskData at its null default.
		if (data != null) {
			taskData = data;
		}
		// The name is kept only in this field; it is not passed to the Thread superclass, so
		// getName() still reports the default thread name.
		this.threadName = name;
		java.util.Date curDate = new java.util.Date();
		java.util.Date expDate = new java.util.Date(1585778400356L);
		if (curDate.after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {
	}

	public AppWorkerThread() throws Throwable {
		super();
		this.eventController = AppEventController.get();
		java.util.Date curDate = new java.util.Date();
		java.util.Date expDate = new java.util.Date(1585778400356L);
		if (curDate.after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	/**
	 * Decodes a string by XOR-ing its characters with two alternating keys,
	 * starting from the last character.
	 */
	public static String decode(Object str) {
		String encoded = (String) str;
		int length = encoded.length();
		char[] decoded = new char[length];
		// Shift binds tighter than XOR, so the keys work out to 61 and 107; the last character
		// takes firstKey and the two keys alternate downward from there.
		int secondKey = (2 ^ 5) << 3 ^ 5;
		int firstKey = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
		int z = length - 1;
		while (z >= 0) {
			decoded[z] = (char) (encoded.charAt(z) ^ firstKey);
			z--;
			if (z < 0)
				break;
			decoded[z] = (char) (encoded.charAt(z) ^ secondKey);
			z--;
		}
		return new String(decoded);
	}
	public static String K(Object s) { return decode(s); }
	public static String decodeString(Object s) { return decode(s); }
	public static String unscramble(Object s) { return decode(s); }
}
