/*
 * Builds the action for a MinusCommand, passing the command, a name and a text from
 * SwingExecutor.decodeText to ActionBinding. Each constructor then throws a Throwable once the
 * clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.SwingExecutor;

public class MinusAction extends ActionBinding {

	public static final String defaultName =
		ResourceBundle
			.getBundle(SwingExecutor.decodeText(""))
			.getString(AppMessageEvent.decodeString(""));

	public MinusAction(MinusCommand command) throws Throwable {
		super(
			command,
			defaultName,
			SwingExecutor.decodeText(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(AppMessageEvent.decodeString(""));
        }
    }
	
	/**
	 * Works like the one-argument constructor but takes the name from the caller instead of
	 * defaultName.
	 */
	public MinusAction(MinusCommand command, String name) throws Throwable {
		super(
			command,
			name,
			SwingExecutor.decodeText(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(AppMessageEvent.decodeString(""));
        }
    }
}
