/*
 * Abort command that posts a DEBUG message and can cancel pending requests. It does so only when
 * it is triggered from a component whose parent is an EditActionsMenu with a target; it then calls
 * cancelRequests on that target.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.EditActionsMenu;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.views.RequestListPanel;
import org.bradetia.gui.actions.InfoDirAbortCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.wizard.StepDescriptor;

public class AppInfoDirAbortCommand extends AbstractCommand implements
		InfoDirAbortCommand {

    public AppInfoDirAbortCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(AppProjectTreeEvent.decodeString(""));
        }
	}

	public void run(ActionEvent e) {
		AppEventController.get().fireNewMessage(StepDescriptor.decodeText(""),AppMessageEvent.DEBUG);
		Component c;
		// The event source must be a Component, since the cast happens before the null check and
		// any other type throws ClassCastException.
		if ((c = (Component)e.getSource()) != null) {
			if (c.getParent() instanceof EditActionsMenu){
				EditActionsMenu menu = (EditActionsMenu) c.getParent();
				RequestListPanel panel;	
				// The menu's target must be a RequestListPanel or null; a null target skips the
				// cancel.
				if ((panel = (RequestListPanel)menu.getTarget())!= null){
					panel.cancelRequests();
				}
			}
		}
	}
}
