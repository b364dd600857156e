/*
 * Binds an EditCopyCommand to an ActionBinding under a label from a resource bundle, and fails
 * construction once the system clock is past a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;

public class EditCopyAction extends ActionBinding {

    /**
     * Computed once at class initialization and shared by every instance built with the
     * one-argument constructor.
     */
    public static final String label = ResourceBundle.getBundle(AppProjectChangedEvent.decodeString("")).getString(AppInformationDirectoryEvent.decodeString(""));
    public EditCopyAction(EditCopyCommand command) throws Throwable {
        super(command,label,AppProjectChangedEvent.decodeString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppInformationDirectoryEvent.decodeString("")); }
    }
    /**
     * Uses the given label instead; the parameter hides the static field inside this constructor.
     */
    public EditCopyAction(EditCopyCommand command,String label) throws Throwable {
        super(command,label,AppProjectChangedEvent.decodeString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppInformationDirectoryEvent.decodeString("")); }
    }
}
