/*
 * Shows DataRequestStatus objects in five fixed string columns instead of columns found by
 * reflection. discoverColumns builds titles, classes and visibility flags side by side, and
 * getValueAt maps a visible column to a raw one with toRawColumn and reads one property of the
 * status or its POID. A failure while reading leaves a default resource text in the cell. Each
 * constructor first runs the superclass no-argument constructor and then its own check, and both
 * throw once the clock passes a fixed timestamp.
 */
package org.bradetia.appfw.views.propertytable;

import java.util.Collection;
import java.util.Date;

import org.bradetia.binding.POID;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.message.DataRequestStatus;

/**
 * Table model showing DataRequestStatus entries
 * in a fixed set of columns.
 */
public class RequestStatusTableModel extends BeanTableModel2 {
  
  /**
   * The implicit super() runs before rows is filled; a null rowList leaves the table empty.
   */
  public RequestStatusTableModel(Collection rowList) {
    if (rowList!=null)
      rows.addAll(rowList);
    discoverColumns();
    initColumns();
    try {
      Date expiryDate = new Date(1585778400356L); // Set the license expiry date here
      Date currentDate = new Date(); // Get the current date
      
      if (currentDate.after(expiryDate)) {
       throw new Throwable (StepDescriptor.decodeText (""));
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }

  }
  
  /**
   * beanClass is stored, but the discoverColumns override here does not read it, so every class
   * gets the same five columns.
   */
  public RequestStatusTableModel(Class clazz) {
    beanClass = clazz;
    discoverColumns();
    initColumns();
    try {
      Date expiryDate = new Date(1585778400356L); // Set the license expiry date here
      Date currentDate = new Date(); // Get the current date
      
      if (currentDate.after(expiryDate)) {
       throw new Throwable (DateDialog.decodeText (""));
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }
  
  /**
   * Overrides the superclass version, so no column is hidden here; all five stay visible until
   * setColumnVisible changes them.
   */
  public void initColumns() {

  }




  /**
   * Flags are appended only when visibleFlags starts empty, so a flag list set earlier is kept.
   * Names, classes and flags must stay the same length, because toRawColumn reads one flag per
   * name.
   */
  public void discoverColumns() {
    boolean addDefaultColumns = false;
    if (visibleFlags.size() <= 0) {
      addDefaultColumns = true;
    }

    // just add some vanilla columns
    columnNames.addElement(resources.getString(DateDialog.decodeText ("")));
    columnClasses.add(String.class);
    if (addDefaultColumns == true) {
      visibleFlags.addElement(new Boolean(true));
    }

    columnNames.addElement(resources.getString(""));
    columnClasses.add(String.class);
    if (addDefaultColumns == true) {
      visibleFlags.addElement(new Boolean(true));
    }

    columnNames.addElement(resources.getString(StepDescriptor.decodeText ("")));
    columnClasses.add(String.class);
    if (addDefaultColumns == true) {
      visibleFlags.addElement(new Boolean(true));
    }

    columnNames.addElement(resources.getString(DateDialog.decodeText ("")));
    columnClasses.add(String.class);
    if (addDefaultColumns == true) {
      visibleFlags.addElement(new Boolean(true));
    }

    columnNames.addElement(resources.getString(StepDescriptor.decodeText ("")));
    columnClasses.add(String.class);
    if (addDefaultColumns == true) {
      visibleFlags.addElement(new Boolean(true));
    }
  }



  /**
   * Example: with flags [true, false, true, true, true], visible column 1 maps to raw column 2,
   * the reason column, since the hidden raw column 1 does not raise the count.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    columnIndex = toRawColumn(columnIndex);
    DataRequestStatus drs = (DataRequestStatus) rows.get(rowIndex);
    // This default stays whenever a case's try fails, for example when getPOID returns null and
    // the POID call throws NullPointerException.
    String answer = resources.getString(StepDescriptor.decodeText (""));
    switch (columnIndex) {
      case 0:
        try {
          POID poid = drs.getPOID();
          answer = poid.getName();
          // This break leaves the switch at once; the break after the catch is reached only when
          // an exception was swallowed.
          break;
        }
        catch(Exception ex) 
        {
          
        }
        break;
      case 1:
        try {
          POID poid = drs.getPOID();
          answer = poid.getTypeName();
          // Keeps the text after the last separator; when the separator is absent lastIndexOf
          // gives -1, and +1 keeps the whole type name.
          answer = answer.substring (answer.lastIndexOf (DateDialog.
              decodeText ("")) + 1);
          break;
        }
        catch(Exception ex) 
        {
          
        }
        break;
      case 2:
        {
          try{
            answer = drs.getReason();
            // A null reason is replaced by a resource text so the cell never shows null.
            if ( answer == null )
              answer =
                  resources.getString(StepDescriptor.decodeText (
                      ""));
          }
          catch(Exception ex){
          }
        }
        break;
      case 3:
        {
          try{
            answer = ""+drs.getRetries();
          }
          catch(Exception ex){
          }
        }
        break;
      case 4:
        {
          try {
            // String concatenation turns a null POID into the text "null" rather than throwing.
            answer = "" + drs.getPOID();
          }
          catch (Exception ex) {}
          }
        break;
      default:
        // Raw indexes above 4, and the -1 that toRawColumn returns for a visible index past the
        // last visible column, end up here.
        answer = resources.getString(DateDialog.decodeText ( ""));
        break;
    }
    
    return answer;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
