package org.bradetia.directory.connect;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of the connection table: something on a known server one can connect to.
 */
public abstract class ConnectionHelper implements Comparable<ConnectionHelper> {

	private final ServerHelper server;

	private boolean connected;

	protected ConnectionHelper(ServerHelper server) {
		this.server = server == null ? (ServerHelper) this : server;
	}

	public URI getServerURI() {
		return server.uri;
	}

	/** The URI to connect with. */
	public URI buildURI() {
		return getServerURI();
	}

	public String getLastConnectedUser() {
		return server.lastUser;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/** What the row stands for, shown as "name: value" lines. */
	public Map<String, String> getDetails() {
		Map<String, String> details = new LinkedHashMap<>();
		details.put("server", String.valueOf(getServerURI()));
		details.put("name", toString());
		return details;
	}

	@Override
	public int compareTo(ConnectionHelper o) {
		int c = String.valueOf(getServerURI()).compareTo(String.valueOf(o.getServerURI()));
		return c != 0 ? c : (getClass().getName() + toString()).compareTo(o.getClass().getName() + o.toString());
	}
}
