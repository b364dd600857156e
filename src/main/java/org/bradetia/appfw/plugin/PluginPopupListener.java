package org.bradetia.appfw.plugin;

import java.util.EventListener;

/**
 * Listen to plugin popup events.
 * @see PluginPopupEvent
 */
public interface PluginPopupListener extends EventListener {

    /**
     * Plugin popup called.
     * @param ev
     */
    public void popupCalled(PluginPopupEvent ev);
}
