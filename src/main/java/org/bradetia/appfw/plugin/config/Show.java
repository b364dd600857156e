package org.bradetia.appfw.plugin.config;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The document and the tree shown when the application starts.
 */
public class Show {

	private String document;
	private String tree;

	@XmlAttribute
	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	@XmlAttribute
	public String getTree() {
		return tree;
	}

	public void setTree(String tree) {
		this.tree = tree;
	}
}
