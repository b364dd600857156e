package org.bradetia.jeb;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.util.TimeStamp;

/**
 * An object of a compiled ("early bound") model type that lives in an {@link ObjectSet}.
 */
public interface EarlyBoundObject extends BoundObjectInstance {

	/** @return the object set holding this object */
	ObjectSet getObjectSet();

	String getCreator();

	/** @return the version time stamp of this object's POID */
	default TimeStamp getVTS() {
		return getPOID().getVTS();
	}

	/** @return whether this object's state is stored: its object set holds it as committed */
	@Override
	default boolean isCommitted() {
		return getObjectSet() != null && getObjectSet().isCommitted(getPOID());
	}

	/** Takes this object out of its object set. */
	default void remove() {
		if (getObjectSet() != null) {
			getObjectSet().remove(this);
		}
	}
}
