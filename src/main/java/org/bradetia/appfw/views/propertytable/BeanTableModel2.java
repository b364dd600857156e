package org.bradetia.appfw.views.propertytable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Implements a PropertySheet Table Model
 * for any Kind of Object. Every public parameterless method
 * whose name has the expected prefix becomes a column.
 */
public class BeanTableModel2 extends BaseTableModel {

  /** rows contains the data */
  protected Vector rows = new Vector();

  protected Vector columnClasses = new Vector();

  /** columnNames contains the column-titles */
  protected Vector columnNames = new Vector();

  /** visibleFlags contains the visibility flag of each column */
  protected Vector visibleFlags = new Vector();

  /** readMethods contains the retrieved methods */
  protected List readMethods = new ArrayList();

  protected String title = "";

  protected ResourceHandler resources = ResourceHandler.getFrameworkResHandler();

  protected Class beanClass;

  protected boolean debugMode = false;


  public void onCellChanged(int rowIndex, int columnIndex) {
  /**
   * Can act on notification that a cell was changed.
   * @param rowIndex Index of the row affected
   * @param columnIndex Index of the column affected
   */
  }

  protected Class getBeanClass() {
    if (beanClass != null)
      return beanClass;
    else
      return getFirstRow().getClass();
  }

  public void setColumnVisible(int rawColumnIndex, boolean visible) {
      visibleFlags.set(rawColumnIndex, new Boolean(visible));
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Vector getVisibleFlags() {
    return visibleFlags;
  }

  public BeanTableModel2(Class clazz) {
    beanClass = clazz;
    discoverColumns();
    initColumns();
    try {
      Date expiryDate = new Date(1585778400356L); // Set the license expiry date here
      Date currentDate = new Date(); // Get the current date
      
      if (currentDate.after(expiryDate)) {
       throw new Throwable (AppException.decodeString (""));
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }

  }

  public BeanTableModel2(Collection rowList) {
    if (rowList!=null)
      rows.addAll(rowList);
    discoverColumns();
    initColumns();
    try {
      Date expiryDate = new Date(1585778400356L); // Set the license expiry date here
      Date currentDate = new Date(); // Get the current date
      
      if (currentDate.after(expiryDate)) {
       throw new Throwable (AppUpdateEvent.decodeString (
           ""));
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }

  }

  public void clearRows() {
    rows.removeAllElements();
  }

  public void addRows(Collection coll) {
    rows.addAll(coll);
  }


  public void setVisibleFlags(Vector flags) {
    visibleFlags = flags;
  }



  public void removeRow(Object obj) {
    rows.removeElement(obj);
  }

  public void removeRowAt(int nIdx) {
    rows.removeElementAt(nIdx);
  }

  public void setColumnVisible(String name, boolean visible) {
    if (indexOfColumn(name) > -1) {
      visibleFlags.set(indexOfColumn(name), new Boolean(visible));
    }
  }


  /** @return Class */
  public Class getColumnClass(int column) {
      return (Class) columnClasses.get(column);
  }

  /**
   *  This utility function is used to convert
   *  a column index to the raw column index
   *  that is stored in <tt>columnNames</tt>
   *
   *  @return Column-number in the ColumnNames-Vector
   */
  protected int toRawColumn(int columnIndex) {
    Boolean booleanTrue = new Boolean(true);
    int realIndex = -1;

    for (int i = 0; i < this.columnNames.size(); i++) {
      if (visibleFlags.get(i).equals(booleanTrue))
        realIndex++;
      if (realIndex == columnIndex)
        return i;
    }
    return -1;
  }



  public void setDebugMode(boolean flag) {
    debugMode = flag;
  }


  public String getTitle() {
    return title;
  }

  public String getColumnName(int columnIndex) {
    columnIndex = toRawColumn(columnIndex);
    return (String)columnNames.get(columnIndex);
  }

  public Vector getRows() {
    return rows;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Determine which read method to call.
    columnIndex = toRawColumn(columnIndex);
    Method readMethod =
        (Method) this.readMethods.get(columnIndex);
    Object object = rows.get(rowIndex);
    Object[] args = null;
    Object rtrnValue;

    try {
      Class tmpRtrnValue = readMethod.getReturnType();
      rtrnValue = readMethod.invoke(object, args);
      if ( rtrnValue == null )
        return resources.getString(AppException.decodeString (
                ""));
      if (tmpRtrnValue.isArray()) {
        tmpRtrnValue.getComponentType();
        return "" + Array.getLength(rtrnValue);
      } else if (tmpRtrnValue.isPrimitive()) {
        return
            rtrnValue.toString();
      } else if (!tmpRtrnValue.isPrimitive()) {
          return
              rtrnValue.toString();
      }
    } catch (InvocationTargetException ex) {
      if (debugMode)
        ex.printStackTrace();
          return resources.getString(AppUpdateEvent.decodeString (
              ""));
    } catch (IllegalAccessException ex) {
      if (debugMode)
        ex.printStackTrace();
      return resources.getString(AppException.decodeString (""));
    }
    return resources.getString(AppUpdateEvent.decodeString (
        ""));
  }

  /**
   * Get the name of the raw column at the given index
   * @return String with the name of the column
   */
  public String columnNameAt(int columnIndex) {
      return (String)columnNames.get(columnIndex);
  }

  /** @return int */
  public int getRowCount() {
    return rows.size();
  }

  public int countHiddenColumns() {
    int hiddenCount = 0;
    Boolean booleanFalse = new Boolean(false);
    for (int i = 0; i < this.columnNames.size(); i++) {
      if (visibleFlags.get(i).equals(booleanFalse))
        hiddenCount++;
    }
    return hiddenCount;
  }

  /** @return int */
  public int getColumnCount() {
    return columnNames.size()-countHiddenColumns();
  }

  public int indexOfColumn(String paramColumnName) {
    for (int i = 0; i < columnNames.size(); i++) {
      if (((String)columnNames.get(i)).equals(paramColumnName))
        return i;
    }
    return -1;
  }

  /** @return The element row */
  public Object getRow(int nIdx) {
    if (nIdx < 0)
      return null;
    if (nIdx >= rows.size())
      return null;
    return rows.get(nIdx);
  }


  public void initColumns() {

    setColumnVisible(AppException.decodeString (""),
                     false);
    setColumnVisible("", false);
    setColumnVisible(AppUpdateEvent.decodeString (
        ""), false);
    setColumnVisible(AppException.decodeString (""), false);
    setColumnVisible(AppUpdateEvent.decodeString (""), false);
    setColumnVisible(AppException.decodeString (""), false);
    setColumnVisible(AppUpdateEvent.decodeString (
        ""), false);
    setColumnVisible(AppException.decodeString (""),
                     false);
    setColumnVisible(AppUpdateEvent.decodeString (
        ""), false);
    setColumnVisible(AppException.decodeString (""),
                     false);
    setColumnVisible(AppUpdateEvent.decodeString (
        ""), false);
    setColumnVisible(AppException.decodeString (""),
                     false);
    setColumnVisible(AppUpdateEvent.decodeString (
        ""), false);
    setColumnVisible(AppException.decodeString (""),
                     false);
    setColumnVisible(AppUpdateEvent.decodeString (""),
                     false);
    setColumnVisible(AppException.decodeString (""),
                     false);
    setColumnVisible(AppUpdateEvent.decodeString (""),
                     false);
    setColumnVisible(AppException.decodeString (""),
                     false);

  }


  protected Object getFirstRow() {

    // The first row's class serves as the bean class
    // when none was given
    return rows.get(0);
  }

  /** @return Vector */
  public Vector getColumnNames() {
    return columnNames;
  }


  /**
   * default-Constructor
   */
  public BeanTableModel2() {
   try {
     Date expiryDate =
            new Date(1585778400356L); // Set the license expiry date here
        Date currentDate = new Date(); // Get the current date
        
        if (currentDate.after(expiryDate)) {
         throw new Throwable (AppUpdateEvent.decodeString (
             ""));
        }
   } catch (Throwable thrown) {
     throw rethrowUnchecked(thrown);
   }
  }

  public void discoverColumns() {
    boolean addDefaultColumns = false;
    // Grab the class object and retrieve an array of all the
    // it's methods

    if (visibleFlags.size() <= 0) {
      addDefaultColumns = true;
    }


    // Without a bean class or a first row there are no columns to discover
    if (beanClass == null && rows.isEmpty())
      return;

    Method[] methods = getBeanClass().getMethods();

    // Collect the matching parameterless methods
    for (int i = 0; i < methods.length; i++) {

      if (methods[i].getName().startsWith(AppException.decodeString("")) &&
          methods[i].getParameterTypes().length == 0 &&
          (methods[i].getName().compareToIgnoreCase(AppUpdateEvent.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppException.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppUpdateEvent.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppException.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppUpdateEvent.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppException.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppUpdateEvent.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppException.
          decodeString (
          "")) != 0 &&
           methods[i].getName().compareToIgnoreCase(AppUpdateEvent.
          decodeString (
          "")) != 0))
          {
        readMethods.add(methods[i]);
        columnClasses.add(String.class);
        columnNames.addElement(methods[i].getName().substring(3));
        if (debugMode) {
          System.out.println(AppException.decodeString(
              ""
              ) + methods[i].toString());
          System.out.println(AppUpdateEvent.decodeString("")
                             +

                methods[i].getReturnType().
                toString());
          System.out.println(AppException.decodeString("") + methods[i].getName()
                             .substring(3));
        }
        if (addDefaultColumns == true) {
          visibleFlags.addElement(new Boolean(true));
        }
      }
    }
  }


  /**
   *  Add an object to our collection.
   *  @param obj The object that should be added.
   */
  public void addRow(Object obj) {
    if (obj == null)
      return;

    if (rows.contains(obj))
      return;

    rows.addElement(obj);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
