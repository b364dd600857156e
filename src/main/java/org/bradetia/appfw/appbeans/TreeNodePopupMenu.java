/*
 * Builds the context menu for a tree node by turning properties of the selected ObjectTreeNode
 * into boolean flags and then adding actions, each paired with a command class and enabled by one
 * of those flags. populateFor is the entry point: it stores the node and builds a reduced menu
 * when the target AppTree has more than one selected node. Otherwise it calls updateFlags, clears
 * the menu and adds base, refresh, version, document, common and bookmark actions according to the
 * node type. The flags are shared instance state, so updateFlags must run before the add methods
 * read them. Refresh and version actions also need the node's POID to resolve through the
 * AppEventController factory.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;
import java.util.List;

import org.bradetia.appfw.appbeans.commands.AppDocumentSaveAsCommand;
import org.bradetia.appfw.appbeans.commands.AppDocumentShowCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRefreshCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRequestStatusCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRetrieveAllCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRetrieveCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirVersionCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeAddBookmarkCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeCollapseCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeExpandCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeGoToReferenceCommand;
import org.bradetia.appfw.appbeans.commands.AppTreePropertiesCommand;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.erm.Document;
import org.bradetia.binding.erm.DocumentAssignment;
import org.bradetia.gui.actions.FileSaveAsAction;
import org.bradetia.gui.actions.InfoDirRefreshAction;
import org.bradetia.gui.actions.InfoDirRequestStatusAction;
import org.bradetia.gui.actions.InfoDirRetrieveAction;
import org.bradetia.gui.actions.InfoDirRetrieveAllAction;
import org.bradetia.gui.actions.InfoDirVersionAction;
import org.bradetia.gui.actions.TreeAddBookmarkAction;
import org.bradetia.gui.actions.TreeCollapseAction;
import org.bradetia.gui.actions.TreeExpandAction;
import org.bradetia.gui.actions.TreeGoToReferenceAction;
import org.bradetia.gui.actions.TreePropertiesAction;
import org.bradetia.gui.actions.ViewDocumentAction;
import org.bradetia.gui.component.DateDialog;

/**
 * The TreeNodePopupMenu presents a PopupMenu that offers different options based on the
 * characteristics of the selected ObjectTreeNode.
 */

public class TreeNodePopupMenu extends ActionMenu {

    /**
     * Set when the menu was created from a menu structure.
     */
    protected boolean fallbackInit;
    /**
     * Recomputed by populateFor only for type 20 nodes while writable; true when the user object
     * is a Document with non-null data, and it enables the view action.
     */
    protected boolean hasDocumentData;
    /**
     * True when the node has a user object value; set by updateFlags together with writable.
     */
    protected boolean hasUserObject;
    /**
     * True when the entry's data has not been retrieved yet; addVersionActions adds the retrieve
     * action only while this holds.
     */
    protected boolean retrievable;
    /**
     * updateFlags sets this whenever the node has a user object value; the constructors default it
     * to true, and populateFor forces it briefly for type 14 nodes.
     */
    protected boolean writable;

    /**
     * Can the selected node have the "Collapse" method performed upon it.
     * (Is the selected node not a leaf?)
     */
    protected boolean canCollapse;

    /**
     * Can the selected node have the "Expand" method performed upon it.
     * (Is the selected node not a leaf?)
     */
    protected boolean canExpand;
    /**
     * Only true for node types 15 or 9 that have an entry with at least two parents, as decided by
     * clearParents.
     */
    protected boolean canGoToReference;
    /**
     * Enables the refresh action; updateFlags sets it true for every non-null node it processes.
     */
    protected boolean showRefresh;

    /**
     * Version actions are only available on nodes that have an entry.
     */
    protected boolean allowVersion;

    /**
     * This Flag is set when the AppEventController has a handler, enabling the bookmark action.
     */
    protected boolean hasReferenceTarget;

    /**
     * The ObjectTreeNode the menu was last built for.
     */
    protected ObjectTreeNode selectedNode = null;

    /**
     * Mirrors writable for the selected node.
     */
    protected boolean showExpand;


    /**
     * @return True if the POID of the specified node's object or entry is marked end of life.
     */
    protected boolean isNodeEol(ObjectTreeNode node) {
        // A null node is never treated as end of life.
        if (node == null) {
            return false;
        }

        // The user object's POID wins; the entry is consulted only when the user object is not a
        // BoundObjectInstance.
        if (node.getUserObjectValue() != null && node.getUserObjectValue() instanceof BoundObjectInstance) {
            return ((BoundObjectInstance)node.getUserObjectValue()).getPOID().isEOL();
        }

        if (node.getEntry() != null) {
            return node.getEntry().getPOID().isEOL();
        }
        return false;
    }

