/*
 * Shows a tree of AppBookmark nodes inside a scroll pane viewport and turns tree events into
 * actions. Each selection change is reported to AppEventController as the current bookmark, then
 * sent as a message unless the message type is QUIET, then passed to registered callbacks. Folder
 * callbacks and bookmark callbacks are kept in separate maps. Project tree events from the
 * controller can open the property dialog, expand a node or collapse it. Saving and view-changed
 * callbacks are forwarded to the model's bookmark editor when one exists.
 */
package org.bradetia.appfw.views;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEventListener;
import org.bradetia.appfw.appbeans.tree.AppDragTree;
import org.bradetia.appfw.appbeans.util.AppBookmark;
import org.bradetia.appfw.views.models.tree.BookmarkTreeModel;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * ViewBookmarkTree is the tree of AppBookmarks
 * within a scroll pane.
 *
 * @see org.bradetia.appfw.views.models
 */
public class ViewBookmarkTree extends ViewTree implements AppProjectTreeEventListener {
	/**
	 * A key is either a class name mapped to an Object[] of arguments, or any object mapped to a
	 * command string; the key type decides how the callback is run.
	 */
	private HashMap callbackFileSelection = new HashMap();
	private HashMap callbackDirectorySelection = new HashMap();
	/**
	 * Defaults only; initialize replaces both prefixes with localized text.
	 */
	private String directorySelectMessageText = "Selected Folder: ";
	private String fileSelectMessageText = "Selected Bookmark: ";
	private int directorySelectMessageType = AppMessageEvent.TREEINFO;
	private int fileSelectMessageType = AppMessageEvent.TREEINFO;

	protected ResourceHandler resource = ResourceHandler.getFrameworkResHandler();
	
	public void newAction(AppProjectTreeEvent ape) {
		// Events for another component are ignored, while a null component counts as addressed to
		// every tree.
		if ((ape.getComponent() != this.tree) && (ape.getComponent() != null))
			return;
		AppBookmark node = null;
		try {
			node = (AppBookmark)ape.getNode();
		} catch (Exception e) {
			return;
		}
		if (node == null)
			return;
		// 11: show properties, 10: expand, 9: collapse
		if (ape.getAction() == 11)
			showProperties(node);
		if (ape.getAction() == 10)
			tree.expandPath(node);
		if (ape.getAction() == 9)
			tree.collapsePath(node);
	}

	/**
	 * Constructor that creates an empty BookmarkTreeModel to construct a tree
	 */
	public ViewBookmarkTree() {
		this(new BookmarkTreeModel());
	}
	/**
	 * Constructor that receives the root AppBookmark
	 *
	 * @param	startNode The root AppBookmark
	 */
	public ViewBookmarkTree(AppBookmark startNode) {
		this(new BookmarkTreeModel(startNode));
	}
	/**
	 * Constructor that receives a BookmarkTreeModel filled with AppBookmarks
	 *
	 * @param	model The BookmarkTreeModel that consists of AppBookmarks
	 */
	public ViewBookmarkTree(BookmarkTreeModel model) {
		// The display text is the bookmark's common name; every value in the model must be an
		// AppBookmark, or the cast fails while rendering.
		tree = new AppDragTree(model) {
			public String convertValueToText(Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
        		return ((AppBookmark)value).getCommonName();
    		}
		};
		// The model receives the tree before initialize registers for controller events.
		model.setTree(tree);
		initialize();
		tree.addTreeSelectionListener(new TreeListener());
		// 999: no message
		tree.setSelectionMessageType(999);
		tree.setDoubleClickMessageType(999);
		// With the root hidden, root handles still let the top-level bookmarks be expanded.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.putClientProperty( "JTree.lineStyle", "Angled" ); 
		setMinimumSize(new Dimension(0,0));
		getViewport().add(this.tree);
		revalidate();
	}
	protected void initialize() {
		// Registering here is what routes project tree events to newAction.
		AppEventController.get().addAppProjectTreeEventListener(this);
		directorySelectMessageText = resource.getString("Selected Folder:") + " ";
		fileSelectMessageText = resource.getString("Selected Bookmark:") + " ";
	}
	protected class TreeListener implements TreeSelectionListener {
		public TreeListener() {}
		public void valueChanged(TreeSelectionEvent e) {
			AppBookmark node = (e.getNewLeadSelectionPath() == null) ? null : (AppBookmark)e.getNewLeadSelectionPath().getLastPathComponent();
			// Set before the null check, so clearing the selection also clears the current
			// bookmark.
			AppEventController.get().setCurrentBookmark(node);
			if (node == null) 
				return;
			
			// Folders and bookmarks use separate message settings and callback maps; for example,
			// selecting folder "Reports" with the default type sends the localized "Selected
			// Folder: Reports" and then runs the directory callbacks.
			if (node.isDirectory()) {				
				if (directorySelectMessageType != AppMessageEvent.QUIET)
					AppEventController.get().fireNewMessage(directorySelectMessageText + node.getCommonName(), directorySelectMessageType);		
				runDirectorySelectionCallback(node);
			}
			else {
				if (fileSelectMessageType != AppMessageEvent.QUIET)
					AppEventController.get().fireNewMessage(fileSelectMessageText + node.getCommonName(), fileSelectMessageType);
				runFileSelectionCallback(node);
			}
		}
	}
	
