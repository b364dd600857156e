package org.bradetia.gui.component.binding.value;

import com.jgoodies.binding.beans.Model;

import java.beans.PropertyChangeListener;

/**
 * An abstract base class for value models that fires value changes and
 * provides type specific accessors and mutators on top of the
 * <code>getValue</code> and <code>setValue</code> methods declared in the
 * <code>ValueModel</code> interface.
 * 
 */
public abstract class AbstractValueModel<V> extends Model implements ValueModel<V> {

    public static final String PROPERTYNAME_VALUE = "value";

    // Implementing the ValueModel interface **********************************

    /**
     * Adds a ValueChangeListener to the model. The listener gets informed if the value
     * changes by a call to {@link #setValue(Object)}.<p>
     * 
     * The PropertyChangeEvent will use <code>"value"</code> as the name of
     * the changed property.
     * 
     * @param listener 
     */
    @Override
    public final void addValueChangeListener(PropertyChangeListener listener) {
        // Listeners are registered under the property name "value" only, so they receive value
        // changes and no other property events fired on this bean.
        addPropertyChangeListener(PROPERTYNAME_VALUE, listener);
    }

    /**
     * Removes a ValueChangeListener.
     * 
     * @param listener 
     */
    @Override
    public final void removeValueChangeListener(PropertyChangeListener listener) {
        // Removal uses the same property name as registration; the unnamed
        // removePropertyChangeListener would not detach a listener added here.
        removePropertyChangeListener(PROPERTYNAME_VALUE, listener);
    }

    // Supporting Implementations ********************************************
    
    /**
     * Fires a value change by firing a property change event for the name
     * {@code value} with the given old and new values.<p>
     *
     * If this model represents an identifiable entity, then it might be useful
     * to fire a value change if the value's identity has changed. If the model
     * carries primitive data, however, it is more useful to check for equality but 
     * not identity. If you want to check the identity during the equality check,
     * use {@linkplain #fireValueChange(Object, Object, boolean)} with the proper parameter.
     * 
     * @param oldValue  the value before the change
     * @param newValue  the value after the change
     */
    public final void fireValueChange(Object oldValue, Object newValue) {
        // Equal non-null old and new values produce no event, as in PropertyChangeSupport.
        firePropertyChange(PROPERTYNAME_VALUE, oldValue, newValue);
    }

    /**
     * Fires a value change by firing a property change event for the name
     * {@code value} with the given old and new values.<p>
     *
     * If this model represents an identifiable entity, then it might be useful
     * to fire a value change if the value's identity has changed. If the model
     * carries primitive data, however, it is more useful to check for equality but 
     * not identity.
     * 
     * @param oldValue  the value before the change
     * @param newValue  the value after the change
     * @param checkIdentity <code>true</code> to compare the old and new value by identity,
     *                     <code>false</code> to compare them by equality
     */
    public final void fireValueChange(Object oldValue, Object newValue, boolean checkIdentity) {
        // With checkIdentity true, an equal but distinct instance still fires; only the very same
        // instance is suppressed.
        firePropertyChange(PROPERTYNAME_VALUE, oldValue, newValue, checkIdentity);
    }

