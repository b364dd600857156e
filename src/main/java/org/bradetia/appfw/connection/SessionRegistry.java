/*
 * Keeps DirectorySession objects in a map keyed by session name, together with a current name and
 * a sign-in mode. The no-argument constructor runs a default session's dialog and keeps that
 * session only if it connected. The ProfileSet constructor builds one unconnected session per
 * ConnectionInfo. Lookups by an unknown name return null or false. putSession and removeSession
 * close a connected session before dropping it. Every method that walks the sessions follows
 * HashMap order, so results come in no fixed order.
 */
package org.bradetia.appfw.connection;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Holds the directory sessions by name. The mode is set to
 * {@code SessionRegistry.STATE_SIGNED_IN } or {@code SessionRegistry.STATE_SIGNED_OUT }
 * from the result of the default session's dialog.
 * @see InformationDirectory
 * @see DirectorySession
 */
public class SessionRegistry {

  public final static int STATE_SIGNED_IN = 1;
  public final static int STATE_SIGNED_OUT = 0;
  /**
   * The key must match the session's own name; renameSession updates both together.
   */
  protected Map sessions = new HashMap();
  /**
   * Set only by the ProfileSet constructor. getAllEntries builds its array from the sessions
   * instead of reading this field.
   */
  protected ConnectionInfo[] entries = null;
  /**
   * Starts as 999, which means neither state. Only loadDefaultSession changes it, and only for an
   * OK or CANCEL dialog result.
   */
  protected int authMode;
  protected String currentName;
  protected final static ResourceHandler resources = ResourceHandler.
                                                     getFrameworkResHandler();
  protected AppEventController eventController;

  /**
   * Closes each session's directory but keeps every entry in the map.
   */
  public void closeAll() {
    if ((sessions == null) || (sessions.size() < 1)) {
      return;
    }

    Iterator it = sessions.keySet().iterator();

    while (it.hasNext()) {
      String name = (String) it.next();
      closeSession(name);
    }
  }

  /**
   * Updates the session's own name and its map key together. An unknown old name does nothing. An
   * entry already stored under the new name is overwritten without being closed.
   */
  public void renameSession(String oldName, String newName) {
    if (sessions.containsKey(oldName)) {
      DirectorySession sess = (DirectorySession) sessions.get(oldName);
      sess.setName(newName);
      sessions.remove(oldName);
      sessions.put(newName, sess);
    }
  }

  public DirectorySession getSession(String name) {
    if (sessions.containsKey(name)) {
      return (DirectorySession) sessions.get(name);
    }

    return null;
  }

  /**
   * @return the current name
   */
  public String getName() {
    return currentName;
  }

  public int getMode() {
    return authMode;
  }

  /**
   * A session already stored under this name is removed first, so it is closed if connected.
   */
  public void putSession(String name, DirectorySession directorySession) {
    if (sessions.containsKey(name)) {
      removeSession(name);
    }

    sessions.put(name, directorySession);
  }

  /**
   * True when there are no sessions or when any session reports isSecure.
   */
  public boolean needsAttention() {
    if ((sessions == null) || (sessions.size() < 1)) {
      return true;
    }

    Iterator it = sessions.keySet().iterator();

    while (it.hasNext()) {
      String name = (String) it.next();
      DirectorySession session = (DirectorySession) sessions.get(name);

      if (session.isSecure()) {
        return true;
      }
    }

    return false;
  }

  /**
   * @return null, or connected directory
   */
  public InformationDirectory getDirectory(String name) {
    if (sessions.containsKey(name)) {
      return ((DirectorySession) sessions.get(name)).getDirectory();
    }

    return null;
  }

  public void setCurrentName(String name) {
    this.currentName = name;
  }

  public boolean containsSession(String name) {
    if (sessions.containsKey(name)) {
      return true;
    }

    return false;
  }

  /**
   * @param connectionName  session name
   * @return null, or the connection of the named session
   */
  public DirectorySubscriber getContext(String connectionName) {
    if (sessions.containsKey(connectionName)) {
      return ((DirectorySession) sessions.get(connectionName)).getConnection();
    }

    return null;
  }

  public void setAllEnabled(boolean enable) {
    if ((sessions == null) || (sessions.size() < 1)) {
      return;
    }

    for (Iterator it = sessions.keySet().iterator(); it.hasNext();) {
      String name = (String) it.next();
      ((DirectorySession) sessions.get(name)).setSyncEnabled(enable);
    }
  }

  /**
   * Closes the directory only when the session is connected, then drops the entry. Unknown names
   * are ignored.
   */
  public void removeSession(String name) {
    if (sessions.containsKey(name)) {
      DirectorySession sess = (DirectorySession) sessions.get(name);

      if (sess.isConnected()) {
        sess.closeDirectory();
      }

      sessions.remove(name);
    }
  }

