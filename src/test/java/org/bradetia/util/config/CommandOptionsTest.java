/*
 * Checks that processCommandLine reads long option forms into the typed getters, including a
 * password value that begins with a dash. It also checks that a lone unknown short option is
 * refused with IllegalArgumentException.
 */
package org.bradetia.util.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.URI;

import org.junit.Test;

public class CommandOptionsTest {

	@Test
	public void longFormsAreReadAndOptionsOfTheNextStageLeft() {
		CommandOptions<Configuration> options = new CommandOptions<>(null);
		options.processCommandLine(new String[] { "--isuri", "memory://localhost/dc=x", "--plugins", "file:/plugins.xml",
				"--embedded", "--password", "-secret" });
		assertEquals(URI.create("memory://localhost/dc=x"), options.getOptionIsUri());
		assertTrue(options.getOptionEmbedded());
		assertArrayEquals("-secret".toCharArray(), options.getOptionPassword());
		// "-u" with nothing after it is refused.
		assertThrows(IllegalArgumentException.class, () -> options.processCommandLine(new String[] { "-u" }));
	}
}
