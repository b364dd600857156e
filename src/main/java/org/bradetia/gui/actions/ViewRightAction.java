/*
 * Wraps a ViewRightCommand in an ActionBinding labelled from a resource bundle, and throws from
 * its constructor after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.appfw.objgui.tables.ObservableBean;

public class ViewRightAction
    extends ActionBinding
{
  /**
   * Static, so it is read once per class load; a missing bundle or key throws and stops
   * initialization.
   */
  public static final String rightLabel = ResourceBundle.getBundle(ValueFormatter.decodeString("")).getString(ObservableBean.decode((Object) ""));

  public ViewRightAction(ViewRightCommand command)
      throws Throwable
  {
    super(command, rightLabel, ValueFormatter.decodeString(""));
    // The constant is epoch milliseconds; after() is false up to and including that instant.
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(ObservableBean.decode((Object) ""));
  }
}
