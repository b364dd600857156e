package org.bradetia.appfw.infobus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.util.i18n.ResourceHandler;

/**
 *  container for several InformationDirectoryConnections (InfoConnection) which act together in the current application
 */
public class InfoSession {

    /**
     * OK and CANCEL are compared with InfoConnection.getAction(). Note that InfoSessionEditDialog
     * uses the opposite values (OK = 1, CANCEL = 0).
     */
    public static final int OK = 0;

    public static final int CANCEL = 1;

    protected final static ResourceHandler resource = ResourceHandler.getFrameworkResHandler();

    /**
     * Holds the information about direcotry bindungen
     */
    protected Map infoConnections = new HashMap();

    /**
     * Holds the informations about direcotry bindungen, in a fixed format to be savable
     */
    protected InfoConnectionObject[] infoConnectionObjects = null;

    /**
     * a name for this information session
     */
    protected String commonName = null;

    /**
     * the action after creation
     */
    protected int action = 999;

	protected AppEventController apec = AppEventController.get();	
	
    /**
     * @throws org.bradetia.directory.DirectoryException
     */
    public InfoSession() throws DirectoryException {
        // This constructor opens a connection at once through initialLogin().
        initialLogin();
    }

    /**
     * @param sessionObject settings for this session
     * @throws org.bradetia.directory.DirectoryException
     */
    @SuppressWarnings("unchecked")
	public InfoSession(InfoSessionObject sessionObject) throws DirectoryException {
        this.commonName = sessionObject.getCommonName();
        this.infoConnectionObjects = sessionObject.getInfoConnections();
        // When no connections were saved, the map stays empty and no login is attempted.
        if (infoConnectionObjects == null) return;
        Map newInfoConnections = new HashMap();
        int imax = infoConnectionObjects.length;
        for (int i = 0; i < imax; i++) {
            InfoConnectionObject tmpConObject = infoConnectionObjects[i];
            String key = tmpConObject.getCommonName();
            // If two saved entries share a common name, the later one replaces the earlier in the
            // new map.
            if (!infoConnections.containsKey(key)) {
                InfoConnection tmpInfoCon = new InfoConnection(tmpConObject, false);
                newInfoConnections.put(key, tmpInfoCon);
            } else {
                InfoConnection tmpInfoCon = (InfoConnection) infoConnections.get(key);
                newInfoConnections.put(key, tmpInfoCon);
            }
        }
        // The map is swapped in only after all entries are built.
        this.infoConnections = newInfoConnections;
    }


    /**
     * make first connection to a information directory and assign a default session name
     * @throws org.bradetia.directory.DirectoryException
     */
    @SuppressWarnings("unchecked")
	protected final void initialLogin() throws DirectoryException {
        InfoConnection tmpInfoCon = new InfoConnection();
        // If the connection reports neither OK nor CANCEL, action keeps its initial value of 999.
        int connectAction = tmpInfoCon.getAction();
        if (connectAction == InfoSession.CANCEL) {
            action = InfoSession.CANCEL;
        }
        if (connectAction == InfoSession.OK) {
            action = InfoSession.OK;
        }
        // Only a connected first connection is registered, and it gets a unique "Session" name.
        // Otherwise the session is named "default" and has no connections.
        if (tmpInfoCon.isConnected()) {
            infoConnections.put(tmpInfoCon.getCommonName(), tmpInfoCon);
            String newSessionName = InfoSessionOpenDialog.findUniqueSessionName(resource.getString("Session"),InfoSessionHandler.get());
            setCommonName(newSessionName);
        }
        else {
            setCommonName("default");
        }
    }


    /**
     * get session data in a savable, fix structured format, used when a session is saved in the session store (open edit dialog)
     * @return the connection settings, or null if there are no connections
     */
    public InfoConnectionObject[] getInfoConnectionObjects() {
        if (infoConnections == null) return null;
        if (infoConnections.size() < 1) return null;
        // Array order follows HashMap iteration, not the order in which connections were added or
        // saved.
        InfoConnectionObject[] tmpInfoConnObj = new InfoConnectionObject[infoConnections.size()];
        Iterator tmpIter = infoConnections.keySet().iterator();
        int i = 0;
        while (tmpIter.hasNext()) {
            String key = (String) tmpIter.next();
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(key);
            tmpInfoConnObj[i] = tmpCon.getInfoConnectionObject();
            i++;
        }
        return tmpInfoConnObj;
    }


    /**
     * Get the InfoConnection object for the given connection name
     * @param connectionName connection name
     * @return the assigned connection object
     */
    public InfoConnection getInfoConnection(String connectionName) {
        // Returns null for an unknown name; callers must check.
        if (infoConnections.containsKey(connectionName)) {
            return (InfoConnection) infoConnections.get(connectionName);
        } else {
            return null;
        }
    }


    /**
     * @return all connections
     */
    public List getInfoConnections() {
        List result = new ArrayList();
        if (infoConnections == null) return result;
        if (infoConnections.size() < 1) return result;
        Iterator tmpIter = infoConnections.keySet().iterator();
        while (tmpIter.hasNext()) {
            String key = (String) tmpIter.next();
            result.add((InfoConnection) infoConnections.get(key));
        }
        return result;
    }

    /**
     * @return all informationDirectoryConnection Names
     */
    public List getInfoConnectionNames() {
        List result = new ArrayList();
        if (infoConnections == null) return result;
        if (infoConnections.size() < 1) return result;
        Iterator tmpIter = infoConnections.keySet().iterator();
        while (tmpIter.hasNext()) {
            result.add((String) tmpIter.next());
        }
        return result;
    }

