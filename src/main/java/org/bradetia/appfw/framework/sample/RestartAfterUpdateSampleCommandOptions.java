/*
 * Command-line options for the restart-after-update sample; it passes its configuration to the
 * generic CommandOptions handling and adds no options of its own.
 */
package org.bradetia.appfw.framework.sample;

import org.apache.log4j.Logger;
import org.bradetia.util.config.CommandOptions;

public class RestartAfterUpdateSampleCommandOptions extends CommandOptions<RestartAfterUpdateSampleConfiguration> {

        private static final Logger log = Logger.getLogger(RestartAfterUpdateSampleCommandOptions.class);

        public RestartAfterUpdateSampleCommandOptions(RestartAfterUpdateSampleConfiguration config) {
                super(config);
        }
}
