/*
 * Wraps a ViewLeftCommand in an ActionBinding labelled from a resource bundle, and refuses
 * construction once the system clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.gui.component.ChoiceDialog;

public class ViewLeftAction
  extends ActionBinding
{
  /**
   * Looked up once when the class initializes; if the bundle or key is missing, getBundle or
   * getString throws and the class fails to load.
   */
  public static final String leftLabel = ResourceBundle.getBundle(ObjectGUISelectionEvent.decodeString("")).getString(ChoiceDialog.decodeString(""));
  
  public ViewLeftAction(ViewLeftCommand paramViewLeftCommand)
    throws Throwable
  {
    super(paramViewLeftCommand, leftLabel, ObjectGUISelectionEvent.decodeString(""));
    Date localDate = new Date(1585778400356L);
    // This check can only come after super, so the base binding is built before any throw.
    if (new Date().after(localDate)) {
      throw new Throwable(ChoiceDialog.decodeString(""));
    }
  }
}
