/*
 * Binds a TreeGoToReferenceCommand to an action named from a resource bundle, and rejects
 * construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;

public class TreeGoToReferenceAction extends ActionBinding {
	/**
	 * Resolved once when the class loads; a missing bundle or key fails initialisation, not
	 * construction.
	 */
	public static final String actionName = ResourceBundle.getBundle(CellEditorRegistry.decodeString("")).getString(AppUpdateEvent.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$

	public TreeGoToReferenceAction(TreeGoToReferenceCommand command) throws Throwable {
		super(command, actionName);
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(AppUpdateEvent.decodeString(""));
	}

}
