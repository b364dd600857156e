package org.bradetia.appfw.appbeans.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.bradetia.binding.POID;

/**
 * Tree node data that is also its own drag-and-drop payload.
 */
public class AppNodeInfo implements Transferable, java.io.Serializable {

	/**
	 * The local-objectref MIME type passes the reference within the same JVM, never a serialized
	 * copy.
	 */
	public static final DataFlavor INFO_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref", "Geometry Information");

	/**
	 * Every instance returns this same array from getTransferDataFlavors.
	 */
	static DataFlavor flavors[] = {
		INFO_FLAVOR
	};


	//	Define node types
	public final static boolean SHAPE3D = true;
	/**
	 * Values for Gender: true means the node has 3D geometry.
	 */
	public final static boolean NOGEOMERY = false;
	public final static int YARD = 0;
	public final static int WORKCENTERS = 1;
	public final static int WORKCENTER = 2;
	public final static int WORKPLACE = 3;
	public final static int PROJECTS = 4;
	public final static int PROJECT = 5;
	public final static int PRODUCTS = 6;
	public final static int PRODUCT = 7;
	public final static int DESIGNS = 8;
	public final static int DESIGN = 9;
	public final static int SYSTEMS = 10;
	public final static int SYSTEM = 11;
	public final static int ASSEMBLIES = 12;
	public final static int ASSEMBLY = 13;
	public final static int PARTS = 14;
	public final static int PART = 15;
	public final static int WELDTABLE = 16;
	public final static int JOINT = 17;
	public final static int WELD = 18;
	public final static int DOCUMENTS = 19;
	public final static int DOCUMENT = 20;
	public final static int ACTIVITIES = 21;
	public final static int ACTIVITY = 22;
	public final static int FILE = 23;
	public final static int FOLDER = 24;
	public final static int BOOKMARK = 25;
	public final static int BOOKMARK_FOLDER = 26;
	public final static int DOCUMENT_FOLDER = 27;
	public final static int UNKNOWN = 999;

	/**
	 * YES, NO and UNKNOWN (999) are the three values of the hasDocuments, hasActivities and
	 * hasParts flags.
	 */
	public final static int YES = 997;
	public final static int NO = 998;

	/**
	 * Same value as NO; a node constructed with this type is blanked by initialize().
	 */
	public final static int TEMPLATE_NODE = 998;

	public final static int STATUS_REQUESTED = 1;
	public final static int STATUS_RETRIEVED = 2;
	public final static int STATUS_PENDING = 3;
	public final static int STATUS_ABORT = 4;
	public final static int STATUS_UNAVAILABLE = 5;
	/**
	 * Same value as UNKNOWN, so the two compare equal.
	 */
	public final static int STATUS_NONE = 999; //UNKNOWN

	//	Node info for tree
	protected String name = null;

	// Actual remote object to be used by application components
	private Object objectInst = null;

	// The Unique ID of the object
	private org.bradetia.directory.schema.InformationObjectEntry ioe = null;

	/**
	 * Object ID, kept apart from ioe; no method keeps the two in step.
	 */
	private POID poid = null;

	// Determines if this node has 3D geometry.
	private boolean Gender = SHAPE3D;

	// The parent of this informationNode.
	private AppNodeInfo Parent = null;

	// The parent of this informationNode.
	private AppTreeNode ParentNode = null;

	// The associated tree node.
	private AppTreeNode treeNode = null;

	// The children of this geometry info.
	private java.util.Vector Children = new java.util.Vector();

	// The node type of this object
	private int nodeType = UNKNOWN;

	// Number of children reported for this node
	private int children = 0;

	// If this folder holds documnets ; 999 if undetermined, 998 if no, and 997 if yess
	protected int hasDocuments = UNKNOWN;

	// If this folder holds Activities ; 999 if undetermined, 998 if no, and 997 if yess
	protected int hasActivities = UNKNOWN;

	// If this folder holds Parts ; 999 if undetermined, 998 if no, and 997 if yess
	protected int hasParts = UNKNOWN;

	// Status of retrieving documents, activities, parts
	private int retrieveStatus = STATUS_NONE;

	/**
	 * The setter accepts only a List, but callers get it back as a Collection.
	 */
	protected java.util.Collection browseResult = null;

	/** 
	 * Creates a new instance of AppNodeInfo
	 */
	public AppNodeInfo(String name, boolean gender) {
		this.name = name;
		this.Gender = gender;
		initialize();
	}

	/** 
	 * Creates a new instance of AppNodeInfo
	 */
	public AppNodeInfo(String name, AppTreeNode parent, boolean gender) {
		this.name = name;
		this.Gender = gender;
		this.ParentNode = parent;
		initialize();
	}

	/** 
	 * Creates a new instance of AppNodeInfo
	 */
	public AppNodeInfo(String name, int NodeType, boolean gender) {
		this.name = name;
		this.nodeType = NodeType;
		this.Gender = gender;
		initialize();
	}

