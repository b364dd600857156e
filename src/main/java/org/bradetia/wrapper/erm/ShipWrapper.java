/*
 * Gives a Ship the attribute handling of AbstractInformationObjectWrapper and declares its
 * attribute names as constants. The constructors pass everything to the superclass.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Ship;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Ship.
 */
public class ShipWrapper<T extends Ship> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Each of the twenty-three names is its constant's name in lower case with no separator, as
	 * APPROVALREQUIREDFORHEAVYCARGO is "approvalrequiredforheavycargo".
	 */
	public static final String APPROVALREQUIREDFORHEAVYCARGO = "approvalrequiredforheavycargo";
	public static final String APPROVALREQUIREDFOROILCARGO = "approvalrequiredforoilcargo";
	public static final String APPROVALREQUIREDLOADINGUNLOADINGAGROUND = "approvalrequiredloadingunloadingaground";
	public static final String APPROVALREQUIREDLOADINGUNLOADINGGRABS = "approvalrequiredloadingunloadinggrabs";
	/**
	 * None of the names here contain a dot, unlike the capacity, bbox and locality names of the
	 * location wrappers.
	 */
	public static final String BUILDNUMBER = "buildnumber";
	public static final String CALLSIGN = "callsign";
	public static final String CLASSNOTATIONSHULL = "classnotationshull";
	public static final String CLASSNOTATIONSMACHINERY = "classnotationsmachinery";
	public static final String CLASSNUMBER = "classnumber";
	public static final String FLAGSTATE = "flagstate";
	public static final String GIVENNAME = "givenname";
	public static final String ICECLASSNOTATION = "iceclassnotation";
	public static final String IMONUMBER = "imonumber";
	public static final String INTERNATIONALREGULATIONS = "internationalregulations";
	/**
	 * The company, port, yard and society names are plain strings; nothing in this class resolves
	 * them to other objects.
	 */
	public static final String MANAGINGCOMPANY = "managingcompany";
	public static final String NATIONALREGULATIONS = "nationalregulations";
	public static final String ORDERINGCOMPANY = "orderingcompany";
	public static final String OWNINGCOMPANY = "owningcompany";
	public static final String PORTOFREGISTRATION = "portofregistration";
	public static final String PRIMEYARD = "primeyard";
	public static final String SERVICEAREA = "servicearea";
	public static final String SERVICEFACTOR = "servicefactor";
	public static final String SOCIETY = "society";

	public ShipWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ShipWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ShipWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
