/*
 * A tree node for a bookmark, either a directory or a file, that turns itself into a key/value
 * pair. The key joins the bookmark path and common name with "/", and the value joins type, POID
 * string, dates and tree path with commas, which is why setCommonName replaces '/' and ','. Each
 * constructor sets the fields first and then calls initialize, which builds the node info from
 * name and type and sets it as the user object.
 */
package org.bradetia.appfw.appbeans.util;

import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;

public class AppBookmark extends AppTreeNode {

    protected String commonName;
    protected String bookmarkPath;
    protected String poidStr;
    protected String type;
    protected String creationDate;
    protected String lastVisitDate;
    protected String treePath;

    /**
     * Type values; any type other than DIR counts as a file.
     */
    public static final String FILE = "FILE";
    public static final String DIR	= "DIR";


    public AppBookmark(String commonName,
                       String bookmarkPath,
                       String poidStr,
                       String type,
                       String creationDate,
                       String lastVisitDate,
                       String treePath)
    {
        setCommonName(commonName);
        setBookmarkPath(bookmarkPath);
        setPoidStr(poidStr);
        setType(type);
        setCreationDate(creationDate);
        setLastVisitDate(lastVisitDate);
        setTreePath(treePath);
        initialize();
    }

    /**
     * Leaves path, POID string, dates and tree path null, so they must be set before getKey is
     * used.
     */
    public AppBookmark(String commonName,String type)
    {
        setCommonName(commonName);
        setType(type);
        initialize();
    }

    public AppBookmark()
    {
        setCommonName("default");
        setBookmarkPath("/");
        setPoidStr("no");
        setType(DIR);
        setCreationDate("default");
        setLastVisitDate("default");
        setTreePath("no");
        initialize();
    }

    /**
     * Must run after commonName and type are set, since it reads both. DIR passes 26 to
     * AppNodeInfo and every other type passes 25.
     */
    protected void initialize()
    {
        if( type.compareTo(DIR)==0)
        	nodeInfo = new AppNodeInfo(commonName,
                                   26,
                                   false);
		else
        	nodeInfo = new AppNodeInfo(commonName,
                                   25,
                                   false);

        setUserObject(nodeInfo);
    }

    public String getCommonName()
    {
        return commonName;
    }

    /**
     * Shows the full key, so path "/a" and name "b" display as "/a/b".
     */
    public String toString()
    {
        return getKey();
    }


    public String getPoidStr()
    {
        return poidStr;
    }

    public String getBookmarkPath()
    {
        return bookmarkPath;
    }

    public String getType()
    {
        return type;
    }

    public String getCreationDate()
    {
        return creationDate;
    }

    public String getLastVisitDate()
    {
        return lastVisitDate;
    }

    public String getTreePath()
    {
        return treePath;
    }

    /**
     * "x/y,z" is stored as "x-y;z"; a null name throws at replace.
     */
    public void setCommonName(String commonName)
    {
        // Substitute the reserved characters '/' and ','
        commonName = commonName.replace('/','-');
        commonName = commonName.replace(',',';');
        this.commonName = commonName;
    }

    public void setPoidStr(String poidStr)
    {
        this.poidStr = poidStr;
    }

    public void setBookmarkPath(String bookmarkPath)
    {
        this.bookmarkPath = bookmarkPath;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setCreationDate(String creationDate)
    {
        this.creationDate = creationDate;
    }

    public void setLastVisitDate(String lastVisitDate)
    {
        this.lastVisitDate = lastVisitDate;
    }

    public void setTreePath(String treePath)
    {
        this.treePath = treePath;
    }

    /**
     * Adds a separator only when the path lacks a trailing one: "/" with "b" gives "/b", and "/a"
     * with "b" gives "/a/b".
     */
    public String getKey()
    {
        if( bookmarkPath.endsWith("/") )
            return bookmarkPath + commonName;
        else
            return bookmarkPath + "/" + commonName;
    }

    /**
     * The default bookmark gives "DIR,no,default,default,no"; fields are joined as they are, so a
     * comma inside one changes the field count.
     */
    public String getValue()
    {
        return type       + ","+
               poidStr    + ","+
               creationDate + ","+
               lastVisitDate + ","+
               treePath ;
    }

    public boolean isDirectory()
    {
        // The comparison is case-sensitive, so a type of "dir" counts as a file.
        if( type.compareTo(DIR)==0 )
            return true;
        return false;
    }

    public boolean isFile()
    { return !isDirectory(); }

    public void dump()
    {
        System.out.println( getKey()+"="+getValue() );
    }

}
