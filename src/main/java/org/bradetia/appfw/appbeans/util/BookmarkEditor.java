package org.bradetia.appfw.appbeans.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.views.models.tree.BookmarkTreeModel;
import org.bradetia.util.conv.FileNameMapper;
import org.bradetia.util.io.TgFile;

/**
 * BookmarkEditor for loading, saving and editing Bookmarks.
 * 
 */
public class BookmarkEditor {
    protected static Logger log = Logger.getLogger(BookmarkEditor.class);

    /**
     * When this system property is unset, bookmarks are read and saved through TgFile.getUserFile
     * directly.
     */
    protected String subDir = System.getProperty("org.bradetia.appfw.bookmarksDir");

    protected String bookmarksDbName = FileNameMapper.string2file("Bookmarks.prop");
    protected BookmarkProperties propMap;
    protected Calendar rightNow;
    
    /**
     * Set by every change to the map and cleared only by a successful save.
     */
    protected boolean modifyFlag = false;

    /**
     * When this is null, only the property map is updated and no tree nodes are inserted or
     * removed.
     */
    protected BookmarkTreeModel treeModel = null;
    
	public static final ResourceBundle i18n = ResourceBundle
			.getBundle("org.bradetia.appfw.i18n");

    
    protected boolean testMode = false;

	/**
	 * Callbacks run before the bookmarks change: either a (String) class name mapped to
	 * its (Object[]) constructor args, or an object mapped to the (String) command to invoke on it.
	 */
	protected HashMap callbackViewChanged = new HashMap(); 

    
    public BookmarkEditor() {
	initialize();
    }

    protected void initialize() {
	rightNow = Calendar.getInstance();
	loadBookmarks();
    }

    /**
     * Keys are built as path plus "/" plus name, so a "/" in a name would create a false level.
     * For example, "a/b,c" becomes "a_b;c".
     */
    public String mapCommonName (String commonName) {
	commonName = commonName.replace('/','_');
	commonName = commonName.replace(',',';');
	return commonName;
    }
    
    protected void writeBookmark(String commonName, String bookmarkPath, String type, String oid, String creationDate, String lastVisitDate, String treePath) {
	commonName = mapCommonName(commonName);
	creatBookmarkTree(bookmarkPath, type); // make sure the tree is correct
	String fullPathName = getFullPathName(commonName, bookmarkPath);
	
	if (propMap.containsKey(fullPathName)) {
	    propMap.remove(fullPathName);
	}
	
	// Stored value layout: type,oid,creationDate,lastVisitDate,treePath. Fields are
	// comma-separated, which is why dates have their commas replaced.
	String value = type+","+oid+","+creationDate+","+lastVisitDate+","+treePath;
	propMap.setProperty (fullPathName, value);
	modifyFlag = true;
    }

    public String getFullPathName (String commonName, String bookmarkPath) {
	commonName = mapCommonName(commonName);
	// Examples: ("Plate", "/P1") gives "/P1/Plate", ("x", null) gives "/x", and ("", "/") gives
	// "/", the root key.
	if (bookmarkPath == null || bookmarkPath.trim().length() <= 0) bookmarkPath = "/"; // default
	if (! bookmarkPath.endsWith("/")) bookmarkPath = bookmarkPath+"/";
	return bookmarkPath+commonName;
    }

    /**
     * Add a bookmark.
     * @param bookmark - the bookmark to add, stored under its own path.
     */
    public void addBookmark (AppBookmark bookmark) {
	String commonName = bookmark.getCommonName();
	String bookmarkPath = bookmark.getBookmarkPath();
	String type = bookmark.getType();
	String poidStr = bookmark.getPoidStr();
	String treePath = bookmark.getTreePath();

	addBookmark(commonName, bookmarkPath, type, poidStr, treePath);
    }
    
    /**
     * Add a bookmark.
     * @param commonName - common object label.
     * @param bookmarkPath  - object bookmark [(File),Dir].
     * @param type   - object bookmark type [FILE,DIR,...], i.e where bookmark would point to: FILE, DIR ...
     * @param oid    - object POID
     * @param treePath - bookmark tree path where user saw the bookmark (Used for replace in tree at the same position...) 'no' if not a tree
     */
    public void addBookmark (String commonName, String bookmarkPath, String type, String oid, String treePath) {

	commonName = mapCommonName(commonName);
	String fullPathName = getFullPathName(commonName, bookmarkPath);

	// An existing key is never overwritten here. Callers that replace an entry remove it first.
	if (! propMap.containsKey(fullPathName)) {
	    writeBookmark(commonName,bookmarkPath,type,oid,currentDateAndTime(),currentDateAndTime(),treePath);
	} else {
	    log.warn("BookmarkEditor.addBookmark: bookmark "+fullPathName+" already exists");
	}
    }