    /**
     * see descendents for implementation.
     */
    protected void onNodeSelected(){
    }

    /**
     * Adds the actions as configured by the node's state.
     */
    protected void addVersionActions(){
        // Each of these three guards leaves the menu without any version actions, so a node whose
        // POID is missing or unknown to the factory gets none.
        if (selectedNode == null) {
            return;
        }

        if (selectedNode.getPoid() == null) {
            return;
        }

        if (AppEventController.get().getFactory().findNodeByPoid(selectedNode.getPoid()) == null){
            return;
        }

        // End-of-life nodes get only the version action, skipping go-to-reference, status request
        // and both retrieve actions.
        if (isNodeEol(selectedNode)) {
            addSeparator();
            addAction(InfoDirVersionAction.class, AppInfoDirVersionCommand.class, allowVersion);
            return;
        }

        addSeparator();
        addAction(TreeGoToReferenceAction.class, AppTreeGoToReferenceCommand.class, canGoToReference);
        addSeparator();

        addAction(InfoDirVersionAction.class, AppInfoDirVersionCommand.class, allowVersion);
        addAction(InfoDirRequestStatusAction.class, AppInfoDirRequestStatusCommand.class, allowVersion);

        // The retrieve action appears only for unretrieved data and is enabled only when the node
        // has no user object value.
        if (retrievable) {
            addAction(InfoDirRetrieveAction.class, AppInfoDirRetrieveCommand.class, ! writable);
        }

        // Retrieve all is enabled only for non-leaf nodes.
        addAction(InfoDirRetrieveAllAction.class, AppInfoDirRetrieveAllCommand.class, canExpand);
    }

    /**
     * Adds the bookmark action.
     */
    protected void addBookmarkAction(){
        addAction(TreeAddBookmarkAction.class, AppTreeAddBookmarkCommand.class, allowVersion);
    }

    /**
     * Builds a new menu when multiple items are selected.
     */
    protected void buildMultiSelectMenu(){
        // Expand and collapse are always enabled here, because the per-node flags describe a
        // single node and are not recomputed for a multiple selection.
        removeAll();

        addAction(TreeExpandAction.class, AppTreeExpandCommand.class, true);
        addAction(TreeCollapseAction.class, AppTreeCollapseCommand.class, true);

        // isNodeEol(null) is false, so a null selectedNode still reaches the pending-items check
        // below.
        if (!isNodeEol(selectedNode)){
            if (selectedNode != null) {
                if (selectedNode.getPoid() != null) {
                    if (AppEventController.get().getFactory().findNodeByPoid(selectedNode.getPoid()) != null){
                        addSeparator();
                        addAction(InfoDirRetrieveAction.class, AppInfoDirRetrieveCommand.class, true);
                        addAction(InfoDirRetrieveAllAction.class, AppInfoDirRetrieveAllCommand.class, true);
                        addSeparator();
                        addAction(InfoDirRefreshAction.class, AppInfoDirRefreshCommand.class, true);
                    }
                }
            }

            // The two pending-item actions are added whenever the controller has pending items,
            // independent of the POID lookup above.
            if (AppEventController.get().hasPendingItems()) {
                if (! isNodeEol(selectedNode)) {
                    addSeparator();
                    addAction("", SettingsWorker.unscramble(""), true);
                    addAction("", DateDialog.decodeText(""), true);
                }
            }
        }
    }

    /*
     * @return True if Multiple nodes
     */
    protected boolean isMultiSelection(){
        // Only an AppTree target is inspected; any other target never counts as a multiple
        // selection.
        if (this.target != null && this.target instanceof AppTree) {
            ObjectTreeNode[] selectedNodes = ((AppTree) this.target).getSelectedNodes();

            // One selected node or none gives false; two or more give true.
            if (selectedNodes != null && selectedNodes.length > 1) {
                return true;
            }
        }
        return false;
    }
    /**
     * True only when the selected node has an entry whose parents list holds at least two
     * elements, for example one parent gives false and two give true.
     */
    protected boolean clearParents() {
        if (selectedNode == null) {
            return false;
        }
        if (selectedNode.getEntry() == null) {
            return false;
        }

        List parents = (selectedNode.getEntry().getParents());
        if (parents == null) {
            return false;
        }

        if (parents.size() < 2) {
            return false;
        }

        return true;
    }

