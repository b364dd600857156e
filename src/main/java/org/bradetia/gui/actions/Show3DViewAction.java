/*
 * Binds a Show3DViewCommand to an action named from a statically loaded resource bundle, and
 * rejects construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.gui.SwingExecutor;

public class Show3DViewAction<T extends Show3DViewCommand> extends ActionBinding<Show3DViewCommand> {
	/**
	 * ResourceBundle.getBundle throws MissingResourceException when the bundle is absent, which
	 * fails class initialisation before any constructor runs.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(LicenseThread.unscrambleText(""));

	public Show3DViewAction(T command) throws Throwable {
		super(command, bundle.getString(SwingExecutor.decodeText("")), LicenseThread.unscrambleText(""));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(SwingExecutor.decodeText(""));
	}

}
