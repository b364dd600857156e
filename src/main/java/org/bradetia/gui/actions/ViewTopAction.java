/*
 * Wraps a ViewTopCommand in an ActionBinding labelled from a resource bundle; construction throws
 * after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.views.common.ViewStrings;

public class ViewTopAction
    extends ActionBinding
{
  /**
   * Resolved once when the class loads; a missing bundle or key throws and initialization fails.
   */
  public static final String topLabel = ResourceBundle.getBundle(ViewStrings.decodeString("")).getString(AppInfoSessionEvent.decodeString(""));

  public ViewTopAction(ViewTopCommand command)
      throws Throwable
  {
    super(command, topLabel, ViewStrings.decodeString(""));
    // Checked after super, so the base binding is built before the Throwable.
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(AppInfoSessionEvent.decodeString(""));
  }
}
