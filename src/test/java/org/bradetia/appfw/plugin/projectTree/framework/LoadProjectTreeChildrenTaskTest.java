package org.bradetia.appfw.plugin.projectTree.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.objects.ObjectManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The project tree of a connection to a memory directory holding a project with a product and a
 * few objects: its model takes the object manager of the connection's project (as
 * DefaultTreePlugin.getObjectManager does for the root and folders), the connection's product
 * (createTreeModel) and the children its task loads from the manager's objects.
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
		ConnectionManager.getInstance().setCurrentConnection(null);
		setup.tearDown();
	}

	@Test
	public void theTreeOfAConnectionGetsItsManagerProductAndObjects() throws Exception {
		Project project = setup.getProject();
		String rcid = project.getCommonName();
		Ship ship = ErmFactory.newShip(new POID<>(rcid, Ship.class, "ship1", "20200105103015123"));
		AssemblyNode block = ErmFactory.newAssemblyNode(new POID<>(rcid, AssemblyNode.class, "block1", "20200105103015123"));
		Plate plate = ErmFactory.newPlate(new POID<>(rcid, Plate.class, "block1/p1", "20200105103015123"));
		plate.setAttribute("parents", List.of(block));
		PooledPublisher publisher = PooledPublisher.getInstance(project);
		for (InformationObject o : List.of(ship, block, plate)) {
			publisher.advertiseWithInlineOS(o);
		}

		ConnectionDescriptor cd = new ConnectionDescriptor(ConnectionMode.PRODUCT_MODE);
		cd.setInfoDir(project.getInfoDir());
		cd.setCurrentProject(project);
		cd.setCurrentProduct("ship1");
		ConnectionManager.getInstance().setCurrentConnection(cd);

		assertEquals(ship.getPOID(), ConnectionManager.getInstance().getCurrentConnection().getCurrentProduct().getPOID());
		ObjectManager manager = ObjectManager.getInstance(ConnectionManager.getInstance().getCurrentConnection().getCurrentContext());
		assertEquals(project, manager.getProjectWorkingSet().getProject());

		LoadProjectTreeChildrenTask task = new LoadProjectTreeChildrenTask();
		task.setObjectManager(manager);
		task.setParent(AssemblyNode.class);
		task.run(true);
		assertEquals(List.of(block), task.getChildren());
		assertTrue(((EarlyBoundObject) block).isCommitted());
		task.setParent(block.getPOID());
		task.run(true);
		assertEquals(List.of(plate), task.getChildren());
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
		assertTrue(task.getChildren().contains(ship));
	}
}
