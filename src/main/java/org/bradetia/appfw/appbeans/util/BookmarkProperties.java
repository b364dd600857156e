package org.bradetia.appfw.appbeans.util;

import java.util.Properties;

/**
 * The bookmark store of the BookmarkEditor: keys are full bookmark paths ("/folder/name", the
 * root is "/"), values are "type,oid,creationDate,lastVisitDate,treePath".
 */
public class BookmarkProperties extends Properties {
    private static final long serialVersionUID = 1L;
    private static final BookmarkProperties INSTANCE = new BookmarkProperties();

    /** Returns the store shared by the application. */
    public static BookmarkProperties get() {
        return INSTANCE;
    }

    /** "/P1/Plate" gives "Plate", "/" gives "". */
    public static String getCommonName(String fullPathName) {
        return fullPathName.substring(fullPathName.lastIndexOf('/') + 1);
    }

    /** "/P1/Plate" gives "/P1", "/x" and "/" give "/". */
    public static String getBookmarkPath(String fullPathName) {
        int index = fullPathName.lastIndexOf('/');
        return index <= 0 ? "/" : fullPathName.substring(0, index);
    }

    public AppBookmark getBookmark(String fullPathName) throws PropertyException {
        String[] fields = getFields(fullPathName);
        return new AppBookmark(getCommonName(fullPathName), getBookmarkPath(fullPathName), fields[1], fields[0],
                fields[2], fields[3], fields[4]);
    }

    public String getType(String fullPathName) throws PropertyException {
        return getFields(fullPathName)[0];
    }

    /** Moves the value of oldKey to newKey. */
    public void renameKey(String oldKey, String newKey) {
        Object value = remove(oldKey);
        if (value != null)
            put(newKey, value);
    }

    private String[] getFields(String fullPathName) throws PropertyException {
        String value = getProperty(fullPathName);
        if (value == null)
            throw new PropertyException(fullPathName);
        String[] fields = value.split(",", -1);
        if (fields.length != 5)
            throw new PropertyException(fullPathName + "=" + value);
        return fields;
    }
}
