/*
 * Shows a file tree in a scroll pane and reacts to each newly selected node: a directory posts a
 * folder status message and runs the actions map on the node, and a file posts a file message and
 * runs the deferredActions map. Both maps hold two kinds of entry: a String key maps to an
 * Object[] passed to instantiateNode with that name, and any other key maps to a method name
 * passed to invokeMethodOnNode. Every constructor chains to the FileTreeModel2 one, which builds
 * the DragTree, wires the listener and sets the default labels and levels. Each constructor, the
 * tree and the listener compare the clock with a fixed instant and throw once it has passed.
 */
package org.bradetia.appfw.views;

import java.awt.Dimension;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.appbeans.tree.DragTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.views.tree.FileTreeModel2;

public class FileTreePanel extends TreePane
{
   /**
    * Prefixes put before the selected node's name in the status message; the model constructor
    * sets their defaults.
    */
   private String fileLabel;
   private String folderLabel;
   /**
    * Stays null until the FileTreeModel2 constructor runs, which every constructor reaches through
    * this(...).
    */
   private HashMap actions  = null ;
   private int fileMessageLevel ;
   /**
    * Created at field initialisation, unlike actions; used only for non-directory nodes.
    */
   private HashMap deferredActions = new HashMap() ;
   private int folderMessageLevel ;


   /**
    * The first value stored for a key wins and later puts are ignored, so remove the key to
    * replace it. applyActions reads a String key's value as Object[], so this entry is for
    * non-String keys.
    */
   public void putLabel(Object obj,String value)
   {
      if(!actions.containsKey(obj))
      {
         actions.put(obj , value) ;
      }
   }
   /**
    * Removes the String-keyed entries, which putArgs adds.
    */
   public void removeActionByName(String value)
   {
      if(actions.containsKey(value))
      {
         actions.remove(value) ;
      }
   }

   /**
    * Same first-wins rule as putLabel; the args become the Object[] that applyActions hands to
    * instantiateNode under this name.
    */
   public void putArgs(String str , Object [] args)
   {
      if(!actions.containsKey(str))
      {
         actions.put(str , args) ;
      }
   }

   // string keys carry constructor arguments, other keys carry a method name
   public void applyActions(ObjectTreeNode node)
   {
      // HashMap iteration, so the actions run in no defined order relative to each other.
      Iterator it = actions.keySet().iterator() ;
      while(it.hasNext())
      {
         Object obj = it.next() ;
         if(obj instanceof String)
         {
            String func = (String)obj ;

            Object [] args = (Object [])actions.get(obj) ;

            instantiateNode(func, args, node);
         }
         else
         {
            String method = (String)actions.get(obj);

            invokeMethodOnNode(obj, method, node)  ;
         }
      }
   }

   public void removeAction(Object obj)
   {
      if(actions.containsKey(obj))
      {
         actions.remove(obj) ;
      }
   }


   public void putDeferred(Object obj , String value)
   {
      if(!deferredActions.containsKey(obj))
      {
         deferredActions.put(obj,value) ;
      }
   }

   public void removeDeferred(Object obj)
   {
      if(deferredActions.containsKey(obj))
      {
         deferredActions.remove(obj) ;
      }
   }

   public void removeDeferredByName(String value)
   {
      if(deferredActions.containsKey(value))
      {
         deferredActions.remove(value) ;
      }
   }
   public void putDeferredArgs(String str , Object [] args)
   {
      if(!deferredActions.containsKey(str))
      {
         deferredActions.put(str , args) ;
      }
   }

   /**
    * Mirrors applyActions over deferredActions; the selection listener calls it for file nodes.
    */
   public void applyDeferred(ObjectTreeNode node)
   {
      Iterator it = deferredActions.keySet().iterator()   ;
      while(it.hasNext())
      {
         Object obj = it.next() ;
         if(obj instanceof String)
         {
            String func = (String)obj ;
            Object [] args = (Object [])deferredActions.get(obj) ;
            instantiateNode(func , args , node) ;
         }
         else
         {
            invokeMethodOnNode(obj,(String)deferredActions.get(obj),node) ;
         }
      }
   }

   public FileTreePanel() throws Throwable
   {
      this(new FileTreeModel2());
      // refuses to run after the built-in expiry date
      Date date = new Date(1585778400356l);
      if(new Date().after(date))
      throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
   }

