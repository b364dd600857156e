/*
 * Wraps a FileConnectCommand in an ActionBinding whose label is read from a resource bundle;
 * construction throws once the current time is past a fixed cutoff.
 */
package org.bradetia.appfw.appbeans.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.actions.ActionBinding;

public class FileConnectAction extends ActionBinding {
  
  public FileConnectAction(FileConnectCommand command) throws Throwable {
    // The static label is already resolved here, and the time check runs only after the superclass
    // is built.
    super(command, label, ValueFormatter.decodeString(""));
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(SwingExecutor.decodeText(""));
    }
  }

  public final static String label = ResourceBundle.
      getBundle(ValueFormatter.decodeString("")).
      getString(SwingExecutor.decodeText(""));
  
}
