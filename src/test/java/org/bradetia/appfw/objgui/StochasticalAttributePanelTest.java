/*
 * Checks StochasticalAttributePanel, the editor for a LengthMeasure attribute whose value may be a
 * plain number or a distribution such as normal(2, 0.5). Each panel is built over a wrapper
 * holding "length", with a fresh lock and every distribution type allowed. The tests locate the
 * panel's combo box and text fields among its children and drive them as a user would, then read
 * the result from the field or from the wrapper.
 */
package org.bradetia.appfw.objgui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.bradetia.appfw.objgui.binding.ObjectWrapperAdapterTest;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.math.dist.DistributionParameters.DistributionType;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.junit.Test;

public class StochasticalAttributePanelTest {

	/** wrapper holding plain attribute values, with validation enabled */
	private static class ValueWrapper extends ObjectWrapperAdapterTest.ValueWrapper {
		ValueWrapper(Object length) {
			setAttributeValue("length", length);
		}
		@Override
		public boolean isValidationEnabled() {
			return true;
		}
	}

	private static StochasticalAttributePanel panelFor(ObjectWrapper wrapper) {
		return new StochasticalAttributePanel(wrapper, new ReentrantLock(), new Attribute("length", LengthMeasure.class),
				EnumSet.allOf(DistributionType.class), null);
	}

	/**
	 * Only the container's direct children are searched, and the first match is returned. A null
	 * name accepts any component of the type. When nothing matches, an AssertionError naming the
	 * type and name fails the test.
	 */
	private static <C extends Component> C find(Container container, Class<C> type, String name) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
				return type.cast(c);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + name);
	}

	@Test
	public void storedDistributionTypeIsSelected() {
		StochasticalAttributePanel panel = panelFor(new ValueWrapper(new LengthMeasure("normal(2, 0.5)")));
		// The combo box selects "normal", the distribution name that opens the stored text.
		assertEquals("normal", find(panel, JComboBox.class, null).getSelectedItem());
	}

	@Test
	public void unparsableTextIsMarkedAsError() {
		StochasticalAttributePanel panel = panelFor(new ValueWrapper(new LengthMeasure("normal(2, 0.5)")));
		// The mean field is named after the attribute followed by ".meanValue".
		JTextField mean = find(panel, JTextField.class, "length.meanValue");
		mean.setText("abc");
		// postActionEvent fires the field's action listeners as Enter would, and that is what
		// commits the typed text.
		mean.postActionEvent();
		// "abc" does not parse as a number, so the field's background turns to
		// ObjectGUI.errorColor.
		assertEquals(ObjectGUI.errorColor, mean.getBackground());
	}

	@Test
	public void valueIsWrittenWithoutObjectGUI() {
		ValueWrapper wrapper = new ValueWrapper(new LengthMeasure("2"));
		StochasticalAttributePanel panel = panelFor(wrapper);
		JTextField mean = find(panel, JTextField.class, "length.meanValue");
		mean.setText("3");
		mean.postActionEvent();
		// The plain value "2", edited to "3", ends up in the wrapper as a LengthMeasure of 3.0,
		// written by the panel itself.
		assertEquals(3.0, ((LengthMeasure) wrapper.getAttributeValue("length")).doubleValue(), 0);
	}
}
