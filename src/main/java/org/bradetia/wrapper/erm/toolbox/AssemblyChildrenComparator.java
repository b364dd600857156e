package org.bradetia.wrapper.erm.toolbox;

import java.util.Comparator;
import java.util.Date;

import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;

/**
 * Orders the children of an assembly by name, ignoring case: objects and POIDs by the object
 * name of the POID, times (the versions of a history) in time order, anything else by its text.
 */
public class AssemblyChildrenComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 instanceof Date && o2 instanceof Date) {
			return ((Date) o1).compareTo((Date) o2);
		}
		return name(o1).compareToIgnoreCase(name(o2));
	}

	private static String name(Object o) {
		if (o instanceof ObjectInstance) {
			return ((ObjectInstance) o).getPOID().getObjectName();
		}
		return o instanceof POID ? ((POID) o).getObjectName() : String.valueOf(o);
	}
}
