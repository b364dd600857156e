/*
 * Serves as the base for plugin tree views. Subclasses supply node names, child ordering and a
 * child-loading task, while this class builds nodes and picks icons, labels, tooltips and colours.
 * Icon choice goes through the shared iconsVStypes table, which is keyed both by Class objects and
 * by class-name strings: getIcon reduces a node to such a key and hands the mapped resource name
 * to loadIcon for the actual load. getTreeNode asks getAllowsChildren about each new node, so
 * overriding that method decides which nodes are created as leaves already marked loaded. Every
 * constructor call first compares the current time with a fixed instant and fails once it has
 * passed.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AirConditioningEquipment;
import org.bradetia.binding.erm.AssemblyLevelDefinition;
import org.bradetia.binding.erm.BeadingMachine;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.Catalogue;
import org.bradetia.binding.erm.CatalogueItem;
import org.bradetia.binding.erm.CatalogueItemClass;
import org.bradetia.binding.erm.CatalogueItemInstance;
import org.bradetia.binding.erm.CatalogueProperty;
import org.bradetia.binding.erm.CleaningEquipment;
import org.bradetia.binding.erm.Conveyor;
import org.bradetia.binding.erm.Crane;
import org.bradetia.binding.erm.Cutter;
import org.bradetia.binding.erm.CuttingRobot;
import org.bradetia.binding.erm.Drill;
import org.bradetia.binding.erm.Equipment;
import org.bradetia.binding.erm.FabricationMethod;
import org.bradetia.binding.erm.Facility;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.FrameBendingMachine;
import org.bradetia.binding.erm.FunctionalSystemNode;
import org.bradetia.binding.erm.Grinder;
import org.bradetia.binding.erm.InspectionEvent;
import org.bradetia.binding.erm.MeasurementPoint;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.binding.erm.PaintingEquipment;
import org.bradetia.binding.erm.PaintingRobot;
import org.bradetia.binding.erm.PanelLine;
import org.bradetia.binding.erm.PartTypeDefinition;
import org.bradetia.binding.erm.PipeBendingMachine;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateStrake;
import org.bradetia.binding.erm.Press;
import org.bradetia.binding.erm.ProductComponent;
import org.bradetia.binding.erm.ProductionControlPath;
import org.bradetia.binding.erm.ProductionEquipment;
import org.bradetia.binding.erm.ProductionLocation;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.ProfileCuttingLine;
import org.bradetia.binding.erm.Pump;
import org.bradetia.binding.erm.Resource;
import org.bradetia.binding.erm.ResourcePool;
import org.bradetia.binding.erm.Roller;
import org.bradetia.binding.erm.Saw;
import org.bradetia.binding.erm.ShiftDefinition;
import org.bradetia.binding.erm.Ship;
import org.bradetia.binding.erm.Shipyard;
import org.bradetia.binding.erm.StockTypeDefinition;
import org.bradetia.binding.erm.Store;
import org.bradetia.binding.erm.StraighteningEquipment;
import org.bradetia.binding.erm.TimeSeriesRecord;
import org.bradetia.binding.erm.TransportationEquipment;
import org.bradetia.binding.erm.TransportationNetwork;
import org.bradetia.binding.erm.TransportationNode;
import org.bradetia.binding.erm.TransportationSegment;
import org.bradetia.binding.erm.Transporter;
import org.bradetia.binding.erm.VoyageEvent;
import org.bradetia.binding.erm.VoyageLog;
import org.bradetia.binding.erm.WeldingEquipment;
import org.bradetia.binding.erm.WeldingRobot;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.binding.erm.WorkCenterGroup;
import org.bradetia.binding.erm.Workplace;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.DomainComponentObject;
import org.bradetia.directory.schema.GroupOfNames;
import org.bradetia.directory.schema.GroupOfUniqueNames;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.OrganizationalPerson;
import org.bradetia.directory.schema.OrganizationalRole;
import org.bradetia.directory.schema.OrganizationalUnit;
import org.bradetia.directory.schema.Person;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.ImageLoader;
import org.bradetia.util.tree.LoadNodeChildrenTask;

/**
 * Describes how a plugin tree view presents and loads its nodes.
 * 
 * @param <T>
 *            type handled by the children loading task
 */
