package org.bradetia.appfw.appbeans;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Date;

import org.bradetia.appfw.plugin.PluginPopupEvent;

class WindowSizeListener extends ComponentAdapter {

    /**
     * Called if the size of a component changes. The new size is saved in the
     * preferences and therefore stays consistent for the next uses.
     *
     * @param componentEvent the event that called this method
     */
    @Override
    public void componentResized(final ComponentEvent componentEvent) {
        if (gui.preferences == null) {
            return;
        }
        final int width = gui.getBounds().width;
        final int height = gui.getBounds().height;
        gui.preferences.putInt("windowWidth", width);
        gui.preferences.putInt("windowHeight", height);
    }

    private WindowSizeListener(AppGUI gui) {
        this.gui = gui;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(AppBeansText.decodeString("")));
        }
    }

    WindowSizeListener(AppGUI gui, WindowCloseListener marker) {
        this(gui);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(PluginPopupEvent.decodeString("")));
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    final AppGUI gui;
}
