package org.bradetia.wrapper.guispec;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * One choice of a choice attribute: the value set and the label shown.
 */
public class Option implements Comparable<Option> {

	@XmlAttribute
	private final String value;
	@XmlAttribute
	private final String label;

	/** For reading a description from XML. */
	private Option() {
		this(null, null);
	}

	public Option(String value) {
		this(value, value);
	}

	public Option(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/** Options sort by label. */
	@Override
	public int compareTo(Option other) {
		return String.valueOf(label).compareTo(String.valueOf(other.label));
	}
}
