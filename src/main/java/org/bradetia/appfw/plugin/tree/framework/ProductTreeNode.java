/*
 * A folder node whose user object is a Product, named by its common name and typed by the Product
 * class name. The constructor assigns the user object directly after the super call, then throws
 * once the current time passes a fixed instant.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

import org.bradetia.directory.schema.Product;

public class ProductTreeNode extends FolderTreeNode
{
   @Override
   public String getType()
   {
      return Product.class.getName();
   }
   public ProductTreeNode(PluginTreeNode parent, Product product)
   {
      super(parent);
      try
      {
         this.userObject = product;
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
      // Unchecked cast; if setUserObject stores a non-Product, this throws ClassCastException.
      return ((Product)userObject).getCommonName();
   }
   public Product getProduct()
   {
      return (Product)getUserObject();
   }

   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E
   {
      throw (E)thrown;
   }
}
