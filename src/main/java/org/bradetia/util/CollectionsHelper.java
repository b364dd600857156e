package org.bradetia.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Small collection helpers used throughout the GUI.
 */
public final class CollectionsHelper {

	private CollectionsHelper() {
	}

	public static boolean isNullOrEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isNullOrEmpty(c);
	}

	public static boolean isNullOrEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> m) {
		return !isNullOrEmpty(m);
	}

	/**
	 * @return a modifiable set holding the given items in their order
	 */
	@SafeVarargs
	public static <T> Set<T> newSet(T... items) {
		Set<T> set = new LinkedHashSet<>();
		for (T item : items) {
			set.add(item);
		}
		return set;
	}

	/**
	 * @return the first item the collection's iterator gives, or null for a null or empty collection
	 */
	public static <T> T getFirstItem(Collection<T> c) {
		if (isNullOrEmpty(c)) {
			return null;
		}
		Iterator<T> it = c.iterator();
		return it.next();
	}

	/**
	 * @return a new list with the items of a followed by those of b
	 */
	public static <T> List<T> concat(List<? extends T> a, List<? extends T> b) {
		List<T> result = new ArrayList<>();
		if (a != null) {
			result.addAll(a);
		}
		if (b != null) {
			result.addAll(b);
		}
		return result;
	}

	/**
	 * @return the items one to a line, for log and error messages
	 */
	public static String formatAsColumn(Collection<?> c) {
		if (c == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Object item : c) {
			sb.append(StringHelper.LINEFEED).append(item);
		}
		return sb.toString();
	}

	/**
	 * @return the properties sorted by key, one "key = value" to a line
	 */
	public static String formatAsColumns(Properties properties) {
		if (properties == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (String key : new TreeSet<>(properties.stringPropertyNames())) {
			sb.append(StringHelper.LINEFEED).append(key).append(" = ").append(properties.getProperty(key));
		}
		return sb.toString();
	}
}