	/**
	 * Creates a new instance of AppNodeInfo
	 */
	public AppNodeInfo(String name, AppTreeNode parent, int aNodeType, boolean gender) {
		this.name = name;
		this.nodeType = aNodeType;
		this.Gender = gender;
		this.ParentNode = parent;
		initialize();
	}

	/**
	 * Turns a template node into a blank node.
	 */
	protected void initialize() {
		// Only the constructors taking a node type can reach this; the result has type and status
		// -1 and a null name.
		if (nodeType == TEMPLATE_NODE) {
			nodeType = -1;
			retrieveStatus = -1;
			name = null;
		}
	}

	/**
	 * A reported count, kept apart from the Children vector; it need not match its size.
	 */
	public void setNumberOfChildren(int number) {
		children = number;
	}

	public int getNumberOfChildren() {
		return children;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the node's type 
	 * @return Returns the int value representing node's type.
	 */
	public int getNodeType() {
		return nodeType;
	}

	/**
	 * Sets the node's type.
	 * @param aNodeType
	 */
	public void setNodeType(int aNodeType) {
		nodeType = aNodeType;
	}

	public Object getObjectInst() {
		return objectInst;
	}

	public void setObjectInst(Object o) {
		objectInst = o;
	}

	public int getHasParts() {
		return hasParts;
	}

	public void setHasParts(int value) {
		hasParts = value;
	}

	public int getHasActivities() {
		return hasActivities;
	}

	public void setHasActivities(int value) {
		hasActivities = value;
	}

	public int getHasDocuments() {
		return hasDocuments;
	}

	public void setHasDocuments(int value) {
		hasDocuments = value;
	}

	public java.util.Collection getBrowseResult() {
		return browseResult;
	}

	public void setBrowseResult(java.util.List br) {
		browseResult = br;
	}

	public POID getPOID() {
		return this.poid;
	}

	public void setPOID(POID poid) {
		this.poid = poid;
	}

	public org.bradetia.directory.schema.InformationObjectEntry getIoe() {
		return ioe;
	}

	public void setIoe(org.bradetia.directory.schema.InformationObjectEntry ioe) {
		this.ioe = ioe;
	}

	/**
	 * Gets whether this node has 3D geometry.
	 * @return true if the node has 3D geometry.
	 */
	public boolean getGender() {
		return Gender;
	}

	/**
	 * Sets whether this node has 3D geometry.
	 * @param aGender true if the node has 3D geometry.
	 */
	public void setGender(boolean aGender) {
		Gender = aGender;
	}

	/**
	 * Gets whether this node has 3D geometry.
	 * @return true if the node has 3D geometry.
	 */
	public boolean hasGeometry() {
		return getGender();
	}

	/**
	 * Links both ways: the child's Parent first, then the list entry.
	 */
	public void add(AppNodeInfo child) {
		child.setParent(this);
		Children.add(child);
	}

	/**
	 * Clears the child's Parent even when the child was not in this list.
	 */
	public void remove(AppNodeInfo child) {
		child.setParent(null);
		Children.remove(child);
	}

	public int getStatus() {
		return this.retrieveStatus;
	}

	public void setStatus(int aStatus) {
		this.retrieveStatus = aStatus;
	}

	public AppNodeInfo getParent() {
		return this.Parent;
	}

	public void setParent(AppNodeInfo parent) {
		this.Parent = parent;
	}

	/**
	 * Tree-node parent, separate from getParent(); add and remove never change it.
	 */
	public AppTreeNode getParentNode() {
		return this.ParentNode;
	}

	public void setParentNode(AppTreeNode parent) {
		this.ParentNode = parent;
	}

	public AppTreeNode getTreeNode() {
		return this.treeNode;
	}

	public void setTreeNode(AppTreeNode node) {
		this.treeNode = node;
	}

	/**
	 * The live vector; changes made through it leave the children's Parent links unchanged.
	 */
	public java.util.Vector getChildren() {
		return this.Children;
	}

	/**
	 * Clone the object.
	 */
	public Object clone() {
		// The copy keeps only name and geometry flag; type, links, children, IDs and status start
		// at defaults.
		return new AppNodeInfo(this.name, this.Gender);
	}

	/**
	 * Return the string representation of the geometry information.
	 */
	public String toString() {
		// Returns null for a blanked template node.
		return this.name;
	}

	/**
	 * Returns true if a specific data transfer object is supported. The method
	 * takes a DataFlavor object as a parameter and returns true if the data in
	 * that format can be extracted from this object.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(INFO_FLAVOR);
	}

	/**
	 * Returns the data in a specified format. The method takes a DataFlavor
	 * object as a parameter, and it returns an Object that represents the
	 * data in that format.
	 */
	public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException,
		java.io.IOException {
		if (flavor.equals(INFO_FLAVOR)) {
			// Hands over this very instance, so the receiver shares its state.
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Returns a list of the flavors (formats) in which data can be provided.
	 * The method returns the data formats as an array of DataFlavor objects.
	 *
	 * @return The data formats as an array of DataFlavor objects.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/** Correctly writes out this structure. */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		out.defaultWriteObject();
	}

	/** Correctly reads in this structure. */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
}
