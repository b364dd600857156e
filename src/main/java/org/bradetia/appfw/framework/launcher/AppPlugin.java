/*
 * A plugin whose constructor passes its manager, name and arguments to PluginBase and then fails
 * with an undeclared Throwable once the clock is past a fixed expiry instant. Opening does
 * nothing, closing is never refused, and both update methods throw UnsupportedOperationException.
 * The launcher registers this class through PooledPublisher.setApplicationDetails.
 */
package org.bradetia.appfw.framework.launcher;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.gui.component.PasswordDialog;

public class AppPlugin
   extends PluginBase
{
   private static final Logger log = Logger.getLogger(AppPlugin.class);
   

  
	public AppPlugin(PluginManager pluginManager, String name, String args[])
   {
      super(pluginManager, name, args);
      // refuse to run after the expiry date
      Date expiryDate = new Date(1585778400356L);
      if (new Date().after(expiryDate)) {
         throw sneakyThrow(new Throwable(PasswordDialog.decode((Object) "")));
      }
   }
  
   @Override
   public void open() 
      throws IllegalStateException
   {
   }
   
  
  	@Override
   public boolean prepareForClose() 
      throws IllegalStateException
   {
      // Returning true means this plugin never blocks a close.
      return true;
   }
  
   @Override
   public void updateActions()
   {
      throw new UnsupportedOperationException(ChoiceDialog.decode(""));
   }
  
   @Override
   public void update(PluginHolder holder)
   {
      throw new UnsupportedOperationException(PasswordDialog.decode((Object) ""));
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // Erasure makes the cast a no-op, so the Throwable passed in is thrown as it is.
      throw (T) thrown;
   }

}
