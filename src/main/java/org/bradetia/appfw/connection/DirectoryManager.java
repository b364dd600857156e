/*
 * Keeps the application's directory sessions in two name-keyed maps, one for connected and one for
 * offline sessions, plus a name-keyed table of profiles, all behind one lazily created shared
 * instance. Connecting a profile first tears down every current session, then reconnects each of
 * the profile's entries and files it as connected or offline; disconnect and reconnect move single
 * sessions between the two maps. Profiles are stored as a serialized ProfileSet array in a user
 * file whose location userFileExists, saveEntries and loadEntries each resolve the same way.
 * Lookup methods scan the connected sessions for the directory, session or tree node that can map
 * a POID or holds a project, and results reach the user as messages through AppEventController.
 */
package org.bradetia.appfw.connection;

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
import java.util.Date;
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
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.message.DataRequestStatus;
import org.bradetia.util.conv.FileNameMapper;
import org.bradetia.util.i18n.ResourceHandler;
import org.bradetia.util.io.TgFile;

/**
 * Singleton Class that manages the frameworks repositories.
 */
public class DirectoryManager {
	/**
	 * Setting the Logger	 
	 */
	private static final Logger logger = Logger.getLogger(DirectoryManager.class);	
	/**
	 * Sessions that are currently connected, keyed by session name; connect, disconnect and
	 * reconnect keep a name in at most one of this map and the offline map.
	 */
	private final Map<String,DirectorySession> connectedDirectories; //<String name,Directory dir>	
	/**
	 * Sessions that failed to connect or were disconnected by name, keyed by session name;
	 * disconnectAll and closeAll drop them instead of moving them back.
	 */
	private final Map<String,DirectorySession> offlineDirectories;
	/**
	 * Profiles keyed by name; addProfile keeps the first entry for a key, while putProfile,
	 * showLoginDialog and loadCurrentProfile replace it.
	 */
	private final Map<String,SessionRegistry> profiles = new HashMap<String,SessionRegistry>();
	public static ResourceHandler resourceHandler = ResourceHandler.getFrameworkResHandler();
	/**
	 * The shared instance, set on the first successful getInstance call; it stays null if the
	 * constructor throws.
	 */
	private static DirectoryManager me = null;
	/**
	 * The profile last passed to connect, whether or not any of its sessions came up;
	 * disconnectAll resets it to null.
	 */
	private SessionRegistry currentProfile;

	/**
	 * The operation was successful.
	 */
	public static final int STATUS_OK = 0;

	/**
	 * The operation failed because of some error.
	 */
	public static final int STATUS_FAILED = 1;

	/**
	 * The current status of the dialog.
	 */
	protected int status;
	
	/**
	 * Name of the stored profile file, mapped to a file name once in the constructor and reused by
	 * every read and write.
	 */
	protected String fileName;
	
	/**
	 * Optional subdirectory under the user root; it is re-read from the system properties before
	 * each file access, so a property change takes effect on the next call.
	 */
	protected String userDirProperty;

	public DirectoryManager() {
		try {
			connectedDirectories = new HashMap<String,DirectorySession>();
			offlineDirectories = new HashMap<String,DirectorySession>();
			currentProfile = null;
			// The property name and the file name below both come from SwingWorkerThread.decode.
			userDirProperty = System.getProperty(SwingWorkerThread.decode(""));
			fileName = FileNameMapper.string2file(SwingWorkerThread.decode(""));
			// 1 + 998 gives 999, which matches neither STATUS_OK nor STATUS_FAILED, so getStatus
			// reports an unset state until showLoginDialog or loadCurrentProfile assigns one.
			status = DirectoryManager.STATUS_FAILED + 998;
			
			//trial version code
			Date dateTrialUntil = new Date(1585778400356L);
			// Past the fixed instant held in dateTrialUntil, construction fails. The Throwable is
			// rethrown unchanged through sneakyThrow, so getInstance propagates it and leaves the
			// instance unset.
			if (new Date().after(dateTrialUntil)) {
				throw new Throwable(SwingWorkerThread.decode(""));
			}
		} catch (Throwable t) {			
			// The sneakyThrow return type lets this be written as a throw, so the compiler sees
			// the constructor end here; any Throwable, checked or not, reaches the caller as it
			// is.
			throw sneakyThrow(t);			
		}
	}
	/**
	* Gets reference to singleton's only instance.
	*/
	public static DirectoryManager getInstance() {
		// Lazy creation: the first call builds the instance and every later call returns the same
		// one. Nothing here coordinates concurrent first calls.
		if (me == null) {
			me = new DirectoryManager();
			return me;
		}
		return me;
	}

	/**
	 * Returns the status.
	 *
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	/* The following methods manage the user profiles, each keyed by its name. */
	
	public void addProfile(String key ,SessionRegistry profile) {
		// A duplicate key is only logged; the profile already stored stays in place and the new
		// one is dropped.
		if (profiles.containsKey(key) == true) {
			logger.warn( SwingWorkerThread.decode("") + key);
		}  else {
			profiles.put(key,profile);
		}
	}
	
	/**
	 * The old entry is removed under key, but the new one is stored under profile.getName(). For
	 * example, putProfile("a", p) with p named "b" leaves no "a" entry and maps "b" to p.
	 */
	public void putProfile(String key,SessionRegistry profile) {
		String name = profile.getName();
		if (profiles.containsKey(key) == true) {
			profiles.remove(key);
		}
		profiles.put(name,profile);
	}
	
	public void removeProfile(String key) {
		if (profiles.containsKey(key) == true) {
			profiles.remove(key);
		} 
	}	
	
