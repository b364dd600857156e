/*
 * Save-as command that asks an AppFileChooser for a file and publishes the result through the
 * event controller. A picked file becomes the controller's current file and is announced with file
 * event code 1. A cancelled pick clears the current file and posts a DEBUG message instead. The
 * overloads store a parent component or a filter in fields before delegating to run(ActionEvent).
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import javax.swing.filechooser.FileFilter;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFileChooser;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.actions.FileSaveAsCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppFileSaveAsCommand extends AbstractCommand implements
		FileSaveAsCommand {

	Component parentComponent=null;
	/**
	 * Created once in the constructor and reused by every run.
	 */
	AppFileChooser fileDialog;
	public void run(ActionEvent e) {
		parentComponent=null;
		AppEventController ctl = AppEventController.get();
			
		File file = fileDialog.pickFile(null);
		// pickFile returning null is handled as a cancel.
		if (file!=null){
			ctl.setFile(file);
			ctl.fireNewMessage(ValueFormatter.decodeString("")+file,AppMessageEvent.DEBUG);
			AppEventController.get().fireFileEvent(file,1,parentComponent);
		} else{
			// Unlike the open command, a cancelled save-as also clears the controller's current
			// file.
			ctl.setFile((File) null);
			AppEventController.get().fireNewMessage(ObservableBean.unscramble((Object) ""), AppMessageEvent.DEBUG);
		}
	}
	public void run(ActionEvent event, Component parent, FileFilter filter) {
		parentComponent=parent;
		fileFilter=filter;
		run(event);
		
	}

	public void run(ActionEvent event, FileFilter filter) {
		fileFilter=filter;
		run(event);
		
	}

	public void run(ActionEvent event, Component parent) {
		parentComponent=parent;
		run(event);
		
	}
	FileFilter fileFilter=null;
	public AppFileSaveAsCommand() {
		super();

		try {
			fileDialog = new AppFileChooser();
			
	        // Refuses to be created after the built-in expiry date.
	        Date date = new Date(1585778400356L);
	        if (new Date().after(date)) {
	            throw new Throwable(ValueFormatter.decodeString(""));
	        }
		} catch (Throwable t) {
			// Lets the expiry Throwable escape a constructor with no throws clause.
			throw rethrow(t);
		}
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because of erasure, the cast does nothing at runtime and the original Throwable
		// propagates as is.
		throw (T) thrown;
	}
}
