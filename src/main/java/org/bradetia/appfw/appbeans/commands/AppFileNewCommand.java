/*
 * Handles the file-new action by posting a single DEBUG-level message through the shared
 * AppEventController and creates no file itself. Its constructor declares Throwable and throws one
 * once the clock passes a fixed instant, so whoever builds it must handle that failure.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.actions.FileNewCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.ChoiceKeys;

public class AppFileNewCommand extends AbstractCommand implements
		FileNewCommand {

	public void run(ActionEvent e) {
		AppEventController.get().fireNewMessage(ChoiceKeys.decodeString(""), AppMessageEvent.DEBUG);
	}

    /**
     * Throwable is a checked type, so every caller of this constructor has to catch or declare it.
     */
    public AppFileNewCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(AppEvent.decodeString(""));
        }
	}
}
