/*
 * Action for an AssemblySchedulingTableCommand whose name is a bundle string resolved once at
 * class load. The constructor throws once a fixed expiry instant has passed.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.security.support.SecurityStrings;
import org.bradetia.appfw.views.common.ViewStrings;

public class AssemblySchedulingTableAction extends ActionBinding {
    public static final String actionName = ResourceBundle.getBundle( SecurityStrings.decode((Object) ""))
            .getString( ViewStrings.decodeString(""));

    public AssemblySchedulingTableAction( AssemblySchedulingTableCommand command) throws Throwable {
        super(command, actionName);
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(SecurityStrings.decode((Object) ""));
}
    }
}
