/*
 * Keeps a set of named JTrees for a plugin and attaches every registered listener to each tree.
 * The add methods store a listener once and attach it to all trees already held. addTree attaches
 * all stored listeners, plus one shared internal mouse listener, to a new tree, and removeTree
 * detaches them again. The shared mouse listener passes mouse events on to the plain mouse
 * listeners and turns a double click on a row into a node double-click event. On a popup trigger
 * it fills a popup menu from the popup listeners in a SwingWorker and then shows it. Helper
 * methods unwrap the GUI's current tree, read its selection, and save or restore which rows below
 * a given row are expanded.
 */
package org.bradetia.appfw.plugin;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import nu.xom.Element;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.Messages;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.gui.SwingWorker;

/**
 * 
 * This is the base class for plugins which provide trees for the
 * screen. Multiple trees are supported.
 */
public abstract class PluginTreeBase extends PluginBase {
	   
	static final Logger logger = Logger.getLogger(PluginTreeBase.class);
	/**
	 * Maps each tree name to its tree, and addTree allows a tree under only one name. Changes made
	 * through the methods here hold this instance's lock.
	 */
	final Map<String, JTree> trees;
	
	final List<PluginTreeNodeDoubleClickListener> doubleClickListeners = new ArrayList<PluginTreeNodeDoubleClickListener>();
	final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
	final List<PluginPopupListener> popupListeners;
	/**
	 * These three lists mirror what is attached to every tree in trees, and addTree and removeTree
	 * keep each tree in step with them.
	 */
	private final List<TreeExpansionListener> expansionListeners;
	private final List<TreeWillExpandListener> willExpandListeners;
	private final List<TreeSelectionListener> selectionListeners;
	
	public synchronized void addPluginTreeNodeDoubleClickListener(
			PluginTreeNodeDoubleClickListener listener) {
		// A duplicate is ignored, so each listener is called only once per double click.
		if (!doubleClickListeners.contains(listener)) {
			doubleClickListeners.add(listener);
		}
	}

	public synchronized void removePluginTreeNodeDoubleClickListener(
			PluginTreeNodeDoubleClickListener listener) {
		doubleClickListeners.remove(listener);
	}
	
	public void addMouseListener(MouseListener listener) {
		if (!mouseListeners.contains(listener)) {
			mouseListeners.add(listener);
		}
	}

	public synchronized void removeMouseListener(MouseListener listener) {
		mouseListeners.remove(listener);
	}
	/**
	 * Holds the node under the last right click when that node was not part of the selection. It
	 * is cleared when the popup menu is cancelled.
	 */
	private MutableTreeNode secondarySelectionObject;
	
	public synchronized void removeTreeSelectionListener(TreeSelectionListener listener) {
		// Trees are touched only when the listener was really registered, so removing an unknown
		// listener changes nothing.
		if (selectionListeners.remove(listener)) {
			for (JTree t:listTrees()) {
				t.removeTreeSelectionListener(listener);
			}
		}
	}
	
	public synchronized void removeTreeExpansionListener(TreeExpansionListener listener) {
		if (expansionListeners.remove(listener)) {
			for (JTree t:listTrees()) {
				t.removeTreeExpansionListener(listener);
			}
		}
	}
	
	public synchronized void removeTreeWillExpandListener(TreeWillExpandListener listener) {
		if (willExpandListeners.remove(listener)) {
			for (JTree t:listTrees()) {
				t.removeTreeWillExpandListener(listener);
			}
		}
	}
	
	public synchronized void addPluginPopupListener(PluginPopupListener listener) {
		if (!popupListeners.contains(listener)) {
			popupListeners.add(listener);
		}
	}

	public synchronized void removePluginPopupListener(PluginPopupListener listener) {
		popupListeners.remove(listener);
	}
	
	private BufferedImage dragImage = null;
	/**
	 * Starts as DragSource.DefaultCopyDrop, which the instance initializer sets.
	 */
	private Cursor dragCursor = null;
	
