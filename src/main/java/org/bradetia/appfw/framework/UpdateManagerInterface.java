/*
 * Operations the update check relies on: updater settings, starting and stopping the search timer,
 * announcing an update, installing it and restarting.
 */
package org.bradetia.appfw.framework;

import java.io.File;

public interface UpdateManagerInterface {

    UpdaterConfiguration getUpdaterConfiguration();

    void installLatestUpdateAndRestart();

    boolean installUpdate(File newConfiguration);

    void restartApplication();

    void startUpdateTimer(long intervall);

    void stopUpdateTimer();

    void updateAvailable();
}
