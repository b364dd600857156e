/*
 * Presents a list of arbitrary objects as a table whose columns come from the public no-argument
 * getters of the objects' class, found by reflection. createHeader fills parallel lists of column
 * names, column classes and getter methods, plus a list of Boolean show flags.
 * defaultAttributeSetting then hides a fixed set of names. The table's visible column indexes are
 * mapped to internal indexes through the flags before getValueAt invokes the matching getter on
 * the row object and turns the result into text.
 */
package org.bradetia.appfw.views.models;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.bradetia.util.i18n.ResourceHandler;

public class ObjectTableModel extends AppDefaultTableModel 
{

//
// *** Public methods of C ***
//
   
   public ObjectTableModel () {};
   /**
    * Rows come from the collection. With no class given, the header is read from the first
    * object's class, so this constructor needs a non-empty collection.
    */
   public ObjectTableModel (Collection objs) {
      super ();
      if (objs != null) {
         objects.addAll (objs);
      }
      createHeader ();
      defaultAttributeSetting ();
   }

   /**
    * Builds the header from the given class, so the model can start with no rows and be filled
    * later through addRow or addAll.
    */
   public ObjectTableModel (Class objectClass)
   {
      super ();
      this.objectClass = objectClass;
      createHeader ();
      defaultAttributeSetting ();
   }

   public int getColumnCount()
   {
      // Counts only shown columns: with five discovered columns of which two are flagged false,
      // the table sees three.
      return columnNames.size () - getNumberOfDisabledAttributes ();
   }

   public int getRowCount()
   {
      return objects.size ();
   }

   public void setDebugMode (boolean debug)
   {
      this.debug = debug;
   }

   public String getColumnName (int cc)
   {
   		int c = getInternalColumnId (cc);
      return (String)columnNames.get (c);
   }

   public Class getColumnClass (int c)
   {
      return (Class)fields.get (c);
   }

   public void setValueAt (int r, int c)
   {

   }

   public void clear()
   {
      objects.removeAllElements();
   }

   public void removeElement (Object obj)
   {
      objects.removeElement (obj);
   }

   public void removeElementAt (int row)
   {
      objects.removeElementAt (row);
   }

