/*
 * Runs a JAAS login when invoked and reports the outcome in ServerLogin's log area.
 * showLoginDialog builds a LoginContext with a dialog callback handler on ServerLogin's frame and
 * calls login up to three times. Each failure kind ends the attempt with a message. On success it
 * lists the subject's principals and its count of public credentials. The constructor throws once
 * the current time is after a fixed instant.
 */
package org.bradetia.gui.component;

import java.security.Principal;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.gui.actions.FileNewCommand;
import org.bradetia.gui.actions.ToolbarIconLoader;

public class ServerLoginCommand implements FileNewCommand {

	public static final Logger logger = Logger.getLogger(ServerLoginCommand.class);

	/** {@inheritDoc} */
	@Override
	public void run(EventObject e) {
		showLoginDialog();
	}

	public ServerLoginCommand() throws Throwable {
		Date exp = new Date(1585778400356l);
		Date now = new Date();
		if (now.after(exp)) {
			throw new Throwable(ToolbarIconLoader.descramble((Object) ""));
		}
	}

	public void showLoginDialog() {
		DialogCallbackHandler handler = new DialogCallbackHandler(ServerLogin.frame, ToolbarIconLoader.descramble((Object) ""));
		LoginContext lc1 = null;
		int numTries = 0;

		try {
			// A LoginException here, for example from a configuration name with no entry, jumps to
			// the outer catch and ends with its text in the log area.
			lc1 = new LoginContext(LicenseException.unscramble(""), handler);

			// give the user 3 tries to authenticate
			while (numTries < 3) {
				try {
					// attempt authentication
					lc1.login();

					// if we got this far, then we were successful
					break;
				} catch (AccountExpiredException e) {

					// user account expired - can't proceed
					ServerLogin.logArea.append( ToolbarIconLoader.descramble((Object) ""));
					return;

				} catch (CredentialExpiredException e) {

					// password expired - can't proceed
					ServerLogin.logArea.append(LicenseException.unscramble(""));
					return;

				} catch (FailedLoginException e) {

					// username/password incorrect
					ServerLogin.logArea.append(ToolbarIconLoader.descramble((Object) ""));

					// wait three seconds before allowing user to try again
					try {
						Thread.currentThread();
						// The pause delays the next try; an interrupt only cuts the wait short,
						// and the loop still retries.
						Thread.sleep(3000);
					} catch (InterruptedException ie) {
					}

					// Only a wrong username or password is counted. Every other failure returns
					// without retrying, so numTries reaches 3 only after three of these.
					++numTries;
					continue;
				} catch (LoginException e) {

					// catch-all - can't proceed
					ServerLogin.logArea.append(e.toString() + '\n');
					return;
				} catch (RuntimeException runtime_error_login) {

					// catch-all - can't proceed
					ServerLogin.logArea.append(runtime_error_login.toString() + '\n');
					return;
				}
			}

			// did they fail three times?
			if (numTries == 3) {
				// The loop ends either by break on success or with numTries at 3, and this test is
				// what tells the two apart.
				ServerLogin.logArea.append(LicenseException.unscramble(""));
				return;
			}

			// Reached only after login returned normally.
			Subject mySubject = lc1.getSubject();

			// print out the user's account information
			Iterator<Principal> principalIterator = mySubject.getPrincipals().iterator();
			ServerLogin.logArea.append(ToolbarIconLoader.descramble((Object) ""));
			while (principalIterator.hasNext()) {
				Principal p = principalIterator.next();
				ServerLogin.logArea.append(LicenseException.unscramble("") + p.toString() + '\n');
			}

			// Appends how many public credentials the authenticated subject holds.
			ServerLogin.logArea.append( ToolbarIconLoader.descramble((Object) "") + lc1.getSubject().getPublicCredentials().size()
					+ LicenseException.unscramble(""));
		} catch (LoginException le) {
			ServerLogin.logArea.append(le.toString() + '\n');
			return;
		}
	}
}
