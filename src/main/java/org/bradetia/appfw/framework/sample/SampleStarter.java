/*
 * Launches the sample application with a configuration updater that asks before installing. main
 * writes a PID file, sets up logging and falls back to an in-memory directory and organization
 * when no arguments are given. It then configures the updater, calls start(), attaches a warning
 * appender and looks up the JNDI environment through the memory naming context. When the framework
 * calls updateAvailable, the user confirms, then the newest valid local update file is located and
 * installed into the system directory.
 */
package org.bradetia.appfw.framework.sample;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.bradetia.appfw.appbeans.AppEventMessageAppender;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.framework.ApplicationStarter;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.memory.InformationDirectoryMemory;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.i18n.DictionaryResourceBundle;
import org.bradetia.util.io.FileHelper;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.naming.EnvContext;
import org.bradetia.util.naming.MemoryContextFactory;
import org.bradetia.util.system.ProcessHelper;
import org.bradetia.util.system.RuntimeContext;
import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.bradetia.util.update.InstallUpdateTask;

/**
 * Starts the application
 *
 */
public class SampleStarter extends ApplicationStarter<SampleConfiguration, SampleCommandOptions> {

    private static final Logger log = Logger.getLogger(SampleStarter.class);

    /**
     * Matches archive names such as config-Abc-1f2e-42.zip: a case-insensitive config- prefix,
     * letters, a hyphen, hex digits, a hyphen, decimal digits and a case-insensitive .zip suffix
     * at the end.
     */
    public static final String UPDATE_FILENAME_PATTERN = "(((?i)config-)([A-Za-z]+)(-)([A-Fa-f0-9]+)(-)([0-9]+)(\\.((?i)zip))$)";
    /**
     * Same shape as the release pattern without the suffix, so config-Abc-1f2e-42 matches and
     * config-Abc-1f2e-42.zip does not.
     */
    public static final String PROPERTY_FILENAME_PATTERN = "(((?i)config-)([A-Za-z]+)(-)([A-Fa-f0-9]+)(-)([0-9]+)$)";

    /**
     * Static, so it belongs to the class rather than an instance; main assigns it after start().
     */
    public static RuntimeContext runtimeContext;

    /**
     * Constructor
     */
    public SampleStarter(SampleConfiguration configuration, String[] args) {
        super(configuration, SampleCommandOptions.class, ConnectionMode.ORGANIZATION_MODE, args);
    }

    static int calls = 1;

    /**
     * Main entry point
     *
     * @throws IOException
     * @throws URISyntaxException
     */
    public static void main(String[] args) throws IOException, URISyntaxException {
        // Stays 0 when the PID cannot be obtained, in which case no PID file is written and
        // startup continues.
        int pid = 0;
        try {
            pid = ProcessHelper.getPidAsInt();
        } catch (IllegalStateException ex) {
        }

        if (pid != 0) {
            // create the pid file
            try {

                File dir = new File("temp/SampleStarter");
                dir.mkdirs();
                File file = FileHelper.createUniqueFile(dir, "SampleStarter");

                // The file lies under temp/SampleStarter relative to the working directory and
                // receives the PID as decimal text, replacing any existing content.
                FileUtils.write(file, "" + pid, false);
            } catch (IOException ex) {
                throw new IOException("Error creating PID file", ex);
            }
        }

        Logger.getLogger(DictionaryResourceBundle.class).setLevel(Level.INFO);
        LoggingSystem.setUp();
        Logger.getRootLogger().setLevel(Level.INFO);

        String[] params = args;

        // Defaults apply only when no arguments were passed and the in-memory directory has no
        // bases yet; passing any argument at all skips this block.
        if ((null == args || args.length == 0) && CollectionsHelper.isNullOrEmpty(InformationDirectoryMemory.getBases())) {
            InformationDirectory infoDir = InformationServer.connect(new URI("memory://localhost/dc=test"), "tgadmin", "secret".toCharArray());
            // The organization is created only when the directory has none.
            if (CollectionsHelper.isNullOrEmpty(infoDir.getOrganizations())) {
                infoDir.createOrganization(infoDir.getBaseEntry(), "SampleOrganization", null);
            }
            // These options replace args entirely, pointing the starter at the in-memory server
            // URI and user with the password used to connect above.
            params = new String[]{"-i", infoDir.getServerURI().toString(),
                "-u", infoDir.getUserId(),
                "-w", "secret",
                "-O", "SampleOrganization",};
        }

        SampleStarter starter = new SampleStarter(new SampleConfiguration(), params);

        UpdaterConfiguration updaterConfiguration = new UpdaterConfiguration();
        updaterConfiguration.setReleaseFileNamePattern(UPDATE_FILENAME_PATTERN);
        updaterConfiguration.setConfigFileNamePattern(PROPERTY_FILENAME_PATTERN);
        updaterConfiguration.setSearchInterval(10000);
        updaterConfiguration.setDelayBeforeFirstUpdateCheck(2000);
        // Asking before install matches updateAvailable below, which shows a confirmation dialog.
        updaterConfiguration.setAskBeforeInstall(true);
        starter.setUpdaterConfiguration(updaterConfiguration);
        starter.setIsUpdatable(true);

        PooledPublisher.setApplicationDetails("Sample Application", SamplePlugin.class, "1.0", SamplePlugin.class, "1.0");

        try {
            // Startup IO or naming failures are rethrown unchecked, so main ends before the
            // appender and JNDI steps run.
            starter.start();
        } catch (IOException | NamingException ex) {
            throw new IllegalStateException("could not start Sample Application", ex);
        }

        // for error and warning messages do AEM
        AppEventMessageAppender appender = new AppEventMessageAppender();
        // Added only after start(), so only WARN and higher events logged from then on by the
        // org.bradetia.apps and org.bradetia.wrapper logger trees reach it, formatted as date,
        // level and message.
        appender.setThreshold(Level.WARN);
        appender.setLayout(new PatternLayout("%d %p %m"));
        Logger.getLogger("org.bradetia.apps").addAppender(appender);
        Logger.getLogger("org.bradetia.wrapper").addAppender(appender);

        try {
            // get local application context and run things
            runtimeContext = RuntimeContext.getRuntimeContext();
            // The memory factory must be made initial before new InitialContext() for the
            // java:comp/env lookup to resolve against it; the finally block reverts it whether or
            // not the lookup succeeds.
            MemoryContextFactory.setAsInitial();

            InitialContext ictx = new InitialContext();
            EnvContext context = (EnvContext) ictx.lookup("java:comp/env");

        } catch (NamingException ex) {
            throw new IllegalStateException("could not retrieve EnvContext from RuntimeContext", ex);
        } finally {
            //revert back to user context
            MemoryContextFactory.revertSetAsInitial();
        }
    }

