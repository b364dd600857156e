/*
 * Checks ProjectPluginTree.removeExistingPoids with a Project whose searchPOID returns the
 * end-of-life POID for any filter containing :b: and returns nothing otherwise. Although the
 * search finds that entry again, the result holds only the kept POID.
 */
package org.bradetia.appfw.plugin.tree;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Plate;
import org.bradetia.directory.schema.Project;
import org.junit.Test;

public class ProjectPluginTreeTest {

	@Test
	public void endOfLifeEntryFoundAgainIsRemovedOnce() {
		POID<Plate> kept = new POID<>("r", Plate.class, "a", "20200105103015123");
		POID<Plate> eol = new POID<>("r", Plate.class, "b", "-20200105103015123");
		// the follow-up search finds the end-of-life entry again
		Project project = new Project(null, "cn=p") {
			@Override
			public List<POID> searchPOID(String filter) {
				return filter.contains(":b:") ? List.of(eol) : List.of();
			}
		};
		List<POID> list = new ArrayList<>(Arrays.asList(eol, kept));
		assertEquals(Arrays.asList(kept), ProjectPluginTree.removeExistingPoids(list, project));
	}
}
