/*
 * Starts a sample application that is set up to update its configuration and restart. main writes
 * the process id to a file and sets up logging. Without arguments it connects to an in-memory
 * directory and builds its own login arguments. It points the system properties and updater
 * settings at temp directories, starts the application and checks that a JNDI env context can be
 * looked up. The overridden updateAvailable asks the user, installs the newest local update into
 * the system directory and restarts the application.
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
 * This class is used to start a sample application.
 */

public class RestartAfterUpdateSampleStarter extends
                ApplicationStarter<RestartAfterUpdateSampleConfiguration, RestartAfterUpdateSampleCommandOptions> {

        private static final Logger log = Logger.getLogger(RestartAfterUpdateSampleStarter.class);

        public RestartAfterUpdateSampleStarter(RestartAfterUpdateSampleConfiguration configuration, String[] args) {
                super(configuration, RestartAfterUpdateSampleCommandOptions.class, ConnectionMode.ORGANIZATION_MODE,
                                args);
        }

        /**
         * Set in main only after start() has returned, so it is null while the starter is starting
         * up.
         */
        public static RuntimeContext runtimeContext;

        /**
         * Release archive names: case-insensitive "config-", a run of letters, a hex part and a
         * digit part, separated by hyphens and ending in a case-insensitive ".zip", for example
         * config-Sample-1a2b-42.zip.
         */
        public static final String UPDATE_FILENAME_PATTERN = "(((?i)config-)([A-Za-z]+)(-)([A-Fa-f0-9]+)(-)([0-9]+)(\\.((?i)zip))$)" ;

        /**
         * Same shape as the release pattern but without the ".zip" suffix; it matches the
         * installed configuration file, such as config-Sample-1a2b-42.
         */
        public static final String PROPERTY_FILENAME_PATTERN = "(((?i)config-)([A-Za-z]+)(-)([A-Fa-f0-9]+)(-)([0-9]+)$)" ;

        static int calls = 1;

        public static void main(final String[] args) throws IOException, URISyntaxException {
                // write PID to a simple file
                int pid = ProcessHelper.getPidAsInt();
                try {
                    File dir = new File( "temp/RestartAfterUpdateSampleStarter" );
                    dir.mkdirs();
                    File file = FileHelper.createUniqueFile( dir, "RestartAfterUpdateSampleStarter" );
                    FileUtils.write(file, pid + "", false);
                } catch ( IOException ex ) {
                    throw new IOException( "Error creating PID file", ex );
                }
                
                Logger.getLogger(DictionaryResourceBundle.class).setLevel(Level.INFO);
                LoggingSystem.setUp();
                Logger.getRootLogger().setLevel(Level.INFO);
                String[] params = args;
                // Only when no arguments are given and no directory bases are known, an in-memory
                // directory is used. An organization is created if none exists, and arguments for
                // server URI, user, password and organization are built from that connection.
                if ((args == null || args.length == 0) && CollectionsHelper.isNullOrEmpty(InformationDirectory.getBases())) {
                        InformationDirectory infoDir = InformationServer.connect(new URI("memory://localhost/dc=test"), "tgadmin", "secret".toCharArray());
                        if (CollectionsHelper.isNullOrEmpty(infoDir.getOrganizations()))
                                infoDir.createOrganization(infoDir.getBaseEntry(), "SampleOrganization", null);
                        params = new String[]{"-i", infoDir.getServerURI().toString(), "-u", infoDir.getUserId(), "-w", "secret" ,"-O", "SampleOrganization"};
                }
                RestartAfterUpdateSampleStarter starter = new RestartAfterUpdateSampleStarter(new RestartAfterUpdateSampleConfiguration(), params);
                starter.setUpdaterConfiguration(new UpdaterConfiguration());
                starter.setIsUpdatable(true);

                // These locations are set before start() so they are in place when the starter
                // runs; all three lie under the working directory's temp folder.
                System.setProperty("topgallant.root", new File("temp/local/devzone/Topgallant-1.5").getAbsolutePath());
                System.setProperty("topgallant.system", new File("temp/local/TopgallantData").getAbsolutePath());
                System.setProperty("topgallant.shared", new File("temp/remote").getAbsolutePath());
                UpdaterConfiguration updaterConfiguration = new UpdaterConfiguration();
                updaterConfiguration.setReleaseFileNamePattern(UPDATE_FILENAME_PATTERN);
                updaterConfiguration.setConfigFileNamePattern(PROPERTY_FILENAME_PATTERN);
                // Both the search interval and the delay before the first check are 2000 and are
                // passed on unchanged to the updater.
                updaterConfiguration.setSearchInterval(2000);
                updaterConfiguration.setDelayBeforeFirstUpdateCheck(2000);
                // With askBeforeInstall false, SearchForUpdateTask installs and restarts right
                // after a successful remote sync instead of calling updateAvailable.
                updaterConfiguration.setAskBeforeInstall(false);
                starter.setUpdaterConfiguration(updaterConfiguration);
                starter.setIsUpdatable(true);

                PooledPublisher.setApplicationDetails("Sample Application", SamplePlugin.class, "1.0", SamplePlugin.class, "1.0");

                // Any checked or runtime failure during start is rethrown as one
                // IllegalStateException, which ends main.
                try {
                        starter.start();
                } catch (IOException | NamingException | RuntimeException ex) {
                        throw new IllegalStateException("could not start Sample Application", ex);
                }

                // Log events at WARN or above from the two logger hierarchies are also sent to
                // this appender, formatted as date, priority and message.
                AppEventMessageAppender appender = new AppEventMessageAppender();
                appender.setThreshold(Level.WARN);
                appender.setLayout(new PatternLayout("%d %p %m"));
                Logger.getLogger("org.bradetia.apps").addAppender(appender);
                Logger.getLogger("org.bradetia.wrapper").addAppender(appender);
                try {
                        RestartAfterUpdateSampleStarter.runtimeContext = RuntimeContext.getRuntimeContext();
                        // The memory context factory is made the initial context only for this
                        // lookup; the finally block reverts it even when the lookup fails.
                        MemoryContextFactory.setAsInitial();

                        InitialContext ictx = new InitialContext();

                        EnvContext context = (EnvContext) ictx.lookup("java:comp/env");
                } catch (NamingException ex) {
                        throw new IllegalStateException("could not retrieve EnvContext from RuntimeContext", ex);
                } finally {
                        MemoryContextFactory.revertSetAsInitial();
                }

        }

        @Override
        public void updateAvailable() {
                Object[] options = {"Yes", "No"};
                // The default button is "No" (options[1]); only an explicit Yes continues, so
                // closing the dialog or choosing No does nothing.
                int n = JOptionPane.showOptionDialog(AppGUI.getInstance(), "There is a configuration update available.\nDo you want to install it now?", "Install update now?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                if (n == JOptionPane.YES_OPTION) {
                        File updateTempDir;
                        File updateVersionsDir;
                        File local;
                        try {
                                updateTempDir = getConfiguration().getUpdateTempDir(true);
                                updateVersionsDir = getConfiguration().getUpdateVersionsDir(false);
                                local = getConfiguration().getUpdateVersionsDir(true);
                        } catch (IOException ex) {
                                log.error("cannot retrieve configuration details", ex);
                                return;
                        }

                        FindLatestValidLocalUpdateFileTask findLatestValidLocalUpdateFileTask = new FindLatestValidLocalUpdateFileTask();
                        findLatestValidLocalUpdateFileTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
                        findLatestValidLocalUpdateFileTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
                        findLatestValidLocalUpdateFileTask.setRootDir(local.getAbsolutePath());
                        findLatestValidLocalUpdateFileTask.run();

                        // A null result without an error is handled like an error: it is logged
                        // and the method returns without installing.
                        if (findLatestValidLocalUpdateFileTask.isErrorPending() || findLatestValidLocalUpdateFileTask.getResult() == null) {
                                log.error("Error locating latest local update file", findLatestValidLocalUpdateFileTask.getPendingError());
                                return;
                        }

                        File installationDir;
                        try {
                                // The update is installed into the configuration-specific system
                                // directory, not into the versions directory it was found in.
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
                        installUpdateTask.run();

                        // The application is restarted only after a successful install; on failure
                        // the error is logged and the current configuration stays in use.
                        if (!installUpdateTask.isErrorPending()) {
                                log.debug("installUpdateTask success");
                                restartApplication();
                        } else {
                                log.error("installUpdateTask error", installUpdateTask.getPendingError());
                        }
                }
        }
}
