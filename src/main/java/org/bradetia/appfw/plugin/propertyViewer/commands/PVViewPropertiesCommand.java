/*
 * Opens a property viewer for the object behind a tree node. run takes the user object from either
 * of two PluginTreeNode classes and finds a project: through the POID's manager for a POID, or
 * from an IOETreeNode otherwise. It then turns a POID into a retrieved directory object and passes
 * the project and object to a new PropertyViewer. It returns without showing anything when there
 * is no user object, no source for the project, or a wildcard POID.
 */
package org.bradetia.appfw.plugin.propertyViewer.commands;

import java.util.EventObject;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.propertyViewer.ObjectPropertyTableModel;
import org.bradetia.appfw.plugin.propertyViewer.PropertyViewer;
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
 * @description: ViewPropertiesCommand
 */
@SuppressWarnings("serial")
public class PVViewPropertiesCommand
    implements TreePropertiesCommand
{
    private static final Logger log = Logger
        .getLogger(PVViewPropertiesCommand.class);

    protected static ResourceHandler resource = ResourceHandler
        .getFrameworkResHandler();

    /**
     * Read on every run, so each call reflects the node's user object at that moment.
     */
    protected MutableTreeNode node;

    /**
     * Constructor PVViewPropertiesCommand.
     * 
     * @param node
     */
    public PVViewPropertiesCommand(MutableTreeNode node) {

        this.node = node;
    }

    /**
     * Shows the properties of the node's user object.
     */
    @Override
    public void run(EventObject e) {

        Object userObj = null;
        // Two classes named PluginTreeNode are checked, the imported framework one and the one in
        // the tree package; any other node type leaves userObj null and ends the run.
        if (node instanceof PluginTreeNode) {
            userObj = ((PluginTreeNode) node).getUserObject();
        } else if (node instanceof org.bradetia.appfw.plugin.tree.PluginTreeNode) {
            userObj = ((org.bradetia.appfw.plugin.tree.PluginTreeNode) node)
                .getUserObject();
        }
        if (userObj == null) {
            return;
        }

        Project project;
        InformationDirectory infoDir;

        // Aktuelles Projekt berücksichtigen
        if (userObj instanceof POID) {

            // Relies on the context of the manager found for the POID being a Project.
            project = (Project) ObjectManager
                .lookupManagerByPOID((POID) userObj)
                .getContext();
            infoDir = project.getInfoDir();
        } else if (node instanceof IOETreeNode) {

            project = ((IOETreeNode) node).getProject();
            infoDir = project.getInfoDir();
        } else {
            return;
        }

        Object nodeObject;

        if (userObj instanceof InformationObjectEntry) {

            nodeObject = (InformationObjectEntry) userObj;
        } else if (userObj instanceof BoundObjectInstance) {

            nodeObject = (BoundObjectInstance) userObj;
        } else if (userObj instanceof POID) {

            POID poid = (POID) userObj;
            // A TOE POID is rebuilt from its RCID, type name, name and VTS, so the lookup below
            // uses a POID made of just those four values.
            if (poid.isTOE()) {
                poid = new POID(poid.getRCID(),
                    poid.getTypeName(),
                    poid.getName(),
                    poid.getVTS());
            }

            // Wildcard POIDs are never looked up; the command ends here.
            if (poid.isWildcard()) {
                return;
            }
            InformationObjectEntry ioe = infoDir
                .getInformationObjectEntry(poid);
            // The object shown is the one retrieved for the entry with argument 1L, not the entry
            // itself.
            nodeObject = infoDir.retrieve(ioe, 1L);
        } else {
            // Any other user object is passed to the table model unchanged.
            nodeObject = userObj;
        }

        new PropertyViewer(new ObjectPropertyTableModel(project, nodeObject),
            "Properties");
    }

}
