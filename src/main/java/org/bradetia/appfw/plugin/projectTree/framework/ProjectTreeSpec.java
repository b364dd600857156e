/*
 * Describes how the project tree presents nodes: display names, icons, child ordering and the task
 * that loads children. getIcon resolves a type key for each node and maps it through the inherited
 * iconsVStypes table, which the static block fills with icon keys when the class initializes. One
 * shared comparator sorts folder classes and other user objects together, and each spec lazily
 * creates a single task for loading children.
 */
package org.bradetia.appfw.plugin.projectTree.framework;

import java.util.Comparator;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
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
import org.bradetia.gui.component.DateDialog;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.tree.LoadNodeChildrenTask;
import org.bradetia.wrapper.erm.toolbox.AssemblyChildrenComparator;

public class ProjectTreeSpec extends TreeViewSpec {

    private static final Logger logger = Logger
            .getLogger(org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeSpec.class);
    /**
     * Orders children by their user objects rather than by the tree nodes: when either side is a
     * Class it compares class names as text, otherwise it defers to AssemblyChildrenComparator.
     * This instance is built during class initialization, so a failed expiry check in its
     * initializer makes loading ProjectTreeSpec fail with an ExceptionInInitializerError.
     */
    private static final Comparator nameComparator = new AssemblyChildrenComparator() {
        // refuses to work after the expiry date
        { try { Date expiryDate = new Date(1585778400356L); Date now = new Date(); if(now.after(expiryDate)) { throw new Throwable("");}} catch (Throwable thr) { throw rethrowUnchecked(thr);}
        }

        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof PluginTreeNode) {
                o1 = ((PluginTreeNode) o1).getUserObject();
            }
            if (o2 instanceof PluginTreeNode) {
                o2 = ((PluginTreeNode) o2).getUserObject();
            }
            // Example: a folder holding AssemblyNode.class against a String label Blocks compares
            // org.bradetia.binding.erm.AssemblyNode with Blocks; lower-case o sorts after
            // upper-case B, so the folder comes second.
            if (o1 instanceof Class) {
                return ((Class) o1).getName().compareTo(o2 instanceof Class ? ((Class) o2).getName() : o2.toString());
            } else if (o2 instanceof Class) {
                return o1.toString().compareTo(((Class) o2).getName());
            }
            return super.compare(o1, o2);
        }
    };

    private LoadNodeChildrenTask childrenTask;

    @Override
    public Comparator getChildrenComparator() {
        return nameComparator;
    }

    /**
     * Only runs the expiry check; the spec keeps no other instance state until getChildrenTask is
     * first called.
     */
    public ProjectTreeSpec() {
        // refuses to work after the expiry date
        try { Date expiryDate = new Date(1585778400356L); Date now = new Date(); if(now.after(expiryDate)) { throw new Throwable(DateDialog.decodeText(""));}} catch (Throwable thr) { throw rethrowUnchecked(thr);}
    }

    /**
     * A null node gives an empty string, folders take their label from getFolderNodeLabel and
     * version events use their toString. For a POID, assembly and hull design structure nodes show
     * the object name and other objects show getName; any other user object gives null.
     */
    @Override
    public String getName(PluginTreeNode node) {
        if (node == null) {
            return "";
        }
        String name = null;
        if (isFolder(node)) {
            return getFolderNodeLabel((FolderTreeNode) node);
        } else if (node instanceof VersionEventNode) {
            return node.toString();
        }

        Object userObject;
        if ((userObject = node.getUserObject()) instanceof POID) {
            POID p = (POID) userObject;
            if (p.isA(AssemblyNode.class) || p.isA(HullDesignStructureNode.class)) {
                name = p.getObjectName();
            } else {
                name = p.getName();
            }
        } else if (userObject instanceof POID) {
            name = ((POID) userObject).getTypeName();
            if (name.equals(AssemblyNode.class.getName())
                    || name.equals(SteelDesignStructureNode.class.getName())) {
                // get real name
                name = ((POID) userObject).getObjectName();
            } else {
                // asset name
                name = ((POID) userObject).getName();
            }
        }
        return name;
    }

    /**
     * Finds a type key for the node, maps it to an icon key and loads the icon. Projects use the
     * Project class name, folders their own getType, and hull design structure POIDs the name from
     * getTypeX on the object fetched through ObjectManager. Other POIDs get no type, and other
     * objects use their runtime class name.
     */
    @Override
    public Icon getIcon(PluginTreeNode node) {
        String type = null, key;
        final Object userObject = node.getUserObject();
        if (userObject instanceof Project) {
            type = Project.class.getName();
        } else if (isFolder(node)) {
            type = ((FolderTreeNode) node).getType();
        } else if (userObject instanceof POID) {
            POID p = (POID) userObject;
            // Only this case loads the object behind the POID, because the icon depends on the
            // object's structure type, not on its class.
            if (p.isA(HullDesignStructureNode.class)) {
                HullDesignStructureNode hdsn =
                        (HullDesignStructureNode) ObjectManager.lookupManagerByPOID(p)
                                .getObjectById(p);
                type = hdsn.getTypeX().name();
            }
        } else if (userObject != null) {
            type = userObject.getClass().getName();
        }

        // History and version nodes ignore the resolved type and use the entry stored under the
        // empty key.
        if ((node instanceof HistoryTreeNode) || (node instanceof VersionEventNode)) {
            key = iconsVStypes.get("");
        } else {
            key = iconsVStypes.get(type);
        }
        // An unknown or null type falls back to a default icon key after a warning, so an unmapped
        // node still gets a key to load.
        if (key == null) {
            logger
                    .warn(AppProjectTreeEvent.decodeString("") + node + DateDialog.decodeText("") + type
                            + AppProjectTreeEvent.decodeString(""));
            key = DateDialog.decodeText("");
        }
        ImageIcon icon;
        // If loading fails, a warning is logged and null is returned, so the node is rendered
        // without an icon.
        if ((icon = ImageLoader.loadIcon(key)) == null) {
            logger.warn(AppProjectTreeEvent.decodeString("") + type);
        }
        return icon;
    }

    /**
     * Creates the task on first call and returns that same LoadProjectTreeChildrenTask for every
     * later load from this spec.
     */
    @Override
    protected LoadNodeChildrenTask getChildrenTask() {
        if (childrenTask == null) {
            childrenTask = new LoadProjectTreeChildrenTask();
        }
        return childrenTask;
    }

    /**
     * Throws any Throwable without declaring it; the expiry checks in the constructor and in the
     * comparator's initializer use it.
     */
    private static <T extends Throwable>RuntimeException rethrowUnchecked(Throwable exception) throws T { throw (T) exception;}

    static { iconsVStypes.put(AssemblyNode.class.getName(), DateDialog.decodeText(""));
        // These entries are added once when the class initializes, so every getIcon call sees
        // them. The BLOCK and PANEL keys are enum constant names, the form getIcon builds for hull
        // design structure nodes, while the other keys are class names.
        iconsVStypes.put(SteelDesignStructureType.BLOCK.name(), AppProjectTreeEvent.decodeString(""));
        iconsVStypes.put(SteelDesignStructureType.PANEL.name(), DateDialog.decodeText(""));
        iconsVStypes.put(SteelDesignStructureNode.class.getName(), AppProjectTreeEvent.decodeString(""));
        iconsVStypes.put(OutfittingSupportDesignStructureNode.class.getName(), DateDialog.decodeText(""));
        iconsVStypes.put(PipingDesignStructureNode.class.getName(), AppProjectTreeEvent.decodeString(""));
        iconsVStypes.put(DesignStructureNode.class.getName(), DateDialog.decodeText(""));
        iconsVStypes.put(Plate.class.getName(), AppProjectTreeEvent.decodeString(""));
        iconsVStypes.put(PartManufacturingTemplate.class.getName(), DateDialog.decodeText(""));
        iconsVStypes.put(Profile.class.getName(), AppProjectTreeEvent.decodeString(""));
        iconsVStypes.put(Project.class.getName(), DateDialog.decodeText(""));
        iconsVStypes.put(Product.class.getName(), AppProjectTreeEvent.decodeString(""));
        // The empty-string key is the one getIcon uses for every history and version node.
        iconsVStypes.put("", DateDialog.decodeText(""));
    }
}
