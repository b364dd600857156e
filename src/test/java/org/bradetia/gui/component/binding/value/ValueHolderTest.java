/*
 * Checks ValueHolder's change events and the toString of value models: equal values fire only with
 * the identity flag, events carry the property name "value", and removed listeners hear nothing.
 */
package org.bradetia.gui.component.binding.value;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ValueHolderTest {

	private final List<PropertyChangeEvent> events = new ArrayList<>();
	/**
	 * Every event reaching the listener is collected, so the list size counts firings.
	 */
	private final PropertyChangeListener listener = events::add;

	@Test
	public void equalValueFiresOnlyWithIdentityCheck() {
		ValueHolder<String> h = new ValueHolder<>("a");
		h.addValueChangeListener(listener);
		// An equal but distinct String counts as no change here.
		h.setValue(new String("a"));
		assertEquals(0, events.size());
		// The true flag makes the distinct instance count as a change despite equal content.
		h.setValue(new String("a"), true);
		assertEquals(1, events.size());
		h.setValue("b");
		assertEquals(2, events.size());
		assertEquals("b", events.get(1).getNewValue());
		assertEquals("value", events.get(1).getPropertyName());
	}

	@Test
	public void removedListenerHearsNothing() {
		ValueHolder<Integer> h = new ValueHolder<>(1);
		h.addValueChangeListener(listener);
		h.removeValueChangeListener(listener);
		h.setValue(2);
		assertEquals(0, events.size());
		assertEquals(2, h.intValue());
	}

	@Test
	public void toStringReportsUnreadableValue() {
		AbstractValueModel<Object> broken = new AbstractValueModel<Object>() {
			public Object getValue() { throw new IllegalStateException(); }
			public void setValue(Object v) { }
		};
		// The getter's exception becomes this text instead of escaping toString.
		assertEquals("Can't read", broken.toString());
		assertEquals("null", new ValueHolder<Object>().toString());
	}
}
