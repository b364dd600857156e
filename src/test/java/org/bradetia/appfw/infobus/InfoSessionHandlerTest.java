/*
 * Checks that an InfoSessionHandler whose user folder is an empty temporary directory can store a
 * first session and list it back. The setup copies every system property before pointing
 * TgFile.ROOT_PROPERTY at the temporary folder and clearing the preference directory property. The
 * teardown installs that copy again, so later tests see the properties as they were.
 */
package org.bradetia.appfw.infobus;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.bradetia.util.io.TgFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InfoSessionHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Properties saved = new Properties();

	@Before
	public void placeTheUserFolder() {
		saved.putAll(System.getProperties());
		System.setProperty(TgFile.ROOT_PROPERTY, tmp.getRoot().getAbsolutePath());
		System.clearProperty("org.bradetia.apps.TGPreferenceDir");
	}

	@After
	public void restoreProperties() {
		System.setProperties(saved);
	}

	@Test
	public void firstSessionIsStoredWithoutASessionFile() {
		InfoSessionHandler handler = new InfoSessionHandler();
		// The temporary folder holds no session file yet, so this store is the handler's first.
		handler.storeSession(new InfoSessionObject("yard", new InfoConnectionObject[] { new InfoConnectionObject("c", "h", 389, "dc=a") }));
		InfoSessionObject[] stored = handler.getInfoSessionObjects();
		assertEquals(1, stored.length);
		assertEquals("yard", stored[0].getCommonName());
	}
}
