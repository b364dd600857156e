/*
 * Binds a ViewFrontCommand to an ActionBinding with frontLabel, looked up through
 * ToggleEvent.decodeString strings at class initialization. The constructor throws a Throwable
 * once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

public class ViewFrontAction extends ActionBinding {
    
    public static final String frontLabel = 
        ResourceBundle.getBundle(ToggleEvent.decodeString("")).getString(ToggleEvent.decodeString(""));
    
    /** Creates a new instance of ViewFrontAction */
    public ViewFrontAction(ViewFrontCommand command) throws Throwable {
        super(command, frontLabel, ToggleEvent.decodeString(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ToggleEvent.decodeString(""));
        	}     
    }
}
