/*
 * Binds a ShowPropertiesCommand to an action named either from a resource bundle or by the caller;
 * each constructor throws once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.gui.component.ChoiceKeys;

public class ShowPropertiesAction extends ActionBinding {
	/**
	 * Resolved once when the class is initialised; a missing bundle or key throws
	 * MissingResourceException there, not in the constructors.
	 */
	public static final String actionName = ResourceBundle.getBundle(ChoiceKeys.decodeString("")).getString(ObjectGUIPopupEvent.decodeText("")); //$NON-NLS-1$

	public ShowPropertiesAction(ShowPropertiesCommand command) throws Throwable {
		super(command, actionName, ChoiceKeys.decodeString(""));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
	}

	/**
	 * The parameter shadows the static actionName, so the caller's name reaches super, though the
	 * static lookup has still run.
	 */
	public ShowPropertiesAction(ShowPropertiesCommand command, String actionName) throws Throwable {
		super(command, actionName, ChoiceKeys.decodeString(""));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
	}

}
