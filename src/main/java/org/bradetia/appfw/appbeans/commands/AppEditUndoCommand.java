/*
 * Undo command whose run only fires a decoded debug message through the shared AppEventController
 * and reverts nothing. Construction throws a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.gui.actions.EditUndoCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppEditUndoCommand
extends AbstractCommand
implements EditUndoCommand {
	
	public void run(ActionEvent evt) {
		AppEventController app = AppEventController.get();
		String str = "";
		app.fireNewMessage(ChartDescriptor.unscramble((Object) str), AppMessageEvent.DEBUG);
	}
	
	public AppEditUndoCommand() throws Throwable {
		    // refuses to construct after a fixed expiry date
		    Date now = new Date(1585778400356L);
		    // The clock is read only at construction, so an instance created before the instant
		    // stays usable after it.
		    if (new Date().after(now)) {
		      throw new java.lang.Throwable(AppFileEvent.decodeString(""));
		    }
	  }

}
