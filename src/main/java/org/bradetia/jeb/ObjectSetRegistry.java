package org.bradetia.jeb;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmFactory;

/**
 * Keeps the object sets of an application or of a directory connection by name.
 */
public class ObjectSetRegistry {

	private static final List<ObjectSetRegistry> REGISTRIES = new CopyOnWriteArrayList<>();
	private static volatile ObjectSetRegistry current;

	private final Map<String, ObjectSet> objectSets = new LinkedHashMap<>();

	public ObjectSetRegistry() {
		REGISTRIES.add(this);
	}

	/** @return the registry of the running application, created on first use */
	public static synchronized ObjectSetRegistry getCurrentRegistry() {
		if (current == null) {
			current = new ObjectSetRegistry();
		}
		return current;
	}

	/** @return every registry created so far */
	public static Collection<ObjectSetRegistry> getRegistries() {
		return new ArrayList<>(REGISTRIES);
	}

	public synchronized Collection<ObjectSet> getObjectSets() {
		return new ArrayList<>(objectSets.values());
	}

	/**
	 * Gives the object set of the given name, creating it if there is none, or reads one that
	 * {@link ObjectSet#save} wrote.
	 *
	 * @param source the name of the set, or an InputStream to read it from
	 * @param properties further settings of the implementation; none are known yet
	 */
	public synchronized ObjectSet getInstance(String implementationName, Object source, ObjectSet.OpMode opMode,
			ObjectSet.VersioningModel versioningModel, Properties properties) throws IOException {
		if (source instanceof InputStream) {
			return read(implementationName, (InputStream) source, opMode, versioningModel);
		}
		String name = String.valueOf(source);
		ObjectSet os = objectSets.get(name);
		if (os == null) {
			os = new ObjectSet(this, implementationName, name, opMode, versioningModel);
			objectSets.put(name, os);
		}
		return os;
	}

	@SuppressWarnings("unchecked")
	private ObjectSet read(String implementationName, InputStream in, ObjectSet.OpMode opMode,
			ObjectSet.VersioningModel versioningModel) throws IOException {
		List<Object[]> records;
		String[] header;
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			header = (String[]) ois.readObject();
			records = (List<Object[]>) ois.readObject();
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new IOException("no saved object set", e);
		}
		ObjectSet os = getInstance(implementationName, header[1], opMode, versioningModel, null);
		Map<POID<?>, EarlyBoundObject> created = new LinkedHashMap<>();
		for (Object[] record : records) {
			POID<?> poid = (POID<?>) record[0];
			created.put(poid, newObject(poid));
		}
		for (Object[] record : records) {
			EarlyBoundObject object = created.get(record[0]);
			object.setAttribute("objectSet", os);
			for (Map.Entry<String, Object> attribute : ((Map<String, Object>) record[2]).entrySet()) {
				object.setAttribute(attribute.getKey(), resolve(attribute.getValue(), created));
			}
			os.add(object);
			os.setCommitted(object.getPOID(), (Boolean) record[1]);
		}
		return os;
	}

	/** @return a new object of the type that poid names, in no object set */
	public static EarlyBoundObject newObject(POID<?> poid) throws IOException {
		try {
			return ErmFactory.newObject(poid);
		} catch (IllegalArgumentException e) {
			throw new IOException("cannot create " + poid, e);
		}
	}

	private static Object resolve(Object value, Map<POID<?>, EarlyBoundObject> created) {
		if (value instanceof POID && created.containsKey(value)) {
			return created.get(value);
		} else if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : (List<?>) value) {
				list.add(resolve(item, created));
			}
			return list;
		} else if (value instanceof Set) {
			Set<Object> set = new LinkedHashSet<>();
			for (Object item : (Set<?>) value) {
				set.add(resolve(item, created));
			}
			return set;
		}
		return value;
	}

	synchronized void remove(ObjectSet os) {
		objectSets.values().remove(os);
	}

	/** @return the object with the given POID from any set of this registry, null if none has it */
	public EarlyBoundObject lookup(POID<?> poid) {
		for (ObjectSet os : getObjectSets()) {
			EarlyBoundObject object = os.lookup(poid);
			if (object != null) {
				return object;
			}
		}
		return null;
	}

	/**
	 * @param rcid the name of the set to search; null for all sets
	 * @return the objects of the given type
	 */
	public <T> List<T> getExtent(Class<T> type, String rcid) {
		List<T> extent = new ArrayList<>();
		for (ObjectSet os : getObjectSets()) {
			if (rcid == null || rcid.equals(os.getRCID())) {
				extent.addAll(os.getExtent(type));
			}
		}
		return extent;
	}

	/** Writes each object set with its objects to the log at debug level. */
	public void logObjectSetDirectory(Logger log) {
		if (!log.isDebugEnabled()) {
			return;
		}
		for (ObjectSet os : getObjectSets()) {
			log.debug(os);
			for (EarlyBoundObject object : os.getContent()) {
				log.debug("  " + object.getPOID() + (os.isCommitted(object.getPOID()) ? "" : " (not committed)"));
			}
		}
	}
}
