/*
 * Single-method callback that receives a PluginTreeNodeDoubleClickEvent.
 */
package org.bradetia.appfw.plugin;

public interface PluginTreeNodeDoubleClickListener {	
	void nodeDoubleClicked(PluginTreeNodeDoubleClickEvent e);
}
