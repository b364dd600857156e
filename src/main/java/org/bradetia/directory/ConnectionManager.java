/*
 * Keeps one JVM-wide list of connection descriptors and marks one of them as current; every method
 * that touches that state locks the single instance. Descriptors join the list through lookup or
 * setCurrentConnection and leave through removeConnectionDescriptor. Removing a descriptor can
 * also close its directory, but only when no remaining descriptor shares that same directory
 * object.
 */
package org.bradetia.directory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bradetia.directory.schema.Project;

/**
 * The connections of this JVM and which of them is current.
 */
public final class ConnectionManager {

	/** Application features that concern connections. */
	public enum FeatureKey {
		/** The user may create local (memory) databases. */
		LOCAL_DB_CREATION
	}

	private static final ConnectionManager INSTANCE = new ConnectionManager();

	/**
	 * Kept in registration order, because getDefaultConnection falls back to the first entry when
	 * no connection is current.
	 */
	private final List<ConnectionDescriptor> connections = new ArrayList<>();

	private ConnectionDescriptor current;

	private ConnectionManager() {
	}

	public static ConnectionManager getInstance() {
		return INSTANCE;
	}

	public synchronized List<ConnectionDescriptor> getActiveConnections() {
		return new ArrayList<>(connections);
	}

	/**
	 * Each descriptor's mode is read at call time, so upgradeConnectionMode moves a descriptor
	 * into another group; MULTI_CONTEXT is in none of the three groups below.
	 */
	private synchronized Set<ConnectionDescriptor> active(ConnectionMode... modes) {
		Set<ConnectionDescriptor> result = new LinkedHashSet<>();
		for (ConnectionDescriptor cd : connections) {
			for (ConnectionMode m : modes) {
				if (cd.getConnectionMode() == m) {
					result.add(cd);
				}
			}
		}
		return result;
	}

	public Set<ConnectionDescriptor> getActiveOrganizationConnections() {
		return active(ConnectionMode.ORGANIZATION_MODE, ConnectionMode.ENTERPRISE_ORGANIZATION_MODE,
				ConnectionMode.MULTI_ORGANIZATION_CONTEXT);
	}

	public Set<ConnectionDescriptor> getActiveProjectConnections() {
		return active(ConnectionMode.PROJECT_MODE, ConnectionMode.PRODUCT_MODE, ConnectionMode.PROJECT_OR_PRODUCT_MODE,
				ConnectionMode.ORGANIZATION_PROJECT_MODE, ConnectionMode.ENTERPRISE_PROJECT_MODE,
				ConnectionMode.ENTERPRISE_PROJECT_PRODUCT_MODE, ConnectionMode.MULTI_PROJECT_CONTEXT);
	}

	public Set<ConnectionDescriptor> getActiveEnterpriseConnections() {
		return active(ConnectionMode.ENTERPRISE_MODE);
	}

	/** The projects of all connections. */
	public synchronized Set<Project> getActiveProjects() {
		Set<Project> result = new LinkedHashSet<>();
		for (ConnectionDescriptor cd : connections) {
			if (cd.getCurrentProject() != null) {
				result.add(cd.getCurrentProject());
			}
		}
		return result;
	}

	/** The registered descriptor for the same directory and context as cd; cd itself is registered when there is none. */
	public synchronized ConnectionDescriptor lookup(ConnectionDescriptor cd) {
		for (ConnectionDescriptor known : connections) {
			// Because && binds tighter than ||, cd itself always matches; otherwise both the
			// directory object (by identity) and the context name must agree, and two null names
			// count as equal.
			if (known == cd || known.getInfoDir() == cd.getInfoDir()
					&& java.util.Objects.equals(known.getCurrentContextName(), cd.getCurrentContextName())) {
				return known;
			}
		}
		connections.add(cd);
		return cd;
	}

	public synchronized void setCurrentConnection(ConnectionDescriptor cd) {
		// ConnectionDescriptor has no equals of its own, so contains tests identity; passing null
		// clears the current connection without registering anything.
		if (cd != null && !connections.contains(cd)) {
			connections.add(cd);
		}
		current = cd;
	}

	public synchronized ConnectionDescriptor getCurrentConnection() throws NoSuchConnectionException {
		if (current == null) {
			throw new NoSuchConnectionException("no current connection");
		}
		return current;
	}

	/** The current connection, else the first one. */
	public synchronized ConnectionDescriptor getDefaultConnection() throws NoSuchConnectionException {
		if (current != null) {
			return current;
		}
		if (connections.isEmpty()) {
			throw new NoSuchConnectionException("no connection");
		}
		return connections.get(0);
	}

	public void removeConnectionDescriptor(ConnectionDescriptor cd) {
		removeConnectionDescriptor(cd, false);
	}

	/** Forgets a connection; with forceClose its directory is closed as well. */
	public void removeConnectionDescriptor(ConnectionDescriptor cd, boolean forceClose) {
		boolean stillUsed = false;
		synchronized (this) {
			connections.remove(cd);
			if (current == cd) {
				current = null;
			}
			// The check runs under the lock after the removal. For example, if two descriptors
			// share directory D, removing one leaves D open, because the other still refers to it.
			for (ConnectionDescriptor other : connections) {
				stillUsed |= other.getInfoDir() == cd.getInfoDir();
			}
		}
		// The directory is closed outside the lock, so its close does not run while this manager's
		// monitor is held.
		if (forceClose && !stillUsed && cd.getInfoDir() != null) {
			cd.getInfoDir().close();
		}
	}
}
