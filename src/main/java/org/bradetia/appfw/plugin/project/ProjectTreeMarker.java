package org.bradetia.appfw.plugin.project;

import javax.swing.event.TreeSelectionListener;

import org.bradetia.appfw.plugin.PluginPopupListener;

/**
 * Marks a plug-in that shows a secondary project tree; documents follow its selection and popups.
 */
public interface ProjectTreeMarker
{
	void addTreeSelectionListener(TreeSelectionListener listener);

	void addPluginPopupListener(PluginPopupListener listener);
}
