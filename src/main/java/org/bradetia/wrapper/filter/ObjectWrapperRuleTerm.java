package org.bradetia.wrapper.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.ComparatorFactory;
import org.bradetia.util.filter.FilterException;
import org.bradetia.util.filter.RuleTerm;
import org.bradetia.wrapper.ObjectWrapper;

/**
 * A rule term on the attributes of object wrappers: it compares the value of the selected
 * attribute of a wrapper with the comparator for the attribute's type. The attributes to select
 * are those of the wrapper the term is made for; the first one is selected at the start.
 */
public class ObjectWrapperRuleTerm extends RuleTerm {

	private static final long serialVersionUID = 1L;

	private final transient ObjectWrapper wrapper;
	private final List<String> attributeNames;
	private String selectedAttrName;
	private Comparator selectedComparator;

	public ObjectWrapperRuleTerm(ObjectWrapper wrapper) {
		super(null, null);
		this.wrapper = wrapper;
		this.attributeNames = new ArrayList<>(wrapper.listAttributeNames());
		if (!attributeNames.isEmpty()) {
			selectAttribute(attributeNames.get(0));
		}
	}

	@Override
	public Collection<String> getAttributeNames() {
		return Collections.unmodifiableList(attributeNames);
	}

	@Override
	public String getAttributeName() {
		return selectedAttrName;
	}

	@Override
	public Comparator getComparator() {
		return selectedComparator;
	}

	/** Selects the attribute and a new comparator for its type. */
	@Override
	public void selectAttribute(String attributeName) {
		if (!attributeNames.contains(attributeName)) {
			throw new IllegalArgumentException("no attribute named " + attributeName);
		}
		selectedAttrName = attributeName;
		selectedComparator = ComparatorFactory.getInstance(wrapper.getAttributeType(attributeName), true);
	}

	/**
	 * @param obj an ObjectWrapper that has the selected attribute
	 */
	@Override
	public boolean passes(Object obj) throws FilterException {
		if (!(obj instanceof ObjectWrapper)) {
			throw new IllegalArgumentException("passes needs an ObjectWrapper, not " + obj);
		}
		Object value;
		try {
			value = ((ObjectWrapper) obj).getAttributeValue(selectedAttrName);
		} catch (RuntimeException e) {
			throw new FilterException("while getting attribute " + selectedAttrName + " of " + obj, e);
		}
		return selectedComparator.matches(value);
	}

	@Override
	public ObjectWrapperRuleTerm copy() {
		ObjectWrapperRuleTerm copy = new ObjectWrapperRuleTerm(wrapper);
		if (selectedAttrName != null) {
			copy.selectedAttrName = selectedAttrName;
			copy.selectedComparator = selectedComparator.copy();
		}
		return copy;
	}
}
