/*
 * Callbacks through which UpdateChecker reads its settings, controls the polling timer, and
 * announces or installs updates.
 */
package org.bradetia.appfw.framework;

import java.io.File;

public interface UpdateHost
{
    void startUpdateTimer(long millis);
    UpdaterConfiguration getUpdaterConfiguration();
    void stopUpdateTimer();

    void updateAvailable();
    void installLatestUpdateAndRestart();
    boolean installUpdate(File file);
    void restartApplication();
}
