/*
 * Checks the project search form as a second connection sees it. setUp opens another connection to
 * the same memory directory, and the first connection commits a plate and a profile. The test
 * fills the panel's private type box and name and creator fields through reflection, then calls
 * its private updateQuery. It compares the POIDs that the model's query returns. tearDown closes
 * the second connection before the setup.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Profile;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.filter.Comparator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The search form of a project as a second connection opens it, over objects that a first one
 * committed: its type box, name and creator fields make the query.
 */
public class ProjectTreeSearchPanelTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(ProjectTreeSearchPanelTest.class);

	/**
	 * A second connection, opened after setup to the same memory URI and closed before setup is
	 * torn down.
	 */
	private InformationDirectory other;

	@Before
	public void setUp() throws Exception {
		setup.setClearIS(true);
		setup.setUp();
		// The memory directory is opened with the current user's name and an empty password.
		other = InformationServer.connect(new URI("memory://localhost/dc=ProjectTreeSearchPanelTest"),
				System.getProperty("user.name"), new char[0]);
	}

	@After
	public void tearDown() {
		other.close();
		setup.tearDown();
	}

	/**
	 * Reads a private field of the panel. The name must match the declared field exactly, or
	 * NoSuchFieldException is thrown.
	 */
	private Object field(Object panel, String name) throws Exception {
		Field f = ProjectTreeSearchPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(panel);
	}

	/**
	 * Sets the three widgets, then calls the private updateQuery so that the model's query
	 * reflects them before it runs.
	 */
	private List<?> search(ProjectTreeSearchPanel panel, String type, String name, String creator) throws Exception {
		((JComboBox<?>) field(panel, "typeST")).setSelectedItem(type);
		((JTextField) field(panel, "nameE")).setText(name);
		((JTextField) field(panel, "creatorE")).setText(creator);
		Method update = ProjectTreeSearchPanel.class.getDeclaredMethod("updateQuery");
		update.setAccessible(true);
		update.invoke(panel);
		return panel.getModel().query();
	}

	@Test
	public void findsCommittedObjectsByTypeNameAndCreator() throws Exception {
		ObjectManager manager = ObjectManager.getInstance(setup.getProject());
		InformationObject p1 = manager.createInformationObject(Plate.class, "block1/p1");
		InformationObject f1 = manager.createInformationObject(Profile.class, "block1/f1");
		manager.makePersistent(p1);
		manager.makePersistent(f1);
		// The objects are committed so the second connection can find them.
		manager.currentTransaction().commit();

		// The model searches the same project, looked up by name on the second connection.
		SearchModel model = new SearchModel(other.getProjectByName(setup.getProject().getCommonName()));
		ProjectTreeSearchPanel panel = new ProjectTreeSearchPanel(null, null, model);
		JComboBox<?> types = (JComboBox<?>) field(panel, "typeST");
		assertEquals("*", types.getSelectedItem());
		// The type list is "*" followed by each type's full class name and its simple name.
		assertEquals(List.of("*", Plate.class.getName(), "Plate", Profile.class.getName(), "Profile"),
				((IOETypeComparator) model.getTypeQ().getComparator()).getErmTypes());

		String user = System.getProperty("user.name");
		// The creator field is filled in with the current user's name.
		assertEquals(user, ((JTextField) field(panel, "creatorE")).getText());
		// The two results are compared as sets because their order is not fixed by the test.
		assertEquals(Set.of(p1.getPOID(), f1.getPOID()), Set.copyOf(search(panel, "*", "*", user)));
		// Both the simple name "Plate" and the full class name of Profile select a single type.
		assertEquals(List.of(p1.getPOID()), search(panel, "Plate", "*", user));
		assertEquals(List.of(f1.getPOID()), search(panel, Profile.class.getName(), "*", user));
		assertEquals(List.of(p1.getPOID()), search(panel, "*", "p1", user));
		// A creator that made nothing gives an empty result.
		assertTrue(search(panel, "*", "*", "nobody").isEmpty());
		// a "not" operator negates its test, as LDAP has no "!="
		((JComboBox<?>) field(panel, "nameST")).setSelectedItem(Comparator.Operator.NOT_EQUALS);
		// NOT_EQUALS on "p1" leaves only the profile.
		assertEquals(List.of(f1.getPOID()), search(panel, "*", "p1", user));
	}
}
