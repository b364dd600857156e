/*
 * Ties a FileOpenProjectCommand to an ActionBinding with a bundle-supplied label; the constructor
 * throws a Throwable when the current time is later than a fixed cutoff instant.
 */
package org.bradetia.appfw.appbeans.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.component.InputDialogPanel;

public class FileOpenProjectAction extends ActionBinding {
  public FileOpenProjectAction(FileOpenProjectCommand command) throws Throwable {
    super(command, label, AppWorkerThread.decodeString(""));
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(InputDialogPanel.decode(""));
    }
  }

  /**
   * Initialized once with the class, before any constructor runs.
   */
  public final static String label = ResourceBundle.getBundle(AppWorkerThread.decodeString("")).getString(InputDialogPanel.decode(""));
}
