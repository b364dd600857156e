package org.bradetia.binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the model's objects: a {@link POID} and the attribute values, relations included,
 * stored by attribute name. The typed accessors of the subclasses read and write the same store
 * as {@link #getAttribute(String)} and {@link #setAttribute(String, Object)}.
 */
public abstract class BoundObjectInstance implements ObjectInstance, AttributeAccessor {

	private POID poid;

	private final Map<String, Object> attributes = new HashMap<>();

	protected BoundObjectInstance() {
		this.poid = new POID("", getClass().getName(), "", "");
	}

	public POID getPOID() {
		return poid;
	}

	public void setPOID(POID poid) {
		this.poid = poid;
	}

	@Override
	public Object getID() {
		return poid;
	}

	public Class getAPIClass() {
		return getClass();
	}

	public String getAPIClassName() {
		return getAPIClass().getName();
	}

	/** @return the value of the named attribute, null when not set */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/** Sets the named attribute; null removes it. */
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(String name) {
		return (T) attributes.get(name);
	}

	/** @return the named list attribute, created empty on first use so callers can add to it */
	@SuppressWarnings("unchecked")
	protected <T> List<T> list(String name) {
		return (List<T>) attributes.computeIfAbsent(name, k -> new ArrayList<T>());
	}

	@Override
	public String toString() {
		return String.valueOf(poid);
	}
}