    /**
     * Fires a value change by firing a property change event for the name
     * {@code value} with the given old and new values.
     * 
     * @param oldValue  the value before the change
     * @param newValue  the value after the change
     */
    public final void fireValueChange(boolean oldValue, boolean newValue) {
        fireValueChange(Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Fires a value change by firing a property change event for the name
     * {@code value} with the given old and new values.
     * 
     * @param oldValue  the value before the change
     * @param newValue  the value after the change
     */
    public final void fireValueChange(int oldValue, int newValue) {
        // Each call boxes fresh instances, so these primitive overloads go through the equality
        // check; 3 to 3 fires nothing.
        fireValueChange(new Integer(oldValue), new Integer(newValue));
    }

    /**
     * Fires a value change by firing a property change event for the name
     * {@code value} with the given old and new values.
     * 
     * @param oldValue  the value before the change
     * @param newValue  the value after the change
     */
    public final void fireValueChange(long oldValue, long newValue) {
        fireValueChange(new Long(oldValue), new Long(newValue));
    }

    /**
     * Fires a value change by firing a property change event for the name
     * {@code value} with the given old and new values.
     * 
     * @param oldValue  the value before the change
     * @param newValue  the value after the change
     */
    public final void fireValueChange(double oldValue, double newValue) {
        // Comparison is by Double.equals, so NaN to NaN fires nothing while 0.0 to -0.0 fires an
        // event.
        fireValueChange(new Double(oldValue), new Double(newValue));
    }

    /**
     * Fires a value change by firing a property change event for the name
     * {@code value} with the given old and new values.
     * 
     * @param oldValue  the value before the change
     * @param newValue  the value after the change
     */
    public final void fireValueChange(float oldValue, float newValue) {
        fireValueChange(new Float(oldValue), new Float(newValue));
    }

    // Type specific Accessors *************************************************
    
    /**
     * Convenience method to return the value as Java boolean primitive.
     * 
     * @return the value as boolean
     */
    public final boolean booleanValue() {
        // Requires a Boolean value; null throws NullPointerException and any other type throws
        // ClassCastException.
        return ((Boolean) getValue()).booleanValue();
    }

    /**
     * Convenience method to return the value as Java double primitive.
     * 
     * @return the value as double
     */
    public final double doubleValue() {
        return ((Double) getValue()).doubleValue();
    }
    
    /**
     * Convenience method to return the value as Java float primitive.
     * 
     * @return the value as float
     */
    public final float floatValue() {
        return ((Float) getValue()).floatValue();
    }
    
    /**
     * Convenience method to return the value as Java int primitive.
     * 
     * @return the value as int
     */
    public final int intValue() {
        // Only an Integer value works; a Long or Short holding a small number still throws
        // ClassCastException.
        return ((Integer) getValue()).intValue();
    }
    
    /**
     * Convenience method to return the value as Java long primitive.
     * 
     * @return the value as long
     */
    public final long longValue() {
        return ((Long) getValue()).longValue();
    }
    
    /**
     * Convenience method to return the value as String.
     * 
     * @return the value as a String
     */
    public String getString() {
        // A null value passes through as null; a non-String value throws ClassCastException.
        return (String) getValue();
    }
    
    // Type specific Mutators ************************************************** 
    
    /**
     * Convenience method to set the value as Java boolean primitive.
     * 
     * @param b   the new value to be set
     */
    public final void setValue(boolean b) {
        // The cast to V is unchecked, so a model of another value type accepts this and fails
        // later where the value is used.
        setValue((V) Boolean.valueOf(b));
    }
    
    /**
     * Convenience method to set the value as Java double primitive.
     * 
     * @param d   the new value to be set
     */
    public final void setValue(double d) {
        setValue((V) new Double(d));
    }
    
    /**
     * Convenience method to set the value as Java float primitive.
     * 
     * @param f   the new value to be set
     */
    public final void setValue(float f) {
        setValue((V) new Float(f));
    }
    
    /**
     * Convenience method to set the value as Java int primitive.
     * 
     * @param i   the new value to be set
     */
    public final void setValue(int i) {
        // A fresh Integer per call means a model comparing by identity treats setting 5 twice as
        // two changes.
        setValue((V) new Integer(i));
    }
    
    /**
     * Convenience method to set the value as Java long primitive.
     * 
     * @param l   the new value to be set
     */
    public final void setValue(long l) {
        setValue((V) new Long(l));
    }
    
    // Overriding Object ******************************************************
    
    /**
     * Returns the value as string.
     * 
     * @return the value as string
     */
    @Override
    public String toString() {
        // toString never throws; any exception from getValue is reported as text instead.
        try {
            V value = getValue();
            return value == null ? "null" : value.toString();
        } catch (Exception e) {
            return "Can't read";
        }
    }

}
