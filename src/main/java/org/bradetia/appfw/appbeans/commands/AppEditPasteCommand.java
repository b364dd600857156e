/*
 * Edit-paste command whose run only fires a decoded debug message through the shared
 * AppEventController and inserts nothing. Construction throws a Throwable once the clock passes a
 * fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.EditPasteCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppEditPasteCommand extends AbstractCommand implements EditPasteCommand {
	
	public void run(ActionEvent evt) {
		AppEventController app = AppEventController.get();
		app.fireNewMessage(AppException.decodeString(""), AppMessageEvent.DEBUG);	
	}
	
	public AppEditPasteCommand() throws Throwable {
		    // refuses to construct after a fixed expiry date
		    Date now = new Date(1585778400356L);
		    // The clock is read only when an instance is built, so an instance created before the
		    // instant keeps running.
		    if (new Date().after(now)) {
		      throw new java.lang.Throwable(ObservableBean.decodeString((Object) ""));
		    }
	  }

}