    /**
     * returns the subject for a given informationDirectoryConnection Name
     * @param connectionName connection name
     * @return subject
     */
    public Subject getSubject(String connectionName) {
        if (infoConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(connectionName);
            return tmpCon.getSubject();
        }
        return null;
    }

    /**
     * returns the subscriber for a given informationDriectoryConnection Name
     * @param connectionName connection name
     * @return subscriber
     */
    public InfoSubscribe getSubscriber(String connectionName) {
        if (infoConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(connectionName);
            return tmpCon.getSubscriber();
        }
        return null;
    }

    /**
     * return the information directory of the given connection
     * @param connectionName connection name
     * @return reference to information directory
     */
    public InformationDirectory getInformationDirectory(String connectionName) {
        if (infoConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(connectionName);
            return tmpCon.getInformationDirectory();
        }
        return null;
    }

    /**
     * test if a informationDirectoryConnection is connected
     * @param connectionName connection name
     * @return true if already connected
     */
    public boolean isConnected(String connectionName) {
        if (infoConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(connectionName);
            return tmpCon.isConnected();
        }
        return false;
    }

    /**
     * @return true if at least one connection is open, false either if no connections where made at all or the last connection was closed
     */
    public boolean isConnected() {
        if (infoConnections == null) return false;
        if (infoConnections.size() < 1) return false;
        Iterator tmpIter = infoConnections.keySet().iterator();
        while (tmpIter.hasNext()) {
            String key = (String) tmpIter.next();
            // Stops at the first open connection; no connections at all gives false.
            if (isConnected(key)) {
                return true;
            }
        }
        return false;
    }


    /**
     * been modified
     * @return true if any been modified directory write back to information direcotry needed
     */
    public boolean isModified() {
        // A session with no connections counts as modified, so it is always offered for writing
        // back.
        if (infoConnections == null) return true;
        if (infoConnections.size() < 1) return true;
        Iterator tmpIter = infoConnections.keySet().iterator();
        while (tmpIter.hasNext()) {
            String key = (String) tmpIter.next();
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(key);
            if (tmpCon.isModified()) return true;
        }
        return false;
    }

    /**
     * @param modified if true state of the information directory been modified
     */
    public void setModified(boolean modified) {
        if (infoConnections == null) return;
        if (infoConnections.size() < 1) return;
        Iterator tmpIter = infoConnections.keySet().iterator();
        while (tmpIter.hasNext()) {
            String key = (String) tmpIter.next();
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(key);
            tmpCon.setModified(modified);
        }
    }


    /**
     * close All connection
     */
    public void close() {
        if (infoConnections == null) return;
        if (infoConnections.size() < 1) return;
        Iterator tmpIter = infoConnections.keySet().iterator();
        while (tmpIter.hasNext()) {
            String key = (String) tmpIter.next();
            // Closing does not remove entries, so the map is not changed during this iteration.
            close(key);
        }
    }

    /**
     * close a single connection to the information directory
     * @param connectionName
     */
    public void close(String connectionName) {
        if (infoConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(connectionName);
            // Calls close() on the directory directly, without the isConnected() check that
            // removeInfoConnection uses.
            tmpCon.getInformationDirectory().close();
        }
    }


    /**
     * Get the name of this session for identification
     * @return the session name
     */
    public String getCommonName() {
        return commonName;
    }

    /**
     * Set the name of this session for identification
     * @param commonName the session name
     */
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }


    /**
     * update the registered information about an existing direcotry connection
     * @param connectionName
     * @param connection the new values for the connection
     */
    @SuppressWarnings("unchecked")
	public void updateInfoConnection(String connectionName, InfoConnection connection) {
        if (infoConnections.containsKey(connectionName)) {
            // An existing entry is closed (if connected) before it is replaced. Passing the object
            // that is already registered closes it and then re-adds it.
            removeInfoConnection(connectionName);
        }
        infoConnections.put(connectionName, connection);
    }


    /**
     * Does nothing if the old name is unknown. Any entry already under the new name is overwritten
     * without being closed. The connection's own common name is kept in step with its map key.
     */
    public void renameInfoConnection(String connectionName, String connectionNameNew) {
        if (infoConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(connectionName);
            tmpCon.setCommonName(connectionNameNew);
            infoConnections.remove(connectionName);
            infoConnections.put(connectionNameNew,tmpCon);
        }
    }

    /**
     * close (if opened) and remove a directory from the session;
     * @param connectionName required informationDirectoryConnection
     */
    public void removeInfoConnection(String connectionName) {
        if (infoConnections.containsKey(connectionName)) {
            InfoConnection tmpCon = (InfoConnection) infoConnections.get(connectionName);
            if (tmpCon.isConnected()) {
                tmpCon.close();
            }
            infoConnections.remove(connectionName);
        }
    }

    /**
     * test if informationDirectoryConnectoin exists in the current session;
     * @param connectionName requierd Connection
     * @return true if exists
     */
    public boolean connectionExists(String connectionName) {
        if (infoConnections.containsKey(connectionName)) return true;
        else return false;
    }


    /**
     * @return action to be performed reflects if user hit CANCEL or OK on creation of session
     */
    public int getAction() {
        // Stays 999 for sessions built from an InfoSessionObject, or when the login answer was
        // neither OK nor CANCEL.
        return action;
    }


}
