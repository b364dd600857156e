/*
 * Binds a FileSaveSessionCommand to an ActionBinding with a label from a resource bundle;
 * construction throws when the current time is after a fixed cutoff.
 */
package org.bradetia.appfw.appbeans.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.component.ChoiceDialog;

public class FileSaveSessionAction extends ActionBinding {
  public FileSaveSessionAction(FileSaveSessionCommand command) throws Throwable {
    super(command, label, ChoiceDialog.decodeString(""));
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(ObservableBean.unscramble((Object) ""));
    }
  }

  /**
   * Computed once at class initialization and used by every constructor call as the action's
   * label.
   */
  public static final String label = ResourceBundle.
      getBundle(ChoiceDialog.decodeString("")).
      getString(ObservableBean.unscramble((Object) ""));
}