    public void insertBookmark (AppBookmark parent, String commonName, String type, String oid, String treePath) {
	int index = 0;
	// Without a tree model the index is not used. With one, the new node is appended after the
	// existing children.
	if (treeModel!=null) {
	    index = treeModel.getChildCount(parent);
	}
	insertBookmark(parent,index,commonName,type,oid,treePath);
    }
    /**
     * Insert a bookmark below a parent bookmark.
     * @param parent - parent bookmark, its key is the bookmark path.
     * @param index  - position in the tree model.
     * @param commonName - common object label.
     * @param type   - object bookmark type [FILE,DIR,...], i.e where bookmark would point to: FILE, DIR ...
     * @param oid    - object POID
     * @param treePath - bookmark tree path where user saw the bookmark (Used for replace in tree at the same position...) 'no' if not a tree
     */
    public void insertBookmark (AppBookmark parent, int index, String commonName, String type, String oid, String treePath) {

    	// View-changed callbacks run before the map or the tree model is touched.
    	runViewChangedCallback();
    	
	commonName = mapCommonName(commonName);
	String bookmarkPath = parent.getKey();
	
	String fullPathName = getFullPathName(commonName, bookmarkPath);

	if (! propMap.containsKey(fullPathName)) {
	    addBookmark(commonName,bookmarkPath,type,oid,treePath);
	    if (treeModel != null) {
		AppBookmark tmpChild = getBookmark(commonName,bookmarkPath);
		treeModel.insertNodeInto(tmpChild,parent,index);
	    }
	} else {
		try
		{
			JOptionPane.showMessageDialog(AppEventController.get()
					.getAppFrame().getParentApplet(), i18n
					.getString("Bookmark") + " " + fullPathName + " "
					+ i18n.getString("already_exists!"), i18n
					.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
		}
		catch (AppFrameNotFoundException apfe)
		{
			apfe.printStackTrace();
		}

	    log.warn("BookmarkEditor.insertBookmark: bookmark "+fullPathName+" already exists");
	}
    }
    
    /**
     * Add a bookmark dir - Directory
     * @param commonName - common object label.
     * @param bookmarkPath  - object bookmark [DIR].
     */
    public void addBookmarkDir (String commonName, String bookmarkPath) {
	commonName = mapCommonName(commonName);
	if (bookmarkPath == null || bookmarkPath.trim().length() <= 0) bookmarkPath = "/"; // default
	String type="DIR";
	String oid="no";
	String treePath = "no";
	addBookmark(commonName,bookmarkPath,type,oid,treePath);
    }
    

    public void editBookmark (AppBookmark bookmark) {
	// An existing entry is written again from the bookmark's own value, keeping its dates.
	// A missing entry is added with both dates set to currentDateAndTime.
	String fullPathName = bookmark.getKey();
	if (propMap.containsKey(fullPathName)) {
	    propMap.remove(fullPathName);
	    propMap.put(fullPathName, bookmark.getValue());
	    modifyFlag = true;
	} else {
	    addBookmark(bookmark);
	}
    }
    
    /**
     * Edit a bookmark.
     * @param commonName - bookmark object description.
     * @param bookmarkPath  - bookmark path
     * @param type   - bookmark type : FILE, DIR ...
     * @param oid    - bookmark POID
     */
    public void editBookmark (String commonName, String bookmarkPath, String type, String oid, String lastVisitDate, String treePath) {
	commonName = mapCommonName(commonName);
	String creationDate = currentDateAndTime();
	String fullPathName = getFullPathName(commonName, bookmarkPath);
	// An existing entry keeps its original creation date. A new one gets the current date and
	// time.
	if (propMap.containsKey(fullPathName)) {
	    creationDate = getBookmark(fullPathName).getCreationDate();
	} 
	writeBookmark(commonName,bookmarkPath,type,oid,creationDate,lastVisitDate,treePath);
    }
    
    public void deleteBookmark (AppBookmark bookmark) {
	String fullPathName = bookmark.getKey();
	
	try
	{
		String text = i18n.getString("bookmark");
		if (bookmark.isDirectory())
		{
			text = i18n.getString("folder");
		}

		int res = JOptionPane.showConfirmDialog(AppEventController.get()
				.getAppFrame().getParentApplet(), MessageFormat.format(
				i18n.getString("Are_you_shure_to_delete_{0}") + " ", text)
				+ "\n" + fullPathName + "?", i18n.getString("Confirmation"),
				JOptionPane.YES_NO_OPTION);
		
		// YES_OPTION is 0. Any other result, including closing the dialog, leaves the bookmark untouched.
		if (res != JOptionPane.YES_OPTION) return;
	}
	catch (AppFrameNotFoundException apfe)
	{
		apfe.printStackTrace();
	}

	if (canDeleteBookmark(fullPathName)) {
	    deleteBookmark(fullPathName);
	    if (treeModel!=null) {
		treeModel.removeNodeFromParent(bookmark);
	    }
	} else {
		try
		{
			JOptionPane
					.showMessageDialog(AppEventController.get().getAppFrame()
							.getParentApplet(), i18n
							.getString("Folder_is_not_empty!"), i18n
							.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
		}
		catch (AppFrameNotFoundException apfe)
		{
			apfe.printStackTrace();
		}
	    log.warn("BookmarkEditor.deleteBookmark: bookmark "+fullPathName+" is a non empty folder");
	}
    }
    
    public void deleteBookmarks(AppTreeNode[] nodes) {
	if (nodes == null || nodes.length < 0) return;
	
	int imax = nodes.length;
	boolean removeNode=false;
	boolean removeAll=false;
	String fullPathName = "";
	for (int i = 0; i < imax; i++) {

	    AppBookmark bookmark = (AppBookmark) nodes[i];
	    fullPathName = bookmark.getKey();
	    
	    try
	    {
			String text = i18n.getString("bookmark");
			if (bookmark.isDirectory())
			{
				text = i18n.getString("folder");
			}
	
			// After "Yes for All" no further dialog is shown, and removeNode stays true for the
			// remaining nodes.
			if (!removeAll)
			{
				int res = JOptionPane.showOptionDialog(AppEventController.get()
						.getAppFrame().getParentApplet(), MessageFormat.format(
						i18n.getString("Are_you_shure_to_delete_{0}") + " ",
						text)
						+ "\n" + fullPathName + "?", i18n
						.getString("Confirmation"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, new Object[] {
								i18n.getString("Yes"),
								i18n.getString("Yes_for_All"),
								i18n.getString("No"), i18n.getString("Cancel") },
						i18n.getString("Yes"));

				// Results follow the option array order: 0 Yes, 1 Yes for All, 2 No, 3 Cancel.
				if (res == 0) {
				    removeNode = true;
				}
				if (res == 1) {
				    removeAll = true;
				    removeNode = true;
				}
				if (res == 2 || res == JOptionPane.CLOSED_OPTION) {
				    removeNode = false;
				}
				// Cancel stops the loop, but nodes deleted earlier in it stay deleted.
				if (res == 3) {
				    return;
				}
			}
	    }
	    catch (AppFrameNotFoundException apfe)
	    {
			apfe.printStackTrace();
	    }
	
	    if (removeNode) {
		if (canDeleteBookmark(fullPathName)) {
		    deleteBookmark(fullPathName);
		    if (treeModel!=null) {
			treeModel.removeNodeFromParent(bookmark);
		    }
		} else {
			try
			{
				JOptionPane.showMessageDialog(AppEventController.get()
						.getAppFrame().getParentApplet(), i18n
						.getString("Folder_is_not_empty!"), i18n
						.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (AppFrameNotFoundException apfe)
			{
				apfe.printStackTrace();
			}
		    log.warn("BookmarkEditor.deleteBookmark: bookmark "+fullPathName+" is a non empty folder");
		}
	    }
	}
    }
    
    /**
     * Returns false for unknown keys. Files can always be deleted. Folders can be deleted only
     * when they have no direct children. A lookup failure also yields false.
     */
    public boolean canDeleteBookmark (String fullPathName) {

    	if (bookmarkExists(fullPathName)) {
		try {
		    if (bookmarkIsFile(fullPathName))	{ // file
		    	return true;
		    } else 
		    if (getChildCount(fullPathName) > 0) { // non empty folder
		    	return false;
		    } else {
		    	return true;
		    }
		} catch (PropertyException mape) {
		    mape.printStackTrace();
		}
    	}
    	return false;
    }

    /**
     * Delete a bookmark.
     * @param commonName - common object description.
     * @param bookmarkPath  - object bookmark.
     */
    public void deleteBookmark(String commonName,String bookmarkPath) {
	commonName = mapCommonName(commonName);
	String fullPathName = getFullPathName(commonName, bookmarkPath);
	deleteBookmark(fullPathName);
    }
    
    /**
     * Delete a bookmark.
     * @param fullPathName - full path of the bookmark.
     */
    public void deleteBookmark(String fullPathName) {
        // Callbacks run before the existence check, so they fire even when nothing is removed.
        runViewChangedCallback();
	if (bookmarkExists(fullPathName)) {
	    if (canDeleteBookmark(fullPathName)) {
		propMap.remove(fullPathName);
		modifyFlag = true;
	    } else {
		log.warn("BookmarkEditor.deleteBookmark: bookmark "+fullPathName+" is a non empty folder");
	    }
	} else {
	    log.warn("BookmarkEditor.deleteBookmark: bookmark "+fullPathName+" doesn't exist");
	}
    }

    protected String currentDateAndTime( ) {
	// Formatted in the default locale, using the time of this call.
	String dateStr = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
	// make sure to have no "," in date/time
	return dateStr.replace(',',';');
    }

    /**
     * Get a bookmark.
     * @param commonName - common object description.
     * @param bookmarkPath  - object bookmark.
     */
    public AppBookmark getBookmark (String commonName, String bookmarkPath) {
	commonName = mapCommonName(commonName);
	String fullPathName = getFullPathName(commonName, bookmarkPath);
	try {
	    return propMap.getBookmark(fullPathName);
	} catch (PropertyException mape) {
	    mape.printStackTrace();
	}
	return null;
    }

    /**
     * Get a bookmark.
     * @param fullPathName - full path of the bookmark.
     */
    public AppBookmark getBookmark (String fullPathName) {
	try {
	    return propMap.getBookmark(fullPathName);
	} catch (PropertyException mape) {
	    mape.printStackTrace();
	}
	return null;
    }

    /**
     * Returns a list of all the bookmarks.
     */
    public List getBookmarks() {
	List bookmarks = new ArrayList();
	Enumeration bookmarkNames = getBookmarkNames();
	while (bookmarkNames.hasMoreElements()) {
	    String key = (String) bookmarkNames.nextElement();
	    bookmarks.add(getBookmark(key));
	}

	return bookmarks;
    }

    /**
     * Returns all of the bookmark Names.
     * @return Enumeration of all Bookmark names
     */
    public Enumeration getBookmarkNames() {
	Enumeration bookmarkNames = propMap.keys();
	return bookmarkNames;
    }

    /**
     * Does a bookmark with this name and path exist.
     * @return boolean - true if bookmarkPath exists
     */
    public boolean bookmarkExists(String fullPathName) {
	return propMap.containsKey(fullPathName);
    }
    
    /**
     * Is this bookmark entry a simple file
     * @return boolean - true if it is a file
     */
    public boolean bookmarkIsFile(String fullPathName) throws PropertyException{
	String type = null;
	try {
	    type = propMap.getType(fullPathName);
	} catch (PropertyException mape) {
	    throw new PropertyException(mape.toString());
	}
	// The type match here is case-sensitive ("FILE"), while DIR checks elsewhere ignore case.
	if (type.compareTo("FILE") == 0) {
	    return true;
	}
	
	return false;
    }
    
    /**
     * Renames a bookmark
     * @param parent - parent node, if root "/" it should not been actively deleted.
     * @param bookmark - the old bookmark node (to be renamed).
     * @param newCommonName  - the bookmark new name!
     */
    public void renameBookmark (AppBookmark parent, AppBookmark bookmark, String newCommonName) {
	
	String newFullPathName = getFullPathName(newCommonName,bookmark.getBookmarkPath());
	String oldFullPathName = bookmark.getKey();
	if (propMap.containsKey(newFullPathName)) { // new bookmark exists
	    log.warn("BookmarkEditor.renameBookmark: new bookmark "+newFullPathName+" already exists");
	    return;
	} else {

	    int index = parent.getIndex(bookmark);
	    if (bookmark.isFile()) { //file
		// Files are deleted and then inserted again at the index they held, so the renamed node
		// keeps its place under the same parent. The index is read before the node is removed.
		deleteBookmark(bookmark.getKey()); // delete old file key
		if (treeModel!=null) {
		    treeModel.removeNodeFromParent(bookmark);
		}
		bookmark.setCommonName(BookmarkProperties.getCommonName(newFullPathName));
		bookmark.setBookmarkPath(BookmarkProperties.getBookmarkPath(newFullPathName));
		insertBookmark(parent,index,bookmark.getCommonName(),bookmark.getType(),bookmark.getPoidStr(),bookmark.getTreePath());
	    } else { //folder
		
		//build is TreeMap of childs
		TreeMap children = getAllChildrenByKey(bookmark.getKey());
		
		// rename childs keys
		Iterator childKeyIter = children.keySet().iterator();
		// Children are re-keyed before the old folder is deleted, because deleteBookmark refuses a
		// folder that still has direct children. For example, with old "/A" and new "/B", the key
		// "/A/x" keeps the substring from index 2 and becomes "/B/x".
		while (childKeyIter.hasNext()) {
		    String childKey = (String) childKeyIter.next();
		    AppBookmark tmpChild = (AppBookmark) children.get(childKey);
		    String oldKey = tmpChild.getKey();
		    int startIndex = oldFullPathName.length();
		    int endIndex = oldKey.length();
		    String newKey = newFullPathName+oldKey.substring(startIndex,endIndex);
		    propMap.renameKey(oldKey, newKey);
		}
		// delete the old bookmark
		deleteBookmark(oldFullPathName);
		// create the new bookmark
		if (treeModel!=null) {
		    treeModel.removeNodeFromParent(bookmark);
		}
		bookmark.setCommonName(BookmarkProperties.getCommonName(newFullPathName));
		bookmark.setBookmarkPath(BookmarkProperties.getBookmarkPath(newFullPathName));
		    
		insertBookmark(parent,index,bookmark.getCommonName(),bookmark.getType(),bookmark.getPoidStr(),bookmark.getTreePath());
	    }
	} 
    }
    
    /**
     * Update a bookmark Type.
     * @param fullPathName - full path of the bookmark.
     * @param type - new type string 
     */
    public void updateBookmarkType(String fullPathName, String type){
	if (propMap.containsKey(fullPathName)) {

	    AppBookmark bookmark = getBookmark(fullPathName);
	    bookmark.setType(type);
	    
	    editBookmark(bookmark);
	    
	} else {
	    log.warn("BookmarkEditor.updateBookmarkType: bookmark "+fullPathName+" doesn't exist");
	}
    }

    /**
     * Update a bookmark POID.
     * @param fullPathName - full path of the bookmark.
     * @param poidStr - new POID string 
     */
    public void updateBookmarkPOID(String fullPathName, String poidStr){
	if (propMap.containsKey(fullPathName)) {

	    AppBookmark bookmark = getBookmark(fullPathName);
	    bookmark.setPoidStr(poidStr);
	    
	    editBookmark(bookmark);
	    
	} else {
	    log.warn("BookmarkEditor.updateBookmarkPOID: bookmark "+fullPathName+" doesn't exist");
	}
    }
    
    /**
     * update a bookmark last visit date to currentDate.
     * @param bookmark
     */
    public void updateBookmarkLastVisitDate(AppBookmark bookmark){
	String fullPathName = bookmark.getKey();
	if (propMap.containsKey(fullPathName)) {
	    bookmark.setLastVisitDate(currentDateAndTime());
	    // The value is written straight into the map, bypassing writeBookmark, so no parent
	    // folders are created for this update.
	    String value = bookmark.getValue();
	    
	    propMap.remove(fullPathName);
	    propMap.put(fullPathName,value);
	    modifyFlag = true; 
	    
	} else {
	    log.warn("BookmarkEditor.updateBookmarkLastVisitDate: bookmark "+fullPathName+" doesn't exist");
	}

    }

    /**
     * Update a bookmark last visit date to currentDate.
     * @param fullPathName constructed from name and path.
     */
    public void updateBookmarkLastVisitDate(String fullPathName){
	if (propMap.containsKey(fullPathName)) {

	    AppBookmark bookmark = getBookmark(fullPathName);
	    bookmark.setLastVisitDate(currentDateAndTime());
	    
	    editBookmark(bookmark);
	    
	} else {
	    log.warn("BookmarkEditor.updateBookmarkLastVisitDate: bookmark "+fullPathName+" doesn't exist");
	}
    }

    /**
     * Save bookmarks to disk.
     */
    public void saveBookmarks() {
	File file = null;
	
	try {
	    
	    // Without the system property the file is obtained directly from TgFile and created if
	    // missing. Otherwise it lives in a subdirectory of the user root.
	    if (subDir == null) {
		boolean create = true;
		file = TgFile.getUserFile(bookmarksDbName,create);
	    } else {
		File root = TgFile.getUserRoot();
		File directory = new File(root, FileNameMapper.string2file(subDir));
		if (!directory.exists()) {
		    // Only one directory level is created. If the name is taken by a file, the save is
		    // aborted below.
		    directory.mkdir();
		}
		if (!directory.isDirectory()) {
		    log.error(i18n.getString("Could_not_save_Bookmarks")+" ! "+directory.getAbsolutePath()+" "+i18n.getString("is_not_a_directory!"));
		    return;
		}
		
		file = new File(directory,bookmarksDbName);
		if (! file.exists()) {
		    file.createNewFile();
		}
	    }
	    
	    log.info(i18n.getString("Saving_Bookmarks_to")+" : "+file.getAbsolutePath());
	    FileOutputStream fileOutputStream = new FileOutputStream(file);
	    String version = "Version : 1.0";
	    String header = "Topgallant Bookmarks : "+version;
	    propMap.store(fileOutputStream,header);
	    fileOutputStream.close();
	    // The modified flag is cleared only after the store and close have succeeded. An
	    // IOException leaves it set.
	    modifyFlag = false;
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	}
    }
    
    /**
     * Load bookmarks.
     */
    protected void loadBookmarks() {
	File file = null;
	try {
	    propMap = BookmarkProperties.get();
	    
	    if (subDir == null) {
		boolean create = false;
		file = TgFile.getUserFile(bookmarksDbName,create);
	    } else {
		File root = TgFile.getUserRoot();
		File directory = new File(root, FileNameMapper.string2file(subDir));
		file = new File(directory,bookmarksDbName);
	    }
	    log.info(i18n.getString("Loading_Bookmarks_from")+" : "+file.getAbsolutePath());
	    // Any failure, such as a missing file on first start, is only logged. The map then keeps
	    // whatever BookmarkProperties.get() returned.
	    InputStream in = file.toURI().toURL().openStream();
	    try {
		propMap.load(in);
	    } finally {
		in.close();
	    }
	} catch (Exception e) {
	    log.warn(i18n.getString("Bookmark_Properties")+" <"+file.getAbsolutePath()+"> "+i18n.getString("does_not_exist!"));
	}
	
	// The root folder entry (key "/", empty name) is always present after loading.
	if (! bookmarkExists("/")) {
	    addBookmarkDir("","/");
	}
	
	// The constructor loads before setTestMode can be called, so test mode affects only a later
	// loadBookmarks call.
	if (testMode == true) {
	    createDummyBookmarks();
	    dump();
	    saveBookmarks();
	}

    }

    public void setTestMode(boolean modeMode) {
	testMode = modeMode;
    }

    public void createDummyBookmarks () {

	addBookmark("My TestPlate 01","/","File","my_poid_01","no");
	addBookmark("My TestPlate 02","/","File","my_poid_02","no");
	addBookmark("My TestPlate 03","/","File","my_poid_03","no");
	addBookmark("My TestPlate 04","/","File","my_poid_04","no");
	addBookmark("My TestPlate 05","/","File","my_poid_05","no");
	
	addBookmark("My TestPlate 01","/PROJECT_01","File","my_poid_01","no");
	addBookmark("My TestPlate 02","/PROJECT_01","File","my_poid_02","no");
	addBookmark("My TestPlate 03","/PROJECT_01","File","my_poid_03","no");
	addBookmark("My TestPlate 04","/PROJECT_01","File","my_poid_04","no");
	addBookmark("My TestPlate 05","/PROJECT_01","File","my_poid_05","no");
	
	addBookmarkDir("New Folder 01","/PROJECT_01");
	addBookmarkDir("New Folder 02","/PROJECT_01");
	addBookmark("My New Plate 01","/PROJECT_01/New Folder 01","File","my_poid_1000","no");

	String bDir = "/";
	log.debug("Number of Childs for : "+bDir+" = "+getChildCount(bDir));
	log.debug("Children for : "+bDir+" = "+getChildren(bDir));

	bDir = "/PROJECT_01";
	log.debug("Number of Childs for : "+bDir+" = "+getChildCount(bDir));
	log.debug("Children for : "+bDir+" = "+getChildren(bDir));


    }

    public void dump () {
	AppBookmark tmpBookmark;
	try {
	    Enumeration iProp = propMap.propertyNames();
	    while (iProp.hasMoreElements()) {
		String prop = (String) iProp.nextElement();
		tmpBookmark = propMap.getBookmark(prop);
		tmpBookmark.dump();
	    }
	} catch (PropertyException mape) {
	    mape.printStackTrace();
	}
    }
    
    public boolean isModified() {
	return modifyFlag;
    }

    //	==================================================
    //		List/Tree building methods
    //	==================================================
    

    /**
     * Get a list (TreeMap) of children for a bookmarkDir.
     * @param parentDir - name of parent (bookmarkDir)
     */
    public TreeMap getChildren (String parentDir) {
	TreeMap children = new TreeMap();
	AppBookmark tmpBookmark;
	try {
	    Enumeration iProp = propMap.propertyNames();
	    while (iProp.hasMoreElements()) {
		String prop = (String) iProp.nextElement();
		tmpBookmark = propMap.getBookmark(prop);
		String commonName = tmpBookmark.getCommonName();
		// Entries with a blank name are skipped, which keeps the root entry out of child lists.
		// The result is keyed and sorted by name, so equal names overwrite each other.
		if (parentDir.compareTo(tmpBookmark.getBookmarkPath()) == 0 && commonName.trim().length() > 0) {
		    children.put(commonName, tmpBookmark);
		}
	    }
	} catch (PropertyException mape) {
	    mape.printStackTrace();
	}
	
	return children;
    }

    /**
     * Get a list (TreeMap) of SUB-children for a bookmarkDir.
     * @param parentDir - name of parent (bookmarkDir)
     */
    public TreeMap getAllChildren (String parentDir) {
	TreeMap children = new TreeMap();
	AppBookmark tmpBookmark;
	try {
	    Enumeration iProp = propMap.propertyNames();
	    while (iProp.hasMoreElements()) {
		String prop = (String) iProp.nextElement();
		tmpBookmark = propMap.getBookmark(prop);
		String commonName = tmpBookmark.getCommonName();
		if (parentDir.compareTo(tmpBookmark.getBookmarkPath()) == 0 && commonName.trim().length() > 0) {
		    children.put(commonName, tmpBookmark);
		    // Folders are expanded recursively, and all descendants go into one map keyed by name
		    // alone.
		    if (tmpBookmark.isDirectory()) children.putAll(getAllChildren(tmpBookmark.getKey()));
		}
	    }
	} catch (PropertyException mape) {
	    mape.printStackTrace();
	}
	
	return children;
    }

    private TreeMap getAllChildrenByKey (String parentDir) {
	TreeMap children = new TreeMap();
	Iterator iter = getChildren(parentDir).values().iterator();
	while (iter.hasNext()) {
	    AppBookmark tmpBookmark = (AppBookmark) iter.next();
	    children.put(tmpBookmark.getKey(), tmpBookmark);
	    if (tmpBookmark.isDirectory()) children.putAll(getAllChildrenByKey(tmpBookmark.getKey()));
	}
	return children;
    }

    /**
     * Get a count of children for a bookmarkDir.
     * @param parentDir - name of parent (bookmarkDir)
     */
    public int getChildCount (String parentDir) {
	int count = 0;
	AppBookmark tmpBookmark;
	try {
	    Enumeration iProp = propMap.propertyNames();
	    while (iProp.hasMoreElements()) {
		String prop = (String) iProp.nextElement();
		tmpBookmark = propMap.getBookmark(prop);
		String commonName = tmpBookmark.getCommonName();
		// Counts direct children only, using the same filter as getChildren.
		if (parentDir.compareTo(tmpBookmark.getBookmarkPath()) == 0 && commonName.trim().length() > 0) {
		    count = count+1;
		}
	    }
	} catch (PropertyException mape) {
	    mape.printStackTrace();
	}
	
	return count;
    }

    /**
     * Creates the missing directory bookmarks for bookmarkPath and all of its parents.
     * Called before a bookmark is written.
     * 
     * NOT done for DIRECTORY bookmarkType
     */
    public void creatBookmarkTree(String bookmarkPath, String type) {

	// Returning here for DIR types also stops recursion. addBookmarkDir goes through writeBookmark
	// and back into this method with type DIR.
	if (type.compareToIgnoreCase("DIR") == 0 ) return; // Directory -> nothing to build!

	// Example for "/A/B" when it does not exist: the entry for "/A/B" is added first, then the
	// loop trims to "/A" and adds it. Trimming once more gives "", which is skipped, and the loop
	// ends. Parents that already exist are refused by addBookmark, which only logs a warning.
	if (! directoryExists(bookmarkPath)) { // might need to create the parents
	    // add current parent
	    addBookmarkDir(BookmarkProperties.getCommonName(bookmarkPath),BookmarkProperties.getBookmarkPath(bookmarkPath));
	    // loop on all sub parents
	    while (bookmarkPath.lastIndexOf("/") > -1) {
		int index = bookmarkPath.lastIndexOf("/");
		bookmarkPath = bookmarkPath.substring(0,index);
		if (bookmarkPath.length() > 0) {
		    addBookmarkDir(BookmarkProperties.getCommonName(bookmarkPath),BookmarkProperties.getBookmarkPath(bookmarkPath));
		}
	    }
	}

    }

    public boolean directoryExists(String bookmarkPath) {

	// A trailing slash is dropped so "/A/" matches the key "/A". A lone "/" is kept, because it is
	// the root key.
	if (bookmarkPath.length() > 1 && bookmarkPath.endsWith("/")) bookmarkPath = bookmarkPath.substring(0,(bookmarkPath.length()-1));
	boolean result = false;
	try {
	    AppBookmark tmpBookmark;
	    Enumeration iProp = propMap.propertyNames();
	    while (iProp.hasMoreElements()) {
		String prop = (String) iProp.nextElement();
		tmpBookmark = propMap.getBookmark(prop); 
		String type = tmpBookmark.getType();
		if (type.compareToIgnoreCase("DIR") == 0) { // should be of type DIR
		    if (bookmarkPath.compareTo(tmpBookmark.getKey()) == 0) {
			result = true;
		    }
		}
	    }
	} catch (PropertyException mape) {
	    mape.printStackTrace();
	}
	
	return result;
    }
    
    public void setTreeModel (BookmarkTreeModel treeModel) {
	this.treeModel = treeModel;
    }
    public BookmarkTreeModel getTreeModel () {
	return treeModel;
    }


	//	==================================================
	//	call back routines (invokeCommand, invokeObjectOn)
	//	==================================================
	
	/**
	 * Loads a class and constructs a new call back action instance with argument args.
	 * If node is not null, 1 more arg passed to Class.getConstructor(...) and Constructor.newInstance(...) routine.
	 * 
	 * @param action
	 * @param args
	 * @param node
	 */
	protected void invokeObjectOn(String action, Object[] args, Object node)
	{
		String errorString = "";
		int i = 0;
		// Constructor parameter types are the exact runtime classes of the arguments. The target
		// constructor must declare those classes, not supertypes or primitives. When node is given
		// it is appended as the last argument: two args plus a node look up a three-parameter
		// constructor.
		int imaxArgs = args.length;
		int imax;
		if (node != null)
		{
			imax = imaxArgs;
		}
		else
		{
			// Without a node the arrays hold exactly args.length entries. With a node they hold
			// one more.
			imax = imaxArgs - 1;
		}
		Class[] ctorArgTypes = new Class[imax + 1];
		Object[] ctorArgs = new Object[imax + 1];
		for (; i < imaxArgs; i++)
		{
			ctorArgTypes[i] = args[i].getClass();
			ctorArgs[i] = args[i];
			errorString = errorString + ctorArgTypes[i].toString() + " , ";
		}
		if (node != null)
		{
			ctorArgTypes[imax] = node.getClass();
			ctorArgs[imax] = node;
			errorString = errorString + ctorArgTypes[imax];
		}
		try
		{
			Class actionClass = Class.forName(action);
			Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
			actionConstructor.newInstance(ctorArgs);
		}
		catch (InstantiationException e)
		{
			log.error(e + ", ctor " + action + "(\"" + errorString + "\")", e);
		}
		catch (InvocationTargetException ite)
		{
			log.error(ite.getTargetException() + ", ctor " + action + "(\"" + errorString + "\")", ite);
		}
		catch (IllegalAccessException e)
		{
			log.error(e + ", ctor " + action + "(\"" + errorString + "\")", e);
		}
		catch (ClassNotFoundException e)
		{
			log.error(e + ", ctor " + action + "(\"" + errorString + "\")", e);
		}
		catch (NoSuchMethodException e)
		{
			log.error(e + ", ctor " + action + "(\"" + errorString + "\")", e);
		}
	}

	/**
	 * This method invokes the command on the target; failures are printed.
	 * The special case arg is null means the command has no arguments needed.
	 * Otherwise the superclasses of arg are tried until a matching method is found.
	 * 
	 * @param target
	 * @param command
	 * @param arg
	 */
	protected void invokeCommandOn(Object target, String command, Object arg)
	{
		if (command == null)
			return;
		if (arg == null)
		{
			// Run a command without any argument
			try
			{
				Method m = target.getClass().getMethod(command);
				m.invoke(target);
			}
			catch (NoSuchMethodException nse)
			{
				nse.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return;
		}
		Class attrClass = arg.getClass();
		boolean notFound = true;
		NoSuchMethodException tmpExp = null;
		// The argument's class and then its superclasses are tried in turn until a public method
		// named command takes it. Interfaces are not tried. Any failure other than a missing
		// method stops the search.
		while (notFound == true)
		{
			try
			{
				Method m = target.getClass().getMethod(command, new Class[] { attrClass });
				m.invoke(target, new Object[] { arg });
				notFound = false;
			}
			catch (NoSuchMethodException nse)
			{
				tmpExp = nse;
			}
			catch (Exception e)
			{
				e.printStackTrace();

				notFound = false;
			}
			if (notFound)
			{
				attrClass = attrClass.getSuperclass();
				if (attrClass == null)
				{
					if (tmpExp != null)
					{
						tmpExp.printStackTrace();
					}
					else
					{
						log.error("View3D.invokeCommandOn : " + command.toString() + "(" + attrClass.toString() + ") not found");
					}
					notFound = false;
				}
			}
		}
	}
	
	/**
	 * The first registration for a class name wins. Later arguments for the same name are ignored.
	 */
	public void addViewChangedCallback(String className, Object[] args) {
		if (! callbackViewChanged.containsKey(className)) {
			callbackViewChanged.put(className, args);
		}
	}

	public void addViewChangedCallback(Object object, String command) {
		if (! callbackViewChanged.containsKey(object)) {
			callbackViewChanged.put(object, command);
		}
	}

	public void removeViewChangedCallback(Object object) {
		if (callbackViewChanged.containsKey(object)) {
			callbackViewChanged.remove(object);
		}
	}

	public void removeViewChangedCallback(String className) {
		if (callbackViewChanged.containsKey(className)) {
			callbackViewChanged.remove(className);
		}
	}

	public void runViewChangedCallback () {

		String className;
		Object[] args;
		String command;
		
		Object object;
		Iterator iter = callbackViewChanged.keySet().iterator();
		while (iter.hasNext()) {
			object = iter.next();
			// Any String key is treated as a class name to construct. A String registered through
			// addViewChangedCallback(Object, String) would therefore be taken as a class name, not
			// as a target.
			if (object instanceof String) {
				className = (String)object;
				args = (Object[]) callbackViewChanged.get(object);
				invokeObjectOn((String)object, args, null);
				
			} else {
				// Object callbacks are invoked with no argument, so the command must be a public
				// no-argument method.
				command = (String)callbackViewChanged.get(object);
				invokeCommandOn(object,command,null);
			}
		} 	
		
	}

	
}
