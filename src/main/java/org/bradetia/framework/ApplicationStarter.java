package org.bradetia.framework;

import java.io.IOException;

import javax.naming.NamingException;

import org.bradetia.util.config.CommandOptions;
import org.bradetia.util.config.Configuration;

/**
 * Starts and stops an application with its configuration and command options.
 */
public interface ApplicationStarter<C extends Configuration, O extends CommandOptions<C>> {

	void start() throws NamingException, IOException;

	void stop();
}
