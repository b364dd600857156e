package org.bradetia.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.security.auth.Subject;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Ship;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.security.auth.LDAPPrincipal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The in-memory directory as the connect dialogs and the info bus use it: memory:// connections,
 * typed entries, and searches by LDAP filter.
 */
public class DirectoryTest {

	private final DirectoryTestSetup setup = new DirectoryTestSetup(DirectoryTest.class);

	private InformationDirectory dir;

	@Before
	public void setUp() throws Exception {
		setup.setClearIS(true);
		setup.setUp();
		dir = setup.getProject().getInfoDir();
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	@Test
	public void connectionsToOneDatabaseShareItsEntries() throws Exception {
		// User x with an empty password is accepted, and this connection finds the project with
		// the same DN.
		InformationDirectory other = InformationServer.connect(new URI("memory://localhost/dc=DirectoryTest"), "x",
				new char[0]);
		try {
			Project p = other.getProjectByName(setup.getProject().getCommonName());
			assertNotNull(p);
			assertEquals(setup.getProject().getDN(), p.getDN());
			assertTrue(dir.lookupEntryByDBID("/" + p.getDN()) instanceof Project);
		} finally {
			other.close();
		}
	}

	@Test
	public void accountPasswordIsCheckedOnConnectAndSubjectsFindOnlyTheirConnections() throws Exception {
		URI uri = new URI("memory://localhost/dc=DirectoryTest");
		// The nanosecond suffix gives each run a new uid, since adding an existing entry again is
		// refused.
		String uid = "eva" + System.nanoTime();
		InetOrgPerson eva = dir.getEntryFactory().newInetOrgPerson(setup.getProject(), uid, "Lund", true);
		eva.setUid(uid);
		eva.setUserPassword("s3cret");
		try {
			// The password differs only in letter case and is still refused, with the
			// AuthenticationException as the cause.
			InformationServer.connect(uri, uid, "S3CRET".toCharArray());
			fail("wrong password accepted");
		} catch (DirectoryException expected) {
			assertTrue(expected.getCause() instanceof AuthenticationException);
		}
		InformationDirectory evas = InformationServer.connect(uri, uid, "s3cret".toCharArray());
		// a user without an account in the database connects as before
		InformationDirectory guests = InformationServer.connect(uri, "guest", new char[0]);
		try {
			// The subject holds a principal only for this uid, so connect(subject) returns its
			// connection and not the guest one to the same URI.
			Subject subject = new Subject();
			subject.getPrincipals().add(new LDAPPrincipal(uri, uid, null));
			assertEquals(List.of(evas), InformationServer.connect(subject));
		} finally {
			evas.close();
			guests.close();
		}
	}

	@Test
	public void filtersCombineAndOrNotAndWildcards() throws Exception {
		InformationDirectory.EntryFactory f = dir.getEntryFactory();
		InetOrgPerson anna = f.newInetOrgPerson(setup.getProject(), "Anna Berg", "Berg", true);
		anna.setUid("anna");
		InetOrgPerson bob = f.newInetOrgPerson(setup.getProject(), "Bob Holm", "Holm", false);
		bob.setUid("bob");

		assertEquals(List.of(anna), InformationDirectory.search(setup.getProject(), "(&(objectClass=inetOrgPerson)(uid=ANNA))"));
		// H*m matches Holm, and uid=ANNA above matched anna, so equality ignores case.
		assertEquals(2, InformationDirectory.search(setup.getProject(), "(|(uid=anna)(sn=H*m))").size());
		assertEquals(List.of(bob), InformationDirectory.search(setup.getProject(), "inetOrgPerson", "(!(cn=*Berg))"));
		// Only anna was created with true, which gives her tgisAccount TRUE, and a filter without
		// parentheses is accepted.
		assertEquals(List.of(anna), InformationDirectory.search(setup.getProject(), "inetOrgPerson", "tgisAccount=TRUE"));
		// The escaped asterisk is a literal character, not a wildcard, so nothing matches.
		assertEquals(0, InformationDirectory.search(setup.getProject(), "(uid=an\\2a)").size());
		// Bob Holm is at or after bob and only Anna Berg is at or before Bob, so ordering ignores
		// case too.
		assertEquals(List.of(bob), InformationDirectory.search(setup.getProject(), "(cn>=bob)"));
		assertEquals(List.of(anna), InformationDirectory.search(setup.getProject(), "(&(cn<=Bob)(sn=*))"));
		// the search panels (QueryOperator) put blanks between the parts of a filter
		assertEquals(List.of(anna), InformationDirectory.search(setup.getProject(), " ( & (cn<=Bob) (sn=*) ) "));
	}

	@Test
	public void oneLevelSearchLeavesOutDeeperEntries() throws Exception {
		InformationDirectory.EntryFactory f = dir.getEntryFactory();
		DirectoryEntry yard = f.newOrganizationalUnit(setup.getProject(), "yard");
		f.newOrganizationalUnit(yard, "hall");
		// searchOneLevel returns only the direct child yard, while search also finds hall one
		// level deeper.
		assertEquals(List.of(yard), setup.getProject().searchOneLevel("(objectClass=*)"));
		assertEquals(2, InformationDirectory.search(setup.getProject(), "(objectClass=organizationalUnit)").size());
	}

	@Test
	public void entriesAreTypedByTheirMostSpecificClass() throws Exception {
		// create takes the parent, the entry class and the naming attribute and value, and returns
		// the typed entry.
		Product hull = dir.create(setup.getProject(), Product.class, "cn", "hull");
		assertEquals(List.of(hull), setup.getProject().getProducts());
		assertEquals("tgisProduct", hull.getObjectClass());
		assertTrue(dir.lookupEntryByDBID(hull.getDN()) instanceof Product);
	}

	@Test
	public void badFiltersAndMissingEntriesAreRefused() throws Exception {
		// An unclosed group, a surplus closing parenthesis, two filters without an operator and a
		// bare open parenthesis are each refused.
		for (String bad : new String[] { "(&(ou=a)", "(ou=a))", "(ou=a)(ou=b)", "( " }) {
			try {
				InformationDirectory.search(setup.getProject(), bad);
				fail(bad + " accepted");
			} catch (DirectoryException expected) {
			}
		}
		try {
			dir.lookupEntryByDBID("cn=none," + setup.getProject().getDN());
			fail("missing entry found");
		} catch (NoEntryFoundException expected) {
		}
		// A second unit with the same name under the same parent is refused.
		dir.getEntryFactory().newOrganizationalUnit(setup.getProject(), "twice");
		try {
			dir.getEntryFactory().newOrganizationalUnit(setup.getProject(), "twice");
			fail("an entry was added twice");
		} catch (DirectoryException expected) {
		}
	}

	@Test
	public void publishedVersionsAreFoundByTheirPOID() throws Exception {
		Project project = setup.getProject();
		String rcid = project.getCommonName();
		POID<Plate> v1 = new POID<>(rcid, Plate.class, "block1/p1", "20200105103015123");
		POID<Plate> v2 = new POID<>(rcid, Plate.class, "block1/p1", "20210105103015123");
		PooledPublisher publisher = PooledPublisher.getInstance(project);
		publisher.advertiseWithInlineOS(ErmFactory.newPlate(v1));
		publisher.advertiseWithInlineOS(ErmFactory.newPlate(v2));

		// The masked key of v1 has no version, so it matches both published versions.
		assertEquals(Set.of(v1, v2), Set.copyOf(project.searchPOID("(tgisPOID=" + v1.maskVKey().toLDAPSearchExpr() + ")")));
		// With the extra argument true, only the later version v2 is returned.
		assertEquals(List.of(v2), project.searchPOID("(tgisErmType=" + Plate.class.getName() + ")", true));
		InformationObjectEntry entry = dir.getInformationObjectEntry(v1);
		assertEquals(v1, entry.getPOID());
		assertEquals(v2, dir.getIOSlot(v1).getLatestEntry(v1).getPOID());
		// On the publishing connection the entry already has its data, and retrieve with 0 returns
		// the v1 object.
		assertTrue(entry.isDataRetrieved());
		assertEquals(v1, dir.retrieve(entry, 0).getPOID());
	}

	@Test
	public void aRequestWithoutWaitingTellsDataAtHandFromOpenAndRepeatedRequests() throws Exception {
		Project project = setup.getProject();
		Plate plate = ErmFactory.newPlate(new POID<>(project.getCommonName(), Plate.class, "b3/p1", "20200105103015123"));
		PooledPublisher.getInstance(project).advertiseWithInlineOS(plate);
		InformationDirectory other = InformationServer.connect(new URI("memory://localhost/dc=DirectoryTest"),
				System.getProperty("user.name"), new char[0]);
		try {
			// as the subscribers read a request without waiting (InfoSubscribe, DirectorySubscriber): below 0
			// the data is at hand, 0 asked for now, above 0 asked for again
			InformationObjectEntry entry = other.getInformationObjectEntry(plate.getPOID());
			// This connection already holds the published data, so retrieve returns -1 and adds no
			// open request.
			assertEquals(-1, other.retrieve(entry));
			assertTrue(entry.isDataRetrieved());
			assertTrue(other.getOpenRequests().isEmpty());
			IOSlot slot = other.getIOSlot(plate.getPOID());
			// A bare entry for a later version that was never published has no data to hand.
			InformationObjectEntry bare = other.create(slot, InformationObjectEntry.class, "tgisPOID",
					new POID<>(project.getCommonName(), Plate.class, "b3/p1", "20210105103015123").getFullID());
			// The first call returns 0, the repeat returns 1, and only one open request is kept.
			assertEquals(0, other.retrieve(bare));
			assertEquals(1, other.retrieve(bare));
			assertEquals(1, other.getOpenRequests().size());
		} finally {
			other.close();
		}
	}

	@Test
	public void aProductNamedWithoutVersionIsItsLastVersion() throws Exception {
		Project project = setup.getProject();
		String rcid = project.getCommonName();
		PooledPublisher publisher = PooledPublisher.getInstance(project);
		POID<Ship> older = new POID<>(rcid, Ship.class, "ship1", "20200105103015123");
		POID<Ship> newer = new POID<>(rcid, Ship.class, "ship1", "20210105103015123");
		POID<Ship> other = new POID<>(rcid, Ship.class, "ship2", "20200105103015123");
		// newer is published before older, so the latest version is not simply the last one
		// written.
		for (POID<Ship> poid : List.of(newer, older, other)) {
			publisher.advertiseWithInlineOS(ErmFactory.newShip(poid));
		}
		// the known servers list each product once, as KnownServersDialog collects them
		Set<POID> listed = new HashSet<>();
		// Each product is looked up again by its POID without a version, which gives newer for
		// ship1 and other for ship2.
		for (Product p : project.getProducts()) {
			listed.add(project.getProduct(p.getPOID().maskVKey()).getPOID());
		}
		assertEquals(Set.of(newer, other), listed);
		assertEquals(older, project.getProduct(older).getPOID());
	}

	@Test
	public void theLatestVersionIsTheNewestNotTheLastWritten() throws Exception {
		Project project = setup.getProject();
		POID<Plate> older = new POID<>(project.getCommonName(), Plate.class, "b1/p1", "20200105103015123");
		POID<Plate> newer = new POID<>(project.getCommonName(), Plate.class, "b1/p1", "20210105103015123");
		PooledPublisher.getInstance(project).advertiseWithInlineOS(ErmFactory.newPlate(newer));
		PooledPublisher.getInstance(project).advertiseWithInlineOS(ErmFactory.newPlate(older));

		// older, though written last, is first in getVersions, and getLatestEntry still returns
		// newer.
		assertEquals(newer, dir.getIOSlot(older).getLatestEntry(older).getPOID());
		assertEquals(older, dir.getIOSlot(older).getVersions().get(0).getPOID());
		// an LDAP server gives the time of change as GeneralizedTime
		InformationObjectEntry ldap = new InformationObjectEntry(dir, "cn=x") {
			@Override
			protected String text(String name) {
				return "20200401123456.5Z";
			}
		};
		// The digits before the point are kept, the fraction .5 becomes 500, and Z is dropped.
		assertEquals("20200401123456500", ldap.getModifyTimestamp().getVersionString());
	}

	@Test
	public void dataReadOnAnotherConnectionBringsHeldAndReferredObjects() throws Exception {
		Project project = setup.getProject();
		InformationObject block = ErmFactory.newAssemblyNode(new POID<>(project.getCommonName(), AssemblyNode.class, "b1", "20200105103015123"));
		Plate plate = ErmFactory.newPlate(new POID<>(project.getCommonName(), Plate.class, "b1/p1", "20200105103015123"));
		plate.getParents().add(block);
		KeyValue grade = ErmFactory.newKeyValue(null, "grade");
		grade.setValue("AH36");
		plate.getAliases().add(grade);
		PooledPublisher.getInstance(project).advertiseWithInlineOS(block);
		PooledPublisher.getInstance(project).advertiseWithInlineOS(plate);

		InformationDirectory other = InformationServer.connect(new URI("memory://localhost/dc=DirectoryTest"),
				System.getProperty("user.name"), new char[0]);
		try {
			// On the second connection the plate comes with its alias value, and its parent is the
			// very object that connection's registry holds for the block's POID.
			Plate read = (Plate) other.retrieve(other.getInformationObjectEntry(plate.getPOID()), 0);
			assertEquals("AH36", read.getAliases().get(0).getValue());
			assertSame(other.getOSR().lookup(block.getPOID()), read.getParents().get(0));
		} finally {
			other.close();
		}
	}
}
