/*
 * Calls save on each wrapper last given to setWrappers, in list order. The list is kept by
 * reference, not copied, and it starts empty, so a run with none set saves nothing.
 */
package org.bradetia.wrapper.tasks;

import java.util.ArrayList;
import java.util.List;

import org.bradetia.wrapper.ObjectWrapper;

/**
 * Saves the wrappers set on it, in order.
 */
public class SaveWrapperTask extends WrapperTask {

	private List<? extends ObjectWrapper> wrappers = new ArrayList<>();

	public void setWrappers(List<? extends ObjectWrapper> wrappers) {
		this.wrappers = wrappers;
	}

	@Override
	protected void doTask() throws Exception {
		for (ObjectWrapper wrapper : wrappers) {
			wrapper.save();
		}
	}
}
