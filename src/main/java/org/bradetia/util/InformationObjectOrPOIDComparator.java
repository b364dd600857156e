package org.bradetia.util;

import java.util.Comparator;

import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.wrapper.ObjectWrapper;

/**
 * Orders object wrappers, object instances and POIDs by the POID they stand for; a wrapper stands
 * for the object it wraps. Anything else (or a wrapper of such) is ordered after them, by class
 * and text.
 */
public class InformationObjectOrPOIDComparator implements Comparator<Object> {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int compare(Object a, Object b) {
		POID pa = poidOf(a);
		POID pb = poidOf(b);
		if (pa != null && pb != null) {
			return pa.compareTo(pb);
		}
		if (pa != null) {
			return -1;
		}
		if (pb != null) {
			return 1;
		}
		Object oa = unwrap(a);
		Object ob = unwrap(b);
		String ka = oa == null ? "" : oa.getClass().getName() + ":" + oa;
		String kb = ob == null ? "" : ob.getClass().getName() + ":" + ob;
		return ka.compareTo(kb);
	}

	@SuppressWarnings("rawtypes")
	private static Object unwrap(Object o) {
		return o instanceof ObjectWrapper ? ((ObjectWrapper) o).getObject() : o;
	}

	@SuppressWarnings("rawtypes")
	private static POID poidOf(Object o) {
		Object x = unwrap(o);
		if (x instanceof POID) {
			return (POID) x;
		}
		if (x instanceof ObjectInstance) {
			return ((ObjectInstance) x).getPOID();
		}
		return null;
	}
}