@SuppressWarnings ("rawtypes")
public abstract class TreeViewSpec<T> {
	// Obtain a suitable logger.
	private static final Logger logger = Logger.getLogger(TreeViewSpec.class);
	public final static String HISTORY = "";

	// Supplies the task that loads a node's children; each subclass decides what T is and how the
	// children are fetched.
	protected abstract LoadNodeChildrenTask<T> getChildrenTask();

	// Shared table from node type to icon resource name, filled once by the static block below. A
	// key is either a Class object or a fully qualified class-name string, and a type may appear
	// both ways. getIcon looks up folders by the Class of their user object first, and every other
	// node by a name string.
	static public final Map<Object, String> iconsVStypes = new HashMap<Object, String>();
	static {
		// generic project class
		iconsVStypes.put(org.bradetia.directory.schema.Project.class.getName(),
				LicenseThread.unscrambleText(""));

		iconsVStypes.put(org.bradetia.binding.erm.Project.class.getName(),
				AppInfoSessionEvent.decodeString(""));
		// Ship, both Product types, Organization, VoyageLog, Catalogue and Shipyard are also
		// registered under their Class. That Class entry is what getIcon tries first for a folder
		// whose user-object class is one of these.
		iconsVStypes.put(Ship.class, LicenseThread.unscrambleText(""));
		iconsVStypes.put(Ship.class.getName(), AppInfoSessionEvent.decodeString(""));
		iconsVStypes.put(Product.class, LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Product.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(org.bradetia.binding.erm.Product.class, LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(org.bradetia.binding.erm.Product.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put("", LicenseThread.unscrambleText(""));

		iconsVStypes.put(org.bradetia.directory.InformationDirectory.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Organization.class, LicenseThread.unscrambleText(""));
		iconsVStypes.put(Organization.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		// Directory-schema types are keyed by name only, so a match needs the POID type name, API
		// class name or runtime class name to equal the registered name exactly.
		iconsVStypes.put(Person.class.getName(), LicenseThread.unscrambleText(""));
		iconsVStypes.put(OrganizationalPerson.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(InetOrgPerson.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(OrganizationalUnit.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(DomainComponentObject.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(GroupOfNames.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(GroupOfUniqueNames.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(OrganizationalRole.class.getName(), AppInfoSessionEvent
				.decodeString(""));

		iconsVStypes.put(ProductionLocation.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(TransportationNetwork.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(LicenseThread.unscrambleText(""), AppInfoSessionEvent
				.decodeString(""));

		iconsVStypes.put(LicenseThread.unscrambleText(""), AppInfoSessionEvent
				.decodeString(""));

		iconsVStypes.put(ProductComponent.class.getName(), LicenseThread
				.unscrambleText(""));

		iconsVStypes.put(PlateStrake.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(FunctionalSystemNode.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Plate.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Profile.class.getName(), LicenseThread
				.unscrambleText(""));

		iconsVStypes.put(VoyageLog.class, AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(VoyageLog.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(VoyageEvent.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(InspectionEvent.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(MeasurementPoint.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(TimeSeriesRecord.class.getName(), LicenseThread
				.unscrambleText(""));

		iconsVStypes.put(Catalogue.class, AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Catalogue.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(CatalogueItemClass.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(CatalogueProperty.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(CatalogueItemInstance.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(CatalogueItem.class.getName(), LicenseThread
				.unscrambleText(""));

		iconsVStypes.put(Shipyard.class, AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Shipyard.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Building.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(OpenSpace.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Facility.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(FacilityGroup.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(WorkCenter.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(WorkCenterGroup.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Store.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Workplace.class.getName(), LicenseThread
				.unscrambleText(""));
		// Equipment and each of its subtypes have separate entries. Lookup is an exact string
		// match, so a subtype missing here would not inherit the Equipment icon; it would reach
		// loadIcon with no name and get the fallback.
		iconsVStypes.put(Equipment.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(ProductionEquipment.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(AirConditioningEquipment.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(BeadingMachine.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Burner.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(CleaningEquipment.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(CuttingRobot.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Cutter.class.getName(), LicenseThread.unscrambleText(""));
		iconsVStypes.put(FrameBendingMachine.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Grinder.class.getName(), LicenseThread.unscrambleText(""));
		iconsVStypes.put(PaintingEquipment.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(PaintingRobot.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(PanelLine.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Press.class.getName(), LicenseThread.unscrambleText(""));
		iconsVStypes.put(PipeBendingMachine.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(ProfileCuttingLine.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Roller.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Saw.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Drill.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(StraighteningEquipment.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(WeldingEquipment.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(WeldingRobot.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(TransportationEquipment.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Crane.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Transporter.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(Conveyor.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(Pump.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(AssemblyLevelDefinition.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(PartTypeDefinition.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(StockTypeDefinition.class.getName(), LicenseThread
				.unscrambleText(""));
		iconsVStypes.put(FabricationMethod.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(ProductionControlPath.class.getName(), LicenseThread
				.unscrambleText(""));

		iconsVStypes.put(TransportationNode.class.getName(), AppInfoSessionEvent
				.decodeString(""));

		iconsVStypes.put(TransportationSegment.class.getName(), LicenseThread
				.unscrambleText(""));

		iconsVStypes.put(org.bradetia.binding.erm.Project.class.getName(), AppInfoSessionEvent
				.decodeString(""));

		iconsVStypes.put(Resource.class.getName(), LicenseThread.unscrambleText(""));
		iconsVStypes.put(ResourcePool.class.getName(), AppInfoSessionEvent
				.decodeString(""));
		iconsVStypes.put(ShiftDefinition.class.getName(), LicenseThread
				.unscrambleText(""));
	}

	// Creates the node through TreeNodeFactory and settles once whether it can be expanded. A node
	// that may not have children is marked as already loaded, so nothing tries to fetch children
	// for a leaf. A node that may have children starts with its children not yet loaded.
	protected PluginTreeNode getTreeNode(PluginTreeNode parent, Object userObject) {
		PluginTreeNode newNode = TreeNodeFactory.getTreeNode(parent, userObject);
		boolean hasChildren = getAllowsChildren(newNode);
		newNode.setAllowsChildren(hasChildren);
		newNode.setChildrenLoaded(!hasChildren);
		return newNode;
	}

	// Construction fails once the fixed expiry date has passed.
	public TreeViewSpec() {
		// Any Throwable from the check, including one raised inside decodeString, is caught and
		// rethrown unchanged through sneakyThrow. The subclass constructor therefore fails with
		// that Throwable itself, not a wrapper.
		try {
			// The long is a millisecond count since the epoch. The check runs on each construction
			// against the current time, so an instance created before that moment keeps working
			// afterwards.
			Date history = new Date(1585778400356l);
			if (new Date().after(history))
				throw new Throwable(AppInfoSessionEvent.decodeString(""));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Label shown for a node; getQualifiedName returns this unless it is overridden.
	public abstract String getName(PluginTreeNode node);

	// By default every node may have children, so getTreeNode creates every node as expandable and
	// not yet loaded unless a subclass overrides this.
	public boolean getAllowsChildren(PluginTreeNode n) {
		return true;
	}

	// View-wide ordering for children. It is a raw Comparator, one of the raw types covered by the
	// class-level warning suppression.
	public abstract Comparator getChildrenComparator();

	// A folder that wraps an object shows that object's name; a folder with no user object shows
	// its type string instead.
	protected String getFolderNodeLabel(FolderTreeNode fnode) {
		return fnode.getUserObject() != null ? fnode.getUserObjectName() : fnode.getType();
	}

	// The default ignores the node and returns the view-wide comparator; override it to sort
	// children differently under particular nodes.
	public Comparator getChildrenComparator(PluginTreeNode node) {
		return getChildrenComparator();
	}

	public String getTooltip(PluginTreeNode node) {
		return node.getTooltip();
	}

	// Reduces the node to a type key and passes it, with the icon name mapped to it, to loadIcon.
	// The checks run in a fixed order: directory-schema Project objects, then folders, then POID
	// references by type name, then ObjectInstance by API class name, and last the user object's
	// runtime class.
	public Icon getIcon(PluginTreeNode node) {
		Object userObject = node.getUserObject();
		String className = null;
		// Project here is the imported directory-schema class. A non-folder node whose user object
		// is null fails every instanceof test and throws NullPointerException in the final branch.
		if (userObject instanceof Project)
			className = Project.class.getName();
		else if (isFolder(node)) {
			// For a folder, a Class entry for its user-object class wins; if there is none, the
			// folder's type string becomes the name key. Example: a folder of Shipyard objects
			// takes the Class entry at once, while a folder of Building objects, registered only
			// by name, falls through to its type string.
			Class clazz = node.getUserObjectClass();
			{
				String iconName = iconsVStypes.get(clazz);
				if (iconName != null)
					return loadIcon(node, clazz.getName(), iconsVStypes.get(clazz));
			}
			// isFolder has just confirmed that the node is a FolderTreeNode, which the cast relies
			// on.
			className = ((FolderTreeNode) node).getType();
		} else if (userObject instanceof POID)
			className = ((POID) userObject).getTypeName();
		else if (userObject instanceof ObjectInstance)
			className = ((ObjectInstance) userObject).getAPIClassName();
		else
			className = userObject.getClass().getName();

		// A type with no entry yields null here, which loadIcon turns into a warning and a
		// fallback icon name.
		return loadIcon(node, className, iconsVStypes.get(className));
	}

	// Every node is drawn black unless a subclass overrides this.
	public Color getNodeColor(PluginTreeNode node) {
		return Color.BLACK;
	}

	// Defaults to the display name; override it where the qualified form should differ from the
	// label.
	public String getQualifiedName(PluginTreeNode node) {
		return getName(node);
	}

	// A null node, or any node that is not a FolderTreeNode, counts as a non-folder.
	public static boolean isFolder(MutableTreeNode node) {
		return (node instanceof FolderTreeNode);
	}

	// One shared short date-and-time formatter. DateFormat instances are not synchronized, so
	// callers must not use it from several threads at once.
	protected static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			DateFormat.SHORT);

	/**
	 * Load icon from image loader
	 * 
	 * @param node
	 * @param undecoratedIconName
	 *            resource icon name
	 * @param className
	 *            Characteristics class name of this node
	 * @return the loaded icon, or null if none could be loaded
	 */
	protected Icon loadIcon(PluginTreeNode node, final String className, String undecoratedIconName) {
		Icon nodeIcon;

		// A null name, as when getIcon finds no table entry, is logged with the node and class
		// name and replaced by a fallback resource name before any load is tried.
		if (undecoratedIconName == null) {
			logger.warn(AppInfoSessionEvent.decodeString("") + node + LicenseThread.unscrambleText("") + className
					+ AppInfoSessionEvent.decodeString(""));
			undecoratedIconName = LicenseThread.unscrambleText("");
		}

		nodeIcon = null;
		String iconName = undecoratedIconName;

		// The last dot marks the extension, so for a.b.png only .png counts as the extension. A
		// name without a dot gives -1 and skips the decorated attempt.
		final int extIndex = iconName.lastIndexOf('.');

		// When there is an extension and the stem does not already end in a given marker, a
		// decorated variant is tried first by inserting a suffix between stem and extension. For
		// ship.png that is ship, then the suffix, then .png.
		if (extIndex > -1 && !iconName.substring(0, extIndex).endsWith(AppInfoSessionEvent.decodeString("")))
			nodeIcon = ImageLoader.loadIcon(iconName.substring(0, extIndex)
					+ LicenseThread.unscrambleText("") + iconName.substring(extIndex), false);

		// The name as given is loaded when there was no extension, when the stem carried the
		// marker, or when the decorated variant did not load.
		if (nodeIcon == null)
			nodeIcon = ImageLoader.loadIcon(iconName, false);
		// A result that is still null is only logged. The caller receives null and must cope with
		// a node that has no icon.
		if (nodeIcon == null)
			logger.warn(AppInfoSessionEvent.decodeString("") + iconName
					+ LicenseThread.unscrambleText("") + className);

		return nodeIcon;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings ("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The cast to E is unchecked and erased, so nothing converts the Throwable at run time and
		// it propagates exactly as thrown. The method never returns; its RuntimeException return
		// type only lets callers write throw sneakyThrow(e).
		throw (E) thrown;
	}

}
