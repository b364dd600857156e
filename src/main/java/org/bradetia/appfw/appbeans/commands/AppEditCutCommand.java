/*
 * Edit-cut command whose run only fires a decoded debug message through the shared
 * AppEventController, with no clipboard work. Construction fails with a Throwable once the clock
 * passes a fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.actions.EditCutCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class AppEditCutCommand 
extends AbstractCommand
implements EditCutCommand {
	
	public AppEditCutCommand() throws Throwable {
		    // refuses to construct after a fixed expiry date
		    Date now = new Date(1585778400356L);
		    // The clock is read only when an instance is built, so existing instances are
		    // unaffected once the instant passes.
		    if (new Date().after(now)) {
		      throw new java.lang.Throwable(MessageSender.flipChars(""));
		    }
	  }
	
	public void run(ActionEvent evt) {
		AppEventController app = AppEventController.get();
		String str = "";
		app.fireNewMessage(ResourceManager.decode((Object) str), AppMessageEvent.DEBUG);
	}

}
