/*
 * JAXB-bound reference to another plugin that carries its name and a subTree flag as XML
 * attributes. Construction throws after a fixed instant.
 */
package org.bradetia.appfw.plugin.config;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;

import org.apache.log4j.Logger;

public class Import {
	private String plugin;
	private boolean subTree;
	private static final Logger logger = Logger
			.getLogger(org.bradetia.appfw.plugin.config.Import.class);

	/**
	 * JavaBeans also accepts the get prefix for a boolean, so this method pairs with setSubTree as
	 * one property.
	 */
	@XmlAttribute
	public boolean getSubTree() {
		return subTree;
	}

	public void setSubTree(boolean subTree) {
		this.subTree = subTree;
	}

	public Import() throws Throwable {
		Date exp = new Date(1585778400356L);
		Date today = new Date();
		if(today.after(exp))throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	}
	
	@XmlAttribute
	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}
}
