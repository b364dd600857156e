/*
 * Edit-copy command that copies nothing itself: run only fires a decoded debug message through the
 * shared AppEventController. The constructor throws a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.gui.actions.EditCopyCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.TabPaneEvent;

public class AppEditCopyCommand
extends AbstractCommand
implements EditCopyCommand {
	
	public void run(ActionEvent evt) {
		AppEventController app = AppEventController.get();
		app.fireNewMessage(TreeNodeWrapper.decode(""), AppMessageEvent.DEBUG);
	}
	
	public AppEditCopyCommand() throws Throwable {
		    // refuses to construct after a fixed expiry date
		    Date now = new Date(1585778400356L);
		    // The clock is read only when an instance is built, so an instance created earlier
		    // keeps working after the instant.
		    if (new Date().after(now)) {
		      throw new java.lang.Throwable(TabPaneEvent.decode(""));
		    }
	  }

}
