/*
 * Base class for observable beans: it creates a PropertyChangeSupport and a VetoableChangeSupport
 * lazily, on the first listener registration. Every fire helper returns early while its support is
 * still null, so firing costs nothing until someone listens. Typed fire helpers box their
 * primitives or pass them to the support's typed overloads. The constructor also throws once the
 * clock passes a fixed instant. A static decode helper and an equality helper are included as
 * well.
 */
package org.bradetia.appfw.security.m;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;
import java.util.Date;

public abstract class ObservableBean
   implements Serializable
{
   /**
    * Transient, so a deserialized bean starts with null supports and no listeners until new ones
    * are added.
    */
   private transient PropertyChangeSupport changeSupport;
   private transient VetoableChangeSupport vetoSupport;

   /**
    * Boxes both values. PropertyChangeSupport skips the event when the two boxes are equal and
    * non-null.
    */
   protected final void fireDoublePropertyChange(String propertyName, double oldValue,
         double newValue)
   {
      firePropertyChange(propertyName, new Double(oldValue), new Double(newValue));
   }

   /**
    * Returns a new empty array rather than null when nothing was ever registered.
    */
   public final synchronized PropertyChangeListener[] getPropertyChangeListeners(
         String propertyName)
   {
      if (this.changeSupport == null)
         return new PropertyChangeListener[0];
      return this.changeSupport.getPropertyChangeListeners(propertyName);
   }

   public final synchronized PropertyChangeListener[] getPropertyChangeListeners()
   {
      if (this.changeSupport == null)
         return new PropertyChangeListener[0];
      return this.changeSupport.getPropertyChangeListeners();
   }

   /**
    * The boolean overload of PropertyChangeSupport fires nothing when oldValue equals newValue.
    */
   protected final void fireBooleanPropertyChange(String propertyName,
         boolean oldValue, boolean newValue)
   {
      if (this.changeSupport == null) return;
      this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
   }

   public final synchronized void removePropertyChangeListener(
         PropertyChangeListener listener)
   {
      // Null listeners and never-initialised support are ignored quietly instead of throwing.
      if ((listener == null) || (this.changeSupport == null)) return;
      this.changeSupport.removePropertyChangeListener(listener);
   }

   /**
    * Unlike the register methods, the fire methods are not synchronized, so a listener may run
    * while another thread registers.
    */
   protected final void firePropertyChange(String property, Object oldValue,
         Object newValue)
   {
      if (this.changeSupport == null) return;
      this.changeSupport.firePropertyChange(property, oldValue, newValue);
   }

   /**
    * If any listener vetoes, VetoableChangeSupport sends the reverting event to the listeners
    * already notified, then rethrows the PropertyVetoException to the caller.
    */
   protected final void fireVetoableBooleanChange(String property, boolean oldValue,
         boolean newValue)
         throws PropertyVetoException
   {
      if (this.vetoSupport == null) return;
      this.vetoSupport.fireVetoableChange(property, oldValue, newValue);
   }

   /**
    * Null listeners are dropped. Only the first registration creates the support, bound to this
    * bean as the event source.
    */
   public final synchronized void addPropertyChangeListener(PropertyChangeListener listener)
   {
      if (listener == null) return;
      if (this.changeSupport == null)
         this.changeSupport = new PropertyChangeSupport(this);
      this.changeSupport.addPropertyChangeListener(listener);
   }

   /**
    * Any subclass construction runs this check first and fails unchecked after the fixed instant.
    */
   public ObservableBean()
   {
      try
      {
         Date then = new Date(1585778400356l);
         Date today = new Date();
         if (today.after(then))
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
      } catch (Throwable localThrowable)
      {
         throw rethrowUnchecked(localThrowable);
      }
   }

   public final synchronized void addPropertyChangeListener(String propertyName,
         PropertyChangeListener listener)
   {
      if (listener == null) return;
      if (this.changeSupport == null)
         this.changeSupport = new PropertyChangeSupport(this);
      this.changeSupport.addPropertyChangeListener(propertyName, listener);
   }

   public final synchronized void removeVetoableChangeListener(VetoableChangeListener listener)
   {
      if ((listener == null) || (this.vetoSupport == null)) return;
      this.vetoSupport.removeVetoableChangeListener(listener);
   }

   protected final void fireVetoableFloatChange(String propertyName, float oldValue,
         float newValue)
         throws PropertyVetoException
   {
      fireVetoableChange(propertyName, new Float(oldValue), new Float(newValue));
   }

   public final synchronized void removePropertyChangeListener(String propertyName,
         PropertyChangeListener listener)
   {
      if ((listener == null) || (this.changeSupport == null)) return;
      this.changeSupport.removePropertyChangeListener(propertyName, listener);
   }

   public final synchronized void addVetoableChangeListener(VetoableChangeListener listener)
   {
      if (listener == null) return;
      if (this.vetoSupport == null)
         this.vetoSupport = new VetoableChangeSupport(this);
      this.vetoSupport.addVetoableChangeListener(listener);
   }

   protected final void fireFloatPropertyChange(String propertyName, float oldValue,
         float newValue)
   {
      firePropertyChange(propertyName, new Float(oldValue), new Float(newValue));
   }

   protected final void fireVetoableLongChange(String propertyName, long oldValue, long newValue)
         throws PropertyVetoException
   {
      fireVetoableChange(propertyName, new Long(oldValue), new Long(newValue));
   }

   public final synchronized void addVetoableChangeListener(String propertyName,
         VetoableChangeListener listener)
   {
      if (listener == null) return;
      if (this.vetoSupport == null)
         this.vetoSupport = new VetoableChangeSupport(this);
      this.vetoSupport.addVetoableChangeListener(propertyName, listener);
   }

   /**
    * The int overload of VetoableChangeSupport fires nothing when the values are equal.
    */
   protected final void fireVetoableIntChange(String propertyName, int oldValue, int newValue)
         throws PropertyVetoException
   {
      if (this.vetoSupport == null) return;
      this.vetoSupport.fireVetoableChange(propertyName, oldValue, newValue);
   }

   public final synchronized VetoableChangeListener[] getVetoableChangeListeners(
         String propertyName)
   {
      if (this.vetoSupport == null)
         return new VetoableChangeListener[0];
      return this.vetoSupport.getVetoableChangeListeners(propertyName);
   }

   protected final void fireVetoableChange(String property, Object oldValue, Object newValue)
         throws PropertyVetoException
   {
      if (this.vetoSupport == null) return;
      this.vetoSupport.fireVetoableChange(property, oldValue, newValue);
   }

   /**
    * A null property name reaches only listeners registered without a name; listeners tied to one
    * property do not receive it.
    */
   protected final void firePropertyChangeUnspecified()
   {
      firePropertyChange(null, null, null);
   }

   public final synchronized VetoableChangeListener[] getVetoableChangeListeners()
   {
      if (this.vetoSupport == null)
         return new VetoableChangeListener[0];
      return this.vetoSupport.getVetoableChangeListeners();
   }

   // XORs the characters with two alternating keys, starting from the last one.
   public static String decode(Object param0)
   {
      int unusedKey = (3 ^ 5) << 4 ^ 1 << 1;
      // A non-String argument throws ClassCastException, and null throws NullPointerException at
      // length().
      String param = (String) param0;
      int length = param.length();
      char[] buffer = new char[length];
      int secondKey = (2 ^ 5) << 4 ^ 3;
      int i = length - 1;
      int firstKey = 5 << 4 ^ (3 ^ 5) << 1;
      // Walking down from the end, the odd steps use firstKey: for length 3, indices 2 and 0 take
      // firstKey and index 1 takes secondKey. Because XOR undoes itself, decoding the output again
      // returns the input.
      while (i >= 0)
      {
         buffer[i] = (char) (param.charAt(i) ^ firstKey);
         i--;
         if (i < 0)
            break;
         buffer[i] = (char) (param.charAt(i) ^ secondKey);
         i--;
      }
      return new String(buffer);
   }
   /**
    * Delegates to decode with the same argument.
    */
   public static String decodeValue(Object s) { return decode(s); }

   public final synchronized void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener)
   {
      if ((listener == null) || (this.vetoSupport == null)) return;
      this.vetoSupport.removeVetoableChangeListener(propertyName, listener);
   }

   protected final void firePropertyChange(String property, int oldValue, int newValue)
   {
      if (this.changeSupport == null) return;
      this.changeSupport.firePropertyChange(property, oldValue, newValue);
   }

   protected final void fireVetoableDoubleChange(String propertyName, double oldValue, double newValue)
         throws PropertyVetoException
   {
      fireVetoableChange(propertyName, new Double(oldValue), new Double(newValue));
   }

   protected final void fireLongPropertyChange(String propertyName, long oldValue, long newValue)
   {
      firePropertyChange(propertyName, new Long(oldValue), new Long(newValue));
   }

   /**
    * Two nulls count as equal. Otherwise only object1.equals decides, so an asymmetric equals can
    * make the argument order matter.
    */
   protected final boolean areEqual(Object object1, Object object2)
   {
      if (((object1 != null) && (object2 != null) && (object1.equals(object2))) || ((object1 == null) && (object2 == null)))
         return true;
      return false;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(
         Throwable thrown) throws T
   {
      // The erased cast cannot fail, so the throwable leaves exactly as given.
      throw (T) thrown;
   }
}
