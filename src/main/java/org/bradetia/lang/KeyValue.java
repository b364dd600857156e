/*
 * Holds a pair of strings that sorts, compares and hashes by both parts, so it can key sorted and
 * hashed collections alike; either part may be null.
 */
package org.bradetia.lang;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * A key with a value, ordered by key and then by value (nulls first).
 */
public class KeyValue implements Comparable<KeyValue>, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Puts null before any string, so a pair with a null key sorts ahead of every keyed pair.
	 */
	private static final Comparator<String> NULLS_FIRST = Comparator.nullsFirst(Comparator.naturalOrder());

	private String key;
	private String value;

	public KeyValue() {
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(KeyValue other) {
		int result = NULLS_FIRST.compare(key, other.key);
		// The value only breaks ties: ("a", "z") sorts before ("b", "a") because the keys already
		// differ.
		return result != 0 ? result : NULLS_FIRST.compare(value, other.value);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyValue)) {
			return false;
		}
		KeyValue other = (KeyValue) obj;
		return Objects.equals(key, other.key) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
