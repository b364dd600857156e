/*
 * Shows process instances in seven fixed columns whose names are the keys in columnNames and whose
 * classes are all String. Rows are kept in processInstances, and getValueAt reads one property per
 * column directly from the ProcessInstance at the given row.
 */
package org.bradetia.appfw.views.models;

import java.util.Collection;
import java.util.Vector;

import org.bradetia.binding.erm.ProcessInstance;

public class ProcessInstancesTableModel extends AppDefaultTableModel 
{


//
// *** Public methods of C ***
//
   
   public ProcessInstancesTableModel (Collection processes) {
      super ();
      if (processes != null) {
         processInstances.addAll (processes);
      }
   }

   public int getColumnCount()
   {
      return columnNames.length;
   }

   public int getRowCount()
   {
      return processInstances.size ();
   }

   public String getColumnName (int c)
   {

      return columnNames[c];
   }

   public Class getColumnClass (int c)
   {
      return columnClasses[c];
   }

   public void setValueAt (int r, int c)
   {

   }

   public void clear()
   {
      processInstances.removeAllElements();
   }

   public void removeElement (ProcessInstance pi)
   {
      processInstances.removeElement (pi);
   }

   public void removeElementAt (int row)
   {
      processInstances.removeElementAt (row);
   }

   public Object getValueAt (int r, int c)
   {
		// The row object is cast to ProcessInstance, so every added element must be one.
		ProcessInstance pi = (ProcessInstance)processInstances.get (r);

		// on failure a column falls through to the value of the next one
		switch (c)
		{
			// Example: if getCommonName throws, case 0 falls into case 1 and shows the
			// description. A failing case 3 shows the end date, and so on until some case returns.
			case 0 : try
					 {
					    return pi.getCommonName();
	  				 }
					 catch (Exception e) { }

			case 1 : try
					 {
					    return pi.getDescription();
	  				 }
					 catch (Exception e) { return "unknown "; }

			// Column 2 always shows the fixed text.
			case 2 : return "unknown ";

			case 3 : try
					 {
					    return pi.getStartDate();
	  				 }
					 catch (Exception e) { }

			case 4 : try
					 {
					    return pi.getEndDate();
	  				 }
					 catch (Exception e) { }

			case 5 : try
					 {
					    return pi.getPlannedStartDate();
	  				 }
					 catch (Exception e) { }

			case 6 : try
					 {
					    return pi.getPlannedEndDate();
	  				 }
					 catch (Exception e) { return null; }
		}

        return null;
   }

   /**
    * Null is ignored; duplicates are not checked.
    */
   public void addRow (ProcessInstance pi)
   {
      if (pi != null)
      {
	      processInstances.addElement (pi);
      }
   }
   
   public void addRow (Collection col)
   {
   		if (col != null)
   		{
	   		processInstances.addAll (col);
	   	 }
   }

//
// *** Attributes of C ***
//

	protected Vector processInstances = new Vector();
	/**
	 * Both arrays are indexed by column and must keep the same length, seven.
	 */
	protected String[] columnNames    = {"COMMON_NAME", "DESCRIPTION","PRODUCT", "START_DATE", "END_DATE", "PLANNED_START_DATE", "PLANNED_END_DATE"};
	protected Class[] columnClasses   = {String.class,  String.class, String.class, String.class, String.class, String.class, String.class};

}
