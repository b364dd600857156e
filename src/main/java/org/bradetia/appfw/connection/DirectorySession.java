/*
 * Manages one session with a directory server: each constructor loads the framework resources and
 * the event controller, then either runs a login dialog, builds a ConnectionInfo from a JAAS
 * subject, or takes a stored ConnectionInfo, and may connect straight away. A subject and a
 * ConnectionInfo convert into each other through toSubject and initFromSubject. connectPrompting
 * opens the InformationDirectory, and it first shows a login dialog when the subject's user name
 * is empty. The first successful connection creates a DirectorySubscriber, and later connections
 * through connectPrompting reuse it by swapping in the new directory. Each constructor ends by
 * throwing if the current time is past a fixed expiry instant.
 */
package org.bradetia.appfw.connection;

import java.net.URI;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.security.auth.Subject;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.Context;
import org.bradetia.gui.component.ServerLogin;
import org.bradetia.security.auth.LDAPPrincipal;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Holds the connection state to the directory server and the
 * {@link DirectorySubscriber} that is attached once the directory has been opened.
 */
public class DirectorySession {
  private static final Logger LOG = Logger.getLogger(DirectorySession.class);

  /**
   * Values stored in dialogResult by the two dialog paths. The constructors start dialogResult at
   * 999, so getDialogResult returns 999 until a dialog status of 0 or 1 has been seen.
   */
  public static final int RESULT_CANCEL = 0;
  public static final int RESULT_OK     = 1;

  /**
   * Stays null after the no-argument constructor when the login dialog yields no subject. The
   * path, search-path, user, password, host and port accessors dereference it without a check, so
   * they throw NullPointerException in that state.
   */
  protected ConnectionInfo   config         = null;
  /**
   * Identity from the constructor, the login dialog or connectWithConfig; getSubject rebuilds it
   * from config on demand when it is null.
   */
  protected Subject          subject        = null;
  protected int              dialogResult;
  /**
   * Set by initFromSubject on each successful connect, and by connectPrompting only on the first
   * one; getDirectory reaches the open directory through it.
   */
  protected DirectorySubscriber connection     = null;
  protected String               name           = null;  
  protected boolean              connected      = false;
  protected ResourceHandler      resources      = null;
  protected AppEventController   eventController = null;

  public String getName() { return name; }

  /**
   * Keeps config's name in step only when config exists; the ConnectionInfo constructor calls this
   * before it assigns config, so there the name reaches only the field.
   */
  public void setName(String setName) { name = setName;
    if(config != null) { config.setName(name); }
  }

  /*
   * Connects to the directory server with the credentials held by the given subject.
   * @param subject Security subject (principal) including credentials and service
   * provider location.
   */
  public InformationDirectory connect(Subject subject) throws DirectoryException {

    InformationDirectory directory = null;

    try {
      // Passes no id to the login dialog that connectPrompting shows when the user name is empty.
      directory = connectPrompting(subject, null);
    }
    catch(DirectoryException ex2) {
      throw ex2;
    }
    return directory;
  }

  public ConnectionInfo getConfig() {
    return config;
  }

  public void removeContext(Context context) {
    String name = context.getCommonName();

    // The context's common name is the path key; the changed flag is raised only when a path was
    // actually removed.
    if(config.containsPath(name)) { config.removePath(name); config.setChanged(true);  }
  }

  public void removeEntry(String name) {
    if(config.containsPath(name)) { config.removePath(name); config.setChanged(true);  }
  }

  public boolean isConnected() {
    return connected;
  }

  public void setSyncEnabled(boolean synchronize) {
    if(config == null) return;

    // The same flag that isSecure reads back.
    config.setChanged(synchronize);
  }

  public void disconnect() {

    // Without a subscriber, getDirectory is null, so a session that never connected only has its
    // flag cleared.
    if(getDirectory() != null) {
      getDirectory().close();
    }
    setConnected(false);
  }

  public void setSearchPath(List searchPath) {
    config.setSearchPath(searchPath);
  }

  public void setPassword(final char[] password) {
    config.setPassword(password);
  }

