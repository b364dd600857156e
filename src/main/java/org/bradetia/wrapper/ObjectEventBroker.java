package org.bradetia.wrapper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradetia.binding.POID;

/**
 * The cache of the application's wrappers that also hands the events of the cached wrappers to
 * the listeners registered for their objects (by POID).
 */
public class ObjectEventBroker extends ObjectWrapperCache<Object, ObjectWrapper> {

	/** The kinds of events a listener can register for. */
	public enum ObjectEventType { attributeChanged, nameChanged, deleted }

	/** A listener with the event kinds it wants. */
	private static final class Registration {
		final Object listener;
		final Set<ObjectEventType> types;

		Registration(Object listener, Set<ObjectEventType> types) {
			this.listener = listener;
			this.types = types;
		}
	}

	private final Map<Object, List<Registration>> registrations = new ConcurrentHashMap<>();
	private boolean validationEnabled;

	@Override
	public synchronized void addInstance(ObjectWrapper wrapper) {
		super.addInstance(wrapper);
		wrapper.setObjectEventBroker(this);
	}

	/**
	 * Drops the wrapper cached under the key and tells the listeners of the key that its object
	 * is gone.
	 */
	@Override
	public synchronized ObjectWrapper removeInstance(Object key) {
		ObjectWrapper wrapper = super.removeInstance(key);
		if (wrapper != null) {
			wrapper.setObjectEventBroker(null);
			ObjectDeletedEvent event = new ObjectDeletedEvent(this, wrapper);
			for (Registration reg : registrationsOf(key, ObjectEventType.deleted)) {
				((ObjectEventAdapter) reg.listener).objectDeleted(event);
			}
		}
		return wrapper;
	}

	/** Registers a listener for the attribute changes of the objects. */
	public void addChangeListener(ObjectAttributeChangeListener listener, POID... poids) {
		register(listener, EnumSet.of(ObjectEventType.attributeChanged), poids);
	}

	/** Registers a listener for the given kinds of events of the objects. */
	public void addListener(ObjectEventAdapter listener, Set<ObjectEventType> types, POID... poids) {
		register(listener, EnumSet.copyOf(types), poids);
	}

	private void register(Object listener, Set<ObjectEventType> types, POID[] poids) {
		for (POID poid : poids) {
			registrations.computeIfAbsent(poid.maskVKey(), k -> new CopyOnWriteArrayList<>()).add(new Registration(listener, types));
		}
	}

	private List<Registration> registrationsOf(Object key, ObjectEventType type) {
		List<Registration> result = new ArrayList<>();
		List<Registration> regs = key == null ? null : registrations.get(key);
		if (regs != null) {
			for (Registration reg : regs) {
				if (reg.types.contains(type)) {
					result.add(reg);
				}
			}
		}
		return result;
	}

	/** Hands an attribute change of a cached wrapper to the listeners of its object. */
	void attributeChanged(ObjectAttributeChangedEvent event) {
		for (Registration reg : registrationsOf(event.getWrapper().key(), ObjectEventType.attributeChanged)) {
			((ObjectAttributeChangeListener) reg.listener).valueChanged(event);
		}
	}

	/**
	 * Hands a key change of a cached wrapper to the listeners of the old key, and moves the wrapper
	 * and the listeners to the new key.
	 */
	synchronized void nameChanged(ObjectNameChangeEvent event) {
		POID oldPOID = event.getOldPOID();
		POID newPOID = event.getNewPOID();
		Object oldKey = oldPOID == null ? null : oldPOID.maskVKey();
		for (Registration reg : registrationsOf(oldKey, ObjectEventType.nameChanged)) {
			((ObjectNameChangeListener) reg.listener).valueChanged(event);
		}
		if (oldKey != null && newPOID != null) {
			super.removeInstance(oldKey);
			super.addInstance(event.getWrapper());
			List<Registration> regs = registrations.remove(oldKey);
			if (regs != null) {
				registrations.put(newPOID.maskVKey(), regs);
			}
		}
	}

	/** The cached wrappers with unsaved changes. */
	public synchronized List<ObjectWrapper> getChangedWrappers() {
		List<ObjectWrapper> changed = new ArrayList<>();
		for (ObjectWrapper wrapper : getAllCachedWrappers()) {
			if (wrapper.isChanged()) {
				changed.add(wrapper);
			}
		}
		return changed;
	}

	/** Whether the cached wrappers check each value as it is set. */
	public boolean isValidationEnabled() {
		return validationEnabled;
	}
}
