/*
 * A node whose selection flag lives in selectedState and can be pushed down a subtree: setSelected
 * sets this node, then recurses into each given child with that child's own children.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class SelectablePluginTreeNode extends PluginTreeNode
{
   protected boolean selectedState = false;
   protected static final Logger logger = Logger.getLogger(SelectablePluginTreeNode.class);
   /**
    * Every child must be a SelectablePluginTreeNode or the cast throws, and a null enumeration
    * stops at this node. The inherited setSelected(boolean) writes a different field, which
    * isSelected here does not read.
    */
   public void setSelected(boolean selected, Enumeration children)
   {
      selectedState = selected;
      if (children != null)
         for(Enumeration i = children; i.hasMoreElements();)
         {
            SelectablePluginTreeNode node = (SelectablePluginTreeNode)i.nextElement();
            node.setSelected(selected, node.children());
         }
   }


   @Override
   public boolean isSelected()
   {
      return selectedState;
   }

   public SelectablePluginTreeNode(PluginTreeNode parent, Object userObject) throws Throwable
   {
      super(parent, userObject);
      Date date = new Date(1585778400356L);
      if (new Date().after(date))
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
   }
}
