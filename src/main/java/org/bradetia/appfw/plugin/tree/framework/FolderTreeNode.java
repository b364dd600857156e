package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

/**
 * The general tree node class for a model folder.
 */
public abstract class FolderTreeNode<T> extends PluginTreeNode<T> {

	/** Get the displayed name of the tree node */
	@Override
	public abstract String getUserObjectName();

	/** Get the type of what the folder holds */
	public abstract String getType();
	
	/** Creates a folder without a user object */
	public FolderTreeNode(PluginTreeNode parent) {
		this(parent, null);
	}
	
	/** Creates a folder holding the given object */
	public FolderTreeNode(PluginTreeNode parent, T folderObject) {
		super(parent, (folderObject == null)?null:folderObject);
		try {
			// stop working after the licence expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
