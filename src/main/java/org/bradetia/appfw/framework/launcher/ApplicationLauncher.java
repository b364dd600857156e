/*
 * Starts the GUI application. main checks a fixed expiry timestamp, sets up logging and writes the
 * process id to a new timestamped file. When no argument matches a connection prefix and no
 * in-memory directory bases exist, it connects to the Information server and prepends that
 * server's connection parameters to the arguments. It then builds the launcher with an updater
 * that installs without asking, starts it, and picks the window close behaviour from the parsed
 * options. Finally it attaches a warn-level event appender and looks up an environment context
 * through a temporarily installed in-memory naming factory.
 */
package org.bradetia.appfw.framework.launcher;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Predicate;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JFrame;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.bradetia.appfw.appbeans.AppEventMessageAppender;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.framework.GUIApplicationStarter;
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

public class ApplicationLauncher extends GUIApplicationStarter<AppConfiguration, UpdaterCommandOptions> {

    public static final String NAME = "";
    private static final Logger logger = Logger.getLogger(ApplicationLauncher.class);
    public static RuntimeContext runtimeContext;
    public static final String LABEL = "";
    static int state = 1;

    public ApplicationLauncher(final AppConfiguration configuration, final String[] args) {
        super(configuration, UpdaterCommandOptions.class, ConnectionMode.ORGANIZATION_MODE, args);
        // this build stops working after its expiry date
        try {
            // Milliseconds since the epoch, the same value main checks before any launcher is
            // built.
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(DocumentChangeEvent.unscramble(""));
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler while the
            // checked Throwable escapes the constructor.
            throw sneakyThrow(t);
        }
    }

    @Override
    public AppConfiguration getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public void updateAvailable() {
        // No confirmation is asked here; the restart follows the log line at once, which pairs
        // with setAskBeforeInstall(false) in main.
        logger.info(AppUpdateEvent.decodeString(""));
        restartApplication();
    }

