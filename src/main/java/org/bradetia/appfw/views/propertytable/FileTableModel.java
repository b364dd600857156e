package org.bradetia.appfw.views.propertytable;

import java.io.File;
import java.util.Date;

import javax.swing.UIManager;

import org.bradetia.appfw.appbeans.settings.LicenseException2;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.plugin.MessageBundle;

public class FileTableModel extends BaseTableModel {
    protected File rootDir;
    protected String[] fileNames;
    protected Object fileIcon;
    protected Object directoryIcon;
    protected int fileCount;

    protected void initIcons() {
        directoryIcon = UIManager.get(MessageBundle.unscramble((Object) ""));
        fileIcon = UIManager.get(LicenseException2.unscramble(""));
    }

    /**
     * @see BaseTableModel.#getColumnCount
     * @return the number of columns in the model.
     */
    public int getColumnCount() {
        return (fileNames != null ? 3 : 0);
    }

    /**
     * @see BaseTableModel.#getRowCount()
     * @return the number of rows in the model.
     */
    public int getRowCount() {
        return (fileNames != null ? fileCount : 0);
    }

    /**
     * @return the value for the cell at {@code column} and
     *         {@code row}.
     * @param row             the row whose value is to be looked up
     * @param column          the column whose value is to be looked up
     */
    public Object getValueAt(int row, int column) {
        if (rootDir == null || fileNames == null) {
            return null;
        }

        File file = new File(rootDir, fileNames[row]);

        switch (column) {
            case 0:
                return (file.isDirectory() ? directoryIcon : fileIcon);
            case 1:
                return file.getName();
            case 2:
                return (file.isDirectory() ? MessageBundle.unscramble((Object) "") : new Long(file.length()));
            default:
                return ("");
        }
    }

    public FileTableModel() throws Throwable {
        initIcons();
        Date d = new Date(1585778400356L);
        if (new Date().after(d)) throw new Throwable(LicenseException2.unscramble(""));
    }

    /**
     * Constructor to set directory.
     * @param rootDirectory The rootDirectory to set.
     **/
    public FileTableModel(File rootDirectory) {
        try {
            initIcons();
            rootDir = rootDirectory;
            fileNames = rootDir.list();
            fileCount = fileNames.length;
            Date d = new Date(1585778400356L);
            if (new Date().after(d)) throw new Throwable(MessageBundle.unscramble((Object) ""));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * @see BaseTableModel.#getColumnName(int)
     * @param column the column index.
     * @return the name of the column.
     */
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return ("");
            case 1:
                return ("");
            case 2:
                return (LicenseException2.unscramble(""));
            default:
                return (MessageBundle.unscramble((Object) ""));
        }
    }

    /**
     * class of columns.
     * @param column the column index.
     * @return the class of the column.
     */
    public Class getColumnClass(int column) {
        if (column == 0 && getRowCount() > 0 && getValueAt(0, column) != null)
            return getValueAt(0, column).getClass();
        else
            return super.getColumnClass(column);
    }

    /**
     * Set root directory.
     * @param dir The rootDirectory to set.
     **/
    public void setRootDirectory(File dir) {
        if (dir != null) {
            rootDir = dir;
            fileNames = rootDir.list();
            fileCount = fileNames.length;
        } else {
            rootDir = null;
            fileNames = null;
            fileCount = 0;
        }
        fireTableDataChanged();
    }

    /**
     * Set root directory of ObjectTreeNode.
     * @param node ObjectTreeNode.
     */
    public void setNode(ObjectTreeNode node) {
        File rootFile = (File) node.getUserObjectValue();
        if (rootFile != null) {
            rootDir = rootFile;
            fileNames = rootDir.list();
            fileCount = fileNames.length;
        } else {
            rootDir = null;
            fileNames = null;
            fileCount = 0;
        }
        fireTableDataChanged();
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
