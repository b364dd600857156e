/*
 * Represents one server by its URI and remembers the user, project, product and organization last
 * connected to there. The organizations and projects found on the server are kept in lists that
 * callers fill through the getters, which return the lists themselves.
 */
package org.bradetia.directory.connect;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A known server with what was last used on it and the organizations and projects it holds.
 */
public class ServerHelper extends ConnectionHelper {

	/**
	 * Package-private, so other classes of this package can read the server's URI directly.
	 */
	final URI uri;

	/**
	 * Set only through setLastConnectedUser here; there is no getter, so it is read directly
	 * within the package.
	 */
	String lastUser;

	private String lastProject;

	private String lastProduct;

	private String lastOrganization;

	private final List<OrganizationHelper> organizations = new ArrayList<>();

	private final List<ProjectHelper> projects = new ArrayList<>();

	public ServerHelper(URI uri) {
		// A server is the top of its own tree, so it passes no ServerHelper up to the superclass.
		super(null);
		this.uri = uri;
	}

	public void setLastConnectedUser(String user) {
		this.lastUser = user;
	}

	public String getLastConnectedProject() {
		return lastProject;
	}

	public void setLastConnectedProject(String project) {
		this.lastProject = project;
	}

	public String getLastConnectedProduct() {
		return lastProduct;
	}

	public void setLastConnectedProduct(String product) {
		this.lastProduct = product;
	}

	public String getLastConnectedOrganization() {
		return lastOrganization;
	}

	public void setLastConnectedOrganization(String organization) {
		this.lastOrganization = organization;
	}

	public List<OrganizationHelper> getOrganizations() {
		return organizations;
	}

	public List<ProjectHelper> getProjects() {
		return projects;
	}

	@Override
	public String toString() {
		// String.valueOf gives the text "null" for a missing URI instead of throwing.
		return String.valueOf(uri);
	}
}
