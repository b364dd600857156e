/*
 * Shows a file-system tree and turns each new selection into actions. On every added selection
 * path, the listener stores the node's File as the controller's current file. It then branches on
 * whether that File is a directory: it fires a status message unless the message type is QUIET,
 * then runs the matching callback map. Each callback map is keyed either by a class name, whose
 * value is an Object[] of arguments, or by a target object, whose value is a method name. Dispatch
 * goes through invokeObjectOn or invokeCommandOn, and every callback receives the selected node.
 */
package org.bradetia.appfw.views;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.AppDragTree;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.views.models.tree.FileSystemTreeModel;

public class ViewFileSystemTree extends ViewTree{

  // key is either a class name (value: Object[] args) or a target object (value: method name)
  //    The callback receives the selected tree node
  private HashMap callbackFileSelection=new HashMap();
  /**
   * Uses the same key and value scheme as callbackFileSelection, but it is consulted only when the
   * selected entry is a directory.
   */
  private HashMap callbackDirectorySelection=new HashMap();

  /**
   * The message is this prefix followed by the node name, so "Selected Folder: " with node "src"
   * gives "Selected Folder: src".
   */
  private String directorySelectMessageText="Selected Folder: ";
  /**
   * Setting this to AppMessageEvent.QUIET suppresses only the message; directory callbacks still
   * run.
   */
  private int directorySelectMessageType=AppMessageEvent.TREEINFO;
  private String fileSelectMessageText="Selected File: ";
  private int fileSelectMessageType=AppMessageEvent.TREEINFO;

  /**
   * Every convenience constructor builds a FileSystemTreeModel and delegates to the model
   * constructor, so all tree setup happens in one place.
   */
  public ViewFileSystemTree()
  {
    this(new FileSystemTreeModel());
  }

  public ViewFileSystemTree(String startPath)
  {
    this(new FileSystemTreeModel(startPath));
  }

  public ViewFileSystemTree(AppTreeNode startNode)
  {
    this(new FileSystemTreeModel(startNode));
  }

  /**
   * The tree is created and configured before it is added to the viewport, and revalidate then
   * lays out the new child.
   */
  public ViewFileSystemTree(FileSystemTreeModel model)
  {
    tree=new AppDragTree(model)
    {
      // Rows display the node's name rather than its toString, which requires every value the
      // model supplies to be an AppTreeNode.
      public String convertValueToText(Object value,boolean selected, boolean expanded, boolean leaf, int row,boolean hasFocus)
      {
        return((AppTreeNode)value).getName();
      }
    };

    tree.addTreeSelectionListener(new TreeListener());
    // 999: no message
    tree.setSelectionMessageType(999);
    tree.setDoubleClickMessageType(999);
    // With the root hidden and root handles shown, the root's children appear as top-level entries
    // that each carry an expand handle.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.putClientProperty("JTree.lineStyle", "Angled");
    setMinimumSize(new Dimension(0,0));
    getViewport().add(tree);
    this.revalidate();
  }

  protected class TreeListener implements TreeSelectionListener{
    public TreeListener(){}
    public void valueChanged(TreeSelectionEvent e){
      // Deselection events are ignored, so clearing a selection changes neither the current file
      // nor triggers any message or callback.
      if(!e.isAddedPath()) return;
      AppTreeNode node=(AppTreeNode)e.getPath().getLastPathComponent();
      // The current file is set before branching, so it updates even when no callbacks are
      // registered; the node's object must be a File.
      AppEventController.get().setCurrentFile((File)node.getObjectInst());
      if(node == null) return;
      File fileSysEntity = (File)node.getObjectInst();
      // File.isDirectory is also false for a path that no longer exists, so such an entry takes
      // the file branch.
      if(fileSysEntity.isDirectory()){
        if(directorySelectMessageType!=AppMessageEvent.QUIET){
          AppEventController.get().fireNewMessage(directorySelectMessageText+node.getName(),directorySelectMessageType);
        }
        runDirectorySelectionCallback(node);
      }
      else{
        if(fileSelectMessageType!=AppMessageEvent.QUIET){
          AppEventController.get().fireNewMessage(fileSelectMessageText+node.getName(),fileSelectMessageType);
        }
        runFileSelectionCallback(node);
      }
    }
  }

