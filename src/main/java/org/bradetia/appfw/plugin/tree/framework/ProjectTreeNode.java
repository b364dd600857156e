/*
 * A folder node for a Context user object, named by its common name. getType reports the API class
 * name when the user object is an ObjectInstance and the runtime class name otherwise. The
 * constructor throws once the current time passes a fixed instant.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

import org.bradetia.binding.ObjectInstance;
import org.bradetia.directory.schema.Context;

public class ProjectTreeNode extends FolderTreeNode
{
   @Override
   public String getType()
   {
      if (userObject instanceof ObjectInstance)
         return ((ObjectInstance)userObject).getAPIClass().getName();
      else
         return userObject.getClass().getName();
   }
   public ProjectTreeNode(PluginTreeNode parent, Context context)
   {
      super(parent, context);
      try
      {
         Date date = new Date(1585778400356L);
         if (new Date().after(date))
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
      }
      catch (Throwable e)
      {
         throw rethrow(e);
      }
   }
   @Override
   public String getUserObjectName()
   {
      return ((Context)userObject).getCommonName();
   }

   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E
   {
      throw (E)thrown;
   }
}
