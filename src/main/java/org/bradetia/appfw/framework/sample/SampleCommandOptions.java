/*
 * Passes SampleConfiguration to the generic CommandOptions superclass constructor; it defines no
 * options of its own.
 */
package org.bradetia.appfw.framework.sample;

import org.apache.log4j.Logger;
import org.bradetia.util.config.CommandOptions;

/**
 * Loads the options from the command line.
 */

public class SampleCommandOptions extends CommandOptions<SampleConfiguration> {

	private static final Logger log = Logger.getLogger(SampleCommandOptions.class);

	public SampleCommandOptions(SampleConfiguration config) {
		super(config);
	}
}
