/*
 * Command-line options over a FrameworkConfiguration; construction hands the configuration to
 * CommandOptions, then fails with an undeclared Throwable once the clock is past a fixed expiry
 * instant.
 */
package org.bradetia.appfw.framework.launcher;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.util.config.CommandOptions;

public class AppCommandOptions
   extends CommandOptions<FrameworkConfiguration>
{
   private static final Logger log = Logger.getLogger(AppCommandOptions.class);

   public AppCommandOptions(FrameworkConfiguration config)
   {
      super(config);
      // refuse to run after the expiry date
      Date expiryDate = new Date(1585778400356L);
      if (new Date().after(expiryDate)) {
         throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
      }
   } 

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // The cast is erased at run time, so the Throwable passed in propagates unchecked; callers
      // write throw sneakyThrow(...) only so the compiler sees the statement end abruptly.
      throw (T) thrown;
   }

}
