/*
 * Wraps a ViewShowItemCommand in an ActionBinding using the two-argument super constructor, and
 * throws after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeText;

public class ViewShowItemAction
    extends ActionBinding
{
  /**
   * Read once at class load; a missing bundle or key throws and the class fails to initialize.
   */
  public static final String showItemLabel = ResourceBundle.getBundle(ComponentNotFoundException.decode("")).getString(ProjectTreeText.decodeString((Object) ""));

  public ViewShowItemAction(ViewShowItemCommand command)
      throws Throwable
  {
    // Passes only the command and label, with no third string as the other ActionBinding
    // subclasses here pass.
    super(command, showItemLabel);
    Date t = new Date(1585778400356L);
    if(new Date().after(t)) throw new Throwable(ProjectTreeText.decodeString((Object) ""));
  }
}
