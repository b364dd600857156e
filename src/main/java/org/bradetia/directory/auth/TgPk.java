package org.bradetia.directory.auth;

import org.apache.log4j.Logger;

/**
 * Prepares the classes of plug-ins before their first use.
 */
public final class TgPk {

	private TgPk() {
	}

	/** Runs the static initialisation of a plug-in class with its own class loader, and logs it. */
	public static void initGUI(Class<?> pluginClass, Logger logger) {
		try {
			Class.forName(pluginClass.getName(), true, pluginClass.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("cannot initialise " + pluginClass.getName(), e);
		}
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug("initialised " + pluginClass.getName());
		}
	}
}
