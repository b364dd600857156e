/*
 * Checks that ConnectionInfo's static helpers split a URI into host, port and path, with the
 * leading slash dropped from the path. Without a port, getPort gives -1 as URI.getPort does.
 * Without a path, the path is empty. A null URI gives a null host and path and port 0.
 */
package org.bradetia.appfw.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;

import org.junit.Test;

public class ConnectionInfoTest {

	@Test
	public void uriIsSplitIntoHostPortAndPath() {
		URI uri = URI.create("ldap://dirhost:1389/o=yard,c=de");
		assertEquals("dirhost", ConnectionInfo.getHost(uri));
		assertEquals(1389, ConnectionInfo.getPort(uri));
		assertEquals("o=yard,c=de", ConnectionInfo.getPath(uri));
	}

	@Test
	public void memoryUriHasHostAndPathButNoPort() {
		URI uri = URI.create("memory://localhost/dc=yard");
		assertEquals("localhost", ConnectionInfo.getHost(uri));
		assertEquals(-1, ConnectionInfo.getPort(uri));
		assertEquals("dc=yard", ConnectionInfo.getPath(uri));
	}

	@Test
	public void uriWithoutPathHasEmptyPath() {
		assertEquals("", ConnectionInfo.getPath(URI.create("ldap://dirhost:1389")));
	}

	@Test
	public void nullUriGivesEmptyParts() {
		assertNull(ConnectionInfo.getHost(null));
		assertEquals(0, ConnectionInfo.getPort(null));
		assertNull(ConnectionInfo.getPath(null));
	}
}
