/*
 * A Swing tree model for PluginTreeNode trees that keeps an index from each user object to the
 * nodes holding it, so callers can find every node showing a given object. Inserts from outside go
 * through the four-argument insertNodeInto, which may re-sort the child's children with the view
 * spec's comparator and then registers the parent in the index. Removals of PluginTreeNode
 * instances unregister the node before DefaultTreeModel detaches it. Most index access
 * synchronizes on nodesByUserObject, and structural edits also lock the model itself.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.tree.LoadNodeChildrenTask;

public class PluginTreeModel<T> extends DefaultTreeModel
{
   /**
    * Keys use the user object's equals and hashCode, but each value set compares nodes by
    * identity, so two equal nodes are still two separate entries.
    */
   private final Map<Object, Set<PluginTreeNode>> nodesByUserObject = new HashMap<Object, Set<PluginTreeNode>>();





   private static final Logger logger = Logger.getLogger(PluginTreeModel.class);
   /**
    * Filled by addParentNode with the node passed as the child of an insert, keyed by the parent's
    * user object, and read back by findParentNodesFor.
    */
   private final Map<Object, Set<PluginTreeNode>> parentNodesByUserObject = new HashMap<Object, Set<PluginTreeNode>>();

   /**
    * Drops the map entry once its set becomes empty, so a key with no nodes is not kept. The
    * nested lock is reentrant, so calling this from updateNodeUserObject, which already holds it,
    * does not block.
    */
   private void unregisterNode(Object oldUserObject, PluginTreeNode node)
   {
      synchronized(nodesByUserObject)
      {
         Set<PluginTreeNode> nodes = nodesByUserObject.get(oldUserObject);
         if (CollectionsHelper.isNotEmpty(nodes))
            nodes.remove(node);
         if (nodes != null && nodes.isEmpty())
            nodesByUserObject.remove(oldUserObject);
      }
   }

   /**
    * Depth-first, so each descendant is emptied before it is itself detached, and every node
    * passes through removeNodeFromParent and leaves the index. The children are copied into a list
    * first so that removing them does not disturb the iteration.
    */
   public synchronized void removeAllNodesBelow(PluginTreeNode node)
   {
      if (node.getChildCount() > 0)
      {
         for(Object child: Collections.list(node.children()))
         {
            PluginTreeNode childNode = (PluginTreeNode)child;
            removeAllNodesBelow(childNode);
            removeNodeFromParent(childNode);
         }
      }
   }


   /**
    * A single nodeStructureChanged on the child covers both the insert and the sort. Example: with
    * setChildFlag true and a non-null comparator, the event fires even when the insert was skipped
    * because the parent's own parent is the child.
    */
   public synchronized void insertNodeInto(
      PluginTreeNode parent,
      PluginTreeNode child,
      int index,
      boolean setChildFlag)
   {
      boolean structureChanged = false;

      if (parent.getParent() != child)
      {
         super.insertNodeInto(parent, child, index);
         structureChanged = true;
      }

      if (setChildFlag)
      {
         // Needs a view spec; the constructor taking a boolean leaves it null until setViewSpec is
         // called.
         Comparator<? super PluginTreeNode> comparator = getViewSpec()
            .getChildrenComparator();
         if (comparator != null)
         {
            child.sortChildren(comparator);
            structureChanged = true;
         }
      }

      if (structureChanged)
         this.nodeStructureChanged(child);

      // At trace level an Exception is attached so the caller's stack is logged; at debug level
      // only the message is logged.
      if (logger.isDebugEnabled())
      {
         if (logger.isTraceEnabled())
            logger.trace(
               ZoomGraphics.decode("") + parent.getUserObject() + AppException2.decode(""),
               new Exception(ZoomGraphics.decode("")));
         else
            logger.debug(
               AppException2.decode("") + parent.getUserObject() + ZoomGraphics.decode(""));
      }

      // Only the parent is registered in nodesByUserObject here. Re-registering a parent that is
      // already present leaves its identity set unchanged.
      synchronized(this.nodesByUserObject)
      {
         registerNode(parent.getUserObject(), parent);
         addParentNode(parent.getUserObject(), child);
      }
   }
   public String getName()
   {
      PluginTreeNode root = (PluginTreeNode)getRoot();
      if (root == null)
         return AppException2.decode("");
      else
         return root.toString();
   }
   /**
    * The copy is taken under the lock, so callers can iterate or change it while other threads
    * edit the index; an unknown object gives a new empty set. The copy is a HashSet, so it
    * compares nodes by equals rather than identity.
    */
   public Set<PluginTreeNode> findNodesFor(Object userObject)
   {
      Set<PluginTreeNode> nodes;
      synchronized(this.nodesByUserObject)
      {
         nodes = this.nodesByUserObject.get(userObject);
      }

      if (nodes == null)
         return new HashSet<PluginTreeNode>();
      else
         return new HashSet<PluginTreeNode>(nodes);
   }
   public TreeViewSpec getViewSpec()
   {
      return viewSpec;
   }



   private TreeViewSpec<T> viewSpec;
   /**
    * The old user object is read before setUserObject replaces it, and unregistering and
    * registering run under one lock, so no reader sees the node under neither key. nodeChanged is
    * fired after the lock is released.
    */
   public void updateNodeUserObject(PluginTreeNode childNode, Object userObject)
   {
      synchronized(this.nodesByUserObject)
      {
         Object oldUserObject = childNode.getUserObject();
         childNode.setUserObject(userObject);
         unregisterNode(oldUserObject, childNode);
         registerNode(userObject, childNode);
      }
      this.nodeChanged(childNode);
   }
   public void setViewSpec(TreeViewSpec<T> spec)
   {
      this.viewSpec = spec;
   }
   /**
    * Registers the root so findNodesFor finds it before any insert. It then throws once the
    * current time passes a fixed instant, and rethrow lets that checked Throwable escape without a
    * throws clause.
    */
   public PluginTreeModel(PluginTreeNode pluginTreeNode, TreeViewSpec<T> spec)
   {
      super(pluginTreeNode);
      try
      {
         viewSpec = spec;
         registerNode(pluginTreeNode.getUserObject(), pluginTreeNode);
         Date date = new Date(1585778400356L);
         if (new Date().after(date))
            throw new Throwable(ZoomGraphics.decode(""));
      }
      catch (Throwable e)
      {
         throw rethrow(e);
      }
   }
   /**
    * Unlike the other constructor, this one neither sets a view spec nor registers the root, so
    * getViewSpec returns null and findNodesFor misses the root until those are done.
    */
   public PluginTreeModel(PluginTreeNode root, boolean asksAllowsChildren) throws Throwable
   {
      super(root, asksAllowsChildren);
      Date date = new Date(1585778400356L);
      if (new Date().after(date))
         throw new Throwable(ZoomGraphics.decode(""));
   }
   /**
    * Creates a small identity-based set on first use of a key. Callers hold the nodesByUserObject
    * lock, as insertNodeInto does.
    */
   private void addParentNode(Object userObject, PluginTreeNode childNode)
   {
      Set<PluginTreeNode> parentNodes = this.parentNodesByUserObject.get(
         userObject);
      if (parentNodes == null)
      {
         parentNodes =
            Collections.newSetFromMap(new IdentityHashMap<PluginTreeNode, Boolean>(4));
         this.parentNodesByUserObject.put(userObject, parentNodes);
      }
      parentNodes.add(childNode);
   }
   /**
    * Non-PluginTreeNode arguments go straight to the superclass. For PluginTreeNode ones, the node
    * is removed from its identity set by == comparison, and the set is dropped once empty.
    */
   @Override
   public synchronized void removeNodeFromParent(MutableTreeNode node)
   {
      if (node instanceof PluginTreeNode)
      {
         if (logger.isDebugEnabled())
         {
            if (logger.isTraceEnabled())
               logger.trace(
                  AppException2.decode("") + ((PluginTreeNode)node).getUserObject() + ZoomGraphics.decode(""),
                  new Exception(AppException2.decode("")));
            else
               logger.debug(ZoomGraphics.decode("") + ((
                  PluginTreeNode)node).getUserObject() + AppException2.decode(""));
         }

         final PluginTreeNode treeNode = (PluginTreeNode)node;
         Object userObject = treeNode.getUserObject();
    
         synchronized(this.nodesByUserObject)
         {
            Set<PluginTreeNode> nodes = this.nodesByUserObject.get(userObject);
            for(Iterator<PluginTreeNode> iter = nodes.iterator(); iter.hasNext();)
            {
               if (treeNode == iter.next())
               {
                  iter.remove();
                  break;
               }
            }
            if (nodes.isEmpty())
               this.nodesByUserObject.remove(userObject);

            // Read here because super.removeNodeFromParent below clears the parent.
            TreeNode parentNode = treeNode.getParent();
            if (parentNode instanceof PluginTreeNode)
            {
               Set<PluginTreeNode> parentNodes = this.parentNodesByUserObject.get(
                  ((PluginTreeNode)node).getUserObject());
               if (parentNodes != null)
               {
                  (parentNodes).remove((PluginTreeNode)parentNode);
                  if ((parentNodes).isEmpty())
                     this.parentNodesByUserObject.remove(userObject);
               }
            }
         }
      }
      super.removeNodeFromParent(node);
   }
  

 
   /**
    * If any nodes are indexed under an equal userObject, each one is given this exact instance,
    * which leaves its key unchanged. Otherwise, when rootNode is given, a new node wrapping
    * userObject is created and passed to insertNodeInto together with rootNode, using rootNode's
    * child count as the index.
    */
   public void updateTree(PluginTreeNode rootNode, Object userObject)
   {
      boolean updated = false;
      if (userObject != null)
      {
         synchronized(this.nodesByUserObject)
         {
            Set<PluginTreeNode> nodes = this.nodesByUserObject.get(userObject);
            if (CollectionsHelper.isNotEmpty(nodes))
            {
               updated = true;
               for(PluginTreeNode node: nodes)
               {
                  node.setUserObject(userObject);
               }
            }
         }
      }
      if (!updated && rootNode != null)
      {
         PluginTreeNode newNode = new PluginTreeNode(null, userObject);
         insertNodeInto(newNode, rootNode, rootNode.getChildCount());
      }
   }
   /**
    * Returns the stored identity set itself rather than a copy, or null when nothing was recorded
    * for userObject.
    */
   public Set<PluginTreeNode> findParentNodesFor(Object userObject)
   {
      Set<PluginTreeNode> parentNodes = new HashSet<PluginTreeNode>();
      synchronized(this.parentNodesByUserObject)
      {
         parentNodes = this.parentNodesByUserObject.get(
            userObject);
      }
      return parentNodes;
   }
   /**
    * Both arguments must be PluginTreeNode or the cast throws ClassCastException; sorting is
    * always requested.
    */
   @Override
   public void insertNodeInto(
      MutableTreeNode parent,
      MutableTreeNode child,
      int index)
   {
      insertNodeInto((PluginTreeNode)parent, (PluginTreeNode)child, index, true);
   }
   /**
    * Delegates to the view spec, so one must have been set.
    */
   public LoadNodeChildrenTask<T> getChildrenTask()
   {
      return viewSpec.getChildrenTask();
   }



   /**
    * Adding the same node twice has no effect. Callers synchronize on nodesByUserObject, except
    * the constructor.
    */
   private void registerNode(Object userObject, PluginTreeNode pluginTreeNode)
   {
      Set<PluginTreeNode> nodes = this.nodesByUserObject.get(userObject);
      if (nodes == null)
      {
         nodes = Collections.newSetFromMap(new IdentityHashMap<PluginTreeNode, Boolean>());
         this.nodesByUserObject.put(userObject, nodes);
      }
      nodes.add(pluginTreeNode);
   }

   /**
    * The generic cast lets any Throwable, checked ones included, be thrown from methods that do
    * not declare it. The RuntimeException return type only lets callers write throw rethrow(e);
    * the method never returns.
    */
   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E
   {
      throw (E)thrown;
   }

}
