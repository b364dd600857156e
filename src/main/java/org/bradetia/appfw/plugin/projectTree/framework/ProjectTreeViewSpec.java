/*
 * Defines how the project tree is shown: the order of siblings, the task that loads children, the
 * icon of each node and its label. Icons come from the inherited iconsVStypes map, filled once in
 * the static block and keyed by a type name that getIcon works out from the node's user object.
 * The children task is created on first use and then shared by every later load.
 */
package org.bradetia.appfw.plugin.projectTree.framework;

import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.framework.FolderTreeNode;
import org.bradetia.appfw.plugin.tree.framework.HistoryTreeNode;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.framework.TreeViewSpec;
import org.bradetia.appfw.plugin.tree.framework.VersionEventNode;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.DesignStructureNode;
import org.bradetia.binding.erm.HullDesignStructureNode;
import org.bradetia.binding.erm.OutfittingSupportDesignStructureNode;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.PipingDesignStructureNode;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.binding.erm.SteelDesignStructureType;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.ImageLoader;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.tree.LoadNodeChildrenTask;
import org.bradetia.wrapper.erm.toolbox.AssemblyChildrenComparator;

/**
 * Tree View Specification.
 */
public class ProjectTreeViewSpec
    extends TreeViewSpec
{

    /**
     * log4j instance for the logging API
     */
    private static final Logger log = Logger.getLogger(ProjectTreeViewSpec.class);

    /**
     * Created lazily by getChildrenTask and reused afterwards.
     */
    private LoadNodeChildrenTask task;

    /**
     * Tree nodes are unwrapped to their user objects first. A Class on either side is compared by
     * name against the other's name or string form; any other pair goes to AssemblyChildrenComparator.
     */
    private static final Comparator comparator = new AssemblyChildrenComparator() {
        @Override
        public int compare(Object obj1, Object obj2) {
            if (obj1 instanceof PluginTreeNode) {
                obj1 = ((PluginTreeNode) obj1).getUserObject();
            }
            if (obj2 instanceof PluginTreeNode) {
                obj2 = ((PluginTreeNode) obj2).getUserObject();
            }

            // Example: a folder holding a Class against a folder holding the string "Designs"
            // compares the full class name, such as "org.bradetia.binding.erm.AssemblyNode", with
            // "Designs"; 'o' is above 'D', so the result is positive and the class folder sorts
            // after.
            if (obj1 instanceof Class) {
                return ((Class) obj1).getName()
                        .compareTo(obj2 instanceof Class ? ((Class) obj2).getName() : obj2.toString());
            } else if (obj2 instanceof Class) {
                return obj1.toString()
                        .compareTo(((Class) obj2).getName());
            }

            return super.compare(obj1, obj2);
        }
    };
    static {
        // Keys are full class names, the BLOCK and PANEL enum names, and "History"; getIcon must
        // build exactly these strings for a lookup to hit.
        iconsVStypes.put(AssemblyNode.class.getName(), "assembly-16.png");
        // Enum-name keys match the typeName getIcon takes from a HullDesignStructureNode's
        // getTypeX().name().
        iconsVStypes.put(SteelDesignStructureType.BLOCK.name(), "block-16.png");
        iconsVStypes.put(SteelDesignStructureType.PANEL.name(), "panel-16.png");
        iconsVStypes.put(SteelDesignStructureNode.class.getName(), "block-16.png");
        iconsVStypes.put(OutfittingSupportDesignStructureNode.class.getName(), "block-16.png");
        iconsVStypes.put(PipingDesignStructureNode.class.getName(), "block-16.png");
        iconsVStypes.put(DesignStructureNode.class.getName(), "block-16.png");
        iconsVStypes.put(Plate.class.getName(), "plate-16.png");
        iconsVStypes.put(PartManufacturingTemplate.class.getName(), "template.png");
        iconsVStypes.put(Profile.class.getName(), "profile-16.png");
        iconsVStypes.put(Project.class.getName(), "project-16.png");
        iconsVStypes.put(Product.class.getName(), "product03-16.png");
        iconsVStypes.put("History", "gnome/16x16/net/stock_appointment-reminder.png");

    }

    @Override
    public Comparator getChildrenComparator() {
        return comparator;
    }

    @Override
    protected LoadNodeChildrenTask getChildrenTask() {
        if (task == null) {
            task = new LoadProjectTreeChildrenTask();
        }
        return task;
    }

    /**
     * Project is checked first, then folders, whose getType yields a class name or String's name.
     * A POID only gets a type name when it is a HullDesignStructureNode; any other POID leaves
     * typeName null.
     */
    @Override
    public Icon getIcon(PluginTreeNode node) {
        Object obj = node.getUserObject();
        String typeName = null;
        if (obj instanceof Project) {
            typeName = Project.class.getName();
        } else if (isFolder(node)) {
            typeName = ((FolderTreeNode)node).getType();
        } else if (obj instanceof POID) {
            POID poid = (POID) obj;
            if (poid.isA(HullDesignStructureNode.class)) {
                // Loads the full object through the manager registered for its POID, only to read
                // its structure type.
                HullDesignStructureNode io = (HullDesignStructureNode)
                    ObjectManager.lookupManagerByPOID(poid).getObjectById(poid);
                typeName = io.getTypeX().name();
            } 
        } else if (obj != null) {
            typeName = obj.getClass().getName();
        }
        String iconName;
        // History and version nodes take the history icon whatever typeName was found.
        if (node instanceof HistoryTreeNode 
                || node instanceof VersionEventNode) {
            iconName = iconsVStypes.get("History");
        } else {
            iconName = iconsVStypes.get(typeName);
        }

        // An unmatched type falls back to the icon named "default"; if that load fails as well,
        // the warning is logged and null is returned.
        if (iconName == null) {
            log.warn("icon request for node " + node + " (type " + typeName + ") could not be resolved, using default");
            iconName = "default";
        }
        ImageIcon icon = ImageLoader.loadIcon(iconName);

        if (icon == null) {
            log.warn("failed to load icon for " + typeName);
        }
        return icon;
    }

    /**
     * A null node gets "", a folder its folder label, and a version node its toString. A POID
     * gives its object name for assembly and hull design nodes and its plain name otherwise; any
     * other user object yields null.
     */
    @Override
    public String getName(PluginTreeNode node) {
        if (node == null) {
            return "";
        }

        String name = null;
        if (isFolder(node)) {
            return getFolderNodeLabel((FolderTreeNode) node);
        } else {
            if (node instanceof VersionEventNode) {
                name = node.toString();
            } else {
                Object userObject = node.getUserObject();
                if (userObject instanceof POID) {
                    POID poid = (POID) userObject;
                    if (poid.isA(AssemblyNode.class) || poid.isA(HullDesignStructureNode.class)) {
                        name = poid.getObjectName();
                    } else {
                        name = poid.getName();
                    }
                } else if (userObject instanceof POID) {
                    POID userObj = (POID) userObject;
                    if (userObj.getTypeName().equals(AssemblyNode.class.getName())
                            || userObj.getTypeName().equals(SteelDesignStructureNode.class.getName())) {
                        name = userObj.getObjectName();
                    } else {
                        name = userObj.getName();
                    }

                }
            }
        }

        return name;
    }

}
