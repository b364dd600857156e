/*
 * Starts the GUI application with an updater that asks the user before installing. main checks the
 * same expiry timestamp as the other launchers and writes the process id to a file when one can be
 * obtained. It then sets up logging at INFO. When the argument array is null or empty and no
 * in-memory bases exist, it connects to the Information server and replaces the arguments with
 * that server's connection parameters. After starting the launcher, it adds a warn-level event
 * appender and a naming lookup. updateAvailable shows a yes/no dialog; on the first choice it
 * finds the newest valid local update file and installs it into the system directory.
 */
package org.bradetia.appfw.framework.launcher;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.bradetia.appfw.appbeans.AppEventMessageAppender;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.framework.GUIApplicationStarter;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.memory.InformationDirectoryMemory;
import org.bradetia.gui.actions.ToolbarIconLoader;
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

public class UpdatableApplicationLauncher extends GUIApplicationStarter<FrameworkConfiguration, AppCommandOptions> {

    static int state;
    public static final String NAME = "";
    private static final Logger logger = Logger.getLogger(UpdatableApplicationLauncher.class);
    public static RuntimeContext runtimeContext;
    public static final String LABEL = "";

    static {
        state = 1;
    }

    public UpdatableApplicationLauncher(final FrameworkConfiguration configuration, final String[] args) {
        super(configuration, AppCommandOptions.class, ConnectionMode.ORGANIZATION_MODE, args);
        // this build stops working after its expiry date
        try {
            // Milliseconds since the epoch; Date.after is strict, so only a later clock throws.
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(ToolbarIconLoader.descramble(""));
            }
        } catch (Throwable t) {
            // The Throwable escapes the constructor undeclared; sneakyThrow never actually returns
            // a value.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void updateAvailable() {
        // Show popup asking the user for confirmation
        final Object[] options = {PluginPopupEvent.decryptString(""), ToolbarIconLoader.descramble("")};
        // showOptionDialog returns the index of the chosen option, or -1 when the dialog is
        // closed; options[1], the second choice, is the default selection.
        final int n = JOptionPane.showOptionDialog(AppGUI.getInstance(),
                PluginPopupEvent.decryptString(""),
                ToolbarIconLoader.descramble(""),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);
        // Only the first option, index 0, proceeds; the second option or closing the dialog leaves
        // the method with nothing installed.
        if (n == 0) {
            // find the new version file
            File updateTempDir;
            File updateVersionsDir;
            File updateVersionsRootDir;
            try {
                // The same getter gives the versions directory with false and the root directory
                // with true; both are reused by the search and install tasks.
                updateTempDir = getConfiguration().getUpdateTempDir(true);
                updateVersionsDir = getConfiguration().getUpdateVersionsDir(false);
                updateVersionsRootDir = getConfiguration().getUpdateVersionsDir(true);
            } catch (IOException iOException) {
                logger.error(PluginPopupEvent.decryptString(""), iOException);
                return;
            }
            final FindLatestValidLocalUpdateFileTask find = new FindLatestValidLocalUpdateFileTask();
            // find and f name the same task object, so setters called through either alias
            // configure one search.
            final FindLatestValidLocalUpdateFileTask f = find;
            f.setUpdateTempDir(updateTempDir.getAbsolutePath());
            f.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
            find.setRootDir(updateVersionsRootDir.getAbsolutePath());
            // run is called directly, so the search finishes on this thread before its result is
            // checked.
            f.run();
            // The update stops when the task reports an error or finds no file, so
            // InstallUpdateTask never sees a null path.
            if (find.isErrorPending() || f.getResult() == null) {
                logger.error(ToolbarIconLoader.descramble(""));
                return;
            }
            File systemDir;
            try {
                systemDir = getConfiguration().getSpecificSystemDir();
            } catch (IOException iOException) {
                logger.error(PluginPopupEvent.decryptString(""), iOException);
                return;
            }
            // update and i are one object; it installs the file found above into the system
            // directory, sharing the temp and versions directories with the search.
            final InstallUpdateTask update = new InstallUpdateTask();
            final InstallUpdateTask i = update;
            i.setUpdateFile(f.getResult().getAbsolutePath());
            update.setRootDir(systemDir.getAbsolutePath());
            i.setUpdateTempDir(updateTempDir.getAbsolutePath());
            update.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
            i.run();
            // A failed install is only logged, together with the task's pending error; nothing is
            // restarted here.
            if (update.isErrorPending()) {
                logger.error(ToolbarIconLoader.descramble(""), update.getPendingError());
            } else {
                logger.debug(PluginPopupEvent.decryptString(""));
            }
        }
    }

