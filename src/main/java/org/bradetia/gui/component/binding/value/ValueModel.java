package org.bradetia.gui.component.binding.value;

import java.beans.PropertyChangeListener;

/**
 * Interface implemented by value-model. A value-model implemented by this
 * interface can store and provide in a Object-typed <code>value</code> as
 * single storage area.
 * 
 * @see     ValueHolder
 * 
 */
public interface ValueModel<V> {

    /**
     * Returns the represented value as Object.
     * 
     * @return	the stored value
     */
    V getValue();

    /**
     * Sets the represented value as Object.
     * 
     * @param newValue     the value to be stored in this model
     */
    void setValue(V newValue);
    
    
    /**
     * Implementations in this package register the listener under the property name "value".
     */
    void addValueChangeListener(PropertyChangeListener listener);

    /**
     * Must be given the same listener instance that was added.
     */
    void removeValueChangeListener(PropertyChangeListener listener);

}
