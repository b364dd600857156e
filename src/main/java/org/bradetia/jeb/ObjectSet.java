package org.bradetia.jeb;

import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;

/**
 * A named set of early-bound objects, kept by their POID in a {@link ObjectSetRegistry}. A
 * REPLICA set holds copies of stored versions; objects marked committed are the stored ones.
 */
public class ObjectSet {

	/** How an object set works. */
	public enum OpMode {
		DEFAULT, REPLICA
	}

	/** How objects of an object set are versioned. */
	public enum VersioningModel {
		DEFAULT
	}

	public static final OpMode REPLICA = OpMode.REPLICA;

	private final ObjectSetRegistry registry;
	private final String implementationName;
	private final String rcid;
	private final OpMode opMode;
	private final VersioningModel versioningModel;
	private final Map<POID<?>, EarlyBoundObject> content = new LinkedHashMap<>();
	private final Set<POID<?>> committed = new HashSet<>();

	ObjectSet(ObjectSetRegistry registry, String implementationName, String rcid, OpMode opMode, VersioningModel versioningModel) {
		this.registry = registry;
		this.implementationName = implementationName;
		this.rcid = rcid;
		this.opMode = opMode == null ? OpMode.DEFAULT : opMode;
		this.versioningModel = versioningModel == null ? VersioningModel.DEFAULT : versioningModel;
	}

	public ObjectSetRegistry getRegistry() {
		return registry;
	}

	public String getImplementationName() {
		return implementationName;
	}

	/** @return the name of the set, the replica id of its objects */
	public String getRCID() {
		return rcid;
	}

	public OpMode getOpMode() {
		return opMode;
	}

	/** Puts an object into this set, replacing one with the same POID. */
	public synchronized void add(EarlyBoundObject object) {
		content.put(object.getPOID(), object);
	}

	/** Takes an object out of this set. */
	public synchronized void remove(EarlyBoundObject object) {
		content.remove(object.getPOID());
		committed.remove(object.getPOID());
	}

	/** Takes this set, with its objects, out of its registry. */
	public void remove() {
		synchronized (this) {
			content.clear();
			committed.clear();
		}
		registry.remove(this);
	}

	/** Marks the object with the given POID as stored, or as not stored. */
	public synchronized void setCommitted(POID<?> poid, boolean isCommitted) {
		if (isCommitted) {
			committed.add(poid);
		} else {
			committed.remove(poid);
		}
	}

	public synchronized boolean isCommitted(POID<?> poid) {
		return committed.contains(poid);
	}

	public synchronized EarlyBoundObject lookup(POID<?> poid) {
		return content.get(poid);
	}

	public synchronized Collection<EarlyBoundObject> getContent() {
		return new ArrayList<>(content.values());
	}

	public synchronized Set<POID<?>> getKeySet() {
		return new HashSet<>(content.keySet());
	}

	/** @return the objects of this set that are of the given type */
	public synchronized <T> List<T> getExtent(Class<T> type) {
		List<T> extent = new ArrayList<>();
		for (EarlyBoundObject object : content.values()) {
			if (type.isInstance(object)) {
				extent.add(type.cast(object));
			}
		}
		return extent;
	}

	/**
	 * Writes this set: its name and mode, then per object its POID, whether it is stored and the
	 * values of its attributes (read through the getters of its type). A value that is an object
	 * is written as its POID, one that cannot be serialized is left out. The registry reads it
	 * back with {@link ObjectSetRegistry#getInstance}.
	 */
	public void save(OutputStream out) throws IOException {
		List<Object[]> records = new ArrayList<>();
		for (EarlyBoundObject object : getContent()) {
			records.add(new Object[] { object.getPOID(), isCommitted(object.getPOID()), readAttributes(object) });
		}
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(new String[] { implementationName, rcid, opMode.name(), versioningModel.name() });
		oos.writeObject(records);
		oos.flush();
	}

	/**
	 * @return the values of the object's attributes by name, read through the getters of its type:
	 *         an object as its POID, a collection as a list (a set as a set); values that cannot be serialized are left out
	 */
	public static Map<String, Object> readAttributes(EarlyBoundObject object) {
		Map<String, Object> attributes = new LinkedHashMap<>();
		for (Method getter : object.getAPIClass().getMethods()) {
			String name = getter.getName();
			int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix == 0 || name.length() == prefix || getter.getParameterCount() > 0 || getter.isDefault()
					|| getter.getDeclaringClass().isAssignableFrom(EarlyBoundObject.class)) {
				continue;
			}
			Object value;
			try {
				value = getter.invoke(object);
			} catch (ReflectiveOperationException | RuntimeException e) {
				continue;
			}
			Object stored = toStored(value);
			if (stored != null) {
				attributes.put(Introspector.decapitalize(name.substring(prefix)), stored);
			}
		}
		return attributes;
	}

	private static Object toStored(Object value) {
		if (value instanceof ObjectInstance) {
			return ((ObjectInstance) value).getPOID();
		} else if (value instanceof Collection) {
			Collection<Object> list = value instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
			for (Object item : (Collection<?>) value) {
				list.add(toStored(item));
			}
			return list.contains(null) ? null : list;
		}
		return value instanceof Serializable ? value : null;
	}
	@Override
	public String toString() {
		return implementationName + ":" + rcid + " (" + opMode + ", " + content.size() + " objects)";
	}
}
