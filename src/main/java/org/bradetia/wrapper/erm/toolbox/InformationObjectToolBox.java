package org.bradetia.wrapper.erm.toolbox;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.objects.FilterExpression;
import org.bradetia.objects.ObjectManager;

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

	/**
	 * @param manager the manager of the context to search, may be null
	 * @return the objects of the type whose parents include the object; none without a manager
	 */
	static <T> List<T> getChildren(InformationObject object, Class<T> type, ObjectManager manager) {
		if (manager == null) {
			return new ArrayList<>();
		}
		List<?> children = (List<?>) manager.newQuery(type, new FilterExpression("parents", "==", object.getPOID().maskVKey())).execute();
		return children.stream().map(poid -> type.cast(manager.getObjectById((POID<?>) poid))).collect(Collectors.toList());
	}
}
