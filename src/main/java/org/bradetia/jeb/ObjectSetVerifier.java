package org.bradetia.jeb;

import java.util.Collection;

import org.apache.log4j.Level;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;

/**
 * Checks that the objects of an object set refer only to objects that can be found.
 */
public final class ObjectSetVerifier {

	private ObjectSetVerifier() {
	}

	/**
	 * Reports, as a warning, each reference of an object of the set to an object that neither the
	 * set nor its registry holds.
	 *
	 * @param removeDangling whether such references are also cleared
	 */
	public static ValidationReport verify(ObjectSet os, boolean removeDangling) {
		ValidationReport report = new ValidationReport();
		for (EarlyBoundObject object : os.getContent()) {
			for (java.lang.reflect.Method getter : object.getAPIClass().getMethods()) {
				if (!getter.getName().startsWith("get") || getter.getParameterCount() > 0 || getter.isDefault()
						|| getter.getDeclaringClass().isAssignableFrom(EarlyBoundObject.class)) {
					continue;
				}
				Object value;
				try {
					value = getter.invoke(object);
				} catch (ReflectiveOperationException | RuntimeException e) {
					continue;
				}
				Collection<?> targets = value instanceof Collection ? (Collection<?>) value : java.util.Collections.singleton(value);
				for (Object target : new java.util.ArrayList<>(targets)) {
					if (target instanceof ObjectInstance && isDangling(os, ((ObjectInstance) target).getPOID())) {
						report.add(new ValidationRecord<>(Level.WARN, object.getPOID() + " " + getter.getName() + " -> "
								+ ((ObjectInstance) target).getPOID(), object));
						if (removeDangling && !(value instanceof Collection)) {
							String name = getter.getName().substring(3);
							object.setAttribute(Character.toLowerCase(name.charAt(0)) + name.substring(1), null);
						} else if (removeDangling) {
							((Collection<?>) value).remove(target);
						}
					}
				}
			}
		}
		return report;
	}

	private static boolean isDangling(ObjectSet os, POID<?> target) {
		return os.lookup(target) == null && os.getRegistry().lookup(target) == null;
	}
}
