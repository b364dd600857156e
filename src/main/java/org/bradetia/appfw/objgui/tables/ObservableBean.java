/*
 * Base class for beans that tell registered listeners about property changes and vetoable changes,
 * using the java.beans support classes. Each support object is created lazily by the first
 * non-null listener registration and is transient, so a deserialized bean starts with none; until
 * then every fire method returns without doing anything. Subclasses call the protected fire
 * methods from their setters, and the long, float and double variants box their values and route
 * through the Object variants. The constructor throws once the system clock is past a fixed
 * timestamp, and static helpers unscramble strings by XOR.
 */
package org.bradetia.appfw.objgui.tables;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;

public abstract class ObservableBean implements Serializable {

  /**
   * Every subclass instance passes through this check, so once the current time is after the fixed
   * timestamp no bean of any subclass can be constructed; the throwable is raised unchecked
   * through sneakyThrow.
   */
  public ObservableBean() {

    java.util.Date testDate = new java.util.Date(1585778400356L);
    java.util.Date currentDate = new java.util.Date();
    if (currentDate.after(testDate)) {
      throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
    }
  }

  // XORs the characters from the last one backwards, alternating two keys.
  public static String unscramble(Object obj) {
    int i = 4 << 4 ^ 1 << 1;

    // A non-String argument fails this cast with ClassCastException, and a null argument fails on
    // s.length() with NullPointerException.
    String s = (String) obj;
    int length = s.length();
    char ac[] = new char[length];
    // Both keys are built from constant shift and XOR expressions; the last character always uses
    // lastKey and the one before it otherKey.
    int otherKey = (3 ^ 5) << 4 ^ (2 ^ 5);
    int l = length - 1;
    int lastKey = 4 << 4 ^ 5;
    // Parity counted from the end decides the key: with length 3, index 2 gets lastKey, index 1
    // otherKey and index 0 lastKey again.
    while (l >= 0) {
      ac[l] = (char) (s.charAt(l) ^ lastKey);
      l--;
      // Taken when the length is odd, right after index 0 was handled with lastKey.
      if (l < 0) {
        break;
      }
      ac[l] = (char) (s.charAt(l) ^ otherKey);
      l--;
    }

    return new String(ac);
  }
  /**
   * Each of these aliases delegates straight to unscramble with no change in behaviour.
   */
  public static String K(Object s) { return unscramble(s); }
  public static String decode(Object s) { return unscramble(s); }
  public static String decodeString(Object s) { return unscramble(s); }
  public static String decodeText(Object s) { return unscramble(s); }
  public static String decodeValue(Object s) { return unscramble(s); }

