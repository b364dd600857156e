/*
 * Wraps a ViewOrbitCommand in a ToggleAction with a resource-bundle label, and throws from its
 * constructor after a fixed instant has passed.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.appfw.connection.ProfileSet;

public class ViewOrbitAction
    extends ToggleAction
{
  /**
   * Computed at class initialization; a missing bundle or key throws and the class cannot be used.
   */
  public static final String orbitLabel = ResourceBundle.getBundle(UpdaterConfiguration.decodeString((Object) "")).getString(ProfileSet.xorChars(""));

  public ViewOrbitAction(ViewOrbitCommand command)
      throws Throwable
  {
    // ToggleAction takes two further strings after the label, unlike the ActionBinding subclasses
    // here.
    super(command, orbitLabel, ProfileSet.xorChars(""), UpdaterConfiguration.decodeString((Object) ""));
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(ProfileSet.xorChars(""));
  }
}
