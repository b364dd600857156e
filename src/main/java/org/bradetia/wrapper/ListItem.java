package org.bradetia.wrapper;

import java.util.Objects;

/**
 * A value shown in a list or combo box under a label.
 *
 * @param <V> the type of the value
 */
public class ListItem<V> {

	private final V value;
	private final String label;

	/** An item shown by the value's own text. */
	public ListItem(V value) {
		this(value, value == null ? "" : value.toString());
	}

	public ListItem(V value, String label) {
		this.value = value;
		this.label = label;
	}

	public V getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/** Items are equal when their values are. */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof ListItem && Objects.equals(value, ((ListItem) obj).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}
}
