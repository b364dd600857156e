/*
 * Binds a CreateReportCommand to an ActionBinding under a label read from a resource bundle, and
 * refuses construction once the system clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;

public class CreateReportAction extends ActionBinding{

    /**
     * Resolved once at class initialization, so a missing bundle or key makes loading the class
     * fail rather than a later constructor call.
     */
    public static final String label = ResourceBundle.getBundle(AppProjectTreeEvent.decodeString("")).getString(AppMessageEvent.decodeString(""));

    public CreateReportAction(CreateReportCommand command) throws Throwable {
        super(command,label,AppProjectTreeEvent.decodeString(""));
        // Java requires the superclass call first, so the binding is built before this clock check
        // and is then discarded when the checked Throwable is thrown.
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppMessageEvent.decodeString("")); }
    }
    /**
     * Uses the caller's label, which hides the static field inside this constructor.
     */
    public CreateReportAction(CreateReportCommand command,String label) throws Throwable {
        super(command,label,AppProjectTreeEvent.decodeString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppMessageEvent.decodeString("")); }
    }
}