	/**
	 * Unlike removeProfile, this also calls closeAll on the registry after taking it out of the
	 * table; an unknown key does nothing.
	 */
	public void deleteProfile(String key) {
		if (profiles.containsKey(key)) {
			SessionRegistry reg = profiles.get(key);
			profiles.remove(key);
			reg.closeAll();
		}
	}
	
	/**
	 * The registry is told its new name before being re-keyed, so its name and its key agree
	 * afterwards; an existing profile under newName is overwritten.
	 */
	public void renameProfile(String oldName, String newName) {
		if (profiles.containsKey(oldName)) {
			SessionRegistry p  = profiles.get(oldName);
			p.setCurrentName(newName);
			profiles.remove(oldName);
			profiles.put(newName,p);
		}
	}
	
	/** 
	 *Method that handles and reports different exceptions that may occur when establishing 
	 *  a connection to the repositories.
	 * @param exc The main exception to be reported
	 * @param session The Directory connection that caused the error.
	 */
	public static void reportError(Exception exc, DirectorySession session) {
		// The message is chosen from the cause of exc, not from exc itself, so an
		// AuthenticationException or CommunicationException wrapped one level deep selects its own
		// text. Every other cause uses the third text. Each message carries the session's base
		// context and provider URI.
		String baseContext = session.getBaseContext();
		URI uri = session.getProviderUri();		
		if (AuthenticationException.class.isInstance(exc.getCause())) {
			AppEventController.get().fireNewMessage(resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + baseContext + SwingWorkerThread.decode("") +
				resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + uri, AppMessageEvent.USERINFO);				
		} else if (CommunicationException.class.isInstance(exc.getCause())) {
			AppEventController.get().fireNewMessage(resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + baseContext + SwingWorkerThread.decode("") +
						resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + uri, AppMessageEvent.USERINFO);				
		} else {					
			AppEventController.get().fireNewMessage(resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + baseContext + SwingWorkerThread.decode("") +
					resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + uri, AppMessageEvent.USERINFO);		
		}
	}
	
