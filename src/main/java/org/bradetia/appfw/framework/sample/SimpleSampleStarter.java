/*
 * Launches the simple sample application with an updater that installs without asking and restarts
 * the application when an update appears. main writes a timestamp-named PID file and prepends
 * in-memory directory defaults when no directory URI option is given. It then calls start() and
 * sets the window close behaviour from the parsed embedded option. Finally it attaches a warning
 * appender and reads the JNDI environment. updateAvailable restarts through the inherited
 * restartApplication.
 */
package org.bradetia.appfw.framework.sample;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.Arrays;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JFrame;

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
import org.bradetia.framework.ApplicationContext;
import org.bradetia.util.ArraysHelper;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.DateHelper;
import org.bradetia.util.i18n.DictionaryResourceBundle;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.naming.EnvContext;
import org.bradetia.util.naming.MemoryContextFactory;
import org.bradetia.util.system.ProcessHelper;
import org.bradetia.util.system.RuntimeContext;

/**
 * Starts the application
 *
 */
public class SimpleSampleStarter extends ApplicationStarter<SimpleSampleConfiguration, SimpleSampleCommandOptions> {

    private static final Logger log = Logger.getLogger(SimpleSampleStarter.class);

    public static RuntimeContext runtimeContext;
    /**
     * Same file-name patterns as in SampleStarter: config-, letters, hex digits and decimal digits
     * separated by hyphens, with the .zip suffix only on release archives.
     */
    public static final String UPDATE_FILENAME_PATTERN = "(((?i)config-)([A-Za-z]+)(-)([A-Fa-f0-9]+)(-)([0-9]+)(\\.((?i)zip))$)";
    public static final String PROPERTY_FILENAME_PATTERN = "(((?i)config-)([A-Za-z]+)(-)([A-Fa-f0-9]+)(-)([0-9]+)$)";

    /**
     * Constructor
     */
    public SimpleSampleStarter(SimpleSampleConfiguration configuration, String[] args) {
        super(configuration, SimpleSampleCommandOptions.class, ConnectionMode.ORGANIZATION_MODE, args);
    }

    static int calls = 1;

    @Override
    public SimpleSampleConfiguration getConfiguration() {
        return super.getConfiguration();
    }

    /**
     * Main entry point
     *
     * @throws java.io.IOException
     * @throws java.net.URISyntaxException
     */
    public static void main(String[] args) throws IOException, URISyntaxException {
        Logger.getLogger(DictionaryResourceBundle.class).setLevel(Level.INFO);
        LoggingSystem.setUp();

        // create the pid file
        int pid = ProcessHelper.getPidAsInt();
        File dir = new File("temp/SampleStarter");
        // The name is SampleStarter- plus a high-resolution ISO timestamp of the current time,
        // inside temp/SampleStarter relative to the working directory.
        File pidFile = new File(dir, "SampleStarter-" + DateHelper.formatIsoHiResDate(LocalDateTime.now()));
        try {
            dir.mkdirs();
            // CREATE_NEW fails if a file with that name already exists, for example two launches
            // within the same timestamp; the failure is logged and rethrown, aborting startup. The
            // PID is written as a single text line.
            Files.write(pidFile.toPath(), Arrays.asList(pid + ""), StandardOpenOption.CREATE_NEW);
            log.info("pid " + pid + " written to  " + pidFile.getPath());

        } catch (IOException ex) {
            log.error("while creating PID file " + pidFile.getPath(), ex);
            throw new IOException("Error creating PID file", ex);
        }

        String[] params = args;

        // Any argument starting with -i or --isuri counts as a directory URI, so defaults are
        // added only when none is present and the in-memory directory has no bases; args {"-O",
        // "Other"} still receive the defaults.
        if (Arrays.stream(args).noneMatch((arg) -> (arg.startsWith("-i") || arg.startsWith("--isuri")))
                && CollectionsHelper.isNullOrEmpty(InformationDirectoryMemory.getBases())) {
            InformationDirectory infoDir = InformationServer.connect(new URI("memory://localhost/dc=test"), "tgadmin", "secret".toCharArray());
            if (CollectionsHelper.isNullOrEmpty(infoDir.getOrganizations())) {
                infoDir.createOrganization(infoDir.getBaseEntry(), "SampleOrganization", null);
            }
            // The defaults are joined with the caller's arguments rather than replacing them, so
            // other command-line options are kept.
            params = (String[]) ArraysHelper.concat(new String[]{
                "-i", infoDir.getServerURI().toString(),
                "-u", infoDir.getUserId(),
                "-w", "secret",
                "-O", "SampleOrganization"
            },
                    params);
        }

        SimpleSampleStarter starter = new SimpleSampleStarter(new SimpleSampleConfiguration(), params);

        UpdaterConfiguration updaterConfiguration = new UpdaterConfiguration();
        updaterConfiguration.setReleaseFileNamePattern(UPDATE_FILENAME_PATTERN);
        updaterConfiguration.setConfigFileNamePattern(PROPERTY_FILENAME_PATTERN);
        // Uses a shorter search interval than SampleStarter and does not ask before installing.
        updaterConfiguration.setSearchInterval(2000);
        updaterConfiguration.setDelayBeforeFirstUpdateCheck(2000);
        updaterConfiguration.setAskBeforeInstall(false);
        starter.setUpdaterConfiguration(updaterConfiguration);
        starter.setIsUpdatable(true);

        PooledPublisher.setApplicationDetails("Sample Application", SamplePlugin.class, "1.0", SamplePlugin.class, "1.0");

        try {
            starter.start();
            ApplicationContext<SimpleSampleConfiguration, SimpleSampleCommandOptions> appContext
                    = ApplicationContext.getInstance();
            // Options come from the application context after start() has received params;
            // embedded mode disposes the window on close so the JVM keeps running, otherwise
            // closing the window exits the process.
            SimpleSampleCommandOptions commandOptions = appContext.getCommandOptions();

            // embedded mode : don't close the JVM
            if (commandOptions.getOptionEmbedded()) {
                AppGUI.getInstance().setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            } else {
                AppGUI.getInstance().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }

        } catch (IOException | NamingException ex) {
            throw new IllegalStateException("could not start Sample Application", ex);
        }

        // for error and warning messages do AEM
        AppEventMessageAppender appender = new AppEventMessageAppender();
        // Only WARN and higher events logged after startup under the two logger trees reach this
        // appender.
        appender.setThreshold(Level.WARN);
        appender.setLayout(new PatternLayout("%d %p %m"));
        Logger.getLogger("org.bradetia.apps").addAppender(appender);
        Logger.getLogger("org.bradetia.wrapper").addAppender(appender);

        try {
            // get local application context and run things
            SimpleSampleStarter.runtimeContext = RuntimeContext.getRuntimeContext();
            // The memory factory is made initial just for the java:comp/env lookup and reverted in
            // finally even when the lookup fails.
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
        // No prompt is shown; the application restarts straight away.
        log.info("update is available, application will be restarted");
        restartApplication();
    }
}
