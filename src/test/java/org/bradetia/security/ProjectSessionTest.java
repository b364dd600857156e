package org.bradetia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.List;
import java.util.prefs.Preferences;

import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.junit.Test;

/**
 * Sessions as the authentication dialog stores them and Login looks them up (a node named by the
 * hash code of the session name).
 */
public class ProjectSessionTest {

	private static final Preferences SESSIONS = Preferences.userRoot().node("org/bradetia/security/sessions");

	@Test
	public void savedSessionIsFoundByTheNodeLoginLooksFor() throws Exception {
		String name = "hull " + System.nanoTime();
		// as AuthDialog's new-session command stores it
		new ProjectSession(name).saveToPrefs();
		assertTrue(SESSIONS.nodeExists("" + name.hashCode()));
		assertTrue(ProjectSession.listSessionNames().contains(name));
		new ProjectSession(name).remove();
		assertFalse(SESSIONS.nodeExists("" + name.hashCode()));
	}

	@Test
	public void lookingUpASessionStoresNothing() {
		String name = "unsaved " + System.nanoTime();
		// as Login.getSession and loginToSession look it up
		new ProjectSession(name);
		assertFalse(ProjectSession.listSessionNames().contains("" + name.hashCode()));
	}

	@Test
	public void clearedSessionIsSavedWithOnlyWhatIsAddedAgain() throws Exception {
		String name = "narrow " + System.nanoTime();
		InformationDirectory a = InformationServer.connect(new URI("memory://localhost/dc=ProjectSessionA"), "u", new char[0]);
		InformationDirectory b = InformationServer.connect(new URI("memory://localhost/dc=ProjectSessionB"), "u", new char[0]);
		try {
			ProjectSession s = new ProjectSession(name);
			s.addConnection(a);
			s.addSessionConnection(b);
			s.save();
			// as AuthDialog.saveSession and the login menu narrow a session
			s = new ProjectSession(name);
			s.clear();
			s.addConnection(b);
			s.save();
			ProjectSession stored = new ProjectSession(name);
			assertEquals(List.of(ProjectSession.infodir2string(b)), stored.listConnectionNames());
			assertTrue(stored.listSessionConnectionNames().isEmpty());
			stored.remove();
		} finally {
			a.close();
			b.close();
		}
	}
}
