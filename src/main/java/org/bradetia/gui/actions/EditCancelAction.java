/*
 * Binds an EditCancelCommand to an ActionBinding and rejects construction with a checked Throwable
 * after a fixed epoch-millisecond instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.gui.component.PasswordDialog;

public class EditCancelAction extends ActionBinding {

    public EditCancelAction(EditCancelCommand command) throws Throwable {

        // Looks the label up on each construction instead of caching it in a static field, so a
        // missing bundle fails here rather than at class load.
        super(command,
                ResourceBundle.getBundle(ToggleEvent.decodeString("")).getString(""),PasswordDialog.decodeText((Object) ""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ToggleEvent.decodeString("")); }
    }

    public EditCancelAction(EditCancelCommand command,String label) throws Throwable {
        super(command,label,PasswordDialog.decodeText((Object) ""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ToggleEvent.decodeString("")); }
    }

}
