/*
 * Holds an immutable selection that is checked against its allowed set when built, with equality
 * over both the selection and the set.
 */
package org.bradetia.lang;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A string picked from a set of allowed strings.
 */
public class StringChoice implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Set<String> choices;
	private final String choice;

	public StringChoice() {
		this(Collections.<String>emptySet(), null);
	}

	public StringChoice(Set<String> choices, String choice) {
		// A null choice is allowed with any set, so the no-argument form is an empty set with
		// nothing chosen.
		if (choice != null && !choices.contains(choice)) {
			throw new IllegalArgumentException(choice + " is none of " + choices);
		}
		// Copies the set after the check and keeps its iteration order, so later changes to the
		// caller's set do not reach this object.
		this.choices = Collections.unmodifiableSet(new LinkedHashSet<>(choices));
		this.choice = choice;
	}

	public Set<String> getChoices() {
		return choices;
	}

	public String getChoice() {
		return choice;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		StringChoice other = (StringChoice) obj;
		return Objects.equals(choice, other.choice) && choices.equals(other.choices);
	}

	@Override
	public int hashCode() {
		return Objects.hash(choice, choices);
	}

	@Override
	public String toString() {
		return choice == null ? "" : choice;
	}
}
