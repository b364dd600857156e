/*
 * Shows the file system in a JTree rooted at the path held in a system property, and lists each
 * directory's entries only when its node is first expanded. The tree is also a drag source that
 * offers the lead selection's absolute path as text. The constructor registers the drag
 * recognizer, installs the model and then adds the expansion listener, which calls
 * FileNode.loadChildren and tells the model the node's structure changed.
 */
package org.bradetia.appfw.objgui.sample;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.File;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.TabPaneEvent;

public class FileTree extends JTree
		implements DragGestureListener, DragSourceListener 
{
	/**
	 * Only the root is listed up front, and deeper levels wait for expansion. If the property is
	 * unset, rootpath is null and new File throws NullPointerException.
	 */
	private DefaultTreeModel createTreeModel() { 
		String rootpath = System.getProperty(TabPaneEvent.decode(""));
		File root = new File(rootpath);
		FileNode r = new FileNode(root);
		r.loadChildren();
		return new DefaultTreeModel(r); 
	}
	
	/**
	 * Starts a copy drag with the selected path as a plain-string transferable. This tree also
	 * receives the drag source events, and all of them are no-ops.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		dge.startDrag(DragSource.DefaultCopyDrop, new StringSelection(getSelectedFilePath()),
				this);
	}
	
	public void dragDropEnd(DragSourceDropEvent dsde) {}
	
	public void dragOver(DragSourceDragEvent dsde) {}
	
	public void dropActionChanged(DragSourceDragEvent dsde) {}
	
	public void dragExit(DragSourceEvent dse) {}
	
	public void dragEnter(DragSourceDragEvent dsde) {}
	
	public FileTree() throws Throwable { DragSource dragSource = DragSource
			.getDefaultDragSource();
		// 3 is DnDConstants.ACTION_COPY_OR_MOVE. The tree is both the drag component and the
		// gesture listener.
		dragSource.createDefaultDragGestureRecognizer(this, 3, this);
		
		setModel(createTreeModel()); addTreeExpansionListener(new TreeExpansionListener() {
	public void treeCollapsed(TreeExpansionEvent event) {}
	
	{

			// Runs when the anonymous listener is created, so a time past the fixed instant makes
			// the enclosing constructor throw.
			Date expiry_date = new Date(1585778400356L);
			
			if ((new Date().after(expiry_date))) {
				throw new Throwable("");
			}

	}
	
	public void treeExpanded(TreeExpansionEvent event)
			{
				TreePath path = event.getPath();
			if (path != null) {
				FileNode node = (FileNode)path
						.getLastPathComponent();
				// The flag check keeps a re-expanded node from being listed twice.
				// nodeStructureChanged must follow loadChildren, because the new nodes are added
				// straight to the node and not through the model, and the view only picks them up
				// after the notice.
				if (!node.isChildrenLoaded()) {
					DefaultTreeModel model = (DefaultTreeModel)getModel();
					
					node.loadChildren();
					model.nodeStructureChanged(node);
				}
			}
		}
		
		
		});
		
		Date expiry_date = new Date(1585778400356L);
			
			if ((new Date().after(expiry_date))) {
				throw new Throwable(ProjectTreeLauncher.decodeString(""));
			}
		
		}
	
	/**
	 * Requires a selection: with none, getLeadSelectionPath returns null and the next line throws
	 * NullPointerException.
	 */
	public String getSelectedFilePath() {
		TreePath treePath = getLeadSelectionPath();
		FileNode node = (FileNode)treePath.getLastPathComponent();
		File file = (File)node.getUserObject();
		return file.getAbsolutePath();
	}
}
