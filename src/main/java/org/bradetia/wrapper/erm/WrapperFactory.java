package org.bradetia.wrapper.erm;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.ObjectEventBroker;

/**
 * Finds the wrapper class of an ERM class and makes wrappers. The wrapper of an ERM class X of
 * package org.bradetia.binding.erm is org.bradetia.wrapper.erm.XWrapper; a class without a
 * wrapper of its own takes the wrapper of its nearest superclass that has one.
 */
public final class WrapperFactory {

	private static final String API_PACKAGE = "org.bradetia.binding.erm.";
	private static final String WRAPPER_PACKAGE = WrapperFactory.class.getPackage().getName() + ".";
	private static final String SUFFIX = "Wrapper";

	private WrapperFactory() {
	}

	/**
	 * The wrapper class of the ERM class, or null if neither it nor a supertype has one. The
	 * supertypes (superclass and interfaces) are searched nearest first.
	 */
	private static Class getWrapperClass(Class apiClass) {
		Deque<Class> types = new ArrayDeque<>();
		types.add(apiClass);
		while (!types.isEmpty()) {
			Class c = types.poll();
			try {
				return Class.forName(WRAPPER_PACKAGE + c.getSimpleName() + SUFFIX);
			} catch (ClassNotFoundException ex) {
				// try the supertypes
			}
			if (c.getSuperclass() != null) {
				types.add(c.getSuperclass());
			}
			types.addAll(Arrays.asList(c.getInterfaces()));
		}
		return null;
	}

	/** The name of the ERM class a wrapper class wraps. */
	public static String getAPIClassName(Class wrapperClass) {
		String name = wrapperClass.getSimpleName();
		if (name.endsWith(SUFFIX)) {
			name = name.substring(0, name.length() - SUFFIX.length());
		}
		return API_PACKAGE + name;
	}

	/** The names of the wrapper classes of the ERM classes (given as classes or class names). */
	public static Set<String> getWrapperClassNames(Collection<?> apiClasses) {
		Set<String> names = new LinkedHashSet<>();
		for (Object apiClass : apiClasses) {
			try {
				Class c = apiClass instanceof Class ? (Class) apiClass : Class.forName(apiClass.toString());
				Class wrapperClass = getWrapperClass(c);
				if (wrapperClass != null) {
					names.add(wrapperClass.getName());
				}
			} catch (ClassNotFoundException ex) {
				throw new IllegalArgumentException(String.valueOf(apiClass), ex);
			}
		}
		return names;
	}

	/**
	 * The wrapper of the object: the one the broker caches for it, else a new one, which the
	 * broker then caches.
	 */
	public static AbstractInformationObjectWrapper getInstance(BoundObjectInstance object, ObjectManager objectManager, boolean editable, ObjectEventBroker broker) {
		Object key = object.getPOID().maskVKey();
		AbstractInformationObjectWrapper wrapper = broker == null ? null : (AbstractInformationObjectWrapper) broker.getInstance(key);
		if (wrapper == null) {
			Class wrapperClass = getWrapperClass(object.getAPIClass());
			if (wrapperClass == null) {
				throw new IllegalArgumentException("no wrapper for " + object.getClass().getName());
			}
			try {
				Constructor constructor = findConstructor(wrapperClass, object.getClass());
				wrapper = (AbstractInformationObjectWrapper) constructor.newInstance(object, objectManager, new Object[0]);
			} catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
				throw new IllegalStateException("cannot wrap " + object.getPOID(), ex);
			}
			wrapper.setEditable(editable);
			if (broker != null) {
				broker.addInstance(wrapper);
			}
		}
		return wrapper;
	}

	/** The constructor (object, ObjectManager, Object[]) that takes objects of the class. */
	private static Constructor findConstructor(Class wrapperClass, Class objectClass) {
		for (Constructor c : wrapperClass.getConstructors()) {
			Class[] params = c.getParameterTypes();
			if (params.length == 3 && params[0].isAssignableFrom(objectClass) && params[1] == ObjectManager.class
					&& params[2] == Object[].class) {
				return c;
			}
		}
		throw new IllegalArgumentException(wrapperClass.getName() + " does not wrap " + objectClass.getName());
	}
}
