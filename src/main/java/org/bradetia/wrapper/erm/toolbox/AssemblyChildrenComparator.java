package org.bradetia.wrapper.erm.toolbox;

import java.util.Comparator;

import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;

/**
 * Orders the children of an assembly by name, ignoring case: objects and POIDs by the object
 * name of the POID, anything else by its text.
 */
public class AssemblyChildrenComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		return name(o1).compareToIgnoreCase(name(o2));
	}

	private static String name(Object o) {
		if (o instanceof ObjectInstance) {
			return ((ObjectInstance) o).getPOID().getObjectName();
		}
		return o instanceof POID ? ((POID) o).getObjectName() : String.valueOf(o);
	}
}
