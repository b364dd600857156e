/*
 * Wraps a FileOpenSessionCommand in an ActionBinding labelled from a resource bundle, and refuses
 * construction once the system clock passes a fixed cutoff instant.
 */
package org.bradetia.appfw.appbeans.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.ActionBinding;

public class FileOpenSessionAction extends ActionBinding {
  public FileOpenSessionAction(FileOpenSessionCommand command) throws Throwable {
    super(command, label, UpdaterConfiguration.decodeString((Object) ""));
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(ObservableBean.decode((Object) ""));
    }
  }

    /**
     * Resolved when the class initializes; a missing bundle or key fails class loading, so no
     * instance can then be built.
     */
    public static final String label = ResourceBundle.
      	getBundle(UpdaterConfiguration.decodeString((Object) "")).
      	getString(ObservableBean.decode((Object) ""));;
}
