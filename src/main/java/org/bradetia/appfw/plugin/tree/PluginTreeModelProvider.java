package org.bradetia.appfw.plugin.tree;

import javax.swing.tree.DefaultTreeModel;

/**
 * Provides the tree model of a plug-in tree and the collator mode its names are sorted with.
 */
public interface PluginTreeModelProvider
{
	void setCollatorMode(int mode);

	DefaultTreeModel getDefaultTreeModel();
}
