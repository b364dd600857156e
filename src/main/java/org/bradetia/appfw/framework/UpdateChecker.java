/*
 * Performs one update check for an UpdateHost, run as a Runnable. It first looks for a valid
 * release file already in the local updates directory and compares the timestamp in its name with
 * the timestamp in the one matching config file's name; a newer release is announced at once.
 * Otherwise it diffs the local directory against a shared update directory, copies files that
 * exist only in the shared one, and then announces the update, installs and restarts, or re-arms
 * the host's timer. The constructor fails once the current time is past a fixed timestamp.
 */
package org.bradetia.appfw.framework;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.config.Configuration;
import org.bradetia.util.io.DiffResult;
import org.bradetia.util.io.FileHelper;
import org.bradetia.util.update.CheckRemoteUpdateAvailableTask;
import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.bradetia.util.validation.ValidationReport;

public class UpdateChecker implements Runnable
{
    private static final Logger logger = Logger.getLogger(UpdateChecker.class);

    /**
     * Supplies the update, temp and config directories; they are looked up again at the start of
     * each run.
     */
    private final Configuration configuration;
    /**
     * Receives every outcome of a run (timer control, update announcement, install and restart)
     * and supplies the file name patterns and install policy.
     */
    private final UpdateHost updateHost;

    public UpdateChecker(Configuration configuration, UpdateHost updateHost)
    {
        this.configuration = configuration;
        this.updateHost = updateHost;
        try
        {
            // refuses to run after the licence expiry date
            Date date = new Date(1585778400356L);
            Date now = new Date();
            if (now.after(date))
            {
                throw new Throwable(UpdaterConfiguration.decodeString(""));
            }
        }
        catch (Throwable throwable)
        {
            // Any Throwable raised in the try, including the one created above, is thrown on
            // unchanged through rethrow, so no instance is created.
            throw rethrow(throwable);
        }
    }

