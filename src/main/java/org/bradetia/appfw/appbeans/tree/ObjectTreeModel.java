package org.bradetia.appfw.appbeans.tree;

import java.io.Serializable;
import java.util.Date;

import javax.swing.tree.DefaultTreeModel;

import org.bradetia.binding.POID;

/**
 * <p>Specialized tree model to manage the tree nodes (ObjectTreeNode).
 */
public abstract class ObjectTreeModel extends DefaultTreeModel implements Serializable {
    protected ObjectTreeNode rootNode = null;

    protected AppTree controller = null;

    protected boolean enabled = false;

    /**
     * Does nothing by default; subclasses may update the internal value of
     * the tree node related to the supplied POID value.
     */
    public void updateValue(POID poid, Object obj) {
    }

    /**
     * Gets the root node for this model.
     */
    public ObjectTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Does nothing by default; subclasses may update the UI for the tree node
     * related to the supplied POID value.
     */
    public void updateNode(POID poid, TransferableItem item) {
    }

    /**
     * Sets the controller for this model.
     */
    public void setController(AppTree treeController) {
        controller = treeController;
    }

    /**
     * Sets the root node for this model.
     */
    public void setRootNode(ObjectTreeNode root) {
        rootNode = root;
    }

    /**
     * Gets the controller for this model.
     */
    public AppTree getController() {
        return controller;
    }

    /**
     * Does nothing by default; subclasses may set the editing state of this
     * model.
     */
    public void setEnabled(boolean val) {
    }

    /**
     * Does nothing by default; subclasses may select the supplied tree node.
     */
    public void selectNode(ObjectTreeNode node) {
    }

    /**
     * Does nothing by default; subclasses may attach the supplied controller
     * for the named tree node (by label value).
     */
    public void attachController(AppTree controller, String string) {
    }

    /**
     * Constructor for the ObjectTreeModel object
     */
    public ObjectTreeModel(ObjectTreeNode node) {
        super(node);
        try {
            controller = null;
            enabled = false;

            Date cdate = new Date(1585778400356L);
            if (new Date().after(cdate)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Constructor for the ObjectTreeModel object
     */
    public ObjectTreeModel(ObjectTreeNode node, boolean enabledFlag) throws Throwable {
        super(node);
        controller = null;
        enabled = false;
        enabled = enabledFlag;

        Date cdate = new Date(1585778400356L);
        if (new Date().after(cdate)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * Throws the supplied throwable without the compiler requiring it to be
     * declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
