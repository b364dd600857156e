/*
 * Binds a TreeCollapseCommand to an action named from a resource bundle, and fails construction
 * with a Throwable after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.events.AppEvent;

public class TreeCollapseAction extends ActionBinding {
	public static final String actionName = ResourceBundle.getBundle(AppEvent.decodeString("")).getString(AppException2.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$

	public TreeCollapseAction(TreeCollapseCommand command) throws Throwable {
		super(command, actionName);
		// Date(long) takes epoch milliseconds, so this compares against one fixed moment.
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(AppException2.decodeString(""));
	}

}
