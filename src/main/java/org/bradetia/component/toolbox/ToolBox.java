package org.bradetia.component.toolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * A tool box is a stateless helper class that computes derived values of model objects. Each
 * tool box class has one shared instance, made with its no-argument constructor on first use.
 */
public class ToolBox {
	private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

	/**
	 * @return the shared instance of the given tool box class
	 * @throws IllegalArgumentException if the class cannot be instantiated
	 */
	public static synchronized <T> T getInstance(Class<T> toolBoxClass) {
		Object instance = INSTANCES.get(toolBoxClass);
		if (instance == null) {
			try {
				instance = toolBoxClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("cannot create tool box " + toolBoxClass.getName(), e);
			}
			INSTANCES.put(toolBoxClass, instance);
		}
		return toolBoxClass.cast(instance);
	}
}
