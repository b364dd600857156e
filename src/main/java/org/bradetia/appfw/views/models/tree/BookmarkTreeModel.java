/*
 * Backs a Swing tree with bookmarks taken from a BookmarkEditor that is shared through
 * AppEventController. The children of a bookmark are looked up by its key with the editor's
 * getChildren, taken in the TreeMap's key order, and cached on the node as its browse result,
 * which later calls reuse while it is non-empty. Bookmarks of type FILE, in any letter case, are
 * leaves and have no children. Every lookup goes through bookmarkEditor, so initialize must run
 * before any of them, including the root lookup in the no-arg constructor.
 */
package org.bradetia.appfw.views.models.tree;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.AppTreeModel;
import org.bradetia.appfw.appbeans.util.AppBookmark;
import org.bradetia.appfw.appbeans.util.BookmarkEditor;

public class BookmarkTreeModel extends AppTreeModel implements Serializable {
	/**
	 * Only stored and returned through setTree and getTree.
	 */
	protected AppTree tree = null;

	private BookmarkEditor bookmarkEditor;

	/**
	 * Returned by getRoot. Both constructors set it, so getRoot does not depend on the root given
	 * to the superclass.
	 */
	private AppBookmark rootNode = null;

	/**
	 * Field initializers run after super(...) returns, so apec is already set when either
	 * constructor calls initialize.
	 */
	private AppEventController apec = AppEventController.get();

	/**
	 * A blank AppBookmark satisfies the superclass. The real root is the editor's "/" bookmark,
	 * which can only be fetched once initialize has set bookmarkEditor.
	 */
	public BookmarkTreeModel() {
		super(new AppBookmark());
		initialize();
		rootNode = bookmarkEditor.getBookmark("/");
		setRoot(rootNode);
	}

	public BookmarkTreeModel(AppBookmark rootNode) {
		super(rootNode);
		this.rootNode = rootNode;
		initialize();
	}

	/**
	 * Called by both constructors. An override must still set bookmarkEditor, because getMyChild,
	 * getMyChildCount, updateChildren and getIndexOfChild all go through it.
	 */
	protected void initialize() {
		if (apec.getBookmarkEditor() != null) {
			bookmarkEditor = apec.getBookmarkEditor();
		} else {
			// A new editor is created here only when the controller has none, and is
			// registered with the controller.
			bookmarkEditor = new BookmarkEditor();
			apec.setBookmarkEditor(bookmarkEditor);
		}
		// The editor is bound to the model built last.
		bookmarkEditor.setTreeModel(this);
	}

	@Override
	public Object getRoot() {
		return rootNode;
	}

	/**
	 * A null or empty browse result forces a fresh lookup, so a bookmark with no children is
	 * queried again on every call. For example, editor children keyed "/a" and "/b" give the list
	 * [a, b], and index 1 returns b.
	 */
	public Object getMyChild(Object parent, int index) {
		AppBookmark node = (AppBookmark) parent;
		if (node.getType().compareToIgnoreCase("FILE") == 0)
			return null;

		Collection cn = node.getBrowseResult();
		Collection children = null;

		if (cn != null && cn.size() > 0) {
			children = cn;
		} else {
			String parentDir = node.getKey();
			List tmpList = new ArrayList();
			TreeMap tmpChildren = bookmarkEditor.getChildren(parentDir);
			Iterator childIter = tmpChildren.keySet().iterator();
			while(childIter.hasNext()) {
				String key = (String) childIter.next(); 
				AppBookmark tmpChild = (AppBookmark) tmpChildren
				.get(key);
				tmpList.add(tmpChild);
			
			}
			node.setBrowseResult(tmpList);
			children = node.getBrowseResult();
		}
		// The index counts positions in the cached collection's iteration order, which matches the
		// TreeMap key order it was built from.
		return (AppBookmark)children.toArray()[index];
	}

