/*
 * Builds POIDs from a repository id, a type, a structured name and a version, and checks the text
 * round trip, the one-character version prefixes, wildcard masks and type checks. The text form is
 * parsed with or without its poid: prefix, and text with only three parts raises
 * InvalidOIDException.
 */
package org.bradetia.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.Plate;
import org.bradetia.util.TimeStamp;
import org.junit.Test;

/**
 * The text form of POIDs as bookmarks and the project tree store and parse it, and the version
 * markers the tree rules put in front of a version.
 */
public class POIDTest {

	private static final String VERSION = "20200105103015123";

	@Test
	public void textFormParsesBackToTheSamePOID() throws InvalidOIDException {
		POID<Plate> poid = new POID<>("yard", Plate.class, "ship/block:7/p1", VERSION);
		POID<?> parsed = new POID<>(poid.toString());
		assertEquals(poid, parsed);
		assertEquals("ship/block:7/p1", parsed.getName());
		// getObjectName is the last slash-separated part of the name, and the colon inside block:7
		// survives the round trip.
		assertEquals("p1", parsed.getObjectName());
		assertEquals(VERSION, parsed.getVersion());
		assertEquals(poid, new POID<>(poid.toString().substring("poid:".length())));
	}

	@Test(expected = InvalidOIDException.class)
	public void textWithoutFourPartsIsRefused() throws InvalidOIDException {
		new POID<>("poid:yard:" + Plate.class.getName() + ":p1");
	}

	@Test
	public void versionMarkersAndTimeStamp() {
		POID<?> eol = new POID<>("yard", Plate.class.getName(), "p1", "-" + VERSION);
		POID<?> vc = new POID<>("yard", Plate.class.getName(), "p1", "=" + VERSION);
		assertTrue(eol.isEOL() && !eol.isVC() && !eol.isTOE());
		assertTrue(vc.isVC() && !vc.isEOL());
		assertEquals(new TimeStamp(VERSION), eol.getVTS());
		assertEquals(new TimeStamp(VERSION), vc.getVTS());
		// An empty version has no time stamp, so getVTS returns null.
		assertNull(new POID<>("yard", Plate.class.getName(), "p1", "").getVTS());
	}

	@Test
	public void masksAndWildcardsFindAllVersions() {
		POID<?> poid = new POID<>("yard", Plate.class.getName(), "a*b", VERSION);
		POID<?> key = poid.maskVKey();
		assertTrue(key.isWildcard());
		assertFalse(poid.isWildcard());
		// maskVKey empties the repository id and the version and keeps the type and name. In the
		// search expression the emptied parts become * and the asterisk in the name is escaped as
		// \2a.
		assertEquals(new POID<>("", Plate.class.getName(), "a*b", ""), key);
		assertEquals("poid:*:" + Plate.class.getName() + ":a\\2ab:*", key.toLDAPSearchExpr());
		assertEquals("a/b", POID.buildStructuredName(new POID<>("", "", "a", ""), "b"));
	}

	@Test
	public void typeHierarchy() {
		POID<?> poid = new POID<>("yard", Plate.class.getName(), "p1", VERSION);
		assertTrue(poid.isA(Part.class));
		assertFalse(new POID<>("yard", Part.class.getName(), "p1", VERSION).isA(Plate.class));
		// An unknown type name counts as no type at all, not even Object.
		assertFalse(new POID<>("yard", "no.such.Type", "p1", VERSION).isA(Object.class));
	}
}
