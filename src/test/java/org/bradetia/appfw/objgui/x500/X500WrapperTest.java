/*
 * Exercises X500Wrapper against the in-memory directory of DirectoryTestSetup. A wrapper is built
 * either from an entry class, to create a new entry, or from an existing entry, to edit it.
 * Attributes are set and read by display names such as "Members" or "Mail". save or
 * createLDAPEntry then writes them, and the entry's own getters are checked.
 */
package org.bradetia.appfw.objgui.x500;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.GroupOfNames;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.directory.schema.OrganizationalRole;
import org.bradetia.directory.schema.OrganizationalUnit;
import org.bradetia.directory.schema.Person;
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
		// The clear flag is set before setUp runs. Each test then creates its own entries.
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
		// A wrapper built from a class holds no entry until createLDAPEntry, which builds the
		// entry from the values set before it.
		X500Wrapper w = new X500Wrapper(GroupOfNames.class, null, setup.getProject());
		w.setAttributeValue("CommonName", "welders");
		// Members takes ListItems that wrap entries. The created group stores each member's DN.
		w.setAttributeValue("Members", List.of(new ListItem<>(anna)));
		w.createLDAPEntry();
		assertEquals(List.of(anna.getDN()), ((GroupOfNames) w.getObject()).getMembers());
	}

	@Test
	public void aValueTypedIntoAnEmptyAttributeIsSaved() throws Exception {
		InetOrgPerson anna = setup.getProject().getInfoDir().getEntryFactory()
				.newInetOrgPerson(setup.getProject(), "Anna Berg", "Berg", true);
		// Wraps the existing entry and passes an empty array as the last argument.
		X500Wrapper w = new X500Wrapper(anna, null, true, new Object[0]);
		// Description starts unset on this entry. The test checks that save writes a value into an
		// empty attribute.
		w.setAttributeValue("Description", "welder");
		w.save();
		assertEquals("welder", anna.getDescription());
	}

	/** Members, RoleOccupants and PreferredDeliveryMethod of existing entries are written on save. */
	@Test
	public void editedListAttributesOfExistingEntriesAreSaved() throws Exception {
		InformationDirectory.EntryFactory f = setup.getProject().getInfoDir().getEntryFactory();
		InetOrgPerson anna = f.newInetOrgPerson(setup.getProject(), "Anna Berg", "Berg", true);
		InetOrgPerson bo = f.newInetOrgPerson(setup.getProject(), "Bo Lind", "Lind", true);
		GroupOfNames group = f.newGroupOfNames(setup.getProject(), "welders", anna.getDN());
		X500Wrapper w = new X500Wrapper(group, null, true, new Object[0]);
		// A mutable copy of the current members is made, starting with Anna's item, so another
		// member can be appended and set back.
		List members = new ArrayList((List) w.getAttributeValue("Members"));
		members.add(new ListItem<>(bo));
		save(w, "Members", members);
		// Both DNs are expected, in the order they were listed.
		assertEquals(List.of(anna.getDN(), bo.getDN()), group.getMembers());

		OrganizationalRole role = f.newOrganizationalRole(setup.getProject(), "foreman");
		// RoleOccupants is given DN values directly, not ListItems as with Members.
		save(new X500Wrapper(role, null, true, new Object[0]), "RoleOccupants", List.of(bo.getDN()));
		assertEquals(List.of(bo.getDN()), role.getRoleOccupants());

		OrganizationalUnit unit = f.newOrganizationalUnit(setup.getProject(), "hull");
		save(new X500Wrapper(unit, null, true, new Object[0]), "PreferredDeliveryMethod",
				List.of("telephone", "mhs"));
		// The list of delivery methods is stored as one string with " $ " between the values.
		assertEquals("telephone $ mhs", unit.getPreferredDeliveryMethod());
	}

	@Test
	public void anInvalidMailAddressIsRejectedAndNotSaved() throws Exception {
		InetOrgPerson anna = setup.getProject().getInfoDir().getEntryFactory()
				.newInetOrgPerson(setup.getProject(), "Anna Berg", "Berg", true);
		X500Wrapper w = new X500Wrapper(anna, null, true, new Object[0]);
		// The doubled "@" makes the address invalid. save throws IllegalArgumentException and the
		// entry's mail stays null.
		w.setAttributeValue("Mail", "anna@@example.org");
		try {
			w.save();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertNull(anna.getMail());
	}

	@Test
	public void passwordExpiryOfAPersonIsShownAsStored() throws Exception {
		// The entry is created from raw attribute pairs, with tgisPwdMax given as a count of
		// milliseconds in text.
		Person bo = setup.getProject().getInfoDir().create(setup.getProject(), Person.class, "cn", "Bo Lind",
				"sn", "Lind", "tgisPwdMax", "1700000000000");
		X500Wrapper w = new X500Wrapper(bo, null, true, new Object[0]);
		// The wrapper shows PwdMax as the Date for that millisecond count.
		assertEquals(new Date(1700000000000L), w.getAttributeValue("PwdMax"));
	}

	/**
	 * Sets one attribute and saves it at once.
	 */
	private static void save(X500Wrapper w, String name, Object value) {
		w.setAttributeValue(name, value);
		w.save();
	}
}
