/*
 * Binds a ViewIsoCommand to an ActionBinding with isoLabel, looked up in a resource bundle at
 * class initialization, and a string from ExternalOpener.unscramble. The constructor throws a
 * Throwable when the clock is strictly past a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.gui.util.SwingWorkerThread;

public class ViewIsoAction extends ActionBinding {
    
    public static final String isoLabel = 
        ResourceBundle.getBundle(ExternalOpener.unscramble("")).getString(SwingWorkerThread.decodeString(""));
    
    /** Creates a new instance of ViewIsoAction */
    public ViewIsoAction(ViewIsoCommand command) throws Throwable {
        super(command, isoLabel, ExternalOpener.unscramble(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(SwingWorkerThread.decodeString(""));
        	}     
    }
}
