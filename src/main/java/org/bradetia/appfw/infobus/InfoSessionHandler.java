package org.bradetia.appfw.infobus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.message.DataRequestStatus;
import org.bradetia.util.conv.FileNameMapper;
import org.bradetia.util.i18n.ResourceHandler;
import org.bradetia.util.io.TgFile;

/**
 * The <code>InfoSessionHandler</code> contains a Collection of all named InfoSessions and the Collections
 * of all open and closed InfoConnections.<br>
 * It also provides convenient methods to store and retrieve InfoSessionObjects and to open and close single connections.<br>
 * The session data is stored as an array of InfoSessionObjects, each of which may contain
 * none or more InfoConnectionObjects.
 */
public class InfoSessionHandler {

    /**
     * Session map and connection maps are plain HashMaps, so every "first match" lookup below
     * follows hash order rather than insertion order.
     */
    private static final Logger log = Logger.getLogger(InfoSessionHandler.class);

    /**
     * Values stored in action; any other value means no dialog or session creation has reported a
     * result yet.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;

    /**
     * Created lazily by get(); the constructor stays public, so other instances can still be built
     * directly.
     */
    private static InfoSessionHandler handler = null;

    /**
     * InfoSessions keyed by their common name; a put under an existing name replaces the earlier
     * session.
     */
    private final Map<String, InfoSession> sessionMap;

    /**
     * Connections of the current session only, keyed by common name. closeConnection and
     * openConnection move entries between this map and closedConnections.
     */
    private final Map<String, InfoConnection> openConnections;
    private final Map<String, InfoConnection> closedConnections;

    /**
     * Set by connectSession even when none of the session's connections could be opened; reset to
     * null by disconnectCurrentSession.
     */
    private InfoSession selectedSession;

    /**
     * Re-read from the system property before every file access, so a changed property takes
     * effect on the next load or save.
     */
    protected String subDir;
    protected String sessionDbName;

    protected int action;
    public static ResourceHandler resource = ResourceHandler.getFrameworkResHandler();

