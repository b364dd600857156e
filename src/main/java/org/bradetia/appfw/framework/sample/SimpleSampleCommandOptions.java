package org.bradetia.appfw.framework.sample;

import org.apache.log4j.Logger;
import org.bradetia.util.config.CommandOptions;

/**
 * General command line options for this application.
 *
 */
public class SimpleSampleCommandOptions extends CommandOptions<SimpleSampleConfiguration> {

    private static final Logger log = Logger.getLogger(SimpleSampleCommandOptions.class);

    /**
     * Constructor
     *
     * @param config configuration
     */
    public SimpleSampleCommandOptions(SimpleSampleConfiguration config) {
        // Adds no options of its own. Every option comes from CommandOptions.
        super(config);
    }

}
