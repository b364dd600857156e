/*
 * Close command. run fires a decoded debug message, then a file event with code 3 for a File built
 * from an empty path, passing the component stored by the two-argument run. Only when no component
 * has been stored does it also clear the controller's current file. Construction throws a
 * Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.gui.actions.FileCloseCommand;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.gui.commands.AbstractCommand;

public class AppFileCloseCommand
  extends AbstractCommand
  implements FileCloseCommand 
{

  Component component = null;
  
  public void run(ActionEvent evt) {
    AppEventController app = AppEventController.get();
    String appClosed = CellEditorRegistry.decodeString( "" );
    app.fireNewMessage(appClosed, AppMessageEvent.DEBUG);
    
    app.fireFileEvent(new File( "" ), 3 , component);
    // A null component stands for the application-level file, so only that case resets the
    // controller's current file to null.
    if (component == null)
      app.setFile((File) null);   
  }


  /**
   * The component stays stored after this call, so a later one-argument run passes it too and
   * skips clearing the file.
   */
  public void run(ActionEvent evt, Component comp) {
    this.component = comp;
    run( evt );
  }
  
  public AppFileCloseCommand() throws Throwable {
	    // refuses to construct after a fixed expiry date
	    Date now = new Date(1585778400356L);
	    if (new Date().after(now)) {
	      throw new java.lang.Throwable(ToolbarIconLoader.descramble((Object) ""));
	    }
  }


}
