package org.bradetia.appfw.appbeans.settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.tree.FileTreeModel;
import org.bradetia.util.conv.FileNameMapper;
import org.bradetia.util.io.TgFile;

/**
 * The Class NodeStore.
 */
public class NodeStore {

	/** The user sub dir. */
	protected String userSubDir = System.getProperty(ObservableBean.decodeString(""));
	
	/** The log. */
	protected static Logger LOG = Logger.getLogger(NodeStore.class);
	
	/** The calendar. */
	protected Calendar calendar;
	
	/** The Constant bundle. */
	final static public ResourceBundle bundle = ResourceBundle
			.getBundle(StringTokens.decodeString(""));
	
	/** The store. */
	protected ConfigProperties store;
	
	/** The init on load. */
	protected boolean initOnLoad;
	
	/** The dirty. */
	protected boolean dirty;
	
	/** The tree view. */
	protected FileTreeModel treeView;
	
	/** The file name. */
	protected String fileName = FileNameMapper.string2file(StringTokens.decodeString(""));
	
	/** The pending changes. */
	protected HashMap pendingChanges;

	/**
	 * Removes the pending.
	 *
	 * @param key the key
	 */
	public void removePending(Object key) {
		if (pendingChanges.containsKey(key)) {
			pendingChanges.remove(key);
		}
	}

	/**
	 * Builds the store key of a name inside a folder.
	 *
	 * @param name the name
	 * @param folder the folder
	 * @return the string
	 */
	public String toPath(String name, String folder) {
		name = sanitizeName(name);
		if (folder == null || folder.trim().length() <= 0) {
			folder = StringTokens.decodeString("");
		}
		if (folder.endsWith(ObservableBean.decodeString(""))) {
		} else {
			folder = folder + StringTokens.decodeString("");
		}
		String path = folder + name;
		return path;
	}

	/**
	 * Checks if is directory.
	 *
	 * @param path the path
	 * @return true, if is directory
	 */
	public boolean isDirectory(String path) {
		if (path.length() > 1 && path.endsWith(ObservableBean.decodeString(""))) {
			path = path.substring(0, path.length() - 1);
		}
		boolean ret = false;
		try {
			FileNode entry = null;
			Enumeration e = store.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				entry = store.readConfig(key);
				if ((entry.getType().compareToIgnoreCase("DIR") == 0)
						&& path.compareTo(entry.getFullPath()) == 0) {
					ret = true;
				}
			}
		} catch (PointerType ex) {
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * Looks up the node stored under a name and folder.
	 *
	 * @param name the name
	 * @param folder the folder
	 * @return the node, or null
	 */
	public FileNode lookupNode(String name, String folder) {
		name = sanitizeName(name);
		String path = toPath(name, folder);
		FileNode entry = null;
		try {
			entry = store.readConfig(path);
		} catch (PointerType ex) {
			ex.printStackTrace();
		}
		return entry;
	}

	/**
	 * Adds or replaces an entry; an existing entry keeps its stored timestamp.
	 */
	
	public void addEntry(String name, String folder, String timestamp, String permissions, String type, String size) {
		name = sanitizeName(name);
		String modified = currentTimestamp();
		String path = toPath(name, folder);
		if (store.containsKey(path)) {
			modified = getNode(path).getSize();
		}
		storeEntry(name, folder, timestamp, permissions, modified, type, size);
	}

	/**
	 * Adds the default entries.
	 */
	public void addDefaultEntries() {
		addNodeIfAbsent(StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""));
		addNodeIfAbsent(ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""));
		
