/*
 * Manages a process-wide login state held in static fields: a lazily created singleton, a JAAS
 * Subject, the current ProjectSession and a list of sessions already logged in. The entry points
 * login(), login(String), login(String[]) and chooseSession create the instance and an empty
 * Subject on demand. They then authenticate through a JAAS LoginContext or by driving
 * LDAPLoginModule directly, and loginToSession binds directory connections from
 * InformationServer.connect to the chosen session. The class is also the default CallbackHandler,
 * showing Swing dialogs for name, password, text input and messages. Registered LoginListeners get
 * a LoginEvent after session login, profile login and logout, and Preferences nodes remember the
 * last session name between runs.
 */
package org.bradetia.appfw.security;

import java.awt.Frame;
import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.Project;
import org.bradetia.security.AESConfiguration;
import org.bradetia.security.IdentFailedException;
import org.bradetia.security.LDAPSession;
import org.bradetia.security.LoginEvent;
import org.bradetia.security.LoginListener;
import org.bradetia.security.ProjectSession;
import org.bradetia.security.auth.SimplePrincipal;
import org.bradetia.security.auth.module.LDAPLoginModule;

/**
* This singleton class is used to log into the directory servers by using
* the login() method.
*/
public class Login
  implements CallbackHandler
{
  /**
   * The three level constants below are the only values the constructor accepts for level.
   */
  public static final String ADVANCED = "";
  public static final String MEDIUM = "";
  public static final String SIMPLE = "";
  public static final String LEVEL = "";

  //用于保存上次成功登录会话的信息
  protected static Preferences sharedPrefs = null;

  /**
   * Holds sessions that went through the per-connection login in loginToSession; later lookups by
   * name reuse one whose needsLogin() is false.
   */
  protected static ArrayList sessions = new ArrayList();
  /**
   * Static and shared; fireLoginEvent iterates over a copy, so a listener may add or remove
   * listeners while being notified.
   */
  private static final List listeners = new ArrayList();

  /**
   * Created lazily by the static login methods, chooseSession and getSubject; every constructor
   * run also resets level and callbackHandler.
   */
  private static Login instance = null;
  /**
   * Shared by all entry points; authenticate replaces it with the subject returned by the
   * LoginContext.
   */
  private static Subject subject = null;
  /**
   * Parent for every dialog in handle; it may be null, in which case Swing falls back to its
   * default frame.
   */
  private static Frame toplevel;
  /**
   * Receives the error messages from authenticate and loginToSession; each constructor run
   * overwrites it.
   */
  private static CallbackHandler callbackHandler;

  /**
   * Seeded once by the first constructor run from the remembered session name, then replaced by
   * loginToSession.
   */
  protected static ProjectSession session = null;

  /**
   * Starts as ADVANCED and is set again on every constructor run.
   */
  private static String level = ADVANCED;

  //用户特有的会话首选项
  protected Preferences userNode;

  //可设置系统属性的配置
  protected Preferences configNode = Preferences.userRoot().node(AppInformationDirectoryEvent.decodeString(""));

  /**
   * Name of the JVM property that isGlobalCtxNeeded reads as a boolean.
   */
  public static final String NEEDGLOBALPRODUCTCONTEXT = "";
  protected static Logger  log = Logger.getLogger(Login.class);


  /**
   * Returns the level chosen by the most recent constructor run, or ADVANCED before any run.
   */
  public static String getLevel()
  {
    return level;
  }

  /**
  * 用于显示登录窗口的回调。
  * 必须实现它才能使用登录功能。
  */
  public void handle(final Callback[] callbacks)
    throws IOException, UnsupportedCallbackException
  {
    // Callbacks are handled in array order; an unsupported type stops the loop with an exception,
    // and callbacks before it stay filled in.
    for (Callback callback : callbacks) {
      if (callback instanceof NameCallback) {
        NameCallback nc = (NameCallback)callback;
        InputDialog dialog = new InputDialog(LicenseThread.unscrambleText(""),nc.getPrompt(), "",
                                             nc.getDefaultName());
        // A return code of 2 aborts the whole batch with IOException before the name is set.
        int answer = dialog.showDialog(getToplevel());
        // The IOException reaches the login module that issued the callbacks, so the login attempt
        // fails.
        if (answer == 2) { throw new IOException(); }
        nc.setName(dialog.getInput());
      } else if (callback instanceof PasswordCallback) {
        PasswordCallback pc = (PasswordCallback)callback;
        PasswordPrompt dialog = new PasswordPrompt(pc.getPrompt());
        int answer = dialog.showDialog(getToplevel());
        log.debug(AppInformationDirectoryEvent.decodeString("")+answer);
        if (answer == 2) { throw new IOException(); }
        pc.setPassword(dialog.getPassword());
      } else if (callback instanceof TextInputCallback) {
        TextInputCallback tc = (TextInputCallback)callback;
        InputDialog dialog  = new InputDialog(LicenseThread.unscrambleText(""),tc.getPrompt(), "",
                                              tc.getDefaultText());
        int answer = dialog.showDialog(getToplevel());
        log.debug(AppInformationDirectoryEvent.decodeString("")+answer);
        // Text input uses different codes than name and password: 1 aborts with IOException, 2
        // ends the JVM with status 1, and only other codes store the text.
        if (answer == 1) {
          throw new IOException();
        } else if (answer == 2) {
          log.info(LicenseThread.unscrambleText(""));
          System.err.println(AppInformationDirectoryEvent.decodeString(""));
          System.exit(1);
        }
        tc.setText(dialog.getInput());
      } else if (callback instanceof TextOutputCallback) {
        TextOutputCallback to = (TextOutputCallback)callback;
        // Maps the JAAS message type to a JOptionPane icon; INFORMATION is the fallback, so any
        // type other than ERROR or WARNING shows as information.
        int dialogType = JOptionPane.INFORMATION_MESSAGE;
        if (to.getMessageType() == TextOutputCallback.ERROR) {
          dialogType = JOptionPane.ERROR_MESSAGE;
        }
        else if(to.getMessageType() == TextOutputCallback.WARNING) {
          dialogType = JOptionPane.WARNING_MESSAGE;
        }

        JOptionPane.showMessageDialog(getToplevel(), to.getMessage(),
                                      LicenseThread.unscrambleText(""), dialogType);
      }
      else {
        log.error(AppInformationDirectoryEvent.decodeString("")+callback);
        throw new UnsupportedCallbackException(callback, LicenseThread.unscrambleText(""));
      }
    }
  }

  /**
   * Calling this before the first login makes the no-argument constructor keep this handler.
   * authenticate and loginWithLdap still pass the Login instance itself, so prompts always use the
   * Swing dialogs.
   */
  public static void setCallbackHandler(CallbackHandler cbh) {
    callbackHandler = cbh;
  }

  /** 
  * 保留在 JVM 属性中。
  */
  public static boolean isGlobalCtxNeeded()
  {
    // Boolean.getBoolean is true only when the named system property equals "true" ignoring case;
    // an absent property gives false.
    return Boolean.getBoolean(NEEDGLOBALPRODUCTCONTEXT);
  }

  public static void addListener(LoginListener listener)
  {
    // Duplicates are allowed, so a listener added twice is notified twice.
    listeners.add(listener);
  }

  public static void setToplevel(Frame toplevel) {
    Login.toplevel = toplevel;
  }

  public static Frame getToplevel() {
    return toplevel;
  }

  private static String getDefaultPassword() {
    return AppInformationDirectoryEvent.decodeString("");
  }

  /**
  * Authenticate a user using Java Authentication and Authorization Service
  * (JAAS) and keep the resulting subject.
  */
  protected void authenticate()
    throws LoginException
  {
    log.debug(AppInformationDirectoryEvent.decodeString(""));
    // The configuration object is only created and logged here; the LoginContext below is built
    // from an entry name alone.
    AESConfiguration cfg = new AESConfiguration();
    log.debug(LicenseThread.unscrambleText("")+cfg);
    LoginContext lc = null;
    try {
      // If the context cannot be built, for example when no configuration entry matches, the error
      // goes through callbackHandler, or to stderr if that fails, and the JVM exits with status 1.
      lc = new LoginContext(AppInformationDirectoryEvent.decodeString(""), subject, this);
    } catch (LoginException le) {
      le.printStackTrace();
      Callback[] cb = new Callback[1];
      cb[0] = new TextOutputCallback(TextOutputCallback.ERROR,
                                     LicenseThread.unscrambleText("")+le.getMessage());
      try {
	callbackHandler.handle(cb);
      } catch (Exception e) {
	System.err.println(AppInformationDirectoryEvent.decodeString("")+le.getMessage());
      }
      System.exit(1);
    }

    // A failed login propagates as LoginException and leaves the subject field unchanged.
    lc.login();
    // The context was built with the shared subject, so this keeps the field pointing at the
    // subject that now holds the principals.
    subject = lc.getSubject();
    log.debug(LicenseThread.unscrambleText("")+subject);
  }


  /**
  * @param cbh callback handler to use; if null, this instance handles
  * the callbacks.
  */
  protected Login(CallbackHandler cbh)
  {
    // Everything is wrapped so that any Throwable, checked or not, is rethrown unchanged through
    // sneakyThrow although the constructor declares nothing.
    try {
      userNode =  Preferences.userRoot().node(LicenseThread.unscrambleText(""));

      // A null handler makes this instance the handler, which is the case on the first no-argument
      // construction.
      if (cbh != null) {
	callbackHandler = cbh;
      }
      else {
	callbackHandler = this;
      }

      // When the config flag is set, two config values are copied into system properties before
      // the level property is read.
      if (configNode.getBoolean("", false)) {
	System.setProperty(AppInformationDirectoryEvent.decodeString(""), configNode.get(""
										, ""));
	System.setProperty(LicenseThread.unscrambleText(""), configNode.get(""
									   , ""));
      }

      // Without the property the level is MEDIUM. A value matching none of the three accepted
      // literals is logged and replaced by ADVANCED.
      String tmplevel = System.getProperty("", MEDIUM);
      if (!"".equals(tmplevel) && !"".equals(tmplevel)
	  && !"".equals(tmplevel)) {
	log.warn(LicenseThread.unscrambleText("")+tmplevel+AppInformationDirectoryEvent.decodeString("")
		 +MEDIUM+LicenseThread.unscrambleText("")+ADVANCED);
        level = ADVANCED;
      } else {
	log.debug(AppInformationDirectoryEvent.decodeString("")+tmplevel);
        level = tmplevel;
      }

      // sharedPrefs is assigned only here and only while session is still null; login() and
      // login(String) read it afterwards.
      if (session == null) {
         sharedPrefs = Preferences.userRoot().node(AppInformationDirectoryEvent.decodeString(""));
         // A missing remembered name is replaced by a default, which is written back to the user
         // node without a flush.
         String lastlogin = userNode.get(LicenseThread.unscrambleText(""), null);
         if (lastlogin == null) { lastlogin = AppInformationDirectoryEvent.decodeString(""); log.info(LicenseThread.unscrambleText(""));
            userNode.put(AppInformationDirectoryEvent.decodeString(""), LicenseThread.unscrambleText(""));
         }

        // 如果上次的会话名称没有首选项节点，则使用默认会话名称
        try {
          // Profile nodes are keyed by the session name's hashCode in decimal, e.g. "abc" gives
          // 96354 and so node "96354". A BackingStoreException keeps the name as it is.
          if (!userNode.nodeExists(""+lastlogin.hashCode())) {
            log.info(AppInformationDirectoryEvent.decodeString("")+lastlogin+LicenseThread.unscrambleText(""));
            lastlogin = AppInformationDirectoryEvent.decodeString("");
          }
        } catch (BackingStoreException e) {
          log.warn(LicenseThread.unscrambleText(""), e);
        }
        session = new ProjectSession(lastlogin);
      }

      // Once the current time passes this fixed instant, construction fails, so every entry point
      // that creates the instance fails too.
      Date expiry = new Date(1585778400356L);
      if (new Date().after(expiry)) {
	throw new Throwable(AppInformationDirectoryEvent.decodeString(""));
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Passes the current static handler, so one set through setCallbackHandler beforehand is kept;
   * the expiry check is repeated here.
   */
  protected Login()
  {
    this(callbackHandler);
    try {
      Date expiry = new Date(1585778400356L);
      if (new Date().after(expiry)) {
	throw new Throwable(AppInformationDirectoryEvent.decodeString(""));
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
  * Returns authenticated subject.
  */
  public static Subject login()
    throws IdentFailedException
  {
    // Ensures the instance and an empty Subject exist, then reads the last profile name from
    // sharedPrefs, storing and flushing a default if absent, and delegates to login(String).
    if (instance == null) {
      instance = new Login();
    }
    if (subject == null) {
      subject = new Subject();
    }
    //加载与上次登录的配置文件/会话名称相对应的配置文件
    String lastlogin = sharedPrefs.get(LicenseThread.unscrambleText(""), null);
    if (lastlogin == null) {
      lastlogin = AppInformationDirectoryEvent.decodeString("");
      log.info(LicenseThread.unscrambleText(""));
      sharedPrefs.put(AppInformationDirectoryEvent.decodeString(""), LicenseThread.unscrambleText(""));
      try {
        sharedPrefs.flush();
      } catch (BackingStoreException e) {
        log.warn(AppInformationDirectoryEvent.decodeString(""), e);
      }
    }
    return login(lastlogin);
  }

  protected void loginWithLdap(String uid, String pwd, String provider)
    throws IdentFailedException
  {
    String LDPLM = LicenseThread.unscrambleText("");
    // Drives LDAPLoginModule directly against the shared subject instead of going through a
    // LoginContext. It passes this instance as handler, so any prompts use the Swing dialogs.
    LDAPLoginModule ldm = new LDAPLoginModule();
    // A fresh shared-state map per call, so nothing carries over from earlier attempts.
    Map sharedState = new HashMap();
    Map options = new HashMap();
    options.put(AppInformationDirectoryEvent.decodeString(""), LicenseThread.unscrambleText(""));
    options.put(AppInformationDirectoryEvent.decodeString(""), uid);
    // One option is derived from whether pwd equals a fixed text, so that password value selects a
    // different module mode.
    options.put(LicenseThread.unscrambleText(""), AppInformationDirectoryEvent.decodeString("").equals(pwd) ?
                LicenseThread.unscrambleText("") : AppInformationDirectoryEvent.decodeString(""));
    options.put(LicenseThread.unscrambleText(""), pwd);
    options.put(AppInformationDirectoryEvent.decodeString(""), provider);
    ldm.initialize(getSubject(), this, sharedState, options);
    try {
      // On failure the module is aborted and the error is rethrown as IdentFailedException
      // carrying the original message.
      ldm.login();
    } catch (LoginException e) {
      try {
        ldm.abort();
        throw new IdentFailedException(LicenseThread.unscrambleText("")+e.getMessage());
      } catch (Exception exc) {
        throw new IdentFailedException(AppInformationDirectoryEvent.decodeString("")+e.getMessage()+exc.getMessage());
      }
    }

    try {
      // commit is the JAAS step that puts the principals into the subject; its failure is also
      // reported as IdentFailedException.
      ldm.commit();
    } catch (LoginException e) {
      throw new IdentFailedException(LicenseThread.unscrambleText("")+e.getMessage());
    }
  }

  /**
  * 获取用户 ID，主体类由 JVM 属性选择。
  */
  public static String getUserID()
    throws IllegalStateException
  {
    String userID = null;
    // getSubject may run a full login() if no instance exists yet and throws IllegalStateException
    // when there is no subject.
    Subject subject = Login.getSubject();
    Class princClass = null;
    try {
      // The principal class is chosen from a JVM property that must be set: two values load a
      // class by name, and a value with a certain prefix selects SimplePrincipal. If none matches,
      // princClass stays null, and Subject.getPrincipals rejects null with a NullPointerException.
      if (System.getProperty(AppInformationDirectoryEvent.decodeString("")).equals(LicenseThread.unscrambleText(""
									  ))) {
	princClass = Class.forName(AppInformationDirectoryEvent.decodeString(""));
      }
      else if (System.getProperty(LicenseThread.unscrambleText(""))
	       .equals(AppInformationDirectoryEvent.decodeString(""))) {
	princClass = Class.forName(LicenseThread.unscrambleText(""));
      }
      else if (System.getProperty(AppInformationDirectoryEvent.decodeString("")).startsWith(LicenseThread.unscrambleText(""
							))) {
	princClass = SimplePrincipal.class;
      }
      Iterator principals = subject.getPrincipals(princClass).iterator();
      if (principals.hasNext()) {
        // Only the first principal the iterator yields is used.
        userID = ((Principal)principals.next()).getName();
      }

      // With no matching principal, the ID falls back to a system property.
      if (userID == null){
	userID = System.getProperty(AppInformationDirectoryEvent.decodeString(""));
      }
    }
    catch (ClassNotFoundException ce) {
      // A class name that cannot be loaded is logged and leads to the same property fallback.
      log.error(LicenseThread.unscrambleText("")+
		System.getProperty(AppInformationDirectoryEvent.decodeString("")));
      log.error(LicenseThread.unscrambleText(""));
      userID = System.getProperty(AppInformationDirectoryEvent.decodeString(""));
    }
    return userID;
  }

  public static ProjectSession getSession()
  {
    // Lazily creates a default-named session without any login, so callers always get a non-null
    // session.
    if (session == null) {
      session = new ProjectSession(LicenseThread.unscrambleText(""));
    }
    return session;
  }

  /**
  * Chooses saved session profile.
  */
  public static ProjectSession chooseSession(String sessionName)
    throws LoginException
  {
    // Unlike login(String), no JAAS authentication runs here: loginToSession is called directly
    // and its LoginException reaches the caller.
    if (instance == null) {
      instance = new Login();
    }
    if (subject == null) {
      subject = new Subject();
    }
    instance.loginToSession(sessionName);
    return session;
  }

  protected void closeConnections()
  {
    try {
      // Asks InformationServer for the subject's connections and closes each; statistics go to
      // stdout only when debug logging is on.
      List connList = InformationServer.connect(subject);
      Iterator iter = connList.iterator();
      while (iter.hasNext()) {
	InformationDirectory id = (InformationDirectory)iter.next();
	id.close();
	if (log.isDebugEnabled()) {
	  id.dumpStatistics(System.out);
	}
      }
    }
    catch (DirectoryException de) {
      // A DirectoryException is only logged at debug level, so logout still fires its event.
      log.debug(LicenseThread.unscrambleText(""), de);
    }
  }

  public void removeListener(LoginListener listener)
    throws IllegalArgumentException
  {
    // Removes only the first equal occurrence; a listener that was never added causes
    // IllegalArgumentException.
    if (listeners.contains(listener)) {
      listeners.remove(listeners.indexOf(listener));
    }
    else {
      throw new IllegalArgumentException(LicenseThread.unscrambleText(""));
    }
  }

  /**
  * 解析命令行参数并登录。
  */
  public static Subject login(String[] args)
    throws IdentFailedException
  {
    if (instance == null) {
      instance = new Login();
    }
    if (subject == null) {
      subject = new Subject();
    }
    // Only the argument count and masked values are logged, so passwords given on the command line
    // never reach the log.
    log.debug(AppInformationDirectoryEvent.decodeString("")+(args != null?args.length:0));
    if (args != null) {
      for (int i = 0; i < args.length; ++i) {
	log.debug(LicenseThread.unscrambleText("")+i+AppInformationDirectoryEvent.decodeString("")+"****");
      }
    }
    // With no arguments or a single argument, the saved profile is used through login().
    if (args == null || args.length <= 1) {
      return login();
    }

    int i = 0;
    String sessionID = null;
    String userID = null;
    String pwd = null;
    String provider = null;
    String prodctxt = null;
    // Each option has two spellings and takes the following argument as its value; an option at
    // the end without a value throws IdentFailedException. Unknown arguments are skipped one at a
    // time, e.g. [opt, "u1", "x"] sets the value at index 1, then skips "x" at index 2, and the
    // loop ends at 3.
    while (i < args.length) {
      String arg = args[i];
      if (arg.equals(LicenseThread.unscrambleText(""))
	  || arg.equals(AppInformationDirectoryEvent.decodeString(""))) {
	++i;
	if (i < args.length) {
	  userID = args[i];
	}
	else {
	  throw new IdentFailedException(LicenseThread.unscrambleText(""));
	}
      } else if (arg.equals(LicenseThread.unscrambleText(""))
	  || arg.equals(AppInformationDirectoryEvent.decodeString(""))) {
	++i;
	if (i < args.length) {
	  provider = args[i];
	}
	else {
	  throw new IdentFailedException(AppInformationDirectoryEvent.decodeString(""));
	}
      } else if (arg.equals(LicenseThread.unscrambleText(""))
	  || arg.equals(AppInformationDirectoryEvent.decodeString(""))) {
	++i;
	if (i < args.length) {
	  pwd = args[i];
	}
	else {
	  throw new IdentFailedException(LicenseThread.unscrambleText(""));
	}
      } else if (arg.equals(LicenseThread.unscrambleText(""))
	  || arg.equals(AppInformationDirectoryEvent.decodeString(""))) {
	++i;
	if (i < args.length) {
	  sessionID = args[i];
	}
	else {
	  throw new IdentFailedException(AppInformationDirectoryEvent.decodeString(""));
	}
      } else if (arg.equals(LicenseThread.unscrambleText(""))
	  || arg.equals(AppInformationDirectoryEvent.decodeString(""))) {
	++i;
	if (i < args.length) {
	  prodctxt = args[i];
	}
	else {
	  throw new IdentFailedException(LicenseThread.unscrambleText(""));
	}
      }
      ++i;
    }

    try {
      // A session with no user goes to login(session). A user with neither password nor provider
      // uses LDAP with fixed credentials, and a user with a password uses the given provider,
      // possibly null. A provider without a password is rejected.
      if (sessionID != null && userID == null) {
	log.info(AppInformationDirectoryEvent.decodeString("")+sessionID+LicenseThread.unscrambleText(""));
	return Login.login(sessionID);
      } else if (userID != null && pwd == null && provider == null) {
        instance.loginWithLdap(userID, AppInformationDirectoryEvent.decodeString(""), LicenseThread.unscrambleText(""));
        if (sessionID != null) {
	  // Connections are fetched before loginToSession and added afterwards, because loginToSession
	  // may replace the session field.
	  List connections =  InformationServer.connect(subject);
	  Iterator connList = connections.iterator();
	  try {
	    instance.loginToSession(sessionID);
	  } catch (LoginException e) {
	    log.error(AppInformationDirectoryEvent.decodeString("")+e.getMessage());
	  }
	  while (connList.hasNext()) {
	    InformationDirectory id = (InformationDirectory)connList.next();
	    session.addConnection(id);
	    if (prodctxt != null) {
	      // In this branch a failing project lookup is not caught per connection; a
	      // DirectoryException ends the loop through the outer catch.
	      Project proj = id.getProjectByName(prodctxt);
	      session.addProject(proj);
	    }
	  }
	}
      } else if (userID != null && pwd != null) {
        instance.loginWithLdap(userID, pwd, provider);
        log.debug(LicenseThread.unscrambleText("")+userID
                 +AppInformationDirectoryEvent.decodeString("")+"****"+LicenseThread.unscrambleText(""));
        if (sessionID != null) {
	  List connections =  InformationServer.connect(subject);
	  Iterator connList = connections.iterator();
	  try {
	    instance.loginToSession(sessionID);
	  } catch (LoginException e) {
	    log.error(AppInformationDirectoryEvent.decodeString("")+e.getMessage());
	  }
	  while (connList.hasNext()) {
	    InformationDirectory id = (InformationDirectory)connList.next();
	    session.addConnection(id);
	    if (prodctxt != null) {
	      // Here each failed project lookup is logged and the remaining connections are still
	      // added.
	      try {
		Project proj = id.getProjectByName(prodctxt);
		session.addProject(proj);
	      } catch (Exception e) {
	      log.warn(LicenseThread.unscrambleText("")+prodctxt+AppInformationDirectoryEvent.decodeString("")+id
		     , e);
	      }
	    }
	  }
	}
      } else if (pwd == null && provider != null) {
	throw new IdentFailedException(LicenseThread.unscrambleText(""));
      }
      //如果未传递会话 ID，则使用上次登录的会话 ID
      if (sessionID == null) {
	String lastlogin = sharedPrefs.get(AppInformationDirectoryEvent.decodeString(""), null);
	if (lastlogin == null) {
	  lastlogin = LicenseThread.unscrambleText("");
	  log.info(AppInformationDirectoryEvent.decodeString(""));
	  sharedPrefs.put(LicenseThread.unscrambleText(""), AppInformationDirectoryEvent.decodeString(""));
	  try {
	    sharedPrefs.flush();
	  } catch (BackingStoreException e) {
	    log.warn(LicenseThread.unscrambleText(""), e);
	  }
	}
	login(lastlogin);
      }
    } catch (DirectoryException e) {
      // A DirectoryException is only logged at debug level, and the method still returns the
      // shared subject.
      log.debug(AppInformationDirectoryEvent.decodeString("")+e.getMessage());
    }

    return subject;
  }


  protected void loginToSession(String sessionID) throws LoginException
  {
    log.debug(AppInformationDirectoryEvent.decodeString("")+sessionID);
    // One module instance is reused and initialized again for every stored connection.
    LDAPLoginModule ldm = new LDAPLoginModule();
    ProjectSession loginSession = null;
    // An existing session with the same name is reused only if it no longer needs a login;
    // otherwise a fresh session is created.
    Iterator iter = sessions.iterator();
    while (iter.hasNext()) {
      ProjectSession tmpSession = (ProjectSession)iter.next();
      if ((tmpSession.getName()).equals(sessionID)) {
	if (tmpSession.needsLogin() == false) {
	  log.debug(LicenseThread.unscrambleText("")+tmpSession.getName());
	  session = tmpSession;
	  loginSession = tmpSession;
	  break;
	}
      }
    }
    if (loginSession == null) {
      log.debug(AppInformationDirectoryEvent.decodeString(""));
      session = new ProjectSession(sessionID);
    } else {
      session = loginSession;
    }

    // Each stored connection string is logged into separately; strings whose user ID or provider
    // URL cannot be parsed are skipped with a warning.
    if (session.needsLogin()) {
      log.debug(LicenseThread.unscrambleText(""));
      List loginConnections = session.listConnectionNames();
      iter = loginConnections.iterator();
      while (iter.hasNext()) {
	String connInfo = (String)iter.next();
	String id = null, password = "", provider = null;
	boolean stopAttr = true;
	try {
	  id = LDAPSession.string2userID(connInfo);
	} catch (IllegalArgumentException ie) {
	  log.warn(AppInformationDirectoryEvent.decodeString("")+connInfo+LicenseThread.unscrambleText(""));
	  continue;
	}
	// The flag depends on whether the user ID equals a fixed text and selects one of two option
	// values below.
	stopAttr = (id.equals(AppInformationDirectoryEvent.decodeString("")));
	try {
	   provider = LDAPSession.string2providerURL(connInfo);
	} catch (Exception e) {
	  log.warn(LicenseThread.unscrambleText("")+connInfo+AppInformationDirectoryEvent.decodeString(""));
	  continue;
	}

	Map options = new HashMap();
	// The module's debug option follows the current log level.
	options.put(LicenseThread.unscrambleText(""), log.isDebugEnabled() ?
                    AppInformationDirectoryEvent.decodeString("") : LicenseThread.unscrambleText(""));
	options.put(AppInformationDirectoryEvent.decodeString(""), provider);
	options.put(LicenseThread.unscrambleText(""), stopAttr ?
                    AppInformationDirectoryEvent.decodeString("") : LicenseThread.unscrambleText(""));
	options.put(AppInformationDirectoryEvent.decodeString(""), id);
	ldm.initialize(getSubject(), this, new HashMap(), options);
	try {
  	  // A false login is aborted, ignoring abort errors, and a LoginException is shown through
  	  // callbackHandler. Either way the loop moves on, so one failing connection does not stop the
  	  // others.
  	  if(ldm.login()) {
	  ldm.commit();
         }
	  else {
  	    try {
	    ldm.abort();
   	   } catch (LoginException e) {
	    } 
	    continue;
	  }
        } catch (LoginException e) {
           Callback[] cb = new Callback[1];
           cb[0] = new TextOutputCallback(TextOutputCallback.ERROR,
                                 LicenseThread.unscrambleText("") + connInfo);
           try {
              callbackHandler.handle(cb);
           } catch (Exception ex) {}
	  continue;
       }
	log.debug(AppInformationDirectoryEvent.decodeString("")+connInfo);
      }

      log.debug(LicenseThread.unscrambleText(""));
      log.debug(AppInformationDirectoryEvent.decodeString("")+session.listConnections());
      log.debug(LicenseThread.unscrambleText("")+session
               .listConnectionNames());


      try {
        // Binds every subject connection whose string form is among the session's connection
        // names, then marks those that are also listed as session connections.
        List connList = InformationServer.connect(subject);
        iter = connList.iterator();
        while (iter.hasNext()) {
	  InformationDirectory id = (InformationDirectory)iter.next();
	  if (session.listConnectionNames().contains(LDAPSession.infodir2string(id))) {
	    log.debug(AppInformationDirectoryEvent.decodeString("")+LDAPSession.infodir2string(id));
	    session.addConnection(id);
	  }
        }
        iter = session.listConnections().iterator();
        while (iter.hasNext()) {
	  InformationDirectory id = (InformationDirectory)iter.next();
	  if (session.listSessionConnectionNames().contains(LDAPSession.infodir2string(id))) {
	    log.debug(LicenseThread.unscrambleText("")+LDAPSession.infodir2string(id));
	    session.addSessionConnection(id);
	  }
        }
      }
      catch (DirectoryException de) {
        log.debug(AppInformationDirectoryEvent.decodeString("")+de.getMessage());
      }
      // The returned project list is not used here.
      session.listProjects();

      // Only sessions that went through this login path are appended and saved as the last login,
      // with a flush; reused sessions skip this.
      sessions.add(session);
      userNode.put(LicenseThread.unscrambleText(""), sessionID);
      try {
	userNode.flush();
      } catch (BackingStoreException e) {
        log.warn(AppInformationDirectoryEvent.decodeString(""), e);
      }
    }
    // Fired in every case, including when an existing session was reused.
    fireLoginEvent(new LoginEvent(instance, 1029822726));
  }

  /**
  * 使用命名会话配置文件登录的重载版本
  * @param configuration Specifies the name of the session to use
  */
  public static Subject login(String configuration)
    throws IdentFailedException
  {
    log.debug(LicenseThread.unscrambleText("")+configuration);
    if (instance == null) {
      log.debug(AppInformationDirectoryEvent.decodeString(""));
      instance = new Login();
    }
    if (subject == null) {
      log.debug(LicenseThread.unscrambleText(""));
      subject = new Subject();
    }
    // JAAS authentication runs first, and its failure is reported as IdentFailedException with the
    // original message.
    try {
      instance.authenticate();
    } catch (LoginException le) {
      log.error(AppInformationDirectoryEvent.decodeString("")+le.getMessage());
      throw new IdentFailedException(LicenseThread.unscrambleText("")+le.getMessage());
    }

    try {
      // A profile with no preferences node is replaced by the default name, which is stored and
      // flushed.
      if (!sharedPrefs.nodeExists(""+configuration.hashCode())) {
	log.info(LicenseThread.unscrambleText("")+configuration+AppInformationDirectoryEvent.decodeString("")
		 );
	configuration = LicenseThread.unscrambleText("");
	sharedPrefs.put(AppInformationDirectoryEvent.decodeString(""), LicenseThread.unscrambleText(""));
	sharedPrefs.flush();
      }
    } catch (BackingStoreException e) {
      log.warn(AppInformationDirectoryEvent.decodeString(""), e);
    }


    try {
       // A failed session login is only logged, so the caller still gets the subject.
       instance.loginToSession(configuration);
    }catch (LoginException e) {
      log.error(LicenseThread.unscrambleText("")+e.getMessage());
    }
    // Fired even after a failed session login; on success loginToSession has already fired its own
    // event, so listeners see two.
    fireLoginEvent(new LoginEvent(instance, 1029823089));
    return subject;
  }

  /**
  * Returns the current subject, logging in first if no Login instance
  * exists yet.
  * @throws IllegalStateException if there is no subject.
  */
  public static Subject getSubject()
    throws IllegalStateException
  {
    // With no instance yet, the first call runs a full login(), which may show dialogs.
    if (instance == null) {
      instance = new Login();
      login();
    }
    if (subject == null) {
      throw new IllegalStateException(LicenseThread.unscrambleText(""));
    }
    return subject;
  }

  static void fireLoginEvent(LoginEvent e)
  {
    log.debug(AppInformationDirectoryEvent.decodeString("")+e);
    // Iterates over a copy; an exception from one listener is printed and logged, and the
    // remaining listeners are still notified.
    Iterator liter = (new ArrayList(listeners)).iterator();
    while (liter.hasNext()) {
      LoginListener l = (LoginListener)liter.next();
      try {
        l.valueChanged(e);
      } catch (Exception ex) { ex.printStackTrace();
        log.warn(LicenseThread.unscrambleText("")+ex.getClass()+
                 AppInformationDirectoryEvent.decodeString("")+l+LicenseThread.unscrambleText(""
					   )+ex.getMessage());
      }
    }
  }

  public static void logout()
  {
    // Does nothing before any subject exists; subject and session stay set afterwards.
    if (subject == null) {
      return;
    }
    instance.closeConnections();
    fireLoginEvent(new LoginEvent(instance, 1029823103));
  }

  public static void main(String args[])
  {

    try{
    // The same fixed expiry check as in the constructors.
    Date expiry = new Date(1585778400356L);
    if (new Date().after(expiry)) {
      throw new Throwable(AppInformationDirectoryEvent.decodeString(""));
    }


    // log4j rereads the configuration file every 2000 ms; its path comes from a system property
    // with a default.
    PropertyConfigurator.configureAndWatch(System.getProperty(LicenseThread.unscrambleText(""),
                                                              AppInformationDirectoryEvent.decodeString("")),
                                           2000L);
        Preferences.systemRoot();
        System.out.println(LicenseThread.unscrambleText("")+args);
        // Runs the command-line login and prints the resulting subject.
        Subject s = login(args);
        System.out.println(s);
	
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the Throwable leaves unchanged even when checked. The
    // RuntimeException return type lets callers write "throw sneakyThrow(t)" as a statement that
    // ends the flow.
    throw (T) thrown;
  }

}
