/*
 * Handles the web-support action by posting one DEBUG-level message through the event controller.
 * Its constructor throws a checked Throwable once the clock passes a fixed instant, so callers
 * creating it must catch or declare Throwable.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.gui.actions.HelpWebSupportCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppHelpWebSupportCommand extends AbstractCommand implements
		HelpWebSupportCommand {

	public void run(ActionEvent e) {

		AppEventController.get().fireNewMessage(ProfileSet.xorChars(""),AppMessageEvent.DEBUG);
		
	}
	
    public AppHelpWebSupportCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(PluginPopupEvent.decryptString(""));
        }
	}

}
