/*
 * Attaches a ToolsPreferencesCommand to an ActionBinding with a resource-bundle label, and throws
 * from the constructor once the system time passes a fixed cutoff.
 */
package org.bradetia.appfw.appbeans.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.ActionBinding;

public class ToolsPreferencesAction extends ActionBinding {
  public ToolsPreferencesAction(ToolsPreferencesCommand command) throws Throwable {
    super(command, label, ObservableBean.unscramble((Object) ""));
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(org.bradetia.appfw.plugin.projectTree.filter.ObservableBean.decodeString((Object) ""));
    }
  }

  /**
   * The bundle name is decoded, but the key is the literal passed to getString; both resolve once
   * at class initialization.
   */
  public static final String label = ResourceBundle.
      getBundle(org.bradetia.appfw.plugin.projectTree.filter.ObservableBean.decodeString((Object) "")).
      getString("");
}
