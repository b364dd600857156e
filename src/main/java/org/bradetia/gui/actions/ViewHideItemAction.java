/*
 * Binds a ViewHideItemCommand to an ActionBinding through the two-argument superclass constructor,
 * labelled with hideItemLabel from a resource bundle read at class load. Construction throws a
 * Throwable once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.gui.component.ChoiceDialog;

public class ViewHideItemAction extends ActionBinding {
    
    public static final String hideItemLabel = 
        ResourceBundle.getBundle(AppInformationDirectoryEvent.decodeString("")).getString(ChoiceDialog.decodeString(""));
    
    /** Creates a new instance of ViewHideItemAction */
    public ViewHideItemAction(ViewHideItemCommand command) throws Throwable {
        super(command, hideItemLabel);
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ChoiceDialog.decodeString(""));
        	}
    }
    
}
