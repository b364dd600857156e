package org.bradetia.directory;

import java.net.URI;
import java.net.URISyntaxException;

import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Project;

/**
 * Prepares a directory for a test class: a database named after the class with an
 * organization and a project in it. The provider is the memory directory unless a test sets
 * another; an LDAP server is named by the system property "org.bradetia.directory.test.uri".
 */
public class DirectoryTestSetup {

	private final Class<?> testClass;

	private InformationServer.Provider provider = InformationServer.Provider.MEMORY;

	private String user = System.getProperty("user.name");

	private char[] password = new char[0];

	private boolean clearIS;

	private boolean keepIS;

	private boolean dumpDB;

	private InformationDirectory directory;

	private Organization organization;

	private Project project;

	public DirectoryTestSetup(Class<?> testClass) {
		this.testClass = testClass;
	}

	public void setDBProvider(InformationServer.Provider provider) {
		this.provider = provider == null ? InformationServer.Provider.MEMORY : provider;
	}

	/** The user (for an LDAP server, the DN bound with) and password the directory is connected as. */
	public void setUser(String user, char[] password) {
		this.user = user;
		this.password = password;
	}

	/** Whether the organization and project of an earlier run are dropped first. */
	public void setClearIS(boolean clearIS) {
		this.clearIS = clearIS;
	}

	/** Whether the directory stays open after tearDown. */
	public void setKeepIS(boolean keepIS) {
		this.keepIS = keepIS;
	}

	/** Whether tearDown prints what the directory holds. */
	public void setDumpDB(boolean dumpDB) {
		this.dumpDB = dumpDB;
	}

	public void setUp() throws DirectoryException, URISyntaxException {
		String name = testClass.getSimpleName();
		URI uri = provider == InformationServer.Provider.MEMORY ? new URI("memory://localhost/dc=" + name)
				: new URI(System.getProperty("org.bradetia.directory.test.uri"));
		directory = InformationServer.connect(uri, user, password, provider);
		organization = directory.getOrganizationByName(name);
		if (organization == null) {
			organization = directory.createOrganization(directory.getBaseEntry(), name, null);
		}
		String projectName = name + (clearIS ? "-" + System.nanoTime() : "");
		project = directory.getProjectByName(projectName);
		if (project == null) {
			project = directory.createProject(organization, projectName, null);
		}
	}

	public void tearDown() {
		if (dumpDB && directory != null) {
			directory.dumpStatistics(System.out);
		}
		if (!keepIS && directory != null) {
			directory.close();
			directory = null;
		}
	}

	public Organization getOrganization() {
		return organization;
	}

	public Project getProject() {
		return project;
	}
}
