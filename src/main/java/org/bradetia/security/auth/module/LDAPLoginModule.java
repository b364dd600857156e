package org.bradetia.security.auth.module;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.security.auth.LDAPPrincipal;

/**
 * Logs a user in to the directory server the options name ("providerURL"). The user id and
 * password come from the options ("userID", "credentials") or else from the callback handler.
 * An LDAP server checks them itself when the module binds; in a memory directory the user must
 * be an enabled account (an inetOrgPerson whose uid is the user id) whose password matches and has
 * not expired. With "anonymous" set to "true" no user is checked. On commit the subject gets an
 * {@link LDAPPrincipal} for the server, so {@link InformationServer#connect(Subject)} finds the
 * directory, the user name as public and the password as private credential; logout and abort
 * take them away.
 */
public class LDAPLoginModule implements LoginModule {

	private Subject subject;

	private CallbackHandler handler;

	private Map<String, ?> options;

	private InformationDirectory directory;

	private LDAPPrincipal principal;

	/** The user name and password that commit adds to the subject as public and private credential. */
	private String userCredential, passwordCredential;

	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
			Map<String, ?> options) {
		this.subject = subject;
		this.handler = callbackHandler;
		this.options = options;
		this.directory = null;
		this.principal = null;
	}

	private String option(String name) {
		Object v = options == null ? null : options.get(name);
		return v == null ? null : String.valueOf(v);
	}

	@Override
	public boolean login() throws LoginException {
		String provider = option("providerURL");
		if (provider == null || provider.isEmpty()) {
			throw new LoginException("no providerURL given");
		}
		boolean anonymous = "true".equalsIgnoreCase(option("anonymous"));
		String user = option("userID");
		String password = option("credentials");
		if (!anonymous && (user == null || password == null)) {
			NameCallback nc = user == null || user.isEmpty() ? new NameCallback("user") : new NameCallback("user", user);
			PasswordCallback pc = new PasswordCallback("password", false);
			try {
				handler.handle(new Callback[] {nc, pc});
			} catch (Exception e) {
				throw new LoginException("cannot ask for user and password: " + e.getMessage());
			}
			user = user != null && !user.isEmpty() ? user : nc.getName();
			if (user == null) {
				throw new FailedLoginException("no user given");
			}
			password = password != null ? password : pc.getPassword() == null ? "" : new String(pc.getPassword());
		}
		URI uri;
		try {
			uri = new URI(provider);
		} catch (URISyntaxException e) {
			throw new LoginException("invalid providerURL " + provider);
		}
		try {
			directory = InformationServer.connect(uri, anonymous ? "" : user,
					anonymous || password == null ? new char[0] : password.toCharArray());
			if (!anonymous && "memory".equalsIgnoreCase(uri.getScheme())) {
				checkAccount(user, password);
			}
		} catch (DirectoryException e) {
			closeDirectory();
			throw new FailedLoginException("login to " + provider + " failed: " + e.getMessage());
		} catch (LoginException e) {
			closeDirectory();
			throw e;
		}
		principal = new LDAPPrincipal(uri, anonymous ? null : user, null);
		userCredential = anonymous ? "" : user;
		passwordCredential = anonymous || password == null ? "" : password;
		return true;
	}

	private void checkAccount(String user, String password) throws LoginException, DirectoryException {
		for (Object o : InformationServer.findPersons(directory, user)) {
			InetOrgPerson p = (InetOrgPerson) o;
			if (p.isAccount() && p.isEnabled() && !p.isPwdExpired() && password != null
					&& password.equals(p.getUserPassword())) {
				return;
			}
		}
		throw new FailedLoginException("unknown user or wrong password");
	}

	private void closeDirectory() {
		if (directory != null) {
			directory.close();
			directory = null;
		}
	}

	@Override
	public boolean commit() throws LoginException {
		if (principal == null) {
			return false;
		}
		subject.getPrincipals().add(principal);
		subject.getPublicCredentials().add(userCredential);
		subject.getPrivateCredentials().add(passwordCredential);
		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		return logout();
	}

	@Override
	public boolean logout() throws LoginException {
		if (principal != null) {
			subject.getPrincipals().remove(principal);
			subject.getPublicCredentials().remove(userCredential);
			subject.getPrivateCredentials().remove(passwordCredential);
		}
		closeDirectory();
		principal = null;
		return true;
	}
}
