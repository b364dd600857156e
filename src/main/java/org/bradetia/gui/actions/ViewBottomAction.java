/*
 * Binds a ViewBottomCommand to an ActionBinding labelled with bottomLabel, which is looked up in a
 * resource bundle during class initialization, plus an AppException-derived string. The
 * constructor throws a Throwable once the system clock is strictly past a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.AppException2;

public class ViewBottomAction extends ActionBinding { 
    
    public static final String bottomLabel = 
        ResourceBundle.getBundle(AppException.decodeString("")).getString(AppException2.decodeString(""));
    
    /** Creates a new instance of ViewBottomAction */
    public ViewBottomAction(ViewBottomCommand command) throws Throwable {
        super(command, bottomLabel, AppException.decodeString(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(AppException2.decodeString(""));
        	}     
    }
}
