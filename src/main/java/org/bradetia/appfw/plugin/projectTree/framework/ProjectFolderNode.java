/*
 * A folder node in the project tree whose user object is either a plain String label or a Class
 * that stands for a group of objects. getUserObjectName turns that object into display text and
 * getType turns it into a type key.
 */
package org.bradetia.appfw.plugin.projectTree.framework;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.plugin.tree.framework.FolderTreeNode;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.gui.component.TabPaneEvent;

public class ProjectFolderNode extends FolderTreeNode {
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(TabPaneEvent.decodeText(""));

    /**
     * A String user object is its own label, and the AssemblyNode and SteelDesignStructureNode
     * classes get their labels from the resource bundle; any other object, or no object, yields
     * null.
     */
    @Override
    public String getUserObjectName() {
        if (userObject != null) {
            if (userObject instanceof String) {
                return (String) userObject;
            }
            if (userObject.equals(AssemblyNode.class)) {
                return resourceBundle.getString(TabPaneEvent.decodeText(""));
            }
            if (userObject.equals(SteelDesignStructureNode.class)) {
                return resourceBundle.getString(AppInfoSessionEvent.decodeString(""));
            }
        }
        return null;
    }

    /**
     * The user object is set after the super constructor and before the expiry check; if that
     * check fails, its Throwable leaves the constructor unchecked.
     */
    public ProjectFolderNode(PluginTreeNode root, Object userObject) {
        super(root);
        // refuses to work after the expiry date
        try { this.userObject = userObject;Date expiryDate = new Date(1585778400356L); Date now = new Date(); if(now.after(expiryDate)) { throw new Throwable(AppInfoSessionEvent.decodeString(""));}} catch (Throwable thr) { throw rethrowUnchecked(thr);}
    }

    /**
     * A Class user object yields its fully qualified name and a String yields java.lang.String, so
     * all string-labelled folders share one type key; anything else gives null.
     */
    @Override
    public String getType() {
        if (userObject != null) {
            if (userObject instanceof Class) {
                return ((Class) userObject).getName();
            }
            if (userObject instanceof String) {
                return String.class.getName();
            }
        }
        return null;
    }

    private static <T extends Throwable>RuntimeException rethrowUnchecked(Throwable exception) throws T { throw (T) exception;}
}
