package org.bradetia.appfw.objgui.x500;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.schema.GroupOfNames;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.wrapper.ListItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A new group is created in the in-memory directory with the entries picked as its members.
 */
public class X500WrapperTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(X500WrapperTest.class);

	@Before
	public void setUp() throws Exception {
		setup.setClearIS(true);
		setup.setUp();
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	@Test
	public void newGroupTakesTheDNsOfThePickedEntries() throws Exception {
		InetOrgPerson anna = setup.getProject().getInfoDir().getEntryFactory()
				.newInetOrgPerson(setup.getProject(), "Anna Berg", "Berg", true);
		X500Wrapper w = new X500Wrapper(GroupOfNames.class, null, setup.getProject());
		w.setAttributeValue("CommonName", "welders");
		w.setAttributeValue("Members", List.of(new ListItem<>(anna)));
		w.createLDAPEntry();
		assertEquals(List.of(anna.getDN()), ((GroupOfNames) w.getObject()).getMembers());
	}

	@Test
	public void aValueTypedIntoAnEmptyAttributeIsSaved() throws Exception {
		InetOrgPerson anna = setup.getProject().getInfoDir().getEntryFactory()
				.newInetOrgPerson(setup.getProject(), "Anna Berg", "Berg", true);
		X500Wrapper w = new X500Wrapper(anna, null, true, new Object[0]);
		w.setAttributeValue("Description", "welder");
		w.save();
		assertEquals("welder", anna.getDescription());
	}
}
