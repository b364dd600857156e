package org.bradetia.objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.ObjectSet;

/**
 * The changes an {@link ObjectManager} holds until they are committed: new objects and the
 * POIDs of objects to retire. Commit stores the new objects in the context's directory and marks
 * them committed in the object set; rollback takes them out again.
 */
public class Transaction {
	private final ObjectManager manager;
	private final Map<POID<?>, ObjectInstance> newObjects = new LinkedHashMap<>();
	private final Set<POID<?>> retiredObjects = new LinkedHashSet<>();
	private boolean active;

	Transaction(ObjectManager manager) {
		this.manager = manager;
	}

	public synchronized void begin() {
		active = true;
	}

	public synchronized boolean isActive() {
		return active;
	}

	/** @return whether the transaction holds changes */
	public synchronized boolean isDirty() {
		return !newObjects.isEmpty() || !retiredObjects.isEmpty();
	}

	synchronized void addNew(ObjectInstance object) {
		active = true;
		newObjects.put(object.getPOID(), object);
	}

	public synchronized Collection<ObjectInstance> getNewObjects() {
		return new ArrayList<>(newObjects.values());
	}

	public synchronized Collection<POID<?>> getRetiredObjects() {
		return new ArrayList<>(retiredObjects);
	}

	public synchronized boolean isNew(POID<?> poid) {
		return newObjects.containsKey(poid);
	}

	public synchronized boolean isRetired(POID<?> poid) {
		return retiredObjects.contains(poid);
	}

	/**
	 * Stores the new objects and drops the retired ones. An information object of a project is
	 * published there, so it gets its directory entry; others are only kept by the directory.
	 */
	public synchronized void commit() {
		ObjectSet os = manager.getObjectSet();
		for (ObjectInstance object : newObjects.values()) {
			if (object instanceof InformationObject && manager.getContext() instanceof Project) {
				PooledPublisher.getInstance((Project) manager.getContext()).advertiseWithInlineOS((InformationObject) object);
			} else if (object instanceof EarlyBoundObject) {
				manager.getContext().getInfoDir().keep(object.getPOID(), (EarlyBoundObject) object);
			}
			os.setCommitted(object.getPOID(), true);
		}
		for (POID<?> poid : retiredObjects) {
			if (os.lookup(poid) != null) {
				os.remove(os.lookup(poid));
			}
		}
		newObjects.clear();
		retiredObjects.clear();
		active = false;
	}

	/** Takes the new objects out of the object set again and forgets all changes. */
	public synchronized void rollback() {
		ObjectSet os = manager.getObjectSet();
		for (POID<?> poid : newObjects.keySet()) {
			if (os.lookup(poid) != null) {
				os.remove(os.lookup(poid));
			}
		}
		newObjects.clear();
		retiredObjects.clear();
		active = false;
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder(active ? "active" : "inactive");
		newObjects.keySet().forEach(poid -> sb.append(System.lineSeparator()).append("  new ").append(poid));
		retiredObjects.forEach(poid -> sb.append(System.lineSeparator()).append("  retired ").append(poid));
		return sb.toString();
	}
}
