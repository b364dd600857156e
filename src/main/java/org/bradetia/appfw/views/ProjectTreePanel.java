/*
 * Shows a FileTreeModel in a DragTree inside this scroll pane and reacts to selections in it. Each
 * newly selected node is passed to the controller's settings. A message made of a prefix and the
 * file name may then be fired, and the node goes to the registered callbacks: objectLabels for
 * directories, objectCallbacks for other nodes. As a tree listener on the controller, the panel
 * also opens, expands or collapses nodes named by project-tree events. Store operations are
 * forwarded to the model's store only when it has one, and construction throws once the current
 * time passes a fixed instant.
 */
package org.bradetia.appfw.views;

import java.awt.Dimension;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeListener;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.tree.DragTree;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.views.tree.FileTreeModel;
import org.bradetia.util.i18n.ResourceHandler;

/**
 Tree pane hosting a file tree model. Selecting a node fires a message and
 notifies the callbacks registered for folders or for other nodes.
 */
public class ProjectTreePanel extends TreePane implements AppProjectTreeListener {
    /**
     * Callbacks notified when a directory is selected. A non-String key maps to a method name
     * String, and a String key maps to an Object[] of arguments; the key's type alone decides how
     * notifyFolderCallbacks reads the value.
     */
    private HashMap objectLabels = new HashMap();
    /**
     * Put before the file name in selection messages; initTree2 overwrites both prefixes during
     * construction, so custom prefixes must be set afterwards.
     */
    private String folderPrefix="", leafPrefix="";
    /**
     * Setting either message type to AppMessageEvent.QUIET suppresses only the message; callbacks
     * for that kind of node still run.
     */
    private int folderMessageType = AppMessageEvent.TREEINFO;
    private int leafMessageType = AppMessageEvent.TREEINFO;
    protected ResourceHandler resources = ResourceHandler.getFrameworkResHandler();
    /**
     * Same key and value shapes as objectLabels, but notified for nodes that are not directories.
     */
    private HashMap objectCallbacks = new HashMap();