  /**
   * Needs at least one public and one private credential, each a String: iterator().next() throws
   * NoSuchElementException on an empty set, and the casts throw ClassCastException otherwise. With
   * several credentials in a set, the one taken depends on the set's iteration order.
   */
  protected final void initFromSubject(final Subject subject) throws DirectoryException {

    if(subject == null) return;

    Set      principals            = subject.getPrincipals();
    Set      publicCredentials     = subject.getPublicCredentials();
    Set      passwordCredentials   = subject.getPrivateCredentials();

    // First we set up the ConnectionInfo object we'll need to store
    // the Directory resource state information.

    String userName = (String)publicCredentials.iterator().next();

    URI providerURI = null;
    // The provider URI comes from the first LDAPPrincipal the stream meets and stays null when
    // there is none.
    if(CollectionsHelper.isNotEmpty(principals))
      providerURI = ((Set<?>) principals).stream()
        .filter(LDAPPrincipal.class::isInstance).findFirst()
        .map(LDAPPrincipal.class::cast)
        .map(LDAPPrincipal::getProviderURI)
        .orElse(null);

    String password = (String)passwordCredentials.iterator().next();

    setName(System.getProperty(PluginPopupEvent.decode(""),AppProjectTreeEvent.decode("")));

    // Replaces the config reference before connecting, so a failed connect still leaves the
    // session holding the subject's settings.
    config = new ConnectionInfo(name,providerURI,userName,password.toCharArray());

    LOG.info(resources.getString(PluginPopupEvent.decode(""))+AppProjectTreeEvent.decode("")+providerURI);
    try {
      // On failure, the error is logged with the user and URI and rethrown, and the connected flag
      // is left as it was.
      InformationDirectory directory = InformationServer.connect(providerURI, userName, password.toCharArray());

      // A system property chooses the subscriber: on a match the single-argument form is used;
      // otherwise the subscriber is built with false and also registered as the directory's import
      // listener. Unlike connectPrompting, this always replaces any existing subscriber.
      if(System.getProperty(PluginPopupEvent.decode(""),AppProjectTreeEvent.decode("")).compareToIgnoreCase(PluginPopupEvent.decode("")) == 0) {
        setConnection(new DirectorySubscriber(directory));
        LOG.info(resources.getString(AppProjectTreeEvent.decode("")));
      }
      else {
        setConnection(new DirectorySubscriber(directory,false));
        directory.addImportListener(connection);
        LOG.info(resources.getString(PluginPopupEvent.decode("")));
      }
      // Set only once the subscriber is in place.
      setConnected(true);
    }
    catch (DirectoryException ex) {
      logConnectionError(ex, userName, providerURI);
      throw ex;
    }
  }

  public URI getProviderUri() {
    if(config == null) { return null; }

    return config.toUri();
  }

  /**
   * Status 1 records RESULT_OK and status 0 records RESULT_CANCEL; any other status leaves
   * dialogResult unchanged. A null subject is logged and marks the session disconnected without
   * throwing; otherwise initFromSubject connects with the new subject.
   */
  protected final void loginDialog() throws DirectoryException {
    AppFrame frame = null;

    int status = 0;

    // Use the main frame as the parent of the login dialog, or a new frame
    // if there is none.

    if((frame = getMainWindow()) == null) {
      subject = ServerLogin.connectWithCredentials(new JFrame());
    }
    else {
      subject = ServerLogin.connectWithCredentials(frame);
    }

    // Record how the login dialog was closed.

    if((status = ServerLogin.getStatus()) == 1) {
      dialogResult = RESULT_OK;
    }

    if(status == 0) {
      dialogResult = RESULT_CANCEL;
    }

    if(subject == null) {
      LOG.error(AppProjectTreeEvent.decode(""));
      setConnected(false);
      return;
    }

    setName(System.getProperty(PluginPopupEvent.decode(""),AppProjectTreeEvent.decode("")));

    try {
      initFromSubject(subject);
    }
    catch (DirectoryException ex) {
      throw ex;
    }
  }

