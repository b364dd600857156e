/*
 * Handles the help-on-help action by posting one DEBUG-level message through the event controller.
 * Its constructor throws a checked Throwable once the clock passes a fixed instant, so any caller
 * constructing it must handle that Throwable.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.gui.actions.HelpOnHelpCommand;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.gui.commands.AbstractCommand;

public class AppHelpOnHelpCommand extends AbstractCommand implements
		HelpOnHelpCommand {

	public void run(ActionEvent e) {
		AppEventController.get().fireNewMessage(ToolbarIconLoader.descramble((Object) ""),AppMessageEvent.DEBUG);

	}

    public AppHelpOnHelpCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(ExternalOpener.unscramble(""));
        }
	}
}
