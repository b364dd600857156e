/*
 * Pairs an EditCutCommand with an ActionBinding under a bundle-loaded label, and throws a checked
 * Throwable from either constructor after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.gui.component.ChoiceKeys;

public class EditCutAction extends ActionBinding {

    public static final String label = ResourceBundle.getBundle(ChoiceKeys.decodeString("")).getString(AppUpdateEvent.decodeString(""));

    public EditCutAction(EditCutCommand command) throws Throwable {
        super(command,label,ChoiceKeys.decodeString(""));
        // The comparison reads the local system clock, so changing that clock moves the point at
        // which construction starts failing.
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppUpdateEvent.decodeString("")); }
    }
    public EditCutAction(EditCutCommand command,String label) throws Throwable {
        super(command,label,ChoiceKeys.decodeString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppUpdateEvent.decodeString("")); }
    }

}
