/*
 * Starts the GUI application from main and installs an update when one is offered. main checks the
 * expiry instant, sets up logging and writes the process id to a pid file. When it is run with no
 * arguments and no directory bases are known, it connects to an information server to build its
 * own starter arguments. It then configures updating, sets three system properties, starts in
 * organization mode, attaches a WARN appender and checks the naming context before blocking until
 * the GUI closes. updateAvailable asks the user, finds a local update file, installs it and calls
 * restartApplication on success.
 */
package org.bradetia.appfw.framework.launcher;

import java.awt.Component;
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
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.framework.GUIApplicationStarter;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.i18n.DictionaryResourceBundle;
import org.bradetia.util.io.FileHelper;
import org.bradetia.util.io.TgFile;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.naming.EnvContext;
import org.bradetia.util.naming.MemoryContextFactory;
import org.bradetia.util.system.ProcessHelper;
import org.bradetia.util.system.RuntimeContext;
import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.bradetia.util.update.InstallUpdateTask;

public class AppLauncher
   extends GUIApplicationStarter<ApplicationConfiguration, StarterCommandOptions>
{
   private static final Logger log = Logger.getLogger(AppLauncher.class);
   public static final String DEFAULT_TEXT = "";
   public static final String EMPTY_TEXT = "";
   public static RuntimeContext runtimeContext;
   static int mode = 1;
   
   
   /**
    * A failure from start or from the naming lookup is rethrown as IllegalStateException with the
    * original exception as its cause.
    */
   public static void main(String[] args) throws IOException, URISyntaxException {
      {
         // refuse to run after the expiry date
         Date expiryDate = new Date(1585778400356L);
         // The check runs before LoggingSystem.setUp, so an expired run fails before any logging
         // is configured.
         if (new Date().after(expiryDate)) {
            throw sneakyThrow(new Throwable(ProfileSet.xorChars("")));
         }
      }
      LoggingSystem.setUp();
      // The root logger goes to DEBUG first; the two loggers set later to INFO are quieter than
      // the rest.
      org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.DEBUG);
      
   	 Logger.getLogger(AppInformationDirectoryEvent.unscramble("")).setLevel(Level.INFO);
      // The same pid is written to the pid file and appears in the log lines before and after the
      // GUI wait, which ties those lines to this process.
      int pidAsInt = ProcessHelper.getPidAsInt();
      log.info(""); log.info("");
      log.info(ProfileSet.xorChars(""));
      log.info(AppInformationDirectoryEvent.unscramble("")+ pidAsInt);
      log.info(ProfileSet.xorChars(""));
      log.info("");
      try {
         File dir;
         String subdir = AppInformationDirectoryEvent.unscramble("");
         (dir = new File(subdir)).mkdirs();
         String filename = ProfileSet.xorChars("");
         // create the pid file
         FileUtils.write(FileHelper.createUniqueFile(dir, filename), pidAsInt+"", false);
      }
      catch (IOException e) {
         // Rethrown with a fixed message and the original exception kept as the cause.
         throw new IOException(AppInformationDirectoryEvent.unscramble(""), e);
      }
   	 Logger.getLogger(DictionaryResourceBundle.class).setLevel(Level.INFO);
      
      // handles the case when no parms are given
      String[] starterArgs = args;
      // The connection step runs only when both conditions hold; given arguments pass through
      // unchanged, and so does an empty argument list when bases already exist.
      if( (args == null || args.length == 0) 
            && CollectionsHelper.isNullOrEmpty(InformationDirectory.getBases()) ) {
         InformationDirectory adus;
         URI uri = new URI(ProfileSet.xorChars(""));
         String userId, orgName;
         userId = AppInformationDirectoryEvent.unscramble(""); 
         // Connects with a fixed URI, user id and password, the password passed as a char array.
         adus = InformationServer.connect(uri, userId, (ProfileSet.xorChars("")).toCharArray());
         // An organization is created under the base entry only when the directory has none, so a
         // run against a server that already has one adds nothing.
         if( CollectionsHelper.isNullOrEmpty(adus.getOrganizations()) ) {
            orgName = AppInformationDirectoryEvent.unscramble("");
            adus.createOrganization(adus.getBaseEntry(), orgName, null);
         }
         // Eight entries that alternate fixed text and values; the second is the connected
         // server's URI and the fourth its user id, so the launcher is pointed at the server just
         // reached.
         starterArgs = new String[] { ProfileSet.xorChars(""), adus.getServerURI().toString(
         ), AppInformationDirectoryEvent.unscramble(""), adus.getUserId(), ProfileSet.xorChars(""), 
         AppInformationDirectoryEvent.unscramble(""), 
         ProfileSet.xorChars(""), AppInformationDirectoryEvent.unscramble("")};
      }

      // The constructor receives starterArgs together with ORGANIZATION_MODE and repeats the
      // expiry check.
      AppLauncher gs = new AppLauncher(new ApplicationConfiguration(), starterArgs);
      UpdaterConfiguration updSettings = new UpdaterConfiguration();
      gs.setUpdaterConfiguration(updSettings);
      gs.setIsUpdatable(true);
      {
    	  // Each of these three blocks sets one system property to the absolute path of a
    	  // directory, resolved against the working directory if relative, before start is called.
    	  final String key = ProfileSet.xorChars("");
    	  System.setProperty(key, new File(AppInformationDirectoryEvent.unscramble("")).getAbsolutePath());
      }
      {
    	  final String key = ProfileSet.xorChars("");
    	  System.setProperty(key, new File(AppInformationDirectoryEvent.unscramble("")).getAbsolutePath());
      }
      {
    	  final String key = ProfileSet.xorChars("");
    	  System.setProperty(key, new File(AppInformationDirectoryEvent.unscramble("")).getAbsolutePath());
      }
    

      log.info(ProfileSet.xorChars("")+TgFile.getTgRoot());
      log.info(AppInformationDirectoryEvent.unscramble("")+TgFile.getSystemRoot());
      log.info(ProfileSet.xorChars("")+TgFile.getDatabaseSystemDir());
      log.info(AppInformationDirectoryEvent.unscramble("")+TgFile.getTopgallantSharedSystemDir());
      
      // This configuration is the one set last before start: a 2000 ms search interval, a 2000 ms
      // delay before the first check, and installation without asking.
      UpdaterConfiguration u2 = new UpdaterConfiguration();
      u2.setReleaseFileNamePattern("");
      u2.setConfigFileNamePattern("");
      u2.setSearchInterval(2000L);
      u2.setDelayBeforeFirstUpdateCheck(2000L);
      u2.setAskBeforeInstall(false);
      gs.setUpdaterConfiguration(u2);
      gs.setIsUpdatable(true);
      // Registers AppPlugin as both plugin classes in the application details, before start.
      PooledPublisher.setApplicationDetails(ProfileSet.xorChars(""), AppPlugin.class, "", 
              AppPlugin.class, "");

      try {
         gs.start();
      }
      catch (IOException | NamingException | RuntimeException e) {
         // IOException, NamingException and any RuntimeException from start all end main here,
         // before the GUI wait.
         throw new IllegalStateException(AppInformationDirectoryEvent.unscramble(""), e);
      }
      // The appender is added after start, so only WARN and higher records logged on the two named
      // loggers from this point on reach it.
      AppEventMessageAppender appender = new AppEventMessageAppender();
      appender.setThreshold(Level.WARN);
      appender.setLayout(new PatternLayout(ProfileSet.xorChars("")));
      Logger.getLogger(AppInformationDirectoryEvent.unscramble("")).addAppender(appender);
      Logger.getLogger(ProfileSet.xorChars("")).addAppender(appender);
      
      try {
         // The runtime context goes into RuntimeContextHolder before the memory context factory is
         // installed.
         RuntimeContextHolder.runtimeContext = RuntimeContext.getRuntimeContext();
         MemoryContextFactory.setAsInitial();
         // the bound entry must be an EnvContext
         EnvContext envContext = (EnvContext) new InitialContext().lookup(AppInformationDirectoryEvent.unscramble(""));
      }
      catch (NamingException e) {
         throw new IllegalStateException(ProfileSet.xorChars(""), e);
      }
      finally {
         // Runs on success, on NamingException and on a failed cast, so the revert happens on
         // every path out of the try.
         MemoryContextFactory.revertSetAsInitial();
      }

      log.info(AppInformationDirectoryEvent.unscramble("")+pidAsInt+ProfileSet.xorChars(""));
      try {
         // Blocks until the GUI closes; an interrupt also ends the wait and falls through to the
         // closing log line.
         AppGUI.getInstance().waitForClose();
      }
      catch (InterruptedException e) {
      }
      log.info(AppInformationDirectoryEvent.unscramble("")+pidAsInt+ProfileSet.xorChars(""));
   }
   

	public AppLauncher(ApplicationConfiguration config, String[] args)
   {
      super(config, StarterCommandOptions.class, ConnectionMode.ORGANIZATION_MODE, args);
      // refuse to run after the expiry date
      Date expiryDate = new Date(1585778400356L);
      if (new Date().after(expiryDate)) {
         throw sneakyThrow(new Throwable(ProfileSet.xorChars("")));
      }
   }
   
	/**
	 * Nothing happens unless the user picks the first option; each later failure is logged and
	 * ends the method without a restart.
	 */
	@Override
   public void updateAvailable()
   {
   	 String titleString, downloadYesString, downloadLaterString;
 	 downloadYesString = AppInformationDirectoryEvent.unscramble("");
	 downloadLaterString = ProfileSet.xorChars("");
	 Object[] options = { downloadYesString, downloadLaterString };
	 final int YES_OPTION = 0;
	 Component parent = AppGUI.getInstance();
	 final String message = AppInformationDirectoryEvent.unscramble("");
	 titleString = ProfileSet.xorChars("");

	 // showOptionDialog returns the index of the chosen button, or CLOSED_OPTION (-1) if the
	 // dialog is closed, so only the first button equals YES_OPTION; options[1] is the initially
	 // selected button.
	 if( JOptionPane.showOptionDialog(parent, 
			 message, 
			 titleString, 
			 JOptionPane.YES_NO_OPTION, 
			 JOptionPane.QUESTION_MESSAGE, 
			 null,
			 options, 
			 options[1]) == YES_OPTION ) 
	 {
      File newUpdateFile = null;
      File rootDir = null;
      File updateTempDir = null;
      File updateVersionsDir = null;
      File rootDirNew = null;
      try {
        // All three directories are fetched before any update work, so an IOException from any of
        // them aborts early; the versions directory is fetched once with false and once with true.
        updateTempDir = this.getConfiguration().getUpdateTempDir(true);
        updateVersionsDir = this.getConfiguration().getUpdateVersionsDir(false);
        rootDirNew = this.getConfiguration().getUpdateVersionsDir(true);
      }
      catch (IOException e) {
         log.error(AppInformationDirectoryEvent.unscramble(""), e);
         return;
      }
    
      {
      	// run() is called on this thread with the temp, versions and rootDirNew paths; a pending
      	// error or a null result means there is nothing to install.
      	FindLatestValidLocalUpdateFileTask flatestUpdTask = new FindLatestValidLocalUpdateFileTask();
      	flatestUpdTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
      	flatestUpdTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
      	flatestUpdTask.setRootDir(rootDirNew.getAbsolutePath());
      	flatestUpdTask.run();
      	if(flatestUpdTask.isErrorPending() || flatestUpdTask.getResult() == null) {
      		log.error(ProfileSet.xorChars(""), flatestUpdTask.getPendingError());
      		return;
      	}
      	newUpdateFile = flatestUpdTask.getResult();
      }
      
      try {
         // The install target is the specific system directory, not the rootDirNew used for the
         // search.
         rootDir = this.getConfiguration().getSpecificSystemDir();
      }
      catch (IOException e) {
         log.error(AppInformationDirectoryEvent.unscramble(""), e);
         return;
      }
    
      InstallUpdateTask installUpdTask = new InstallUpdateTask();
      installUpdTask.setUpdateFile(newUpdateFile.getAbsolutePath());
      installUpdTask.setRootDir(rootDir.getAbsolutePath());
      installUpdTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
      installUpdTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
      // restartApplication is reached only if the install leaves no pending error; otherwise the
      // error is logged and the running version carries on.
      installUpdTask.run();
      if(installUpdTask.isErrorPending()) {
      	log.error(AppInformationDirectoryEvent.unscramble(""), 
      			installUpdTask.getPendingError());
      } else { 
        log.debug(ProfileSet.xorChars(""));
        restartApplication();
      }
	 }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
