/*
 * Checks that registering a system property that is not set, then applying and resetting it,
 * leaves the property unset. Each test points the TgFile root property at a temporary folder and
 * restores the old value afterwards.
 */
package org.bradetia.appfw.appbeans;

import static org.junit.Assert.assertNull;

import org.bradetia.util.io.TgFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppPreferenceTabComponentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String oldRoot;

	@Before
	public void setUp() {
		oldRoot = System.getProperty(TgFile.ROOT_PROPERTY);
		System.setProperty(TgFile.ROOT_PROPERTY, tmp.getRoot().getAbsolutePath());
	}

	@After
	public void tearDown() {
		// With no old value the property is cleared instead of set, because System.setProperty
		// rejects a null value.
		if (oldRoot == null)
			System.clearProperty(TgFile.ROOT_PROPERTY);
		else
			System.setProperty(TgFile.ROOT_PROPERTY, oldRoot);
	}

	@Test
	public void anUnsetSystemPropertyCanBeRegisteredAppliedAndReset() {
		String key = "org.bradetia.test.unsetPreference";
		System.clearProperty(key);
		AppPreferenceTabComponent tab = new AppPreferenceTabComponent() {};
		tab.addProperty(key);
		tab.apply();
		// The property must stay absent rather than gain an empty or default value, both after
		// apply and after reset.
		assertNull(System.getProperty(key));
		tab.reset();
		assertNull(System.getProperty(key));
	}
}