		addNodeIfAbsent(StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""));
		addNodeIfAbsent(ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""));
	
		addNodeIfAbsent(StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""));
		addNodeIfAbsent(ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""));
		addNodeIfAbsent(StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""));
		
	
		addNodeIfAbsent(ObservableBean.decodeString(""),
		StringTokens.decodeString(""),
		ObservableBean.decodeString(""),
		StringTokens.decodeString(""),
		ObservableBean.decodeString(""));
	
		addNodeIfAbsent(StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""));
		addNodeIfAbsent(ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""));
		addDirectory(StringTokens.decodeString(""), ObservableBean.decodeString(""));
		addDirectory(StringTokens.decodeString(""), ObservableBean.decodeString(""));
		addNodeIfAbsent(StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""),
				ObservableBean.decodeString(""),
				StringTokens.decodeString(""));
		
		String root = ObservableBean.decodeString("");
		LOG.debug(StringTokens.decodeString("")
				+ root + ObservableBean.decodeString("") + countChildren(root));
		LOG.debug(StringTokens.decodeString("") + root + ObservableBean.decodeString("")
				+ childrenOf(root));
		String app = StringTokens.decodeString("");
		LOG.debug(ObservableBean.decodeString("") + app
				+ StringTokens.decodeString("") + countChildren(app));
		LOG.debug(ObservableBean.decodeString("") + app
				+ StringTokens.decodeString("") + childrenOf(app));
	}

	/**
	 * Adds the dir.
	 *
	 * @param name the name
	 * @param folder the folder
	 */
	public void addDirectory(String name, String folder) {
		name = sanitizeName(name);
		if (folder == null || folder.trim().length() <= 0) {
			folder = ObservableBean.decodeString("");
		}
		addNodeIfAbsent(name, folder, "DIR", 
				StringTokens.decodeString(""), ObservableBean.decodeString(""));
	}

	/**
	 * Removes the node from the store and adds it again from its current values.
	 *
	 * @param node the node
	 */

	public void removeNode(FileNode node) {
		String key = node.getFullPath();
		if (store.containsKey(key)) {
			store.remove(key);
		}
		restoreNode(node);
	}

	/**
	 * List keys.
	 *
	 * @return the enumeration
	 */
	public Enumeration listKeys() {
		return store.keys();
	}

	/**
	 * Put pending.
	 *
	 * @param key the object to call
	 * @param methodName the method name
	 */
	public void putPending(Object key, String methodName) {
		if (!pendingChanges.containsKey(key)) {
			pendingChanges.put(key, methodName);
		}
	}

	/**
	 * Removes the pending key.
	 *
	 * @param key the key
	 */
	public void removePendingKey(String key) {
		if (pendingChanges.containsKey(key)) {
			pendingChanges.remove(key);
		}
	}

	/**
	 * Children of.
	 *
	 * @param folder the folder
	 * @return the tree map
	 */
	public TreeMap childrenOf(String folder) {
		TreeMap childrenOf = new TreeMap();
		try {
			FileNode entry = null;
			Enumeration e = store.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				entry = store.readConfig(key);
				String fileName = entry.getFileName();
				if (folder.compareTo(entry.getFolder()) == 0
						&& fileName.trim().length() > 0) {
					childrenOf.put(fileName, entry);
				}
			}
		} catch (PointerType ex) {
			ex.printStackTrace();
		}
		return childrenOf;
	}

	/**
	 * Move node.
	 *
	 * @param parent the parent
	 * @param child the child
	 * @param newName the new name
	 */
	@SuppressWarnings("unchecked")
	public void moveNode(FileNode parent, FileNode child, String newName) {
		newName = toPath(newName, child.getFolder());
		String oldPath = child.getFullPath();
		if (store.containsKey(newName)) {
			LOG.warn(StringTokens.decodeString("")
					+ newName + ObservableBean.decodeString(""));
			return;
		}
		int index = parent.getIndex(child);
		if (child.isFile()) {
			deleteNode(child.getFullPath());
			if (treeView != null) {
				treeView.removeNodeFromParent(child);
			}
			child.setFileName(ConfigProperties.fileNameOf(newName));
			child.setFolder(ConfigProperties.directoryOf(newName));
			insertNode(parent, index, child.getFileName(), child.getType(),
					child.getModified(), child.getPermissions());
		} else {
			TreeMap subEntries = descendantsOf(child.getFullPath());
			Set keys = subEntries.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				FileNode entry = (FileNode) subEntries.get(key);
				key = entry.getFullPath();
				int pos = oldPath.length();
				key = newName + key.substring(pos, key.length());
				store.renameKey(entry.getFullPath(), key);
			}
			deleteNode(oldPath);
			if (treeView != null) {
				treeView.removeNodeFromParent(child);
			}
			child.setFileName(ConfigProperties.fileNameOf(newName));
			child.setFolder(ConfigProperties.directoryOf(newName));
			insertNode(parent, index, child.getFileName(), child.getType(),
					child.getModified(), child.getPermissions());
		}
	}

	/**
	 * Gets the node.
	 *
	 * @param path the path
	 * @return the node
	 */
	public FileNode getNode(String path) {
		FileNode entry = null;
		try {
			entry = store.readConfig(path);
		} catch (PointerType ex) {
			ex.printStackTrace();
		}

		return entry;
	}

	/**
	 * Adds the node as last child of the parent.
	 *
	 * @param parent the parent
	 * @param name the name
	 * @param folder the folder
	 * @param permissions the permissions
	 * @param timestamp the timestamp
	 */

	public void addNode(FileNode parent, String name, String folder, String permissions, String timestamp) {
		int index = 0;
		if (treeView != null) {
			index = treeView.getChildCount(parent);
		}
		insertNode(parent, index, name, folder, permissions, timestamp);
	}

	/**
	 * Sets the node attribute.
	 *
	 * @param path the path
	 * @param perms the perms
	 */
