/*
 * Builds the action for a RescanCommand. Both constructors pass the command, a name and a text
 * from SettingsWorker.unscramble to ActionBinding, then throw a Throwable if the clock is past a
 * fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.appbeans.settings.StringTokens;

public class RescanAction extends ActionBinding {

	/**
	 * Read from a resource bundle when the class is initialized, and used by the one-argument
	 * constructor.
	 */
	public static final String defaultName =
		ResourceBundle
			.getBundle(SettingsWorker.unscramble(""))
			.getString(StringTokens.decodeString((Object) ""));
	public RescanAction(RescanCommand command, String name) throws Throwable {
		super(command, name, SettingsWorker.unscramble(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(StringTokens.decodeString((Object) ""));
        }
    }
	public RescanAction(RescanCommand command) throws Throwable {
		super(command, defaultName, SettingsWorker.unscramble(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(StringTokens.decodeString((Object) ""));
        }
    }
}
