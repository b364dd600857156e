/*
 * Shows the versions of one information object as table rows with five localized columns. The
 * columns are: whether the row is the POID's own version, the POID time stamp, entry date, creator
 * and version. Rows stay ordered by one of three sort criteria, and each add or change of
 * criterion rebuilds the row list through sortVersions. initialize fetches the resource handler
 * before createHeader, because the column names are looked up through it.
 */
package org.bradetia.appfw.views.models;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.i18n.ResourceHandler;

public class InformationObjectTableModel extends AppDefaultTableModel {

  /**
   * The only criteria accepted by setSortCriteria and sortVersions.
   */
  public final static int VERSION_SORT = 2;
  public final static int ORIGINAL_TIME_STAMP_SORT = 1;
  public final static int ENTRY_DATE_SORT = 0;
  protected Vector objects = new Vector();
  protected org.bradetia.jdict.Class className = null;
  
  protected Vector columnNames = new Vector();
  protected POID poid = null;
  protected Class[] columnClasses = {
      String.class,
      String.class,
      String.class,
      String.class,
      String.class
  };
  protected ResourceHandler resource = null;
  /**
   * The two-argument constructor uses this default, since field initializers run before the
   * constructor body.
   */
  protected int sortCriteria = ORIGINAL_TIME_STAMP_SORT;

  public InformationObjectTableModel(POID poid, Collection versions, int sortCriteria) {
    initialize(poid, versions, sortCriteria);
  }

  public InformationObjectTableModel(POID poid, Collection versions) {
    initialize(poid, versions, sortCriteria);
  }

  /**
   * poid must be non-null because its name is read at once; a null versions collection leaves the
   * model empty.
   */
  protected void initialize(POID poid, Collection versions, int sortCriteria) {
    this.poid = poid;
    this.commonName = poid.getName();
    this.typeName = getClass().getName();
    this.sortCriteria = sortCriteria;

    if (versions != null) {
      objects.addAll(versions);
      objects = sortVersions(objects, this.sortCriteria);
    }

    resource = ResourceHandler.getFrameworkResHandler();
    createHeader();
  }

  public int getColumnCount() {
    return columnNames.size();
  }

  public int getRowCount() {
    return objects.size();
  }

  public String getColumnName(int c) {
    return (String) columnNames.get(c);
  }

  public Class getColumnClass(int c) {
    return columnClasses[c];
  }

  public void setValueAt(int r, int c) {}

  public void clear() {
    objects.removeAllElements();
  }

  public void removeElement(Object obj) {
    objects.removeElement(obj);
  }

  public void removeElementAt(int row) {
    objects.removeElementAt(row);
  }

  public Object getValueAt(int r, int c) {
    InformationObjectEntry obj = (InformationObjectEntry) objects.get(r);

    switch (c) {
      case 0: {
        // Marks as selected the row whose version equals the POID's version, ignoring case; other
        // rows show a single space.
        if (obj.getVersion().toString().compareToIgnoreCase(poid.getVersion().toString()) == 0) {
          return resource.getString("selected");
        } else {
          return " ";
        }
      }
      case 1: {
        if (obj.getPOID() != null) {
          return obj.getPOID().getVTS();
        } else {
          return resource.getString("unknown");
        }
      }
      case 2: {
        return obj.getModifyTimestamp();
      }
      case 3: {
        return obj.getCreator();
      }
      case 4: {
        return obj.getVersion();
      }
      default:
        return resource.getString("unknown");
    }
  }

  /**
   * Appends five names, so it runs once, from initialize. Their order must match the cases in
   * getValueAt and the entries of columnClasses.
   */
  public void createHeader() {
    columnNames.addElement(resource.getString("Status"));
    columnNames.addElement(resource.getString("Original Time Stamp"));
    columnNames.addElement(resource.getString("Entry Date"));
    columnNames.addElement(resource.getString("Creator"));
    columnNames.addElement(resource.getString("Version"));
  }

  /**
   * Matches the localized names, not the resource keys, and returns -1 when nothing matches.
   */
  public int findAttributeColumn(String name) {
    for (int i = 0; i < columnNames.size(); i++) {
      if (((String) columnNames.get(i)).equals(name)) {
        return i;
      }
    }

    return -1;
  }

  public String getName() {
    return poid.getName();
  }

  public Vector getAttributeNames() {
    return columnNames;
  }

  public String getAttributeName(int c) {
    return (String) columnNames.get(c);
  }

  public void addRow(Object obj) {
    objects.addElement(obj);
    objects = sortVersions(objects, this.sortCriteria);
  }

  public void addRow(Collection col) {
    objects.addAll(col);
    objects = sortVersions(objects, this.sortCriteria);
  }

  /**
   * An unknown value is reported and leaves both the criterion and the row order unchanged.
   */
  public void setSortCriteria(int sortCriteria) {
    if (sortCriteria != ENTRY_DATE_SORT
        && sortCriteria != ORIGINAL_TIME_STAMP_SORT
        && sortCriteria != VERSION_SORT) {
      System.err.println("Error: InformationObjectTableModel.setSortCriteria() "
          + "invalid sort criteria : "
          + sortCriteria);
      return;
    }

    this.sortCriteria = sortCriteria;
    objects = sortVersions(objects, this.sortCriteria);
  }

  public int getSortCriteria() {
    return this.sortCriteria;
  }

  /**
   * Maps one string key per entry to that entry in a TreeMap, then reads the entries back in
   * ascending key order. Keys compare as strings, so versions "10" and "2" come out "10" first.
   * Under ORIGINAL_TIME_STAMP_SORT, one entry without a POID returns the list as given, unsorted;
   * an unknown criterion does the same.
   */
  protected Vector sortVersions(Vector objectList, int sortCriteria) {
    InformationObjectEntry obj = null;
    TimeStamp timeStamp = null;
    String timeStampStr = null;
    TreeMap sortedMap = new TreeMap();

    int rmax = objects.size();
    for (int r = 0; r < rmax; r++) {
      obj = (InformationObjectEntry) objectList.get(r);

      if (sortCriteria == ORIGINAL_TIME_STAMP_SORT) {
        if (obj.getPOID() == null) {
          return objectList;
        }

        timeStamp = obj.getPOID().getVTS();
        timeStampStr = timeStamp.getVersionString();
      } else if (sortCriteria == ENTRY_DATE_SORT) {
        timeStamp = obj.getModifyTimestamp();
        timeStampStr = timeStamp.getVersionString();
      } else if (sortCriteria == VERSION_SORT) {
        timeStampStr = obj.getVersion();
      } else {
        System.err.println("Error: InformationObjectTableModel.sortVersions() "
            + "invalid sort criteria : "
            + sortCriteria);
        return objectList;
      }

      // Equal keys would overwrite each other, so a duplicate gets "1" appended until it is
      // unique. A second "A" becomes "A1" and a third "A11", each sorting after the earlier one.
      while (sortedMap.containsKey(timeStampStr)) { // could happen, if same tvs we make it unique
        timeStampStr += "1";
      }

      sortedMap.put(timeStampStr, obj);
    }

    Vector sortedObjetcs = new Vector();
    Iterator tmpIter = sortedMap.keySet().iterator();

    String key = null;
    obj = null;
    int i = 0;

    // Rebuilds a new Vector in key order; callers replace their list with the result.
    while (tmpIter.hasNext()) {
      key = (String) tmpIter.next();
      obj = (InformationObjectEntry) sortedMap.get(key);
      sortedObjetcs.add(i, obj);
      i++;
    }

    return sortedObjetcs;
  }
}
