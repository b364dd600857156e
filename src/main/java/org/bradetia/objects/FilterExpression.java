/*
 * Evaluates a tree of conditions against objects: leaves compare one attribute with a value, and
 * junctions join two subtrees. A node is a junction exactly when left is set, and matches relies
 * on that split. Leaves read the attribute through read, then test it with isEqual or with
 * compareTo.
 */
package org.bradetia.objects;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;

/**
 * A condition on objects: an attribute compared with a value ({@code ==, !=, <, <=, >, >=}), or
 * two conditions joined by {@code &&} or {@code ||}. An attribute is read by name from the object,
 * else through its getter, else from its POID (for example "typeName"). A collection attribute
 * equals a value when one of its elements does. A POID value matches the POIDs whose parts equal
 * its non-empty parts; {@link POID#TOP_LEVEL_MARKER} matches an empty collection or the marker.
 */
public class FilterExpression {
	private static final Collection<String> COMPARISONS = Arrays.asList("==", "!=", "<", "<=", ">", ">=");

	private final String attribute;
	private final Object value;
	private final FilterExpression left;
	private final FilterExpression right;
	private final String operator;

	public FilterExpression(String attribute, String operator, Object value) {
		this.attribute = attribute;
		this.operator = operator;
		this.value = value;
		this.left = null;
		this.right = null;
		if (!COMPARISONS.contains(operator)) {
			throw new IllegalArgumentException("unknown comparison " + operator);
		}
	}

	public FilterExpression(FilterExpression left, String operator, FilterExpression right) {
		if (!"&&".equals(operator) && !"||".equals(operator)) {
			throw new IllegalArgumentException("unknown junction " + operator);
		}
		this.left = Objects.requireNonNull(left, "left");
		this.right = Objects.requireNonNull(right, "right");
		this.operator = operator;
		this.attribute = null;
		this.value = null;
	}

	/** @return whether the object passes this condition */
	boolean matches(Object object) {
		// Junctions short-circuit: with && a failing left side skips the right, and with || a
		// passing left side does.
		if (left != null) {
			return "&&".equals(operator) ? left.matches(object) && right.matches(object) : left.matches(object) || right.matches(object);
		}
		Object actual = read(object, attribute);
		switch (operator) {
		case "==":
			return isEqual(actual);
		case "!=":
			// This is the exact negation of ==, so a collection attribute passes != only when no
			// element equals the value.
			return !isEqual(actual);
		default:
			// Ordering applies to the attribute as a whole, without the collection or POID rules
			// that equality uses.
			if (!(actual instanceof Comparable) || value == null) {
				return false;
			}
			try {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				int c = ((Comparable) actual).compareTo(value);
				return "<".equals(operator) ? c < 0 : "<=".equals(operator) ? c <= 0 : ">".equals(operator) ? c > 0 : c >= 0;
			} catch (ClassCastException e) {
				return false;
			}
		}
	}

	private boolean isEqual(Object actual) {
		if (POID.TOP_LEVEL_MARKER.equals(value)) {
			return actual == null || (actual instanceof Collection && ((Collection<?>) actual).isEmpty()) || equal(actual, value);
		}
		// Wrapping a single value lets one loop serve both cases.
		Collection<?> candidates = actual instanceof Collection ? (Collection<?>) actual : Collections.singleton(actual);
		for (Object candidate : candidates) {
			if (equal(candidate, value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean equal(Object actual, Object expected) {
		if (expected instanceof POID) {
			// Objects are compared through their POID; anything else cannot match a POID value.
			POID<?> poid = actual instanceof ObjectInstance ? ((ObjectInstance) actual).getPOID() : actual instanceof POID ? (POID<?>) actual : null;
			if (poid == null) {
				return false;
			}
			POID<?> e = (POID<?>) expected;
			return part(e.getRCID(), poid.getRCID()) && part(e.getTypeName(), poid.getTypeName()) && part(e.getName(), poid.getName())
					&& part(e.getVersion(), poid.getVersion());
		}
		// The string fallback lets values of different classes match by text, so Integer 8 equals
		// "8".
		return Objects.equals(actual, expected) || (actual != null && expected != null && actual.toString().equals(expected.toString()));
	}

	private static boolean part(String expected, String actual) {
		// An empty expected part is a wildcard, so a POID whose other parts are empty matches any
		// POID with that type name.
		return expected.isEmpty() || expected.equals(actual);
	}

	private static Object read(Object object, String name) {
		if (object instanceof BoundObjectInstance) {
			Object v = ((BoundObjectInstance) object).getAttribute(name);
			if (v != null) {
				return v;
			}
		}
		Object v = getter(object, name);
		return v == null && object instanceof ObjectInstance ? getter(((ObjectInstance) object).getPOID(), name) : v;
	}

	private static Object getter(Object object, String name) {
		if (object == null) {
			return null;
		}
		// Capitalises the first letter, so the name "active" tries getActive and then isActive.
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method m = object.getClass().getMethod(prefix + suffix);
				// An existing getter returns at once, even with null; only a failed lookup or call
				// tries the next prefix.
				return m.invoke(object);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// no such getter
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// Junctions are bracketed, giving text such as (typeName == Shift && size > 3).
		return left != null ? "(" + left + " " + operator + " " + right + ")" : attribute + " " + operator + " " + value;
	}
}
