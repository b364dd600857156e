/*
 * Configuration for the simple sample starter, reporting itself as a non-adapter with one fixed
 * name used as both description and type name.
 */
package org.bradetia.appfw.framework.sample;

import org.apache.log4j.Logger;
import org.bradetia.util.config.Configuration;

/**
 * SimpleSample application configuration
 *
 */
public class SimpleSampleConfiguration extends Configuration {

    private static final Logger log = Logger.getLogger(SimpleSampleConfiguration.class);

    @Override
    public boolean isAdapter() {
        return false;
    }

    public String getDescription() {
        return "SimpleSampleApplication";
    }

    @Override
    public String getTypeName() {
        return "SimpleSampleApplication";
    }

}
