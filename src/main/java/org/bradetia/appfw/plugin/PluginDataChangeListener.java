/*
 * Event listener contract that receives a PluginDataChangeEvent through dataChanged.
 */
package org.bradetia.appfw.plugin;

import java.util.EventListener;

public interface PluginDataChangeListener extends EventListener {
    public void dataChanged(PluginDataChangeEvent e);
}
