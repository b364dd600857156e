/*
 * Wraps an EditSelectAllCommand in an ActionBinding with a bundle-loaded label, and refuses
 * construction once the system clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class EditSelectAllAction extends ActionBinding {

    public static final String label = ResourceBundle.getBundle(DateDialog.decodeText("")).getString(ResourceManager.decode((Object) ""));

    public EditSelectAllAction(EditSelectAllCommand command) throws Throwable {

        // Calls the two-argument ActionBinding constructor and passes no third string.
        super(command,label);
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ResourceManager.decode((Object) "")); }
    }

}
