package org.bradetia.lang;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

/**
 * Base of string enumerations: a value taken from the tokens the subclass declares in its
 * public static String[] field "tokens". Subclasses offer a no-argument and a String constructor.
 */
public abstract class EnumBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;

	protected EnumBase() {
	}

	protected EnumBase(String value) {
		setValue(value);
	}

	/**
	 * @return the tokens of the concrete class, read from its static "tokens" field
	 */
	public String[] getTokens() {
		try {
			return ((String[]) getClass().getField("tokens").get(null)).clone();
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new IllegalStateException(getClass().getName() + " declares no public static tokens", e);
		}
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the value, as Enum.name() gives the constant's name
	 */
	public String name() {
		return value;
	}

	/**
	 * @return the public static final constant of this class that holds the same value, so that
	 *         == compares as equals does; this object itself if no constant does
	 */
	public EnumBase constant() {
		for (Field field : getClass().getFields()) {
			if (field.getType() == getClass() && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
				try {
					if (equals(field.get(null))) {
						return (EnumBase) field.get(null);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return this;
	}

	/**
	 * @throws IllegalArgumentException if the value is none of the tokens
	 */
	public void setValue(String value) {
		if (value != null && !Arrays.asList(getTokens()).contains(value)) {
			throw new IllegalArgumentException(value + " is no token of " + getClass().getSimpleName());
		}
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Objects.equals(value, ((EnumBase) obj).value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), value);
	}

	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
