/*
 * Binds a ViewAppearanceCommand to an ActionBinding through the two-argument superclass
 * constructor, so no third string is passed. The label is resolved from a resource bundle at class
 * initialization, and construction throws a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;

public class ViewAppearanceAction extends ActionBinding {
    
    public static final String appearanceLabel = 
        ResourceBundle.getBundle(ObjectGUISelectionEvent.decodeString("")).getString(UpdaterConfiguration.decodeString((Object) ""));
    
    /** Creates a new instance of ViewAppearanceAction */
    public ViewAppearanceAction(ViewAppearanceCommand command) throws Throwable {
        super(command, appearanceLabel);
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
        	}
    }
}
