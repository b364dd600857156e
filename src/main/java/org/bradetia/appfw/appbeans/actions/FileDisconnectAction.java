/*
 * Attaches a FileDisconnectCommand to an ActionBinding labelled from a resource bundle, and throws
 * from the constructor when the system time is after a fixed cutoff instant.
 */
package org.bradetia.appfw.appbeans.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.gui.actions.ActionBinding;

public class FileDisconnectAction extends ActionBinding {
  public FileDisconnectAction(FileDisconnectCommand command) throws Throwable {
    super(command, label, AppProjectTreeEvent.decodeString(""));
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(AppMessageEvent.decodeString(""));
    }
  }

  /**
   * Looked up once at class initialization and shared by every instance; a missing bundle or key
   * stops the class from loading.
   */
  public static final String label = ResourceBundle.
      getBundle(AppProjectTreeEvent.decodeString("")).
      getString(AppMessageEvent.decodeString(""));
}
