// Stand-in for JGoodies UIF's ActionManager (not served by any registry): only the members this project calls.
package com.jgoodies.swing.application;

import java.util.ResourceBundle;

/** Takes the resource bundle that the application's actions take their texts from; nothing here reads it. */
public final class ActionManager {

	private ActionManager() {
	}

	public static void setBundle(ResourceBundle resourceBundle) {
	}
}
