/*
 * Builds the action for a ResetCommand. It gives ActionBinding the command, a name and a text from
 * TreeModelEventDispatcher.decodeText, and throws a Throwable once the current time passes a fixed
 * instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

public class ResetAction extends ActionBinding {
	/**
	 * Unlike the other actions, the default name is looked up in the resource bundle on every
	 * construction rather than held in a static field.
	 */
	public ResetAction(ResetCommand command) throws Throwable {
		super(
			command,
			ResourceBundle
				.getBundle(AppInfoSessionEvent.decodeString(""))
				.getString(""),
			TreeModelEventDispatcher.decodeText(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
        }
    }

	public ResetAction(ResetCommand command, String name) throws Throwable {
		super(
			command,
			name,
			TreeModelEventDispatcher.decodeText(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
        }
    }

}
