/*
 * Saves by firing a file event with code 2, using either the file handed to the two-argument run
 * or, if there is none, the event controller's current file. The file and parent stored in its
 * fields stay there after firing and are used by later runs.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.actions.FileSaveCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppFileSaveCommand extends AbstractCommand implements
		FileSaveCommand {
	
	/**
	 * Once set, by the overload or from the controller on a first run, this file is used by every
	 * later plain run.
	 */
	File file=null;
	Component parentComponent=null;
	
	
	public AppFileSaveCommand() {
		super();

		try {
	        // Refuses to be created after the built-in expiry date.
	        Date date = new Date(1585778400356L);
	        if (new Date().after(date)) {
	            throw new Throwable(AppStartupException.decodeString(""));
	        }
		} catch (Throwable t) {
			// Lets the expiry Throwable escape a constructor with no throws clause.
			throw rethrow(t);
		}
	}

	public void run(ActionEvent e) {
		AppEventController ctl = AppEventController.get(); 
		if (file==null)
			file = ctl.getFile();
		// With no file from either source, nothing is fired and no message is posted.
		if (file == null)
			return;
		ctl.fireNewMessage(
				     TreeModelEventDispatcher
						.decodeText("")
						+ file.toString(), AppMessageEvent.DEBUG);
		AppEventController.get().fireFileEvent(file,2,parentComponent);
	}

	public void run(ActionEvent event, Component parentComponent2,
			File file2) {
		parentComponent=parentComponent2;
		file=file2;
		run(event);
		
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
