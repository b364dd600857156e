package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.directory.schema.Organization;
import org.bradetia.gui.component.ChoiceKeys;

/**
 * Top level folder for organization nodes.
 */
public class OrganizationsTreeNode extends FolderTreeNode {

	/** Our logger */
    private final static Logger logger = Logger.getLogger(OrganizationsTreeNode.class);

	@Override
	public String getUserObjectName() {
        return ChoiceKeys.K("");
    }

	@Override
	public Object getUserObjectKey() {
        // just use the same object for the key at this level.
        return getUserObjectName();
    }

	@Override
	public String getType() {
        // type is organization instances
        return Organization.class.getName();
    }

	/**
	 * Constructor for the folder node for an organizations hierarchy
	 * 
	 * @param parent the parent node
	 */
	public OrganizationsTreeNode(PluginTreeNode parent) throws Throwable {

		super(parent, Organization.class);

		// stop working after the licence expiry date
		Date expiry = new Date(1585778400356L);
		Date currentdate = new Date();
		if (currentdate.after(expiry)) {
			throw new Throwable(ComponentNotFoundException.K(""));
		}

	}

}
