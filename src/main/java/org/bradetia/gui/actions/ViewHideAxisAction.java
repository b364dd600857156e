/*
 * Binds a ViewHideAxisCommand to an ActionBinding with hideAxisLabel, resolved from a resource
 * bundle at class initialization, and an ObservableBean-derived string. After super returns, the
 * constructor throws a Throwable if the clock is past a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.component.ChoiceKeys;

public class ViewHideAxisAction extends ActionBinding {
    
    public static final String hideAxisLabel = 
        ResourceBundle.getBundle(ObservableBean.decodeString((Object) "")).getString(ChoiceKeys.decodeString(""));
    
    /** Creates a new instance of ViewHideAxisAction */
    public ViewHideAxisAction(ViewHideAxisCommand command) throws Throwable {
        super(command, hideAxisLabel, ObservableBean.decodeString((Object) ""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ChoiceKeys.decodeString(""));
        	}     
    }
}
