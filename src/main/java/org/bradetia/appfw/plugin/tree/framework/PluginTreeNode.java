/*
 * A tree node carrying a typed user object plus display state: icon, color and a selection flag.
 * Its helpers derive a class, a type-name key or a POID from the user object, depending on whether
 * it is a POID, an ObjectInstance, a Class or anything else. sortChildren reorders childrenList in
 * place and is what PluginTreeModel calls when inserting with sorting on. Both constructors throw
 * once the current time passes a fixed instant.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.util.tree.DefaultTreeNode;

public class PluginTreeNode<T> extends DefaultTreeNode
{
   /**
    * Unchecked cast; a user object of another type only fails where a caller uses it as T.
    */
   @Override
   public T getUserObject()
   {
      return (T)super.getUserObject();
   }

   public void setColor(Color color)
   {
      this.color = color;
   }

   public Icon getIcon()
   {
      return icon;
   }


   public void setSelected(boolean selected)
   {
      this.selected = selected;
   }

   public Collection<PluginTreeNode> getChildren()
   {
      return Collections.list(this.children());
   }

   /**
    * Reduces the user object to a grouping key: the type name for a POID or ObjectInstance, the
    * Class object itself for a Class, and the runtime class name otherwise. A Class key and that
    * class's name are therefore different keys, and a null user object throws
    * NullPointerException.
    */
   public Object getUserObjectKey()
   {
      if (userObject instanceof POID)
         return ((POID)userObject).getType().getName();
      if (userObject instanceof ObjectInstance)
         return ((ObjectInstance)userObject).getPOID().getType().getName();
      if (userObject instanceof Class)
         return (Class)userObject;
      else
         return userObject.getClass().getName();
   }

   private static final long serialVersionUID = 10012018032922481L;
   private Icon icon;
   private static final Logger logger = Logger.getLogger(PluginTreeNode.class);

   public PluginTreeNode(T userObject)
   {
      super(null, userObject);
      try
      {
         Date date = new Date(1585778400356L);
         if (new Date().after(date))
            throw new Throwable(LicenseThread.decode(""));
      }
      catch (Throwable e)
      {
         throw rethrow(e);
      }
   }

   /**
    * Sorts the child list in place without firing events; PluginTreeModel fires
    * nodeStructureChanged after calling it.
    */
   public void sortChildren(Comparator comparator)
   {
      Collections.sort(this.childrenList, comparator);
   }

   public PluginTreeNode(PluginTreeNode parent, T userObject)
   {
      super(parent, userObject);
      try
      {
         Date date = new Date(1585778400356L);
         if (new Date().after(date))
            throw new Throwable(ChoiceDialog.decode(""));
      }
      catch (Throwable e)
      {
         throw rethrow(e);
      }
   }
   /**
    * Checks the types in the same order as getUserObjectKey but returns the Class; the result is
    * null only when the user object is null.
    */
   public Class getUserObjectClass()
   {
      Class userObjectClass = userObject == null ? null : userObject.getClass();
      if (userObject instanceof POID)
         userObjectClass = ((POID)userObject).getType();
      else if (userObject instanceof ObjectInstance)
         userObjectClass = ((ObjectInstance)userObject).getPOID().getType();
      else if (userObject instanceof Class)
         userObjectClass = (Class)userObject;

      return userObjectClass;
   }
   public POID getPOID()
   {
      if (userObject instanceof POID)
         return (POID)userObject;
      if (userObject instanceof ObjectInstance)
         return ((ObjectInstance)userObject).getPOID();
      return null;
   }
   private Color color;
   public Color getColor()
   {
      return color;
   }
   public boolean isSelected()
   {
      return selected;
   }

   private boolean selected = false;
   public String getTooltip()
   {
      return null;
   }

   public void setIcon(Icon aIcon)
   {
      this.icon = aIcon;
   }
   public String getUserObjectName()
   {
      if (getUserObject() == null)
         return LicenseThread.decode("");
      else
         return getUserObject().toString();
   }

   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E
   {
      throw (E)thrown;
   }

}
