/*
 * Holds an optional value, a set of plugins and a timestamp created when the holder is built. Both
 * constructors run the one-argument constructor, which fails with an undeclared Throwable once the
 * clock is past a fixed expiry instant. The no-argument constructor then checks again and throws a
 * declared Throwable, which create and createWith avoid by calling the one-argument constructor
 * directly.
 */
package org.bradetia.appfw.framework.launcher;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.util.TimeStamp;

public class PluginHolder
{
   Object value;
   /**
    * A HashSet, so adding the same plugin twice keeps a single entry, and hasPlugin depends on how
    * PluginBase defines equals and hashCode.
    */
   Set<PluginBase> plugins;
   TimeStamp timeStamp = new TimeStamp();


   public TimeStamp getTimeStamp()
   {
      return timeStamp;
   }

   public Object getValue()
   {
      return value;
   }
   
   public void addPlugin(PluginBase plugin)
   {
      plugins.add(plugin);
   }
   
   public PluginHolder() throws Throwable
   {
      this(null);
      // refuse to run after the expiry date
      Date expiryDate = new Date(1585778400356L);
      if (new Date().after(expiryDate)) {
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
      }
   }
   
   public PluginHolder(Object value)
   {
      this.value = value;
      plugins = new HashSet<PluginBase>();
      // refuse to run after the expiry date
      Date expiryDate = new Date(1585778400356L);
      if (new Date().after(expiryDate)) {
         throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
      }
   }
   
   public boolean hasPlugin(PluginBase plugin)
   {
      return plugins.contains(plugin);
   }
   
   public static PluginHolder create()
   {
      return new PluginHolder(null);
   }
   
   public static PluginHolder createWith(Object value)
   {
      return new PluginHolder(value);
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
      
}
