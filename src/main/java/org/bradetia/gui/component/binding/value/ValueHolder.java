package org.bradetia.gui.component.binding.value;

/**
 * A straight forward implementation of the <code>ValueModel</code> interface,
 * holds a value as Object.
 * 
 */
public final class ValueHolder<V> extends AbstractValueModel<V> {

    /**
     * Stored as given; the same reference is returned by getValue.
     */
    private V value;
    private boolean checkIdentity;

    /**
     * Constructs a {@code ValueHolder} with a <code>null</code> value.
     */

    public ValueHolder() {
        // Starts with null and equality comparison.
        this(null);
    }
    
    /**
     * Constructs a {@code ValueHolder} with the given initial value.
     * 
     * @param initialValue  the initial value 
     */
    public ValueHolder(V initialValue) {
        this(initialValue, false);
    }

    /**
     * Constructs a {@code ValueHolder} with the given initial value.
     * {@code checkIdentity} indicates whether a value change event will be fired
     * if the new value is equal to the old value but not identical.
     * 
     * @param initialValue  the initial value 
     * @param checkIdentity <code>true</code> to compare old and new values by identity,
     *                     <code>false</code> to compare them by equality
     */
    public ValueHolder(V initialValue, boolean checkIdentity) {
        value = initialValue;
        this.checkIdentity = checkIdentity;
    }
    
    /**
     * Constructs a {@code ValueHolder} for boolean values
     * with the given initial value.
     * 
     * @param initialValue   initial value
     */
    public ValueHolder(boolean initialValue) {
        // The primitive constructors go through this(V), so identity checking starts disabled.
        this((V) Boolean.valueOf(initialValue));
    }
    
    /**
     * Constructs a {@code ValueHolder} for double values
     * with the given initial value.
     * 
     * @param initialValue   initial value
     */
    public ValueHolder(double initialValue) {
        this((V) new Double(initialValue));
    }
    
    /**
     * Constructs a {@code ValueHolder} for float values
     * with the given initial value.
     * 
     * @param initialValue   initial value
     */
    public ValueHolder(float initialValue) {
        this((V) new Float(initialValue));
    }
    
    /**
     * Constructs a {@code ValueHolder} for int values
     * with the given initial value.
     * 
     * @param initialValue   initial value
     */
    public ValueHolder(int initialValue) {
        this((V) new Integer(initialValue));
    }
    
    /**
     * Constructs a {@code ValueHolder} for long values
     * with the given initial value.
     * 
     * @param initialValue   initial value
     */
    public ValueHolder(long initialValue) {
        this((V) new Long(initialValue));
    }
    
    @Override
    public V getValue() {
        return value;
    }

    @Override
    public void setValue(V newValue) {
        // Uses the flag current at call time.
        setValue(newValue, isIdentityCheckEnabled());
    }
    
    /**
     * Returns whether a value change event will be fired if a new value is 
     * equal to the old value but not identical.<p>
     * 
     * The {@linkplain #setValue(Object)} method never fires an event 
     * if the new value is the same instance as the old one.
     * 
     * @return {@code true} if a changed identity is recognized as a value change
     */
    public boolean isIdentityCheckEnabled() {
        return checkIdentity;
    }

    /**
     * Affects later setValue(V) calls only; the two-argument setValue chooses its own comparison.
     */
    public void setIdentityCheckEnabled(boolean checkIdentity) {
        this.checkIdentity = checkIdentity;
    }

    /**
     * Sets the new value. {@code checkIdentity} indicates whether a value 
     * change event will be fired if the new value is equal to the old value 
     * but not identical.
     * @param newValue the value that will be set
     * @param checkIdentity <code>true</code> to compare old and new values by identity,
     *                     <code>false</code> to compare them by equality
     */
    public void setValue(V newValue, boolean checkIdentity) {
        Object oldValue = getValue();            
        // The same instance is neither set again nor reported.
        if (oldValue ==newValue) {
            return;
        }
        value = newValue;
        // The value is stored before firing so listeners calling getValue see the new value.
        fireValueChange(oldValue, newValue, checkIdentity);
    }
}
