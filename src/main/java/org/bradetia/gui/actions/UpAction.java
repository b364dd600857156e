/*
 * Binds an UpCommand to an ActionBinding, using either the bundle-resolved upLabel or a
 * caller-given name, plus a string from ExternalOpener.unscramble. Both constructors throw a
 * Throwable once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;

public class UpAction extends ActionBinding {
    
    public static final String upLabel = 
        ResourceBundle.getBundle(ExternalOpener.unscramble("")).getString(ExternalOpener.unscramble(""));
    
    /** Creates a new instance of UpAction */
    public UpAction(UpCommand command) throws Throwable {
        super(command, upLabel, ExternalOpener.unscramble(""));
		// Runs only after super has completed, so a throw discards an already initialized
		// superclass part and the caller never receives the object.
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ExternalOpener.unscramble(""));
        	}     
    }
    
	public UpAction(UpCommand command, String name) throws Throwable {
		super(command, name, ExternalOpener.unscramble(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ExternalOpener.unscramble(""));
        	}  		
	}
}
