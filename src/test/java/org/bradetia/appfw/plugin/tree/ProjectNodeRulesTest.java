/*
 * Exercises the static list rules in ProjectNodeRules on POIDs from plate(), which differ only in
 * name and version. eolFilter needs a project, so that test builds one with DirectoryTestSetup and
 * always tears it down in finally.
 */
package org.bradetia.appfw.plugin.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Plate;
import org.bradetia.directory.DirectoryTestSetup;
import org.junit.Test;

/**
 * The list rules every project tree applies to the children it finds: latest version, end of life
 * and sort order.
 */
public class ProjectNodeRulesTest {

	private static POID<Plate> plate(String name, String version) {
		return new POID<>("r", Plate.class, name, version);
	}

	@Test
	public void latestVersionWinsAndEolWinsAtEqualTime() {
		POID<Plate> a1 = plate("a", "20200105103015123");
		POID<Plate> a2 = plate("a", "20210105103015123");
		POID<Plate> b1 = plate("b", "20200105103015123");
		// The leading minus marks end of life; with the same digits as b1, the end-of-life POID is
		// the one kept.
		POID<Plate> bEol = plate("b", "-20200105103015123");
		List<POID> result = ProjectNodeRules.latestPOIDFilter(new ArrayList<>(Arrays.asList(a2, a1, b1, bEol)));
		assertEquals(2, result.size());
		assertEquals(true, result.contains(a2));
		assertEquals(true, result.contains(bEol));
	}

	@Test
	public void sortByNameOrVersionAndKeepEqualNames() {
		POID<Plate> b = plate("b", "20200105103015123");
		POID<Plate> a = plate("a", "20210105103015123");
		POID<Plate> a2 = plate("a", "20190105103015123");
		// ENGLISH orders by name and keeps the two a entries in their given order, while DATE
		// orders by version ascending, so a2 comes first.
		assertEquals(Arrays.asList(a, a2, b), ProjectNodeRules.sort(Arrays.asList(a, b, a2), ProjectNodeRules.ENGLISH));
		assertEquals(Arrays.asList(a2, b, a), ProjectNodeRules.sort(Arrays.asList(a, b, a2), ProjectNodeRules.DATE));
		// An empty list comes back empty even for mode 0, but a non-empty list with mode 0 is
		// refused with IllegalArgumentException.
		assertEquals(0, ProjectNodeRules.sort(new ArrayList<>(), 0).size());
		try {
			ProjectNodeRules.sort(Arrays.asList(a), 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void eolFilterDropsEndOfLifeEntries() throws Exception {
		DirectoryTestSetup setup = new DirectoryTestSetup(ProjectNodeRulesTest.class);
		setup.setClearIS(true);
		setup.setUp();
		try {
			POID<Plate> kept = plate("a", "20200105103015123");
			POID<Plate> eol = plate("b", "-20200105103015123");
			// The end-of-life POID appears twice, and both copies are dropped.
			List<POID> list = new ArrayList<>(Arrays.asList(eol, kept, eol));
			assertEquals(Arrays.asList(kept), ProjectNodeRules.eolFilter(list, setup.getProject()));
		} finally {
			setup.tearDown();
		}
	}
}
