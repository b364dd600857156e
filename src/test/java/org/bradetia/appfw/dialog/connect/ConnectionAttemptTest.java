/*
 * Writes a known-servers properties file into a temporary folder and points the system property at
 * it. It then reads back the first product row and connects to that row's in-memory server through
 * ConnectionAttempt in product mode. The property is cleared after each test so that later tests
 * do not read this file.
 */
package org.bradetia.appfw.dialog.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import javax.swing.JOptionPane;

import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.connect.ConnectionHelper;
import org.bradetia.directory.connect.ConnectionPropertiesWorker;
import org.bradetia.directory.connect.ProductHelper;
import org.bradetia.directory.connect.ProjectHelper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A product row of the known servers, read as ConnectionManagerDialog reads its rows (a product
 * row names its project), and the attempt that connects to it.
 */
public class ConnectionAttemptTest {

	/**
	 * System property that holds the path of the known-servers file read by
	 * ConnectionPropertiesWorker.getKnownServers, as this test uses it.
	 */
	private static final String KNOWN_SERVERS = "org.bradetia.directory.connections";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		System.clearProperty(KNOWN_SERVERS);
	}

	@Test
	public void aProductRowConnectsToItsProject() throws Exception {
		File known = tmp.newFile("connections.properties");
		// The keys nest: connection.1 is the server URI, connection.1.project.1 is a project on
		// it, and connection.1.project.1.product.1 is a product of that project.
		Files.write(known.toPath(), List.of("connection.1=memory://localhost/dc=ConnectionAttemptTest",
				"connection.1.project.1=hull", "connection.1.project.1.product.1=ship1"));
		System.setProperty(KNOWN_SERVERS, known.getPath());

		ProductHelper product = ConnectionPropertiesWorker.getKnownServers().iterator().next().getProjects().get(0)
				.getProducts().get(0);
		// The row is held as a ConnectionHelper. The casts show that a product row is also a
		// ProjectHelper that names its project.
		ConnectionHelper row = product;
		assertEquals("hull", ((ProjectHelper) row).getProjectName());
		assertEquals("ship1", ((ProductHelper) row).getProductName());

		// The project name passed here matches the row's project "hull".
		ConnectionAttempt attempt = new ConnectionAttempt(null, row.buildURI(), "anna", Optional.of(false),
				ConnectionMode.PRODUCT_MODE, "hull");
		// A successful connect returns JOptionPane.OK_OPTION.
		assertEquals(JOptionPane.OK_OPTION, attempt.connect());
		assertTrue(attempt.isConnected());
		assertEquals(ConnectionMode.PRODUCT_MODE, attempt.getDescriptor().getConnectionMode());
		// Closes the directory connection that the attempt opened.
		attempt.getInfoDir().close();
	}
}
