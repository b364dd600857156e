package org.bradetia.appfw.plugin.projectTree.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Ship;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.erm.toolbox.AssemblyChildrenComparator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The project tree of a connection to a memory directory holding a project with a product and a
 * few objects that an earlier connection committed: its model takes the object manager of the
 * connection's project (as DefaultTreePlugin.getObjectManager does for the root and folders), the
 * connection's product (createTreeModel) and the children its task loads from the manager's objects.
 */
public class LoadProjectTreeChildrenTaskTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(LoadProjectTreeChildrenTaskTest.class);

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
	public void theTreeOfASecondConnectionShowsWhatTheFirstCommitted() throws Exception {
		commitAndShowOnASecondConnection(setup, new URI("memory://localhost/dc=LoadProjectTreeChildrenTaskTest"),
				System.getProperty("user.name"), new char[0]);
	}

	/**
	 * Commits a ship, a block and a plate below it on the setup's connection, closes it and shows
	 * them in the project tree of a second connection to uri (closed at the end): a memory database
	 * or an LDAP server.
	 */
	public static void commitAndShowOnASecondConnection(DirectoryTestSetup setup, URI uri, String user,
			char[] password) throws Exception {
		ObjectManager first = ObjectManager.getInstance(setup.getProject());
		// the first connection's tree takes the project of its manager (createTreeModel)
		assertEquals(setup.getProject(), first.getProjectWorkingSet().getProject());
		InformationObject ship = first.createInformationObject(Ship.class, "ship1");
		InformationObject block = first.createInformationObject(AssemblyNode.class, "block1");
		Plate plate = (Plate) first.createInformationObject(Plate.class, "block1/p1");
		plate.getParents().add(block);
		plate.setCommonName("deck plate");
		for (InformationObject o : List.of(ship, block, plate)) {
			first.makePersistent(o);
		}
		first.currentTransaction().commit();
		String projectName = setup.getProject().getCommonName();
		// a new connection closes the one before it (PluginManager.openConnection)
		setup.tearDown();

		InformationDirectory second = InformationServer.connect(uri, user, password);
		try {
			ConnectionDescriptor cd = new ConnectionDescriptor(ConnectionMode.PRODUCT_MODE);
			cd.setInfoDir(second);
			cd.setCurrentProject(second.getProjectByName(projectName));
			cd.setCurrentProduct("ship1");
			ConnectionManager.getInstance().setCurrentConnection(cd);

			assertEquals(ship.getPOID(), ConnectionManager.getInstance().getCurrentConnection().getCurrentProduct().getPOID());
			ObjectManager manager = ObjectManager.getInstance(ConnectionManager.getInstance().getCurrentConnection().getCurrentContext());
			assertEquals(cd.getCurrentProject(), manager.getProjectWorkingSet().getProject());

			LoadProjectTreeChildrenTask task = new LoadProjectTreeChildrenTask();
			task.setObjectManager(manager);
			task.setParent(AssemblyNode.class);
			task.run(true);
			assertEquals(List.of(block.getPOID()), task.getChildren());
			// a node holds the POID it was made for
			task.setParent(block.getPOID());
			task.run(true);
			assertEquals(List.of(plate.getPOID()), task.getChildren());
			EarlyBoundObject shown = (EarlyBoundObject) manager.getObjectById(plate.getPOID());
			assertSame(second.getOSR().lookup(plate.getPOID()), shown);
			assertTrue(shown.isCommitted());
			assertEquals("deck plate", ((Plate) shown).getCommonName());
			// it belongs to the manager's objects, as those of the first connection did
			shown.remove();
			assertNull(manager.getObjectById(plate.getPOID()));
		} finally {
			ConnectionManager.getInstance().setCurrentConnection(null);
			second.close();
		}
	}

	@Test
	public void aHistoryListsItsVersionsInTimeOrder() {
		// the tree sorts the version nodes of a History folder by their time stamps with the
		// comparator of its children (a Thursday before the Friday after it)
		TimeStamp thursday = new TimeStamp("20200102120000000");
		TimeStamp friday = new TimeStamp("20200103120000000");
		List<Object> versions = new ArrayList<>(List.of(friday, thursday));
		versions.sort(new AssemblyChildrenComparator());
		assertEquals(List.of(thursday, friday), versions);
	}

	@Test
	public void onlyTheLastVersionOfAProductAndOfAnObjectIsTaken() throws Exception {
		Project project = setup.getProject();
		String rcid = project.getCommonName();
		PooledPublisher publisher = PooledPublisher.getInstance(project);
		publisher.advertiseWithInlineOS(ErmFactory.newShip(new POID<>(rcid, Ship.class, "ship1", "20200105103015123")));
		Ship ship = ErmFactory.newShip(new POID<>(rcid, Ship.class, "ship1", "20210105103015123"));
		publisher.advertiseWithInlineOS(ship);
		publisher.advertiseWithInlineOS(ErmFactory.newShip(new POID<>(rcid, Ship.class, "ship2", "20220105103015123")));
		ConnectionDescriptor cd = new ConnectionDescriptor(ConnectionMode.PRODUCT_MODE);
		cd.setCurrentProject(project);
		cd.setCurrentProduct("ship1");
		assertEquals(ship.getPOID(), cd.getCurrentProduct().getPOID());

		LoadProjectTreeChildrenTask task = new LoadProjectTreeChildrenTask();
		task.setObjectManager(ObjectManager.getInstance(project));
		task.setParent(Ship.class);
		task.run(true);
		assertEquals(2, task.getChildren().size());
		assertTrue(task.getChildren().contains(ship.getPOID()));
	}
}
