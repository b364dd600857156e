/*
 * Converts attribute values to text and back with ConverterHelper, reads a datetime field's text
 * through ObjectGUIHelper, and formats POIDs with POIDFormatter by mask name. stringToObject takes
 * the target class, a second value, an element class for collections, and the text. Number text
 * that is not a whole integer is refused.
 */
package org.bradetia.util.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bradetia.appfw.objgui.ObjectGUIHelper;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Plate;
import org.bradetia.util.converter.POIDFormatter.PoidMask;
import org.bradetia.wrapper.guispec.Attribute.GuiType;
import org.junit.Test;

/**
 * Attribute values to text and back as the forms and tables show and read them, and the POID
 * texts by the conv masks of the GUI specs.
 */
public class ConverterHelperTest {

	@Test
	public void valuesRoundTripThroughTheirText() {
		Locale saved = Locale.getDefault();
		// The US locale fixes the decimal point for 2.5; the saved locale is restored in finally.
		Locale.setDefault(Locale.US);
		try {
			assertEquals("2.5", ConverterHelper.objectToString(Double.class, 2.5, null, null));
			// Surrounding blanks are trimmed before the number is parsed.
			assertEquals(Double.valueOf(2.5), ConverterHelper.stringToObject(Double.class, null, null, " 2.5 "));
			assertEquals(Integer.valueOf(12), ConverterHelper.stringToObject(Integer.class, null, null, "12"));
			// A list is written with objectToString and read back with Integer as the element
			// class. The result is Integer elements equal to List.of(3, 4).
			assertEquals(List.of(3, 4), ConverterHelper.stringToObject(List.class, null, Integer.class,
					ConverterHelper.objectToString(List.class, List.of(3, 4), null, null)));
			// A Set whose element class is an enum reads the text as a constant name.
			assertEquals(Set.of(PoidMask.POID_ONLY_NAME), ConverterHelper.stringToObject(Set.class, null, PoidMask.class, "POID_ONLY_NAME"));
			// For String.class, a non-null second argument is returned and the text is ignored.
			assertEquals("x", ConverterHelper.stringToObject(String.class, "x", null, "ignored"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void dateTimeFieldTextIsReadBack() {
		// a form's datetime text field shows a date without format this way and commits its text
		Date date = new Date(1578220215000L);
		// With no format pattern given, the default date text is shown. The datetime GUI type must
		// parse it back to the same instant, which has zero milliseconds.
		String shown = ConverterHelper.objectToString(Date.class, date, null, null);
		assertEquals(date, ObjectGUIHelper.stringToObject(Date.class, GuiType.datetime, shown));
	}

	@Test
	public void textIsReadForAPrimitiveNumberClass() {
		// the class of an int attribute, as its getter returns it
		assertEquals(Integer.valueOf(12), ConverterHelper.stringToObject(int.class, null, null, "12"));
	}

	@Test
	public void textThatIsNoNumberIsRefused() {
		// Both a decimal and trailing letters are refused, rather than being truncated.
		for (String bad : new String[] { "12.7", "12x" }) {
			try {
				ConverterHelper.stringToObject(Integer.class, null, null, bad);
				fail(bad + " accepted");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void poidTextsFollowTheConvMask() {
		// The path ship/block1/p1 drives each mask. The root-name mask drops the first segment,
		// the parent-path mask keeps only the last segment after the type name, and the
		// object-name mask gives p1 alone.
		POID<Plate> poid = new POID<>("yard", Plate.class, "ship/block1/p1", "20200105103015123");
		assertEquals("Plate block1/p1", POIDFormatter.format(poid, null, PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name()));
		assertEquals("Plate p1", POIDFormatter.format(poid, null, PoidMask.POID_MASK_VKEY_AND_PARENT_PATH.name()));
		assertEquals("p1", POIDFormatter.format(poid, null, PoidMask.POID_ONLY_OBJECTNAME.name()));
		assertEquals(poid.maskRCID().toString(), POIDFormatter.format(poid, null, PoidMask.POID_MASK_RCID.name()));
		// An unknown mask name falls back to the POID's own toString, and a null POID gives empty
		// text.
		assertEquals(poid.toString(), POIDFormatter.format(poid, null, "unknown"));
		assertEquals("", POIDFormatter.format(null, null, null));
	}
}
