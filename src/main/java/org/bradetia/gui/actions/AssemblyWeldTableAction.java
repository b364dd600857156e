/*
 * Action wrapping an AssemblyWeldTableCommand, named by a resource-bundle lookup made once when
 * the class initializes. Construction fails after a fixed expiry instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.gui.component.PasswordDialog;

public class AssemblyWeldTableAction extends ActionBinding {
    public static final String actionName = ResourceBundle.getBundle( PasswordDialog.decodeText((Object) ""))
            .getString( ObjectGUIPopupEvent.decodeText(""));

    public AssemblyWeldTableAction( AssemblyWeldTableCommand command) throws Throwable {
        super(command, actionName);
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
}
    }
}
