package org.bradetia.jdict;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.bradetia.jeb.EarlyBoundObject;

/**
 * The names the binding layer reserves: the properties every bound object has already (its POID,
 * id, type, object set, ...), those of its entry (package, type, extent, version, creator, ...; the
 * binding names a model field "type" getTypeX) and "class". A model field of such a name needs
 * another name.
 */
public final class BindingResWords {

	private static final Set<String> RESERVED = new HashSet<>();

	static {
		RESERVED.add("class");
		for (String name : new String[] { "package", "type", "typeStatic", "typeName", "packageName", "objId", "extent",
				"lateBoundObj", "className", "obj", "DN", "context", "OID", "objectClass", "version", "creator" }) {
			RESERVED.add(name);
		}
		for (Method method : EarlyBoundObject.class.getMethods()) {
			String name = method.getName();
			int prefix = name.startsWith("get") || name.startsWith("set") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix > 0 && name.length() > prefix) {
				RESERVED.add(Introspector.decapitalize(name.substring(prefix)));
			}
		}
	}

	private BindingResWords() {
	}

	/**
	 * @return the name, with the suffix appended if the binding layer reserves the name
	 */
	public static String handle(String name, String suffix) {
		return RESERVED.contains(name) ? name + suffix : name;
	}
}
