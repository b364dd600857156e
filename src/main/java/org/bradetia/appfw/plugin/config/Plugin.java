/*
 * JAXB binding of one plugin element: the class, name, config and helpset attributes map to getter
 * and setter pairs, and the required plugins come from import elements inside a requires wrapper.
 */
package org.bradetia.appfw.plugin.config;

import java.net.URL;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Configuration of one plugin: its class, name, configuration file, help set and the plugins it
 * requires.
 */
@XmlType(name="plugin")
@XmlRootElement(name="plugin")
public class Plugin {

	/**
	 * Has a trailing underscore because class is a Java keyword; the XML attribute is still named
	 * class.
	 */
	private String class_;
	private String name;
	private String config;
	private String helpset;
	/**
	 * Filled from the import elements in the requires wrapper.
	 */
	private List<Import> requires;
	/**
	 * Set by the code that loads the configuration, not read from the XML.
	 */
	private URL pluginURL;

	@XmlAttribute(name="class")
	public String getClass_() {
		return class_;
	}

	public void setClass_(String class_) {
		this.class_ = class_;
	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute
	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	@XmlAttribute
	public String getHelpset() {
		return helpset;
	}

	public void setHelpset(String helpset) {
		this.helpset = helpset;
	}

	@XmlElement(name="import")
	@XmlElementWrapper(name="requires")
	public List<Import> getRequires() {
		return requires;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show through
	 * getRequires.
	 */
	public void setRequires(List<Import> requires) {
		this.requires = requires;
	}

	/** The resource this configuration was read from. */
	@XmlTransient
	public void setPluginURL(URL pluginURL) {
		this.pluginURL = pluginURL;
	}
}
