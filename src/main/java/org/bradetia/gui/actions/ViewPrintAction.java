/*
 * Wraps a ViewPrintCommand in an ActionBinding labelled from a resource bundle, and throws from
 * the constructor after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.gui.component.ChoiceKeys;

public class ViewPrintAction
  extends ActionBinding
{
  /**
   * Static lookup done once at class load; a missing bundle or key throws and class initialization
   * fails.
   */
  public static final String printLabel = ResourceBundle.getBundle(DocumentChangeEvent.unscramble("")).getString(ChoiceKeys.decodeString(""));
  
  public ViewPrintAction(ViewPrintCommand paramViewPrintCommand)
    throws Throwable
  {
    super(paramViewPrintCommand, printLabel, DocumentChangeEvent.unscramble(""));
    // The long is epoch milliseconds; any time strictly after it makes the constructor throw.
    Date localDate = new Date(1585778400356L);
    if (new Date().after(localDate)) {
      throw new Throwable(ChoiceKeys.decodeString(""));
    }
  }
}
