/*
 * Swing tree model over FileNode objects whose children come from a NodeStore shared through the
 * AppEventController singleton: if the controller has no handler yet, a new store is created,
 * bound to this model and registered, otherwise the existing handler is reused. Child lists are
 * filled lazily from store.childrenOf(parentPath) the first time getChildCount2 or getChildNode
 * sees an empty child collection, then kept on the node via setChildList. getIndexOfChild instead
 * rescans the store's TreeMap on every call, so positions follow the map's key order. Edits from
 * the view are ignored, and both constructors throw a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.views.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.settings.NodeStore;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeModel;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.gui.component.InputDialogPanel;

public class FileTreeModel extends ObjectTreeModel implements Serializable {
	
	/**
	 * Only nodes reporting isFile() are announced; updates to other nodes are dropped without
	 * notice.
	 */
	public void fireNodeUpdate(FileNode ufn) {
		// 13 is the event type passed to the controller for file nodes
		if(ufn.isFile())
		AppEventController.get().fireUpdateComponent(ufn, 13, null);
	}
	
	/**
	 * Set only by initStore, so it is null until a constructor has called that method.
	 */
	private NodeStore store;
	
	private AppEventController eventController;


	private FileNode root = null;
	
	 /**
	  * Needs eventController assigned first; both constructors set it just before the call.
	  */
	 protected void initStore() {
	       if(eventController.getHandler() != null) {
	    	   store = eventController.getHandler();
	       } else {
	    	   
	    	   store = new NodeStore();
	    	   store.setTreeView(this);
	    	   eventController.setHandler(store);
	       }
	    }
	
	
	public FileTreeModel(FileNode root)  throws Throwable {
		super(root);
		// Kept in this class's own field because getRoot returns this field, not the value given
		// to super.
		this.root= root;
		eventController = AppEventController.get();
		initStore();
        // The cutoff check runs after initStore, so a constructor that throws here can already
        // have registered a new store on the controller.
        Date validDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(validDate)) {
      	  throw new Throwable(PluginPopupEvent.decryptString(""));
        }
	}
	
	
	
	public NodeStore getStore() {
		return store;
	}

	

	/**
	 * Edits made through the tree view are discarded and no listener is notified.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		
		return;
	}
	


	public FileTreeModel() throws Throwable {
		super(new FileNode());
		eventController = AppEventController.get();
		initStore();
		// The root comes from the store, so initStore must run first; setRoot then replaces the
		// placeholder FileNode that was passed to super.
		root = store.getNode(InputDialogPanel.decode(""));
		setRoot(root);
        Date validDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(validDate)) {
      	  throw new Throwable(PluginPopupEvent.decryptString(""));
        }
					
	
	}
	
	
	/**
	 * The position is the child's rank among store.childrenOf(parentPath) in TreeMap key order,
	 * matched by full path: for children keyed a, b and c, child b gives 1, and a path that is not
	 * listed gives -1.
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
	      FileNode pn = (FileNode)parent;    
	      String uri = ((FileNode)child).getFullPath();
	      String pp = ((FileNode)parent).getFullPath();
	      TreeMap nch = store.childrenOf(pp);
	      Iterator<String> iter = nch.keySet().iterator();
	      int i = 0;
	      while(iter.hasNext()) {
		       FileNode ch = (FileNode) nch.get(iter.next());
		       if(uri.compareTo(ch.getFullPath()) == 0) {
		    	  return i;
		       }
		       else
		       {
		    	   i++;
		       }
		       
	      }
	        
	        return -1;
	}
	

	
	
	
	/**
	 * Repopulates pn from the store when getChildCount2 and getChildCount disagree, firing
	 * insertion events through insertNodeInto for each child.
	 */
	public void refreshChildren(FileNode pn) {
		  int sc = getChildCount2((Object) pn);
		     
	      if(sc == 0) {
	    	  pn.removeAllChildren();
	    	  reload(pn);
	    	  return;
	      }
	      
	      // Equal counts are taken as up to date, even if the members themselves differ.
	      if(getChildCount(pn) == sc)
	    	  return;
	    		  
	     
	      pn.removeAllChildren();
	      reload(pn);
	      
	      String pp = pn.getFullPath();
	      
	      TreeMap nch = null;
	      Iterator<String> iter = (nch = store.childrenOf(pp)).keySet().iterator();
	      // Insertion starts at whatever count remains after removeAllChildren, so store children
	      // are appended in key order.
	      int i = getChildCount(pn);
	      while(iter.hasNext()) {
		       FileNode ch = (FileNode) nch.get(iter.next());
		      insertNodeInto(ch, pn, i++);
	      }
		  
	}
	
	 /**
	  * A null node counts as a non-leaf, and only a type equal to FILE, ignoring case, makes a
	  * leaf, so an empty directory still shows as expandable.
	  */
	 @Override
	 public boolean isLeaf(Object node) {
		    FileNode n = (FileNode)node;
		    
		    if(n == null)
		    {
		    	return false;
		    }
		    if(n.getType().compareToIgnoreCase("FILE") == 0)
		    	return true;
		    
		    return false;
		    }
	
	

	
		/**
		 * Files yield null. A non-empty cached child collection is used as it is; otherwise it is
		 * filled from the store and read back. An index past the end throws
		 * ArrayIndexOutOfBoundsException from the toArray copy.
		 */
		public Object getChildNode(Object parent, int index) {
			FileNode pn = (FileNode)parent;
			
			if(pn.getType().compareToIgnoreCase("FILE") == 0)
				return null;
			

			Collection nodes  = pn.getChildren();
			if(nodes != null && nodes.size() > 0)
			{
				
			}
			else {
		      String pp = pn.getFullPath();
		      nodes = new ArrayList();
		      TreeMap nch = null;
		      Iterator<String> iter = (nch = store.childrenOf(pp)).keySet().iterator();
		      while(iter.hasNext()) {
			       FileNode ch = (FileNode) nch.get(iter.next());
			       nodes.add(ch);
		      }
		      
		      pn.setChildList((java.util.List) nodes);
		    nodes = pn.getChildren();
			}
			      
			return (FileNode) nodes.toArray()[index];
		}
		
	

	
	
    /**
     * Sets controller.
     * @param controller
     */
    @Override
    public void setController(AppTree controller) {
        selectionModel = controller;
    }
    
    /**
     * Gets Root.
     * @return Object
     */
    @Override
    public Object getRoot() {
    	return root;
    }

    /**
     * Gets Controller.
     * @return AppTree
     */
    @Override
    public AppTree getController() {
        return selectionModel;
    }

    /**
     * Return controller for ObjectTreeModel
     */
    protected AppTree selectionModel = null;

	/**
	 * Same lazy fill as getChildNode, but returns the size; files give 0. When the store lists no
	 * children the stored list stays empty, so the next call queries the store again.
	 */
	public int getChildCount2(Object parent) {
		int sz = 0;
		FileNode fn = (FileNode)parent;
		
		if(fn.getType().compareToIgnoreCase("FILE") == 0)
			return sz;
		
		Collection nodes = fn.getChildren();
		if(nodes != null && nodes.size() > 0)
		{
			return nodes.size();
		}
		else {
	      String pp = fn.getFullPath();
	      nodes = new ArrayList();
	      TreeMap nch = null;
	      Iterator<String> iter = (nch = store.childrenOf(pp)).keySet().iterator();
	      while(iter.hasNext()) {
		       FileNode ch = (FileNode) nch.get(iter.next());
		       nodes.add(ch);
	      }
	      
	      fn.setChildList((java.util.List) nodes);
	      
	      return fn.getChildren().size();
		}
	}

}
