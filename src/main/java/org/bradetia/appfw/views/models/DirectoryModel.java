package org.bradetia.appfw.views.models;

import java.io.File;

import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.views.propertytable.FileTableModel;

/**
 * Directory listing of one directory, as a file table whose first column, the icon telling
 * files from directories, is named "Type".
 */
public class DirectoryModel extends FileTableModel {

    private static final long serialVersionUID = 1L;

    public DirectoryModel(File directory) {
        super(directory);
    }

    /**
     * Lists the given directory; null empties the listing.
     */
    public void setDirectory(File directory) {
        setRootDirectory(directory);
    }

    /**
     * Lists the directory held by a file system tree node.
     */
    public void setDirectory(AppTreeNode node) {
        setDirectory((File) node.getObjectInst());
    }

    public String getCommonName() {
        return (rootDir == null) ? "" : rootDir.getName();
    }

    @Override
    public String getColumnName(int column) {
        return (column == 0) ? "Type" : super.getColumnName(column);
    }
}
