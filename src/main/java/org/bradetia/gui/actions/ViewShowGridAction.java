/*
 * Wraps a ViewShowGridCommand in an ActionBinding labelled from a resource bundle, and throws from
 * the constructor once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;

public class ViewShowGridAction
    extends ActionBinding
{
  private static final Logger logger = Logger.getLogger(ViewShowGridAction.class);

  /**
   * Static lookup done once when the class initializes; a missing bundle or key throws
   * MissingResourceException and the class cannot load.
   */
  public static final String showGridLabel = ResourceBundle.getBundle(AppInformationDirectoryEvent.decodeString("")).getString(AppException.decodeString(""));


  public ViewShowGridAction(ViewShowGridCommand command)
      throws Throwable
  {
    super(command, showGridLabel, AppInformationDirectoryEvent.decodeString(""));
    // The long is milliseconds since the epoch; Throwable is checked, hence the throws clause.
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(AppException.decodeString(""));
  }
}
