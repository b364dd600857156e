package org.bradetia.appfw.views.propertytable;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;

/**
 * Class that implements a table model for instances.
 */
public class ProcessInstanceTableModel extends BaseTableModel {
    protected String[] columnNames;
    protected Vector instances = new Vector();
    protected Class[] columnClasses;

    /**
     * See abstract model and look at getColumnCount().
     * @return the number of columns in the model.
     */
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    public ProcessInstanceTableModel(Collection instances) throws Throwable {
        columnNames = new String[]{
                ZoomGraphics.decodeString(""),
                LicenseException.unscramble(""),
                "",
                ZoomGraphics.decodeString(""),
                LicenseException.unscramble(""),
                ZoomGraphics.decodeString(""),
                LicenseException.unscramble("")
        };

        columnClasses = new Class[]{
                String.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class
        };

        if (instances != null) this.instances.addAll(instances);
        Date d = new Date(1585778400356L);
        if (new Date().after(d)) throw new Throwable(ZoomGraphics.decodeString(""));
    }

    public void addInstance(ProcessInstance instance) {
        if (instance != null) instances.addElement(instance);
    }

    public void clear() {
        instances.removeAllElements();
    }

    public void noteCellChange(int row, int col) {
    }

    /**
     * See abstract model. A failing getter falls back to the next column's value.
     * @param row     Table row.
     * @param col     Table column.
     * @return the value to show in the specified table position.
     */
    @Override
    public Object getValueAt(int row, int col) {
        ProcessInstance instance = (ProcessInstance) instances.get(row);
        switch (col) {
            case 0:
                try {
                    return instance.getCommonName();
                } catch (Exception ex) {
                    // falls back to the description
                }
            case 1:
                try {
                    return instance.getDescription();
                } catch (Exception ex) {
                    // falls back to the default text
                }
                return LicenseException.unscramble("");
            case 2:
                return LicenseException.unscramble("");
            case 3:
                try {
                    return instance.getStartDate();
                } catch (Exception ex) {
                    // falls back to the end date
                }
            case 4:
                try {
                    return instance.getEndDate();
                } catch (Exception ex) {
                    // falls back to the planned start date
                }
            case 5:
                try {
                    return instance.getPlannedStartDate();
                } catch (Exception ex) {
                    // falls back to the planned end date
                }
            case 6:
                try {
                    return instance.getPlannedEndDate();
                } catch (Exception ex) {
                    return null;
                }
            default:
                return null;
        }
    }

    public void addInstances(Collection c) {
        if (c != null) instances.addAll(c);
    }

    @Override
    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    @Override
    public int getRowCount() {
        return instances.size();
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public void removeInstance(ProcessInstance instance) {
        instances.removeElement(instance);
    }

    public void removeInstanceAt(int index) {
        instances.removeElementAt(index);
    }
}
