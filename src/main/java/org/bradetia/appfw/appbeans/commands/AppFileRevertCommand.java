/*
 * Reverts a file by firing a file event with code 5 through the event controller. The
 * three-argument run stores a parent component and a file in fields and delegates to
 * run(ActionEvent). If no file was given, that method falls back to the controller's current file,
 * and it clears both fields after firing.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.gui.actions.FileRevertCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.DateDialog;

public class AppFileRevertCommand extends AbstractCommand implements
		FileRevertCommand {

	Component parentComponent=null;
	File file=null;

	public void run(ActionEvent e) {
		
		if (file==null)
			file = AppEventController.get().getFile();
		// Returning here skips the reset below, so a parent stored by the three-argument overload
		// stays set for the next run.
		if (file == null)
			return;
		
		AppEventController.get().fireNewMessage(
				DateDialog.decodeText("")
						+ file.toString(), AppMessageEvent.DEBUG);
		AppEventController.get().fireFileEvent(file,5,parentComponent);
		// Cleared so that the next plain call starts again from the controller's current file and
		// no parent.
		this.parentComponent=null;
		file=null;
	}
	public void run(ActionEvent event, Component parentComponent, File file) {
		
		this.parentComponent=parentComponent;
		this.file=file;
		run(event);
	}

	
	public AppFileRevertCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(LicenseException.unscramble(""));
        }
	}

}
