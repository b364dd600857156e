/*
 * Checks EBOWrapper, the wrapper for early-bound objects. Hull and HullImpl form a hand-made
 * EarlyBoundObject whose Owner can be set either as an object or as a POID. HullImpl stores the
 * two setters' arguments in separate fields, so the tests can see that writing text for Owner goes
 * through the POID setter. Another test wraps a Part made by ErmFactory in an object set from the
 * current registry, both as an existing object and as a new one. The last test requires every
 * method of the base types to be in the wrapper's hidden fields.
 */
package org.bradetia.appfw.objgui.jeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.Part;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.junit.Test;

public class EBOWrapperTest {

	private static final String GUI_DESC = "org/bradetia/appfw/objgui/jeb/part-gui.xml";

	public interface Hull extends EarlyBoundObject {
		EarlyBoundObject getOwner();

		void setOwner(EarlyBoundObject owner);

		void setOwner(POID owner);
	}

	public static class HullImpl implements Hull {
		final POID poid;
		POID ownerPoid;
		EarlyBoundObject owner;

		HullImpl(String name) {
			// The POID is parsed from colon-joined text of the same shape as the one the tests
			// write for Owner.
			poid = new POID("r:Hull:" + name + ":1");
		}

		public EarlyBoundObject getOwner() { return owner; }
		public void setOwner(EarlyBoundObject owner) { this.owner = owner; }
		public void setOwner(POID owner) { this.ownerPoid = owner; }
		public POID getPOID() { return poid; }
		public Class getAPIClass() { return Hull.class; }
		public String getAPIClassName() { return Hull.class.getName(); }
		public Object getID() { return poid; }
		public Object getAttribute(String name) { return null; }
		public void setAttribute(String name, Object value) { }
		public ObjectSet getObjectSet() { return null; }
		public String getCreator() { return null; }
	}

	@Test
	public void objectReferenceIsWrittenAsPOIDOfTheGivenText() {
		HullImpl hull = new HullImpl("h1");
		// An owner object is already set, so the write replaces a present reference; the next test
		// covers the case with no owner.
		hull.owner = new HullImpl("old");
		EBOWrapper wrapper = new EBOWrapper(hull, null, null, true, new Object[0]);

		wrapper.writeBackAttribute("Owner", "r:Hull:new:2");

		// The text becomes a POID equal to one parsed from the same text. It is handed to
		// setOwner(POID), and no object is looked up.
		assertEquals(new POID("r:Hull:new:2"), hull.ownerPoid);
	}

	@Test
	public void referenceIsWrittenWhenNoneIsSetYet() {
		HullImpl hull = new HullImpl("h1");
		EBOWrapper wrapper = new EBOWrapper(hull, null, null, true, new Object[0]);

		wrapper.writeBackAttribute("Owner", "r:Hull:new:2");

		assertEquals(new POID("r:Hull:new:2"), hull.ownerPoid);
	}

	/** An ErmFactory object is wrapped under its interface; a new object's wrapper reads its description. */
	@Test
	public void ermObjectIsReadThroughItsInterface() throws Exception {
		// Opens an object set named after the test class, in the default mode, from the current
		// registry.
		ObjectSet os = ObjectSetRegistry.getCurrentRegistry().getInstance("TGEB", "EBOWrapperTest", ObjectSet.OpMode.DEFAULT, null, null);
		Part part = ErmFactory.newPart(os, "yard", "p1", "20200105103015123");
		part.setCommonName("p1");
		EBOWrapper wrapper = new EBOWrapper((EarlyBoundObject) part, GUI_DESC, null, true, new Object[0]);
		// The wrapper records Part, the interface, as its instance class, and not the factory's
		// implementing class.
		assertEquals(Part.class, wrapper.instanceClass);
		assertEquals("p1", wrapper.getAttributeValue("CommonName"));
		assertTrue(wrapper.isEditable());

		// Built from the class with the object set as its init argument, this wrapper stands for a
		// new Part. CommonName has no value yet but still reports String as its type.
		EBOWrapper created = new EBOWrapper(Part.class, GUI_DESC, null, new Object[] { os });
		assertEquals(null, created.getAttributeValue("CommonName"));
		assertEquals(String.class, created.getAttributeType("CommonName"));
	}

	@Test
	public void everyBaseTypeMethodIsHidden() {
		for (Class base : new Class[] { BoundObjectInstance.class, EarlyBoundObject.class }) {
			for (Method m : base.getMethods()) {
				// The assertion message is the method's name, so a failure names the base method
				// that is not hidden.
				assertTrue(m.getName(), EBOWrapper.hiddenFields.contains(m.getName()));
			}
		}
	}
}
