/*
 * Configuration for the restart-after-update sample. It is not an adapter and reports the same
 * fixed string as both description and type name. Directory lookups such as the update directories
 * used by the starter are inherited from Configuration.
 */
package org.bradetia.appfw.framework.sample;

import org.apache.log4j.Logger;
import org.bradetia.util.config.Configuration;

public class RestartAfterUpdateSampleConfiguration extends Configuration {

        private static final Logger log = Logger.getLogger(RestartAfterUpdateSampleConfiguration.class);

        public RestartAfterUpdateSampleConfiguration() {
                super();
        }

        @Override
        public boolean isAdapter() {
                return false;
        }

        public String getDescription() {
                return "RestartAfterUpdateSampleStarter";
        }

        @Override
        public String getTypeName() {
                return "RestartAfterUpdateSampleStarter";
        }
}
