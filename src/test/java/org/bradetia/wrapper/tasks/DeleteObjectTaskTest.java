/*
 * Creates an assembly node and two plates in a prepared memory directory. One plate references the
 * node as an object in its parents, and the other by its POID only. A forced DeleteObjectTask then
 * runs on the node, and the test checks that it ends with no pending error and that both kinds of
 * reference are gone.
 */
package org.bradetia.wrapper.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.Plate;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.validation.ValidationType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DeleteObjectTaskTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(DeleteObjectTaskTest.class);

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
	public void forcedDeletionDropsReferencesByObjectAndByPOID() throws Exception {
		ObjectManager manager = ObjectManager.getInstance(setup.getProject());
		InformationObject block = manager.createInformationObject(AssemblyNode.class, "block1");
		Plate byObject = (Plate) manager.createInformationObject(Plate.class, "block1/p1");
		// getParents is changed in place, so this plate refers to the block object itself.
		byObject.getParents().add(block);
		Plate byPOID = (Plate) manager.createInformationObject(Plate.class, "block1/p2");
		// a reference read back where no object was to be had stays a POID
		byPOID.setAttribute("parents", new ArrayList<>(List.of(block.getPOID())));

		// forceSetting deletes the block even though the plates still refer to it. run executes on
		// this thread, so the results can be checked right after it returns.
		DeleteObjectTask task = new DeleteObjectTask(block.getPOID(), manager, ValidationType.forceSetting);
		task.run();
		assertNull(task.getPendingError());
		assertEquals(List.of(), byObject.getParents());
		assertEquals(List.of(), byPOID.getParents());
	}
}
