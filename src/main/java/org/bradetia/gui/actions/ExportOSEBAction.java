/*
 * Binds an ExportOSEBCommand to an ActionBinding under a label loaded once from a resource bundle,
 * and throws a checked Throwable on construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.connection.LicenseThread;

public class ExportOSEBAction  extends ActionBinding{

    public static final String label = ResourceBundle.getBundle(LicenseThread.unscrambleText("")).getString(AppException.decodeString(""));

    public ExportOSEBAction(ExportOSEBCommand command) throws Throwable {
        // Uses the two-argument ActionBinding constructor, with no third string.
        super(command, label);
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(LicenseThread.unscrambleText("")); }
    }
}
