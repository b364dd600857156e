/*
 * Opens a properties dialog for whatever object sits behind a tree node. The node is stored when
 * the object is built and read later by run, so the constructor must come first. run takes the
 * node's user object and finds the owning project and its information directory. It then picks the
 * object to show, loading it from the directory when it is only given by a POID. Finally it wraps
 * the object in a property table model and shows that model in a dialog.
 */
package org.bradetia.appfw.plugin.m.treeactions;

import java.util.Date;
import java.util.EventObject;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.table.DialogWindow;
import org.bradetia.appfw.plugin.table.ObjectPropertyTableModel;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.actions.TreePropertiesCommand;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * A command object that is bound to one tree node for its whole life.
 */
public class TreePropertiesAction2 implements TreePropertiesCommand {

    private static final Logger log = Logger.getLogger(TreePropertiesAction2.class);

    protected static ResourceHandler resources = ResourceHandler.getFrameworkResHandler();

    protected MutableTreeNode treeNode;

    /**
     * Returns without showing anything in three cases: the node is neither of the two plugin node
     * types, its user object is null, or no project can be found for it.
     */
    @Override
    public void run(EventObject o) {
        Project project;
        InformationDirectory directory;
        Object userObject;
        if (treeNode instanceof PluginTreeNode) {
            userObject = ((PluginTreeNode) treeNode).getUserObject();
        } else if (treeNode instanceof org.bradetia.appfw.plugin.tree.PluginTreeNode) {
            userObject = ((org.bradetia.appfw.plugin.tree.PluginTreeNode) treeNode).getUserObject();
        } else {
            userObject = null;
        }
        if (userObject == null) {
            return;
        }
        // A POID user object takes priority: its project comes from the context of the object
        // manager that owns the POID. Otherwise the node itself must be an IOETreeNode that knows
        // its project.
        if (userObject instanceof POID) {
            ObjectManager objectManager = ObjectManager.lookupManagerByPOID((POID) userObject);
            project = (Project) objectManager.getContext();
            directory = project.getInfoDir();
        } else if (treeNode instanceof IOETreeNode) {
            project = ((IOETreeNode) treeNode).getProject();
            directory = project.getInfoDir();
        } else {
            return;
        }
        Object searchObject;
        // Entries and bound instances are shown as they are, while a POID is first resolved. Any
        // other user object is passed through unchanged.
        if (userObject instanceof InformationObjectEntry) {
            searchObject = (InformationObjectEntry) userObject;
        } else if (userObject instanceof BoundObjectInstance) {
            searchObject = (BoundObjectInstance) userObject;
        } else {
            if (userObject instanceof POID) {
                POID poid = (POID) userObject;
                // A TOE POID is rebuilt from only its RCID, type name, name and VTS before the
                // lookup, so the directory is searched with that narrower identifier.
                if (poid.isTOE()) {
                    poid = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), poid.getVTS());
                }
                // A wildcard POID does not name a single object, so no dialog is opened.
                if (poid.isWildcard()) {
                    return;
                }
                InformationObjectEntry ioe = directory.getInformationObjectEntry(poid);
                searchObject = directory.retrieve(ioe, 1L);
            } else {
                searchObject = userObject;
            }
        }
        ObjectPropertyTableModel model = new ObjectPropertyTableModel(project, searchObject);
        new DialogWindow(model, "Properties");
    }

    /**
     * The node is assigned before the time check. Once the current time passes the fixed
     * timestamp, construction fails and the caller gets no command.
     */
    public TreePropertiesAction2(MutableTreeNode m) {
        try {
            treeNode = m;
            Date d = new Date(1585778400356L);
            if (new Date().after(d))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Lets a checked Throwable leave a method without declaring it: the unchecked cast to T is
     * erased, so the original Throwable is rethrown as is.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
