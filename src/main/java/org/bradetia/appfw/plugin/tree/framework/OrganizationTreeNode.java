package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

import org.bradetia.binding.ObjectInstance;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Organization;

/**
 * Intermediate node for title of an organization.
 */
public class OrganizationTreeNode extends FolderTreeNode {

	/**
	 * Constructor for the node based on an available organization object.
	 * The user object for this node is the organization under consideration. The parent
	 * folder is specified.
	 */
	public OrganizationTreeNode(PluginTreeNode parent, Organization or) throws Throwable {
		super(parent);
		
		// initialize the raw object
		this.userObject = or;
		
		// stop working after the licence expiry date
		Date expiry = new Date(1585778400356L);
		Date currentdate = new Date();
		if (currentdate.after(expiry)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	@Override
	public String getUserObjectName() {
		// name should be the common name of the organization
		return ((Context)this.userObject).getCommonName();
	}

	@Override
	public String getType() {
		// type is any object as directly specified by API
		if (this.userObject instanceof ObjectInstance) {
			return ((ObjectInstance)this.userObject).getAPIClass().getName();
		} else {
			return this.userObject.getClass().getName();
		}
	}

}