	/**
	 * Fills the same browse-result cache as getMyChild, so a getMyChild call that follows for the
	 * same parent reuses the list.
	 */
	public int getMyChildCount(Object parent) {
		int count = 0;
		AppBookmark node = (AppBookmark) parent;
		if (node.getType().compareToIgnoreCase("FILE") == 0)
			return count;
		Collection cn = node.getBrowseResult();
		if (cn != null && cn.size() > 0) {
			return cn.size();
		} else {
			String parentDir = node.getKey();
			List tmpList = new ArrayList();
			TreeMap tmpChildren = bookmarkEditor.getChildren(parentDir);
			Iterator childIter = tmpChildren.keySet().iterator();
			while(childIter.hasNext()) {
				String key = (String) childIter.next(); 
				AppBookmark tmpChild = (AppBookmark) tmpChildren
				.get(key);
				tmpList.add(tmpChild);
			
			}
			node.setBrowseResult(tmpList);
			return node.getBrowseResult().size();
		}
	}

	/**
	 * A null node gives false. Only the type decides, so a folder bookmark with no children is
	 * still not a leaf.
	 */
	@Override
	public boolean isLeaf(Object node) {
		AppBookmark treeNode = (AppBookmark) node;
		if (treeNode == null)
			return false;
		if (treeNode.getType().compareToIgnoreCase("FILE") == 0)
			return true;
		return false;
	}

	public void gotoBookmark(AppBookmark bookmark) {
		if (bookmark.isFile()) {
			Component component = null;
			// The action fires with a null component.
			AppEventController.get().fireProjectTreeAction(bookmark,
					13, component);
		}
	}

	/**
	 * Only counts are compared. If the tree already holds as many children as the bookmark data,
	 * nothing is rebuilt.
	 */
	public void updateChildren(AppBookmark parent) {
		// While the browse result is non-empty, this returns its cached size instead of querying
		// the editor again.
		int childCount = getMyChildCount(parent);
		if (childCount == 0) {
			parent.removeAllChildren();
			reload(parent);
			return;
		}

		// This count comes from the inherited getChildCount, not from the bookmark data, so the
		// two counts can differ.
		int actualCount = getChildCount(parent);
		if (actualCount == childCount) {
			return;
		}
		parent.removeAllChildren();
		reload(parent);
		
		String parentDir = parent.getKey();
		TreeMap tmpChildren = bookmarkEditor.getChildren(parentDir);
		
		Iterator childIter = tmpChildren.keySet().iterator();
		// Insertion starts at whatever getChildCount reports after the clear, so the new nodes go
		// after any children that remain.
		int i = getChildCount(parent);
		while(childIter.hasNext()) {
			String key = (String) childIter.next(); 
			AppBookmark tmpChild = (AppBookmark) tmpChildren
			.get(key);
			insertNodeInto(tmpChild, parent, i);
			i++;
		}
	}

	/**
	 * Edits made through the tree view are not written back to bookmarks.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Returns the index of child among the bookmark children of parent, or -1
	 * if it isn't one of them.
	 * 
	 * @param parent
	 *            a node in the tree, obtained from this data source
	 * @return the index of the child in the parent, or -1 if not found
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		AppBookmark node = (AppBookmark) parent;
		AppBookmark childNode = (AppBookmark) child;

		String childKey = childNode.getKey();
		String parentDir = node.getKey();
		// This queries the editor again instead of the browse-result cache. It counts positions in
		// TreeMap key order, the same order getMyChild uses.
		TreeMap children = bookmarkEditor.getChildren(parentDir);
		Iterator childIter = children.keySet().iterator();
		int result = -1;
		int i = 0;
		while(childIter.hasNext()) {
			String key = (String) childIter.next(); 
			AppBookmark tmpChild = (AppBookmark) children
			.get(key);
			// Keys must match exactly, with case counting, so the first equal key gives the index.
			if(childKey.compareTo(tmpChild.getKey()) == 0) {
				result = i;
				break;
			}
			i++;
		}
		return result;
	}

	public BookmarkEditor getBookmarkEditor() {
		return bookmarkEditor;
	}

	@Override
	public AppTree getTree() {
		return tree;
	}

	@Override
	public void setTree(AppTree tree) {
		this.tree = tree;
	}

}