    @Override
    public void updateAvailable() {
        Object[] options = {"Yes", "No"};
        // showOptionDialog returns the chosen button's index, so Yes gives 0, equal to YES_OPTION;
        // No, the preselected default, gives 1 and closing the dialog gives CLOSED_OPTION, both
        // skipping installation.
        int n = JOptionPane.showOptionDialog(AppGUI.getInstance(),
                "There is an configuration update available.\nDo you want to install it now?",
                "Install update now?",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);

        if (n == JOptionPane.YES_OPTION) {
            File updateTempDir = null; // temporary folder where files are extracted
            File updateVersionsDir = null; // working directory
            File local = null;

            try {
                // The versions directory is fetched once with false and once with true; the latter
                // becomes the finder's root directory. Any failure here aborts after logging.
                updateTempDir = getConfiguration().getUpdateTempDir(true);
                updateVersionsDir = getConfiguration().getUpdateVersionsDir(false);
                local = getConfiguration().getUpdateVersionsDir(true);

            } catch (IOException ex) {
                log.error("cannot retrieve configuration details", ex);
                return;
            }

            FindLatestValidLocalUpdateFileTask findLatestValidLocalUpdateFileTask
                    = new FindLatestValidLocalUpdateFileTask();
            findLatestValidLocalUpdateFileTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
            findLatestValidLocalUpdateFileTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
            findLatestValidLocalUpdateFileTask.setRootDir(local.getAbsolutePath());

            // Runs synchronously; a pending error or a null result means no usable local update
            // file, so the method returns without installing.
            findLatestValidLocalUpdateFileTask.run();

            if (findLatestValidLocalUpdateFileTask.isErrorPending() || findLatestValidLocalUpdateFileTask.getResult() == null) {
                log.error("Error locating latest local update file");
                return;
            }

            File installationDir;
            try {
                installationDir = getConfiguration().getSpecificSystemDir();
            } catch (IOException ex) {
                log.error("cannot access installation directory", ex);
                return;
            }

            InstallUpdateTask installUpdateTask = new InstallUpdateTask();
            installUpdateTask.setUpdateFile(findLatestValidLocalUpdateFileTask.getResult().getAbsolutePath());
            installUpdateTask.setRootDir(installationDir.getAbsolutePath());
            installUpdateTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
            installUpdateTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
            // Installation also runs synchronously, and a failure is only logged, never thrown to
            // the caller.
            installUpdateTask.run();
            if (installUpdateTask.isErrorPending()) {
                log.error("installUpdateTask error", installUpdateTask.getPendingError());
            } else {
                log.debug("installUpdateTask success");
            }
        }
    }
}
