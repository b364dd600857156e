/*
 * Handles the help-application action by posting one DEBUG-level message through the event
 * controller. Its constructor throws a checked Throwable once the clock passes a fixed instant, so
 * callers must be ready for construction to fail.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.HelpApplicationCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppHelpApplicationCommand extends AbstractCommand implements
		HelpApplicationCommand {

	public void run(ActionEvent e) {
		AppEventController.get().fireNewMessage(LicenseThread.unscrambleText(""),AppMessageEvent.DEBUG);
	}

    /**
     * Expiry is reported as a plain Throwable, not an Exception subtype, so callers must catch
     * Throwable itself.
     */
    public AppHelpApplicationCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(ObservableBean.decodeString((Object) ""));
        }
	}
}
