/*
 * Select-all command whose run only fires a decoded debug message through the shared
 * AppEventController and changes no selection. Construction throws a Throwable once the clock
 * passes a fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.gui.actions.EditSelectAllCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppEditSelectAllCommand 
extends AbstractCommand
implements EditSelectAllCommand {

	public void run(ActionEvent evt) {
		AppEventController app = AppEventController.get();
		String str = "";
		app.fireNewMessage(StringTokens.decode((Object) str), AppMessageEvent.DEBUG);
	}
	
	public AppEditSelectAllCommand() throws Throwable {
	    // refuses to construct after a fixed expiry date
	    Date now = new Date(1585778400356L);
	    // The check runs once per construction, so callers must catch or declare Throwable, and
	    // earlier instances keep working after the instant.
	    if (new Date().after(now)) {
	      throw new java.lang.Throwable(LicenseThread.unscrambleText(""));
	    }
  }

}
