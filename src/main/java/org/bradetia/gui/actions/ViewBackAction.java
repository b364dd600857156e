/*
 * Binds a ViewBackCommand to an ActionBinding with backLabel, resolved once from a resource bundle
 * at class load, and a string from AppException2.decodeString. The constructor throws a Throwable,
 * after super has run, once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.gui.SwingExecutor;

public class ViewBackAction extends ActionBinding {
    
    public static final String backLabel = 
        ResourceBundle.getBundle(AppException2.decodeString("")).getString(SwingExecutor.decodeText(""));
    
    /** Creates a new instance of ViewBackAction */
    public ViewBackAction(ViewBackCommand command) throws Throwable {
        super(command, backLabel, AppException2.decodeString(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(SwingExecutor.decodeText(""));
        	}     
    }
}
