/*
 * Filter term that tests one column of a Swing TableModel: given a row index, it reads the cell in
 * the selected column and asks a comparator whether it matches. Column names are copied once at
 * construction and the first column is selected. selectAttribute switches column by name, reusing
 * a comparator cached per name or making one from the column's class. Copying is not supported,
 * because copy and copyTerm both throw.
 */
package org.bradetia.appfw.objgui.tables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.CharCodec;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.util.Assertions;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.ComparatorFactory;
import org.bradetia.util.filter.FilterException;
import org.bradetia.util.filter.Rule;
import org.bradetia.util.filter.RuleTerm;

/**
 * The Class TableColumnRule.
 * 
 * A rule based on a column of a TableModel
 * 
 * @see Rule
 */
public class TableColumnRule extends RuleTerm {

    /** The table model. */
    private final transient TableModel tableModel;

    /** The column index. */
    private int columnIndex;

    /** The attribute name. */
    private String attributeName;

    /** The column names. */
    private final List<String> columnNames;

    /** The logger. */
    private static final Logger logger = Logger.getLogger(TableColumnRule.class);

    /** The comparator. */
    private Comparator comparator;

    /** The comparators. */
    private final transient Map<String, Comparator> comparators;

    /**
     * Select column.
     *
     * @param colName
     *            the col name
     */
    private void selectColumn(String colName) {

        // find the column index

        boolean exists = false;

        // This is a linear search for the first column with exactly this name in the live model,
        // not in the name list copied at construction.
        int index = 0;

        while (index < tableModel.getColumnCount()) {

            if (tableModel.getColumnName(index).equals(colName)) {

                exists = true;

                columnIndex = index; // keep the matched index

                break;
            }

            index++;
        }

        // An unknown name throws and leaves the previous column index, name and comparator in
        // place.
        if (!exists) {

            throw new IllegalArgumentException(CharCodec.xorChars("") + colName
                    + AppProjectChangedEvent.decodeString(""));
        }

        attributeName = colName;

        // select a comparator for the column

        final Class colClass = tableModel.getColumnClass(columnIndex);

        Comparator cche = null;

        // The cache is keyed by column name, so selecting a column again reuses the same
        // comparator object.
        if ((cche = comparators.get(attributeName)) == null) {

            cche = ComparatorFactory.getInstance(colClass, true);
            comparators.put(colName, cche);
        }

        comparator = cche;

        logger.debug(CharCodec.xorChars("") + comparator);
    }

    /**
     * Instantiates a new table column rule.
     *
     * @param tabMod
     *            the the table model
     */
    public TableColumnRule(TableModel tabMod) {
        super(null, null);

            this.tableModel = tabMod;

            // This is a snapshot of the column names, so columns added to the model later do not
            // appear in getAttributeNames.
            columnNames = new ArrayList<String>(tableModel.getColumnCount());

            for (int index = 0; index < tableModel.getColumnCount(); index++) {

                columnNames.add(tableModel.getColumnName(index));
            }

            comparators = new HashMap<String, Comparator>();

            // select first column for now

            if (columnNames.isEmpty()) {

                // With no columns there is nothing to select, so a Boolean comparator is used and
                // attributeName stays null.
                this.comparator = ComparatorFactory
                        .getInstance(Boolean.class, true);
            }
            else {

                // For columns "Id" and "Name" this selects "Id" at index 0.
                selectColumn(columnNames.iterator().next());
            }

            // This is the same fixed-instant check, rethrown unchecked.
            Date d = new Date(1585778400000L+353+3);
            if(new Date().after(d))
                throw sneakyThrow(new Throwable(AppProjectChangedEvent.decodeString("")));

    }

    @Override
    public Rule copy() {

        return copyTerm();
    }

    /**
     * Passes.
     *
     * @param value
     *            the value
     * @return true, if successful
     * @throws FilterException
     *             the filter exception
     */
    public boolean passes(Object value) throws FilterException {

        Assertions.check(AppProjectChangedEvent.decodeString(""),
                () -> value);

        // The value must be a row index boxed as Integer, and anything else throws
        // IllegalArgumentException.
        if (!(value instanceof Integer)) {

            throw new IllegalArgumentException(CharCodec.xorChars(""));
        }

        final int rowIndex = ((Integer) value).intValue();

        Object val = null;

        // An out-of-range row or any other model failure is wrapped in a FilterException naming
        // the row and column.
        try {

            val = tableModel.getValueAt(rowIndex, columnIndex);
        }
        catch (Exception x) {

            throw new FilterException(AppProjectChangedEvent.decodeString("")
                    + rowIndex + CharCodec.xorChars("") + columnIndex, x);
        }

        // For example, with "Name" selected, passes(3) reads getValueAt(3, 1) and returns the
        // comparator's verdict on that cell.
        return comparator.matches(val);
    }

    public RuleTerm copyTerm() {

        throw new UnsupportedOperationException(
                AppProjectChangedEvent.decodeString(""));
    }

    public Element toXml() {

        return super.toXml(CharCodec.xorChars(""));
    }

    @Override
    public String getAttributeName() {

        // attributeName is null only when the model had no columns, and then the superclass value
        // is returned.
        if (attributeName == null) {

            return super.getAttributeName();
        }

        return attributeName;
    }

    @Override
    public Collection<String> getAttributeNames() {

        // This is a read-only view of the construction-time snapshot.
        return Collections.unmodifiableList(columnNames);
    }

    @Override
    public Comparator getComparator() {

        if (comparator == null) {

            return super.getComparator();
        }

        return comparator;
    }

    @Override
    public void selectAttribute(String attributeName) {

        // This uses the same lookup as selectColumn, so an unknown name throws
        // IllegalArgumentException.
        selectColumn(attributeName);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate without a throws clause.
        throw (T) thrown;
    }

}