    /*
     * @param node The Node to evaluate.
     */
    protected void updateFlags(ObjectTreeNode node) {
        // A null node leaves selectedNode and every flag unchanged.
        if (node == null){
            return;
        }

        selectedNode = node;

        // canExpand and canCollapse both end up as the inverse of isLeaf.
        if (node.isLeaf()){
            canExpand = false;
        } else {
            canExpand = true;
        }

        if (node.isLeaf()) {
            canCollapse = false;
        } else {
            canCollapse = true;
        }

        if (node.getUserObjectValue() == null){
            writable = false;
            hasUserObject = false;
        } else {
            writable = true;
            hasUserObject = true;
        }

        showExpand = writable;
        showRefresh = true;

        // Without an entry, retrievable and canGoToReference keep the values from the previous
        // call or the constructor defaults.
        if (node.getEntry() == null){
            allowVersion = false;
        }else {
            allowVersion = true;

            if (node.getEntry().isDataRetrieved()){
                retrievable = false;
            } else {
                retrievable = true;
            }

            if (node.getNodeType() == 15 ||
                    node.getNodeType() == 9) {
                canGoToReference = clearParents();
            }
            else {
                canGoToReference = false;
            }
        }

        // populateFor adds the bookmark action only when this is true.
        if (AppEventController.get().getHandler() != null){
            hasReferenceTarget = true;
        }
        else {
            hasReferenceTarget = false;
        }
    }

    /*
     * Hook for descendants; adds nothing here.
     */
    protected void verifyNode(){
        // Returns early for end-of-life nodes; otherwise it also does nothing.
        if (isNodeEol(selectedNode)) {
            return;
        }
    }

    /**
     * Provided as a convenience method to quickly initialize the basic actions of this menu.
     */
    protected void addBaseActions(){
        // Properties is enabled when the node has an entry or a user object; the non-short-circuit
        // operator gives the same result as a logical or here.
        addAction(TreePropertiesAction.class, AppTreePropertiesCommand.class, (allowVersion | writable));
        addSeparator();
        addAction(TreeExpandAction.class, AppTreeExpandCommand.class, canExpand);
        addAction(TreeCollapseAction.class, AppTreeCollapseCommand.class, canCollapse);
    }

    /**
     * Sets the defaults and adds the base actions, so the menu has entries before populateFor
     * runs; with these defaults properties, expand and collapse are all enabled.
     */
    public TreeNodePopupMenu() throws Throwable {
    	super();

        writable = true;
        allowVersion = false;
        hasReferenceTarget = false;
        showExpand = true;
        canExpand = true;
        canCollapse = true;
        showRefresh = false;
        retrievable = false;
        hasDocumentData = false;
        hasUserObject = false;
        canGoToReference = false;

        addBaseActions();

        // Once the current time is past the fixed instant in this constant, the constructor throws
        // and no menu is created.
        Date date = new Date(1585778400356l);

        if (new Date().after(date)){
            throw new Throwable(SettingsWorker.unscramble(""));
        }
    }

