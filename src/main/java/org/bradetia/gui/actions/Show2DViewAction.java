/*
 * Binds a Show2DViewCommand to an action named from a resource bundle, and rejects construction
 * after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.util.SwingWorkerThread;

public class Show2DViewAction<T extends Show2DViewCommand> extends ActionBinding<Show2DViewCommand> {
	private static final ResourceBundle bundle = ResourceBundle.getBundle(SwingWorkerThread.decodeString(""));

	public Show2DViewAction(T command) throws Throwable {
		super(command, bundle.getString(ValueFormatter.decodeString("")), SwingWorkerThread.decodeString(""));
		// Runs only after super has finished, since a constructor must call super first, so a late
		// clock throws on an already initialised binding.
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ValueFormatter.decodeString(""));
	}

}
