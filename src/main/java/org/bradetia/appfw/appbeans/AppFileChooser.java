package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.io.File;

/**
 * The file chooser of the application documents: one chooser shared by the callers, so it keeps
 * the last directory (see ProjectFileChooser).
 */
public class AppFileChooser extends ProjectFileChooser {
	private static AppFileChooser instance = null;

	public static synchronized AppFileChooser get() {
		if (instance == null)
			instance = new AppFileChooser();
		return instance;
	}

	/**
	 * Shows the save dialog over the parent and returns the chosen file, or null if cancelled.
	 */
	public File pickFile(Component parent) {
		return showSaveDialog(parent) == APPROVE_OPTION ? getSelectedFile() : null;
	}
}
