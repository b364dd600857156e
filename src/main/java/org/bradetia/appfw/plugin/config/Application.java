/*
 * JAXB-bound window settings, with the title and each flag exposed as XML attributes through their
 * getters and the mode held as a ConnectionMode. The constructor sets the defaults before JAXB
 * applies any attributes, so a missing attribute keeps its default: a generic title, tree tabs and
 * the view menu on, the other flags off and no mode. After the defaults it throws a Throwable once
 * the current time is past a fixed instant.
 */
package org.bradetia.appfw.plugin.config;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;

import org.apache.log4j.Logger;
import org.bradetia.directory.ConnectionMode;

public class Application {
	private static final Logger logger = Logger
			.getLogger(org.bradetia.appfw.plugin.config.Application.class);

	private ConnectionMode applicationMode;
	private String title;
	private boolean needsInformationServer;
	private boolean docTabs;
	private boolean console;
	private boolean showViewMenu;
	private boolean search;

	public void setTitle(String title) {
		this.title = title;
	}

	@XmlAttribute
	public ConnectionMode getApplicationMode() {
		return applicationMode;
	}

	public void setNeedsInformationServer(boolean needsInformationServer) {
		this.needsInformationServer = needsInformationServer;
	}

	@XmlAttribute
	public boolean isNeedsInformationServer() {
		return needsInformationServer;
	}

	@XmlAttribute
	public boolean isConsole() {
		return console;
	}

	public void setConsole(boolean console) {
		this.console = console;
	}

	/**
	 * treeTabs is declared lower in the class, and Java allows a method to refer to a field
	 * declared later.
	 */
	public void setTreeTabs(boolean treeTabs) {
		this.treeTabs = treeTabs;
	}

	@XmlAttribute
	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public void setShowViewMenu(boolean showViewMenu) {
		this.showViewMenu = showViewMenu;
	}

	public Application() throws Throwable {
		applicationMode = null;
		title = "Unnamed Application";
		needsInformationServer = false;
		console = false;
		treeTabs = true;
		docTabs = false;
		showViewMenu = true;
		search = false;

		// The check uses after, so a time exactly equal to the cutoff still passes and only later
		// times throw.
		Date exp = new Date(1585778400356L);
		Date today = new Date();
		if (today.after(exp))
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	}

	@XmlAttribute
	public boolean isShowViewMenu() {
		return showViewMenu;
	}

	public void setApplicationMode(ConnectionMode applicationMode) {
		this.applicationMode = applicationMode;
	}

	public void setDocTabs(boolean docTabs) {
		this.docTabs = docTabs;
	}

	private boolean treeTabs;

	@XmlAttribute
	public boolean isTreeTabs() {
		return treeTabs;
	}

	@XmlAttribute
	public boolean isDocTabs() {
		return docTabs;
	}

	@XmlAttribute
	public String getTitle() {
		return title;
	}

}
