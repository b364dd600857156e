package org.bradetia.appfw.appbeans.util;

import java.util.Properties;

/**
 * The preferences store of the AppPreferenceHandler, shared by the application.
 */
public class AppPreferenceProperties extends Properties {
    private static final long serialVersionUID = 1L;
    private static final AppPreferenceProperties INSTANCE = new AppPreferenceProperties();

    public static AppPreferenceProperties get() {
        return INSTANCE;
    }
}
