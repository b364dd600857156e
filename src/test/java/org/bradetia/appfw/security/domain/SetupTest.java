/*
 * Checks Setup's proxy validation and the link between useProxy and directConnected. With the
 * proxy off nothing is reported. With it on, a blank server and a port of 0 or 65536 each add an
 * error, while 8080 passes.
 */
package org.bradetia.appfw.security.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetupTest {

	@Test
	public void proxyIsCheckedOnlyWhenUsed() {
		Setup s = new Setup();
		s.setUseProxy(false);
		s.setProxyServer("");
		s.setProxyPort(0);
		assertTrue(s.validate().isEmpty());

		s.setUseProxy(true);
		// blank server and port below 1 are both reported, through the shared model too
		assertEquals(2, s.validate().getErrors().size());
		assertEquals(2, s.getValidationResultModel().getResult().getErrors().size());

		s.setProxyPort(8080);
		assertEquals(1, s.validate().getErrors().size());
		s.setProxyPort(65536);
		assertEquals(2, s.validate().getErrors().size());
	}

	@Test
	public void directConnectedAndUseProxyStayInverse() {
		Setup s = new Setup();
		s.setProxyServer("");
		s.setUseProxy(true);
		assertFalse(s.isDirectConnected());
		s.setDirectConnected(true);
		assertFalse(s.isUseProxy());
		// After the switch to a direct connection the shared result model is empty, even though
		// the server is still blank.
		assertTrue(s.getValidationResultModel().getResult().isEmpty());
	}
}