   public Object getValueAt (int r, int cc)
   {
   	   int c = getInternalColumnId (cc);
		Method method = (Method)getMethods.get (c);
		Object object = objects.get (r);
		Object[] args = null;

		try
		{
			Class returnClass = method.getReturnType();

			// Invokes the getter of the internal column on the row object. A null result shows the
			// localized not set text.
			Object tmpObj = method.invoke (object, args);

			if (tmpObj == null)
			{
				return resources.getString ("not set");
			}

			// Arrays are shown by their length, so a getter returning a three-element array
			// displays "3"; other values use toString.
			if (returnClass.isArray())
			{
				returnClass.getComponentType();

				return "" + java.lang.reflect.Array.getLength (tmpObj);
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
			// Reflection failures show the localized invalid text, with a stack trace only in
			// debug mode.
			if (debug)
			{
				inote.printStackTrace ();
			}
			return resources.getString ("invalid");
		}
		catch (IllegalAccessException illae)
		{
			if (debug)
			{
				illae.printStackTrace ();
			}
			return resources.getString ("invalid");
		}

      return resources.getString ("invalid");
   }

   protected Class getObjectClass()
   {
      // A class given to the constructor wins. Otherwise the class of the first row is used, and
      // Vector.get throws when there are no rows.
      if (objectClass != null)
         return objectClass;
      Object object = getFirstObject();
      Class c = object.getClass();

      return c;
   }

   protected Object getFirstObject()
   {
      return objects.get (0);
   }

   public Object getObject (int row)
   {
      if (row < 0)
      	 return null;
      	 
      if (row >= objects.size())
         return null;

      return objects.get (row);
   }

   /**
    * Returns the backing vector itself, so changes made through it alter the rows directly.
    */
   public Vector getObjects()
   {
      return objects;
   }

   public void createHeader ()
   {
	   boolean createFlag = false;

	   // Flags are appended only when none exist yet, so a flag vector already present is kept and
	   // not doubled.
	   if (disabledAttributes.size () <= 0)
	   {
		   createFlag = true;
	   }
      Class c = getObjectClass();
      Method[] method = c.getMethods();

      for (int i=0; i<method.length; i++)
      {
         // Takes public getters with no parameters and skips the listed names, ignoring case.
         // Columns follow the order of Class.getMethods, which Java does not fix.
         if (method[i].getName().startsWith ("get") &&
             method[i].getParameterTypes ().length == 0 &&
             ( method[i].getName().compareToIgnoreCase ("getProducts")         != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getClass")            != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getProcesses")        != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getSuccessors")       != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getSerializedForm")   != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getPackage")          != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getPackageName")      != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getAssignee")         != 0)  &&
             ( method[i].getName().compareToIgnoreCase ("getAccessControl")    != 0)  
            )
         {
            getMethods.add (method[i]);
			// Every column is declared as String because getValueAt returns text. The column name
			// is the getter name without its get prefix, e.g. getWeight gives Weight.
			fields.add (String.class);
            columnNames.addElement (method[i].getName().substring (3));

            if (debug)
            {
               System.out.println ("Method : " + method[i].toString());
               System.out.println ("Class : " + method[i].getReturnType ().toString());
               System.out.println ("Name : " + method[i].getName().substring (3));
            }

			if (createFlag)
			{
				disabledAttributes.addElement (new Boolean (true));
			}
         }
      }
   }

   public Vector getAttributeState ()
   {
	   return disabledAttributes;
   }

   public void setAttributeState (Vector as)
   {
	   disabledAttributes = as;
   }

   public void setAttributeState (int c, boolean value)
   {
	   disabledAttributes.set (c, new Boolean (value));
   }

   public void setAttributeState (String name, boolean value)
   {
	   int c = findAttributeColumn(name);
	   if (c > -1)
	   {
		   disabledAttributes.set (findAttributeColumn (name), new Boolean (value));
	   }
   }

   public int findAttributeColumn (String name)
   {
	   for (int i = 0; i < columnNames.size(); i++)
	   {
		   if (((String)columnNames.get (i)).equals (name))
		   {
			   return i;
		   }
	   }

	   return -1;
   }

   public int getNumberOfDisabledAttributes ()
   {
	   int count = 0;
	   Boolean check = new Boolean (false);
  	for (int i = 0; i<columnNames.size(); i++)
	   {
		   // Counts false flags, which mark hidden columns; true marks a shown one.
		   if (disabledAttributes.get (i).equals (check))
		   {
			   count++;
		   }
	   }

	   return count;
   }

   protected int getInternalColumnId (int c)
   {
	   int ic = -1;
	   Boolean check = new Boolean (true);
	   // ic counts the shown columns seen so far, so the loop stops at the internal index of the
	   // c-th shown column. With flags true, false, true and c = 1: i = 0 gives ic = 0, i = 1
	   // leaves it at 0, and i = 2 gives ic = 1 and returns 2. The result is -1 if there are fewer
	   // shown columns.
	   for (int i = 0; i<columnNames.size(); i++)
	   {
		   if (disabledAttributes.get (i).equals (check))
		   {
			   ic++;
		   }

		   if (ic == c)
		   {
			   return i;
		   }
	   }

	   return -1;
   }

   public void setCommonName (String name)
   {
      this.name = name;
   }

   public String getCommonName ()
   {
      return name;
   }

   /**
    * Hides a fixed set of column names. Names the class has no getter for are skipped because
    * findAttributeColumn returns -1.
    */
   public void defaultAttributeSetting ()
   {
   		setAttributeState ("Package",false);
   		setAttributeState ("Type",false);
   		setAttributeState ("TypeStatic",false);
   		setAttributeState ("Extent",false);
   		setAttributeState ("Class",false);
   		setAttributeState ("ClassName",false);
   		setAttributeState ("Obj",false);
   		setAttributeState ("LateBoundObj",false);
   		setAttributeState ("Products",false);
   		setAttributeState ("CmStatus",false);
   		setAttributeState ("AccessControl",false);
   		setAttributeState ("Version",false);
   		setAttributeState ("Retired",false);
   		setAttributeState ("References",false);
      
   		setAttributeState ("Predecessors",false);
   		setAttributeState ("Successors",false);
   		setAttributeState ("Contributors",false);
   		setAttributeState ("Parameters",false);
   }

   public Vector getAttributeNames ()
   {
   	  return columnNames;
   }
   
   public String getAttributeName (int c)
   {
   	  return (String)columnNames.get (c);
   }

   public void addRow (Object obj)
   {
   
   	   	// Null and objects already present by equals are ignored, so addRow never duplicates a
   	   	// row, unlike addAll.
   	   	if (obj == null) return;
   	   	if (objects.contains (obj)) return;
	      objects.addElement (obj);
   }
   
   public void addAll (Collection col)
   {
   		objects.addAll (col);
   }

//
// *** Attributes of C ***
//

	protected Vector objects          = new Vector();
	/**
	 * These lists are parallel to columnNames by internal index: fields holds column classes,
	 * disabledAttributes holds the Boolean show flags and getMethods holds each column's getter.
	 */
	protected Vector fields           = new Vector();
	protected Vector columnNames      = new Vector();
	protected Vector disabledAttributes = new Vector();
	protected List getMethods 	      = new ArrayList();

	protected String name 			  = "";
	protected ResourceHandler resources = ResourceHandler.getFrameworkResHandler();

	protected Class objectClass;
	protected boolean debug = false;

}
