/*
 * Binds a ViewDocumentCommand to an ActionBinding, taking the label from the caller or from
 * documentLabel, which is read from a resource bundle at class initialization. Both constructors
 * pass the same SwingExecutor-derived string and repeat one clock check that throws a Throwable.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.InputDialogPanel;

public class ViewDocumentAction extends ActionBinding {
    
    public static final String documentLabel = 
        ResourceBundle.getBundle(SwingExecutor.decodeText("")).getString(InputDialogPanel.decode(""));
    
    /** Creates a new instance of ViewDocumentAction */
    public ViewDocumentAction(ViewDocumentCommand command, String name) throws Throwable {
        super(command, name, SwingExecutor.decodeText(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(InputDialogPanel.decode(""));
        	}     
    }
    
	/**
	 * Uses the shared static label, so every instance built through this constructor carries the
	 * same text.
	 */
	public ViewDocumentAction(ViewDocumentCommand command) throws Throwable {
		super(command, documentLabel, SwingExecutor.decodeText(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(InputDialogPanel.decode(""));
        	}  
	}
}
