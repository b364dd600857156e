/*
 * Each test runs against a directory prepared by DirectoryTestSetup with setClearIS(true), and the
 * project it provides is the save target. The init arguments are the project, optionally followed
 * by a parent POID. Saving a second new Part with the CommonName of one already saved throws
 * IllegalStateException. After that refusal, the project's POID search still lists only the first
 * part.
 */
package org.bradetia.appfw.objgui.jeb.erm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.Part;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.guispec.Attribute;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A wrapper made for a new information object takes its project and parent from the init args
 * before its constructor pre-fills Parents; it edits and saves the object into the project. One
 * made for an existing ErmFactory object describes it under its interface.
 */
public class InformationObjectWrapperTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(InformationObjectWrapperTest.class);

	private Project project;

	@Before
	public void setUp() throws Exception {
		setup.setClearIS(true);
		setup.setUp();
		project = setup.getProject();
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	@Test
	public void newObjectStartsWithTheParentGiven() {
		// A parent POID for a Part named block1 with an empty version string.
		POID parent = new POID<>("yard", Part.class, "block1", "");
		InformationObjectWrapper w = new InformationObjectWrapper(Part.class, new Object[] { project, parent });
		List parents = (List) w.getAttributeValue("Parents");
		assertEquals(1, parents.size());
		// Each Parents entry is a ListItem whose value is the POID.
		assertEquals(parent, ((ListItem) parents.get(0)).getValue());
		// The pre-filled Parents value counts as a change, not as a loaded value.
		assertTrue(w.isAttributeChanged("Parents"));
		assertSame(project, w.getProject());
	}

	@Test
	public void newObjectIsEditedAndSavedIntoTheProject() throws Exception {
		InformationObjectWrapper w = new InformationObjectWrapper(Part.class, new Object[] { project });
		// CommonName is read-write in the spec of a new object.
		assertEquals(Attribute.Access.RW, w.getGUISpec().getAttribute("CommonName").getAccess());
		w.setAttributeValue("CommonName", "p1");

		w.save();

		Part saved = (Part) w.getObject();
		assertEquals("p1", saved.getCommonName());
		// "(tgisPOID=*)" is a presence filter that matches any entry with a POID, so the project
		// must hold exactly the saved part.
		assertEquals(List.of(saved.getPOID()), project.searchPOID("(tgisPOID=*)"));
		// A successful save leaves the wrapper with no pending changes.
		assertFalse(w.isChanged());
	}

	@Test
	public void newObjectWithTheNameOfALiveOneIsNotSaved() throws Exception {
		InformationObjectWrapper first = new InformationObjectWrapper(Part.class, new Object[] { project });
		first.setAttributeValue("CommonName", "p1");
		first.save();
		InformationObjectWrapper second = new InformationObjectWrapper(Part.class, new Object[] { project });
		second.setAttributeValue("CommonName", "p1");

		try {
			second.save();
			fail("a second p1 was saved");
		} catch (IllegalStateException expected) {
			// the duplicate is refused
		}
		// The refused wrapper has no object, and the project still holds only the first part.
		assertNull(second.getObject());
		assertEquals(List.of(((Part) first.getObject()).getPOID()), project.searchPOID("(tgisPOID=*)"));
	}

	@Test
	public void existingObjectIsDescribedUnderItsInterface() throws Exception {
		ObjectSet os = ObjectSetRegistry.getCurrentRegistry().getInstance("TGEB", "yard", ObjectSet.OpMode.DEFAULT, null, null);
		// Each part gets a version string from a new TimeStamp.
		Part parent = ErmFactory.newPart(os, "yard", "block1", new TimeStamp().getVersionString());
		Part part = ErmFactory.newPart(os, "yard", "p2", new TimeStamp().getVersionString());
		part.getParents().add(parent);

		InformationObjectWrapper w = new InformationObjectWrapper((EarlyBoundObject) part, true, new Object[] { project });

		assertEquals(Part.class, w.getObjectClass());
		// The spec's first group is named after the interface, Part.
		assertEquals("Part", w.getGUISpec().getGroups().get(0).getName());
		// Parents is read from the existing object, so its first item carries the parent's POID.
		assertEquals(parent.getPOID(), ((ListItem) ((List) w.getAttributeValue("Parents")).get(0)).getValue());
		assertTrue(w.isEditable());
		assertSame(project, w.getProject());
	}
}