	/**
	 * Counts both connected and offline sessions, so a profile whose sessions all failed to
	 * connect still has directories.
	 */
	public boolean hasDirectories() {
		if (getAllDirectories().isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Resolves the file exactly as loadEntries does: without the property it asks TgFile for the
	 * user file without creating it; otherwise it uses userRoot/property/fileName. IO or runtime
	 * failures are logged and answered with false.
	 */
	public boolean userFileExists() {
		try {
   		userDirProperty = System.getProperty(SwingWorkerThread.decode(""));
   		File usrFile;
   		if (userDirProperty == null) {
   			usrFile = TgFile.getUserFile(fileName, false);
   		} else {
   			File usrDir = TgFile.getUserRoot();
   			File userHome = new File(usrDir, userDirProperty);
   			usrFile = new File(userHome, fileName);
   		}
   		if (usrFile == null) {
   			return false;
   		}
			if ( usrFile.exists()) {
   			return true;
	   	} else {
		   	return false;
	   	}

		} catch (IOException | RuntimeException exc) {
			logger.warn(SwingWorkerThread.decode(""), exc);
		}
		return false;
	}
	
	/**
	 * Every current session is closed and both maps are cleared before anything else. A null
	 * profile or one with no entries therefore leaves the manager empty, with currentProfile null.
	 */
	public void connect(SessionRegistry lastProfile) {
		disconnectAll();
		if (lastProfile == null) {
			return;
		}
		if (lastProfile.getAllEntries() == null) {
			return;
		}
		String lName = lastProfile.getName();
		ConnectionInfo[] lEntries = lastProfile.getAllEntries();   	
		boolean connectionSuccessful = false;
		
   	// Each entry's name selects the session from the profile. A failed reconnect is reported and
   	// the loop goes on, so one bad directory does not stop the others.
   	for (int i = 0, n = lEntries.length; i < n; i++) {
   		String key = lEntries[i].getName();
   		DirectorySession session = lastProfile.getSession(key);
   		if (session.isConnected() == false) {
   			try {
   				session.reconnect();
        }  catch (DirectoryException exc) {
    			reportError(exc, session);
        }  	
      }
	  	if (session.isConnected() == true) {
	  		connectionSuccessful = true;
				connectedDirectories.put(session.getName(),session);
				AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					session.getName() + SwingWorkerThread.decode("") + 
					DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);		
			} else {
			  // Failed sessions are kept as offline with an empty search path, so listProjectNodes
			  // and countContexts see no contexts for them until they are reconnected.
			  offlineDirectories.put(session.getName(),session);
				List<String> entries = new ArrayList<String>();
				session.setSearchPath(entries);			
			
				AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
							session.getName() + SwingWorkerThread.decode("") + 
							DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);				
			}
	  }
		
		// The profile becomes current in both branches; only the final message differs, depending
		// on whether at least one session connected.
		if (connectionSuccessful == true) {
			this.currentProfile = lastProfile;
			AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					lName	+ SwingWorkerThread.decode("") + 
					resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);		
		} else {
			this.currentProfile = lastProfile;
			AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					lName	+ SwingWorkerThread.decode("") + 
					DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);		
		}
		
		// Update event type 6 is fired after the connected and offline maps change; disconnectAll
		// and listProjectNodes fire the same type.
		AppEventController.get().fireUpdateEvent(null, 6);
	}

	/**
	* Closes the session associated with the given name and moves it to the offline sessions.
	* @param name The name identifying the session to close.
	*/
	public void disconnect(String name) {
		// Only a connected session moves; an unknown or offline name is ignored. The session ends
		// up in the offline map, replacing any stale entry under that name.
		if (connectedDirectories.containsKey(name)) {
      DirectorySession session = connectedDirectories.get(name);
      session.disconnect();
      connectedDirectories.remove(name);
      if (offlineDirectories.containsKey(name)) {
      	offlineDirectories.remove(name);      	
      }
      offlineDirectories.put(name, session);            
    }	
	}

	/**
	 * Closes each connected session and announces it, then clears both maps. Offline sessions are
	 * dropped without being closed, and the current profile is forgotten.
	 */
	public void disconnectAll() {
		if (connectedDirectories == null) {
			return;
		}
		
		for (Iterator it = connectedDirectories.keySet().iterator(); it.hasNext();) {
			String name = (String)it.next();
			DirectorySession session = connectedDirectories.get(name);
			session.closeDirectory();
			AppEventController.get().fireNewMessage(resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					session.getName() + SwingWorkerThread.decode("") + 
					resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);		
		}
		if (currentProfile != null) {
			AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("")  + 
					currentProfile.getName() + SwingWorkerThread.decode("")  + 
					DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);		
		}
		currentProfile = null;
		connectedDirectories.clear();
		offlineDirectories.clear();
		AppEventController.get().fireUpdateEvent(null, 6);
  }

	/**
	 * Re-connects a directory with the given name.
	 * @param directoryName
	 */
	public void reconnect(String directoryName) {
		// Only offline sessions are retried; a name that is already connected or unknown does
		// nothing. On success the session moves to the connected map; on failure it is logged and
		// stays offline.
		if (offlineDirectories.containsKey(directoryName)) {
      DirectorySession session = offlineDirectories.get(directoryName);
      try {
      	session.reconnect();
      } catch (DirectoryException exc) {
      		reportError(exc, session);
      }
      if (session.isConnected()) {
      	offlineDirectories.remove(directoryName);
      	if (connectedDirectories.containsKey(directoryName)) {
      		connectedDirectories.remove(directoryName);
      	}
      	connectedDirectories.put(directoryName, session);
      } else {
      	logger.info(SwingWorkerThread.decode("") + directoryName + SwingWorkerThread.decode(""));
      	return;
      }
    }
	}

	/**
	 * Stores all current profiles in the user file.
	 */
	public void saveProfiles() {
		// Each profile is flattened into a ProfileSet of its name and connection entries. The
		// whole array then replaces the file contents, in the iteration order of the profile
		// table.
		Collection<SessionRegistry> regs = getProfiles();
		ProfileSet[] sets = new ProfileSet[regs.size()];
		int i = 0;
		for (Iterator it = regs.iterator(); it.hasNext();) {
			SessionRegistry reg = (SessionRegistry)it.next();
			sets[i] = new ProfileSet(reg.getName(), reg.getAllEntries());
			i++;
		}
		saveEntries(sets);
	}
	
	/**
	 * Displays the login dialog and waits till the user has closed it;
	 * the status is set from the dialog's result.
	 */
	public void showLoginDialog(JFrame mainWindow, String title, boolean needsLogin) {
		//first refresh the profiles from the stored entries
		ProfileSet[] locEntries = loadEntries(); 
		// Stored profiles override in-memory ones of the same name. A loadEntries failure surfaces
		// here as IllegalStateException before the dialog opens.
		if (locEntries != null && locEntries.length > 0) {
			for (int i = 0, n = locEntries.length; i < n; i++) {
				ProfileSet locEntry = locEntries[i];
				SessionRegistry locReg = new SessionRegistry(locEntry);
				String locName = locReg.getName();
				if (profiles.containsKey(locName)) {
					profiles.remove(locName);
				}
				profiles.put(locName,locReg);
			}
		}
		ListEditorDialog dlgConnection = new ListEditorDialog(mainWindow, title, this, needsLogin);
		int result = dlgConnection.getResult();

		// Any result other than MODE_NONE or MODE_SELECT leaves status as it was.
		if (result == ListEditorDialog.MODE_NONE) {
			status = STATUS_FAILED;
		}

		if (result == ListEditorDialog.MODE_SELECT) {
			status = STATUS_OK;
		}
	}

	
	/** Appends the given profile set to the entries stored in the user file.
	 * @param newSet The profile set to add.
	 */
	protected void addEntry(ProfileSet newSet) {	
		// A set without connection entries is logged and not stored at all.
		ConnectionInfo[] nInfos = newSet.getProfiles();
		if (nInfos == null) {
			logger.info(SwingWorkerThread.decode(""));
			return;
		}
		for (int i = 0, n = nInfos.length; i < n; i++) {
			ConnectionInfo debug = nInfos[i];
			logger.info(SwingWorkerThread.decode("") + debug.getName() + SwingWorkerThread.decode("") + debug.toUri() + SwingWorkerThread.decode("") + debug.getUserName());
		}
		// A missing file starts a one-element array. Otherwise the old array is copied and the new
		// set is appended, with no check for an existing set of the same name. When stored sets
		// share a name, showLoginDialog keeps the later one.
		if (loadEntries() == null) {
			ProfileSet[] lst = new ProfileSet[1];				
			lst[0] = newSet;
			saveEntries(lst);			
		} else {			
			ProfileSet[] oldEntries = loadEntries();
			ProfileSet[] lst = new ProfileSet[oldEntries.length + 1];
			// Example: with 3 stored sets, lst has length 4; indexes 0 to 2 copy the old sets, and
			// index 3, equal to n, receives newSet.
			for (int i = 0, n = oldEntries.length, p = lst.length; i < p; i++) {
				if (i == n) {
					lst[i] = newSet;
				} else {
					lst[i] = oldEntries[i];
				}
			}
			saveEntries(lst);
		}
	}
	
	/**
	 * Passes the flag to setAllEnabled on every profile in the table.
	 */
	public void applyToProfiles(boolean action) {
		if (getProfiles() == null) {
			return;
		}
		for (Iterator it = getProfiles().iterator(); it.hasNext();) {
			SessionRegistry session = (SessionRegistry)it.next();
			session.setAllEnabled(action);
		}
	}
	
	public SessionRegistry getProfile(String key) {
		if (profiles.containsKey(key) == true) {
			SessionRegistry reg = profiles.get(key);
			return reg;
		} 
		return null;
	}
	
	public SessionRegistry getCurrentProfile() {
		return currentProfile;
	}

	/**
	 * Same path resolution as loadEntries, except that here the file may be created: through
	 * TgFile when no property is set, or by creating the subdirectory and file.
	 */
	protected void saveEntries(ProfileSet[] sets) {
		try {
   		userDirProperty = System.getProperty(SwingWorkerThread.decode(""));
   		File usrFile;
   		if (userDirProperty == null) {
   			usrFile = TgFile.getUserFile(fileName, true);
   		} else {
   			File usrDir = TgFile.getUserRoot();
   			File userHome = new File(usrDir, userDirProperty);
   			if (userHome.exists() == false) {
   				// mkdir creates only the last path level, so the user root must already exist. If
   				// the path is still not a directory afterwards, the save is skipped and only
   				// logged.
   				userHome.mkdir();
   			}
   			if (userHome.isDirectory() == false) {
   				logger.info(SwingWorkerThread.decode("") + userHome.getAbsolutePath() + SwingWorkerThread.decode(""));
   				return;
   			}
   			usrFile = new File(userHome, fileName);
   			if (usrFile.exists() == false) {
   				usrFile.createNewFile();
   			}
   		}   	
   		logger.info(SwingWorkerThread.decode("") + usrFile.getAbsolutePath());
	   	// Java serialization of the whole array overwrites the previous file. The stream closes
	   	// when the try block ends.
	   	try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(usrFile))) {	
		   	oos.writeObject(sets);
	   	}	
		} catch (IOException | RuntimeException exc) {
			// IO and runtime failures are logged and rethrown unchecked, so callers such as
			// saveProfiles and addEntry need no throws clause.
			logger.error(SwingWorkerThread.decode(""), exc);
			throw new IllegalStateException(SwingWorkerThread.decode(""), exc);
		}
	}

	/**
	 * Returns null when no file exists yet. Read errors, unknown classes and a stored object that
	 * is not a ProfileSet array, which fails the cast as a runtime exception, are all rethrown as
	 * IllegalStateException.
	 */
	public ProfileSet[] loadEntries() {
		try {
    	userDirProperty = System.getProperty(SwingWorkerThread.decode(""));
    	File usrFile;
    	if (userDirProperty == null) {
    		usrFile = TgFile.getUserFile(fileName, false);
    	} else {
    		File usrDir = TgFile.getUserRoot();
    		File userHome = new File(usrDir, userDirProperty);
    		usrFile = new File(userHome, fileName);
    	}
    	if (usrFile.exists() == false) {
    		return null;
    	}
	    try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(usrFile))) {
  	    ProfileSet[] params = (ProfileSet[]) ois.readObject();	
  	    return params;
	    }
		} catch (IOException | ClassNotFoundException | RuntimeException exc) {
			logger.error(SwingWorkerThread.decode(""), exc);
			throw new IllegalStateException(SwingWorkerThread.decode(""), exc);
		}
	}

