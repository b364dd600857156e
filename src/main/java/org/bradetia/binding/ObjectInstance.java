package org.bradetia.binding;

/**
 * An object of the object model, known by its {@link POID}.
 */
public interface ObjectInstance {

	POID getPOID();

	/** @return the model type of this object */
	Class getAPIClass();

	String getAPIClassName();

	/** @return whether the object's current state is stored */
	boolean isCommitted();
}
