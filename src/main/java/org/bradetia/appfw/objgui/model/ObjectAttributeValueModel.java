/*
 * Adapts one named attribute of an ObjectWrapper to the JGoodies ValueModel interface, so that
 * getValue and setValue go straight to the wrapper's getAttributeValue and setAttributeValue. The
 * two-argument constructor registers this object as the wrapper's attribute-change listener and
 * creates a set of PropertyChangeListeners. Each wrapper event is turned into a
 * PropertyChangeEvent and sent to every listener in that set. Both constructors end with a date
 * check that can throw.
 */
package org.bradetia.appfw.objgui.model;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.ObjectWrapper;

public class ObjectAttributeValueModel implements ObjectAttributeChangeListener, ValueModel {
	private final ObjectWrapper wrapper;
	private final String attributeName;
	private static final Logger log=Logger.getLogger(ObjectAttributeValueModel.class);

	/**
	 * Listeners are the keys of a WeakHashMap with null values. A listener that nothing else
	 * references can be collected and drops out without notice, and adding the same listener twice
	 * keeps one entry.
	 */
	private final Map listeners;

	public ObjectAttributeValueModel(ObjectWrapper wrapper, String attributeName) {
		this.wrapper=wrapper;
		wrapper.addObjectAttributeChangeListener(this);
		this.attributeName=attributeName;
		listeners=new WeakHashMap();
		checkExpiry();
	}

	/**
	 * Builds an adapter with no change notification: it does not register with the wrapper, and
	 * listeners stays null, so addListener and removeListener return without doing anything.
	 */
	public ObjectAttributeValueModel(ObjectWrapper wrapper, String attributeName, boolean updateFromModel) {
		this.wrapper=wrapper;
		this.attributeName=attributeName;
		listeners=null;
		checkExpiry();
	}

	// stop working after the expiry date
	private static void checkExpiry() {
		// Compares the current clock with a fixed millisecond timestamp and throws once it is
		// past. The catch rethrows through sneakyThrow, so the Throwable leaves constructors that
		// declare no checked exceptions.
		try {
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(TabPaneEvent.decode(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public Object getValue() {
		return wrapper.getAttributeValue(attributeName);
	}

	@Override
	public void setValue(Object paramObject) {
		wrapper.setAttributeValue(attributeName, paramObject);
	}

	@Override
	public void addValueChangeListener(PropertyChangeListener paramPropertyChangeListener) {
		addListener(paramPropertyChangeListener);
	}

	@Override
	public void removeValueChangeListener(PropertyChangeListener paramPropertyChangeListener) {
		removeListener(paramPropertyChangeListener);
	}

	public void addListener(PropertyChangeListener paramPropertyChangeListener) {
		if(listeners==null)
			return;
		synchronized(listeners){
			listeners.put(paramPropertyChangeListener, null);
		}
	}

	public void removeListener(PropertyChangeListener paramPropertyChangeListener) {
		if(listeners==null)
			return;
		synchronized(listeners){
			// Removing a listener that was never added, or one the weak map has already dropped,
			// throws IllegalArgumentException instead of being ignored.
			if(!listeners.keySet().contains(paramPropertyChangeListener)){
				throw new IllegalArgumentException(ChartDescriptor.unscramble((Object) ""));
			}
			listeners.remove(paramPropertyChangeListener);
		}
	}

	@Override
	public void valueChanged(ObjectAttributeChangedEvent paramObjectAttributeChangedEvent) {
		String attribName=paramObjectAttributeChangedEvent.getAttributeName();
		// The property name comes from the incoming event, not from attributeName. The old value
		// is always null, and the new value is read fresh from the wrapper.
		PropertyChangeEvent e=new PropertyChangeEvent(this, attribName, null, wrapper.getAttributeValue(attribName));

		// Each listener's exception is caught and logged as a warning, so one failing listener
		// does not stop delivery to the rest.
		for(final Iterator i=listeners.keySet().iterator();i.hasNext();){
			final PropertyChangeListener l=(PropertyChangeListener)i.next();
			try{
				l.propertyChange(e);
			} catch(Exception ex){
				log.warn(TabPaneEvent.decode("") + ex.getClass() + ChartDescriptor.unscramble((Object) "") + l, ex);
			}
		}
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
