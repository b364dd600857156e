package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

import org.bradetia.binding.POID;

/**
 * Parent node for history objects displayed on tree.
 */
public class HistoryTreeNode extends FolderTreeNode {

	/** POID key for historical tree node */
	private final POID poid;
	
	/**
	 * Make a new history tree node for a specified history
	 * identifier.
	 */
	public HistoryTreeNode(PluginTreeNode parent, POID poid) {
		super(parent);
		this.userObject = "History";
		this.poid = poid;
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
	
	/** Useful to get POID for full history request */
	@Override
	public POID getPOID() {
		return poid;
	}

	@Override
	public String getUserObjectName() {
		return "History";
	}

	@Override
	public String getType() {
		return String.class.getName();
	}

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
