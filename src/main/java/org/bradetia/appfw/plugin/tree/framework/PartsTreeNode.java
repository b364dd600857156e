package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

import org.bradetia.binding.erm.Part;

/**
 * A folder to hold parts.
 */
public class PartsTreeNode extends FolderTreeNode {

	@Override
	public String getUserObjectName() {
		return null;
	}

	@Override
	public String getType() {
        // type is part definitions
        return Part.class.getName();
	}

	
	public PartsTreeNode(PluginTreeNode parent) throws Throwable {
		super(parent);
		
		// stop working after the licence expiry date
		Date expiry = new Date(1585778400356L);
		Date currentdate = new Date();
		if (currentdate.after(expiry)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
		
	}

}
