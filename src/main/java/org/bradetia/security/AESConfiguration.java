package org.bradetia.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.bradetia.security.auth.module.LDAPLoginModule;

/**
 * The JAAS configuration of the application: every login runs the {@link LDAPLoginModule}
 * with the options read from the properties file that the system property
 * "org.bradetia.security.auth.config" names (e.g. providerURL=ldap://host:389/dc=yard).
 * Making one installs it as the JVM's configuration.
 */
public class AESConfiguration extends Configuration {

	/** The system property naming the options file. */
	public static final String CONFIG_PROPERTY = "org.bradetia.security.auth.config";

	private final Map<String, String> options = new HashMap<>();

	public AESConfiguration() {
		String file = System.getProperty(CONFIG_PROPERTY);
		if (file != null) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + file + ": " + e.getMessage(), e);
			}
			for (String name : p.stringPropertyNames()) {
				options.put(name, p.getProperty(name));
			}
		}
		Configuration.setConfiguration(this);
	}

	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		return new AppConfigurationEntry[] {new AppConfigurationEntry(LDAPLoginModule.class.getName(),
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
	}

	@Override
	public String toString() {
		return "AESConfiguration" + options.keySet();
	}
}
