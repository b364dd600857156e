/*
 * Builds the action for a LeftCommand: both constructors pass the command, a name and a text from
 * AppProjectChangedEvent.decodeString to ActionBinding. Each then throws a Throwable if the
 * current time is after a fixed instant, so no instance can be created past that point.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;

public class LeftAction extends ActionBinding  {
	/**
	 * Read from a resource bundle when the class loads, so a missing bundle or key stops class
	 * initialization.
	 */
	public static final String defaultName =
		ResourceBundle
			.getBundle(AppProjectChangedEvent.decodeString(""))
			.getString(AppInformationDirectoryEvent.decodeString(""));

	public LeftAction(LeftCommand command) throws Throwable {
		super(
			command,
			defaultName,
			AppProjectChangedEvent.decodeString(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(AppInformationDirectoryEvent.decodeString(""));
        }
    }
	
	public LeftAction(LeftCommand command, String name) throws Throwable {
		super(
			command,
			name,
			AppProjectChangedEvent.decodeString(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(AppInformationDirectoryEvent.decodeString(""));
        }
    }
}
