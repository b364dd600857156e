/*
 * Wraps a ViewToggleAxisCommand in a ToggleAction labelled from a resource bundle, and throws from
 * the constructor after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;

public class ViewToggleAxisAction
    extends ToggleAction
{
  /**
   * Static lookup done once at class load; a missing bundle or key throws and stops class
   * initialization.
   */
  public static final String toggleAxisLabel = ResourceBundle.getBundle(MessageSender.flipChars("")).getString(AppUpdateEvent.decodeString(""));

  public ViewToggleAxisAction(ViewToggleAxisCommand command)
      throws Throwable
  {
    super(command, toggleAxisLabel, MessageSender.flipChars(""),
        AppUpdateEvent.decodeString(""));
    // The constant is epoch milliseconds; only times strictly after it trigger the throw.
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(MessageSender.flipChars(""));
  }
}