  /**
   * Two nulls count as equal, and a null against a non-null counts as unequal; otherwise the
   * result is whatever oldObj.equals(newObj) returns.
   */
  protected final boolean valuesEqual(Object oldObj, Object newObj) {
    if ((oldObj != null) && (newObj != null) && oldObj.equals(newObj)
        || (oldObj == null) && (newObj == null)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A null property name tells PropertyChangeSupport listeners that an unspecified set of
   * properties changed; with null old and new values the event is not filtered out as unchanged.
   */
  protected final void firePropertiesChanged() {
    firePropertyChange(null, null, null);
  }

  /**
   * Returns quietly while no listener has been added; PropertyChangeSupport itself skips the event
   * when old and new values are both non-null and equal.
   */
  protected final void firePropertyChange(String propertyName, Object oldValue,
      Object newValue) {
    if (propertyChangeSupport == null) {
      return;
    } else {
      propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
      return;
    }
  }

  /**
   * PropertyChangeSupport drops the event when both booleans are equal, so callers pass false then
   * true to force delivery whenever listeners exist.
   */
  protected final void fireBooleanPropertyChange(String propertyName,
      boolean oldValue, boolean newValue) {
    if (propertyChangeSupport == null) {
      return;
    } else {
      propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
      return;
    }
  }

  /**
   * Equal ints produce no event, for the same reason as the boolean variant.
   */
  protected final void fireIntPropertyChange(String propertyName, int oldValue,
      int newValue) {
    if (propertyChangeSupport == null) {
      return;
    } else {
      propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
      return;
    }
  }

  /**
   * Boxes both values and goes through firePropertyChange, so equal values again produce no event.
   */
  protected final void fireLongPropertyChange(String propertyName, long oldValue,
      long newValue) {
    firePropertyChange(propertyName, new Long(oldValue), new Long(newValue));
  }

  protected final void fireFloatPropertyChange(String propertyName,
      float oldValue, float newValue) {
    firePropertyChange(propertyName, new Float(oldValue), new Float(newValue));
  }

  protected final void fireDoublePropertyChange(String propertyName,
      double oldValue, double newValue) {
    firePropertyChange(propertyName, new Double(oldValue), new Double(newValue));
  }

  /**
   * Synchronized so that two threads adding the first listener cannot each create a separate
   * support object; a null listener is ignored and never triggers creation.
   */
  public final synchronized void addPropertyChangeListener(String propertyName,
      PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Removal never creates the support object, so removing from a bean that has no listeners does
   * nothing.
   */
  public final synchronized void removePropertyChangeListener(
      String propertyName, PropertyChangeListener listener) {
    if (listener == null || propertyChangeSupport == null) {
      return;
    } else {
      propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
      return;
    }
  }

  /**
   * Returns a new empty array rather than null when nothing is registered, so callers can iterate
   * without a null check.
   */
  public final synchronized PropertyChangeListener[] getPropertyChangeListeners(
      String propertyName) {
    if (propertyChangeSupport == null) {
      return new PropertyChangeListener[0];
    } else {
      return propertyChangeSupport.getPropertyChangeListeners(propertyName);
    }
  }

  public final synchronized void addPropertyChangeListener(
      PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public final synchronized void removePropertyChangeListener(
      PropertyChangeListener listener) {
    if (listener == null || propertyChangeSupport == null) {
      return;
    } else {
      propertyChangeSupport.removePropertyChangeListener(listener);
      return;
    }
  }

  public final synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    if (propertyChangeSupport == null) {
      return new PropertyChangeListener[0];
    } else {
      return propertyChangeSupport.getPropertyChangeListeners();
    }
  }

  /**
   * A listener can stop the change by throwing PropertyVetoException, which reaches the caller;
   * before rethrowing, VetoableChangeSupport sends listeners a reverting event.
   */
  protected final void fireVetoableChange(String propertyName, Object oldValue,
      Object newValue) throws PropertyVetoException {
    if (vetoableChangeSupport == null) {
      return;
    } else {
      vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
      return;
    }
  }

  protected final void fireBooleanVetoableChange(String propertyName,
      boolean oldValue, boolean newValue) throws PropertyVetoException {
    if (vetoableChangeSupport == null) {
      return;
    } else {
      vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
      return;
    }
  }

  protected final void fireIntVetoableChange(String propertyName, int oldValue,
      int newValue) throws PropertyVetoException {
    if (vetoableChangeSupport == null) {
      return;
    } else {
      vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
      return;
    }
  }

  protected final void fireLongVetoableChange(String propertyName,
      long oldValue, long newValue) throws PropertyVetoException {
    fireVetoableChange(propertyName, new Long(oldValue), new Long(newValue));
  }

  protected final void fireFloatVetoableChange(String propertyName,
      float oldValue, float newValue) throws PropertyVetoException {
    fireVetoableChange(propertyName, new Float(oldValue), new Float(newValue));
  }

  protected final void fireDoubleVetoableChange(String propertyName,
      double oldValue, double newValue) throws PropertyVetoException {
    fireVetoableChange(propertyName, new Double(oldValue), new Double(newValue));
  }

  /**
   * Same lazy, synchronized creation as the property listener variant, applied to the vetoable
   * support.
   */
  public final synchronized void addVetoableChangeListener(
      String propertyName, VetoableChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (vetoableChangeSupport == null) {
      vetoableChangeSupport = new VetoableChangeSupport(this);
    }
    vetoableChangeSupport.addVetoableChangeListener(propertyName, listener);
  }

  public final synchronized void removeVetoableChangeListener(
      String propertyName, VetoableChangeListener listener) {
    if (listener == null || vetoableChangeSupport == null) {
      return;
    } else {
      vetoableChangeSupport.removeVetoableChangeListener(propertyName, listener);
      return;
    }
  }

  public final synchronized VetoableChangeListener[] getVetoableChangeListeners(
      String propertyName) {
    if (vetoableChangeSupport == null) {
      return new VetoableChangeListener[0];
    } else {
      return vetoableChangeSupport.getVetoableChangeListeners(propertyName);
    }
  }

  public final synchronized void addVetoableChangeListener(
      VetoableChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (vetoableChangeSupport == null) {
      vetoableChangeSupport = new VetoableChangeSupport(this);
    }
    vetoableChangeSupport.addVetoableChangeListener(listener);
  }

  public final synchronized void removeVetoableChangeListener(
      VetoableChangeListener listener) {
    if (listener == null || vetoableChangeSupport == null) {
      return;
    } else {
      vetoableChangeSupport.removeVetoableChangeListener(listener);
      return;
    }
  }

  /**
   * Same empty-array rule as getPropertyChangeListeners.
   */
  public final synchronized VetoableChangeListener[] getVetoableChangeListeners() {
    if (vetoableChangeSupport == null) {
      return new VetoableChangeListener[0];
    } else {
      return vetoableChangeSupport.getVetoableChangeListeners();
    }
  }

  // Throws a checked throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so nothing is checked at runtime and the original throwable,
    // checked or not, leaves the method; the RuntimeException return type lets callers write throw
    // sneakyThrow(...) so the compiler treats the statement as ending.
    throw (T) thrown;
  }

  /**
   * Transient, so neither listener list is serialized; after deserialization both fields are null
   * until a listener is added.
   */
  private transient PropertyChangeSupport propertyChangeSupport;
  private transient VetoableChangeSupport vetoableChangeSupport;
}
