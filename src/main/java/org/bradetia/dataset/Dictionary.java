package org.bradetia.dataset;

import java.net.URI;

import org.bradetia.jdict.Class;
import org.bradetia.jdict.Package;
import org.bradetia.jdict.TypeDictionary;

/**
 * The types a {@link Repository} holds data of: those of an XML schema whose classes are the
 * binding classes (package org.bradetia.binding plus the schema's base name).
 */
public class Dictionary {
	private static final String BINDING_PACKAGE = "org.bradetia.binding";

	private final TypeDictionary types = new TypeDictionary();
	private Package schema;

	/**
	 * @throws DictionaryException if the schema cannot be read
	 * @throws ClassNotFoundException if a plain type of the schema has no binding class
	 */
	public void loadSchema(URI schemaUri, boolean validate) throws DictionaryException, ClassNotFoundException {
		Package loaded;
		try {
			loaded = types.readSchema(schemaUri, BINDING_PACKAGE, validate);
		} catch (IllegalArgumentException e) {
			throw new DictionaryException("cannot load schema " + schemaUri, e);
		}
		String packageName = BINDING_PACKAGE + "." + schemaUri.getSchemeSpecificPart().replaceAll(".*/", "").replaceFirst("\\.[^.]*$", "");
		for (Class type : loaded.getClasses()) {
			if (!type.isEnum() && !type.isSimpleType() && !type.isArray() && !type.isCollection() && !type.isMap()) {
				java.lang.Class.forName(packageName + "." + type.getSimpleName());
			}
		}
		schema = loaded;
		this.packageName = packageName;
	}

	private String packageName;

	String getPackageName() {
		return packageName;
	}

	/** @return the type of the given simple name, null if the schema has none */
	Class findClass(String simpleName) {
		return schema == null ? null : types.findClass(packageName, simpleName);
	}
}
