/*
 * Keeps the known servers in a properties file and rebuilds them as ServerHelper objects with
 * their projects, products and organizations. Reading walks numbered keys from 1 upward at each
 * level and stops at the first missing number. Writing builds fresh Properties, renumbers
 * everything from 1 in the iteration order of the given sets and replaces the whole file. Because
 * the two sides use the same key layout, a set written by writeToProperty reads back through
 * getKnownServers in the same order.
 */
package org.bradetia.directory.connect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.InformationServer;

/**
 * Reads and writes the known servers. They are kept in a properties file, named by the system
 * property "org.bradetia.directory.connections" or else ~/.bradetia/connections.properties:
 * "connection.N" holds the URI of server N, "connection.N.project.M" (".description", ".dn",
 * ".dbid") its projects, "connection.N.project.M.product.K" their products,
 * "connection.N.organization.M" its organizations, "connection.N.lastUser" (".lastProject",
 * ".lastProduct", ".lastOrganization") what was used last, and "lastSelected" the URI of the
 * server chosen last.
 */
public final class ConnectionPropertiesWorker {

	private static final String PREFIX = "connection.";

	private ConnectionPropertiesWorker() {
	}

	private static File file() {
		// The system property, when set, replaces the default path under user.home.
		String name = System.getProperty("org.bradetia.directory.connections");
		return name != null ? new File(name)
				: new File(new File(System.getProperty("user.home"), ".bradetia"), "connections.properties");
	}

	public static Properties loadConnectionProperties() throws IOException {
		Properties p = new Properties();
		File f = file();
		// A missing file yields empty properties, so getKnownServers then returns an empty set.
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		return p;
	}

	public static void saveConnectionProperties(Properties properties) throws IOException {
		File f = file();
		if (f.getParentFile() != null) {
			// Creating the parent directories lets the first save succeed when the .bradetia
			// directory does not exist yet.
			f.getParentFile().mkdirs();
		}
		// FileOutputStream truncates the file, so earlier content is fully replaced.
		try (OutputStream out = new FileOutputStream(f)) {
			properties.store(out, "known servers");
		}
	}

	/** All known servers. */
	public static Set<ServerHelper> getKnownServers() throws IOException {
		Properties p = loadConnectionProperties();
		Set<ServerHelper> servers = new TreeSet<>();
		// Numbering must be contiguous: with connection.1, connection.2 and connection.4 present,
		// only the first two servers are read.
		for (int n = 1; p.getProperty(PREFIX + n) != null; n++) {
			String key = PREFIX + n;
			ServerHelper server;
			try {
				server = new ServerHelper(new URI(p.getProperty(key)));
			} catch (URISyntaxException e) {
				// One malformed URI aborts the whole read instead of skipping that server.
				throw new IOException("bad server URI in " + key + ": " + p.getProperty(key), e);
			}
			server.setLastConnectedUser(p.getProperty(key + ".lastUser"));
			server.setLastConnectedProject(p.getProperty(key + ".lastProject"));
			server.setLastConnectedProduct(p.getProperty(key + ".lastProduct"));
			server.setLastConnectedOrganization(p.getProperty(key + ".lastOrganization"));
			// Projects, products and organizations use the same contiguous numbering as servers,
			// so a gap hides every later entry at that level.
			for (int m = 1; p.getProperty(key + ".project." + m) != null; m++) {
				String pk = key + ".project." + m;
				ProjectHelper project = new ProjectHelper(server, p.getProperty(pk), p.getProperty(pk + ".description"));
				for (int k = 1; p.getProperty(pk + ".product." + k) != null; k++) {
					String dk = pk + ".product." + k;
					project.getProducts().add(new ProductHelper(server, project.getProjectName(), p.getProperty(dk),
							p.getProperty(dk + ".description")));
				}
				server.getProjects().add(project);
			}
			for (int m = 1; p.getProperty(key + ".organization." + m) != null; m++) {
				String ok = key + ".organization." + m;
				server.getOrganizations().add(new OrganizationHelper(server, p.getProperty(ok),
						p.getProperty(ok + ".description")));
			}
			// The TreeSet orders servers by compareTo, which compares server URI strings first; a
			// server comparing equal to one already added is not added again.
			servers.add(server);
		}
		return servers;
	}

	/** The known servers of the given providers (all when providers is null or empty). */
	public static Set<ServerHelper> getKnownServers(ConnectionMode mode, Set<InformationServer.Provider> providers)
			throws IOException {
		Set<ServerHelper> servers = getKnownServers();
		if (providers != null && !providers.isEmpty()) {
			servers.removeIf(s -> !providers.contains("memory".equalsIgnoreCase(s.getServerURI().getScheme())
					? InformationServer.Provider.MEMORY : InformationServer.Provider.LDAP));
		}
		return servers;
	}

	/** The server of that URI among the given ones, or null. */
	public static ServerHelper getServerInfo(Set<ServerHelper> servers, URI uri) {
		for (ServerHelper s : servers) {
			if (s.getServerURI().equals(uri)) {
				return s;
			}
		}
		return null;
	}

	/** The server chosen last, or null. */
	public static ServerHelper getLastSelectedServer() throws IOException {
		String last = loadConnectionProperties().getProperty("lastSelected");
		for (ServerHelper s : getKnownServers()) {
			// String.valueOf tolerates a null server URI, and a missing lastSelected property
			// matches no server, so the method returns null.
			if (String.valueOf(s.getServerURI()).equals(last)) {
				return s;
			}
		}
		return null;
	}

	/** Stores the servers, keeping the server chosen last. */
	public static void writeToProperty(Set<ServerHelper> servers) throws IOException {
		// lastSelected is read before the rewrite so that it survives, since the new properties
		// start empty.
		writeToProperty(servers, loadConnectionProperties().getProperty("lastSelected"));
	}

	/** Stores the servers and which of them (by URI) was chosen last. */
	public static void writeToProperty(Set<ServerHelper> servers, String lastSelected) throws IOException {
		Properties p = new Properties();
		int n = 0;
		for (ServerHelper s : servers) {
			// The pre-increment starts numbering at 1, which is where the reader begins.
			String key = PREFIX + ++n;
			p.setProperty(key, String.valueOf(s.getServerURI()));
			set(p, key + ".lastUser", s.getLastConnectedUser());
			set(p, key + ".lastProject", s.getLastConnectedProject());
			set(p, key + ".lastProduct", s.getLastConnectedProduct());
			set(p, key + ".lastOrganization", s.getLastConnectedOrganization());
			int m = 0;
			for (ProjectHelper project : s.getProjects()) {
				String pk = key + ".project." + ++m;
				p.setProperty(pk, project.getProjectName());
				set(p, pk + ".description", project.getDetails().get("description"));
				int k = 0;
				for (ProductHelper product : project.getProducts()) {
					String dk = pk + ".product." + ++k;
					p.setProperty(dk, product.getProductName());
					set(p, dk + ".description", product.getDetails().get("description"));
				}
			}
			// Resetting m numbers organizations from 1 independently of the projects.
			m = 0;
			for (OrganizationHelper organization : s.getOrganizations()) {
				String ok = key + ".organization." + ++m;
				p.setProperty(ok, organization.getOrganizationName());
				set(p, ok + ".description", organization.getDetails().get("description"));
			}
		}
		set(p, "lastSelected", lastSelected);
		saveConnectionProperties(p);
	}

	private static void set(Properties p, String key, String value) {
		// Null values are skipped because Properties.setProperty throws on null, and an absent key
		// reads back as null anyway.
		if (value != null) {
			p.setProperty(key, value);
		}
	}
}
