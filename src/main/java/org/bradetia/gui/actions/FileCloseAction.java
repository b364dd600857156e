/*
 * Binds a FileCloseCommand to an ActionBinding under a label loaded once from a resource bundle,
 * and throws a checked Throwable on construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.SettingsText;
import org.bradetia.appfw.security.util.SecurityText;

public class FileCloseAction extends ActionBinding {

    public static final String label = ResourceBundle.getBundle(SettingsText.unscramble("")).getString(SecurityText.decode((Object) ""));

    public FileCloseAction(FileCloseCommand command) throws Throwable {

            // Uses the two-argument ActionBinding constructor, passing only the command and label.
            super(command,label);
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(SecurityText.decode((Object) "")); }
    }
}
