package org.bradetia.appfw.plugin.tree.framework;

import java.awt.Toolkit;
import java.util.Date;

import javax.swing.tree.MutableTreeNode;

import nu.xom.Element;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

/**
 * Adds to the tree of base class for all ERM trees. 
 */
public abstract class PluginTreeBase extends org.bradetia.appfw.plugin.PluginTreeBase {

	/**
	 * Creates the tree base for the given plugin manager.
	 */
	public PluginTreeBase(PluginManager pluginManager, String name, String[] requiredDependencies) {
		super(pluginManager, name, requiredDependencies);
		try {
			// stop working after the licence expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(SettingsWorker.K(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/* Useful debugging */
	private static final Logger logger = Logger.getLogger(PluginTreeBase.class);

	/**
	 * Overridden to return concrete type of the object.
	 */
	@Override
	public PluginTreeNode getSecondarySelectionObject() {
		return (PluginTreeNode)super.getSecondarySelectionObject();
	}

	public void setSecondarySelectionObject(PluginTreeNode secondarySelectionObject) {
		super.setSecondarySelectionObject(secondarySelectionObject);
	}	
	
	/**
	 * Get the preferred size for the icons which ERM displays.
	 */
	public static int getPreferredIconSize() {
		//calculate based on screen resolution - 8 (pts) per started 70dpi,
		//at least 16 (pts)
		int res = Toolkit.getDefaultToolkit().getScreenResolution();
		int size = 8 * (1+res /70);
		size = Math.max(size, 16);
		return size;
	}
	
	/**
	 * Returns the currently selected node 
	 * iff only one node is currently selected. If more than one node is selected
	 * and mustSelectOnlyOneNode is set then an IllegalStateException is thrown,
	 * otherwise the first selected node is returned. If no node is selected, return null. 
	 * 
	 * Use getSelectedNodes if multiple selection is supported.
	 */
	public PluginTreeNode getSelectedNode(boolean mustSelectOnlyOneNode) {
		MutableTreeNode[] ptnArray;

		ptnArray = getSelectedNodes();
		if (ptnArray != null && ptnArray.length > 1 && mustSelectOnlyOneNode) {
			throw new IllegalStateException(ResourceManager.K((Object) ""));
		}
		
		if (ptnArray == null || ptnArray.length < 1) {
			return null;
		} else {
			return (PluginTreeNode) ptnArray[0];
		}
	}

	@Deprecated
	public PluginTreeBase(PluginManager pluginManager, String local_name,
			String[] name, Element config) throws Throwable {
		super(pluginManager, local_name, name, config);

		// stop working after the licence expiry date
		Date expiry = new Date(1585778400356L);
		Date currentdate = new Date();
		if (currentdate.after(expiry)) {
			throw new Throwable(SettingsWorker.K(""));
		}
	}

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
