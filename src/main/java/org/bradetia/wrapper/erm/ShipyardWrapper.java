/*
 * Extends LocationWrapper for Shipyard objects, so it inherits the bbox, capacity and origin names
 * and adds four dotted locality names. The constructors go through LocationWrapper's to the
 * superclass.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Shipyard;
import org.bradetia.objects.ObjectManager;

/**
 * Wraps a Shipyard.
 */
public class ShipyardWrapper<T extends Shipyard> extends LocationWrapper<T> {

	/**
	 * All four names share the "locality." prefix, the way the inherited names share "bbox.",
	 * "capacity." or "origin.".
	 */
	public static final String LOCALITY_GEOGRAPHICALPOSITION = "locality.geographicalposition";
	public static final String LOCALITY_LOCALITYNAME = "locality.localityname";
	public static final String LOCALITY_STATEORPROVINCENAME = "locality.stateorprovincename";
	public static final String LOCALITY_STREETADDRESS = "locality.streetaddress";

	public ShipyardWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ShipyardWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ShipyardWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
