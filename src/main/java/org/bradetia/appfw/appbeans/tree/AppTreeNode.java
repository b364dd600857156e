package org.bradetia.appfw.appbeans.tree;

import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;

/**
 * Represent a node in tree model. Each node has a reference to general AppNodeInfo which
 * holds more informations about the node in general.
 *
 * @see org.bradetia.appfw.appbeans.tree.AppNodeInfo
 * @see org.bradetia.appfw.appbeans.tree.AppTreeModel
 */

public class AppTreeNode extends DefaultMutableTreeNode
{
	protected AppNodeInfo nodeInfo = null;
  private boolean rootFlag=false;

	/**
	 * Leaves nodeInfo null, so every accessor that reads it throws NullPointerException.
	 */
	public AppTreeNode()
	{
		super();
	}
	public AppTreeNode(Object obj)
	{
		super(obj);
		// obj must not be null, since its toString becomes the displayed name.
		nodeInfo = new AppNodeInfo( obj.toString(), false );
		setObjectInst(obj);
	}
	public AppTreeNode(Object obj, boolean children)
	{
		super(obj, children);
		nodeInfo = new AppNodeInfo( obj.toString(), false );
		setObjectInst( obj );
	}
	public AppTreeNode(AppNodeInfo info)
	{
		super(info);
		nodeInfo = info;
	}
  /**
   * Create a new node with initialized AppNodeInfo object. For
   * root nodes set <TT>rootFlag</TT> to true.
   *
   * @param info entities data model for one object
   */
	public AppTreeNode(AppNodeInfo info, boolean isRoot)
	{
		super(info);
		nodeInfo = info;
   	rootFlag=isRoot;
	}
  /**
   * Get's rootNode flag .
   */
  public boolean isRoot()
  {
    // Overrides DefaultMutableTreeNode.isRoot. Only the flag counts, not whether the node has a
    // parent, and only the (info, true) constructor sets the flag.
    return rootFlag;
  }
	public AppTreeNode(Object obj, AppNodeInfo info)
	{
		super(info);
		nodeInfo = info;
		setObjectInst(obj);
	}
	/**
	 * Retrieve the name of the node (displayed name in tree) for Tree->Node->Name
	 */
	public String getName()
	{
		return nodeInfo.getName();
	}
	/**
	 * Set the name of the node (displayed name in tree).
	 */
	public void setName(String name)
	{
		nodeInfo.setName(name);
	}
	/**
	 * Set the number of children of the node.
	 */
	public void setNumberOfChildren(int number)
	{
		this.nodeInfo.setNumberOfChildren(number);
	}
	/**
	 * Retrieve the number of children of the node.
	 */
	public int getNumberOfChildren()
	{
		return this.nodeInfo.getNumberOfChildren();
	}
  /**
   * Retrieve the type of the node.
   *
   * @return int
   * @see org.bradetia.appfw.appbeans.tree.AppNodeInfo
   */
	public int getNodeType()
	{
		return this.nodeInfo.getNodeType();
	}
	public void setNodeType(int type)
	{
		nodeInfo.setNodeType(type);
	}
	 /**
	 * Retrieve the parent of the node.
	 */
	public AppTreeNode getParentNode()
	{
		// The parent comes from nodeInfo, not from the Swing tree links.
		return  nodeInfo.getParentNode();
	}
	/**
	 * Set the parent of the node.
	 */
	public  void setParentNode(AppTreeNode parent)
	{
		nodeInfo.setParentNode(parent);
	}
	public  int getHasParts()
	{
		return nodeInfo.hasParts;
	}
	public  void setHasParts(int value)
	{
		nodeInfo.hasParts=value;
	}
	public  int getHasActivities()
	{
		return nodeInfo.hasActivities;
	}
	public  void setHasActivities(int value)
	{
		nodeInfo.hasActivities=value;
	}
	public  int getHasDocuments()
	{
		return nodeInfo.hasDocuments;
	}
	public  void setHasDocuments(int value)
	{
		nodeInfo.hasDocuments=value;
	}
  /**
   * Retrieve the complete browse result of the node
   * this includes the parts, document, units, activities
   * lists, beeing originally retrieved from node.
   */
  public Collection getBrowseResult()
  {
    // Returns the stored list itself, not a copy.
    return nodeInfo.browseResult;
  }
  public void setBrowseResult(List br)
  {
    nodeInfo.browseResult = br;
  }
  public Object getObjectInst()
  {
    return nodeInfo.getObjectInst();
  }
  public void setObjectInst(Object o)
  {
    nodeInfo.setObjectInst(o);
  }
  public POID getPOID()
  {
    return nodeInfo.getPOID();
  }
  public void setPOID(POID poid)
  {
    nodeInfo.setPOID(poid);
  }
  public InformationObjectEntry getIoe()
  {
    return nodeInfo.getIoe();
  }
  public void setIoe(InformationObjectEntry ioe)
  {
    nodeInfo.setIoe(ioe);
  }
  public boolean getGender()
  {
    return nodeInfo.getGender();
  }
  /**
   * Set the gender of the node.
   */
  public void setGender(boolean gender)
  {
    nodeInfo.setGender(gender);
  }

