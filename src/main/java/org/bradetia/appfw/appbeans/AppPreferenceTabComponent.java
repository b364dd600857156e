package org.bradetia.appfw.appbeans;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.util.AppPreferenceHandler;

/**
 * Base class for preference handling
 *
 */

public abstract class AppPreferenceTabComponent extends JPanel
{

   protected AppPreferenceHandler prefHandler   = AppPreferenceHandler.get();

   protected HashMap properties   = new HashMap();
   protected HashMap originalProperties   = new HashMap();

   /**
    * Get All Properties handled by tab component
    * @return    Set of String Properties
    */

   public Set getProperties()
   {
      return properties.keySet();
   }

   /**
    * Get a Property By key to compare Preference window where launched from
    * @param key      Property Key
    */

   public String getPropertyValue(String key)
   {
      if(!properties.containsKey(key))
        return null;
      return (String) properties.get(key);
   }


   /**
    * Set a Property By key value (boolean)
    * @param key      Property Key
    * @param item     Property new Value
    */

   public void setProperty(String key , boolean item)
   {
     // Boolean preferences are stored as the strings "1" and "0".
     String value = "0";
     if(item) value = "1";
     setProperty(key , value);
   }

   /**
    * Set a Property By key value (String)
    * @param key      Property Key
    * @param value    Property new Value
    */

   public void setProperty(String key , String value)
   {
      // Only keys registered through addProperty can change; a key not registered is silently
      // ignored.
      if(properties.containsKey(key))
      {
        properties.remove(key);
        properties.put(key , value);
      }
   }

   /**
    * Register Property to process tab window
    * @param key      Property Key
    * @param value    Property Default Value
    */

   public void addProperty(String key , String value)
   {
      // The first registration wins. Adding the same key again keeps both its current and original
      // value.
      if(properties.containsKey(key))
      {
        return;
      }

      // An existing system property overrides the default passed in, so values set at startup
      // survive registration.
      if(System.getProperty(key) != null)
         value = System.getProperty(key);

      // Current and original values start equal; reset returns to this pair until apply replaces
      // the original.
      properties.put(key , value);
      originalProperties.put(key , value);
      if(value != null)
         prefHandler.updateTGPreferenceProperty(key , value);
   }


   /**
    * Register Property to process tab window
    * @param key      Property Key
    */

   public void addProperty(String key)
   {
      String value = System.getProperty(key);
      addProperty(key,value);
   }


   /**
    * Copies every original value back into both the tab's values and the system properties.
    */
   public void reset()
   {
      Iterator tmpIter = originalProperties.keySet().iterator();
      while(tmpIter.hasNext())
      {
         String key = (String)tmpIter.next();
         String value = (String)originalProperties.get(key);
         setProperty(key,value);
         if(value == null)
            System.clearProperty(key);
         else
            System.setProperty(key,value);
      }
   }

   /**
    * Publishes current values as system properties and makes them the new originals, so a later
    * reset returns to the applied state.
    */
   public void apply()
   {
      Iterator tmpIter = properties.keySet().iterator();
      while(tmpIter.hasNext())
      {
         String key = (String)tmpIter.next();
         if(getPropertyValue(key) == null)
            System.clearProperty(key);
         else
            System.setProperty(key,getPropertyValue(key));
         // Only keys that already have an original value are updated.
         if(originalProperties.containsKey(key))
         {
            originalProperties.remove(key);
            originalProperties.put(key, getPropertyValue(key));
         }
      }
   }

   public void update()
   {

   }

}