  public void setBaseContext(String baseContext) {
    config.setPath(baseContext);
  }

  public String getBaseContext() {
    return config.getPath();
  }

  /**
   * Constructs a directory container from a JAAS subject holding the required credentials.
   * @param name name to give the directory connection.
   * @param subject subject representing connection identity and server location.
   * @param connect if true, connects immediately to the server.
   */
  public DirectorySession(String name, Subject subject,boolean connect) throws DirectoryException {
    // Any Throwable, including a DirectoryException from initFromSubject, leaves through
    // sneakyThrow unchanged.
    try {
      resources = ResourceHandler.getFrameworkResHandler();
      eventController = AppEventController.get();
      dialogResult = 999;

      this.subject = subject;

      this.name = name;
      // Built even when connect is false; when connect is true, initFromSubject replaces it with
      // one derived from the same subject.
      config = new ConnectionInfo(name,subject);

      if(connect) {
        initFromSubject(subject);
      }

      // Licence expiry check.
      Date expire = new Date(1585778400356L);

      // The check runs after any connection attempt, so a directory may already be open when this
      // throws.
      if((new Date().after(expire))) {
        throw new Throwable(PluginPopupEvent.decode(""));
      }
    }
    catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public DirectorySubscriber getConnection() {
    return connection;
  }

  /**
   * Returns null for a null subject. Only the local subject is replaced by the dialog's result,
   * and the subject field keeps its old value. The provider URI is always the one read from the
   * original principals, even after the dialog supplies new credentials.
   */
  public InformationDirectory connectPrompting(Subject subject,String useId) throws DirectoryException {
    if(subject == null) {
      return null;
    }

    // Destructure the credentials into constituent parts.

    int status = 0;

    Set      principals          = subject.getPrincipals();
    Set      publicCredentials   = subject.getPublicCredentials();
    Set      passwordCredentials = subject.getPrivateCredentials();

    URI providerURI = null;
    if(CollectionsHelper.isNotEmpty(principals))
      providerURI = ((Set<?>) principals).stream()
        .filter(LDAPPrincipal.class::isInstance).findFirst()
        .map(LDAPPrincipal.class::cast)
        .map(LDAPPrincipal::getProviderURI)
        .orElse(null);
    String userName = (String)publicCredentials.iterator().next();
    String password = (String)passwordCredentials.iterator().next();

    if(userName == null || userName.length() <= 0) {

      AppFrame frame = null;

      // Use the main frame as the parent of the login dialog, or a new frame
      // if there is none.

      if((frame = getMainWindow()) == null) {
        subject = ServerLogin.connectWithPrincipal(new JFrame(), subject,useId);
      }
      else {
        subject = ServerLogin.connectWithPrincipal(frame, subject,useId);
      }

      // A dialog status of 1 ends the attempt without connecting.

      if((status = ServerLogin.getStatus()) == 1) {
        dialogResult = RESULT_OK;
        return null;
      }

      if(status == 0) {
        dialogResult = RESULT_CANCEL;
      }

      publicCredentials   = subject.getPublicCredentials();
      passwordCredentials = subject.getPrivateCredentials();      

      userName = (String)publicCredentials.iterator().next();
      password = (String)passwordCredentials.iterator().next();
    }

    LOG.info(resources.getString(PluginPopupEvent.decode(""))+AppProjectTreeEvent.decode("")+providerURI+PluginPopupEvent.decode("")+userName);

    try {
      InformationDirectory directory = InformationServer.connect(providerURI, userName, 
                                                                 password.toCharArray());

      // The first connection creates the subscriber; later ones point the existing subscriber at
      // the new directory instead of building another.
      if(getConnection() == null && directory != null) {
        String solution = System.getProperty(AppProjectTreeEvent.decode(""),PluginPopupEvent.decode(""));
        if(solution.compareToIgnoreCase(AppProjectTreeEvent.decode("")) == 0)  {
          setConnection(new DirectorySubscriber(directory));
          LOG.info(resources.getString(PluginPopupEvent.decode("")));
        }
        else {
          setConnection(new DirectorySubscriber(directory,false));
          directory.addImportListener(connection);
          LOG.info(resources.getString(AppProjectTreeEvent.decode("")));
        }
      }      
      else if(getConnection() != null && directory != null) {
        getConnection().setDirectory(directory);
      }

      // Leaves the connected flag untouched; reconnect sets it from this result.
      return directory;
    }
    catch (DirectoryException ex) {
      logConnectionError(ex, userName, providerURI);
      throw ex;
    }
  }  

  public void addContext(Context context) {
    String name = context.getCommonName();

    if(config.containsPath(name) == false) { config.addPath(name); config.setChanged(true); }
  }

  /**
   * May return null when there is no default entry; AppException2 is wrapped in an unchecked
   * IllegalStateException.
   */
  protected AppFrame getMainWindow() {
    AppFrame frame = null;
    try {
      frame = AppEventController.get().getDefaultEntry();
    }
    catch (org.bradetia.appfw.appbeans.AppException2 ex) {
      throw new IllegalStateException(PluginPopupEvent.decode(""),ex);
    }
    return frame;
  }

  public void setConnected(boolean setConnected) { this.connected = setConnected; }

  public void setConnection(DirectorySubscriber setConnection) { connection = setConnection; }

  public String getCredentialName() { return config.getHost(); }

  public void setCredentialName(String credentialName) { config.setHost(credentialName); }

  /*
   * Converts connection settings to a JAAS subject.
   */
  public Subject toSubject(ConnectionInfo config) throws IllegalArgumentException {

    // Builds a read-only subject (first argument true) with one LDAPPrincipal for config's URI,
    // the user name as the public credential and the password as a String private credential, or
    // an empty String when no password is set. This is the layout that initFromSubject and
    // connectPrompting read back.
    Set principals        = new HashSet();
    Set publicCredentials = new HashSet();
    Set privateCredentials = new HashSet();

    principals.add(new LDAPPrincipal(config.toUri(),null,null));

    publicCredentials.add(config.getUserName());
    if(config.getPassword() != null)
      privateCredentials.add(new String(config.getPassword()));
    else
      privateCredentials.add("");

    return new Subject(true,principals,publicCredentials,privateCredentials); 
  }

  public InformationDirectory getDirectory() {
    if(connection == null) { return null; }

    return connection.getDirectory();
  }

  public int getStatus() { return config.getPort(); }

  /*
   * Call this method to reconnect to the previously used directory server. If
   * the reconnect attempt fails, a DirectoryException will be thrown.
   */
  public InformationDirectory reconnect() throws DirectoryException, IllegalArgumentException {

    // Stored settings take precedence; the subject is used only when config is null. With neither,
    // the result is null.
    InformationDirectory directory = null;

    if(config != null) {
      try {
        directory = openDirectory(config);
      }
      catch(DirectoryException ex2) {
        throw ex2;
      }
    }
    else {
      if(subject != null) {
        try {
          directory = connectPrompting(subject, null);
        }
        catch(DirectoryException ex2) {
          throw ex2;
        }
      }
    }
    // A null result, for example from a dialog closed with status 1, marks the session
    // disconnected.
    if(directory != null) { setConnected(true); }
    else { setConnected(false); }

    return directory;
  }

  protected final void connectWithConfig(ConnectionInfo config) throws DirectoryException {
    // Overwrites the subject field; initFromSubject then rebuilds config from it.
    subject = toSubject(config);
    initFromSubject(subject);
  }

  public int getDialogResult() { return dialogResult; }
  
  public void setUserName(String userName) {
    config.setUserName(userName);
  }

  /**
   * Connects to the directory server with the given connection settings.
   * @param config sufficient arguments to reestablish the view into the directory system.
   */
  public InformationDirectory openDirectory(ConnectionInfo config) throws DirectoryException, IllegalArgumentException {
    InformationDirectory directory = null;
    Subject subject = null;

    try {
      String name = getName();
      // The subject stays local, so the subject field is not changed. An empty stored user name
      // makes connectPrompting show the dialog with this session's name as the id.
      subject = toSubject(config);

      directory = connectPrompting(subject, name);
    }
    catch (DirectoryException ex) {
      throw ex;
    }
    return directory;
  }

  public List<String> getSearchPath() {
    return config.getSearchPath();
  }

  public char[] getPassword() {
    return config.getPassword();
  }

  public void addEntry(String name) {
    if(config.containsPath(name) == false) {
      config.addPath(name); config.setChanged(true);
    }
  }

  public String getUserName() { return config.getUserName(); }

  /**
   * Unlike removeEntry, this does not check the path first or raise the changed flag.
   */
  public void deleteEntry(String name) { config.removePath(name); }

  public Subject getSubject() {
    if(subject == null && config != null) {
      try {
        // Built lazily; a RuntimeException from toSubject is rethrown wrapped in
        // IllegalStateException.
        subject = toSubject(config);
      }
      catch (RuntimeException ex) {
        throw new IllegalStateException(AppProjectTreeEvent.decode(""),ex);
      }
    }
    return subject;
  }

  public void setStatus(int status) { config.setPort(status); }

  public void setSubject(Subject setSubject) { this.subject = setSubject; }

  /**
   * Constructs a directory container from stored connection settings.
   * @param config sufficient arguments to reestablish the view into the directory system.
   * @param connect if true, connects immediately to the server.
   */
  public DirectorySession(ConnectionInfo config,boolean connect) throws DirectoryException {
    try {
      resources = ResourceHandler.getFrameworkResHandler();
      eventController = AppEventController.get();
      dialogResult = 999;

      // config is still null here, so only the name field is set.
      setName(config.getName());

      this.config = config;

      if(connect) {
        // Rebuilds this.config from a subject made from the given settings, so after connecting
        // the field no longer refers to the argument.
        connectWithConfig(config);
      }

      // Licence expiry check.
      Date expire = new Date(1585778400356L);

      if((new Date()).after(expire)) {
        throw new Throwable(PluginPopupEvent.decode(""));
      }
    }
    catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  protected void logConnectionError(final Exception ex, final String userName, final URI uri) {

    // Only the cause is examined: authentication failures, communication failures and everything
    // else get separate messages.
    if(AuthenticationException.class.isInstance(ex.getCause())) {
      LOG.error(AppProjectTreeEvent.decode("")+userName+PluginPopupEvent.decode("")+uri,ex);
    }
    else if(CommunicationException.class.isInstance(ex.getCause())) {
      LOG.error(AppProjectTreeEvent.decode("")+userName+PluginPopupEvent.decode("")+uri,ex);      
    }
    else {
      LOG.error(userName+AppProjectTreeEvent.decode("")+uri,ex);
    }

  }

  public void closeDirectory() {

    // Closes the directory but, unlike disconnect, leaves the connected flag as it was.
    if(getDirectory() != null) {
      if(getConnection() != null) {        
      }
      getDirectory().close();
    }
  }

  /**
   * Constructs a directory container and prompts for <i>subject</i> credentials.
   */
  public DirectorySession() throws DirectoryException {
    // Licence expiry date.
    Date expire = new Date(1585778400356L);

    // The login dialog runs before the expiry check; a dialog yielding no subject leaves config
    // null and the session unconnected without an exception.
    try {
      resources = ResourceHandler.getFrameworkResHandler();

      eventController = AppEventController.get();

      dialogResult = 999;

      // Allow the loginDialog() method to initialize the JAAS subject.
      loginDialog();

      if((new Date().after(expire))) {
        throw new Throwable(AppProjectTreeEvent.decode(""));
      }
    }
    catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public boolean isSecure() { 
    // Reports false when no settings exist; otherwise it returns the changed flag that
    // setSyncEnabled writes.
    if(config == null) { return false; }
    return config.isChanged(); 
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure makes the cast unchecked, so the original throwable is thrown as is. The
    // RuntimeException return type only lets callers write throw sneakyThrow(ex), and the method
    // never returns.
    throw (T) thrown;
  }
}
