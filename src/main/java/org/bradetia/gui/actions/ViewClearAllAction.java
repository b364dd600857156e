/*
 * Binds a ViewClearAllCommand to an ActionBinding with clearAllLabel, resolved from a resource
 * bundle when the class initializes, and an AppEvent-derived string. Construction throws a
 * Throwable whenever the current clock reading is later than a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.events.AppEvent;

public class ViewClearAllAction extends ActionBinding {
	
	public static final String clearAllLabel = 
		ResourceBundle.getBundle(AppEvent.decodeString("")).getString(AppStartupException.decodeString(""));
	
	/** Creates a new instance of ViewClearAllAction */
	public ViewClearAllAction(ViewClearAllCommand command) throws Throwable {
		super(command, clearAllLabel, AppEvent.decodeString(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(AppStartupException.decodeString(""));
        	}	        
	}
}
