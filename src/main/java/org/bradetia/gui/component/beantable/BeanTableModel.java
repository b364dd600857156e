/*
 * Adapts a list of beans to a Swing table model. The constructor introspects the bean class,
 * skipping Object's own properties. It keeps one ColumnInformation per readable property that
 * passes the name filter and orders them by preferred index. Every cell read or write then goes
 * through that property's getter or setter by reflection. Rows live in a private list that the
 * item methods change and report with the matching table events. Headers come from
 * formatPropertyName, which is also what columnHeaderNameToProperty matches against.
 */
package org.bradetia.gui.component.beantable;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.bradetia.gui.component.table.AbstractItemTableModel;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Table model over a list of beans: one row per bean, one column per readable bean property.
 * Column headers are the labels of the item GUI spec's attributes where the spec names the
 * property, otherwise the property names.
 */
public class BeanTableModel<T> extends AbstractItemTableModel<T> {

    private static final long serialVersionUID = 1L;

    private final Class<T> beanClass;
    private final ObjGUI itemGuiSpec;
    /**
     * Index i of this list is table column i.
     */
    private final List<ColumnInformation> columns = new ArrayList<>();
    /**
     * Replaced as a whole by setModelData, and always a list of this model's own, never the
     * caller's.
     */
    private List<T> items = new ArrayList<>();

    /**
     * @param beanClass the class of the rows
     * @param propertyNames the properties shown as columns, all readable properties when null
     * @param items the initial rows
     * @param itemGuiSpec the GUI spec of the rows, may be null
     */
    public BeanTableModel(Class<T> beanClass, String[] propertyNames, List<T> items, ObjGUI itemGuiSpec) {
        this.beanClass = beanClass;
        this.itemGuiSpec = itemGuiSpec;
        try {
            // Stopping the introspection at Object.class drops getClass, so no "class" column
            // appears.
            BeanInfo info = Introspector.getBeanInfo(beanClass, Object.class);
            for (PropertyDescriptor desc : info.getPropertyDescriptors()) {
                // The filter only selects properties. Columns follow the order
                // getPropertyDescriptors returns, not the order of propertyNames, and a listed
                // name with no property is ignored.
                if (propertyNames != null && !Arrays.asList(propertyNames).contains(desc.getName())) {
                    continue;
                }
                ColumnInformation ci = buildColumnInformation(desc);
                if (ci != null) {
                    columns.add(ci);
                }
            }
        } catch (IntrospectionException e) {
            // An introspection failure surfaces unchecked, with the class name as message and the
            // original cause kept.
            throw new IllegalArgumentException(beanClass.getName(), e);
        }
        // Each preferred index was columns.size() at creation, so the default indexes run 0, 1, 2
        // and this stable sort keeps that order. Only a subclass's buildColumnInformation can give
        // indexes that reorder the columns.
        columns.sort(Comparator.comparingInt(ColumnInformation::getPreferredColumnIndex));
        // Copies the caller's rows, so later changes to that list do not reach the table; a null
        // list throws here.
        this.items.addAll(items);
    }

    public static <T> BeanTableModel<T> getInstance(Class<T> beanClass, ObjGUI itemGuiSpec) {
        return new BeanTableModel<T>(beanClass, null, new ArrayList<T>(), itemGuiSpec);
    }

    /**
     * Describes the column of one readable property; null for properties without a getter.
     */
    protected ColumnInformation buildColumnInformation(PropertyDescriptor desc) {
        // Write-only properties get no column.
        if (desc.getReadMethod() == null) {
            return null;
        }
        // columns.size() is the number of columns kept so far, so each new property takes the next
        // index.
        return new ColumnInformation(desc, columns.size());
    }

    public ObjGUI getItemGuiSpec() {
        return itemGuiSpec;
    }

    /**
     * Returns the property shown under the given column header, or null.
     */
    public String columnHeaderNameToProperty(String headerName) {
        for (int i = 0; i < columns.size(); i++) {
            // Compares with formatted headers, so where a spec label exists it is the label that
            // matches, not the raw property name. If two columns share a header, the first wins.
            if (getColumnName(i).equals(headerName)) {
                return getPropertyName(i);
            }
        }
        return null;
    }

