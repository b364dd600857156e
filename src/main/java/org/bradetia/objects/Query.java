package org.bradetia.objects;

/**
 * A search for objects of an {@link ObjectManager}: of one type, passing a filter.
 */
public interface Query {

	/** Which objects a query searches. */
	enum Mode {
		/** the stored objects and those of the current transaction */
		FULL,
		/** only the stored objects */
		PERSISTENT
	}

	void setMode(Mode mode);

	void setFilter(FilterExpression filter);

	void setClass(Class<?> type);

	/** Sets the type by its full class name. */
	void setClass(String typeName);

	/** @return the list of the POIDs of the matching objects */
	Object execute();
}
