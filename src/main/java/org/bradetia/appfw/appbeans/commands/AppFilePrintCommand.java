/*
 * Handles the print action by posting one DEBUG-level message through the event controller and
 * prints nothing itself. The constructor throws a checked Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.gui.actions.FilePrintCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppFilePrintCommand extends AbstractCommand implements
		FilePrintCommand {

	public void run(ActionEvent e) {
		AppEventController.get().fireNewMessage(AppProjectTreeEvent.decodeString(""),AppMessageEvent.DEBUG);

	}

    /**
     * Expiry is reported as a plain Throwable, not an Exception subtype, so callers must catch
     * Throwable itself.
     */
    public AppFilePrintCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(LicenseException.unscramble(""));
        }
	}
}
