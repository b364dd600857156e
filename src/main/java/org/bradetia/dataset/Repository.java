package org.bradetia.dataset;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds data sets of the types of a {@link Dictionary}: each XML element named like a type
 * becomes a row of that type's extent, its attributes and the texts of its child elements the
 * values by name.
 */
public class Repository {
	private final Dictionary dictionary;
	private final Map<String, List<Map<String, String>>> extents = new LinkedHashMap<>();

	public Repository(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	/**
	 * Adds the rows of an XML document.
	 *
	 * @throws InstanceLoadingException if the text is no XML document
	 */
	public void importData(String xml) throws InstanceLoadingException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (IOException | ParserConfigurationException | SAXException e) {
			throw new InstanceLoadingException("cannot import data", e);
		}
		importElement(root);
	}

	private void importElement(Element element) {
		String type = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
		if (dictionary.findClass(type) != null) {
			Map<String, String> row = new LinkedHashMap<>();
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					row.put(child.getLocalName() != null ? child.getLocalName() : child.getNodeName(), child.getTextContent().trim());
				}
			}
			synchronized (extents) {
				extents.computeIfAbsent(dictionary.getPackageName() + "." + type, k -> new ArrayList<>()).add(row);
			}
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				importElement((Element) children.item(i));
			}
		}
	}

	/** Forgets all imported rows. */
	public void removeAllDatasets() {
		synchronized (extents) {
			extents.clear();
		}
	}

	/** @return the rows of the type of the given package and simple name */
	public List<Map<String, String>> getExtentInstances(String packageName, String className) {
		synchronized (extents) {
			return new ArrayList<>(extents.getOrDefault(packageName + "." + className, new ArrayList<>()));
		}
	}
}
