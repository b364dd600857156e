package org.bradetia.appfw.objgui.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.ObjectWrapper;

/**
 * ValueModel adapter for ObjectWrapper
 */
public class ObjectWrapperAdapter implements ObjectAttributeChangeListener, ValueModel {
  private static final Logger log = Logger.getLogger(ObjectWrapperAdapter.class);

  private final Map listeners;
  private final ObjectWrapper wrapper;
  private final String attribute;

  /**
   * constructor
   */
  public ObjectWrapperAdapter(final ObjectWrapper wrapper, final String attribute) {
    this.wrapper = wrapper;
    wrapper.addObjectAttributeChangeListener(this);
    this.attribute = attribute;
    // Listeners are weak keys with null values, so one not referenced elsewhere drops out without
    // being removed, and adding the same listener twice keeps a single entry.
    listeners = new WeakHashMap();
  }
  
  /**
   * constructor
   */
  public ObjectWrapperAdapter(final ObjectWrapper wrapper, final String attribute, final boolean observeChanges) {
    // Without observeChanges this instance is not registered with the wrapper and leaves listeners
    // null, so listener add and remove calls are ignored.
    this.wrapper = wrapper;
    if (observeChanges) wrapper.addObjectAttributeChangeListener(this);
    this.attribute = attribute;
    listeners = observeChanges ? new WeakHashMap() : null;
  }

  /**
   * sets the attribute value on the wrapper
   *
   * @param o new value for the attribute
   */
  public void setValue(final Object o) {
    wrapper.setAttributeValue(attribute, o);
  }

  /**
   * gets the value
   *
   * @return the value
   */
  public Object getValue() {
    return wrapper.getAttributeValue(attribute);
  }

  /**
   * addPropertyChangeListener
   *
   * @param propertyChangeListener to add
   */
  public void addPropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
    if (listeners == null) return;
    synchronized (listeners) {
      listeners.put(propertyChangeListener, null);
    }
  }

  /**
   * addValueChangeListener
   *
   * @param propertyChangeListener to add
   */
  public void addValueChangeListener(final PropertyChangeListener propertyChangeListener) {
    addPropertyChangeListener(propertyChangeListener);
  }

  /**
   * removePropertyChangeListener
   *
   * @param propertyChangeListener to remove
   */
  public void removePropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
    if (listeners == null) return;
    synchronized (listeners) {
      // Removing an unknown listener throws rather than being ignored; this includes one the weak
      // map has already dropped.
      if (!listeners.keySet().contains(propertyChangeListener))
        throw new IllegalArgumentException("do not know the provided listener");
      listeners.remove(propertyChangeListener);
    }
  }

  /**
   * removeValueChangeListener
   *
   * @param propertyChangeListener to remove
   */
  public void removeValueChangeListener(final PropertyChangeListener propertyChangeListener) {
    removePropertyChangeListener(propertyChangeListener);
  }

  /**
   * fireChange
   */
  public void valueChanged(final ObjectAttributeChangedEvent ev) {
    String name = ev.getAttributeName();
    // The event names whichever attribute changed, not only the observed one, has no old value,
    // and reads the new value back from the wrapper.
    PropertyChangeEvent event = new PropertyChangeEvent(this, name, null, wrapper.getAttributeValue(name));
    Iterator it;
    synchronized (listeners) {
      it = new ArrayList(listeners.keySet()).iterator();
    }
    while (it.hasNext()) {
      PropertyChangeListener ocl = (PropertyChangeListener) it.next();
      try {
        ocl.propertyChange(event);
      } catch (Exception exp) {
        log.warn("caught an " + exp.getClass() + " when sending an event to" + ocl, exp);
      }
    }
  }
}
