// Stand-in for the project's LDAP server: UnboundID's in-memory directory server (unboundid-ldapsdk) on a local port.
package org.bradetia.directory.ldap;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;

/**
 * An LDAP server in this JVM, listening on the loopback address, holding a base entry and an
 * admin account (a bind DN and its password); it checks no schema, so it takes the project's
 * object classes and attributes as they come.
 */
public final class InMemoryLDAPServer {

	private final InMemoryDirectoryServer server;

	private final String base;

	/** Starts the server on the port (0: a free one) with the base entry (e.g. "dc=yard") and the admin account. */
	public InMemoryLDAPServer(int port, String base, String bindDN, String password) throws LDAPException {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		config.setSchema(null);
		config.addAdditionalBindCredentials(bindDN, password);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		server = new InMemoryDirectoryServer(config);
		String rdn = base.split(",")[0];
		server.add(new Entry(base, new Attribute("objectClass", "top", "dcObject"),
				new Attribute(rdn.substring(0, rdn.indexOf('=')), rdn.substring(rdn.indexOf('=') + 1))));
		server.startListening();
		this.base = base;
	}

	/** The URI that the program connects to: ldap://localhost:PORT/BASE. */
	public String getURI() {
		return "ldap://localhost:" + server.getListenPort() + "/" + base;
	}

	public void stop() {
		server.shutDown(true);
	}

	/** Arguments: base entry, bind DN, password and optionally the port; runs until the JVM is ended. */
	public static void main(String[] args) throws LDAPException {
		if (args.length < 3) {
			System.err.println("usage: InMemoryLDAPServer BASE BIND_DN PASSWORD [PORT]");
			System.exit(1);
		}
		InMemoryLDAPServer s = new InMemoryLDAPServer(args.length > 3 ? Integer.parseInt(args[3]) : 0, args[0], args[1], args[2]);
		System.out.println(s.getURI());
	}
}
