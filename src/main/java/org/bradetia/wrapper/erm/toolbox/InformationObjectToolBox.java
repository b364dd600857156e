package org.bradetia.wrapper.erm.toolbox;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.bradetia.binding.erm.InformationObject;

/**
 * Finds objects along the parent relation of information objects.
 */
public final class InformationObjectToolBox {

	private InformationObjectToolBox() {
	}

	/** The nearest ancestor (parent, its parents, ...) of the object that is of the type, or null. */
	public static <T> T getParent(InformationObject object, Class<T> type) {
		Deque<InformationObject> open = new ArrayDeque<>(object.getParents());
		Set<InformationObject> seen = new HashSet<>();
		while (!open.isEmpty()) {
			InformationObject parent = open.poll();
			if (type.isInstance(parent)) {
				return type.cast(parent);
			}
			if (seen.add(parent)) {
				open.addAll(parent.getParents());
			}
		}
		return null;
	}
}
