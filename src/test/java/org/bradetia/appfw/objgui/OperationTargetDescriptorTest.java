/*
 * Checks OperationTargetDescriptor and its nested Map, which holds descriptors by key and
 * operation type. The key may be a class or a string. Equality and hash code depend only on
 * operation type and target class, while destination classes are kept apart from them. Lookups by
 * class fall back to superclasses and to a class's interfaces. A subclass keeps its own entries
 * apart from its superclass's, and a second entry for the same key and operation is refused.
 */
package org.bradetia.appfw.objgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.bradetia.appfw.objgui.OperationTargetDescriptor.OperationType;
import org.junit.Test;

public class OperationTargetDescriptorTest {

	@Test
	public void keyAndEqualityUseTypeAndTargetOnly() {
		// The key joins the operation type's name and the fully qualified class name with '#'.
		assertEquals("Edit#java.lang.String", OperationTargetDescriptor.getKey(OperationType.Edit, String.class));
		// The third argument is a destination class; it counts for getDestinationClasses but not
		// for equality.
		OperationTargetDescriptor a = new OperationTargetDescriptor(OperationType.Edit, String.class, Integer.class);
		OperationTargetDescriptor b = new OperationTargetDescriptor(OperationType.Edit, String.class);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertEquals(1, a.getDestinationClasses().size());
		assertEquals(0, b.getDestinationClasses().size());
	}

	@Test
	public void classLookupWalksSuperclassesAndInterfaces() {
		OperationTargetDescriptor.Map map = new OperationTargetDescriptor.Map();
		map.putEntry(java.util.AbstractList.class, OperationType.Edit, String.class);
		map.putEntry(java.util.RandomAccess.class, OperationType.View, Integer.class);
		assertEquals(String.class, map.getEntry(ArrayList.class, OperationType.Edit));
		// the interfaces of a class are searched as well
		assertEquals(Integer.class, map.getEntry(java.util.concurrent.CopyOnWriteArrayList.class, OperationType.View));
		assertNull(map.get(Object.class));
		// List has no entry, and AbstractList is not one of its supertypes, so nothing is found.
		assertNull(map.get(List.class, OperationType.Edit));
	}

	@Test
	public void entriesOfSubclassStayApartFromSuperclass() {
		OperationTargetDescriptor.Map map = new OperationTargetDescriptor.Map();
		map.putEntry(Number.class, OperationType.Edit, String.class);
		// the same operation for a subclass is no duplicate of the superclass's one
		OperationTargetDescriptor sub = map.putEntry(Integer.class, OperationType.Edit, String.class);
		map.putEntry(Integer.class, OperationType.Delete, String.class);
		assertSame(sub, map.get(Integer.class, OperationType.Edit));
		assertEquals(1, map.get(Number.class).size());
		// Long has no entry of its own and gets Number's single entry through its superclass.
		assertEquals(1, map.get(Long.class).size());
		// Integer yields its own Edit and Delete entries, two and not three, so Number's Edit does
		// not add to them.
		assertEquals(2, map.get(Integer.class).size());
	}

	@Test
	public void duplicateOperationIsRejected() {
		OperationTargetDescriptor.Map map = new OperationTargetDescriptor.Map();
		// putEntries adds one descriptor for each operation type given, here Open and Edit under
		// the string key.
		map.putEntries("key", String.class, OperationType.Open, OperationType.Edit);
		try {
			map.putEntry("key", OperationType.Edit, String.class);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// The refused put leaves the two earlier entries untouched.
		assertEquals(2, map.get("key").size());
	}
}
