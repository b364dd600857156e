/*
 * Configures log4j and then opens the authentication dialog, ending the JVM when it returns. A
 * file named in the log4j.config system property wins, then a classpath properties resource, then
 * the console default.
 */
package org.bradetia.appfw.security;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/*
    This Demo explains the rough usage of the authentification dialog AuthDialog.
*/
public class Demo {
	
    protected static Logger log = Logger.getLogger(Demo.class);

    public Demo() {

	  String log4jFile;
	  // configure log4j
	  log4jFile = System.getProperty("log4j.config");
	  if(log4jFile != null) {
	      // The file is re-read every 2000 ms, so logging changes take effect without a restart.
	      PropertyConfigurator.configureAndWatch(log4jFile, 2000);
	      log.info("using file "+log4jFile);
	  } else {
	      URL log4jUrl = ClassLoader.getSystemResource("org/bradetia/appfw/plugin/demo/log4j.properties");
	      if(log4jUrl!=null) {
		  PropertyConfigurator.configure(log4jUrl);
		  log.debug("use log4j.config from resources");
	      } else {
		  BasicConfigurator.configure();
		  log.debug("use BasicConfigurator");
	      }
	  }
	  
	  AuthDialog dialog = new AuthDialog();
	  dialog.showDialog();
	  // Exits once showDialog returns, whatever the user chose.
	  System.exit(0);
	  
	}
	 
    public static void main(String[] args) {
	  new Demo();
      
    }

}
