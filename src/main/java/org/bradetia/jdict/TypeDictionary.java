/*
 * Reads XML schema files into named packages of types and keeps them for lookup. readSchema opens
 * the schema through open, which tries the class path first for relative paths. It parses the
 * document and, if asked, validates it as a schema. It then names the package from the prefix and
 * the file's base name, and passes each top-level child element to read. read relies on first and
 * isOwn to keep only the items that belong to the type itself. The packages map is shared and
 * guarded by locking on it in both readSchema and findClass.
 */
package org.bradetia.jdict;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the types of XML schemas into {@link Package}s. A "file:" URI with a relative path, and a
 * URI without scheme, is looked up on the class path first.
 */
public class TypeDictionary {
	/**
	 * Keyed by package name, so reading a schema that yields the same name again replaces the
	 * earlier package.
	 */
	private final Map<String, Package> packages = new LinkedHashMap<>();

	/**
	 * @param packagePrefix the prefix of the package name; the schema file's base name follows
	 * @param validate whether the schema document is checked to be a valid XML schema
	 * @throws IllegalArgumentException if the schema cannot be read
	 */
	public Package readSchema(URI schema, String packagePrefix, boolean validate) {
		Document document;
		try (InputStream in = open(schema)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness getLocalName returns null, and read would skip every
			// type.
			factory.setNamespaceAware(true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			document = factory.newDocumentBuilder().parse(in);
			if (validate) {
				// The built schema is discarded; this call serves only to throw SAXException when
				// the document is not a valid schema.
				SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new DOMSource(document));
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			throw new IllegalArgumentException("cannot read schema " + schema, e);
		}
		String path = schema.getSchemeSpecificPart();
		// For example "file:schemas/model.xsd" gives path "schemas/model.xsd" and base "model";
		// with prefix "org.x" the name is "org.x.model".
		String base = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
		String name = packagePrefix == null || packagePrefix.isEmpty() ? base : packagePrefix + "." + base;
		Package pkg = new Package(name);
		NodeList types = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < types.getLength(); i++) {
			if (types.item(i) instanceof Element) {
				read(pkg, (Element) types.item(i));
			}
		}
		synchronized (packages) {
			packages.put(name, pkg);
		}
		return pkg;
	}

	private static InputStream open(URI schema) throws IOException {
		String path = schema.getSchemeSpecificPart();
		// A relative path with no scheme or the "file" scheme is tried as a class path resource,
		// falling through when none is found.
		if ((schema.getScheme() == null || "file".equals(schema.getScheme())) && !path.startsWith("/")) {
			InputStream in = TypeDictionary.class.getClassLoader().getResourceAsStream(path);
			if (in != null) {
				return in;
			}
		}
		return schema.getScheme() == null ? new java.io.FileInputStream(path) : schema.toURL().openStream();
	}

	private static void read(Package pkg, Element type) {
		String kind = type.getLocalName();
		String name = type.getAttribute("name");
		// Only named complexType and simpleType children become types; elements, imports and the
		// like are ignored.
		if (name.isEmpty() || !("complexType".equals(kind) || "simpleType".equals(kind))) {
			return;
		}
		// An extension wins over a restriction, and the base's prefix is dropped, so "xs:string"
		// becomes "string".
		Element derivation = first(type, "extension");
		if (derivation == null) {
			derivation = first(type, "restriction");
		}
		String baseName = derivation == null ? null : local(derivation.getAttribute("base"));
		Class c = new Class(pkg, name, "true".equals(type.getAttribute("abstract")), "simpleType".equals(kind), baseName);
		// This search covers all descendants, hence the isOwn filter below.
		NodeList items = type.getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, "*");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			if (!isOwn(type, item)) {
				continue;
			}
			if ("element".equals(item.getLocalName()) || "attribute".equals(item.getLocalName())) {
				c.addField(new Field(item.getAttribute("name"), local(item.getAttribute("type"))));
			} else if ("enumeration".equals(item.getLocalName())) {
				c.addEnumValue(item.getAttribute("value"));
			}
		}
		pkg.add(c);
	}

	private static boolean isOwn(Element type, Element item) {
		// A complexType or simpleType between the item and the type means the item belongs to a
		// nested anonymous type, not to this one.
		for (org.w3c.dom.Node n = item.getParentNode(); n != null && n != type; n = n.getParentNode()) {
			if ("complexType".equals(n.getLocalName()) || "simpleType".equals(n.getLocalName())) {
				return false;
			}
		}
		return true;
	}

	private static Element first(Element parent, String localName) {
		NodeList found = parent.getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, localName);
		for (int i = 0; i < found.getLength(); i++) {
			if (isOwn(parent, (Element) found.item(i))) {
				return (Element) found.item(i);
			}
		}
		return null;
	}

	private static String local(String qualifiedName) {
		// With no colon indexOf is -1, so the whole name is kept.
		return qualifiedName == null || qualifiedName.isEmpty() ? null : qualifiedName.substring(qualifiedName.indexOf(':') + 1);
	}

	/** @return the type of the given package and simple name, null if none was read */
	public Class findClass(String packageName, String simpleName) {
		// Same lock as the put in readSchema.
		synchronized (packages) {
			Package pkg = packages.get(packageName);
			return pkg == null ? null : pkg.find(simpleName);
		}
	}
}
