package org.bradetia.wrapper.erm.toolbox;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Equipment;
import org.bradetia.binding.erm.ErmFactory;

/**
 * The kinds of equipment: the types of equipment the ERM factory creates.
 */
public final class EquipmentToolBox {

	private EquipmentToolBox() {
	}

	/** The equipment types, Equipment included. */
	public static Set<Class> getEquipmentTypes() {
		Set<Class> types = new LinkedHashSet<>();
		for (Method method : ErmFactory.class.getMethods()) {
			Class type = method.getReturnType();
			if (method.getName().equals("new" + type.getSimpleName()) && method.getParameterCount() == 1
					&& method.getParameterTypes()[0] == POID.class && Equipment.class.isAssignableFrom(type)) {
				types.add(type);
			}
		}
		return types;
	}

	/** The full names of the equipment types. */
	public static Set<String> getEquipmentTypeNames() {
		Set<String> names = new LinkedHashSet<>();
		for (Class type : getEquipmentTypes()) {
			names.add(type.getName());
		}
		return names;
	}
}
