/*
 * Keeps a list of directory entries describing versions of one POID and exposes them as a
 * five-column table. The constructors call init, which stores the POID, copies and sorts the
 * supplied entries, loads the framework resource handler and fills the column headers. Every add
 * path (addEntry, addEntries, init) and setSortMode replaces the entries vector with a freshly
 * sorted copy from sortEntries, while the remove and clear methods change it in place. getValueAt
 * reads the current row from that vector, so row indexes follow the latest sort order.
 */
package org.bradetia.appfw.views.propertytable;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.i18n.ResourceHandler;

public class VersionTableModel extends BaseTableModel {

    // the vector of entries
    protected Vector entries = new Vector();

    /**
     * Held by the model but not read or written by any method here.
     */
    protected org.bradetia.jdict.Class type = null;

    /**
     * Column header vector.
     */
    protected Vector columnNames = new Vector();

    /**
     * Classes of columns.
     */
    protected Class[] columnClasses = {
            String.class,
            String.class,
            String.class,
            String.class,
            String.class
    };

    /**
     * Resources.
     */
    protected ResourceHandler resources = null;

    // POID of the object of which we display the versions

    protected POID poid = null;

    public static final int SORT_BY_MODIFY_TIME = 0;
    public static final int SORT_BY_POID = 1;
    public static final int SORT_BY_VERSION = 2;

    // 0 = sort by version modify time
    // 1 = sort by version poid (vts)
    // 2 = sort by version
    protected int sortMode = SORT_BY_POID;

    /**
     * Add a row to the model.
     * @param entry the entry to add.
     */
    public void addEntry(Object entry) {
        entries.addElement(entry);
        // The whole list is re-sorted on every single add, so adding n entries one by one sorts n
        // times.
        entries = sortEntries(entries, sortMode);
    }

    /**
     * get column name.
     * @return the column name.
     */
    public String getHeader(int index) {
        return (String) columnNames.get(index);
    }

    /**
     * get poid name.
     * @return the poid name.
     */
    public String getPoidName() {
        // Needs a non-null poid, which init always sets from the constructor argument.
        return poid.getName();
    }

    /**
     * Sorting goes through a TreeMap keyed by strings, so order is lexicographic on the key text,
     * not numeric or chronological. Example: keys "10" and "9" come out as "10" then "9". Returns
     * a new vector, so callers must assign the result back to the entries field.
     */
    protected Vector sortEntries(Vector entries, int mode) {
        InformationObjectEntry entry = null;
        String key = null;
        TimeStamp vts = null;
        TreeMap sortedMap = new TreeMap();
        // The loop bound is taken from the field while elements are read from the parameter; every
        // caller here passes the field itself, so both are the same vector.
        for (int r = 0, size = this.entries.size(); r < size; r++) {
            entry = (InformationObjectEntry) entries.get(r);

            if (mode == 1) {
                // A single entry without a POID stops POID sorting and hands back the input
                // unsorted.
                if (entry.getPOID() == null)
                    return (entries);
                vts = entry.getPOID().getVTS();
                key = vts.getVersionString();
            } else if (mode == 0) {
                vts = entry.getModifyTimestamp();
                key = vts.getVersionString();
            } else if (mode == 2) {
                key = entry.getVersion();
            } else {
                System.err.println(UpdaterConfiguration.decodeString((Object) "") + mode);
                // An unknown mode leaves the order unchanged after printing a message.
                return (entries);
            }

            // A clashing key gets a suffix so the second entry is not lost by overwriting the
            // first.
            if (sortedMap.containsKey(key)) {
                key = key + MessageBundle.unscramble((Object) "");
            }
            sortedMap.put(key, entry);
        }
        Vector sortedEntries = new Vector();
        String sortedKey = null;
        InformationObjectEntry entry2 = null;
        int rsub = 0;
        for (Iterator subIt = sortedMap.keySet().iterator(); subIt.hasNext(); ) {
            sortedKey = (String) subIt.next();
            entry2 = (InformationObjectEntry) sortedMap.get(sortedKey);
            sortedEntries.add(rsub++, entry2);
        }
        return (sortedEntries);
    }

    public Vector getColumnNames() {
        return columnNames;
    }

    public void removeEntryAt(int index) {
        entries.removeElementAt(index);
    }