    public InfoSessionHandler() {
        super();
        sessionMap = new HashMap<>();
        openConnections = new HashMap<>();
        closedConnections = new HashMap<>();
        selectedSession = null;
        subDir = System.getProperty("org.bradetia.apps.TGPreferenceDir");
        sessionDbName = FileNameMapper.string2file("TGInfoSessions.dat");
        // 999 is neither OK nor CANCEL, so getAction() can tell that no result has been recorded
        // yet.
        action = 999;
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static InfoSessionHandler get() {
        if (handler == null) {
            handler = new InfoSessionHandler();
            return handler;
        } else {
            return handler;
        }
    }

    /**
     * Loads the stored InfoSessions and creates an InfoSessionOpenDialog instance, in which the user can select
     * one of them.
     */
    public void createInfoSessionOpenDialog(JFrame appf, String title, boolean editable) {
        // Throws IllegalStateException if the session file cannot be read, for example when it
        // does not exist yet; sessionExists() can be checked first.
        InfoSessionObject[] sessions = getInfoSessionObjects();
        if (sessions != null && sessions.length > 0) {
            int i = 0;
            int imax = sessions.length;
            while (i < imax) {
                InfoSessionObject iso = sessions[i];
                InfoSession session = new InfoSession(iso);
                String key = session.getCommonName();
                // Stored sessions replace any in-memory session of the same name. If the file
                // holds two entries with one name, the later array entry wins.
                if (sessionMap.containsKey(key)) {
                    sessionMap.remove(key);
                }
                sessionMap.put(key, session);
                i++;
            }
        }
        InfoSessionOpenDialog dialog = new InfoSessionOpenDialog(appf, title, this, editable);
        int dlgActionCode = dialog.getAction();
        // the dialog's action codes are the inverse of this handler's
        if (dlgActionCode == 0) {
            action = InfoSessionHandler.CANCEL;
        }
        if (dlgActionCode == 1) {
            action = InfoSessionHandler.OK;
        }
    }

    /**
     * Creates a new InfoSession; if it is connected, it is stored and connected.
     */
    public void createInfoSession() {
        InfoSession session = new InfoSession();
        int sessionAction = session.getAction();
        // The new session's codes match this handler's: 1 is CANCEL, 0 is OK.
        if (sessionAction == 1) {
            action = InfoSessionHandler.CANCEL;
        }
        if (sessionAction == 0) {
            action = InfoSessionHandler.OK;
        }
        // Only a session that reports itself connected is kept, written to the file and then
        // connected through connectSession.
        if (session.isConnected()) {
            String key = session.getCommonName();
            InfoConnectionObject[] icos = session.getInfoConnectionObjects();
            InfoSessionObject ifo = new InfoSessionObject(key, icos);
            // The in-memory entry is replaced, but storeSession appends without removing an older
            // stored entry of the same name.
            if (sessionMap.containsKey(key)) {
                sessionMap.remove(key);
            }
            sessionMap.put(session.getCommonName(), session);
            // storeSession rewrites the file from a fresh read, or creates it when no session
            // file exists yet.
            storeSession(ifo);
            connectSession(session);
        }
    }

    /**
     * Stores a Session in the InfoSessionDatabase
     *
     * @param sessionObject
     */
    protected void storeSession(InfoSessionObject sessionObject) {
        InfoConnectionObject[] icos = sessionObject.getInfoConnections();
        // A session without connection objects is not written at all.
        if (icos == null) {
            log.info("Nothing to store !");
            return;
        }
        int i = 0;
        int imax = icos.length;
        while (i < imax) {
            InfoConnectionObject connectionObject = icos[i];
            log.info("Storing Session : " + connectionObject.getCommonName() + " ServerURL : " + connectionObject.getServerURI() + " User : " + connectionObject.getUser());
            i++;
        }
        // The file is read twice here, once for the null test and once for the copy. A missing
        // file is treated like an empty store.
        if (!sessionExists() || getInfoSessionObjects() == null) {
            InfoSessionObject[] newSessions = new InfoSessionObject[1];
            newSessions[0] = sessionObject;
            storeStream(newSessions);
        } else {
            InfoSessionObject[] oldSessions = getInfoSessionObjects();
            // Appends the new entry after all stored ones. For example, 3 stored sessions give a
            // new array of 4, with the new session at index 3.
            InfoSessionObject[] newSessions = new InfoSessionObject[oldSessions.length + 1];
            i = 0;
            int imaxOld = oldSessions.length;
            int imaxNew = newSessions.length;
            while (i < imaxNew) {
                if (i == imaxOld) {
                    newSessions[i] = sessionObject;
                } else {
                    newSessions[i] = oldSessions[i];
                }
                i++;
            }
            storeStream(newSessions);
        }
    }

    /**
     * Saves the Array of InfoSessionObjects to the system
     *
     * @param stream
     */
    protected void storeStream(InfoSessionObject[] stream) {
        // Overwrites the whole file with the given array; any I/O or runtime failure is logged and
        // rethrown as IllegalStateException.
        try {
            subDir = System.getProperty("org.bradetia.apps.TGPreferenceDir");
            File file;
            if (subDir == null) {
                boolean create = true;
                // With no preference subdirectory set, the file location is left to TgFile and is
                // created there if missing.
                file = TgFile.getUserFile(sessionDbName, create);
            } else {
                File root = TgFile.getUserRoot();
                File directory = new File(root, subDir);
                if (!directory.exists()) {
                    // mkdir creates only the last path element. If the parent is missing, creation
                    // fails and the isDirectory test below stops the save.
                    directory.mkdir();
                }
                // A plain file standing where the directory should be makes this return without
                // saving and without throwing.
                if (!directory.isDirectory()) {
                    log.info("Could not save TGInfoSessionData ! " + directory.getAbsolutePath() + " is not a directory !");
                    return;
                }
                file = new File(directory, sessionDbName);
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            log.info("Saving TGInfoSessionData to : " + file.getAbsolutePath());
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));) {
                out.writeObject(stream);
            }
        } catch (IOException | RuntimeException ex) {
            log.error("storing of session info failed", ex);
            throw new IllegalStateException("storing of session info failed", ex);
        }
    }

    /**
     * True as soon as any one session reports a modification.
     */
    public boolean isModified() {
        if (getInfoSessions() == null) {
            return true;
        }
        Iterator tmpIter = getInfoSessions().iterator();
        while (tmpIter.hasNext()) {
            InfoSession session = (InfoSession) tmpIter.next();
            if (session.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same flag to every session in the map.
     */
    public void setModified(boolean modified) {
        if (getInfoSessions() == null) {
            return;
        }
        Iterator tmpIter = getInfoSessions().iterator();
        while (tmpIter.hasNext()) {
            InfoSession session = (InfoSession) tmpIter.next();
            session.setModified(modified);
        }
    }

    /**
     * Stores the InfoSessions in the InfoSessionDatabase
     *
     */
    public void storeSessions() {
        // Replaces the whole stored file with exactly the sessions currently in the map, in the
        // map's iteration order. Sessions removed from the map are dropped from the file.
        Collection sessions = getInfoSessions();
        InfoSessionObject[] sessionArray = new InfoSessionObject[sessions.size()];
        Iterator tmpIter = sessions.iterator();
        int i = 0;
        while (tmpIter.hasNext()) {
            InfoSession tmpSession = (InfoSession) tmpIter.next();
            tmpSession.getCommonName();
            sessionArray[i] = new InfoSessionObject(tmpSession.getCommonName(), tmpSession.getInfoConnectionObjects());
            i++;
        }
        storeStream(sessionArray);
    }

    /**
     * Adds an InfoSession to the Handler <code>sessionMap</code> under the given <code>sessionName</code>.
     *
     * @param sessionName
     * @param session
     */
    public void addInfoSession(String sessionName, InfoSession session) {
        // On a duplicate name the existing session is kept and the new one is ignored apart from a
        // warning.
        if (sessionMap.containsKey(sessionName)) {
            log.warn("InfoSessionHandler addInfoSession :  duplicate Session Name : " + sessionName);
        } else {
            sessionMap.put(sessionName, session);
        }
    }

    /**
     * Only checks for the file. Unlike storeStream, it never creates the file or the directory,
     * and errors yield false instead of an exception.
     */
    public boolean sessionExists() {
        try {
            subDir = System.getProperty("org.bradetia.apps.TGPreferenceDir");
            File file;
            if (subDir == null) {
                boolean create = false;
                file = TgFile.getUserFile(sessionDbName, create);
            } else {
                File root = TgFile.getUserRoot();
                File directory = new File(root, subDir);
                file = new File(directory, sessionDbName);
            }
            if (file == null) {
                return false;
            }
            return file.exists();
        } catch (IOException | RuntimeException ex) {
            log.warn("loading of session info failed", ex);
            return false;
        }
    }

    /**
     * Retrieves the stored InfoSessionObject Array from the stream.
     *
     * @return
     */
    public InfoSessionObject[] getInfoSessionObjects() {
        // The file is looked up with create set to false, so a missing file surfaces as an
        // IllegalStateException from the catch below.
        try {
            subDir = System.getProperty("org.bradetia.apps.TGPreferenceDir");
            File file;
            if (subDir == null) {
                boolean create = false;
                file = TgFile.getUserFile(sessionDbName, create);
            } else {
                File root = TgFile.getUserRoot();
                File directory = new File(root, subDir);
                file = new File(directory, sessionDbName);
            }
            try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fin)) {
                // A file holding anything other than an InfoSessionObject array fails the cast,
                // and the ClassCastException is rethrown as IllegalStateException.
                InfoSessionObject[] sessions = (InfoSessionObject[]) in.readObject();
                return sessions;
            }
        } catch (IOException | ClassNotFoundException | RuntimeException ex) {
            log.error("loading of session data failed", ex);
            throw new IllegalStateException("loading of session data failed", ex);
        }
    }

    /**
     * Returns the InfoSession with the given name.
     *
     * @param commonName The name of the InfoSession as String.
     * @return The InfoSession matching the given name.
     */
    public InfoSession getInfoSession(String commonName) {
        // Returns null for unknown names.
        if (sessionMap.containsKey(commonName)) {
            return sessionMap.get(commonName);
        } else {
            return null;
        }
    }

    /**
     * Returns the Collection of InfoSessions.
     *
     * @return A Collection of all InfoSessions
     */
    public Collection<InfoSession> getInfoSessions() {
        // Live view of the map values. Sessions added or removed later show up in it, and removing
        // from it removes the session from the map.
        return sessionMap.values();
    }

    /**
     * Returns the lookup keys which are used to store the InfoSessions in the Session Map
     *
     * @return Set&lt;String&gt;
     */
    public Set<String> getInfoSessionNames() {
        // Live key set view of the session map.
        return sessionMap.keySet();
    }

    /**
     * Renames a Session and overwrites the original Session in the Handler Collection
     *
     * @param originalSessionName The original lookup ID of the stored session
     * @param session The renamed Session
     */
    public void updateSession(String originalSessionName, InfoSession session) {
        // The session is re-keyed under its current common name, replacing any other session
        // already stored under that name.
        String newSessionName = session.getCommonName();
        if (sessionMap.containsKey(originalSessionName)) {
            sessionMap.remove(originalSessionName);
        }
        sessionMap.put(newSessionName, session);
    }

    /**
     * Renames a Session in the Handler Map Collection
     *
     * @param sessionName The original lookup ID of the stored session
     * @param sessionNameNew The new lookup ID the session should be stored with
     */
    public void renameSession(String sessionName, String sessionNameNew) {
        // The session's own common name is changed too, so key and name stay equal. An existing
        // session under the new name is overwritten.
        if (sessionMap.containsKey(sessionName)) {
            InfoSession tmpSess = sessionMap.get(sessionName);
            tmpSess.setCommonName(sessionNameNew);
            sessionMap.remove(sessionName);
            sessionMap.put(sessionNameNew, tmpSess);
        }
    }

    /**
     * Removes an InfoSession from the InfoSessionHandler collection.
     *
     * @param sessionName The name of the InfoSession.
     */
    public void removeInfoSession(String sessionName) {
        if (sessionMap.containsKey(sessionName)) {
            sessionMap.remove(sessionName);
        }
    }

    /**
     * Removes the session with the given name from the Session Collection and closes it.
     */
    public void closeInfoSession(String commonName) {
        // The session is taken out of the map before close() is called, so it is gone from the map
        // even if close() throws.
        if (sessionMap.containsKey(commonName)) {
            InfoSession session = sessionMap.get(commonName);
            sessionMap.remove(commonName);
            session.close();
        }
    }

    /**
     * Closes all current  sessions, by closing all open connections and removes
     * them from the Session Collection);
     */
    public void closeAllInfoSessions() {
        // Only open connections are closed. Closed ones are just dropped with the maps, and
        // selectedSession is left as it was.
        if (getOpenConnections() == null) {
            return;
        }
        for (String key : getOpenConnectionNames()) {
            InfoConnection connection = getOpenConnection(key);
            connection.close();
        }
        sessionMap.clear();
        openConnections.clear();
        closedConnections.clear();
    }

    /**
     * Checks if any connection are open.
     */
    public boolean hasOpenConnections() {
        return !openConnections.isEmpty();
    }

    /**
     * Checks if any connections exist.
     */
    public boolean hasConnections() {
        return !getConnections().isEmpty();
    }

    /**
     * The connect method connects an InfoSession to the corresponding InfoServers which where
     * designated by the InfoConnectionObjects which are contained in the InfoSession.
     *
     * @param session
     */
    public void connectSession(InfoSession session) {
        // Any previously open session is shut down first, and this also empties both connection
        // maps. They therefore only ever hold connections of one session. This runs even when the
        // session argument is null.
        disconnectCurrentSession();
        if (session == null) {
            return;
        }
        if (session.getInfoConnectionObjects() == null) {
            return;
        }
        InfoConnectionObject[] icos = session.getInfoConnectionObjects();
        int i = 0;
        int imax = icos.length;
        boolean connection = false;
        InformationDirectory infoDir = null;
        while (i < imax) {
            InfoConnectionObject ico = icos[i];
            String key = ico.getCommonName();
            // Assumes the session holds an InfoConnection for every connection object's common
            // name.
            InfoConnection ic = session.getInfoConnection(key);
            // Connection failures are reported as messages and do not stop the loop, so the
            // remaining connections are still tried.
            if (!ic.isConnected()) {
                try {
                    infoDir = ic.connect2Server();
                } catch (DirectoryException dire) {
                    printExceptionMessage(dire, ic);
                }
            }
            if (ic.isConnected()) {
                connection = true;
                openConnections.put(ic.getCommonName(), ic);
                AppEventController.get().fireNewMessage(resource.getString("Connection") + " <" + ic.getCommonName() + "> " + resource.getString("is connected"), AppMessageEvent.USERINFO);
            } else {
                closedConnections.put(ic.getCommonName(), ic);
                // A connection that could not be opened starts with an empty list of open
                // projects.
                ic.setOpenProjects(new ArrayList<String>());
                AppEventController.get().fireNewMessage(resource.getString("Connection") + " <" + ic.getCommonName() + "> " + resource.getString("could not be connected"), AppMessageEvent.USERINFO);
            }
            i++;
        }
        // The session becomes the selected one in both branches; only the message differs.
        if (connection) {
            selectedSession = session;
            AppEventController.get().fireNewMessage(resource.getString("Session") + " <" + session.getCommonName() + "> " + resource.getString("is opened and connected"), AppMessageEvent.USERINFO);
        } else {
            selectedSession = session;
            AppEventController.get().fireNewMessage(resource.getString("Session") + " <" + session.getCommonName() + "> " + resource.getString("is opened but not connected"), AppMessageEvent.USERINFO);
        }
        // Type 6 update event lets listeners refresh after the connection state changed.
        AppEventController.get().fireUpdateEvent(null, 6);

    }

    /**
     * Gathers user credentials and the information server URI for printout
     */
    public static void printExceptionMessage(Exception ex, InfoConnection connection) {
        // display error message
        String userId = connection.getUser();
        URI infoServerURI = connection.getServerURI();
        // The message is chosen by the cause of the exception, not by the exception itself. A
        // DirectoryException that wraps neither cause gets the generic text.
        if (AuthenticationException.class.isInstance(ex.getCause())) {
            AppEventController.get().fireNewMessage(resource.getString("Authentication failed") + " ! " + userId + " " + resource.getString("could not connect to") + " : " + infoServerURI, AppMessageEvent.USERINFO);
        } else if (CommunicationException.class.isInstance(ex.getCause())) {
            AppEventController.get().fireNewMessage(resource.getString("Communication failed") + " ! " + userId + " " + resource.getString("could not connect to") + " : " + infoServerURI, AppMessageEvent.USERINFO);
        } else {
            AppEventController.get().fireNewMessage(resource.getString("Connection Error") + " ! " + userId + " " + resource.getString("could not connect to") + " : " + infoServerURI, AppMessageEvent.USERINFO);
        }

    }

    /**
     * Returns all opened and closed InfoConnections.
     */
    public List<InfoConnection> getConnections() {
        // Open connections come first, then closed ones. The result is a new list, so changing it
        // does not touch the maps.
        List<InfoConnection> result = new ArrayList<>();
        if ((getOpenConnections() != null) && (getOpenConnections().size() > 0)) {
            result.addAll(getOpenConnections());
        }
        if ((getClosedConnections() != null) && (getClosedConnections().size() > 0)) {
            result.addAll(getClosedConnections());
        }
        return result;
    }

    /**
     * Returns all opened and closed InfoConnection names.
     */
    public List<String> getConnectionNames() {
        List<String> result = new ArrayList<>();
        if ((getOpenConnectionNames() != null) && (getOpenConnectionNames().size() > 0)) {
            result.addAll(getOpenConnectionNames());
        }
        if ((getClosedConnectionNames() != null) && (getClosedConnectionNames().size() > 0)) {
            result.addAll(getClosedConnectionNames());
        }
        return result;
    }

    /**
     * Returns the connection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the connection as String.
     */
    public InfoConnection getConnection(String connectionName) {
        // If a name were present in both maps, the open connection would be returned.
        InfoConnection tmpCon = getOpenConnection(connectionName);
        if (tmpCon == null) {
            tmpCon = getClosedConnection(connectionName);
        }
        return tmpCon;
    }

    /**
     * Returns the closed InfoConnection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the InfoConnection as String.
     */
    public InfoConnection getClosedConnection(String connectionName) {
        // Returns null when no closed connection has this name.
        if ((closedConnections != null) && (closedConnections.containsKey(connectionName))) {
            return closedConnections.get(connectionName);
        }
        return null;
    }

    /**
     * Returns all closed InfoConnections.
     */
    public Collection getClosedConnections() {
        if (closedConnections == null) {
            return null;
        }
        List<InfoConnection> result = new ArrayList<>();
        for (String key : getClosedConnectionNames()) {
            result.add(getClosedConnection(key));
        }
        return result;
    }

    /**
     * Returns the InfoConnection names of all closed connections.
     */
    public Collection<String> getClosedConnectionNames() {
        // Live key set of the closed map.
        if (closedConnections != null) {
            return closedConnections.keySet();
        }
        return null;
    }

    /**
     * Closes the InfoConnection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the InfoConnection as String.
     */
    public void closeConnection(String connectionName) {
        // Unknown or already closed names are ignored. The connection ends up only in
        // closedConnections.
        if (openConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            tmpCon.disconnect();
            openConnections.remove(connectionName);
            if (closedConnections.containsKey(connectionName)) {
                closedConnections.remove(connectionName);
            }
            closedConnections.put(connectionName, tmpCon);
        }
    }

    /**
     * Opens the InfoConnection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the InfoConnection as String.
     */
    public void openConnection(String connectionName) {
        // Only names currently in closedConnections are considered. On failure the connection
        // stays closed and the error is only logged and reported.
        if (closedConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = closedConnections.get(connectionName);
            try {
                tmpCon.connect2Server();
            } catch (DirectoryException dire) {
                printExceptionMessage(dire, tmpCon);
            }
            if (tmpCon.isConnected()) {
                closedConnections.remove(connectionName);
                if (openConnections.containsKey(connectionName)) {
                    openConnections.remove(connectionName);
                }
                openConnections.put(connectionName, tmpCon);
            } else {
                log.info("InfoSessionHandler.openConnection(" + connectionName + ") Error, could not connect !!");
            }
        }
    }

    /**
     * Displays the current session name and the connection names and connection status.
     */
    public void fireStatusMessage() {
        // Reports open and closed connections of the current session, one message each.
        String text;
        if (selectedSession != null) {
            AppEventController.get().fireNewMessage(resource.getString("Current Session") + " : <" + selectedSession.getCommonName() + "> ", AppMessageEvent.USERINFO);
            if ((getConnections() != null) && (getConnections().size() > 0)) {
                for (String key : getConnectionNames()) {
                    InfoConnection tmpCon = getConnection(key);
                    if (!tmpCon.isConnected()) {
                        text = resource.getString("is disconnected");
                    } else {
                        text = resource.getString("is connected");
                    }
                    AppEventController.get().fireNewMessage(resource.getString("Connection") + " <" + tmpCon.getCommonName() + "> " + text, AppMessageEvent.USERINFO);
                }
            } else {
                AppEventController.get().fireNewMessage(resource.getString("No Open Connections found"), AppMessageEvent.USERINFO);
            }
        } else {
            AppEventController.get().fireNewMessage(resource.getString("No current Session found"), AppMessageEvent.USERINFO);
        }
    }

    /**
     * Closes the current session, by closing all open connections.
     *
     */
    public void disconnectCurrentSession() {
        if (openConnections == null) {
            return;
        }
        // The maps are cleared only after the loop, since removing entries while iterating the key
        // set would throw ConcurrentModificationException.
        for (String key : openConnections.keySet()) {
            InfoConnection tmpCon = openConnections.get(key);
            tmpCon.close();
            AppEventController.get().fireNewMessage(resource.getString("Connection") + " <" + tmpCon.getCommonName() + "> " + resource.getString("is disconnected"), AppMessageEvent.USERINFO);
        }
        if (selectedSession != null) {
            AppEventController.get().fireNewMessage(resource.getString("Session") + " <" + selectedSession.getCommonName() + "> " + resource.getString("is closed"), AppMessageEvent.USERINFO);
        }
        // Closed connections are forgotten as well, so nothing of the previous session remains in
        // the handler.
        selectedSession = null;
        openConnections.clear();
        closedConnections.clear();
        // Fired even when nothing was open.
        AppEventController.get().fireUpdateEvent(null, 6);
    }

    /**
     * Returns all open InfoConnections.
     */
    public Collection<InfoConnection> getOpenConnections() {
        if (openConnections == null) {
            return null;
        }
        // Returns a new list, so callers may close connections while iterating it.
        List<InfoConnection> result = new ArrayList<>();
        for (String key : getOpenConnectionNames()) {
            result.add(getOpenConnection(key));
        }
        return result;
    }

    /**
     * Returns the  open InfoConnection names.
     */
    public Collection<String> getOpenConnectionNames() {
        // Live key set view. Iterating it while entries are added or removed from openConnections
        // throws ConcurrentModificationException.
        return openConnections.keySet();
    }

    /**
     * Returns the InfoConnection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the InfoConnection as String.
     */
    public InfoConnection getOpenConnection(String connectionName) {
        // Returns null for names that are not open.
        return openConnections.get(connectionName);
    }

    /**
     * Returns a Map which contains all open InfoServer requests.
     */
    public Map<POID, DataRequestStatus> getOpenRequests() {
        if (getOpenConnectionNames() == null) {
            return Collections.EMPTY_MAP;
        }
        Map<POID, DataRequestStatus> result = new HashMap<>();
        // Each open connection must have an InformationDirectory. If two connections report the
        // same POID, the one iterated later wins.
        for (String key : getOpenConnectionNames()) {
            result.putAll(getOpenConnection(key).getInformationDirectory().getOpenRequests());
        }
        return result;
    }

    /**
     * Passes the node to the subscriber of the first open connection that has one.
     */
    public void getObject(AppTreeNode node) {
        if (node == null) {
            return;
        }
        // Nodes of type 5 and nodes without a POID are never passed on.
        if (node.getNodeType() == 5) {
            return;
        }
        if (node.getPOID() == null) {
            return;
        }
        if (getOpenConnectionNames() == null) {
            return;
        }
        // Stops at the first open connection that has a subscriber. With several, which one is
        // used depends on hash order.
        for (String key : getOpenConnectionNames()) {
            InfoSubscribe subscriber = getSubscriber(key);
            if (subscriber != null) {
                subscriber.getObject(node);
                break;
            }
        }
    }

    /**
     * Returns the InfoSubscribe instance of the InfoConnection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the InfoConnection as String.
     */
    public InfoSubscribe getSubscriber(String connectionName) {
        if (openConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            return tmpCon.getSubscriber();
        }
        return null;
    }

    /**
     * Returns the InformationDirectory instance of the InfoConnection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the InfoConnection as String.
     */
    public InformationDirectory getInformationDirectory(String connectionName) {
        if (openConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            return tmpCon.getInformationDirectory();
        }
        return null;
    }

    /**
     * Returns the connected session.
     */
    public InfoSession getConnectedSession() {
        return selectedSession;
    }

    /**
     * Returns the action of the dialog.
     *
     */
    public int getAction() {
        return action;
    }

    /**
     * Returns the InfoConnection instance that contains the given POID.
     *
     * @param poid The POID of the searched object.
     */
    public InfoConnection getInfoConnection(POID poid) {
        if (openConnections.isEmpty()) {
            return null;
        }
        for (String connectionName : openConnections.keySet()) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            // Connections without a directory are skipped, and the first one that maps the POID to
            // a context is returned.
            if (tmpCon.getInformationDirectory() != null) {
                Context tmpContext = null;
                try {
                    // A RuntimeException from the lookup is treated like "not found on this
                    // connection".
                    tmpContext = tmpCon.getInformationDirectory().mapPoid2Context(poid);
                } catch (RuntimeException e) {
                    // POID unknown on this connection
                }
                if (tmpContext != null) {
                    return tmpCon;
                }
            }
        }
        return null;
    }

    /**
     * Returns the directory of the open connection that contains the given POID.
     */
    public InformationDirectory getHandler(POID poid) {
        InfoConnection connection = getInfoConnection(poid);
        return connection == null ? null : connection.getInformationDirectory();
    }

    /**
     * Returns the InfoSubscribe instance that contains the given POID.
     *
     * @param poid The POID of the searched object.
     */
    public InfoSubscribe getInfoSubscribe(POID poid) {
        if (openConnections.isEmpty()) {
            return null;
        }
        // The first open connection whose directory maps the POID is used; its subscriber may
        // itself be null.
        for (String connectionName : openConnections.keySet()) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            if (tmpCon.getInformationDirectory() != null) {
                Context tmpContext = null;
                try {
                    tmpContext = tmpCon.getInformationDirectory().mapPoid2Context(poid);
                } catch (RuntimeException e) {
                    log.warn("No InfoSubscribe found for Connection : " + connectionName + " with POID : " + poid.toString());
                }
                if (tmpContext != null) {
                    return tmpCon.getSubscriber();
                }
            }
        }
        return null;
    }

    /**
     * Returns the InfoSubscribe instance that contains the given Project.
     *
     * @param project The project instance of the searched object.
     */
    public InfoSubscribe getInfoSubscribe(Project project) {
        if (openConnections.isEmpty()) {
            return null;
        }
        if (project == null) {
            return null;
        }
        String projectName = project.getCommonName();
        for (String connectionName : openConnections.keySet()) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            if (tmpCon.getInformationDirectory() != null) {
                try {
                    // The context must match both by project name and by equals(). A null result
                    // throws NullPointerException on equals, which the catch treats as not found.
                    Context tmpContext = tmpCon.getInformationDirectory().getContextByTypeAndName(Project.class, projectName);
                    if (!tmpContext.equals(project)) {
                        continue;
                    }
                    return tmpCon.getSubscriber();
                } catch (RuntimeException e) {
                    // project not found on this connection
                }
            }
        }
        return null;
    }

    /**
     * Returns the InfoSubscribe of the InfoProjectHandle.
     *
     * @param projectHandle The InfoProjectHandle instance of the searched object.
     */
    public InfoSubscribe getInfoSubscribe(InfoProjectHandle projectHandle) {
        if (projectHandle == null) {
            return null;
        }
        if (projectHandle.getInfoConnection() == null) {
            return null;
        }
        // Uses the handle's own connection, whether or not that connection is still open in this
        // handler.
        return projectHandle.getInfoConnection().getSubscriber();
    }

    /**
     * Returns the InformationDirectory instance that contains the given POID.
     *
     * @param poid The POID of the searched object.
     */
    public InformationDirectory getInformationDirectory(POID poid) {
        // Same search rule as getInfoConnection(POID), returning the matching directory instead.
        if (openConnections.isEmpty()) {
            return null;
        }
        for (String connectionName : openConnections.keySet()) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            if (tmpCon.getInformationDirectory() != null) {
                Context tmpContext = null;
                try {
                    tmpContext = tmpCon.getInformationDirectory().mapPoid2Context(poid);
                } catch (RuntimeException e) {
                    log.warn("No InfoDir found for Connection : " + connectionName + " with POID : " + poid.toString());
                }
                if (tmpContext != null) {
                    return tmpCon.getInformationDirectory();
                }
            }
        }
        return null;
    }

    /**
     * Returns the InformationDirectory instance that contains the given Project.
     *
     * @param project The project instance of the searched object.
     */
    public InformationDirectory getInformationDirectory(Project project) {
        if (openConnections.isEmpty()) {
            return null;
        }
        if (project == null) {
            return null;
        }
        String projectName = project.getCommonName();
        for (String connectionName : openConnections.keySet()) {
            InfoConnection tmpCon = openConnections.get(connectionName);
            if (tmpCon.getInformationDirectory() != null) {
                try {
                    // Same matching rule as getInfoSubscribe(Project): name lookup first, then
                    // equals() against the given project.
                    Context tmpContext = tmpCon.getInformationDirectory().getContextByTypeAndName(Project.class, projectName);
                    if (!tmpContext.equals(project)) {
                        continue;
                    }
                    return tmpCon.getInformationDirectory();
                } catch (RuntimeException e) {
                    // project not found on this connection
                }
            }
        }
        return null;
    }

    /**
     * Returns the InformationDirectory instance of the InfoProjectHandle.
     *
     * @param projectHandle The InfoProjectHandle instance of the searched object.
     */
    public InformationDirectory getInformationDirectory(InfoProjectHandle projectHandle) {
        if (projectHandle == null) {
            return null;
        }
        if (projectHandle.getInfoConnection() == null) {
            return null;
        }
        // Taken from the handle directly, without checking openConnections.
        return projectHandle.getInfoConnection().getInformationDirectory();
    }

    /**
     * Returns the overall count of all project contexts.
     */
    public int getProjectsCount() {
        // Sums the project lists of all open connections; closed connections count as zero.
        if (!((openConnections == null) || (openConnections.size() <= 0))) {
            if (getOpenConnectionNames() == null) {
                return 0;
            }
            Iterator tmpIter = getOpenConnectionNames().iterator();
            int count = 0;
            while (tmpIter.hasNext()) {
                String connectionName = (String) tmpIter.next();
                List tmpList = getProjects(connectionName);
                if (tmpList != null) {
                    count += tmpList.size();
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Returns the List of all Projects of the Connection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the Connection as String.
     */
    public List<Project> getProjects(String connectionName) {
        if ((openConnections != null) && (openConnections.containsKey(connectionName))) {
            // Assumes an open connection always has an InformationDirectory. Names that are not
            // open yield a new empty list.
            return getOpenConnection(connectionName).getInformationDirectory().getProjects();
        }
        return new ArrayList<Project>();
    }

    /**
     * Returns the List of all InfoProjectHandles.
     *
     */
    public List getProjectHandles() {
        List result = new ArrayList();
        if (getOpenConnectionNames() == null) {
            return result;
        }
        for (String connectionName : getOpenConnectionNames()) {
            InfoConnection tmpCon = getOpenConnection(connectionName);

            List<Project> projectList = null;
            try {
                // A failing project lookup on one connection is logged and skipped, so the other
                // connections still contribute handles.
                projectList = tmpCon.getInformationDirectory().getProjects();
            } catch (RuntimeException e) {
                log.error("project handles retrieval: ", e);
            }
            if ((projectList != null) && (projectList.size() > 0)) {
                for (Project project : projectList) {
                    InfoProjectHandle tmpHandle = new InfoProjectHandle(tmpCon, project);
                    result.add(tmpHandle);
                }
            }
        }
        return result;
    }

    /**
     * Returns the List of all open InfoProjectHandles.
     *
     */
    public List getOpenProjectHandles() {
        List result = new ArrayList();
        if (getOpenConnectionNames() == null) {
            return result;
        }
        Iterator tmpIter = getOpenConnectionNames().iterator();
        boolean sessionChanged = false;
        while (tmpIter.hasNext()) {
            String connectionName = (String) tmpIter.next();
            InfoConnection tmpCon = getOpenConnection(connectionName);
            // Iterates a copy because removeOpenContext below can change the connection's own list
            // during the loop.
            List<String> projectNameList = new ArrayList<String>(tmpCon.getOpenContexts());
            if (projectNameList.size() > 0) {
                for (String projectName : projectNameList) {
                    InfoProjectHandle tmpHandle = new InfoProjectHandle(tmpCon, projectName);
                    if (tmpHandle.isValid()) {
                        result.add(tmpHandle);
                    } else {
                        // Contexts whose handle is no longer valid are removed from the
                        // connection, and a single update event is fired after the loop.
                        tmpCon.removeOpenContext(projectName);
                        sessionChanged = true;
                    }
                }
            }
        }
        if (sessionChanged) {
            AppEventController.get().fireUpdateEvent(null, 6);
        }
        return result;
    }

    /**
     * Returns the overall count of all open project contexts.
     */
    public int getOpenProjectsCount() {
        // Sums the open project names of all open connections.
        if (!((openConnections == null) || (openConnections.size() <= 0))) {
            if (getOpenConnectionNames() == null) {
                return 0;
            }
            Iterator tmpIter = getOpenConnectionNames().iterator();
            int count = 0;
            while (tmpIter.hasNext()) {
                String connectionName = (String) tmpIter.next();
                List tmpList = getOpenProjects(connectionName);
                if (tmpList != null) {
                    count += tmpList.size();
                }
            }
            return count;
        }
        return 0;
    }

    public String getProjectName(POID poid) {
        return getProject(poid).getCommonName();
    }

    public String getProjectName(InformationObjectEntry ioe) {
        return getProject(ioe).getCommonName();
    }

    public Project getProject(POID poid) {
        // Requires a POID known to an open connection; otherwise getInfoConnection returns null
        // and the next line throws NullPointerException.
        InfoConnection conection = getInfoConnection(poid);
        InformationDirectory infoDir = conection.getInformationDirectory();
        Project project = infoDir.getProjectByRCID(poid.getRCID());
        return project;
    }

    public InfoProjectHandle getProjectHandle(POID poid) {
        // Same precondition as getProject(POID): the POID must be known to an open connection.
        InfoConnection connection = getInfoConnection(poid);
        InformationDirectory infoDir = connection.getInformationDirectory();
        Project project = infoDir.getProjectByRCID(poid.getRCID());
        return new InfoProjectHandle(connection, project);
    }

    public Project getProject(InformationObjectEntry ioe) {
        // The entry's POID decides both the connection and, through its RCID, the project.
        POID poid = ioe.getPOID();
        InfoConnection connection = getInfoConnection(poid);
        InformationDirectory infoDir = connection.getInformationDirectory();
        Project project = infoDir.getProjectByRCID(poid.getRCID());
        return project;
    }

    /**
     * Returns the List of all open project names of the open Connection with the given <code>connectionName</code>.
     *
     * @param connectionName The name of the Connection as String.
     */
    public List<String> getOpenProjects(String connectionName) {
        // Returns the connection's list itself, not a copy; names that are not open get a new
        // empty list.
        if ((openConnections != null) && (openConnections.containsKey(connectionName))) {
            return getOpenConnection(connectionName).getOpenContexts();
        }
        return new ArrayList<String>();
    }

    /**
     * Returns the project Context with the given <code>projectName</code>.
     *
     * @param projectName The project name of the context as String.
     * @param connectionName The connection name where the context is searched.
     */
    public Context getContextByName(String projectName, String connectionName) {
        if (openConnections.size() <= 0) {
            return null;
        }
        if (!openConnections.containsKey(connectionName)) {
            return null;
        }
        InfoConnection tmpCon = openConnections.get(connectionName);
        if (tmpCon.getInformationDirectory() != null) {
            Context tmpContext = null;
            try {
                // A lookup failure is logged at info level and reported as null.
                tmpContext = tmpCon.getInformationDirectory().getContextByTypeAndName(Project.class, projectName);
            } catch (RuntimeException e) {
                log.info("No project found for Connection : <" + connectionName + "> with project name: <" + projectName + ">");
            }
            if (tmpContext != null) {
                return tmpContext;
            }
        }
        return null;
    }

    /**
     * Returns the project Context of the project named by <code>projectHandle</code>.
     *
     * @param projectHandle The searched Handle instance.
     */
    public Context getContextByName(InfoProjectHandle projectHandle) {
        if (projectHandle == null) {
            return null;
        }
        if (projectHandle.getProjectName() == null) {
            return null;
        }
        if (projectHandle.getInfoConnection() == null) {
            return null;
        }
        InfoConnection tmpCon = projectHandle.getInfoConnection();
        if (tmpCon.getInformationDirectory() == null) {
            return null;
        }
        String connectionName = tmpCon.getCommonName();
        // The handle's connection must also be registered as open here under its common name,
        // otherwise null is returned.
        if (openConnections.isEmpty()) {
            return null;
        }
        if (!openConnections.containsKey(connectionName)) {
            return null;
        }
        String projectName = projectHandle.getProjectName();
        Context context = null;
        try {
            context = tmpCon.getInformationDirectory().getContextByTypeAndName(Project.class, projectName);
        } catch (RuntimeException e) {
            log.info("No project found for Connection : <" + connectionName + "> with context name: <" + projectName + ">");
        }
        return context;
    }

    /**
     * Adds the context of the <code>InfoProjectHandle</code> to the open contexts of the containing
     * InfoConnection.
     *
     * @param projectHandle The project handle to add.
     */
    public void addOpenProject(InfoProjectHandle projectHandle) {
        if (projectHandle == null) {
            return;
        }
        if (projectHandle.getContext() == null) {
            return;
        }
        if (projectHandle.getInfoConnection() == null) {
            return;
        }
        InfoConnection tmpCon = projectHandle.getInfoConnection();
        String connectionName = tmpCon.getCommonName();
        // Silently ignored unless the handle's connection is currently open in this handler.
        if (openConnections.size() <= 0) {
            return;
        }
        if (!openConnections.containsKey(connectionName)) {
            return;
        }
        Context context = projectHandle.getContext();
        tmpCon.addOpenContext(context);
        AppEventController.get().fireNewMessage(resource.getString("Add Context") + " <" + context.getCommonName() + "> " + resource.getString("to Connection") + " <" + connectionName + ">", AppMessageEvent.USERINFO);
    }

    /**
     * Removes the context of the <code>InfoProjectHandle</code> from the open contexts of the containing
     * InfoConnection.
     *
     * @param projectHandle The project handle to remove.
     */
    public void removeOpenProject(InfoProjectHandle projectHandle) {
        if (projectHandle == null) {
            return;
        }
        if (projectHandle.getContext() == null) {
            return;
        }
        if (projectHandle.getInfoConnection() == null) {
            return;
        }
        InfoConnection tmpCon = projectHandle.getInfoConnection();
        String connectionName = tmpCon.getCommonName();
        // Same rule as addOpenProject: only connections open in this handler are changed.
        if (openConnections.size() <= 0) {
            return;
        }
        if (!openConnections.containsKey(connectionName)) {
            return;
        }
        Context context = projectHandle.getContext();
        tmpCon.removeOpenContext(context);
        AppEventController.get().fireNewMessage(resource.getString("Remove Context") + " <" + context.getCommonName() + "> " + resource.getString("from Connection") + " <" + connectionName + ">", AppMessageEvent.USERINFO);
    }

}
