package org.bradetia.wrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one wrapper per object, under the wrapper's key, so every view of an object shares the
 * same wrapper and its unsaved changes.
 *
 * @param <K> the type of the keys (POID, DBID)
 * @param <W> the type of the wrappers
 */
public class ObjectWrapperCache<K, W extends ObjectWrapper> {

	private final Map<Object, W> instances = new LinkedHashMap<>();

	/** Caches the wrapper under its key, replacing a wrapper cached there before. */
	public synchronized void addInstance(W wrapper) {
		instances.put(wrapper.key(), wrapper);
	}

	/** The wrapper cached under the key, or null. */
	public synchronized W getInstance(K key) {
		return instances.get(key);
	}

	public synchronized boolean holdsInstance(K key) {
		return instances.containsKey(key);
	}

	/** Drops the wrapper cached under the key. */
	public synchronized W removeInstance(K key) {
		return instances.remove(key);
	}

	public synchronized Collection<W> getAllCachedWrappers() {
		return new ArrayList<>(instances.values());
	}
}
