/*
 * Edit-delete command whose run only fires a decoded debug message through the shared
 * AppEventController and deletes nothing. Construction throws a Throwable once the clock passes a
 * fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.gui.actions.EditDeleteCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.util.SwingWorkerThread;

public class AppEditDeleteCommand 
extends AbstractCommand
implements EditDeleteCommand {
	
	public void run(ActionEvent evt) {
		AppEventController app = AppEventController.get();
		app.fireNewMessage(StringTokens.decode((Object) ""), AppMessageEvent.DEBUG);
	}
	
	public AppEditDeleteCommand() throws Throwable {
		    // refuses to construct after a fixed expiry date
		    Date now = new Date(1585778400356L);
		    // The check happens once per construction, so an instance made before the instant
		    // stays usable after it.
		    if (new Date().after(now)) {
		      throw new java.lang.Throwable(SwingWorkerThread.decode(""));
		    }
	  }


}
