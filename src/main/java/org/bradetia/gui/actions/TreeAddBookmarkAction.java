/*
 * Binds a TreeAddBookmarkCommand to an action named from a resource bundle, and rejects
 * construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.gui.component.ChoiceDialog;

public class TreeAddBookmarkAction extends ActionBinding {
	public static final String actionName = ResourceBundle.getBundle(ChoiceDialog.decodeString("")).getString(AppProjectChangedEvent.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$

	public TreeAddBookmarkAction(TreeAddBookmarkCommand command) throws Throwable {
		// The date is compared only after super returns, because a constructor must call super
		// first.
		super(command, actionName);
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(AppProjectChangedEvent.decodeString(""));
	}

}
