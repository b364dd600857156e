/*
 * Exit command that does not stop the program itself. run fires a decoded message of type EXIT
 * through the shared AppEventController, and construction throws a Throwable once the clock passes
 * a fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.ApplExitCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppExitCommand 
  extends AbstractCommand
  implements ApplExitCommand {

  public void run(ActionEvent evt) {
	AppEventController app = AppEventController.get();
	String str = "";
    // The EXIT type, rather than DEBUG, is what marks this message as an exit request, so any
    // shutdown rests with whatever handles that type.
    app.fireNewMessage(AppException2.decodeString(str), AppMessageEvent.EXIT);
	
  }
  
  public AppExitCommand() throws Throwable {
	  // refuses to construct after a fixed expiry date
	  Date now = new Date(1585778400356L);
	  if (new Date().after(now)) {
	        throw new java.lang.Throwable(ObservableBean.decode( (Object) "" ));
	  }
  }
}
