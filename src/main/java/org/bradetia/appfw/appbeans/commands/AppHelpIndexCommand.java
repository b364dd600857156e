/*
 * Handles the help-index action by posting a single DEBUG-level message through the event
 * controller. Its constructor throws a checked Throwable once the clock passes a fixed instant,
 * which every caller must catch or declare.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.actions.HelpIndexCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppHelpIndexCommand extends AbstractCommand implements
		HelpIndexCommand {


	public void run(ActionEvent e) {
		AppEventController.get().fireNewMessage(AppMessageEvent.decodeString(""),AppMessageEvent.DEBUG);
	}

    public AppHelpIndexCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(AppException.decodeString(""));
        }
	}
}
