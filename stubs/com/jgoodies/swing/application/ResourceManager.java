// Stand-in for JGoodies UIF's ResourceManager (not served by any registry): only the members this project calls.
package com.jgoodies.swing.application;

import java.util.ResourceBundle;

/** Holds the class loader that resources are loaded with and the application's resource bundle. */
public final class ResourceManager {

	private static ClassLoader defaultClassLoader = ResourceManager.class.getClassLoader();
	private static ResourceBundle bundle;

	private ResourceManager() {
	}

	public static void setDefaultClassLoader(ClassLoader classLoader) {
		defaultClassLoader = classLoader;
	}

	public static void setBundle(ResourceBundle resourceBundle) {
		bundle = resourceBundle;
	}
}
