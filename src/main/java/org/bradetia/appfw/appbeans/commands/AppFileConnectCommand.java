/*
 * Lets the user pick entries in a PickerDialog, reconnects each one through the DirectoryManager
 * singleton, and then fires an update event with code 6. The dialog's parent is the controller's
 * default entry frame, or its main frame if that lookup throws AppException2. The dialog's result
 * code and list are read directly after the dialog is constructed. Construction throws a Throwable
 * once the clock passes a fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.actions.FileConnectCommand;
import org.bradetia.appfw.connection.DirectoryManager;
import org.bradetia.appfw.connection.PickerDialog;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.util.SwingWorkerThread;

public class AppFileConnectCommand 
  extends AbstractCommand
  implements FileConnectCommand {

  private final static ResourceBundle resourceBundle = ResourceBundle.getBundle(SwingWorkerThread.decode( "" ));

public AppFileConnectCommand() throws Throwable {
	    // refuses to construct after a fixed expiry date
	    Date now = new Date(1585778400356L);
	    if (new Date().after(now)) {
	      throw new java.lang.Throwable(AppException2.decodeString(""));
	    }
  }


  @Override
  public void run(EventObject evt) { 

    AppEventController eventController = AppEventController.get();
    // This fresh frame is only a fallback parent, used when the default entry lookup fails and the
    // controller has no frame.
    JFrame app = new JFrame();
	 
	 
	   try {
		   app = eventController.getDefaultEntry();
		    
	   }catch (AppException2 ex) {
			  if (eventController.getFrame() != null)
				  app = eventController.getFrame();

	   }
	   	
     List itemsList = null;
	   
	  DirectoryManager dm = DirectoryManager.getInstance();
	  
      String title = resourceBundle.getString( SwingWorkerThread.decode( "" ) );

      PickerDialog fileDialog = new PickerDialog(app, title, PickerDialog.MODE_UNSELECTED);
      
      int returnVal = fileDialog.getResultCode();

      // Cancel ends the command before any reconnect or update event; a null result list below
      // does the same.
      if (returnVal == PickerDialog.RESULT_CANCEL) {
        return;
      }
 
	  itemsList = fileDialog.getResultList();
	  
	  if (itemsList == null)
		  return;
	  
  	  // Each result entry is cast to String and reconnected in list order. Duplicates in the list
  	  // are reconnected again.
  	  for (Iterator j = itemsList.iterator();j.hasNext();) {
		String fileName =  (String)j.next();
		dm.reconnect(fileName);
	  }	 
	  
  	  // The update event is sent once for the whole batch, with a null object, after every
  	  // reconnect has returned.
  	  AppEventController.get().fireUpdateEvent((Object) null, 6);
  
  }

  }