    @Override
    public String getPropertyName(int col) {
        return columns.get(col).getPropertyName();
    }

    @Override
    public int getColumnIndex(String propertyName) {
        for (int i = 0; i < columns.size(); i++) {
            if (getPropertyName(i).equals(propertyName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String formatPropertyName(String name) {
        Attribute attr = (itemGuiSpec == null) ? null : itemGuiSpec.getAttribute(name);
        // Falls back to the raw name when there is no spec, no attribute of that name, or an
        // attribute without a label.
        return (attr == null || attr.getLabel() == null) ? name : attr.getLabel();
    }

    @Override
    public String getColumnName(int column) {
        return formatPropertyName(getPropertyName(column));
    }

    @Override
    public Class<?> getColumnClass(int column) {
        Class<?> type = columns.get(column).descriptor.getPropertyType();
        // A primitive property such as int is reported as Object; reference types pass through
        // unchanged.
        return type.isPrimitive() ? Object.class : type;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // A getter that throws comes back as an IllegalStateException from invoke.
        return invoke(columns.get(column).descriptor.getReadMethod(), items.get(row));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // A cell is editable exactly when its property has a setter.
        return columns.get(column).descriptor.getWriteMethod() != null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Method writer = columns.get(column).descriptor.getWriteMethod();
        if (writer != null) {
            // The value goes straight to the setter. A value of the wrong type makes Method.invoke
            // throw IllegalArgumentException, which invoke does not catch.
            invoke(writer, items.get(row), value);
            fireTableCellUpdated(row, column);
        }
    }

    private static Object invoke(Method method, Object bean, Object... args) {
        try {
            return method.invoke(bean, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(method.getName(), e);
        } catch (InvocationTargetException e) {
            // Unwraps the target exception, so the cause is what the getter or setter itself
            // threw.
            throw new IllegalStateException(method.getName(), e.getCause());
        }
    }

    @Override
    public T getItem(int row) throws IndexOutOfBoundsException {
        return items.get(row);
    }

    @Override
    public Class<T> getItemClass() {
        return beanClass;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setModelData(List<T> dataList) {
        items = new ArrayList<>(dataList);
        fireTableDataChanged();
    }

    @Override
    public void addItem(T item) {
        // Appending is an insert at the end, so it fires the same single-row insert event.
        insertItem(items.size(), item);
    }

    @Override
    public void insertItem(int position, T item) {
        items.add(position, item);
        fireTableRowsInserted(position, position);
    }

    @Override
    public void removeItemRange(int from, int to) {
        // Both bounds are inclusive. For from 2 and to 4, the half-open subList(2, 5) removes rows
        // 2, 3 and 4.
        items.subList(from, to + 1).clear();
        fireTableRowsDeleted(from, to);
    }

    @Override
    public void moveItem(int item, int oldRow, int newRow) {
        // Removes the row, then adds it at newRow. Moving 1 to 3 in [a,b,c,d,e] gives [a,c,d,b,e].
        // Every row between the two positions shifts, so the update event covers that whole span.
        items.add(newRow, items.remove(oldRow));
        fireTableRowsUpdated(Math.min(oldRow, newRow), Math.max(oldRow, newRow));
    }

    /**
     * The column of one bean property and its place among the columns.
     */
    public class ColumnInformation {
        private final PropertyDescriptor descriptor;
        /**
         * Can change after creation, but columns are sorted only in the constructor, so a later
         * change does not reorder the table.
         */
        private int preferredColumnIndex;

        public ColumnInformation(PropertyDescriptor descriptor, int preferredColumnIndex) {
            this.descriptor = descriptor;
            this.preferredColumnIndex = preferredColumnIndex;
        }

        public String getPropertyName() {
            return descriptor.getName();
        }

        public int getPreferredColumnIndex() {
            return preferredColumnIndex;
        }

        public void setPreferredColumnIndex(int preferredColumnIndex) {
            this.preferredColumnIndex = preferredColumnIndex;
        }
    }
}