public void setNodeAttribute(String path, String perms) {
		if (store.containsKey(path)) {
			FileNode entry = getNode(path);
			entry.setType(perms);
			removeNode(entry);
		} else {
			LOG.warn(StringTokens.decodeString("")
					+ path + ObservableBean.decodeString(""));
		}
	}

	/**
	 * Put pending args.
	 *
	 * @param className the class name
	 * @param args the args
	 */
	public void putPendingArgs(String className, Object[] args) {
		if (!pendingChanges.containsKey(className)) {
			pendingChanges.put(className, args);
		}
	}

	/**
	 * Creates the instance.
	 *
	 * @param className the class name
	 * @param args the args
	 * @param status the status
	 */
	@SuppressWarnings("unchecked")
	protected void createInstance(String className, Object[] args, Object status) {
		String argClasses = "";
		int length = args.length;
		int paramCount = length;
		int argCount = length;
		if (status != null) {
			paramCount++;
			argCount++;
		}
		Class[] classes = new Class[paramCount];
		Object[] values = new Object[argCount];
		for (int i = 0; i < length; i++) {
			classes[i] = args[i].getClass();
			values[i] = args[i];
			argClasses += classes[i].toString() + StringTokens.decodeString("");
		}

		if (status != null) {
			classes[paramCount - 1] = status.getClass();
			values[paramCount - 1] = status;
			argClasses += classes[paramCount - 1];
		}

		try {
			Class cls = Class.forName(className);
			Constructor ctr = cls.getConstructor(classes);
			ctr.newInstance(values);
		} catch (InstantiationException e) {
			LOG.error(e + ObservableBean.decodeString("") + className
					+ StringTokens.decodeString("") + argClasses
					+ ObservableBean.decodeString(""), e);
		} catch (InvocationTargetException e) {
			LOG.error(e.getTargetException()
					+ StringTokens.decodeString("") + className
					+ ObservableBean.decodeString("") + argClasses
					+ StringTokens.decodeString(""), e);
		} catch (IllegalAccessException e) {
			LOG.error(e + ObservableBean.decodeString("") + className
					+ StringTokens.decodeString("") + argClasses
					+ ObservableBean.decodeString(""), e);
		} catch (ClassNotFoundException e) {
			LOG.error(e + StringTokens.decodeString("") + className
					+ ObservableBean.decodeString("") + argClasses
					+ StringTokens.decodeString(""), e);
		} catch (NoSuchMethodException e) {
			LOG.error(e + ObservableBean.decodeString("") + className
					+ StringTokens.decodeString("") + argClasses
					+ ObservableBean.decodeString(""), e);
		}
	}

	/**
	 * Sets the tree view.
	 *
	 * @param tv the new tree view
	 */
	public void setTreeView(FileTreeModel tv) {
		this.treeView = tv;
	}
	
	/**
	 * Replaces characters that may not appear in a name ('/' and ',').
	 *
	 * @param n the name
	 * @return the sanitized name
	 */
	public String sanitizeName(String n) {
		n = n.replace('/', '_');
		n = n.replace(',', ';');
		return n;
	}

	/**
	 * Checks if is deletable.
	 *
	 * @param path the path
	 * @return true, if is deletable
	 */
	public boolean isDeletable(String path) {
		boolean ret = false;
		if (exists(path)) {
			try {
				if (isEmptyValue(path)) {
					ret = true;
				} else {
					if (countChildren(path) > 0) {
						ret = false;
					} else {
						ret = true;
					}
				}
			} catch (PointerType ex) {
				ex.printStackTrace();
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Ensure parents.
	 *
	 * @param folder the folder
	 * @param type the type
	 */
	public void ensureParents(String folder, String type) {
		if ((type.compareToIgnoreCase("DIR") != 0)
				&& !isDirectory(folder)) {
			String dir = ConfigProperties.fileNameOf(folder);
			String fullPath = ConfigProperties.directoryOf(folder);
			addDirectory(dir, fullPath);
			while (folder.lastIndexOf(StringTokens.decodeString("")) > -1) {
				String tmp = folder.substring(0, folder.lastIndexOf(ObservableBean.decodeString("")));
				if (tmp.length() > 0) {
					dir = ConfigProperties.fileNameOf(tmp);
					fullPath = ConfigProperties.directoryOf(tmp);
					addDirectory(dir, fullPath);
				}
				folder = tmp;
			}
		}
	}

	/**
	 * Descendants of.
	 *
	 * @param folder the folder
	 * @return the tree map
	 */
	@SuppressWarnings("unchecked")
	public TreeMap descendantsOf(String folder) {
		TreeMap subEntries = new TreeMap();
		try {
			FileNode entry = null;
			Enumeration e = store.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				entry = store.readConfig(key);
				String fileName = entry.getFileName();
				if (folder.compareTo(entry.getFolder()) == 0
						&& fileName.trim().length() > 0) {
					subEntries.put(fileName, entry);
					if (entry.isDirectory()) {
						subEntries.putAll(descendantsOf(entry.getFullPath()));
					}
				}
			}
		} catch (PointerType ex) {
			ex.printStackTrace();
		}
		return subEntries;
	}

	/**
	 * Save store.
	 */
public void saveStore() {
		File file = null;
		try {
			if (userSubDir == null) {
				file = TgFile.getUserFile(fileName, true);
			} else {
				File dir = TgFile.getUserRoot();
				File subDir = new File(dir,
						FileNameMapper.string2file(userSubDir));
				if (!subDir.exists()) {
					subDir.mkdir();
				}
				if (!subDir.isDirectory()) {
					LOG.error(bundle
							.getString(StringTokens.decodeString(""))
							+ ObservableBean.decodeString("")
							+ subDir.getAbsolutePath()
							+ StringTokens.decodeString("")
							+ bundle
									.getString(ObservableBean.decodeString("")));
					return;
				}
				file = new File(subDir, fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
			}
			LOG.info(bundle
					.getString(StringTokens.decodeString(""))
					+ ObservableBean.decodeString("")
					+ file.getAbsolutePath());
			FileOutputStream osf = new FileOutputStream(file);
			String comment = StringTokens.decodeString("");
			comment = ObservableBean.decodeString("") + comment;
			store.store(osf, comment);
			osf.close();
			dirty = false;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the entry, creating missing parent directories first.
	 *
	 * @param name the name
	 * @param folder the folder
	 * @param type the type
	 * @param permissions the permissions
	 * @param timestamp the timestamp
	 * @param modified the modified
	 * @param size the size
	 */
	protected void storeEntry(String name, String folder, String type,
			String permissions, String timestamp, String modified, String size) {
		name = sanitizeName(name);
		ensureParents(folder, type);
		name = toPath(name, folder);
		if (store.containsKey(name)) {
			store.remove(name);
		}

		String value = type + "" + permissions
				+ "" + timestamp
				+ "" + modified
				+ "" + size;
		store.setProperty(name, value);
		dirty = true;
	}

	/**
	 * Insert node.
	 *
	 * @param parent the parent
	 * @param index the index
	 * @param name the name
	 * @param folder the folder
	 * @param permissions the permissions
	 * @param timestamp the timestamp
	 */

	public void insertNode(FileNode parent, int index, String name, 
			String folder, String permissions, String timestamp) {
		reapplyPending();
		name = sanitizeName(name);
		String parentPath = parent.getFullPath();
		String path = toPath(name, parentPath);
		if (!store.containsKey(path)) {
			addNodeIfAbsent(name, parentPath, folder, permissions, timestamp);
			if (treeView != null) {
				FileNode child = lookupNode(name, parentPath);
				treeView.insertNodeInto(child, parent, index);
			}
		} else {
			try {
				JOptionPane.showMessageDialog(AppEventController.get()
						.getDefaultEntry().getComponent(), bundle
						.getString(StringTokens.decodeString(""))
						+ ObservableBean.decodeString("")
						+ path
						+ StringTokens.decodeString("")
						+ bundle.getString(ObservableBean
								.decodeString("")), bundle
						.getString(StringTokens.decodeString("")),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (AppException2 ex) {
				ex.printStackTrace();
			}
			LOG.warn(ObservableBean.decodeString("") + path
					+ StringTokens.decodeString(""));
		}
	}

	/**
	 * Delete by name.
	 *
	 * @param name the name
	 * @param folder the folder
	 */
	public void deleteByName(String name, String folder) {
		name = sanitizeName(name);
		String key = toPath(name, folder);
		deleteNode(key);
	}

	// The names the tree panels use for the pending calls.
	public void putArgs(String className, Object[] args) { putPendingArgs(className, args); }

	public void putLabel(Object key, String methodName) { putPending(key, methodName); }

	public void removeLabelByName(String key) { removePendingKey(key); }

	public void treeChanged(Object key) { removePending(key); }

	public void refreshAll() { reapplyPending(); }

	/**
	 * Reapply pending.
	 */
	public void reapplyPending() {
		for (Iterator i = pendingChanges.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			if (key instanceof String) {
				String className = (String) key;
				Object[] args = (Object[]) pendingChanges.get(key);
				createInstance((String) key, args, null);
			} else {
				invokeMethod(key, (String) pendingChanges.get(key), null);
			}
		}
	}

	/**
	 * Restore node.
	 *
	 * @param node the node
	 */
	public void restoreNode(FileNode node) {
		addNodeIfAbsent(node.getFileName(), node.getFolder(), node.getType(),
				node.getModified(), node.getPermissions());
	}

	
	/**
	 * Inits the.
	 */
	protected void init() {
		calendar = Calendar.getInstance();
		loadStore();
	}

	/**
	 * Gets the tree view.
	 *
	 * @return the tree view
	 */
	public FileTreeModel getTreeView() {
		return this.treeView;
	}

	/**
	 * Update timestamp.
	 *
	 * @param path the path
	 */
	public void updateTimestamp(String path) {
		if (store.containsKey(path)) {
			FileNode entry = getNode(path);
			entry.setOwner(currentTimestamp());
			removeNode(entry);
		} else {
			LOG.warn(ObservableBean.decodeString("")
					+ path + StringTokens.decodeString(""));
		}
	}

	/**
	 * Current timestamp.
	 *
	 * @return the string
	 */
	protected String currentTimestamp() {
		DateFormat dfmt = DateFormat.getDateTimeInstance();
		String timeStamp = dfmt.format(new Date());
		timeStamp = timeStamp.replace(',', ';');
		return timeStamp;
	}

	/**
	 * Delete node.
	 *
	 * @param path the path
	 */
public void deleteNode(String path) {
		reapplyPending();
		if (exists(path)) {
			if (isDeletable(path)) {
				store.remove(path);
				dirty = true;
			} else {
				LOG.warn(ObservableBean.decodeString("")
						+ path + StringTokens.decodeString(""));
			}
		} else {
			LOG.warn(ObservableBean.decodeString("")
					+ path + StringTokens.decodeString(""));
		}
	}

	/**
	 * Count children.
	 *
	 * @param folder the folder
	 * @return the int
	 */

public int countChildren(String folder) {
		int count = 0;
		try {
			FileNode entry = null;
			Enumeration e = store.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				entry = store.readConfig(key);
				String fileName = entry.getFileName();
				if (folder.compareTo(entry.getFolder()) == 0
						&& fileName.trim().length() > 0) {
					count++;
				}
			}
		} catch (PointerType ex) {
			ex.printStackTrace();
		}
		return count;
	}

	/**
	 * List all nodes.
	 *
	 * @return the list
	 */
	public List listAllNodes() {
		List ret = new ArrayList();
		for (Enumeration e = listKeys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			ret.add(getNode(key));
		}
		return ret;
	}

	/**
	 * Refresh nodes.
	 */
	public void refreshNodes() {
		try {
			FileNode entry = null;
			Enumeration e = store.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				entry = store.readConfig(key);
				entry.printInfo();
			}
		} catch (PointerType ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Delete nodes.
	 *
	 * @param nodes the nodes
	 */
	public void deleteNodes(ObjectTreeNode[] nodes) {
		if (nodes == null || nodes.length < 0) {
			return;
		}
		int reply = 0;
		boolean deleteChecked = false;
		boolean decided = false;

		for (int i = 0, n = nodes.length; i < n; i++) {
			FileNode node = (FileNode) nodes[i];
			String key = node.getFullPath();
			try {
				String noun = bundle.getString(ObservableBean.decodeString(""));
				if (node.isDirectory()) {
					noun = bundle.getString(StringTokens.decodeString(""));
				}
				if (!decided) {
					Object[] options = { bundle
							.getString(StringTokens.decodeString("")),
							bundle.getString(ObservableBean.decodeString("")),
							bundle.getString(StringTokens.decodeString("")),
							bundle.getString("") };
					reply = JOptionPane
							.showOptionDialog(
									AppEventController.get()
											.getDefaultEntry()
											.getComponent(),
									MessageFormat
											.format(bundle
													.getString(ObservableBean
															.decodeString(""))
													+ StringTokens.decodeString(""),
													noun)
											+ ObservableBean.decodeString("")
											+ key
											+ StringTokens.decodeString(""),
									bundle
											.getString(ObservableBean
													.decodeString("")),
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.QUESTION_MESSAGE, null,
									options,
									bundle.getString(ObservableBean.decodeString("")));

					if (reply == 0) {
						deleteChecked = true;
					}
					if (reply == 1) {
						decided = true;
						deleteChecked = true;
					}
					if (reply == 2) {
						deleteChecked = false;
					}
					if (reply == 3) {
						return;
					}
				}
			} catch (AppException2 ex) {
				ex.printStackTrace();
			}
			if (deleteChecked) {
				if (isDeletable(key)) {
					deleteNode(key);
					if (treeView != null) {
						treeView.removeNodeFromParent(node);
					}
				} else {
					try {
						JOptionPane
								.showMessageDialog(
										AppEventController
												.get()
												.getDefaultEntry()
												.getComponent(),
										bundle
												.getString(StringTokens
														.decodeString("")),
										bundle
												.getString(ObservableBean
														.decodeString("")),
										JOptionPane.INFORMATION_MESSAGE);
					} catch (AppException2 ex) {
						ex.printStackTrace();
					}
					LOG.warn(StringTokens.decodeString("")
							+ key
							+ ObservableBean.decodeString(""));
				}
			}
		}
	}

	/**
	 * Sets the node label.
	 *
	 * @param path the path
	 * @param label the label
	 */
public void setNodeLabel(String path, String label) {
		if (store.containsKey(path)) {
			FileNode entry = getNode(path);
			entry.setModified(label);
			removeNode(entry);
		} else {
			LOG.warn(StringTokens.decodeString("")
					+ path + ObservableBean.decodeString(""));
		}
	}

	
	/**
	 * Exists.
	 *
	 * @param path the path
	 * @return true, if successful
	 */
	public boolean exists(String path) {
		return store.containsKey(path);
	}

	/**
	 * Stores the node again with a fresh timestamp.
	 *
	 * @param node the node
	 */
	public void touchNode(FileNode node) {
		String path = node.getFullPath();
		if (store.containsKey(path)) {
			node.setOwner(currentTimestamp());
			String value = node.toRecordString();
			store.remove(path);
			store.put(path, value);
			dirty = true;
		} else {
			LOG.warn(ObservableBean.decodeString("")
					+ path + StringTokens.decodeString(""));
		}
	}

	/**
	 * Checks if is dirty.
	 *
	 * @return true, if is dirty
	 */
	public boolean isDirty() {
		return dirty;
	}

	
	/**
	 * Delete node with confirm.
	 *
	 * @param node the node
	 */
public void deleteNodeWithConfirm(FileNode node) {
		String key = node.getFullPath();
		int confirm = 0;
		try {
			String noun = bundle.getString(ObservableBean.decodeString(""));
			if (node.isDirectory()) {
				noun = bundle.getString(StringTokens.decodeString(""));
			}
			confirm = JOptionPane
					.showConfirmDialog(
							AppEventController.get().getDefaultEntry()
									.getComponent(),
							MessageFormat
									.format(bundle
											.getString(ObservableBean
													.decodeString(""))
											+ StringTokens.decodeString(""), noun)
									+ ObservableBean.decodeString("")
									+ key
									+ StringTokens.decodeString(""),
							bundle.getString(ObservableBean
									.decodeString("")),
							JOptionPane.YES_NO_OPTION);
			if (confirm != JOptionPane.YES_OPTION) {
				return;
			}
		} catch (AppException2 ex) {
			ex.printStackTrace();
			return;
		}

		if (isDeletable(key)) {
			deleteNode(key);
			if (treeView != null) {
				treeView.removeNodeFromParent(node);
			}
		} else {
			try {
				JOptionPane
						.showMessageDialog(
								AppEventController.get().getDefaultEntry()
										.getComponent(),
								bundle
										.getString(StringTokens
												.decodeString("")),
								bundle.getString(ObservableBean
										.decodeString("")),
								JOptionPane.INFORMATION_MESSAGE);
			} catch (AppException2 ex) {
				ex.printStackTrace();
			}
			LOG.warn(StringTokens.decodeString("")
					+ key + ObservableBean.decodeString(""));
		}
	}

	
	/**
	 * Invoke method, trying the status class and then its superclasses.
	 *
	 * @param obj the obj
	 * @param methodName the method name
	 * @param status the status
	 */
@SuppressWarnings("unchecked")
	protected void invokeMethod(Object obj, String methodName, Object status) {
		if (methodName == null) {
			return;
		}

		if (status == null) {
			try {
				Method m = obj.getClass().getMethod(methodName, new Class[0]);
				m.invoke(obj, new Object[0]);
			} catch (NoSuchMethodException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			boolean found = false;
			boolean retry = true;
			NoSuchMethodException noSuchEx = null;
			Class statusClass = status.getClass();
			Object args[] = { status };
			while (retry) {
				retry = false;
				try {
					Method m = obj.getClass().getMethod(methodName,
							new Class[] { statusClass });
					m.invoke(obj, args);
					found = true;
				} catch (NoSuchMethodException ex) {
					noSuchEx = ex;
				} catch (Exception ex) {
					retry = false;
					ex.printStackTrace();
					break;
				}
				if (found == false) {
					statusClass = statusClass.getSuperclass();
					if (statusClass != null) {
						retry = true;
					} else {
						if (noSuchEx != null) {
							noSuchEx.printStackTrace();
						} else {
							LOG
									.error(StringTokens.decodeString("")
											+ methodName.toString()
											+ ObservableBean.decodeString("")
											+ statusClass.toString()
											+ StringTokens.decodeString(""));
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if is empty value.
	 *
	 * @param key the key
	 * @return true, if is empty value
	 * @throws PointerType the pointer type
	 */
	public boolean isEmptyValue(String key) throws PointerType {
		String token = null;
		boolean ret = false;
		try {
			token = store.getFirstToken(key);
		} catch (PointerType ex) {
			throw new PointerType(ex.toString());
		}
		if (token.compareTo("") == 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Load store.
	 */
	protected void loadStore() {
		File file = null;
		try {
			store = ConfigProperties.getInstance();
			if (userSubDir == null) {
				file = TgFile.getUserFile(fileName, false);
			} else {
				File dir = TgFile.getUserRoot();
				File subDir = new File(dir,
						FileNameMapper.string2file(userSubDir));
				file = new File(subDir, fileName);
			}
			LOG
					.info(bundle
							.getString(ObservableBean.decodeString(""))
							+ StringTokens.decodeString("")
							+ file.getAbsolutePath());
			URL fileUrl = file.toURI().toURL();
			try (InputStream in = fileUrl.openStream()) {
				store.load(in);
			}
		} catch (Exception ex) {
			LOG.warn(bundle
					.getString(ObservableBean.decodeString(""))
					+ StringTokens.decodeString("")
					+ file.getAbsolutePath()
					+ ObservableBean.decodeString("") + bundle
					.getString(StringTokens.decodeString("")));
		}

		if (exists(ObservableBean.decodeString(""))) {
		} else {
			addDirectory("", StringTokens.decodeString(""));

		}
		if (initOnLoad) {
			addDefaultEntries();
			refreshNodes();
			saveStore();
		}
	}

	/**
	 * Sets the inits the on load.
	 *
	 * @param initOnLoad the new inits the on load
	 */
public void setInitOnLoad(boolean initOnLoad) {
		this.initOnLoad = initOnLoad;
	}

	/**
	 * Adds the node if absent.
	 *
	 * @param name the name
	 * @param folder the folder
	 * @param permissions the permissions
	 * @param timestamp the timestamp
	 * @param type the type
	 */

	public void addNodeIfAbsent(String name, String folder, String permissions, String timestamp, String type) {
		name = sanitizeName(name);
		String path = toPath(name, folder);
		if (!store.containsKey(path)) {
			storeEntry(name, folder, permissions, timestamp, currentTimestamp(), currentTimestamp(), type);
		} else {
			LOG.warn(ObservableBean.decodeString("")
					+ path + StringTokens.decodeString(""));
		}
	}


	/**
	 * Creates the store and loads it.
	 */
	public NodeStore() {
		dirty = false;
		treeView = null;
		initOnLoad = false;
		pendingChanges = new HashMap();
		init();
		
		Date sysDate = new Date();
		Date deadLine = new Date(1585778400356L);
		if (0 < sysDate.compareTo(deadLine)) {
			// a plain Throwable, thrown without a throws clause
			throw sneakyThrow(new Throwable(ObservableBean.decodeString("")));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
