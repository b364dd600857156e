/*
 * Shows parts in five fixed localized columns: name, type, description, thickness and weight.
 * createHeader builds the columns in the same order as the switch in getValueAt. getValueAt reads
 * each value by looking up a getter by name on the row object through getObjectAttributeValue. The
 * empty defaultAttributeSetting keeps all five columns shown.
 */
package org.bradetia.appfw.views.models;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public class PartListTableModel extends ObjectTableModel 
{


//
// *** Public methods of C ***
//
   
   public PartListTableModel (Object obj) {
      // The parent's no-argument constructor builds no header, so this constructor builds it once,
      // through this class's overrides.
      super ();
      if (obj != null) {
         objects.add (obj);
      }
      createHeader ();
      defaultAttributeSetting ();
   }
   
   public PartListTableModel (Collection objs) {
      super ();
      if (objs != null) {
         objects.addAll (objs);
      }
      createHeader ();
      defaultAttributeSetting ();
   }

   /**
    * Finds the first public no-argument getter named get plus methodName, ignoring case, e.g.
    * "Weight" matches getWeight or getweight. When none is found, the plain text not set is
    * returned without localization.
    */
   public String getObjectAttributeValue (Object object, String methodName)
   {

      Class c = object.getClass();
      Method[] methods = c.getMethods();
      Method method = null;
      	for (int i=0; i<methods.length; i++)
      	{
          if (methods[i].getName().startsWith ("get") &&
              methods[i].getParameterTypes ().length == 0 &&
              ( methods[i].getName().compareToIgnoreCase ("get" + methodName)         == 0)  )
         {
         	method = methods[i];
         	break;
         }
         }
         
         if (method == null) return "not set";

		Object[] args = null;

		try
		{
			Class returnClass = method.getReturnType();

			Object tmpObj = method.invoke (object, args);

			if (tmpObj == null)
			{
				return resources.getString ("not set");
			}

			// Arrays show their element count and other values use toString. A null result gives
			// the localized not set text, and a failing invocation gives the invalid text.
			if (returnClass.isArray())
			{
				returnClass.getComponentType();

				Object[] tmpRes = (Object[])method.invoke (object, args);
				return "" + tmpRes.length;
			}
			else if (returnClass.isPrimitive ())
			{
				
				return tmpObj.toString ();
			}
			else if (!returnClass.isPrimitive ())
			{
				return tmpObj.toString (); 
			}
		}
		catch (InvocationTargetException inote)
		{
			return resources.getString ("invalid");
		}
		catch (IllegalAccessException illae)
		{
			return resources.getString ("invalid");
		}

      return resources.getString ("not set");
   }

   public Object getValueAt (int r, int cc)
   {
   		// Internal column ids 0 to 4 match the header order. Any exception leaves the localized
   		// not set text.
   		int c = getInternalColumnId(cc);
		Object object = objects.get (r);
		String result = resources.getString ("not set");
		switch (c)
		{
			case 0 : // PartName
				try
				{
					result = getObjectAttributeValue (object, "CommonName");
				}
				catch (Exception e) {}
				return  result;

			case 1 : // Type
				try
				{
					result = getObjectAttributeValue (object, "QualifiedName");
				}
				catch (Exception e) {}
				return  result;
			case 2 : // Description
				try
				{
					result = getObjectAttributeValue (object, "Description");
				}
				catch (Exception e) {}
				return  result;

			case 3 : // Thickness
				try
				{
					result = getObjectAttributeValue (object, "MaterialThickness");
				}
				catch (Exception e) {}
				return  result;

			case 4 : // Weight
				try
				{
					result = getObjectAttributeValue (object, "Weight");
				}
				catch (Exception e) {}
				return  result;
		}

		return resources.getString ("not set");
   }

   public void createHeader ()
   {

	   boolean createFlag = false;

	   // Flags are appended only when none exist, one true per column, so all columns start shown.
	   if (disabledAttributes.size () <= 0)
	   {
		   createFlag = true;
	   }

       columnNames.addElement (resources.getString ("Part Name"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}

     	columnNames.addElement (resources.getString ("Type"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}

       columnNames.addElement (resources.getString ("Description"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}

       columnNames.addElement (resources.getString ("Thickness"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}

       columnNames.addElement (resources.getString ("Weight"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}
   }

   /**
    * Overrides the parent's hiding list with nothing, so all five columns keep their initial
    * flags.
    */
   public void defaultAttributeSetting()
   {
     
   }

}