    public static void main(final String[] args) throws IOException, URISyntaxException {
        // this build stops working after its expiry date
        try {
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(PluginPopupEvent.decryptString(""));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        // create process id file
        int pid = 0;
        try {
            pid = ProcessHelper.getPidAsInt();
        } catch (IllegalStateException iOException) {
            //if process id can't be derived, ignore
        }
        if (pid != 0) {
            try {
                final File pidDir = new File(ToolbarIconLoader.descramble(""));
                pidDir.mkdirs();
                final File pidFile = FileHelper.createUniqueFile(pidDir, PluginPopupEvent.decryptString(""));
                // Writing with append false replaces any content with the pid as a decimal string,
                // without a line separator.
                FileUtils.write(pidFile, pid + "", false);
            } catch (IOException iOException) {
                // Unlike ApplicationLauncher, the failure is wrapped without being logged first,
                // since logging is set up only after this block.
                throw new IOException(ToolbarIconLoader.descramble(""), iOException);
            }
        }
        // initialize logging system
        Logger.getLogger(DictionaryResourceBundle.class).setLevel(Level.INFO);
        // Logging is initialised after the pid file here, the reverse of ApplicationLauncher's
        // order.
        LoggingSystem.setUp();
        // This local variable shadows the static logger, and setting the root level after setUp
        // overrides whatever level setUp left on it.
        final Logger logger = Logger.getRootLogger();
        logger.setLevel(Level.INFO);

        // if no command line options are given, connect to the Information server
        String[] freshArgs = args;
        // Any argument at all skips the connection; ApplicationLauncher instead looks for specific
        // prefixes and keeps the other arguments.
        if ((null == args || args.length == 0) && CollectionsHelper.isNullOrEmpty(InformationDirectoryMemory.getBases())) {
            // connect to Information server
            final InformationDirectory directory = InformationServer.connect(new URI(PluginPopupEvent.decryptString("")), ToolbarIconLoader.descramble(""), PluginPopupEvent.decryptString("").toCharArray());
            // create organization if not present
            if (CollectionsHelper.isNullOrEmpty(directory.getOrganizations())) {
                // The organization is created only when the directory lists none.
                directory.createOrganization(directory.getBaseEntry(), ToolbarIconLoader.descramble(""), null);
            }
            // add Information server connection parameters to the parameters list
            freshArgs = new String[]{
                    PluginPopupEvent.decryptString(""),
                    directory.getServerURI().toString(),
                    ToolbarIconLoader.descramble(""),
                    directory.getUserId(),
                    PluginPopupEvent.decryptString(""),
                    ToolbarIconLoader.descramble(""),
                    PluginPopupEvent.decryptString(""),
                    ToolbarIconLoader.descramble("")};
        }
        // initialize application launcher instance
        final UpdatableApplicationLauncher launcher = new UpdatableApplicationLauncher(new FrameworkConfiguration(), freshArgs);
        // configure updater
        final UpdaterConfiguration updaterConfiguration = new UpdaterConfiguration();
        updaterConfiguration.setReleaseFileNamePattern("");
        updaterConfiguration.setConfigFileNamePattern("");
        // Searches for updates at 10000, compared with 2000 in ApplicationLauncher; the first
        // check still waits 2000.
        updaterConfiguration.setSearchInterval(10000L);
        updaterConfiguration.setDelayBeforeFirstUpdateCheck(2000L);
        // Asking before install matches updateAvailable, which waits for the dialog answer before
        // touching any file.
        updaterConfiguration.setAskBeforeInstall(true);

        launcher.setUpdaterConfiguration(updaterConfiguration);
        launcher.setIsUpdatable(true);
        PooledPublisher.setApplicationDetails(PluginPopupEvent.decryptString(""), AppPlugin.class, "", AppPlugin.class, "");
        try {
            // Unlike ApplicationLauncher, no close behaviour is set after start, so the frame
            // keeps whatever default AppGUI has.
            launcher.start();
        } catch (IOException | NamingException iOException) {
            // Start failures become unchecked, so the appender and naming steps are skipped.
            throw new IllegalStateException(ToolbarIconLoader.descramble(""), iOException);
        }

        // add an appender for event message display at warn level
        final AppEventMessageAppender eventAppender = new AppEventMessageAppender();
        // Only warn and higher events reach the appender, which is attached below to two loggers.
        eventAppender.setThreshold(Level.WARN);
        eventAppender.setLayout(new PatternLayout(PluginPopupEvent.decryptString("")));
        Logger.getLogger(ToolbarIconLoader.descramble("")).addAppender(eventAppender);
        Logger.getLogger(PluginPopupEvent.decryptString("")).addAppender(eventAppender);
        try {
            runtimeContext = RuntimeContext.getRuntimeContext();
            // The in-memory factory is active only for the lookup; the finally block restores the
            // previous setting whether or not the lookup succeeds.
            MemoryContextFactory.setAsInitial();
            final InitialContext naming = new InitialContext();
            final EnvContext env = (EnvContext) naming.lookup(ToolbarIconLoader.descramble(""));
        } catch (NamingException iOException) {
            throw new IllegalStateException(PluginPopupEvent.decryptString(""), iOException);
        } finally {
            MemoryContextFactory.revertSetAsInitial();
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The type parameter is erased at runtime, so the original Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
