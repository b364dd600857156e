/*
 * Connects an EditPasteCommand to an ActionBinding labelled from a resource bundle, and throws a
 * checked Throwable from construction once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

public class EditPasteAction extends ActionBinding {

    /**
     * Loaded once during class initialization; a missing bundle or key surfaces as a class
     * initialization error.
     */
    public static final String label = ResourceBundle.getBundle(ValueFormatter.decodeString("")).getString(AppFileEvent.decodeString(""));

    public EditPasteAction(EditPasteCommand command) throws Throwable {

        super(command,label,ValueFormatter.decodeString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppFileEvent.decodeString("")); }
    }
    public EditPasteAction(EditPasteCommand command,String label) throws Throwable {
        super(command,label,ValueFormatter.decodeString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(AppFileEvent.decodeString("")); }
    }
}