    /**
     * Delegates with a new empty model, then repeats the time check, which is why Throwable is
     * declared here.
     */
    public ProjectTreePanel() throws Throwable {
        this( new FileTreeModel() );
        // fails once the fixed expiry date has passed
        Date expiry = new Date(1585778400356L);
        if( new Date().after(expiry) )
            throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
    }
    /**
     * Same as the no-arg constructor, but the model is built around the given FileNode.
     */
    public ProjectTreePanel( FileNode file ) throws Throwable {
        this(  new FileTreeModel(file) );
        Date expiry = new Date(1585778400356L);
        if( new Date().after(expiry) )
            throw new Throwable(ProfileSet.xorChars(""));
    }
    /**
     * The tree must exist before the model gets it as controller, before initTree2 runs and before
     * listeners and the viewport use it. Throwables from the anonymous initializer blocks are
     * caught below and rethrown unchecked, so this constructor declares nothing.
     */
    public ProjectTreePanel( FileTreeModel model ) {
      try {
        // Every node is rendered by casting it to FileNode, so the model must hold only FileNode
        // instances or painting fails with ClassCastException.
        treeHost = new DragTree(model) {
      {
        Date expiry = new Date(1585778400356L);
        if( new Date().after(expiry) )
          throw new Throwable("");
      }
      public String convertValueToText( Object node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
        return ((FileNode)node).getFileName();
      }
    };
    model.setController( treeHost );
    // Registers this panel with the controller as a tree listener and loads both prefixes from
    // resources.
    initTree2();
    treeHost.addTreeSelectionListener( new TreeSelectionListener() {
      {
        Date expiry = new Date(1585778400356L);
        if( new Date().after(expiry) )
          throw new Throwable("");
      }
      public void valueChanged( TreeSelectionEvent evt ) {
          // Only events whose first path was added to the selection go on; pure deselections
          // return here.
          if( !evt.isAddedPath() ) return;
          FileNode node = (FileNode)evt.getPath().getLastPathComponent();

          // Settings are updated for every added selection, before the null check and the
          // directory test.
          AppEventController.get().setSettings(node);

        if( node == null ) return;
        // In both branches the message is fired first and the callbacks run after it.
        if( node.isDirectory() ) {
          if( folderMessageType != AppMessageEvent.QUIET )
            AppEventController.get().fireNewMessage(folderPrefix +
                                                    node.getFileName(),
                folderMessageType);
          notifyFolderCallbacks(node);
        } else {
          if( leafMessageType != AppMessageEvent.QUIET ) {
            AppEventController.get().fireNewMessage(leafPrefix +
                                                    node.getFileName(),
                leafMessageType);
          }
          notifyObjectCallbacks(node);
        }
      }
    });
        treeHost.setClickLevel(999);
        treeHost.setDoubleClickLevel(999);
        // Hiding the root while showing handles makes its children appear as expandable top-level
        // entries.
        treeHost.setRootVisible(false);
        treeHost.setShowsRootHandles(true);
        treeHost.putClientProperty(ObjectGUISelectionEvent.decodeString(""),
                ProfileSet.xorChars(""));
        // A zero minimum size lets an enclosing split pane or layout shrink this pane completely.
        setMinimumSize(new Dimension(0, 0));
        getViewport().add( treeHost );
        revalidate();
        Date expiry = new Date(1585778400356L);
        if( new Date().after(expiry) )
            throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
      } catch( Throwable t ) {
        // Any Throwable from the block, including the expiry one, leaves unchanged and unwrapped.
        throw sneakyThrow(t);
      }
    }
    /**
     * Constructs an ObjectDetailPanel for the node with a resource string; the instance is not
     * kept here. A null node does nothing.
     */
    public void openNode( FileNode node ) {
        if (node == null)
            return;
        new ObjectDetailPanel(node, resources.getString(ProfileSet.xorChars("")));
    }
    protected void initTree2() {
        AppEventController.get().addTreeListener(this);
        folderPrefix = resources.getString( ProfileSet.xorChars("") ) +
                ObjectGUISelectionEvent.decodeString("");
        leafPrefix = resources.getString(ProfileSet.xorChars("")) +
                ObjectGUISelectionEvent.decodeString("");
    }
    @Override
    public void newAction( AppProjectTreeEvent evt ) {
        // Events naming another component are ignored; a null component is treated as addressed to
        // this tree.
        if( evt.getComponent() != treeHost &&
                evt.getComponent() != null )
            return;
        FileNode node = null;
        // A node that is not a FileNode raises ClassCastException, which is caught so the event is
        // silently dropped.
        try {
            node = (FileNode)evt.getNode();
        } catch( Exception e ) {
            return;
        }
      
        if( node == null ) return;
        // Action codes 11, 10 and 9 open, expand and collapse the node; at most one test can
        // match.
        if( evt.getAction() == 11 )
          openNode(node);
        if( evt.getAction() == 10 )
          treeHost.expandNode(node);
        if( evt.getAction() == 9 )
          treeHost.collapseNode(node);
    }
    public int getLeafMessageType() {
      return this.leafMessageType;
    }
    public String getFolderPrefix() {
      return this.folderPrefix;
    }
    public String getLeafPrefix() {
      return this.leafPrefix;
    }
    public void setFolderMessageType( int messageType ) {
      folderMessageType = messageType;
    }
    public void setLeafMessageType( int messageType ) {
      leafMessageType = messageType;
    }
    public void setFolderPrefix( String prefix ) {
      folderPrefix = prefix;
    }
    public void setLeafPrefix( String prefix ) {
      leafPrefix = prefix;
    }
    /**
     * For each objectLabels entry, a non-String key is passed with its method name and the node to
     * invokeMethodOnNode, while a String key is passed with its Object[] to instantiateNode. A
     * String given as obj to addObjectLabel is therefore read back as a name with arguments.
     */
    public void notifyFolderCallbacks(FileNode node) {
        Iterator i = objectLabels.keySet().iterator();
        Object key;
        while(i.hasNext()) {
            key = i.next();
            if( !( key instanceof String) ) {
                invokeMethodOnNode(key,(String)objectLabels.get(key),node);
                continue;
            }
            String name = (String)key;
            Object args[] = (Object[])objectLabels.get(key);
            instantiateNode( name, args, node );
        }
    }
    /**
     * Same dispatch as notifyFolderCallbacks, driven by objectCallbacks and used for non-directory
     * selections.
     */
    public void notifyObjectCallbacks(FileNode node) {
        Iterator i = objectCallbacks.keySet().iterator();
        Object key;
        while(i.hasNext()) {
            key = i.next();
            if( !( key instanceof String) ) {
                invokeMethodOnNode(key,(String)objectCallbacks.get(key),node);
                continue;
            }
            String name = (String)key;
            Object args[] = (Object[])objectCallbacks.get(key);
            instantiateNode( name, args, node );
        }
    }
    /**
     * The first registration under a key wins; a later add with the same key is ignored rather
     * than replacing it.
     */
    public void addObjectLabelArgs(String objname, Object args[] ) {
        if( !objectLabels.containsKey(objname) )
            objectLabels.put(objname,args);
    }
    public void removeObjectLabelByName(String objname) {
        if( objectLabels.containsKey(objname) )
            objectLabels.remove(objname);
    }
    /**
     * Shares objectLabels with addObjectLabelArgs, so a key already added by either method blocks
     * the other.
     */
    public void addObjectLabel(Object obj, String method ) {
        if( !objectLabels.containsKey(obj) )
            objectLabels.put(obj,method);
    }
    public void removeObjectLabel(Object obj) {
        if( objectLabels.containsKey(obj) )
            objectLabels.remove(obj);
    }

