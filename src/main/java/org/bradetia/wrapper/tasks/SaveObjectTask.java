/*
 * Saves one or more persistent wrappers by calling save on each one in list order. The list is
 * copied at construction, so later changes to the caller's list do not change what is saved.
 */
package org.bradetia.wrapper.tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bradetia.wrapper.PersistentObjectWrapper;

/**
 * Saves persistent wrappers: writes their changes to their objects, in the order given.
 */
public class SaveObjectTask extends WrapperTask {

	private final List<PersistentObjectWrapper> wrappers;

	public SaveObjectTask(PersistentObjectWrapper wrapper) {
		this(Collections.singletonList(wrapper));
	}

	public SaveObjectTask(List<PersistentObjectWrapper> wrappers) {
		this.wrappers = new ArrayList<>(wrappers);
	}

	@Override
	protected void doTask() throws Exception {
		// A save that throws ends the loop, so the wrappers after it stay unsaved.
		for (PersistentObjectWrapper wrapper : wrappers) {
			wrapper.save();
		}
	}
}