    public static void main(final String[] args) throws IOException, URISyntaxException {
        // this build stops working after its expiry date
        try {
            // The check comes first, so past the timestamp no logging is set up and no pid file is
            // written.
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(AppUpdateEvent.decodeString(""));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        Logger.getLogger(DictionaryResourceBundle.class).setLevel(Level.INFO);
        LoggingSystem.setUp();
        // create process id file
        final int pid = ProcessHelper.getPidAsInt();
        final File pidDir = new File(DocumentChangeEvent.unscramble(""));
        // A high-resolution ISO timestamp is appended to the name, so separate launches normally
        // get distinct files.
        final File pidFile = new File(pidDir, AppUpdateEvent.decodeString("") + DateHelper.formatIsoHiResDate(LocalDateTime.now()));
        try {
            // The result of mkdirs is ignored; if the directory cannot be created, Files.write
            // fails and lands in the catch below.
            pidDir.mkdirs();
            // CREATE_NEW makes the write throw if the file already exists instead of overwriting
            // it; the pid is written as one line followed by the line separator.
            Files.write(pidFile.toPath(), Arrays.asList("" + pid), StandardOpenOption.CREATE_NEW);
            logger.info(DocumentChangeEvent.unscramble("") + pid + AppUpdateEvent.decodeString("") + pidFile.getPath());
        } catch (IOException e) {
            logger.error(DocumentChangeEvent.unscramble("") + pidFile.getPath(), e);
            // The failure is logged and then rethrown wrapped, so main stops before any server
            // connection is made.
            throw new IOException(AppUpdateEvent.decodeString(""), e);
        }

        // find out if a connection option has been given on the command line
        // if not, connect to the Information server
        String[] freshArgs = args;
        // True when an argument starts with either of two prefixes, meaning connection details
        // were given on the command line.
        final Predicate<String> checkForConfigArg = arg -> {
            if (arg.startsWith(DocumentChangeEvent.unscramble("")) || arg.startsWith(AppUpdateEvent.decodeString(""))) {
                return true;
            }
            return false;
        };
        // Both conditions must hold: for example, args {"x"} with no in-memory bases leads to a
        // connection, while any matching argument or any existing base skips it.
        if (Arrays.stream(args).noneMatch(checkForConfigArg) && CollectionsHelper.isNullOrEmpty(InformationDirectoryMemory.getBases())) {
            // connect to Information server
            final InformationDirectory directory = InformationServer.connect(new URI(DocumentChangeEvent.unscramble("")), AppUpdateEvent.decodeString(""), DocumentChangeEvent.unscramble("").toCharArray());
            // create organization if not present
            if (CollectionsHelper.isNullOrEmpty(directory.getOrganizations())) {
                // Runs only when the directory lists no organization, so repeated launches against
                // the same server do not add more.
                directory.createOrganization(directory.getBaseEntry(), AppUpdateEvent.decodeString(""), null);
            }
            // add Information server connection parameters to the parameters list
            freshArgs = (String[]) ArraysHelper.concat(new String[]{
                    DocumentChangeEvent.unscramble(""),
                    directory.getServerURI().toString(),
                    AppUpdateEvent.decodeString(""),
                    directory.getUserId(),
                    DocumentChangeEvent.unscramble(""),
                    AppUpdateEvent.decodeString(""),
                    DocumentChangeEvent.unscramble(""),
                    AppUpdateEvent.decodeString("")},
                args);
        }

        // initialize application launcher instance
        final ApplicationLauncher launcher = new ApplicationLauncher(new AppConfiguration(), freshArgs);
        // configure updater
        final UpdaterConfiguration updaterConfiguration = new UpdaterConfiguration();
        updaterConfiguration.setReleaseFileNamePattern("");
        updaterConfiguration.setConfigFileNamePattern("");
        // The search interval equals the first-check delay here; UpdatableApplicationLauncher
        // searches at 10000 instead.
        updaterConfiguration.setSearchInterval(2000L);
        updaterConfiguration.setDelayBeforeFirstUpdateCheck(2000L);
        updaterConfiguration.setAskBeforeInstall(false);

        launcher.setUpdaterConfiguration(updaterConfiguration);
        launcher.setIsUpdatable(true);
        PooledPublisher.setApplicationDetails(DocumentChangeEvent.unscramble(""), AppPlugin.class, "", AppPlugin.class, "");
        try {
            launcher.start();
            // get command options
            final ApplicationContext context = ApplicationContext.getInstance();
            // The cast matches UpdaterCommandOptions.class, which the constructor passes to the
            // superclass; the options are read only after start has returned.
            final UpdaterCommandOptions commandOptions = (UpdaterCommandOptions) context.getCommandOptions();
            // set the GUI closing behavior
            if (commandOptions.getOptionEmbedded()) {
                // if option is embedded mode, user should just close the GUI window
                AppGUI.getInstance().setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            } else {
                // if the application is running "standalone",
                // the user should be able to abort it by closing the GUI frame
                AppGUI.getInstance().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        } catch (IOException | NamingException iOException) {
            // An IOException or NamingException from start becomes unchecked, so the appender and
            // naming steps below never run.
            throw new IllegalStateException(AppUpdateEvent.decodeString(""), iOException);
        }

        // add an appender for event message display at warn level
        final AppEventMessageAppender eventAppender = new AppEventMessageAppender();
        // With a WARN threshold, only warn, error and fatal events reach the appender.
        eventAppender.setThreshold(Level.WARN);
        eventAppender.setLayout(new PatternLayout(DocumentChangeEvent.unscramble("")));
        // One appender instance is shared by two loggers, so events from both show up in the same
        // display.
        Logger.getLogger(AppUpdateEvent.decodeString("")).addAppender(eventAppender);
        Logger.getLogger(DocumentChangeEvent.unscramble("")).addAppender(eventAppender);
        try {
            // Stored in a public static field, so other code can reach it after main returns.
            ApplicationLauncher.runtimeContext = RuntimeContext.getRuntimeContext();
            // Installs the in-memory factory that new InitialContext uses; the finally block
            // reverts it even when the lookup fails.
            MemoryContextFactory.setAsInitial();
            final InitialContext naming = new InitialContext();
            final EnvContext env = (EnvContext) naming.lookup(AppUpdateEvent.decodeString(""));
        } catch (NamingException iOException) {
            throw new IllegalStateException(DocumentChangeEvent.unscramble(""), iOException);
        } finally {
            MemoryContextFactory.revertSetAsInitial();
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the caught Throwable is rethrown as is, while the declared
        // return type lets callers write throw.
        throw (T) thrown;
    }
}
