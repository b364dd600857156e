package org.bradetia.util.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import nu.xom.Element;

/**
 * A single condition: an attribute of the object compared by a comparator. Subclasses know how
 * to get the attribute's value from an object and which attributes can be selected.
 */
public abstract class RuleTerm extends Rule {

	private static final long serialVersionUID = 1L;

	private String attributeName;
	private Comparator<Object> comparator;

	@SuppressWarnings("unchecked")
	protected RuleTerm(String attributeName, Comparator<?> comparator) {
		this.attributeName = attributeName;
		this.comparator = (Comparator<Object>) comparator;
	}

	public String getAttributeName() {
		return attributeName;
	}

	/** @return the attributes that can be selected */
	public Collection<String> getAttributeNames() {
		return attributeName == null ? Collections.emptyList() : Collections.singletonList(attributeName);
	}

	/**
	 * @throws IllegalArgumentException if the attribute is not one of {@link #getAttributeNames()}
	 */
	public void selectAttribute(String attributeName) {
		if (!getAttributeNames().contains(attributeName)) {
			throw new IllegalArgumentException("no attribute named " + attributeName);
		}
		this.attributeName = attributeName;
	}

	public Comparator<Object> getComparator() {
		return comparator;
	}

	@Override
	public String toSymbolic() {
		Comparator<?> comp = getComparator();
		return getAttributeName() + " " + (comp == null ? "" : comp.toSymbol());
	}

	/**
	 * @return an element of the given name holding attribute, operator and reference of this term
	 */
	protected Element toXml(String elementName) {
		Element element = new Element(elementName);
		Comparator<?> comp = getComparator();
		element.addAttribute(new nu.xom.Attribute("attribute", String.valueOf(getAttributeName())));
		if (comp != null) {
			element.addAttribute(new nu.xom.Attribute("comparator", comp.getClass().getName()));
			element.addAttribute(new nu.xom.Attribute("operator", String.valueOf(comp.getOperator())));
			element.addAttribute(new nu.xom.Attribute("reference", String.valueOf(comp.getReference())));
		}
		return element;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		RuleTerm other = (RuleTerm) o;
		return Objects.equals(getAttributeName(), other.getAttributeName()) && Objects.equals(getComparator(), other.getComparator());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), getAttributeName(), getComparator());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + toSymbolic();
	}
}
