/*
 * Binds a ViewCutSelectionCommand to an ActionBinding with cutSelectionLabel and a string from
 * MessageSender.flipChars. The label is fixed when the class initializes, so a missing bundle or
 * key fails class loading. The constructor throws a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;

public class ViewCutSelectionAction extends ActionBinding {
    
    public static final String cutSelectionLabel = 
        ResourceBundle.getBundle(MessageSender.flipChars("")).getString(AppInfoSessionEvent.decodeString(""));
    
    /** Creates a new instance of ViewCutSelectionAction */
    public ViewCutSelectionAction(ViewCutSelectionCommand command) throws Throwable {
        super(command, cutSelectionLabel, MessageSender.flipChars(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(AppInfoSessionEvent.decodeString(""));
        	}     
    }
}
