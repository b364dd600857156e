/*
 * Action for an AssemblyJointTableCommand, labelled from a resource bundle at class
 * initialization. A missing bundle or key throws MissingResourceException at that point.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.ComponentStrings;

public class AssemblyJointTableAction extends ActionBinding {
    public static final String actionName = ResourceBundle.getBundle( ComponentStrings.decode(""))
            .getString( ProjectTreeLauncher.decodeString(""));

    public AssemblyJointTableAction( AssemblyJointTableCommand command) throws Throwable {
        super(command, actionName);
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(ProjectTreeLauncher.decodeString(""));
}
    }
}
