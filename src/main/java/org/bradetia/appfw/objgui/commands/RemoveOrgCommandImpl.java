/*
 * Deletes the organization selected in the tree, together with the project whose common name is
 * the organization's context name plus a fixed suffix, then refreshes the tree. run first scans
 * the current connection's projects, and if a matching project still has products it shows a
 * message and removes nothing. Otherwise it destroys the organization's subcontext and then the
 * project's, both through the organization base's DirContext, and finally calls PluginManager's
 * update.
 */
package org.bradetia.appfw.objgui.commands;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.objgui.WrapperGuiSpecDescriptor;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.NoSuchConnectionException;
import org.bradetia.directory.ldap.DirContextBase;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.commands.TreePopupCommand;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.wrapper.ObjectWrapperCache;

public class RemoveOrgCommandImpl extends TreePopupCommand {

    private static final Logger logger = Logger.getLogger(RemoveOrgCommandImpl.class);
    ObjectManager objectManager;

    ObjectWrapperCache wrapperCache;

    public void setWrapperCache(ObjectWrapperCache wrapperCache) {
        this.wrapperCache = wrapperCache;
    }

    public ObjectManager getObjectManager() {
        return objectManager;
    }


    public ObjectWrapperCache getWrapperCache() {
        return wrapperCache;
    }

    public RemoveOrgCommandImpl(PluginTreeNode popupNode, ObjectManager objectManager, WrapperGuiSpecDescriptor defaultWgsm, ObjectWrapperCache wrapperCache, ResourceBundle resourceBundle) throws Throwable {
        super(popupNode, defaultWgsm, resourceBundle);

        this.objectManager = objectManager;
        this.wrapperCache = wrapperCache;
    
		// Construction throws a Throwable once the current time is past the fixed instant in
		// limit.
		Date limit = new Date(1585778400356L);
		if(new Date().after(limit)) {
			throw new Throwable(ChoiceKeys.decode(""));
		}
    }

    @Override
    public void run(EventObject event) {
        logger.debug(new StringBuilder().insert(0, MessageBundle.unscramble((Object) "")).append(getSelectedNode().getUserObject()).toString());
        event = null;

        PluginTreeNode sn;
        if ((sn = getSelectedNode()) == null) {
            throw new IllegalArgumentException(ChoiceKeys.decode(""));
        }

        //refuse removal while the organization's matching project still has products
        Project project = null;

        ConnectionManager connectionManager;
        ConnectionDescriptor connectionDescriptor = null;
        try {
            // Without a current connection no projects can be listed, so NoSuchConnectionException
            // becomes an IllegalStateException.
            connectionDescriptor = (connectionManager = ConnectionManager.getInstance()).getCurrentConnection();
        } catch (NoSuchConnectionException e) {
            throw new IllegalStateException(MessageBundle.unscramble((Object) ""), e);
        }


        // The node's user object must be a Context; its manager's context supplies the common name
        // used to find the project.
        ObjectManager projManager = ObjectManager.getInstance((Context) sn.getUserObject());


        List<Project> projs = connectionDescriptor.getProjects();

        // The loop does not stop at a match: any matching project with products aborts the
        // command, and when several match, the last one is kept for removal.
        for (Project workingProj : projs) {
            if (workingProj.getCommonName().equals(
                    new StringBuilder().append(projManager.getContext().getCommonName()).append(ChoiceKeys.decode("")).toString())) {
                project = workingProj;
                if (CollectionsHelper.isNotEmpty(project.getProducts())) {
                    //there are products
                    JOptionPane.showMessageDialog(AppGUI.getInstance(), MessageBundle.unscramble((Object) ""));
                    return;
                }
            }
        }

        // The same user object is cast again, so it must be both a Context and an Organization.
        Organization org =
                (Organization)
                        sn.getUserObject();
        DirContextBase base = (DirContextBase) (org.getBase());
        DirContext dirContex = base.getDirContext();

        /** remove org base */
        String dn = org.getDN().substring(0, org.getDBID().toDN().indexOf(
                org.getBase().getDBID().toDN()) - 1);


        // dn is the organization DN cut just before the base DN and the character preceding it,
        // giving a name relative to the base context; for example, o=A,dc=base with base dc=base
        // gives index 4, minus 1 is 3, so dn is o=A.
        try {
            dirContex.destroySubcontext(dn);
        } catch (NamingException e) {
            // The failing name is appended so the DirectoryException shows which subcontext could
            // not be destroyed.
            throw new DirectoryException(new StringBuilder().insert(0, ChoiceKeys.decode("")).
                    append(dn).toString(), e);
        }

        /** remove project base */
        if (project != null) {
            //remove the matching project as well
            dn = project.getDBID().toDN().substring(0, project.getDBID().toDN().indexOf(
                    project.getBase().getDBID().toDN()) - 1);

                // The project name is cut against the project's own base, but the delete still
                // goes through the organization base's context, and it runs after the organization
                // is already gone.
                try {
                    dirContex.destroySubcontext(dn);
                } catch (NamingException e) {
                    throw new DirectoryException(new StringBuilder().insert(0, ChoiceKeys.decode("")).
                            append(dn).toString(), e);

                }
        }
        /** update tree */
        PluginManager.getInstance().update();
    }

    public void setObjectManager(ObjectManager objectManager) {
        this.objectManager = objectManager;
    }

    /**
     * Passes null for node, manager, descriptor and cache; the expiry check then runs again after
     * the delegated constructor's.
     */
    public RemoveOrgCommandImpl(ResourceBundle resourceBundle) throws Throwable {
        this(null, null, null, null, resourceBundle);
    
		Date limit = new Date(1585778400356L);
		if(new Date().after(limit)) {
			throw new Throwable(MessageBundle.unscramble((Object) ""));
		}
    
    }

}
