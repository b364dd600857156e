/*
 * Checks that plates saved through a PlateWrapper are held by the project ObjectManager's current
 * transaction, then stored by commit or taken out by rollback. Each test gets a fresh directory
 * setup, and saveNewPlate creates the wrapper, records the POID from the name change event and
 * returns the saved object. The publication test reads the committed plate through a second
 * connection to the same memory directory and compares it with the local one.
 */
package org.bradetia.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateType;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.wrapper.erm.PlateWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * New objects as a wrapper for a new object saves them: created by the project's object manager,
 * held by its transaction until commit stores them or rollback takes them out again.
 */
public class ObjectManagerTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(ObjectManagerTest.class);

	private ObjectManager manager;

	@Before
	public void setUp() throws Exception {
		setup.setClearIS(true);
		setup.setUp();
		// The manager whose current transaction holds every plate saved here.
		manager = ObjectManager.getInstance(setup.getProject());
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	private Plate saveNewPlate(String name) throws Exception {
		PlateWrapper<Plate> w = new PlateWrapper<>(Plate.class, manager, name, new Object[0]);
		POID<?>[] renamed = new POID<?>[1];
		// Save is expected to announce the object's final POID; the listener keeps the last one
		// for comparison with the saved object.
		w.addObjectNameChangeListener(e -> renamed[0] = e.getNewPOID());
		w.setAttributeValue("description", "deck plate");
		w.save();
		// After save the wrapper no longer reports creation mode.
		assertFalse(w.isCreating());
		assertEquals(w.getObject().getPOID(), renamed[0]);
		return w.getObject();
	}

	@Test
	public void commitStoresTheNewObjects() throws Exception {
		Plate plate = saveNewPlate("deck/p1");
		POID<?> poid = plate.getPOID();
		// The POID's RCID is the project's common name.
		assertEquals(setup.getProject().getCommonName(), poid.getRCID());
		assertEquals("deck plate", plate.getAttribute("description"));
		// Before commit the plate is new in the transaction and its manager is listed among the
		// dirty ones.
		assertTrue(manager.currentTransaction().isNew(poid));
		assertTrue(ObjectManager.getAllDirtyTransactionManagers().contains(manager));

		manager.currentTransaction().commit();
		assertFalse(manager.currentTransaction().isDirty());
		assertTrue(plate.isCommitted());
		// Lookup by the version-masked POID must return this very instance.
		assertSame(plate, manager.getObjectById(poid.maskVersion()));
		assertSame(manager, ObjectManager.lookupManagerByObject(plate));
		Query q = manager.newQuery(Plate.class, null);
		// In PERSISTENT mode the result must contain the committed plate's POID.
		q.setMode(Query.Mode.PERSISTENT);
		assertTrue(((List<?>) q.execute()).contains(plate.getPOID()));
	}

	@Test
	public void commitPublishesTheObjectsForEveryConnection() throws Exception {
		Plate plate = saveNewPlate("deck/p3");
		// Common name and type change after save, so the commit must carry these later changes
		// too.
		plate.setCommonName("deck plate 3");
		plate.setAttribute("typeX", PlateType.BRACKET_PLATE);
		manager.currentTransaction().commit();

		// A separate connection with an empty password, so the plate must be read from the
		// directory, not taken from this manager.
		InformationDirectory other = InformationServer.connect(new URI("memory://localhost/dc=ObjectManagerTest"),
				System.getProperty("user.name"), new char[0]);
		try {
			InformationObjectEntry entry = other.getInformationObjectEntry(plate.getPOID());
			// The entry's common name is the last part of the saved name deck/p3, not the common
			// name set on the object.
			assertEquals("p3", entry.getCommonName());
			assertFalse(entry.isDataRetrieved());
			// The entry starts without data, and retrieve returns -1; afterwards the plate is
			// found in the connection's registry.
			assertEquals(-1, other.retrieve(entry));
			Plate read = (Plate) other.getOSR().lookup(plate.getPOID());
			// A different instance, yet with the same common name and the same enum constant.
			assertNotSame(plate, read);
			assertEquals("deck plate 3", read.getCommonName());
			assertSame(PlateType.BRACKET_PLATE, read.getTypeX());
			// Retrieving with 0 returns the instance already in the registry.
			assertSame(read, other.retrieve(entry, 0));
		} finally {
			other.close();
		}
	}

	@Test
	public void rollbackTakesTheNewObjectsOut() throws Exception {
		Plate plate = saveNewPlate("deck/p2");
		// Rollback must leave the transaction clean, the plate uncommitted and no longer found by
		// its POID.
		manager.currentTransaction().rollback();
		assertFalse(manager.currentTransaction().isDirty());
		assertFalse(plate.isCommitted());
		assertNull(manager.getObjectById(plate.getPOID()));
	}
}
