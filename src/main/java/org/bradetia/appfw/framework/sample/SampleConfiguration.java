/*
 * Configuration for the plain sample application: not an adapter, with one fixed string returned
 * as both description and type name.
 */
package org.bradetia.appfw.framework.sample;

import org.apache.log4j.Logger;
import org.bradetia.util.config.Configuration;

public class SampleConfiguration extends Configuration {

	private static final Logger log = Logger.getLogger(SampleConfiguration.class);

	public SampleConfiguration() {
		super();
	}

	@Override
	public boolean isAdapter() {
		return false;
	}

	public String getDescription() {
		return "SampleApplication";
	}

	@Override
	public String getTypeName() {
		return "SampleApplication";
	}
}