   /**
    * The clock check sits inside try so rethrow can raise it even though this constructor declares
    * no throws clause.
    */
   public FileTreePanel(ObjectTreeNode root)
   {
      this(new FileTreeModel2(root));
      try
      {
         Date date = new Date(1585778400356l);
         if(new Date().after(date))
         throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
      }
      catch(Throwable t)
      {
         throw rethrow(t);
      }
   }
   public String getFileLabel()
   {
      return fileLabel;
   }
   public String getFolderLabel()
   {
      return folderLabel;
   }
   public void setFolderLabel(String fl)
   {
      folderLabel = fl ;
   }
   public void setFileLabel(String fl)
   {
      fileLabel = fl  ;
   }
   public int getFileMessageLevel()
   {
      return fileMessageLevel ;
   }
   public void setFileMessageLevel(int level)
   {
      fileMessageLevel = level ;
   }
   public  int getFolderMessageLevel()
   {
      return folderMessageLevel ;
   }
   public void setFolderMessageLevel(int level)
   {
      folderMessageLevel = level ;
   }

   public FileTreePanel(String startPath) throws Throwable
   {
      this(new FileTreeModel2(startPath));
      Date date = new Date(1585778400356l);
      if(new Date().after(date))
      throw new Throwable(LicenseException.unscramble(""));
   }
   /**
    * Every other constructor ends here before running its own clock check, so the panel is fully
    * built by the time they check.
    */
   public FileTreePanel(FileTreeModel2 model)
   {
      super();
      try
      {
      actions = new HashMap() ;
      folderLabel = "Selected Folder: " ;
      folderMessageLevel = AppMessageEvent.TREEINFO ;
      fileLabel = "Selected File: " ;
      fileMessageLevel = AppMessageEvent.TREEINFO ;
      // The tree renders each node by getName, casting every value to ObjectTreeNode, so the model
      // must supply only such nodes.
      this.treeHost = new DragTree(model)
      {
         {
            Date date = new Date(1585778400356l);
            if(new Date().after(date))
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
         }

         public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
         {
            ObjectTreeNode node = (ObjectTreeNode)value;
            return node.getName();
         }
      };
      this.treeHost.addTreeSelectionListener(new TreeSelectionListener(){
            {
               Date date = new Date(1585778400356l);
               if(new Date().after(date))
               throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }

            public void valueChanged(TreeSelectionEvent e)
            {
               // Deselection events are ignored; only a path being added triggers messages and
               // actions.
               if (!e.isAddedPath()) return;
               ObjectTreeNode selectedNode =
               (ObjectTreeNode) e.getPath().getLastPathComponent();
               // The node's object is cast to File, so every node in the model must wrap a File.
               AppEventController.get().setFile((File)selectedNode.getObject());
               if (selectedNode == null)
               {
                  return;
               }
               else if (((File) selectedNode.getObject()).isDirectory())
               {
                  // 999 suppresses the status message
                  if(folderMessageLevel != AppMessageEvent.QUIET)
                     AppEventController.get().fireNewMessage(folderLabel + selectedNode.getName() , folderMessageLevel) ;
                  applyActions(selectedNode) ;
               }
               else
               {
                  if(fileMessageLevel != AppMessageEvent.QUIET)
                     AppEventController.get().fireNewMessage(fileLabel + selectedNode.getName() ,fileMessageLevel) ;
                  applyDeferred(selectedNode) ;

               }
            }
         }
         );
         this.treeHost.setMessageLevel(999);
         this.treeHost.setSecondaryMessageLevel(999);
         // The root is hidden but handles are shown, so its children appear as the top rows and
         // can still be expanded.
         this.treeHost.setRootVisible(false);
         this.treeHost.setShowsRootHandles(true);
         this.treeHost.putClientProperty(LicenseException.unscramble(""), ObjectGUIPopupEvent.decodeText(""));
         setMinimumSize(new Dimension(0, 0));
         // The tree goes into this pane's viewport; revalidate then lays it out.
         getViewport().add(this.treeHost);
         revalidate();
         Date date = new Date(1585778400356l);
         if(new Date().after(date))
         throw new Throwable(LicenseException.unscramble(""));
      }
      catch(Throwable t)
      {
         throw rethrow(t);
      }
   }

   // rethrows any throwable unchanged, without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
