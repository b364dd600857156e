/*
 * Wraps a ViewZoomOutCommand in an ActionBinding labelled from a resource bundle, and throws from
 * the constructor after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

public class ViewZoomOutAction
    extends ActionBinding
{
  /**
   * Resolved once when the class loads; a missing bundle or key throws and initialization fails.
   */
  public static final String zoomOutLabel = ResourceBundle.getBundle(ValueFormatter.decodeString("")).getString(AppFileEvent.decodeString(""));

  public ViewZoomOutAction(ViewZoomOutCommand command)
      throws Throwable
  {
    super(command, zoomOutLabel, ValueFormatter.decodeString(""));
    // The constant is epoch milliseconds; any later current time makes construction throw.
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(AppFileEvent.decodeString(""));
  }
}
