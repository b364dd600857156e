/*
 * Checks for configuration updates, first locally and then in a shared remote directory, using the
 * configuration and update manager given to the constructor. A release archive that is already
 * downloaded and newer than the one installed configuration file makes the task stop the update
 * timer, call updateAvailable and end. Otherwise the local versions directory is compared with the
 * shared one. Files found only remotely are copied, and the task then either asks or installs and
 * restarts. The timer is stopped before copying and restarted only when copying fails or throws.
 */
package org.bradetia.appfw.framework;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.config.Configuration;
import org.bradetia.util.io.DiffResult;
import org.bradetia.util.io.FileHelper;
import org.bradetia.util.update.CheckRemoteUpdateAvailableTask;
import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.bradetia.util.validation.ValidationReport;

/**
 * Keeps no state between runs apart from its two collaborators, so every run repeats the whole
 * search.
 */
public class SearchForUpdateTask implements Runnable {
    private static final Logger log = Logger.getLogger(SearchForUpdateTask.class);

    private final Configuration config;
    private final UpdateManagerInterface updaterMgr;

    public SearchForUpdateTask(Configuration config, UpdateManagerInterface updateMgr) {
        this.config = config;
        this.updaterMgr = updateMgr;
    }

    @Override
    public void run() {
        log.debug("searching for updates ...");

        File updateTempDir = null; // local download directory
        File local = null; // private configuration storage
        File updateVersionsDir = null; // local initial download directory
        File configDir = null; // local configuration directory for the specific configuration
        // run cannot throw checked exceptions, so a failed directory lookup becomes an
        // IllegalStateException, which ends this run.
        try {
            updateVersionsDir = config.getUpdateVersionsDir(true);
            updateTempDir = config.getUpdateTempDir(true);
            // local is obtained with the same call as updateVersionsDir, so the finder's root dir
            // and versions dir are the same directory.
            local = config.getUpdateVersionsDir(true);

            configDir = config.getSpecificConfigDir();
        } catch (IOException ex) {
            log.error("cannot retrieve configuration details", ex);
            throw new IllegalStateException("search for updates fails", ex);
        }

        log.debug("setting up FindLatestValidLocalUpdateFileTask " + updateTempDir.getAbsolutePath() + " --- " +
                local.getAbsolutePath());
        FindLatestValidLocalUpdateFileTask findLatestValidLocalUpdateFileTask = new FindLatestValidLocalUpdateFileTask();
        // Candidates are limited to names matching the release pattern and sorted by file name
        // before the latest valid one is chosen.
        findLatestValidLocalUpdateFileTask.setSortByFileName(true);
        findLatestValidLocalUpdateFileTask.setFileNamePattern(updaterMgr.getUpdaterConfiguration().getReleaseFileNamePattern());
        findLatestValidLocalUpdateFileTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
        findLatestValidLocalUpdateFileTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
        findLatestValidLocalUpdateFileTask.setRootDir(local.getAbsolutePath());
        findLatestValidLocalUpdateFileTask.run();

        // An error from the local search does not stop the task; control falls through to the
        // remote check below.
        if (findLatestValidLocalUpdateFileTask.isErrorPending()) // log exception and go on
            log.error("while checking for updates", findLatestValidLocalUpdateFileTask.getPendingError());
        else if (findLatestValidLocalUpdateFileTask.getResult() != null) {
            File result = findLatestValidLocalUpdateFileTask.getResult();
            Pattern propFilepattern =
                    Pattern.compile(updaterMgr.getUpdaterConfiguration().getConfigFileNamePattern());
            List<File> propertyFiles = ApplicationStarter.getMatchingFiles(configDir, propFilepattern);
            // A version comparison needs exactly one installed configuration file; with none or
            // several, only an error is logged and the remote check still runs.
            if (propertyFiles.isEmpty()) {
                log.error("no configuration file found in " + configDir.getAbsolutePath(),
                        new Exception("stack trace"));
            } else if (propertyFiles.size() == 1) {
                // Both timestamps are parsed from file names, for example an archive matching the
                // release pattern against the installed file matching the configuration pattern.
                // Only a strictly later archive counts; an equal or older one falls through to the
                // remote check.
                TimeStamp ts1 = ApplicationStarter.getTimeStampFromFileName(result.getName());
                TimeStamp ts2 = ApplicationStarter.getTimeStampFromFileName(propertyFiles.get(0).getName());
                if (ts1.after(ts2)) {
                    // The timer is stopped before signalling, and the return skips the remote
                    // check, so one pending local update is reported once.
                    updaterMgr.stopUpdateTimer();

                    updaterMgr.updateAvailable();

                    return;
                }
            } else {
                log.error("more than one version of configuration file found in " + configDir.getAbsolutePath());
            }
        }

        CheckRemoteUpdateAvailableTask checkUpdateAvailableTask = new CheckRemoteUpdateAvailableTask();
        checkUpdateAvailableTask.setLocalPath(local.getAbsolutePath());
        File remote;
        try {
            remote = config.getTopgallantSharedUpdateVersionsDir(true);
        } catch (IOException ex) {
            log.error("cannot access remote update directory", ex);
            throw new IllegalStateException("search for remote updates fails", ex);
        }
        // A missing or unreadable shared directory ends the run quietly and leaves the timer
        // running.
        if (!remote.exists() || !remote.canRead()) {
            return;
        }

        checkUpdateAvailableTask.setRemotePath(remote.getAbsolutePath());
        checkUpdateAvailableTask.run();

        if (checkUpdateAvailableTask.isErrorPending()) {
            log.error("while checking for remote update", checkUpdateAvailableTask.getPendingError());
            return;
        }
        
        // Records whether this run stopped the timer, so the catch block restarts it only in that
        // case.
        boolean timerStopped = false;
        try {
            DiffResult diffResult = checkUpdateAvailableTask.getResult();
            // Only files present remotely (side B) but missing locally trigger a sync; a null diff
            // or an empty list leaves everything unchanged.
            if (diffResult != null && !CollectionsHelper.isNullOrEmpty(diffResult.getFilesOnlyInB())) {

                // The timer is stopped before copying. Only the failure paths restart it; after
                // a good sync it stays stopped.
                updaterMgr.stopUpdateTimer();
                timerStopped = true;

                // Local is side A and remote is side B; conflicts are resolved with the remote
                // copy.
                ValidationReport validationReport = FileHelper.synchDirectories(local, remote, diffResult,
                        FileHelper.SYNCH_MODE.SYNCH, FileHelper.CONFLICT_RESOLUTION.USE_B, true);

                // A null report is treated like a failed sync: the timer is restarted with the
                // configured search interval.
                if (validationReport != null && !validationReport.hasErrors()) {

                    // With askBeforeInstall set, the manager is only told that an update exists;
                    // otherwise the latest update is installed and the application restarted at
                    // once.
                    if (updaterMgr.getUpdaterConfiguration().isAskBeforeInstall()) {
                        updaterMgr.updateAvailable();
                    } else {
                        updaterMgr.installLatestUpdateAndRestart();
                    }
                } else {
                    updaterMgr.startUpdateTimer(updaterMgr.getUpdaterConfiguration().getSearchInterval());
                }
            }
        } catch (RuntimeException ex) { // log exception and go on
            log.error("installing update failed", ex);
            if (timerStopped) {
                updaterMgr.startUpdateTimer(updaterMgr.getUpdaterConfiguration().getSearchInterval());
            }
        }
    }
}
