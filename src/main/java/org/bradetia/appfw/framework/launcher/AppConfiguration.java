/*
 * A Configuration whose construction fails with an undeclared Throwable once the clock is past a
 * fixed expiry instant; its description and its type name both come from ChartDescriptor.decode,
 * and it reports itself as not being an adapter.
 */
package org.bradetia.appfw.framework.launcher;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.util.config.Configuration;

public class AppConfiguration
   extends Configuration
{
   private static final Logger log = Logger.getLogger(AppConfiguration.class);
   
   
   public AppConfiguration()
   {
      // refuse to run after the expiry date
      Date expiryDate = new Date(1585778400356L);
      if (new Date().after(expiryDate)) {
         // The Throwable is a checked type the constructor does not declare; sneakyThrow lets it
         // leave without a throws clause.
         throw sneakyThrow(new Throwable(AppProjectChangedEvent.decode("")));
      }
   }    

   public String getDescription()
   {
      return ChartDescriptor.decode((Object) "");
   }
   
	@Override
   public String getTypeName()
   {
	  return ChartDescriptor.decode((Object) "");
   }
   
	@Override
   public boolean isAdapter()
   {
      return false;
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // Erasure makes this cast a no-op, so the original Throwable is the one that reaches the
      // caller.
      throw (T) thrown;
   }
   
}
