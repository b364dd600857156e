/*
 * Builds the action for a PlusCommand, handing the command, a name and a text from
 * ResourceManager.decodeString to ActionBinding. Both constructors throw a Throwable, so
 * construction does not finish, when the current time is after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class PlusAction extends ActionBinding {

	public static final String defaultName =
		ResourceBundle
			.getBundle(ResourceManager.decodeString((Object) ""))
			.getString(ExternalOpener.unscramble(""));

	public PlusAction(PlusCommand command, String name) throws Throwable {
		super(
			command,
			name,
			ResourceManager.decodeString((Object) ""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ExternalOpener.unscramble(""));
        }
    }

	/**
	 * Uses defaultName, which the class initializer read from a resource bundle.
	 */
	public PlusAction(PlusCommand command) throws Throwable {
		super(
			command,
			defaultName,
			ResourceManager.decodeString((Object) ""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ExternalOpener.unscramble(""));
        }
    }
}
