package org.bradetia.util;

/**
 * Builds a text of lines.
 */
public class IndentingStringBuilder {

	private final StringBuilder builder = new StringBuilder();

	/** appends the text as a line of its own */
	public IndentingStringBuilder appendln(Object text) {
		builder.append(text).append(StringHelper.LINEFEED);
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