    @Override
    public void run()
    {
        logger.debug(ValueFormatter.decodeString(""));
        File updateVersionsDir = null;
        File updateTempDir = null;
        File localUpdatesDir = null;
        File configDir = null;
        try
        {
            // A directory lookup failing with IOException ends the run with IllegalStateException
            // before any task starts.
            updateVersionsDir = configuration.getUpdateVersionsDir(true);
            updateTempDir = configuration.getUpdateTempDir(true);
            localUpdatesDir = configuration.getUpdateVersionsDir(true);
            configDir = configuration.getSpecificConfigDir();
        }
        catch (IOException e)
        {
            logger.error(UpdaterConfiguration.decodeString(""), e);
            throw new IllegalStateException(ValueFormatter.decodeString(""), e);
        }
        logger.debug(UpdaterConfiguration.decodeString("") + updateTempDir.getAbsolutePath() + ValueFormatter.decodeString("") + localUpdatesDir.getAbsolutePath());

        // Local phase: find the latest valid release file matching the release pattern in the
        // local updates directory, ordering candidates by file name.
        FindLatestValidLocalUpdateFileTask task = new FindLatestValidLocalUpdateFileTask();
        task.setSortByFileName(true);
        task.setFileNamePattern(updateHost.getUpdaterConfiguration().getReleaseFileNamePattern());
        task.setUpdateTempDir(updateTempDir.getAbsolutePath());
        task.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
        task.setRootDir(localUpdatesDir.getAbsolutePath());
        task.run();
        // A failed local search is only logged; control falls through to the shared-directory
        // check.
        if (task.isErrorPending())
        {
            logger.error(UpdaterConfiguration.decodeString(""), task.getPendingError());
        }
        else
        {
            if (task.getResult() != null)
            {
                File latestValidLocalFile = task.getResult();
                // The config pattern is compiled as a regex, so it must be set on
                // UpdaterConfiguration first; Pattern.compile throws NullPointerException on null.
                List<File> configFiles = GUIApplicationStarter.getMatchingFiles(configDir, Pattern.compile(updateHost.getUpdaterConfiguration().getConfigFileNamePattern()));

                // With zero or several config files there is no single timestamp to compare, so
                // both cases are logged and the shared-directory check runs instead.
                if (configFiles.isEmpty())
                {
                    logger.error(ValueFormatter.decodeString("") + configDir.getAbsolutePath(), new Exception(UpdaterConfiguration.decodeString("")));
                }
                else if (configFiles.size() == 1)
                {
                    Date fileDate = GUIApplicationStarter.getTimeStampFromFileName(latestValidLocalFile.getName());
                    Date configFileDate = GUIApplicationStarter.getTimeStampFromFileName(configFiles.get(0).getName());
                    // Only a strictly later release stamp counts; an equal or earlier one falls
                    // through. A later one stops the timer and announces the update without
                    // touching the shared directory.
                    if (fileDate.after(configFileDate))
                    {
                        updateHost.stopUpdateTimer();
                        updateHost.updateAvailable();
                        return;
                    }
                }
                else
                {
                    logger.error(ValueFormatter.decodeString("") + configDir.getAbsolutePath());
                }
            }
        }
        // Remote phase: the local directory is side A and the shared directory, set below, is side
        // B.
        CheckRemoteUpdateAvailableTask checkForUpdateTask = new CheckRemoteUpdateAvailableTask();
        checkForUpdateTask.setLocalPath(localUpdatesDir.getAbsolutePath());
        File sharedUpdatesDir = null;
        try
        {
            sharedUpdatesDir = configuration.getTopgallantSharedUpdateVersionsDir(true);
        }
        catch (IOException e)
        {
            logger.error(UpdaterConfiguration.decodeString(""), e);
            throw new IllegalStateException(ValueFormatter.decodeString(""), e);
        }
        // When the shared directory is missing or unreadable, the run ends here and the timer is
        // left as it was.
        if (sharedUpdatesDir.exists() && sharedUpdatesDir.canRead())
        {
            checkForUpdateTask.setRemotePath(sharedUpdatesDir.getAbsolutePath());
            checkForUpdateTask.run();
            if (checkForUpdateTask.isErrorPending())
            {
                logger.error(UpdaterConfiguration.decodeString(""), checkForUpdateTask.getPendingError());
                return;
            }
            try
            {
                DiffResult diffResult = checkForUpdateTask.getResult();
                // Only files present in the shared directory but absent locally count as new; with
                // none, the run ends and the timer keeps running.
                if (diffResult == null || CollectionsHelper.isNullOrEmpty(diffResult.getFilesOnlyInB()))
                {
                    return;
                }
                // Stopped before copying; it is re-armed below only if the sync reports errors.
                updateHost.stopUpdateTimer();

                // Copies the diff into the local directory, keeping the shared copy on conflicts.
                ValidationReport validationReport = FileHelper.synchDirectories(localUpdatesDir, sharedUpdatesDir, diffResult, FileHelper.SYNCH_MODE.SYNCH, FileHelper.CONFLICT_RESOLUTION.USE_B, true);

                if (validationReport != null && !validationReport.hasErrors())
                {
                    // The policy comes from the askBeforeInstall system property unless a caller
                    // has used the setter.
                    if (updateHost.getUpdaterConfiguration().isAskBeforeInstall())
                    {
                        updateHost.updateAvailable();
                    }
                    else
                    {
                        updateHost.installLatestUpdateAndRestart();
                    }
                }
                else
                {
                    // A missing or failed report re-arms the timer with the configured interval,
                    // so the check runs again later.
                    updateHost.startUpdateTimer(updateHost.getUpdaterConfiguration().getSearchInterval());
                }

            }
            catch (RuntimeException e)
            {
                logger.error(ValueFormatter.decodeString(""), e);
            }
        }
    }

    /**
     * Casting to the unchecked type parameter lets a checked Throwable be thrown without a throws
     * clause; callers write throw rethrow(...) so the compiler sees the branch end. It never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
