/*
 * Binds a FileCloseProjectCommand to an ActionBinding with a label from a resource bundle, and
 * refuses construction once the system clock is past a fixed cutoff instant.
 */
package org.bradetia.appfw.appbeans.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.actions.ActionBinding;

public class FileCloseProjectAction extends ActionBinding {
  
  public FileCloseProjectAction(FileCloseProjectCommand command) throws Throwable {
    super(command, label, LicenseException.unscramble(""));
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(ValueFormatter.decodeString(""));
    }
  }


  /**
   * Resolved once when the class initializes, so a missing bundle or key fails class loading
   * rather than a single constructor call.
   */
  public final static String label = ResourceBundle.
      getBundle(LicenseException.unscramble("")).
      getString(ValueFormatter.decodeString(""));
  

}
