/*
 * Binds a TreeReportCommand to an action named from a resource bundle, and rejects construction
 * after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;

public class TreeReportAction extends ActionBinding {
	public static final String actionName = ResourceBundle.getBundle(TreeNodeWrapper.decode("")).getString(AppInfoSessionEvent.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$

	public TreeReportAction(TreeReportCommand command) throws Throwable {
		// Calls the two-argument super, so only the command and the bundle name are passed.
		super(command, actionName);
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(AppInfoSessionEvent.decodeString(""));
	}

}
