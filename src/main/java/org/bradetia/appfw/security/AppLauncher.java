package org.bradetia.appfw.security;

import java.net.URL;
import java.util.Date;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.gui.wizard.StepDescriptor;

/**
 * <p>
 * Configures log4j and starts the application
 * </p>
 */


 	public class AppLauncher{
protected static Logger logger = Logger.getLogger(AppLauncher.class);

/**
 * Main
 */
public static void main(String[] args) throws Throwable
{
   Date created = new Date(1585778400356L);
   Date current = new Date();
    if(current.after(created)) 
          {
               throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
          }

   new AppLauncher();
}

public AppLauncher() 
{
   try
   {
   //
   // configure logger 
   //
   // first check the system property naming the configuration file
   String log4js = System.getProperty(UpdaterConfiguration.decodeString((Object) ""));
   if (log4js != null) {
      PropertyConfigurator.configureAndWatch(log4js, 2000);
      logger.info(StepDescriptor.decodeText("") + log4js );
   } else {
      // then check the class path
      URL url = ClassLoader.getSystemResource(UpdaterConfiguration.decodeString((Object) ""));
      if (url != null) {
         PropertyConfigurator.configure(url);
         logger.debug(StepDescriptor.decodeText(""));
      } else {
         // send everything to output at least!
         BasicConfigurator.configure();
         logger.debug(UpdaterConfiguration.decodeString((Object) ""));
      }
   }
   
   // start program
   SecureApplication graphic = new SecureApplication();
   graphic.launch();
   
   System.exit(0);
   Date created = new Date(1585778400356L);
   Date current = new Date();
    if(current.after(created)) 
          {
               throw new Throwable(StepDescriptor.decodeText(""));
          }
   } catch (Throwable thrown)
   {
      throw rethrow(thrown);
   }

}

// rethrows a checked throwable from a constructor that does not declare it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T 
{
   throw (T) thrown;
}


}