  /**
   * The first registration for a key wins; registering the same class name again does not replace
   * its args, so remove it first to change them.
   */
  public void addFileSelectionCallback(String className, Object[] args){
    if(!callbackFileSelection.containsKey(className)){
      callbackFileSelection.put(className,args);
    }
  }

  /**
   * Key matching follows the object's equals and hashCode as used by HashMap.
   */
  public void addFileSelectionCallback(Object object, String command){
    if(!callbackFileSelection.containsKey(object)){
      callbackFileSelection.put(object,command);
    }
  }

  /**
   * Removing a key that is not registered is a no-op.
   */
  public void removeFileSelectionCallback(Object object){
    if(callbackFileSelection.containsKey(object)){
      callbackFileSelection.remove(object);
    }
  }

  public void removeFileSelectionCallback(String className){
    if(callbackFileSelection.containsKey(className)){
      callbackFileSelection.remove(className);
    }
  }

  public void addDirectorySelectionCallback(String className, Object[] args){
    if(!callbackDirectorySelection.containsKey(className)){
      callbackDirectorySelection.put(className,args);
    }
  }

  public void addDirectorySelectionCallback(Object object, String command){
    if(!callbackDirectorySelection.containsKey(object)){
      callbackDirectorySelection.put(object,command);
    }
  }

  public void removeDirectorySelectionCallback(Object object){
    if(callbackDirectorySelection.containsKey(object)){
      callbackDirectorySelection.remove(object);
    }
  }

  public void removeDirectorySelectionCallback(String className){
    if(callbackDirectorySelection.containsKey(className)){
      callbackDirectorySelection.remove(className);
    }
  }

  /**
   * HashMap iteration order is undefined, so callbacks run in no fixed order; String keys take the
   * class-name path and all other keys take the object-and-method path.
   */
  public void runFileSelectionCallback(AppTreeNode node){
    Object object;
    Iterator iter=callbackFileSelection.keySet().iterator();
    while(iter.hasNext()){
      object=iter.next();
      if(object instanceof String){
        String className=(String)object;
        Object[] args=(Object[])callbackFileSelection.get(object);
        invokeObjectOn((String)object,args,node);
      } else {
        String command=(String)callbackFileSelection.get(object);
        invokeCommandOn(object,command,node);
      }
    }
  }

  /**
   * Mirrors runFileSelectionCallback but reads callbackDirectorySelection.
   */
  public void runDirectorySelectionCallback(AppTreeNode node){
    Object object;
    Iterator iter=callbackDirectorySelection.keySet().iterator();
    while(iter.hasNext()){
      object=iter.next();
      if(object instanceof String){
        String className=(String)object;
        Object[] args=(Object[])callbackDirectorySelection.get(object);
        invokeObjectOn((String)object,args,node);
      } else {
        String command=(String)callbackDirectorySelection.get(object);
        invokeCommandOn(object,command,node);
      }
    }
  }

  /**
   * Message settings are read on each selection, so a change applies from the next selection
   * onward.
   */
  public void setDirectorySelectMessageType(int directorySelectMessageType){
    this.directorySelectMessageType=directorySelectMessageType;
  }
  public int getDirectorySelectMessageType(){
    return directorySelectMessageType;
  }
  public void setDirectorySelectMessageText(String directorySelectMessageText){
    this.directorySelectMessageText=directorySelectMessageText;
  }
  public String getDirectorySelectMessageText(){
    return directorySelectMessageText;
  }
  public void setFileSelectMessageType(int fileSelectMessageType){
    this.fileSelectMessageType=fileSelectMessageType;
  }
  public int getFileSelectMessageType(){
    return fileSelectMessageType;
  }
  public void setFileSelectMessageText(String fileSelectMessageText){
    this.fileSelectMessageText=fileSelectMessageText;
  }
  public String getFileSelectMessageText(){
    return fileSelectMessageText;
  }
}
