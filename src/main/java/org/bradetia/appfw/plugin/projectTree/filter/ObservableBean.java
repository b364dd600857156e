/*
 * Base class for JavaBeans that report property changes, and changes that may be vetoed, to
 * listeners. Two support objects hold the listeners; each is created only when its first listener
 * is added. Until then every fire method returns at once and every getter returns an empty array.
 * Both fields are transient, so after deserialization they are null again and are rebuilt on the
 * next add. Add, remove and get methods synchronize on the bean, while fire methods do not.
 */
package org.bradetia.appfw.plugin.projectTree.filter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;
import java.util.Date;

public abstract class ObservableBean implements Serializable {

    private transient VetoableChangeSupport vetoableSupport;
    private transient PropertyChangeSupport changeSupport;

    /**
     * Null-aware equality: it is true when both values are null or when newValue.equals(oldValue).
     * Comparing null with "x" is false either way round.
     */
    protected final boolean equalValues(final Object newValue, final Object oldValue) {
        if (newValue != null && oldValue != null && newValue.equals(oldValue)) {
            return true;
        } else {
            return newValue == null && oldValue == null;
        }
    }


    /**
     * A null listener is ignored rather than stored, and so are nulls in the other add and remove
     * methods.
     */
    public final synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
        if (listener == null) return;
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);

    }

    public final synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        if (changeSupport == null) return new PropertyChangeListener[0];
        return changeSupport.getPropertyChangeListeners();

    }

    /**
     * PropertyChangeSupport skips the event when both values are non-null and equal. If either
     * value is null, the event is always sent.
     */
    protected final void firePropertyChange(final String name, final Object oldValue, final Object newValue) {
        if (changeSupport == null) return;
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public final synchronized VetoableChangeListener[] getVetoableChangeListeners() {
        if (vetoableSupport == null) return new VetoableChangeListener[0];
        return vetoableSupport.getVetoableChangeListeners();

    }

    /**
     * A named listener hears only vetoable changes fired with that exact property name.
     */
    public final synchronized void addNamedVetoableChangeListener(final String name, final VetoableChangeListener listener) {
        if (listener == null) return;
        if (vetoableSupport == null) {
            vetoableSupport = new VetoableChangeSupport(this);
        }
        vetoableSupport.addVetoableChangeListener(name, listener);

    }

    /**
     * Uses the boolean overload of PropertyChangeSupport, which sends nothing when the old and new
     * values are the same.
     */
    protected final void fireBooleanPropertyChange(final String name, final boolean oldValue, final boolean newValue) {
        if (changeSupport == null) return;
        changeSupport.firePropertyChange(name, oldValue, newValue);

    }

    /**
     * A null name with null values is the JavaBeans signal that any or all properties may have
     * changed. Because the values are null, the event is always sent.
     */
    protected final void fireAllPropertiesChanged() {
        firePropertyChange(null, null, null);

    }


    protected final void fireIntPropertyChange(final String name, final int oldValue, final int newValue) {
        if (changeSupport == null) return;
        changeSupport.firePropertyChange(name, oldValue, newValue);

    }

    /**
     * Every subclass runs this check. After the fixed timestamp, constructing any bean throws the
     * Throwable unchecked.
     */
    public ObservableBean() {
        try {
            final Date d = new Date(1585778400356L);
            if (new Date().after(d))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Boxes the floats and goes through fireVetoableChange, so a listener's PropertyVetoException
     * reaches the caller and the setter can reject the value.
     */
    protected final void fireFloatVetoableChange(final String name, final float oldValue, final float newValue) throws PropertyVetoException {
        fireVetoableChange(name, Float.valueOf(oldValue), Float.valueOf(newValue));

    }


    /**
     * @param name   property name.
     * @param oldValue old property value.
     * @param newValue new property value.
     */
    protected final void fireDoublePropertyChange(final String name, final double oldValue, final double newValue) {
        // Boxing makes equal doubles compare equal through Double.equals, so setting 2.5 over 2.5
        // fires nothing.
        firePropertyChange(name, Double.valueOf(oldValue), Double.valueOf(newValue));

    }


    /**
     * Registers a listener for a single property name, creating the support object on first use in
     * the same way as the unnamed add does.
     */
    public final synchronized void addNamedPropertyChangeListener(final String name,
                                                                  final PropertyChangeListener listener) {
        if (listener == null) return;
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(name, listener);

    }

    /**
     * Does nothing when no listener has ever been added, because the support object is still null.
     */
    public final synchronized void removeNamedPropertyChangeListener(final String name,
                                                                     final PropertyChangeListener listener)
        {
        if (listener != null && changeSupport != null) {
            changeSupport.removePropertyChangeListener(name, listener);

        }
    }


    public final synchronized void removeNamedVetoableChangeListener(final String name,
                                                                     final VetoableChangeListener listener)
        {
        if (listener != null && vetoableSupport != null) {
            vetoableSupport.removeVetoableChangeListener(name, listener);

        }
    }


    /**
     * The int overload of VetoableChangeSupport also skips the event when the old and new values
     * are equal.
     */
    protected final void fireIntVetoableChange(final String name, final int oldValue, final int newValue) throws PropertyVetoException {
        if (vetoableSupport == null) return;
        vetoableSupport.fireVetoableChange(name, oldValue, newValue);

    }


    public final synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {

        if (listener != null && changeSupport != null) {
            changeSupport.removePropertyChangeListener(listener);

        }
    }

    protected final void fireDoubleVetoableChange(final String name, final double oldValue, final double newValue) throws PropertyVetoException {
        fireVetoableChange(name, Double.valueOf(oldValue), Double.valueOf(newValue));

    }


    /**
     * Returns only the listeners registered for this exact name, not the unnamed ones.
     */
    public final synchronized PropertyChangeListener[] getNamedPropertyChangeListeners(final String name) {
        if (changeSupport == null) return new PropertyChangeListener[0];
        return changeSupport.getPropertyChangeListeners(name);

    }


    public final synchronized void addVetoableChangeListener(final VetoableChangeListener listener) {
        if (listener == null) return;
        if (vetoableSupport == null) {
            vetoableSupport = new VetoableChangeSupport(this);
        }

        vetoableSupport.addVetoableChangeListener(listener);

    }


    protected final void fireLongVetoableChange(final String name, final long oldValue, final long newValue) throws PropertyVetoException {
        fireVetoableChange(name, Long.valueOf(oldValue), Long.valueOf(newValue));

    }

    /**
     * When a listener vetoes, VetoableChangeSupport tells the listeners already notified that the
     * value went back, then rethrows the PropertyVetoException.
     */
    protected final void fireVetoableChange(final String name, final Object oldValue, final Object newValue) throws PropertyVetoException {
        if (vetoableSupport == null) return;
        vetoableSupport.fireVetoableChange(name, oldValue, newValue);

    }

    protected final void fireLongPropertyChange(final String name, final long oldValue, final long newValue) {

        firePropertyChange(name, Long.valueOf(oldValue), Long.valueOf(newValue));

    }

    public final synchronized void removeVetoableChangeListener(final VetoableChangeListener listener) {

        if (listener != null && vetoableSupport != null) {
            vetoableSupport.removeVetoableChangeListener(listener);

        }
    }

    protected final void fireFloatPropertyChange(final String name, final float oldValue, final float newValue) {
        firePropertyChange(name, Float.valueOf(oldValue), Float.valueOf(newValue));

    }


    protected final void fireBooleanVetoableChange(final String name, final boolean oldValue, final boolean newValue) throws PropertyVetoException {
        if (vetoableSupport == null) return;
        vetoableSupport.fireVetoableChange(name, oldValue, newValue);
    }

    public final synchronized VetoableChangeListener[] getNamedVetoableChangeListeners(final String name) {
        if (vetoableSupport == null) return new VetoableChangeListener[0];
        return vetoableSupport.getVetoableChangeListeners(name);

    }

    // XOR-decodes the string from its last character backwards, alternating between two keys
    public static String decodeString(Object object) {
        // A null argument fails with NullPointerException on length(), and a non-String one fails
        // on the cast.
        String argStr = (String) object;
        int length = argStr.length();
        char[] mData = new char[length];
        int evenKey = 5 << 3 ^ 3;
        int oddKey = 5 << 4 ^ (3 ^ 5) << 1;
        // The key is chosen by distance from the end of the string, not by index parity. For
        // length 3, indices 2 and 0 use oddKey and index 1 uses evenKey. For length 2, index 1
        // uses oddKey and index 0 uses evenKey.
        int k = length - 1;
        while (k >= 0) {
            mData[k] = (char) (argStr.charAt(k) ^ oddKey);
            k--;
            if (k < 0)
                break;
            mData[k] = (char) (argStr.charAt(k) ^ evenKey);
            k--;
        }
        return new String(mData);
    }
    /**
     * K, decode and decodeText are aliases that all call decodeString.
     */
    public static String K(Object s) { return decodeString(s); }
    public static String decode(Object s) { return decodeString(s); }
    public static String decodeText(Object s) { return decodeString(s); }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