  /**
   * Returns a new list on each call, so changing it does not affect the registry. It is empty, not
   * null, when there are no sessions.
   */
  public List getSessions() {
    List results = new ArrayList();

    if ((sessions == null) || (sessions.size() < 1)) {
      return results;
    }

    Iterator it = sessions.keySet().iterator();

    while (it.hasNext()) {
      String name = (String) it.next();
      DirectorySession session = (DirectorySession) sessions.get(name);
      results.add(session);
    }

    return results;
  }

  public List getSessionNames() {
    List results = new ArrayList();

    if ((sessions == null) || (sessions.size() < 1)) {
      return results;
    }

    Iterator it = sessions.keySet().iterator();

    while (it.hasNext()) {
      String name = (String) it.next();
      results.add(name);
    }

    return results;
  }

  /**
   * Sets the mode and current name from the default session's dialog. Any failure, including the
   * checked Throwable from the expiry check, leaves through sneakyThrow.
   */
  public SessionRegistry() throws DirectoryException {
    try {
      currentName = null;
      authMode = 999;
      eventController = AppEventController.get();
      loadDefaultSession();
      // stops working after a fixed expiry date
      Date expiry = new Date(1585778400356L);

      if (new Date().after(expiry)) {
        throw new Throwable(ToolbarIconLoader.descramble((Object) ""));
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean isSessionOpen(String name) {
    if (sessions.containsKey(name)) {
      return ((DirectorySession) sessions.get(name)).isConnected();
    }

    return false;
  }

  /**
   * Closes the directory but keeps the entry, so the session can still be looked up by name.
   */
  public void closeSession(String name) {
    if (sessions.containsKey(name)) {
      ((DirectorySession) sessions.get(name)).getDirectory().close();
    }
  }

  public boolean hasOpenSession() {
    if ((sessions == null) || (sessions.size() < 1)) {
      return false;
    }

    for (Iterator it = sessions.keySet().iterator(); it.hasNext();) {
      String name = (String) it.next();

      if (isSessionOpen(name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * The sessions map is still empty when the loop runs, so every profile gets a new unconnected
   * DirectorySession. The whole map is then replaced. When two profiles share a name, the later
   * one wins.
   */
  public SessionRegistry(ProfileSet profiles) throws DirectoryException {
    try {
      currentName = null;
      authMode = 999;
      eventController = AppEventController.get();
      currentName = profiles.getName();
      entries = profiles.getProfiles();

      if (entries == null) {
        return;
      }

      Map newSessions = new HashMap();

      for (ConnectionInfo e : entries) {
        String name = e.getName();

        if (!sessions.containsKey(name)) {
          newSessions.put(name, new DirectorySession(e, false));
        }
        else {
          newSessions.put(name, (DirectorySession) sessions.get(name));
        }
      }

      sessions = newSessions;
      // stops working after a fixed expiry date
      Date expiry = new Date(1585778400356L);

      if (new Date().after(expiry)) {
        throw new Throwable(AppStartupException.decodeString(""));
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Final because a constructor calls it. When the default session did not connect, the registry
   * stays empty and the current name is set to a fixed string. Otherwise the session is stored and
   * the current name becomes a unique suggestion built from a resource string.
   */
  protected final void loadDefaultSession() throws DirectoryException {
    DirectorySession session = new DirectorySession();
    int result = session.getDialogResult();

    if (result == DirectorySession.RESULT_OK) {
      authMode = STATE_SIGNED_IN;
    }

    if (result == DirectorySession.RESULT_CANCEL) {
      authMode = STATE_SIGNED_OUT;
    }

    if (!session.isConnected()) {
      setCurrentName(AppStartupException.decodeString(""));
      return;
    }

    sessions.put(session.getName(), session);
    String suggested = ListEditorDialog.uniqueName(resources.getString(
          ToolbarIconLoader.descramble((Object) "")), DirectoryManager.getInstance());
    setCurrentName(suggested);
  }

  public Subject getSubject(String profileName) {
    if (sessions.containsKey(profileName)) {
      return ((DirectorySession) sessions.get(profileName)).getSubject();
    }

    return null;
  }

  /**
   * Unlike getSessions, this returns null rather than an empty array when there are no sessions.
   * The array has one config per session, in map order.
   */
  public ConnectionInfo[] getAllEntries() {
    if ((sessions == null) || (sessions.size() < 1)) {
      return null;
    }

    ConnectionInfo[] entries = new ConnectionInfo[sessions.size()];
    int cnt = 0;

    for (Iterator it = sessions.keySet().iterator(); it.hasNext();) {
      String sessName = (String) it.next();
      DirectorySession session = (DirectorySession) sessions.get(sessName);
      entries[cnt++] = session.getConfig();
    }

    return entries;
  }

  /**
   * Type erasure lets the constructors rethrow any caught Throwable, checked or not, as if
   * unchecked.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
