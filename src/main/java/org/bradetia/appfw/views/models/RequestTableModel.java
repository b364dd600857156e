/*
 * Shows data request statuses in five fixed localized columns: common name, short type name,
 * reason, retries and POID. Each row is cast to DataRequestStatus. getValueAt maps the visible
 * column to an internal id before reading from the status and its POID. The empty
 * defaultAttributeSetting keeps every column shown.
 */
package org.bradetia.appfw.views.models;

import java.util.Collection;

import org.bradetia.binding.POID;
import org.bradetia.message.DataRequestStatus;

public class RequestTableModel extends ObjectTableModel 
{


//
// *** Public methods of C ***
//
   
   public RequestTableModel (Collection objs) {
      // The parent's no-argument constructor builds nothing, so the header is built here through
      // this class's createHeader.
      super ();
      if (objs != null) {
         objects.addAll (objs);
      }
      createHeader ();
      defaultAttributeSetting ();
   }

   public RequestTableModel (Class objectClass)
   {
      super ();
      this.objectClass = objectClass;
      createHeader ();
      defaultAttributeSetting ();
   }

   
   public Object getValueAt (int r, int cc)
   {
   		  int c = getInternalColumnId(cc);
		  DataRequestStatus object = (DataRequestStatus)objects.get (r);
		  String result = resources.getString ("not set");

		  switch (c)
		  {
			case 0 : // CommonName
				try
				{
					POID tmpPOID = object.getPOID();
	  				result = tmpPOID.getName();
	  			}
				catch (Exception e) {}
				return  result;

			case 1 : // Type friendly
				try
				{
					POID tmpPOID = object.getPOID();
					result = tmpPOID.getTypeName();
					// Keeps the text after the last dot, e.g. a.b.Order gives Order. With no dot,
					// lastIndexOf is -1 and the whole name stays.
					int count = result.lastIndexOf (".");
					result = result.substring (count+1);
	  			}
				catch (Exception e) {}
				return  result;

			case 2 : // Reason
				try
				{
		  			result = object.getReason();
		  			// A null reason shows the localized not set text instead of an empty cell.
		  			if (result == null) {
		  				result = resources.getString ("not set");
		  			}
		  		}
				catch (Exception e) {}
				return result;

			case 3 : // Retries
				try
				{
					result = "" + object.getRetries();
				}
				catch (Exception e) {}
				return result;

			case 4 : // POID
				try
				{
					// String concatenation shows a null POID as null instead of throwing.
					result = "" + object.getPOID();
				}
				catch (Exception e) {}
				return result;

	   }
	   
       // Internal ids outside 0 to 4, including -1 from getInternalColumnId, give the localized
       // invalid text.
       return resources.getString ("invalid");
   }
   
   public void createHeader ()
   {
	   boolean createFlag = false;

	   // Flags are added only when none exist, one true per column in the switch order.
	   if (disabledAttributes.size () <= 0)
	   {
		   createFlag = true;
	   }
	   
       columnNames.addElement (resources.getString ("Common Name"));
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

       columnNames.addElement (resources.getString ("Reason"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}

       columnNames.addElement (resources.getString ("Retries"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}

       columnNames.addElement (resources.getString ("Poid"));
       fields.add (String.class);
       if (createFlag)
       {
       	disabledAttributes.addElement (new Boolean (true));
     	}
   }

   public void defaultAttributeSetting()
   {

   }

}
