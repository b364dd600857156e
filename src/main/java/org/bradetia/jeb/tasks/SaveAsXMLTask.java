package org.bradetia.jeb.tasks;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.framework.logic.FrameworkTask;
import org.bradetia.jdict.BindingResWords;
import org.bradetia.jeb.ObjectSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an information object as XML into a file of a directory, in the form of the ERM schema
 * (org/bradetia/binding/erm.xsd): one element named like the object's type, with its POID, its
 * plain attribute values as XML attributes and each referred object as a child element holding
 * that object's POID. The file is named after the object's type, path name and version.
 */
public class SaveAsXMLTask extends FrameworkTask {
	private final InformationObject object;
	private final File directory;
	private File xmlOutFile;

	public SaveAsXMLTask(InformationObject object, File directory) {
		this.object = object;
		this.directory = directory;
	}

	@Override
	protected void execute() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		POID poid = object.getPOID();
		Element root = document.createElement(object.getAPIClass().getSimpleName());
		root.setAttribute("poid", poid.getFullID());
		document.appendChild(root);
		for (Map.Entry<String, Object> attribute : ObjectSet.readAttributes(object).entrySet()) {
			Object value = attribute.getValue();
			String name = schemaName(attribute.getKey());
			if (value instanceof POID) {
				root.appendChild(document.createElement(name)).setTextContent(((POID) value).getFullID());
			} else if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					root.appendChild(document.createElement(name))
							.setTextContent(item instanceof POID ? ((POID) item).getFullID() : String.valueOf(item));
				}
			} else {
				root.setAttribute(name, String.valueOf(value));
			}
		}
		String fileName = object.getAPIClass().getSimpleName() + "_" + poid.getName() + (poid.getVersion().isEmpty() ? "" : "_" + poid.getVersion());
		File file = new File(directory, fileName.replaceAll("[^\\w.-]", "_") + ".xml");
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(file));
		xmlOutFile = file;
	}

	/** @return the schema's name of an attribute: the binding appends X to a name it reserves, such as typeX for type */
	private static String schemaName(String attribute) {
		String stem = attribute.substring(0, attribute.length() - 1);
		return attribute.endsWith("X") && BindingResWords.handle(stem, "X").equals(attribute) ? stem : attribute;
	}

	/** @return the file the last run wrote, null before a run has written one */
	public File getXmlOutFile() {
		return xmlOutFile;
	}
}
