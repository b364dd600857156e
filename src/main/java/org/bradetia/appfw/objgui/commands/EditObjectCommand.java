/*
 * Opens an editor form for the object behind the tree node chosen from a popup, or else behind the
 * current tree plugin's selection. run turns the node's user object into an editable value and an
 * ObjectManager. It then picks a WrapperGuiSpecDescriptor: the command's own descriptor first,
 * otherwise the Edit entry for the node's class. It hands these to EditorFormPanel with the
 * wrapper cache. The busy indicator is set for all of run and cleared in finally, so early returns
 * and exceptions also clear it.
 */
package org.bradetia.appfw.objgui.commands;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.EditorFormPanel;
import org.bradetia.appfw.objgui.OperationTargetDescriptor;
import org.bradetia.appfw.objgui.WrapperGuiSpecDescriptor;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.gui.actions.FileOpenCommand;
import org.bradetia.gui.commands.TreePopupCommand;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.ObjectWrapperCache;

public class EditObjectCommand extends TreePopupCommand implements FileOpenCommand {

    /**
     * Exposed only through the getter and setter; run resolves its own manager for each node and
     * never reads this field.
     */
    private ObjectManager objectManager;
	private static final Logger logger = Logger.getLogger(EditObjectCommand.class);

    public ObjectWrapperCache getWrapperCache() {
        return wrapperCache;
    }

    public void setObjectManager(ObjectManager objectManager) {
        this.objectManager = objectManager;
    }

    /**
     * Passed to EditorFormPanel on every open; it stays null after the ResourceBundle-only
     * constructor until setWrapperCache is called.
     */
    private ObjectWrapperCache wrapperCache;

    public EditObjectCommand(ResourceBundle resourceBundle) throws Throwable {
        this(null, null, null, null, resourceBundle);
    
		// Construction fails with a Throwable once the current time is after the fixed instant in
		// limit; the delegated constructor has already run the same check.
		Date limit = new Date(1585778400356L);
		if(new Date().after(limit)) {
			throw new Throwable(AppUpdateEvent.decode(""));
		}
    
    }

    public ObjectManager getObjectManager() {
        return objectManager;
    }

    public EditObjectCommand(PluginTreeNode popupNode, ObjectManager objectManager, WrapperGuiSpecDescriptor defaultWgsm, ObjectWrapperCache wrapperCache, ResourceBundle resourceBundle) throws Throwable {
        super(popupNode, defaultWgsm, resourceBundle);

        this.objectManager = objectManager;
        this.wrapperCache = wrapperCache;
    
		Date limit = new Date(1585778400356L);
		if(new Date().after(limit)) {
			throw new Throwable(ComponentNotFoundException.decode(""));
		}
    }

    @Override
    public void run(EventObject event) {
        try {
            AppGUI.getInstance().setBusyIndicator();

            Object objectToEdit = null;

            {
                // The popup's node comes first; when it is null, the last component of the tree
                // plugin's selection path is used, and with neither, run returns early.
                PluginTreeNode ptn = getSelectedNode();

                TreePath selectionPath;
                //fall back to the selection of the current tree plugin
                if (ptn == null
                        && (selectionPath = PluginManager.getInstance().getCurrentTreePlugin().getSelectionPath()) != null) {
                    ptn = (PluginTreeNode) selectionPath.getLastPathComponent();
                }
                if (ptn == null) return;

                // Read before the user object is examined, so the descriptor lookup and the editor
                // both use the class the node reports, not the runtime class of the loaded object.
                Class userObjectClass = ptn.getUserObjectClass();

                //the user object may be a POID, a bound instance or a directory entry
                Object userObject = ptn.getUserObject();

                ObjectManager om = null;

                // The manager is found by the POID's RCID, falling back to the tree plugin's
                // manager for this node; the object is then loaded through it, and an editor opens
                // below only if the loaded value is a BoundObjectInstance.
                if (userObject instanceof POID) {
					om = ObjectManager.lookupManagerByRCID(((POID) userObject).getRCID());
					if (om == null)
						om = PluginManager.getInstance().getCurrentTreePlugin().getObjectManager(ptn);
                    objectToEdit = om.getObjectById((POID) userObject);
                } else if (userObject instanceof BoundObjectInstance) {
					om = ObjectManager.lookupManagerByRCID(((BoundObjectInstance) userObject).getPOID().getRCID());
					if (om == null)
						om = PluginManager.getInstance().getCurrentTreePlugin().getObjectManager(ptn);
                    objectToEdit = (BoundObjectInstance) userObject;
                } else if (userObject instanceof DirectoryEntry) {
                    // Directory entries need no ObjectManager, so om stays null and
                    // openDirectoryEntry receives null for it.
                    objectToEdit = (DirectoryEntry) userObject;
                } else {
                    // A Class as user object aborts with IllegalStateException; any other type is
                    // only logged, leaving objectToEdit null, so no editor opens.
                    if (userObject instanceof Class) {
                        throw new IllegalStateException(AppUpdateEvent.decode(""));
                    }
                    logger.warn(ComponentNotFoundException.decode("") + ptn);
                }

                try {

                    // A descriptor set on the command wins, and the spec map is consulted only
                    // when it is null; a missing map raises IllegalStateException.
                    WrapperGuiSpecDescriptor wgsd = null;

                    // try first to lookup explicit wgsd for this command
                    if ((wgsd = this.getWrapperGuiSpecDescriptor()) == null) {

                        //otherwise look up the edit entry for this class in the spec map
                        if (getWrapperGuiSpecMap() == null)
                            throw new IllegalStateException(AppUpdateEvent.decode(""));

                        wgsd =
                                getWrapperGuiSpecMap().getEntry(
                                        OperationTargetDescriptor.OperationType.Edit,
                                        userObjectClass);
                    }
                    if (objectToEdit instanceof BoundObjectInstance) {
                        EditorFormPanel.openBoundInstance(
                                wgsd,
                                getResourceBundle(),
                                (BoundObjectInstance) objectToEdit,
                                userObjectClass, getWrapperCache(), om);
                    } else if (objectToEdit instanceof DirectoryEntry) {
                        EditorFormPanel.openDirectoryEntry(
                                wgsd,
                                getResourceBundle(),
                                (DirectoryEntry) objectToEdit,
                                userObjectClass,
                                getWrapperCache(),
                                null
                        );
                    }
                } catch (InvocationTargetException ie) {
                    // Reflection failures inside the editor are shown in an error dialog instead
                    // of leaving run.
                    ErrorDialog.showException(AppGUI.getInstance(), ie, false);
                }
            }
        } finally {
            AppGUI.getInstance().unsetBusyIndicator();
        }
    }

    public void setWrapperCache(ObjectWrapperCache wrapperCache) {
        this.wrapperCache = wrapperCache;
    }
}
