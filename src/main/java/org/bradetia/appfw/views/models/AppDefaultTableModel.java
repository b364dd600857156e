package org.bradetia.appfw.views.models;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the application's table models: a table model that knows the common name of the object
 * it shows and the type name of the model.
 */
public abstract class AppDefaultTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** common name of the shown object */
    protected String commonName = "";

    /** type name of the model */
    protected String typeName = "";

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
