/*
 * Wraps a ViewShowAxisCommand in an ActionBinding labelled from a resource bundle; construction
 * throws after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.connection.ProfileSet;

public class ViewShowAxisAction
    extends ActionBinding
{
  /**
   * Resolved once at class load; a missing bundle or key throws and the class does not initialize.
   */
  public static final String showAxisLabel = ResourceBundle.getBundle(AppMessageEvent.decodeString("")).getString(ProfileSet.xorChars(""));

  public ViewShowAxisAction(ViewShowAxisCommand command)
      throws Throwable
  {
    super(command, showAxisLabel, AppMessageEvent.decodeString(""));
    // Checked after super, so the base binding exists before the Throwable is raised.
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(ProfileSet.xorChars(""));
  }
}
