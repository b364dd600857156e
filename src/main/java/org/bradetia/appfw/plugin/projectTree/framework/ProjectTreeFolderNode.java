package org.bradetia.appfw.plugin.projectTree.framework;

import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.tree.framework.FolderTreeNode;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.SteelDesignStructureNode;

public class ProjectTreeFolderNode extends FolderTreeNode
{
    /**
     * internationalization resource bundle
     */
    private static final ResourceBundle i18n = ResourceBundle.getBundle("org/bradetia/appfw/i18n");

    /**
     * creates a new folder tree node
     *
     * @param parent
     *          a tree node of this node's parent. can be null for root nodes of the tree model.
     * @param obj
     *          the object to be used as the (underlying) user object, typically a class or a string.
     */
    public ProjectTreeFolderNode(PluginTreeNode parent, 
                                 Object obj)
    {
        // The user object is assigned after the superclass constructor, so it is set once
        // construction finishes.
        super(parent);
        this.userObject = obj;
    }

    /**
     * get type of object
     * @return the type name of the user object, or null if it is neither a class nor a string
     */
    @Override
    public String getType() {
        // A Class gives its fully qualified name, which ProjectTreeViewSpec uses as the icon key.
        // A String gives java.lang.String. Anything else gives null.
        if (userObject != null) {
            if (userObject instanceof Class) {
                return ((Class)userObject).getName();
            } else if (userObject instanceof String) {
                return String.class.getName();
            }
        }
        return null;
    }

    @Override
    public String getUserObjectName() {
        // A String is shown as is. The AssemblyNode and SteelDesignStructureNode classes get
        // localized labels. Any other object, or null, gives null.
        if (userObject != null) {
            if (userObject instanceof String) {
                return (String) userObject;
            } else if (userObject.equals(AssemblyNode.class)) {
                return i18n.getString("Assemblies");
            } else if (userObject.equals(SteelDesignStructureNode.class)) {
                return i18n.getString("Designs");
            }
        }
        return null;
    }
}
