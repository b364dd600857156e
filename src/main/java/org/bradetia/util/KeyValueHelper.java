package org.bradetia.util;

import org.bradetia.binding.InvalidOIDException;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.objects.ObjectManager;

/**
 * Reads the values of key value pairs, which the data model stores as text.
 */
public final class KeyValueHelper {

	private static final String POID_PREFIX = "poid:";

	private KeyValueHelper() {
	}

	/**
	 * @return the value as the type its text shows: the object a POID ("poid:...") refers to (or
	 *         the POID, if no object manager holds it), a Boolean, a Long, a Double, or else the
	 *         text itself; null for a null value
	 */
	public static Object getTypedValue(KeyValue keyValue) {
		String text = keyValue.getValue();
		if (text == null) {
			return null;
		}
		String t = text.trim();
		if (t.startsWith(POID_PREFIX)) {
			try {
				POID<?> poid = new POID<>(t);
				ObjectManager manager = ObjectManager.lookupManagerByPOID(poid);
				Object object = manager == null ? null : manager.getObjectById(poid);
				return object != null ? object : poid;
			} catch (InvalidOIDException e) {
				return text;
			}
		}
		if ("true".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t)) {
			return Boolean.valueOf(t);
		}
		try {
			return Long.valueOf(t);
		} catch (NumberFormatException e) {
			// not an integer
		}
		try {
			return Double.valueOf(t);
		} catch (NumberFormatException e) {
			return text;
		}
	}
}