    /**
     * Rebuilds the menu for the specified node, based on its type and the flags set by updateFlags.
     */
    public void populateFor(ObjectTreeNode node){
    	// selectedNode is set before the multi-selection check so buildMultiSelectMenu sees this
    	// node, since updateFlags is skipped on that path.
    	selectedNode = node;

        // Multiple selected nodes get a reduced menu.
        if (isMultiSelection()) {
            buildMultiSelectMenu();
            return;
        }

        // Flags are computed before the menu is cleared; for a null node updateFlags returns early
        // and the menu stays empty after the error message.
        updateFlags(node);
        removeAll();

        if (node == null){
        	AppEventController.get().fireNewMessage(SettingsWorker.unscramble(""), AppMessageEvent.ERROR);
            return;
        } else {
            AppEventController.get().fireNewMessage(DateDialog.decodeText("") + node.getLabel(), AppMessageEvent.DEBUG);
        }

        addBaseActions();

        // A node with an entry takes precedence over the type checks; types 9, 19, 14, 8 and 12
        // without an entry still get refresh, subject to the POID lookup in addRefreshAction.
        if (node.getEntry() != null) {
            onNodeSelected();
            addRefreshAction();
            addVersionActions();
        } else if (node.getNodeType() == 9) {
            showRefresh = true;
            addRefreshAction();
        } else if (node.getNodeType() == 19) {
            showRefresh = true;
            addRefreshAction();
        } else if (node.getNodeType() == 14) {
            showRefresh = true;
            addRefreshAction();
        } else if (node.getNodeType() == 8) {
            showRefresh = true;
            addRefreshAction();
        } else {
            if (node.getNodeType() == 12) {
                showRefresh = true;
                addRefreshAction();
            }
        }

        // When the node is not writable, hasDocumentData keeps its previous value; an assignment
        // leaves d null, so it yields false.
        if (node.getNodeType() == 20) {
            addSeparator();

            if (writable) {
                DocumentAssignment assignment = null;
                Document d = null;

                if (DocumentAssignment.class.isInstance(node.getUserObjectValue())) {
                    assignment = (DocumentAssignment)node.getUserObjectValue();
                    if (assignment != null) {
                        // No document is resolved from an assignment.
                    }
                } else if (Document.class.isInstance(node.getUserObjectValue())) {
                    d = (Document)node.getUserObjectValue();
                }

                if (d != null && d.getData() != null) {
                    hasDocumentData = true;
                } else {
                    hasDocumentData = false;
                }
            }
            addDocumentActions();
        }

        if (node.getNodeType() == 13) {
            verifyNode();
        }

        // For these types the pending-item actions are enabled by the current writable flag.
        if (node.getNodeType() == 15 ||
                node.getNodeType() == 13 ||
                node.getNodeType() == 12 ||
                node.getNodeType() == 18 ||
                node.getNodeType() == 17 ||
                node.getNodeType() == 9 ||
                node.getNodeType() == 16 ||
                node.getNodeType() == 11) {
            addCommonActions();
        } else if (node.getNodeType() == 14) {

            // A type 14 node with at least one child gets its pending-item actions enabled by
            // forcing writable, which is restored afterwards so later builds see the real value.
            if (node.getChildren() != null) {
                if (node.getChildren().size() > 0) {
                    boolean wasWritable = writable;
                    writable = true;
                    addCommonActions();
                    writable = wasWritable;
                }
            }
        }

        // The bookmark action comes last and is enabled by allowVersion.
        if (hasReferenceTarget){
            addSeparator();
            addBookmarkAction();
        }
    }

    /**
     * Creates a new TreeNodePopupMenu using the array of Strings provided.
     * @param menuStructure The menu structure passed on to ActionMenu.
     */
    public TreeNodePopupMenu(String[][] menuStructure) throws Throwable{
        // Unlike the no-argument constructor this one adds no base actions; fallbackInit marks
        // this path.
        super(menuStructure);
        writable = true;
        allowVersion = false;
        hasReferenceTarget = false;
        showExpand = true;
        canExpand = true;
        canCollapse = true;
        showRefresh = false;
        retrievable = false;
        hasDocumentData = false;
        hasUserObject = false;
        canGoToReference = false;
        fallbackInit = true;

        Date date = new Date(1585778400356l);

        if (new Date().after(date)){
            throw new Throwable(DateDialog.decodeText(""));
        }
    }

    /**
     * Adds the refresh action when the selected node's object can be found by its POID.
     */
    protected void addRefreshAction() {
        // Any of these three guards returns without adding the refresh action or its separator.
        if (selectedNode == null) {
            return;
        }

        if (selectedNode.getPoid() == null) {
            return;
        }

        if (AppEventController.get().getFactory().findNodeByPoid(selectedNode.getPoid()) == null){
            return;
        }

        addSeparator();
        addAction(InfoDirRefreshAction.class, AppInfoDirRefreshCommand.class, showRefresh);
    }

    /**
     * Removes all actions and their menu entries, adds the base actions disabled, then enables the flags again.
     */
    public void resetMenu(){
        // The base actions are added while the flags are false, so expand and collapse are added
        // disabled, and properties is enabled only if allowVersion is still true; the flags are
        // then set back to true for the next build.
        removeAll();
        writable = false;
        canExpand = false;
        canCollapse = false;
        addBaseActions();

        writable = true;
        canExpand = true;
        canCollapse = true;
    }

    protected void addCommonActions(){
        // Common actions require pending items in the controller and a node that is not end of
        // life.
        if (! AppEventController.get().hasPendingItems()) {
            return;
        }

        if (isNodeEol(selectedNode)) {
            return;
        }

        addSeparator();
        addAction("", DateDialog.decodeText(""), writable);
        addAction("", SettingsWorker.unscramble(""), writable);
    }

    protected void addDocumentActions(){
        // Save as follows writable; view follows hasDocumentData, which populateFor sets just
        // before calling this.
        addAction(FileSaveAsAction.class, AppDocumentSaveAsCommand.class, writable);
        addAction(ViewDocumentAction.class, AppDocumentShowCommand.class, hasDocumentData);
    }
}