  public int getStatus()
  {
    return nodeInfo.getStatus();
  }

  /**
   * Set the retrieve status of the node.
   */
  public void setStatus(int retrieveStatus)
  {
    nodeInfo.setStatus(retrieveStatus);
  }
  /**
   * Function to test if object can have children.
   */
  public boolean getAllowsChildren()
  {
    // The user object must be an AppNodeInfo, as set by the constructors that take one. The
    // Object-only constructors store obj itself as user object, and this cast then throws
    // ClassCastException. add and remove carry the same requirement.
    return !( (AppNodeInfo) getUserObject()).hasGeometry();
  }
  /**
   * Adds the child node and adds its user object to the user object of this node.
   */
  public void add(DefaultMutableTreeNode child)
  {
    super.add(child);
    // Mirrors the Swing link in the AppNodeInfo tree. child must be an AppTreeNode.
    AppNodeInfo childPI = (AppNodeInfo)((AppTreeNode)child).getUserObject();
    childPI.getParent();
    AppNodeInfo newParent = (AppNodeInfo) getUserObject();
    newParent.add(childPI);
  }
  /**
   * Removes the child node and removes its user object from the user object
   * of this node.
   */
  public void remove(DefaultMutableTreeNode child)
  {
    super.remove(child);
    AppNodeInfo childPI = (AppNodeInfo)((AppTreeNode)child).getUserObject();
  	AppNodeInfo ParentPI = (AppNodeInfo) getUserObject();
		if(ParentPI != null)
		{
			ParentPI.remove(childPI);
		}
  }
  /**
   * Check if nodeInfo object contains valid data.
   */
  public boolean isValid()
  {
    if(getObjectInst()==null)
    {
      return false;
    }
    // An object whose simple class name is String, in any letter case, counts as invalid.
    if(getClassName(getObjectInst()).compareToIgnoreCase("String")==0)
    {
      return false;
    }
    return true;
  }
  /**
   * Get Class name of object as string.
   *
   * @return object classname as string.
   */
  protected String getClassName(Object o)
  {
    String classString = o.getClass().getName();
    // For example, "java.io.File" gives "File". A name without a dot gives lastIndexOf -1, and the
    // whole name is returned.
    int dotIndex = classString.lastIndexOf(".");
    return classString.substring(dotIndex+1);
  }
  public String getProject()
  {
  String project="unknown";
  AppTreeNode search=this;
  int nodeType=search.getNodeType();
    /* 5 is the project node type */
    if(nodeType==5)
    {
      return search.getName();
    }
    // Walks the nodeInfo parent chain up to the first node of type 5. "unknown" is returned if the
    // chain ends first.
    while(nodeType!=5)
    {
       search=search.getParentNode();
       if(search==null) break;
       nodeType=search.getNodeType();
    }
    if(search!=null) project=search.getName();
		return project;
  }
  public Object getProjectHandle()
  {
    String project="unknown";
    AppTreeNode search=this;
    int nodeType=search.getNodeType();
    // The result is the object instance of this node or of its project ancestor (type 5), or
    // null if there is none.
    if(nodeType==5)
    {
      return search.getObjectInst();
    }
    while(nodeType!=5)
    {
       search=search.getParentNode();
       if(search==null) break;
       nodeType=search.getNodeType();
    }
    if(search!=null) return  search.getObjectInst();
    else return null;
  }
}
