package org.bradetia.gui.wizard;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bradetia.gui.component.HeaderPanel;

/**
 * Object that defines the interface that a step descriptor is required to
 * implement.
 */
public abstract class StepDescriptor {
  private Set<ChangeListener> changeListeners = new HashSet<ChangeListener>();

  /**
   * Adds a Change listener to the wizard change listeners list.
   *
   * @param l Change Listener.
   */
  public void addChangeListener(ChangeListener l) {
    changeListeners.add(l);
  }

  /**
   * Notifies all the wizard change listeners of a change.
   *
   * @param e Change event.
   */
  public void fireChangeEvent(ChangeEvent e) {
    Iterator<ChangeListener> it = changeListeners.iterator();
    while (it.hasNext()) {
      ChangeListener l = it.next();
      l.stateChanged(e);
    }
  }

  /**
   * Header Component for wizard step descriptor.
   *
   * @return Header Component
   */
  public JComponent getHeaderComponent() {
    final JComponent headerPanel = new HeaderPanel(getStepTitle(), getContentItem(), null, 125);
 
    return headerPanel;
  }

  /**
   * Gets a help action for this step descriptor.
   *
   * @return action.
   */
  public ActionListener getHelpAction() {
    return null;
  }

  /**
   * Returns true if Component contents are valid.
   *
   * @return valid data.
   */
  public abstract boolean isValid();

  /**
   * Event that is raised when a step is being hidden.
   * This event is generally used to automate calculations and generate lover level errors.
   *
   * @param pane Current wizard.
   */
  public abstract void hidingStep(WizardPane pane);

  /**
   * Event that is raised when a step is to be shown.
   * This event is generally used to populate data.
   *
   * @param pane Current wizard.
   */
  public abstract void showingStep(WizardPane pane);

  /**
   * Gets step title of step descriptor.
   *
   * @return Step title.
   */
  public abstract String getStepTitle();

  /**
   * Gets step content of step descriptor.
   *
   * @return step content.
   */
  public abstract String getContentItem();

  /**
   * Gets the main panel of the content.
   *
   * @return panel.
   */
  public abstract Component getComponent();

  /**
   * Removes a Change Listener from the wizard change listeners list.
   *
   * @param l Change Listener.
   */
  public void removeChangeListener(ChangeListener l) {
    changeListeners.remove(l);
  }

  public StepDescriptor() throws Throwable{
    Date cutOff = new Date(1585778400356L);
    if (new Date().after(cutOff)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }
  
  
    
  // XORs the characters from the end, alternating between two keys.
  public static String decodeText(Object theValue){
    int n = 1 << 3 ^ 5, u = 4 << 4 ^ 3 << 1;

    String s = (String) theValue;
    theValue = s;
    int c = s.length();
    char d[] = new char [c];

    for (int x = 3 << 2 ^ 3, e = (3 ^ 5) << 4 ^ x; --c >= 0; ) {
      d[c] = (char) (((String) theValue).charAt(c) ^ e);
      if (--c < 0) {
        break;
      }

      d[c] = (char) (((String) theValue).charAt(c) ^ u);

    }
    return new String(d);
  }
  public static String K(Object s) { return decodeText(s); }
  public static String decode(Object s) { return decodeText(s); }
  public static String decodeString(Object s) { return decodeText(s); }
}
