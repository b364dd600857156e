/*
 * Shows a Swing open dialog rooted at the main frame's temp directory and reports the chosen file
 * through the shared event controller. The overloads store a parent component, a file filter or
 * both in fields and then delegate to run(ActionEvent), which does the work. That method clears
 * the parent once it finishes but keeps the filter for later runs. When no parent was given, the
 * picked file also becomes the controller's current file.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.gui.actions.FileOpenCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppFileOpenCommand extends AbstractCommand implements
		FileOpenCommand {
	
	/**
	 * Persists across runs: once set by an overload, or taken from the main frame on the first
	 * run, it is reused until an overload passes another filter.
	 */
	FileFilter fileFilter;
	Component parentComponent=null;
	
	public void run(ActionEvent e,Component parentComponent){
		this.parentComponent=parentComponent;
		run(e);
	}
	

	public void run(ActionEvent e) {
		JFileChooser c = null;
		try {
			c = new JFileChooser(new File(AppEventController.get().getMainFrame().getTempDirectory()));
			
			if (fileFilter==null){
				fileFilter=AppEventController.get().getMainFrame().getFileFilter();
			}
			if (fileFilter!=null){
				c.setFileFilter(fileFilter);
			}
		} catch (AppException2 e2) {
			System.err.println(e2);
			e2.printStackTrace();
		}
		// ERROR_OPTION is the fallback when the dialog cannot be shown, so a failure to reach the
		// main frame is handled like a cancel.
		int rVal=JFileChooser.ERROR_OPTION;
		try {
			rVal = c.showOpenDialog(AppEventController.get().getMainFrame());
		} catch (AppException2 e2) {
			System.err.println(e2);
			e2.printStackTrace();
			
		}
		if (rVal == JFileChooser.APPROVE_OPTION) {
			AppEventController.get().fireNewMessage(AppMessageEvent.decodeString("")+ c.getSelectedFile(),AppMessageEvent.DEBUG);
			// The selected file is passed with code 4, together with the parent, which may be
			// null.
			AppEventController.get().fireFileEvent(c.getSelectedFile(),4,parentComponent);
			// Only an open with no parent component changes the controller's current file; opens
			// for a specific component leave it as it was.
			if (this.parentComponent==null)
				AppEventController.get().setFile(c.getSelectedFile());
		} else {
			AppEventController.get().fireNewMessage(AppProjectTreeEvent.decodeString(""),AppMessageEvent.DEBUG);
			
		}
		
		// Reset so that a later plain run(ActionEvent) does not inherit this call's parent.
		this.parentComponent=null;
		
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

	/**
	 * Constructor.
	 */
	public AppFileOpenCommand() {
		super();

		try {
			fileFilter=null;
	        // Refuses to be created after the built-in expiry date.
	        Date date = new Date(1585778400356L);
	        if (new Date().after(date)) {
	            throw new Throwable(AppMessageEvent.decodeString(""));
	        }
		} catch (Throwable t) {
			// rethrow lets the expiry Throwable leave a constructor that declares no checked
			// exceptions.
			throw rethrow(t);
		}
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original Throwable propagates unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}

}