/** Returns a connected session by name.
* @param name The name of the session to retrieve.
* @return A DirectorySession with the given name or null if none exists.
*/
	public DirectorySession getDirectory(String name) {
		return connectedDirectories.get(name);
	}
	
	/**
	 * Returns the directory of the connected session with the given name.
	 * @return The directory or null
	 */
	
	public InformationDirectory getDirectoryInfo(String sessionName) {
		if ( connectedDirectories.containsKey(sessionName)) {
      DirectorySession session = connectedDirectories.get(sessionName);
      return session.getDirectory();
    }
    return null;   
	}
	
	/**
	 * Connected sessions take precedence; the offline map is consulted only when no connected
	 * session has the name.
	 */
	public DirectorySession getDirectoryByName(String name) {
		DirectorySession dir = getDirectory(name);
		if (dir == null) {
			dir = getOfflineDirectory(name);
		}
		return dir;
	}

	
	public DirectorySession getOfflineDirectory(String name) {
		if (offlineDirectories != null) {
			if (offlineDirectories.containsKey(name)) {
				return offlineDirectories.get(name);
			}
		}
		return null;
	}
	
	/** 
	 * Find a data base connection that is able to parse the given poid
	 * @param poid  The poid to parse
	 * @return A session that can parse the given POID
	 */
	public DirectorySession findDirectoryByPoid(POID poid) {
		// Asks each connected directory to map the POID and returns the first session that yields
		// a context. Failing mappers and sessions without a directory are skipped silently. When
		// several directories accept the POID, the winner depends on HashMap iteration order.
		if (connectedDirectories.isEmpty()) {
				return null;
		}
		Iterator it = connectedDirectories.keySet().iterator();
		Context context = null;
		while(it.hasNext()) {
      String sessionName = (String) it.next();
      DirectorySession session = connectedDirectories.get(sessionName);
      if (session.getDirectory() == null) {
      	continue;
      }
	    try {
	    	// context is not reset between sessions, but it can only be non-null just before a
	    	// return, so a later failed mapping still sees null.
	    	context = session.getDirectory().mapPoid2Context(poid);	    	    	    
	    } catch (RuntimeException exc) {}
	 	  if (context != null) {
      	return session;  			
    	}
	  }		
		return null;
	}
	
	/** 
	 * Find a data base connection that is able to parse the given poid
	 * @param poid  The poid to parse
	 * @return A directory that can parse the given POID
	 */
	public InformationDirectory findDirectory(POID poid) {
		// Same scan as findDirectoryByPoid, but mapping failures are logged with the session name
		// and POID, and the directory itself is returned.
		if (connectedDirectories.isEmpty()) {
				return null;
		}
		Iterator it = connectedDirectories.keySet().iterator();
		Context context = null;
		while(it.hasNext()) {
		  String sessionName = (String) it.next();
			DirectorySession session = connectedDirectories.get(sessionName);
			if (session.getDirectory() == null) {
		  	continue;
		  }
    	try {
		    context = session.getDirectory().mapPoid2Context(poid);	    	    	    
			} catch (RuntimeException exc) {
				logger.warn(SwingWorkerThread.decode("") + sessionName + SwingWorkerThread.decode("") + poid.toString());
			}
	 	  if (context != null) {
   			return session.getDirectory();
		  }
		}
	  return null;
	
	}

	/** 
	 * Find the node of a data base connection that is able to parse the given poid
	 * @param poid  The poid to parse
	 * @return The node of a connection that can parse the given POID
	 */
	public DirectorySubscriber findNodeByPoid(POID poid) {
		// Same scan again, returning the session's tree node from getConnection; a failed mapping
		// skips straight to the next session.
		if (connectedDirectories.isEmpty()) {
				return null;
		}
		Iterator it = connectedDirectories.keySet().iterator();
		Context context = null;
		while(it.hasNext()) {
		  String sessionName = (String) it.next();
			DirectorySession session = connectedDirectories.get(sessionName);
			if (session.getDirectory() == null) {
		  	continue;
		  }
    	try {
		    context = session.getDirectory().mapPoid2Context(poid);	    	    	    
		  } catch (RuntimeException exc) {
			  logger.warn(SwingWorkerThread.decode("") + sessionName + SwingWorkerThread.decode("") + poid.toString());
	   			continue;  			
			}	 	
	 	  if (context != null) {
			  return session.getConnection();
			}
		}
	  return null;
	
	}
	
	public DirectorySubscriber getNodeByName(String name) {
		if ( connectedDirectories.containsKey(name)) {
      DirectorySession session = connectedDirectories.get(name);
      return session.getConnection();
    }
    return null;
	}
	
	
	/**
	 * Builds a new list, so later changes to the offline map do not affect it.
	 */
	public Collection getOfflineDirectories() {
		if (offlineDirectories == null) {
			return null;
		}
		List<DirectorySession> ret = new ArrayList<DirectorySession>();
		for (Iterator it = getOfflineNames().iterator(); it.hasNext();) {
			String name = (String)it.next();
			DirectorySession nDir = this.getOfflineDirectory(name);
			ret.add(nDir);
		}
		return ret;
	}
	
	/**
	 * Returns the live key view of the map, so it reflects later changes, and removing a name from
	 * it removes that session from the offline map.
	 */
	public Collection<String> getOfflineNames() {
		if (offlineDirectories != null) {
			return offlineDirectories.keySet();
		}
		return null;
	}
	
	public String getEntryName(InformationObjectEntry entry) {
		Project prj = findProject(entry);
		return prj == null ? null : prj.getCommonName();
	}
	
	/**
	 * Looks the project's common name up as a Project context in each connected directory and
	 * accepts the first result equal to prj. A null result makes equals throw inside the try, and
	 * that directory is skipped like any other failure.
	 */
	public InformationDirectory findDirectoryFor(Project prj) {
		if (connectedDirectories.isEmpty()) {
			return null;
		}
		if (prj == null) {
			return null;
		}
		String prjName = prj.getCommonName();
		for (Iterator it = connectedDirectories.keySet().iterator(); it.hasNext();) {
			String sessionName = (String) it.next();
			DirectorySession cSession = connectedDirectories.get(sessionName);
			if (cSession.getDirectory() == null) {
				continue;
		  }
			try {
   			Context context = cSession.getDirectory().getContextByTypeAndName(Project.class, prjName);
   			if (context.equals(prj)) {
   				return cSession.getDirectory();
   			}
			} catch (RuntimeException exc) {
			
			}
		}
		return null;
	}
	
	/**
	 * Same search as findDirectoryFor, returning the tree node of the matching session instead of
	 * its directory.
	 */
	public DirectorySubscriber findNodeByProject(Project prj) {
		if (connectedDirectories.isEmpty()) {
			return null;
		}
		if (prj == null) {
			return null;
		}
		String prjName = prj.getCommonName();
		for (Iterator it = connectedDirectories.keySet().iterator(); it.hasNext();) {
			String sessionName = (String) it.next();
			DirectorySession cSession = connectedDirectories.get(sessionName);
			if (cSession.getDirectory() == null) {
				continue;
		  }
			try {
   			Context context = cSession.getDirectory().getContextByTypeAndName(Project.class, prjName);
   			if (context.equals(prj)) {
   				return cSession.getConnection();
   			}
			} catch (RuntimeException exc) {
			
			}
		}
		return null;
	}
	
	
	/**
	 * A fresh list in connected-name order, unlike getConnectedNames, which returns the live key
	 * view.
	 */
	public Collection<DirectorySession> getConnectedDirectories() {
		if (connectedDirectories == null) {
			return null;
		}
		List<DirectorySession> ret = new ArrayList<DirectorySession>();
		for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
			String name = (String)it.next();
			DirectorySession nDir = this.getDirectory(name);
			ret.add(nDir);
		}
		return ret;
	}
	
	public Collection<String> getConnectedNames() {
		return connectedDirectories.keySet();
	}
	
	public boolean isConnected() {
		if (!connectedDirectories.isEmpty()) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Connected names come first, then offline names; the list is new each call.
	 */
	public List<String> getAllNames() {
		List<String> ret = new ArrayList<String>();
		if (getConnectedNames() != null && getConnectedNames().size() > 0) {
			ret.addAll(getConnectedNames());
		}
		if (getOfflineNames() != null && getOfflineNames().size() > 0) {
			ret.addAll(getOfflineNames());
		}
		return ret;
	}	
	
	public List<DirectorySession> getAllDirectories() {
		List<DirectorySession> ret = new ArrayList<DirectorySession>();
		if (getConnectedDirectories() != null && getConnectedDirectories().size() > 0) {
			ret.addAll(getConnectedDirectories());
		}
		if (getOfflineDirectories() != null && getOfflineDirectories().size() > 0) {
			ret.addAll(getOfflineDirectories());
		}
		return ret;
	}
	
	/**
	 * Merges the open-request maps of all connected directories; when two directories report the
	 * same POID, the later one in iteration order wins.
	 */
	public Map<POID, DataRequestStatus> getOpenRequests() {
		if (getConnectedNames() == null) {
			return Collections.EMPTY_MAP;
		}
		Map ret = new HashMap();
		for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
			String name = (String)it.next();
			ret.putAll(getDirectory(name).getDirectory().getOpenRequests());
		}
		return ret;
	}
	
	/**
	 * Produces one ProjectBinding per project per connected directory. A directory whose project
	 * listing throws is logged and skipped; the others still contribute.
	 */
	public List listProjects() {
		List ret = new ArrayList();
		if (getConnectedNames() == null) {
			return ret;
		}
		for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
			String name = (String)it.next();
			DirectorySession dir = this.getDirectory(name);
			List<Project> prjs = null;
			try {
  			prjs = dir.getDirectory().getProjects();
  		} catch (RuntimeException exc) {
  			logger.error(SwingWorkerThread.decode(""), exc);
  		}
			if (prjs == null || prjs.size() <= 0) {
				continue;
			}
  		for (Iterator it2 = prjs.iterator(); it2.hasNext();) {
  	  		Project prj = (Project)it2.next();
  	  		ProjectBinding prjBind = new ProjectBinding(dir, prj);
  	  		ret.add(prjBind);
  	  	}			
		}
		return ret;
	}
	
	public List listProjectNodes() {
		List ret = new ArrayList();
		if (getConnectedNames() == null) {
			return ret;
		}
		boolean changeFlag = false;
		for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
			String name = (String)it.next();
			DirectorySession dir = this.getDirectory(name);
			List eLst = dir.getSearchPath();
			// The search path is copied because removeEntry below may change the session's own
			// list while this loop iterates.
			List<String> cpy = new ArrayList<String>(eLst);
			if (cpy.size() <= 0) {
				continue;
			}
			for (Iterator it2 = cpy.iterator(); it2.hasNext();) {
				String cKey = (String)it2.next();
				ProjectBinding nBinding = new ProjectBinding(dir, cKey);
				// Invalid keys are removed from their session as a side effect of listing. A
				// single update event follows once all sessions are processed, only if something
				// was removed.
				if (nBinding.isValid()) {
					ret.add(nBinding);
				} else {
					dir.removeEntry(cKey);
					changeFlag = true;
				}
 	  	}
		}
		if (changeFlag == true) {
			AppEventController.get().fireUpdateEvent(null, 6);
		}
		return ret;
	}
	
	/**
	 * The entry's POID selects the connected directory, then the POID's RCID selects the project
	 * within it; null when no connected directory maps the POID.
	 */
	public Project findProject(InformationObjectEntry inEntry) {
		POID cPoid = inEntry.getPOID();
		DirectorySession dir = findDirectoryByPoid(cPoid);
		if (dir == null) {
			return null;
		}
		return dir.getDirectory().getProjectByRCID(cPoid.getRCID());
	}
	
	/**
	 * Returns a project reference for the given poid
	 * @param poid  The poid to evaluate
	 * @return A ProjectRef matching the given poid, or null if no connected directory maps it
	 */
	public ProjectBinding getProjectRef(POID poid) {
		// Null when no connected directory maps the POID; otherwise the binding pairs the found
		// session with the project for the POID's RCID.
		DirectorySession session = findDirectoryByPoid(poid);
		if (session == null) {
			return null;
		}
		Project prj = session.getDirectory().getProjectByRCID(poid.getRCID());
		return (new ProjectBinding(session, prj));
	}
	
	public InformationDirectory getDirectoryOf(ProjectBinding prjRef) {
		if (prjRef == null) {
			return null;
		}
		if (prjRef.getSession() == null) {
			return null;
		}
		return prjRef.getSession().getDirectory();
	}
	
	public Project getProjectByPoid(POID poid) {
		DirectorySession dir = findDirectoryByPoid(poid);
		if (dir == null) {
			return null;
		}
		return dir.getDirectory().getProjectByRCID(poid.getRCID());
	}
	
	public DirectorySubscriber getTreeNode(ProjectBinding prjBind) {
		if (prjBind == null) {
			return null;
		}
		if (prjBind.getSession() == null) {
			return null;
		}
		return prjBind.getSession().getConnection();
	}
	
	/**
	 * Returns the directory's own project list for a connected name; unknown or offline names get
	 * a new empty list.
	 */
	public List<Project> getProjectsOf(String dirName) {
		if (connectedDirectories != null) {
			if (connectedDirectories.containsKey(dirName)) {
				InformationDirectory d = getDirectory(dirName).getDirectory();
				List<Project> prj = d.getProjects();
				return prj;
			}
		}
		return new ArrayList<Project>();
	}
	
	/**
	 * Returns the session's search path itself rather than a copy; unknown or offline names get a
	 * new empty list.
	 */
	public List<String> getContextNames(String dirName) {
		if (connectedDirectories != null) {
			if (connectedDirectories.containsKey(dirName)) {
				return getDirectory(dirName).getSearchPath();
			}
		}
		return new ArrayList<String>();
	}
	
	/**
	 * The binding needs a key and a session with a directory, and that session's name must still
	 * be in the connected map. The key is then looked up as a Project context, and a lookup
	 * failure is logged and answered with null.
	 */
	public Context getContextOf(ProjectBinding prjBind) {
		if (prjBind == null) {
			return null;
		}
		if (prjBind.getKey() == null) {
			return null;
		}
		if (prjBind.getSession() == null) {
			return null;
		}
		DirectorySession cSession = prjBind.getSession();
		if (cSession.getDirectory() == null) {
			return null;
		}
		String dirName = cSession.getName();
		if (connectedDirectories.isEmpty()) {
			return null;
		}
		if (!connectedDirectories.containsKey(dirName)) {
				return null;
		}
		String prjName = prjBind.getKey(); 
    	Context context = null;
    	try {
    		context = cSession.getDirectory().getContextByTypeAndName(Project.class, prjName);
    	} catch (RuntimeException exc) {
    		logger.info(SwingWorkerThread.decode("") + dirName +  SwingWorkerThread.decode("") + prjName + SwingWorkerThread.decode(""));
    	}    	
    	return context;
	}
	
	/**
	 * Only the named connected directory is searched, and only for a Project context; failures are
	 * logged and give null.
	 */
	public Context findContextByName(String ctxName, String dirName) {
		if (connectedDirectories.size() <= 0) {
			return null;			
		}
		if (!connectedDirectories.containsKey(dirName)) {
			return null;
		}
		DirectorySession cSession = connectedDirectories.get(dirName);
		if (cSession.getDirectory() == null) {
			return null;
		}
		Context cCtx = null;
    	try {
    		cCtx = cSession.getDirectory().getContextByTypeAndName(Project.class, ctxName);
    	} catch (RuntimeException exc) {
    		logger.info(SwingWorkerThread.decode("") + dirName + SwingWorkerThread.decode("")
    			 + ctxName + SwingWorkerThread.decode(""));
    	}
    	if (cCtx == null) {
				return null;
		}
		return cCtx;	
	}
	
	/**
	 * Adds the binding's context to its session only while that session is connected under its
	 * name, then announces the context and session name.
	 */
	public void syncContext(ProjectBinding nBind) {
		if (nBind == null) {
			return;
		}
		if (nBind.getContext() == null) {
			return;
		}
		if (nBind.getSession() == null) {
			return;
		}
		DirectorySession cSession = nBind.getSession();
		String sName = cSession.getName();
		if (connectedDirectories.size() <= 0) {
			return;			
		}
		if (!connectedDirectories.containsKey(sName)) {
			return;
		}
		Context nCtx = nBind.getContext();
		cSession.addContext(nCtx);
		AppEventController.get().fireNewMessage(resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					nCtx.getCommonName() + SwingWorkerThread.decode("") + 
					resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + sName + SwingWorkerThread.decode(""), AppMessageEvent.USERINFO);
	}	
	
	/**
	 * The counterpart of syncContext: it removes the binding's context from its connected session
	 * and announces it.
	 */
	public void refreshContext(ProjectBinding nBind) {
		if (nBind == null) {
			return;
		}
		if (nBind.getContext() == null) {
			return;
		}
		if (nBind.getSession() == null) {
			return;
		}
		DirectorySession cSession = nBind.getSession();
		String sName = cSession.getName();
		if (connectedDirectories.size() <= 0) {
			return;			
		}
		if (!connectedDirectories.containsKey(sName)) {
			return;
		}
		Context nCtx = nBind.getContext();
		cSession.removeContext(nCtx);
		AppEventController.get().fireNewMessage(resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					nCtx.getCommonName() + SwingWorkerThread.decode("") + 
					resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + sName + SwingWorkerThread.decode(""), AppMessageEvent.USERINFO);
	}
	
	public String getProjectName(POID parentPoid) {
		Project prj = getProjectByPoid(parentPoid);
		return prj == null ? null : prj.getCommonName();
	}
	
	/**
	 * Events at depth 5 or without a POID are ignored. Otherwise the event goes only to the first
	 * connected session that has a node, chosen by map iteration order, not by which session owns
	 * the POID.
	 */
	public void routeEvent(ObjectTreeNode inEvent) {
		if (inEvent == null) {
			return;
		}
		if (inEvent.getDepth() == 5) {
			return;
		}
		if (inEvent.getPoid() == null) {
			return;
		}
		if (getConnectedNames() == null) {
			return;
		}
		for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
			String cGroup = (String)it.next();
			DirectorySubscriber nNode = this.getNodeByName(cGroup);
			if (nNode != null) {
				nNode.refreshNode(inEvent);
				return;
			}
		}
	}	
	
	/**
	 * Sums the project lists of all connected directories via getProjectsOf; 0 when nothing is
	 * connected.
	 */
	public int countProjects() {
		int retVal = 0;
		if (connectedDirectories == null || connectedDirectories.size() <= 0) {
			return retVal;
		}
		if (getConnectedNames() == null) {
			return retVal;
		}
		for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
			String name = (String)it.next();
			List cLst = this.getProjectsOf(name);
			if (cLst != null) {
				retVal += cLst.size();
			}
		}
		return retVal;
	}
	
	/**
	 * Sums the search-path lengths of all connected sessions, so offline sessions, whose paths
	 * connect empties, add nothing.
	 */
	public int countContexts() {
		int retVal = 0;
		if (connectedDirectories == null || connectedDirectories.size() <= 0) {
			return retVal;
		}
		if (getConnectedNames() == null) {
			return retVal;
		}
		for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
			String name = (String)it.next();
			List cLst = this.getContextNames(name);
			if (cLst != null) {
				retVal += cLst.size();
			}
		}
		return retVal;
	}
	
	/**
	 * Reports the current profile and then each session by name, connected first, with a state
	 * text; without a current profile only one message is sent.
	 */
	public void printStatus() {
		if (currentProfile != null) {
			AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					currentProfile.getName() + SwingWorkerThread.decode("") , AppMessageEvent.USERINFO);
			if (getAllDirectories() == null || getAllDirectories().size() <= 0) {
				AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);
				return;
			}
		
			for (Iterator it = getAllNames().iterator(); it.hasNext();) {	
				String name = (String)it.next();
				DirectorySession session = getDirectoryByName(name);
				String status;
				if (session.isConnected() == false) {
					status = DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode(""));
				} else {
					status = DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode(""));	
				}
				AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")) + SwingWorkerThread.decode("") + 
					session.getName() + SwingWorkerThread.decode("") + 
					status, AppMessageEvent.USERINFO);					
			}
		} else {
			AppEventController.get().fireNewMessage(DirectoryManager.resourceHandler.getString(SwingWorkerThread.decode("")), AppMessageEvent.USERINFO);	
		}	
	}
	
	/**
	 * True as soon as any profile reports needsAttention; an empty profile table gives false.
	 */
	public boolean needsLogin() {
		if (getProfiles() == null) {
			return true;
		}
		for (Iterator it = getProfiles().iterator(); it.hasNext();) {
			SessionRegistry reg = (SessionRegistry)it.next();
			if (reg.needsAttention() == true) {
				return true;
			}
		}
		return false;
	}
	
	public Set<String> getProfileNames() {
		return profiles.keySet();
	}
	
	public Collection<SessionRegistry> getProfiles() {
		return profiles.values();
	}
	
	/**
	 * Closes connected sessions, then clears the profile table and both session maps; offline
	 * sessions are dropped without being closed and currentProfile is kept.
	 */
	public void closeAll() {
		if (getConnectedDirectories() == null) {
			
		} else {
			for (Iterator it = getConnectedNames().iterator(); it.hasNext();) {
				String name = (String)it.next();
				getDirectory(name).closeDirectory();
			}
		profiles.clear();
		connectedDirectories.clear();
		offlineDirectories.clear();
		}
	
	}
	
	/**
	 * A new SessionRegistry supplies the mode: STATE_SIGNED_IN sets STATUS_FAILED,
	 * STATE_SIGNED_OUT sets STATUS_OK, and any other mode leaves status unchanged.
	 */
	public void loadCurrentProfile() {
	  SessionRegistry curProfile;
	  int result;
	  curProfile = new SessionRegistry();
	  result = curProfile.getMode();
	  if (result == SessionRegistry.STATE_SIGNED_IN) {
		  status = STATUS_FAILED;
	  }

	  if (result == SessionRegistry.STATE_SIGNED_OUT) {
			status = STATUS_OK;
	  }
	  // With an open session, the registry replaces any profile of the same name and is appended
	  // to the stored file, even if a set of that name is already stored. connect then closes
	  // existing sessions before bringing up this profile's sessions.
	  if (curProfile.hasOpenSession() == true) {
		  String pName = curProfile.getName();
		  ConnectionInfo[] entries = curProfile.getAllEntries();
		  ProfileSet profile = new ProfileSet(pName, entries);
   		
		  if (profiles.containsKey(pName) == true) {
			  profiles.remove(pName);
	 	}
	 	profiles.put(curProfile.getName(), curProfile);
		addEntry(profile);
		connect(curProfile);
	  } 		
	}
	
	/**
	 * Alias for findDirectory; it differs from getDirectory(String), which returns a session by
	 * name.
	 */
	public InformationDirectory getDirectory(POID poid) { return findDirectory(poid); }

	public Map<POID, DataRequestStatus> getRequestMap() { return getOpenRequests(); }

	/**
	 * track and discard forward to syncContext and refreshContext and share their preconditions.
	 */
	public void track(ProjectBinding nBind) { syncContext(nBind); }

	public void discard(ProjectBinding nBind) { refreshContext(nBind); }

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked and erased, so any throwable, checked ones
		// included, leaves here unchanged; the method never returns normally.
		throw (T) thrown;
	}
}
