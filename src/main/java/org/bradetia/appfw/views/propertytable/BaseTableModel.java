package org.bradetia.appfw.views.propertytable;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the property table models: a table model that knows the name of the object it shows
 * (the title of the window showing it) and its own model name.
 */
public abstract class BaseTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** name of the shown object */
    protected String name = "";

    /** name of the model class */
    protected String className = "";

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** key of the window showing the model */
    public String getKey() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void setModelName(String modelName) {
        className = modelName;
    }
}