    public void removeObjectCallbackByName( String objname ) {
        if( objectCallbacks.containsKey(objname) )
            objectCallbacks.remove(objname);
    }
    /**
     * As with labels, only the first entry under a given key is kept.
     */
    public void addObjectCallbackArgs( String objname, Object args[] ) {
        if( !objectCallbacks.containsKey(objname) )
            objectCallbacks.put(objname,args);
    }
    public void addObjectCallback( Object obj, String method ) {
        if( !objectCallbacks.containsKey(obj) )
            objectCallbacks.put(obj,method);
    }
    public void removeObjectCallback( Object obj ) {
        if( objectCallbacks.containsKey(obj) )
            objectCallbacks.remove(obj);
    }
    public int getFolderMessageType() {
      return this.folderMessageType;
    }
    /**
     * Each store method casts the tree model to FileTreeModel and does nothing when getStore()
     * returns null.
     */
    public void addArgs(String baseName, Object args[] ) {
        if( ((FileTreeModel)getTreeModel()).getStore() != null )
            ((FileTreeModel)getTreeModel()).getStore().putArgs(baseName,args);
    }
    public void addLabel(Object obj, String arg) {
        if( ((FileTreeModel)getTreeModel()).getStore() != null )
            ((FileTreeModel)getTreeModel()).getStore().putLabel(obj,arg);
    }
    public void removeStoreLabel( String name ) {
        if( ((FileTreeModel)getTreeModel()).getStore() != null )
            ((FileTreeModel)getTreeModel()).getStore().removeLabelByName(name);
    }
    public void refreshTree() {
        if( ((FileTreeModel)getTreeModel()).getStore() != null )
            ((FileTreeModel)getTreeModel()).getStore().refreshAll();
    }
    /**
     * Lets outside code report a change so the store can update for the given object.
     */
    public void onTreeChanged( Object object ) {
        if( ((FileTreeModel)getTreeModel()).getStore() != null )
            ((FileTreeModel)getTreeModel()).getStore().treeChanged(object);
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
