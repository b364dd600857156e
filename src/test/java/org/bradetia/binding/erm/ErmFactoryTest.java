/*
 * Creates objects through ErmFactory, both by the reflectively found newPlate method and directly,
 * with an ObjectSet from ObjectSetRegistry. It checks their POIDs, their registration in the
 * object set, their string attributes and their list attributes.
 */
package org.bradetia.binding.erm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.junit.Test;

/**
 * Objects made the way the information object wrapper makes them: the factory method found by
 * "new" and the simple type name, then attributes set and read back.
 */
public class ErmFactoryTest {

	private static ObjectSet objectSet() throws Exception {
		return new ObjectSetRegistry().getInstance("TGEB", "ErmFactoryTest", ObjectSet.OpMode.DEFAULT,
				ObjectSet.VersioningModel.DEFAULT, null);
	}

	@Test
	public void namedObjectJoinsItsObjectSet() throws Exception {
		ObjectSet os = objectSet();
		// The method name is new plus the simple class name, taking the object set and three
		// strings: repository id, name and version.
		Method m = ErmFactory.class.getDeclaredMethod("new" + Plate.class.getSimpleName(), ObjectSet.class,
				String.class, String.class, String.class);
		Plate plate = (Plate) m.invoke(ErmFactory.class, os, "yard", "block1/p1", "20200105103015123");
		POID<?> poid = plate.getPOID();
		assertEquals(new POID<>("yard", Plate.class, "block1/p1", "20200105103015123"), poid);
		assertSame(plate, os.lookup(poid));
		assertEquals(Plate.class, ((EarlyBoundObject) plate).getAPIClass());
	}

	@Test
	public void attributesAreHeldAndReturned() throws Exception {
		KeyValue kv = ErmFactory.newKeyValue(objectSet(), "kv.length");
		kv.setKey("length");
		kv.setValue("12.5");
		assertEquals("length", kv.getKey());
		assertEquals("12.5", kv.getAttribute("value"));
		// Setting key to null by name clears what setKey stored, just as getAttribute("value")
		// returns what setValue stored.
		kv.setAttribute("key", null);
		assertNull(kv.getKey());
		assertEquals("kv.length", kv.getPOID().getName());
	}

	@Test
	public void listAttributeStartsEmptyAndKeepsWhatIsAdded() throws Exception {
		Part part = ErmFactory.newPart(new POID<>("yard", Part.class, "p2", "=20200105103015123"));
		List<KeyValue> extended = part.getExtendedAttributes();
		assertTrue(extended.isEmpty());
		// A null object set is accepted when making a KeyValue.
		KeyValue kv = ErmFactory.newKeyValue(null, "kv.x");
		extended.add(kv);
		assertSame(kv, part.getExtendedAttributes().get(0));
		assertTrue(part.getPOID().isVC());
	}
}
