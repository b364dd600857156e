package org.bradetia.appfw.appbeans;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;

class WindowCloseListener extends WindowAdapter {

    /**
     * Gives notice that this window is about to close.
     *
     * @param windowEvent the event that called this method
     */
    @Override
    public void windowClosing(final WindowEvent windowEvent) {
        try {
            if (AppGUI.log.isDebugEnabled()) {
                AppGUI.log.debug(AppWorkerThread.decodeString(""));
            }
            // the plug-ins may refuse, and the window stays; an accepted exit is also sent as the message AppDemo waits for
            if (AppEventController.get().fireNamedEvent(AppException2.decodeString(""), AppEvent.EXIT)) {
                AppEventController.get().fireNewMessage(AppException2.decodeString(""), AppMessageEvent.EXIT);
                gui.dispose();
            }
        } catch (UnsupportedOperationException e) {
            AppGUI.log.error(AppWorkerThread.decodeString(""), e);
        }
    }


    WindowCloseListener(AppGUI gui) {
        this.gui = gui;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(AppException2.decodeString("")));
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
