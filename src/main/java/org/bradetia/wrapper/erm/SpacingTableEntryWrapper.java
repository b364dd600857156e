/*
 * Wraps SpacingTableEntry objects, adding nothing: each constructor hands its arguments unchanged
 * to AbstractInformationObjectWrapper.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.SpacingTableEntry;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a SpacingTableEntry.
 */
public class SpacingTableEntryWrapper<T extends SpacingTableEntry> extends AbstractInformationObjectWrapper<T> {

	/**
	 * WrapperFactory calls this form reflectively with an empty args array; T erases to
	 * SpacingTableEntry, the type its constructor search matches.
	 */
	public SpacingTableEntryWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public SpacingTableEntryWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public SpacingTableEntryWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
