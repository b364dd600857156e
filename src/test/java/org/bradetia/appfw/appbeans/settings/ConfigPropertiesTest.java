package org.bradetia.appfw.appbeans.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigPropertiesTest {

	/** an empty name has an empty directory, as fileNameOf gives it an empty file name */
	@Test
	public void anEmptyNameHasAnEmptyDirectory() {
		assertEquals("", ConfigProperties.directoryOf(""));
	}
}
