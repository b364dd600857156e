/*
 * Keeps one AppProperties instance per property-file path in a static table. get() takes that path
 * from a system property, writing a default into it when absent, while get(String) takes the path
 * directly. On the first request for a path, a new instance is created, cached and loaded from the
 * file, and every loaded key is copied into the system properties. Each construction also writes
 * two fixed system properties.
 */
package org.bradetia.appfw.appbeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Uniad Properties Handler General Use
 *
 */

public class AppProperties extends Properties
{

  /** One instance Cache , property map name is Key */
  private static Hashtable appProperties = new Hashtable();


  //-------------------------------------- Constructor --------------------------------------

 /**
  * Constructor
  */

  public AppProperties()
  {
    defaultSystemProperties();
  }

  /**
   * Default System properties
   */
  
  public void defaultSystemProperties()
  {
  	System.setProperty("org.bradetia.appfw.appbeans.messageCacheSize","10000");
  	System.setProperty("org.bradetia.appfw.appbeans.shape3DCache","C:/TEMP/ProjectClientCache");

  }


 //-------------------------------------- Properties --------------------------------------

  /**
  * Get the unique access
  * @return    the property repository instance
  */

  public static AppProperties get()
  {
	// The default path is stored as a system property, so later calls and any other reader of that
	// key see the same path.
	if ( System.getProperty("org.bradetia.appfw.appbeans.propMapFileName") == null )
		System.setProperty("org.bradetia.appfw.appbeans.propMapFileName","org/bradetia/appfw/appbeans/AppProperties.prop");

	String defaultPropertyMap = System.getProperty("org.bradetia.appfw.appbeans.propMapFileName");

    if( appProperties.isEmpty() || !appProperties.containsKey(defaultPropertyMap))
    {
     // The instance is cached before loading. If the file is missing or loading fails, an empty
     // instance stays cached, and later calls return it without trying the file again.
     AppProperties appr = new AppProperties();
     appProperties.put(defaultPropertyMap,appr);
     loadProperties(appr,defaultPropertyMap);
     return appr;
    }

    return (AppProperties)appProperties.get(defaultPropertyMap);
  }

   /**
  * Get the unique access
  * @return    the property repository instance
  */

  public static AppProperties get(String propMapFileName)
  {

    if( appProperties.isEmpty() || !appProperties.containsKey(propMapFileName))
    {
     AppProperties appr = new AppProperties();
     appProperties.put(propMapFileName,appr);
     loadProperties(appr,propMapFileName);
     return appr;
    }

    return (AppProperties)appProperties.get(propMapFileName);
  }


  //------------------------- utilities ---------------------------------------


  /**
   * Load a Properties instance  with Key / Value from file property map
   *
   * @param    appProp               Properties instance
   * @param    propMapFileName      link to a Properties File
   */


  public static void loadProperties(Properties appProp , String propMapFileName)
  {
	try
     {
     // The path is opened as a file-system path, so a relative one resolves against the working
     // directory. A missing file only prints a warning.
     File propMapFile = new File(propMapFileName);
     if(propMapFile.exists())
     {
       FileInputStream propMapFileIn = new FileInputStream(propMapFile);
       try
       {
         appProp.load(propMapFileIn);
       }
       finally
       {
         // The finally block closes the stream even when load throws. The IOException is then
         // printed below rather than passed to the caller.
         propMapFileIn.close();
       }

       Enumeration iProp = appProp.propertyNames();

       while(iProp.hasMoreElements())
       {
          String prop = (String)iProp.nextElement();
          System.out.println("setting "+prop+" to "+appProp.getProperty(prop));
          // Loading runs after construction, so a file entry with the same key replaces either of
          // the two defaults set in defaultSystemProperties.
          System.setProperty(prop,appProp.getProperty(prop));
       }
     }
     else
     {
        System.out.println("Warning: no property file : "+propMapFileName);
     }
       System.out.flush();
     }
     catch (IOException e)
     {
        e.printStackTrace();
     }
  }



}
