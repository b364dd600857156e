package org.bradetia.directory.connect;

/**
 * A whole server, to connect to all of its organizations.
 */
public class EnterpriseHelper extends ConnectionHelper {

	public EnterpriseHelper(ServerHelper server) {
		super(server);
	}

	@Override
	public String toString() {
		return String.valueOf(getServerURI());
	}
}
