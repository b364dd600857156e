// Stand-in for JGoodies UIF's ResourceManager (not served by any registry): only the members this project calls.
package com.jgoodies.swing.application;

import java.util.ResourceBundle;

/** Takes the class loader and resource bundle the application sets; nothing here reads them. */
public final class ResourceManager {

	private ResourceManager() {
	}

	public static void setDefaultClassLoader(ClassLoader classLoader) {
	}

	public static void setBundle(ResourceBundle resourceBundle) {
	}
}
