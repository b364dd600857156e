package org.bradetia.binding.erm;

import java.beans.Introspector;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bradetia.binding.POID;
import org.bradetia.lang.EnumBase;

/**
 * The state behind every ERM object that {@link ErmFactory} creates: its type, its POID and its
 * attribute values by name. A getter (getX/isX) reads attribute "x", a setter (setX) writes it
 * (an enumerated value as its class's constant, so that == compares it),
 * and getAttribute/setAttribute reach the same values by name. A collection attribute that is not
 * set yet is created empty on first read, so callers can add to it. Default methods of the type
 * run as written.
 */
final class ErmObjectHandler implements InvocationHandler {

	private final Class<? extends ErmObject> type;

	private final POID poid;

	private final Map<String, Object> attributes = new HashMap<>();

	ErmObjectHandler(Class<? extends ErmObject> type, POID poid) {
		this.type = type;
		this.poid = poid;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		int argc = args == null ? 0 : args.length;
		if (method.getDeclaringClass() == Object.class) {
			switch (name) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return type.getSimpleName() + " " + poid;
			}
		}
		if (method.isDefault()) {
			return InvocationHandler.invokeDefault(proxy, method, args);
		}
		switch (name) {
		case "getPOID":
		case "getID":
			return poid;
		case "getAPIClass":
			return type;
		case "getAPIClassName":
			return type.getName();
		case "getAttribute":
			return attributes.get((String) args[0]);
		case "setAttribute":
			set((String) args[0], args[1]);
			return null;
		default:
			break;
		}
		if (argc == 0 && name.startsWith("get") && name.length() > 3) {
			return get(Introspector.decapitalize(name.substring(3)), method.getReturnType());
		}
		if (argc == 0 && name.startsWith("is") && name.length() > 2) {
			return get(Introspector.decapitalize(name.substring(2)), method.getReturnType());
		}
		if (argc == 1 && name.startsWith("set") && name.length() > 3) {
			set(Introspector.decapitalize(name.substring(3)), args[0]);
			return null;
		}
		throw new UnsupportedOperationException(type.getName() + "." + name);
	}

	private Object get(String attribute, Class<?> returnType) {
		Object value = attributes.get(attribute);
		if (value == null) {
			if (returnType == boolean.class) {
				return Boolean.FALSE;
			}
			if (List.class == returnType || Collection.class == returnType) {
				value = new ArrayList<>();
				attributes.put(attribute, value);
			} else if (Set.class == returnType) {
				value = new LinkedHashSet<>();
				attributes.put(attribute, value);
			}
		}
		return value;
	}

	private void set(String attribute, Object value) {
		if (value == null) {
			attributes.remove(attribute);
		} else {
			attributes.put(attribute, value instanceof EnumBase ? ((EnumBase) value).constant() : value);
		}
	}
}