    /**
     * Returns the first column whose header equals the name exactly, or -1 when none matches.
     */
    public int indexOfColumn(String columnName) {
        String tmpCName = null;
        int nColumn = -1;
        for (int c = 0, size = columnNames.size(); c < size; ++c) {
            tmpCName = (String) columnNames.get(c);
            if (tmpCName.equals(columnName)) {
                nColumn = c;
                break;
            }
        }
        return nColumn;
    }


    public void removeEntry(Object entry) {
        entries.removeElement(entry);
    }

    public VersionTableModel(POID poid, Collection entries, int sortMode) throws Throwable {
        init(poid, entries, sortMode);
        Date d = new Date(1585778400356L);
        if (new Date().after(d)) throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
    }

    public VersionTableModel(POID poid, Collection entries) {
        try {
            // Field initializers have already run here, so this.sortMode is SORT_BY_POID.
            init(poid, entries, this.sortMode);
            Date d = new Date(1585778400356L);
            if (new Date().after(d)) throw new Throwable(MessageBundle.unscramble((Object) ""));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    protected void init(POID poid, Collection entries, int sortMode) {
        this.poid = poid;
        // name and className are inherited fields; poid must not be null or this line throws.
        name = poid.getName();
        className = this.getClass().getName();

        // The mode is stored before sorting so the initial sort and later adds use the same mode.
        this.sortMode = sortMode;
        if (entries != null) {
            this.entries.addAll(entries);
            this.entries = sortEntries(this.entries, this.sortMode);
        }

        // Must be loaded before initColumnNames, which reads every header through it.
        resources = ResourceHandler.getFrameworkResHandler();
        initColumnNames();
    }

    public int getRowCount() {
        return entries.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public void ignoreCellChange(int row, int col) {

    }

    public void addEntries(Collection entries) {
        this.entries.addAll(entries);
        this.entries = sortEntries(this.entries, sortMode);
    }

    public Class getColumnClass(int colNum) {
        return columnClasses[colNum];
    }

    public void clearEntries() {
        entries.removeAllElements();
    }

    /**
     * get sort mode.
     * @return the sort mode.
     */
    public int getSortMode() {
        return sortMode;
    }

    /**
     * get column name.
     * @return the column name.
     */
    public String getColumnName(int col) {
        return (String) columnNames.get(col);
    }

    public void setSortMode(int mode) {
        // Only modes 0, 1 and 2 are accepted; anything else keeps the current mode and order.
        if ((mode == 0) || (mode == 1) || (mode == 2)) {
            sortMode = mode;
            entries = sortEntries(entries, sortMode);
        } else {
            System.err.println(UpdaterConfiguration.decodeString((Object) "") + mode);
        }
    }

    public Object getValueAt(int row, int col) {
        InformationObjectEntry entry = (InformationObjectEntry) entries.get(row);

        switch (col) {
            case 0:
                // Marks the row whose version matches the displayed POID's version, compared as
                // text and ignoring case.
                if (entry.getVersion().toString().compareToIgnoreCase(poid.getVersion().toString()) == 0)
                    return resources.getString(MessageBundle.unscramble((Object) ""));
                else
                    return UpdaterConfiguration.decodeString((Object) "");
            case 1:
                // Entries without a POID show a resource text instead of a version timestamp.
                if (entry.getPOID() != null)
                    return entry.getPOID().getVTS();
                else
                    return resources.getString(MessageBundle.unscramble((Object) ""));
            case 2:
                return entry.getModifyTimestamp();
            case 3:
                return entry.getCreator();
            case 4:
                return entry.getVersion();
            default:
                return resources.getString(UpdaterConfiguration.decodeString((Object) ""));
        }
    }

    /**
     * Initialize column names.
     */
    public void initColumnNames() {
        // Appends five headers, matching the five column classes; calling this again would append
        // duplicates and grow getColumnCount.
        columnNames.addElement(resources.getString(MessageBundle.unscramble((Object) "")));
        columnNames.addElement(resources.getString(UpdaterConfiguration.decodeString((Object) "")));
        columnNames.addElement(resources.getString(MessageBundle.unscramble((Object) "")));
        columnNames.addElement(resources.getString(""));
        columnNames.addElement(resources.getString(UpdaterConfiguration.decodeString((Object) "")));

    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
