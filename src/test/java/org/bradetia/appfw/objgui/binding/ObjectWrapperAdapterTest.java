/*
 * Checks ObjectWrapperAdapter, which presents one named attribute of an ObjectWrapper as a single
 * value to read, write and observe. ValueWrapper is a minimal concrete ObjectWrapper: each hook is
 * empty, validate returns null, and values live only in the base class's attribute store. Other
 * tests reuse it as a plain holder of values.
 */
package org.bradetia.appfw.objgui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.junit.Test;

public class ObjectWrapperAdapterTest {

	/** minimal wrapper holding plain attribute values */
	public static class ValueWrapper extends ObjectWrapper<String, String> {
		public ValueWrapper() {
			// The string "object" is what the base class receives as the wrapped object.
			super("object");
		}
		@Override
		protected void init(Object[] args) {
		}
		@Override
		protected void loadInternalAttributes() {
		}
		@Override
		public void save() {
		}
		@Override
		public ValidationReport validate() {
			return null;
		}
		@Override
		public void validateAttribute(String name, Object value) {
		}
		@Override
		public String getDisplayName() {
			return "object";
		}
	}

	@Test
	public void valueIsReadAndWrittenThroughWrapper() {
		ValueWrapper wrapper = new ValueWrapper();
		ObjectWrapperAdapter adapter = new ObjectWrapperAdapter(wrapper, "a");
		// Writes through the adapter reach the wrapper's attribute "a", and writes to the wrapper
		// are read back through the adapter.
		adapter.setValue("x");
		assertEquals("x", wrapper.getAttributeValue("a"));
		wrapper.setAttributeValue("a", "y");
		assertEquals("y", adapter.getValue());
	}

	@Test
	public void observingAdapterTellsListenersOfChanges() {
		ValueWrapper wrapper = new ValueWrapper();
		// With true as the third argument, the adapter watches the wrapper, so changes made
		// directly on the wrapper reach the adapter's listeners.
		ObjectWrapperAdapter adapter = new ObjectWrapperAdapter(wrapper, "a", true);
		List<PropertyChangeEvent> events = new ArrayList<>();
		adapter.addValueChangeListener(events::add);
		wrapper.setAttributeValue("a", "z");
		assertEquals(1, events.size());
		assertEquals("z", events.get(0).getNewValue());
		// The old value is null because "a" had no value before.
		assertNull(events.get(0).getOldValue());
	}

	@Test
	public void listenersRemovingThemselvesAllGetTheEvent() {
		ValueWrapper wrapper = new ValueWrapper();
		ObjectWrapperAdapter adapter = new ObjectWrapperAdapter(wrapper, "a", true);
		List<String> told = new ArrayList<>();
		// Each listener removes itself while it is being notified. The test expects both listeners
		// to get the single event, so a removal during notification must not cut off the listener
		// after it.
		for (String name : new String[] { "first", "second" }) {
			adapter.addValueChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					told.add(name);
					adapter.removeValueChangeListener(this);
				}
			});
		}
		wrapper.setAttributeValue("a", "z");
		assertEquals(2, told.size());
	}

	@Test
	public void removingUnknownListenerFails() {
		ObjectWrapperAdapter adapter = new ObjectWrapperAdapter(new ValueWrapper(), "a");
		try {
			// The lambda is a new object that was never added, so the removal throws
			// IllegalArgumentException.
			adapter.removeValueChangeListener(evt -> { });
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
