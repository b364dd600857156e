/*
 * Tests SearchModel and its IOEQuery terms over the setup's project. It covers the kind and
 * independence of each term, copies, refused filter types, and matching of an
 * InformationObjectEntry published through PooledPublisher. It also checks how the latest-only
 * switch and a deleted version change the query result. Each test uses its own project, obtained
 * after setUp.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.Plate;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.filter.Comparator.Operator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The search panel's model: a name term and two copies of it (type, creator) joined by AND,
 * searched in the project.
 */
public class SearchModelTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(SearchModelTest.class);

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
	public void termsAreIndependentCopiesOfTheNameTerm() {
		SearchModel sm = new SearchModel(project);
		assertEquals(Query.NAME_FILTER, sm.getNameQ().getFilterType());
		assertEquals(Query.TYPE_FILTER, sm.getTypeQ().getFilterType());
		assertEquals(Query.CREATOR_FILTER, sm.getCreatorQ().getFilterType());
		// The creator term searches below the project passed to the model.
		assertSame(project, sm.getCreatorQ().getSearchBase());
		assertTrue(sm.getTypeQ().getComparator() instanceof IOETypeComparator);
		// Name and creator hold separate comparator instances, so setting one does not change the
		// other.
		assertNotSame(sm.getNameQ().getComparator(), sm.getCreatorQ().getComparator());
	}

	@Test
	public void copyKeepsTypeAndReferenceButNotTheComparator() {
		IOEQuery q = new IOEQuery(project);
		q.setFilterType(Query.NAME_FILTER);
		q.getComparator().selectOperator(Operator.STARTS_WITH);
		q.getComparator().setReference("p(");
		QueryTerm c = q.copy();
		// The copy's filter uses attribute cn, turns '(' into \28 and appends '*' for STARTS_WITH.
		assertEquals("(cn=p\\28*)", c.toLdapFilter());
		c.getComparator().setReference("x");
		// Changing the copy's reference leaves the original filter as it was.
		assertEquals("(cn=p\\28*)", q.toLdapFilter());
	}

	@Test
	public void unsupportedFilterTypeKeepsThePreviousOne() {
		IOEQuery q = new IOEQuery(project);
		q.setFilterType(Query.TYPE_FILTER);
		try {
			// An unsupported filter type throws IllegalStateException and keeps TYPE_FILTER.
			q.setFilterType("Colour");
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(Query.TYPE_FILTER, q.getFilterType());
		// The type filter with its unchanged reference renders as tgisErmType=*.
		assertEquals("(tgisErmType=*)", q.toLdapFilter());
	}

	@Test
	public void termsTestEntriesByNameAndTypeSuffix() throws Exception {
		// The POID is built from the project's common name, the Plate class, the object name and a
		// version stamp.
		POID<Plate> v1 = new POID<>(project.getCommonName(), Plate.class, "b1/p1", "20200105103015123");
		PooledPublisher.getInstance(project).advertiseWithInlineOS(ErmFactory.newPlate(v1));
		// The entry is read back from the directory, so the terms are tested against stored data.
		InformationObjectEntry ioe = project.getInfoDir().getInformationObjectEntry(v1);

		IOEQuery type = new IOEQuery(project);
		type.setFilterType(Query.TYPE_FILTER);
		type.getComparator().setReference("Plate");
		// "Plate" matches the entry's type and "Profile" does not. "*" matches any type.
		assertTrue(type.passes(ioe));
		type.getComparator().setReference("Profile");
		assertFalse(type.passes(ioe));
		type.getComparator().setReference("*");
		assertTrue(type.passes(ioe));

		IOEQuery name = new IOEQuery(project);
		name.getComparator().selectOperator(Operator.EQUALS);
		// EQUALS against the entry's own common name passes.
		name.getComparator().setReference(ioe.getCommonName());
		assertTrue(name.passes(ioe));
	}

	@Test
	public void everyVersionUnlessLatestOnlyAndDeletedHidden() throws Exception {
		PooledPublisher publisher = PooledPublisher.getInstance(project);
		// Publishes three versions of one plate, "p1".
		for (String version : new String[] {"20220105103015123", "20230105103015123", "20240105103015123"}) {
			publisher.advertiseWithInlineOS(ErmFactory.newPlate(new POID<>(project.getCommonName(), Plate.class, "p1", version)));
		}
		SearchModel sm = new SearchModel(project);
		// Name and creator are set to EQUALS "*", and the type reference to "*", so every entry
		// qualifies.
		for (QueryTerm term : new QueryTerm[] {sm.getNameQ(), sm.getCreatorQ()}) {
			term.getComparator().selectOperator(Operator.EQUALS);
			term.getComparator().setReference("*");
		}
		sm.getTypeQ().getComparator().setReference("*");
		sm.setLatestVersionOnly(false);
		// All three versions are found while latest-only is off, and only one once it is on.
		assertEquals(3, sm.query().size());
		sm.setLatestVersionOnly(true);
		assertEquals(1, sm.query().size());
		// Publishing the latest version stamp with a leading '-' leaves the query with no result.
		publisher.advertiseWithInlineOS(ErmFactory.newPlate(new POID<>(project.getCommonName(), Plate.class, "p1", "-20240105103015123")));
		assertEquals(0, sm.query().size());
	}
}