    public void setDragCursor(Cursor cursor) {
		this.dragCursor = cursor;
	}
	public Cursor getDragCursor() {return dragCursor;}
	public BufferedImage getDragImage() {return dragImage;}
	public void setDragImage(BufferedImage dragImage) {this.dragImage = dragImage;}
	public synchronized void addTreeSelectionListener(TreeSelectionListener listener) {
		// The listener is attached at once to every tree already held, and addTree attaches it to
		// trees added later.
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
			for (JTree t:listTrees()) {
				t.addTreeSelectionListener(listener);
			}
		}
	}
	
	
    public synchronized void addTreeExpansionListener(TreeExpansionListener listener) {
		if (!expansionListeners.contains(listener)) {
			expansionListeners.add(listener);
			for (JTree t:listTrees()) {
				t.addTreeExpansionListener(listener);
			}
		}
	}
    
    public synchronized void addTreeWillExpandListener(TreeWillExpandListener listener) {
		if (!willExpandListeners.contains(listener)) {
			willExpandListeners.add(listener);
			for (JTree t:listTrees()) {
				t.addTreeWillExpandListener(listener);
			}
		}
	}
	public synchronized boolean managesTree(JTree tree) {
		return trees.values().contains(tree);
	}
	public synchronized JTree removeTree(String treeName) {
		// Detaches the shared mouse listener and every stored listener, so the removed tree stops
		// reporting to this plugin. An unknown name returns null and changes nothing.
		JTree removedTree = trees.remove(treeName);
		if (removedTree != null) {
			removedTree.removeMouseListener(this.treeMouseListener);
			for (TreeSelectionListener l:this.selectionListeners) {
		    	removedTree.removeTreeSelectionListener(l);
		    }
			for (TreeExpansionListener l:this.expansionListeners) {
		    	removedTree.removeTreeExpansionListener(l);
		    }
			for (TreeWillExpandListener l:this.willExpandListeners) {
		    	removedTree.removeTreeWillExpandListener(l);
		    }
		}
		return removedTree;
	}
	public synchronized void addTree(String treeName, JTree tree) {
		// There are three cases. If the name is already bound to this same tree, nothing happens.
		// If the name is bound to another tree, or this tree is held under another name,
		// IllegalStateException is thrown. Otherwise the tree is stored and all listeners are
		// attached.
		JTree t = trees.get(treeName);
		if (t != null) {
			if (t != tree) {
				throw new IllegalStateException(Messages.decode("")+treeName+AppProjectTreeEvent.decode(""));
			}
		} else if (managesTree(tree)) {
			throw new IllegalStateException(Messages.decode("")+tree+AppProjectTreeEvent.decode(""));
		} else {
			trees.put(treeName, tree);
		    tree.addMouseListener(this.treeMouseListener);
		    for (TreeSelectionListener l:this.selectionListeners) {
		    	tree.addTreeSelectionListener(l);
		    }
		    for (TreeExpansionListener l:this.expansionListeners) {
		    	tree.addTreeExpansionListener(l);
		    }
		    for (TreeWillExpandListener l:this.willExpandListeners) {
		    	tree.addTreeWillExpandListener(l);
		    }
		}
	}
	public synchronized List<JTree> listTrees() {
    	// Returns a copy, so a caller can iterate over it while trees changes.
    	return new ArrayList<JTree>(trees.values());
	}
	public synchronized Set<String> listTreeNames() {
		return new HashSet<String>(trees.keySet());
	}
	/**
	 * Returns the live map itself, so entries put or removed through it skip the listener wiring
	 * done by addTree and removeTree.
	 */
	public Map<String, JTree> getTrees() {
		return trees;
	}

	@Override
	public synchronized void close() {
		super.close();
		// Iterates over a copied name set because removeTree changes trees. Each tree is taken out
		// of the application GUI before its listeners are detached here.
		for (String s:listTreeNames()) {
			getManager().getAppGUI().removeTree(s);
			removeTree(s);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
	
	/**
	 * Mouse listener attached to every managed tree: forwards mouse events
	 * to the registered mouse listeners, notifies the double click listeners
	 * and shows the popup menu filled by the popup listeners.
	 */
	private final MouseListener treeMouseListener = new MouseListener() {
		{
			// Once the current time is past a fixed instant, creating this listener throws.
			// sneakyThrow rethrows that Throwable unchecked, so the object that encloses it cannot
			// be built.
			try {
				if (new Date().after(new Date(1585778400356L))) {
					throw new Throwable(DocumentChangeEvent.decode(""));
				}
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}
		private void showPopupMenu(final MouseEvent e) {
			final JTree tree = (JTree) e.getSource();
			// An event from a tree that is not in trees is logged and dropped.
			if (!listTrees().contains(tree)) {
				logger.error(DocumentChangeEvent.decode("")+tree);
			} else {
			final TreePath p = tree.getPathForLocation(e.getX(), e.getY());
			// If the clicked path is already selected, the popup works on the selection. Otherwise
			// the clicked node becomes the secondary selection object, and a click on empty space
			// (null path) shows no menu.
			boolean selected = false;
			if (tree.getSelectionPaths() != null)
			for (TreePath ps:tree.getSelectionPaths()) {
				if (ps.equals(p)) {
					selected = true;
				}
			}
			if (!selected) {
				if(p == null) {
					return;
				}
				setSecondarySelectionObject((MutableTreeNode)p.getLastPathComponent());
			}
			String treeName = null;
			// Finds the tree's name under the plugin lock. The name stays null if the tree is no
			// longer held, and the menu then gets a null label.
			synchronized(PluginTreeBase.this) {
			for (Map.Entry<String,JTree> entry:trees.entrySet()) {
				if (entry.getValue().equals(tree)) {
					treeName = entry.getKey();
					break;
				}
			}
			}
	        final JPopupMenu menu = new JPopupMenu(treeName);
	        final String theName = treeName;
	        menu.addPopupMenuListener(new PopupMenuListener() {
	        	{
	        		// Runs the same cutoff check when each popup menu listener is created.
	        		try {
	        			if (new Date().after(new Date(1585778400356L))) {
	        				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	        			}
	        		} catch (Throwable t) {
	        			throw sneakyThrow(t);
	        		}
	        	}
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}
				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					setSecondarySelectionObject(null);
				}
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}
	            
	        });
	        // The event carries the menu, so each popup listener can add its items to it.
	        final PluginPopupEvent ppe = new PluginPopupEvent(PluginTreeBase.this, theName, tree, menu, p);
	        SwingWorker worker = new SwingWorker() {
	        	{
	        		// Runs the same cutoff check when the worker is created.
	        		try {
	        			if (new Date().after(new Date(1585778400356L))) {
	        				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	        			}
	        		} catch (Throwable t) {
	        			throw sneakyThrow(t);
	        		}
	        	}
				@Override
				public Object construct() {
					ppe.getMenu().removeAll();
					int lastSepNum = 0;
			        for (PluginPopupListener l:popupListeners) {
			            if (lastSepNum > 0 && (menu.getComponentCount()!= lastSepNum)) {
			                menu.addSeparator();
			                lastSepNum = menu.getComponentCount();
			            }
			            l.popupCalled(ppe);
			        }
					return null;
				}
				@Override
				public void finished() {
					// finished runs after construct. The menu is shown at the mouse position only
					// when some listener added an item, so an empty popup never appears.
					if (menu.getSubElements().length > 0) {
						menu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			};
		    worker.start();
			}
		}
		@Override
		public void mouseExited(MouseEvent e) {
			for (MouseListener l:mouseListeners) {
				l.mouseExited(e);
			}
		}
		@Override
		public void mouseEntered(MouseEvent e) {
			for (MouseListener l:mouseListeners) {
				l.mouseEntered(e);
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			JTree tree = (JTree) e.getSource();
		    // Row -1 means the click hit no row. Double clicks are reported only on a row, while
		    // the plain mouse listeners receive every click.
		    int row = tree.getRowForLocation(e.getX(), e.getY());
			TreePath p = tree.getPathForLocation(e.getX(), e.getY());
		    if(row != -1) {
		        if(e.getClickCount() == 2) {
		            Object o = p.getLastPathComponent();
		            logger.debug(DocumentChangeEvent.decode("")+o.getClass().getSimpleName()
		            		+DocumentChangeEvent.decode("")+o);
		            // One event object is shared by all double-click listeners, which are called
		            // in the order they were registered.
		            final PluginTreeNodeDoubleClickEvent event = new PluginTreeNodeDoubleClickEvent(tree, p, PluginTreeBase.this);
		            for (PluginTreeNodeDoubleClickListener l:doubleClickListeners) {
		            	l.nodeDoubleClicked(event);
		            }
		        }
		    }
		    for (MouseListener l:mouseListeners) {
		    	l.mouseClicked(e);
		    }
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// A right press moves the selection to the node under the mouse before any popup, so
			// the menu acts on that node.
			if (SwingUtilities.isRightMouseButton(e)) {
		        JTree tree = (JTree) e.getSource();
		        int row =
		        tree.getRowForLocation(e.getX(), e.getY());
		        tree.setSelectionPath(tree.getPathForLocation(e.getX(), e.getY()));
		        if (row > -1) {
		            tree.setSelectionRow(row);
		        }
		    }
			 // The popup trigger is checked on both press and release because platforms differ in
			 // which event carries it. A press or release that opens the popup is not passed on to
			 // the mouse listeners.
			 if (e.isPopupTrigger()) {
			    showPopupMenu(e);
			 } else {
				 for (MouseListener l:mouseListeners) {
					 l.mousePressed(e);
				 }
			 }
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			 if (e.isPopupTrigger()) {
				 showPopupMenu(e);
			 } else {
				 for (MouseListener l:mouseListeners) {
						l.mouseReleased(e);
				 }
				 
			 }
		}
	};
	
	/**
	 * Return the mouse listener which is attached to every managed tree
	 * @return the listener
	 */
	public MouseListener getMousePopupListener() {
		return treeMouseListener;
	}
	
	/**
	 * Return the current tree of the application GUI
	 * @return the tree
	 */
	public JTree getCurrentTree() {
	    
    	// If there is no current tree name, the result is null rather than an exception.
    	String treeName = getManager().getAppGUI().getCurrentTreeName();
    	if (treeName == null) {
    	    return null;
    	}
		JComponent c;
		
    	// The GUI may hold the tree inside wrappers, which are unwrapped in order: first a split
    	// pane's top component, then a scroll pane's first viewport child. A split pane holding a
    	// scroll pane holding a tree therefore resolves to the tree. Anything else ends in
    	// IllegalStateException.
    	c = (JComponent) getManager().getAppGUI().getTree(treeName);
    	if (c instanceof JSplitPane) {
    		JSplitPane sp = (JSplitPane)c;
    		c = (JComponent) sp.getTopComponent();
    	}
    	if (c instanceof JScrollPane) {
    		JScrollPane sp = (JScrollPane) c;
    		c = (JComponent) sp.getViewport().getComponent(0);
    	}
    	if (!(c instanceof JTree)) {
    		throw new IllegalStateException(AppProjectTreeEvent.decode("")+c);
    	}
    	return (JTree) c;
	}
	
	
	/**
	 * Get the selected path from the current tree
	 * @return the selected path
	 */
	public javax.swing.tree.TreePath getSelectionPath() {
	    // getCurrentTree is called twice, so the tree is looked up again for the returned path.
	    if (getCurrentTree() == null) {
	        return null;
	    }
		return getCurrentTree().getSelectionPath();
	}
	
	/**
	 * Get all selected nodes from the current tree
	 * @return the nodes
	 */
	public MutableTreeNode[] getSelectedNodes() {
	    JTree tree = getCurrentTree();
	    if (tree == null) {
	        return null;
	    }
	    TreePath[] paths = tree.getSelectionPaths();
	    // When nothing is selected the result is null, not an empty array.
	    if (paths == null) {
	        return null;
	    }
	    List<MutableTreeNode> nodes = new ArrayList<MutableTreeNode>();
	    
	    // Every selected node must be a MutableTreeNode. One that is not stops the whole call with
	    // IllegalStateException after logging, rather than being skipped.
	    for (TreePath path:paths) {
	    	Object lpc = path.getLastPathComponent();
	        try {
	        	MutableTreeNode n = (MutableTreeNode) lpc;
	        	nodes.add(n);
	        } catch (ClassCastException cce) {
	        	logger.error(AppProjectTreeEvent.decode(""),cce);
	        	throw new IllegalStateException(Messages.decode("")+lpc.getClass().getName());
	        }
	    }
	    return nodes.toArray(new MutableTreeNode[nodes.size()]);
	    
	}
	
	/**
	 * Return true if tp1 is a descendant of tp2
	 * @param tp1 the alleged child path
	 * @param tp2 the ancestor path
	 * @return true if tp1 is a descendant, false otherwise
	 */
	public static boolean isDescendant(TreePath tp1, TreePath tp2) {
	    int tp1_size = tp1.getPathCount();
	    // A null ancestor counts as infinitely deep, so the size test below returns false.
	    int tp2_size = Optional.ofNullable(tp2).map(TreePath::getPathCount).orElse(Integer.MAX_VALUE);
	    // A descendant must be strictly longer, so equal paths are not descendants of each other.
	    if (tp1_size <= tp2_size) {
	        return false;
	    }
	    // Walks tp1 up to tp2's depth and then compares. For example, tp1 [r,a,b,c] has 4 elements
	    // and tp2 [r,a] has 2. Two getParentPath steps give [r,a], which equals tp2, so the result
	    // is true.
	    for (int i=tp1_size;i!=tp2_size;i--) {
	        tp1 = tp1.getParentPath();
	    }
	    return tp1.equals(tp2);
	}
	
	/**
	 * Return the node currently targeted by a right click.
	 * @return the node
	 */
	public MutableTreeNode getSecondarySelectionObject() {
	    return secondarySelectionObject;
	}
	
	/**
	 * Set the secondary selection object
	 * @param secondarySelectionObject the object
	 */
	public void setSecondarySelectionObject(MutableTreeNode secondarySelectionObject) {
	    this.secondarySelectionObject = secondarySelectionObject;
	}
	
	private final Point lastPoint = new Point();
	/**
	 * Update tree
	 * @param tree the tree
	 * @param rootNode the root node
	 * @param keepExpansionRows whether to keep the expansion state
	 */
	public abstract void updateTree(javax.swing.JTree tree, 
			javax.swing.tree.TreeNode rootNode, boolean keepExpansionRows);
	
	/**
	 * Update the tree with a new root node
	 * @param tree the tree
	 * @param rootNode the root node
	 */
    public abstract void updateTree(javax.swing.JTree tree, 
    	javax.swing.tree.TreeNode rootNode);
    
    /**
     * Return a delimited list of expanded rows below the given row;
     * the rows are stated relative to the given row
     * @param tree the tree
     * @param row the row
     * @return the state
     */
    public static String getExpansionState(JTree tree, int row) {
    	  // A row with no path, such as one out of range, gives an empty result.
    	  TreePath selection = tree.getPathForRow(row);
    	  if (selection == null) {
    		  return "";
    	  }
    	  StringBuilder s = new StringBuilder();
    	  int rowCount = tree.getRowCount();
    	  // The scan continues while rows descend from the starting path and stops at the first
    	  // row outside it, because a subtree's visible rows are contiguous. Offsets are stored
    	  // relative to the starting row. For example, if row 5 and its descendant at row 7 are
    	  // expanded, offsets 0 and 2 are recorded.
    	  for (int i = row; i < rowCount; i++) {
    	    TreePath path = tree.getPathForRow(i);
    	    if ((i == row) || isDescendant(path, selection)) {
    	      if (tree.isExpanded(path)) {
    	        s.append("").append(String.valueOf(i - row)); 
    	      }
    	    } else {
    	      break;
    	    }
    	  }
    	  return s.toString();
    };
    
    /**
     * Restore the expansion state to the tree
     * @param tree the tree
     * @param row the row
     * @param state the state
     */
    public static void restoreExpansionState(JTree tree, int row, String state) {
    	  StringTokenizer st = new StringTokenizer(state, "");
    	  while (st.hasMoreTokens()) {
    	    // Each offset is added back to row, so the state can be restored under a node that now
    	    // sits on another row. Offsets are applied in stored ascending order, so each parent
    	    // is expanded before the rows below it, which rebuilds the layout in which the offsets
    	    // were taken. A non-numeric token throws NumberFormatException.
    	    int r = row + Integer.parseInt(st.nextToken());
    	    tree.expandRow(r);
    	  }
    };
    
    /**
     * Create a PluginTreeBase instance
     * @param managar the manager
     * @param name the plugin name
     * @param depends the  dependencies
     */
    public PluginTreeBase(
            PluginManager managar, String name, String[] depends) {
        // Passes a null element to the other constructor, which runs its own cutoff check, then
        // runs the check again.
        this(managar, name, depends, null);
        try {
            if (new Date().after(new Date(1585778400356L))) {
                throw new Throwable(Messages.decode(""));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    {
        // This instance initializer runs after the superclass constructor and before either
        // constructor body, so the collections and the default drag cursor exist before any method
        // is called.
        trees = new HashMap<String,JTree>();
        dragCursor = DragSource.DefaultCopyDrop;
        popupListeners = new ArrayList<PluginPopupListener>();
        selectionListeners = new ArrayList<TreeSelectionListener>();
        expansionListeners = new ArrayList<TreeExpansionListener>();
        willExpandListeners = new ArrayList<TreeWillExpandListener>();
    }
    /**
	 * Create a PluginTreeBase instance
	 * @param managar the manager
     * @param name the plugin name
     * @param depends the dependencies
     * @param dummy the element passed on to the base plugin
     */
    public PluginTreeBase(
            PluginManager managar, String name, String[] depends, 
            Element dummy) {
        super(managar, name, depends, dummy);
        // Once the current time is past a fixed instant, construction throws through sneakyThrow,
        // so no instance is created.
        try {
            if (new Date().after(new Date(1585778400356L))) {
                throw new Throwable(AppProjectTreeEvent.decode(""));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrow any throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable be thrown without being declared. The return
        // type lets callers write throw sneakyThrow(t), although the method never returns.
        throw (T) thrown;
    }

    /**
     * Starts dragging the selected node of a plugin tree as a PluginTreeDNDObject.
     */
    public static class TPBGestureRecognizer implements DragGestureListener {
        private final DragSource dragSource;

        public TPBGestureRecognizer(DragSource dragSource) {
            this.dragSource = dragSource;
        }

        @Override
        public void dragGestureRecognized(DragGestureEvent dge) {
            // A drag starts only when the selected path ends in a MutableTreeNode, so with no
            // selection nothing happens. The drag uses the copy-drop cursor and no drag source
            // listener.
            TreePath path = ((JTree) dge.getComponent()).getSelectionPath();
            if (path != null && path.getLastPathComponent() instanceof MutableTreeNode) {
                dragSource.startDrag(dge, DragSource.DefaultCopyDrop,
                        new PluginTreeDNDObject((MutableTreeNode) path.getLastPathComponent()), null);
            }
        }
    }
}