	public void addFileSelectionCallback(String className, Object[] args) {
		// Only the first registration for a key counts; a second add with the same key keeps the
		// earlier value.
		if (!callbackFileSelection.containsKey(className))
			callbackFileSelection.put(className, args);
	}
	public void addFileSelectionCallback(Object object, String command) {
		if (!callbackFileSelection.containsKey(object))
			callbackFileSelection.put(object, command);
	}
	public void removeFileSelectionCallback(Object object) {
		// Removing a key that is not registered does nothing.
		if (callbackFileSelection.containsKey(object))
			callbackFileSelection.remove(object);
	}
	public void removeFileSelectionCallback(String className) {
		if (callbackFileSelection.containsKey(className))
			callbackFileSelection.remove(className);
	}
	public void addDirectorySelectionCallback(String className, Object[] args) {
		if (!callbackDirectorySelection.containsKey(className))
			callbackDirectorySelection.put(className, args);
	}
	public void addDirectorySelectionCallback(Object object, String command) {
		if (!callbackDirectorySelection.containsKey(object))
			callbackDirectorySelection.put(object, command);
	}
	public void removeDirectorySelectionCallback(Object object) {
		if (callbackDirectorySelection.containsKey(object))
			callbackDirectorySelection.remove(object);
	}
	public void removeDirectorySelectionCallback(String className) {
		if (callbackDirectorySelection.containsKey(className))
			callbackDirectorySelection.remove(className);
	}
	public void runFileSelectionCallback(AppBookmark node) {
		// HashMap order is unspecified, so callbacks run in no fixed order.
		Iterator iter = callbackFileSelection.keySet().iterator();
		while (iter.hasNext()) {
			Object object = iter.next();
			// A String key is run as a class name with its stored arguments, and any other key as
			// an object with its stored command; both receive the selected node.
			if (object instanceof String) {
				String className = (String)object;
				Object[] args = (Object[])callbackFileSelection.get(object);
				invokeObjectOn((String)object, args, node);
			}	
			else {
				String command = (String)callbackFileSelection.get(object);
				invokeCommandOn(object, command, node);
			}
		}
	}
	public void runDirectorySelectionCallback(AppBookmark node) {
		Iterator iter = callbackDirectorySelection.keySet().iterator();
		while (iter.hasNext()) {
			Object object = iter.next();
			// Same dispatch as for bookmark callbacks, applied to the folder map.
			if (object instanceof String) {
				String className = (String)object;
				Object[] args = (Object[])callbackDirectorySelection.get(object);
				invokeObjectOn((String)object, args, node);
			}	
			else {
				String command = (String)callbackDirectorySelection.get(object);
				invokeCommandOn(object, command, node);
			}
		}
	}
	/**
	 * create a new Viewer for the properties of this bookmark
	 * @param node referenced bookmark
	 **/
	public void showProperties(AppBookmark node) {
		if (node == null)
			return;
			
		// The constructor shows a modal dialog and returns only when it closes, or it raises the
		// viewer already open for this bookmark.
		ViewBookmarkProperties propertyViewer = new ViewBookmarkProperties(node, resource.getString("Bookmark Properties"));
	}
	
	public void saveBookmarks() {
		// Does nothing when the model has no bookmark editor; getTreeModel must return a
		// BookmarkTreeModel for the cast to succeed.
		if (((BookmarkTreeModel)getTreeModel()).getBookmarkEditor() != null) {
			((BookmarkTreeModel)getTreeModel()).getBookmarkEditor().saveBookmarks();
		}
	}
	
	/**
	 * Setting AppMessageEvent.QUIET suppresses the folder selection message, but the callbacks
	 * still run.
	 */
	public void setDirectorySelectMessageType(int directorySelectMessageType) {
		this.directorySelectMessageType = directorySelectMessageType;
	}
	public int getDirectorySelectMessageType() {
		return this.directorySelectMessageType;
	}
	public void setDirectorySelectMessageText(String directorySelectMessageText) {
		this.directorySelectMessageText = directorySelectMessageText;
	}
	public String getDirectorySelectMessageText() {
		return this.directorySelectMessageText;
	}
	/**
	 * QUIET suppresses only the bookmark selection message.
	 */
	public void setFileSelectMessageType(int fileSelectMessageType) {
		this.fileSelectMessageType = fileSelectMessageType;
	}
	public int getFileSelectMessageType() {
		return this.fileSelectMessageType;
	}
	public void setFileSelectMessageText(String fileSelectMessageText) {
		this.fileSelectMessageText = fileSelectMessageText;
	}
	public String getFileSelectMessageText() {
		return this.fileSelectMessageText;
	}

	public void addViewChangedCallback(String className, Object[] args) {
		// View-changed callbacks are held by the bookmark editor, not here; without an editor, the
		// registration is dropped.
		if (((BookmarkTreeModel)getTreeModel()).getBookmarkEditor() != null) {
			((BookmarkTreeModel)getTreeModel()).getBookmarkEditor().addViewChangedCallback(className, args);
		}
	}
	public void addViewChangedCallback(Object object, String command) {
		if (((BookmarkTreeModel)getTreeModel()).getBookmarkEditor() != null) {
			((BookmarkTreeModel)getTreeModel()).getBookmarkEditor().addViewChangedCallback(object, command);
		}
	}
	public void removeViewChangedCallback(Object object) {
		if (((BookmarkTreeModel)getTreeModel()).getBookmarkEditor() != null) {
			((BookmarkTreeModel)getTreeModel()).getBookmarkEditor().removeViewChangedCallback(object);
		}
	}
	public void removeViewChangedCallback(String className) {
		if (((BookmarkTreeModel)getTreeModel()).getBookmarkEditor() != null) {
			((BookmarkTreeModel)getTreeModel()).getBookmarkEditor().removeViewChangedCallback(className);
		}
	}
  
}
