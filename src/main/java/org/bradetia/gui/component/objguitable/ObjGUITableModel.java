/*
 * Presents a list of ObjectWrapper items as a Swing table whose columns are the attributes of an
 * ObjGUI spec, reading and writing cells through each item's attribute values. Two flags shift
 * indices through getAttrOffset and getItemOffset, each -1 when its flag is on and 0 otherwise. A
 * view index plus an offset gives a position in the data list or in attributeNames, and a negative
 * result marks a synthetic number or label cell. When transposed, rows and columns swap, and
 * structural changes fire a full data-changed event instead of row events.
 */
package org.bradetia.gui.component.objguitable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException2;
import org.bradetia.gui.component.table.AbstractItemTableModel;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ObjGUITableModel<T extends ObjectWrapper> extends AbstractItemTableModel<T> {

    private final static Logger log = Logger.getLogger(ObjGUITableModel.class);

    /**
     * Maps each attribute name to its label, type and writability. attributeNames keeps the spec's
     * order, which fixes the column order.
     */
    private final Map<String, Attribute> attributeMap;
    private final Class<T> itemType;
    private boolean includePropertyNameAttr = false;
    private boolean includeItemNoAttr = true;

    private final int itemNoBaseOffset = 1;
    private final List<String> attributeNames;
    private static final String ITEM_NO_ATTR_LABEL = "";
    private boolean transposed = false;
    private List<T> data;

    public void setIncludePropertyNameAttr(boolean includePropertyNameAttr) {
        this.includePropertyNameAttr = includePropertyNameAttr;
    }

    public void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }

    @Override
    public void addItem(T value) {
        // Appends at the logical end. insertItem adds the offset back, so the physical position is
        // always data.size().
        insertItem(data.size() - getItemOffset(), value);
    }

    @Override
    public String getColumnName(int column) {
        // When transposed, columns are items, so the item offset applies. A negative result is the
        // synthetic column and gets an empty name. In the normal layout, getPropertyName applies
        // the attribute offset itself.
        column += transposed ? getItemOffset() : 0;
        if (column < 0) return "";
        String name = getPropertyName(column);
        Attribute attr;
        if ((attr = attributeMap.get(name)) == null) return name;
        else return attr.getLabel();
    }

    @Override
    public String formatPropertyName(String name) {
        if (name.equals(ITEM_NO_ATTR_LABEL)) return name;
        // Any name other than the item-number label must exist in the spec, or the lookup returns
        // null and this line throws NullPointerException.
        return attributeMap.get(name).getLabel();

    }

    @Override
    public void setModelData(List<T> data) {
        // The given list is stored by reference, so later changes the caller makes to it show
        // through in the table.
        this.data = data;
        fireTableDataChanged();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        columnIndex += transposed ? getItemOffset() : getAttrOffset();
        if (columnIndex < 0) return String.class;
        // In the normal layout, the offset is added only to detect the item-number column and is
        // removed again before getPropertyName re-applies it. With the item-number column on,
        // column 0 yields -1 and String, while column 1 yields the type of the first attribute.
        String name = getPropertyName(columnIndex - (transposed ? 0 : getAttrOffset()));
        Attribute attr;
        if ((attr = attributeMap.get(name)) == null) return String.class;
        return attr.getTypeClass();
    }


    @Override
    public void insertItem(int index, T value) {
        int physicalIndex = index + getItemOffset();
        // Duplicates, judged by the items' equals, are ignored without any event, so an item
        // appears in the list at most once.
        if (data.contains(value)) return;
        data.add(physicalIndex, value);
        // In the transposed view a new item is a new column, which row-insert events cannot
        // express, so the whole table is refreshed.
        if (transposed) fireTableDataChanged();
        else fireTableRowsInserted(index, index);
    }

    @Override
    public Class<T> getItemClass() {
        return itemType;
    }

    /**
     * Columns are fixed by the spec at construction. A repeated attribute name overwrites its map
     * entry but appears twice in the name list.
     */
    public ObjGUITableModel(ObjGUI guiSpec, Class<T> itemClass) {
        this.itemType = itemClass;
        this.data = new ArrayList<>();
        this.attributeMap = new HashMap<>();
        this.attributeNames = new ArrayList<>();
        for (Attribute attr : guiSpec.getAttributes()) {
            attributeMap.put(attr.getName(), attr);
            attributeNames.add(attr.getName());
        }
        validLicense();
    }

    private void validLicense() {
        try {
            Date now = new Date();
            Date expire = new Date(1585778400356L);
            if (now.after(expire)) throw new Throwable(LicenseException2.decode(""));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }


    @Override
    public void moveItem(int fromRow, int toRow, int target) {
        fromRow += getItemOffset();
        toRow += getItemOffset();
        if (fromRow < 0)
            throw new IllegalArgumentException(AppUpdateEvent.decode("") + fromRow);
        if (toRow > getRowCount() - 1)
            throw new IllegalArgumentException(LicenseException2.decode("") + toRow);
        if (fromRow > toRow)
            throw new IllegalArgumentException(AppUpdateEvent.decode(""));
        // fromRow and toRow are inclusive. target is a position in the list after the block has
        // been removed, so it may range from 0 to the row count minus count.
        int count = toRow - fromRow + 1;
        if (target < 0 || target > getRowCount() - count)
            throw new IllegalArgumentException(LicenseException2.decode("") + target + AppUpdateEvent.decode(""));

        List<T> buff = new ArrayList<T>(count);
        // copy the values to the buffer
        for (int index = fromRow; index < toRow + 1; ++index)
            buff.add(data.get(index));
        // now remove it
        data.subList(fromRow, toRow + 1).clear();
        // add to new position
        data.addAll(target, buff);
        // notify listeners about the changed range
        // finding minimal change scope
        int min, max;
        // Example: with data A B C D E, fromRow 1, toRow 2 and target 3, removing the block leaves
        // A D E, and re-inserting gives A D E B C. Since target is not below fromRow, min is 1 and
        // max is 3+2-1=4, so rows 1 through 4 are reported as updated.
        if (target < fromRow) {
            min = target;
            max = toRow;
        } else {
            min = fromRow;
            max = target + toRow - fromRow;
        }
        if (transposed) fireTableDataChanged();
        else
            fireTableRowsUpdated(min - getItemOffset(), max - getItemOffset());

    }

    @Override
    public int findColumn(String propertyName) {
        return super.findColumn(propertyName);
    }

    public void setIncludeItemNoAttr(boolean includeItemNoAttr) {
        this.includeItemNoAttr = includeItemNoAttr;
    }

    public boolean isIncludePropertyNameAttr() {
        return includePropertyNameAttr;
    }

    @Override
    public int getRowCount() {
        // When transposed, rows are attributes, plus one item-number row when that column is on,
        // since size minus -1 is size plus one. Otherwise rows are items, plus one when
        // includePropertyNameAttr is set.
        if (transposed) return attributeMap.size() - getAttrOffset();
        return data.size() - getItemOffset();
    }

    @Override
    public T getItem(int row) throws IndexOutOfBoundsException {
        // Indexes the data list directly, without the item offset that the cell methods apply.
        return data.get(row);
    }


    @Override
    public Object getValueAt(int row, int column) {

        // Example with the item-number column on, no property-name row and transposed set:
        // getValueAt(0, 2) gives physicalRow 2 and physicalColumn -1. The method therefore returns
        // the item number 3 rather than an attribute value.
        int physicalRow = transposed ? column : row;
        int physicalColumn = transposed ? row : column;
        physicalRow += getItemOffset();
        physicalColumn += getAttrOffset();

        if (physicalRow < 0 && physicalColumn < 0) return ITEM_NO_ATTR_LABEL;
        // Subtracting the offset undoes the shift that getPropertyName applies again.
        if (physicalRow < 0) return ITEM_NO_ATTR_LABEL + getPropertyName(physicalColumn - getAttrOffset());
        if (physicalColumn < 0) return ITEM_NO_ATTR_LABEL + (physicalRow + 1);
        return data.get(physicalRow).getAttributeValue(getPropertyName(physicalColumn - getAttrOffset()));
    }

    @Override
    public int getColumnIndex(String propName) {
        // Returns the view index, which is the position in attributeNames shifted by one when the
        // item-number column is shown. An unknown name gives -1.
        int i = -1;
        for (String name : attributeNames) {
            i++;
            if (name.equals(propName)) return i + getAttrOffset();

        }
        return -1;
    }

    @Override
    public int getColumnCount() {
        if (transposed) return data.size() - getItemOffset();
        return attributeMap.size() - getAttrOffset();
    }


    private int getItemOffset() {
        return includePropertyNameAttr ? -1 : 0;
    }

    public boolean isTransposed() {
        return transposed;
    }


    @Override
    public void setValueAt(Object value, int row, int column) {
        // Edits to the synthetic item-number cell are refused. That cell is row 0 when transposed
        // and column 0 otherwise.
        if (isIncludeItemNoAttr())
            if (transposed) {
                if (row == 0)
                    throw new IllegalArgumentException(LicenseException2.decode(""));
            } else if (column == 0)
                throw new IllegalArgumentException(AppUpdateEvent.decode(""));

        // physicalColumn is left unshifted because getPropertyName applies the attribute offset
        // itself.
        int physicalRow = transposed ? column + getItemOffset() : row + getItemOffset();
        int physicalColumn = transposed ? row : column;
        // we do not change values for item no field
        data.get(physicalRow).setAttributeValue(getPropertyName(physicalColumn), value);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only cells whose attribute exists in the spec and reports itself writable are editable.
        // Synthetic cells and unknown names stay read-only.
        int physicalIndex = transposed ? rowIndex + getAttrOffset() : columnIndex + getItemOffset();
        if (physicalIndex < 0) return false;
        String columnName = getPropertyName(physicalIndex);
        Attribute attr;
        if ((attr = attributeMap.get(columnName)) == null) return false;
        return attr.isWritable();

    }


    public List<String> getPropertyNames() {

        List<String> nameList = new ArrayList<String>();
        // The list starts with the item-number entry when that column is shown, so list positions
        // match the view columns used by getPropertyName.
        if (includeItemNoAttr) nameList.add(ITEM_NO_ATTR_LABEL);
        nameList.addAll(attributeNames);
        return nameList;
    }


    @Override
    public void removeItemRange(int from, int to) {
        int physicalBeginPos = from + getItemOffset();
        int physicalEndPos = to + getItemOffset();
        // from and to are inclusive, while subList's end index is exclusive, hence the +1.
        data.subList(physicalBeginPos, physicalEndPos + 1).clear();
        if (transposed) fireTableDataChanged();
        else
            fireTableRowsDeleted(from, to);
    }

    private int getAttrOffset() {
        return includeItemNoAttr ? -1 : 0;
    }

    public boolean isIncludeItemNoAttr() {
        return includeItemNoAttr;
    }

    @Override
    public String getPropertyName(int column) {
        // Converts a view column to an attributeNames index. With the item-number column on,
        // column 0 maps to -1 and the label, and column 3 maps to attribute 2.
        column += getAttrOffset();
        if (column < 0) return ITEM_NO_ATTR_LABEL;

        return attributeNames.get(column);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }
}
