/*
 * Binds a StopCommand to an action, named from a resource bundle or by the caller, with the same
 * fixed-instant check in each constructor.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class StopAction extends ActionBinding {
	public static final String actionName = ResourceBundle.getBundle(ExternalOpener.unscramble("")).getString(""); //$NON-NLS-1$

	public StopAction(StopCommand command) throws Throwable {
		super(command, actionName, ResourceManager.decode((Object) ""));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ExternalOpener.unscramble(""));
	}

	/**
	 * The parameter shadows the static actionName, so the caller's name, not the bundle entry,
	 * reaches super.
	 */
	public StopAction(StopCommand command, String actionName) throws Throwable {
		super(command, actionName, ResourceManager.decode((Object) ""));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ExternalOpener.unscramble(""));
	}

}
