package org.bradetia.appfw.plugin.tree;

import java.util.Date;

import javax.swing.tree.MutableTreeNode;

/**
 * Tree node for an object. Allowed children are rules determined.
 */
public class ObjectPluginTreeNode extends PluginTreeNode {

	/**
	 * Standard object format constructor.
	 */
	public ObjectPluginTreeNode(PluginNodeRules rules, String name,
			MutableTreeNode parent, Object object) {
		super(rules, name, parent, object);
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
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
