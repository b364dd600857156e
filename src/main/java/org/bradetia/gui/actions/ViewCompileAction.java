/*
 * Binds a ViewCompileCommand to an ActionBinding labelled compileLabel, read from a resource
 * bundle at class initialization, with a ValueFormatter-derived string as the third argument.
 * After the superclass constructor returns, a Throwable is thrown if the clock is past a fixed
 * instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.component.InputDialogPanel;

public class ViewCompileAction extends ActionBinding {
    
    public static final String compileLabel = 
        ResourceBundle.getBundle(ValueFormatter.decodeString("")).getString(InputDialogPanel.decode(""));
    
    /** Creates a new instance of ViewCompileAction */
    public ViewCompileAction(ViewCompileCommand command) throws Throwable {
        super(command, compileLabel, ValueFormatter.decodeString(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(InputDialogPanel.decode(""));
        	}
    }
}
