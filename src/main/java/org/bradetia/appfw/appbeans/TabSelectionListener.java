/*
 * Turns selection changes of a tabbed document pane into TabSelectedEvent notifications. It
 * ignores the event's source, reads the selected tab title from gui.documentPane, and hands one
 * new event carrying that title to each listener in gui.tabSelectedListeners, in iteration order.
 * Nothing is sent when the pane is not tabbed, has no selection, or the selected title is null.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;
import java.util.Iterator;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener implements ChangeListener {

    /**
     * Listens for tab changes
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        if (gui.documentPane instanceof JTabbedPane) {
            final JTabbedPane tabbedPane = (JTabbedPane) gui.documentPane;
            if (null != tabbedPane) {
                // getSelectedIndex returns -1 when no tab is selected, for example when all tabs
                // are closed.
                if (-1 < tabbedPane.getSelectedIndex()) {
                    if (null != tabbedPane.getTitleAt(tabbedPane.getSelectedIndex())) {
                        final TabSelectedEvent tse = new TabSelectedEvent(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()));
                        // The collection is raw, so each element is cast to
                        // TabSelectedEventListener. Listeners run one after another on the calling
                        // thread, and an exception from one stops delivery to the rest.
                        final Iterator iterator = gui.tabSelectedListeners.iterator();
                        while (iterator.hasNext()) {
                            final TabSelectedEventListener listener = (TabSelectedEventListener) iterator.next();
                            listener.tabSelected(tse);
                        }
                    }
                }
            }
        }
    }


    /**
     * Delegates to the private constructor, then repeats the same expiry check.
     */
    TabSelectionListener(AppGUI gui, WindowCloseListener marker) {
        this(gui);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    private TabSelectionListener(AppGUI gui) {
        this.gui = gui;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets checked throwables escape undeclared; the return type exists only
        // for throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Supplies the document pane and the listener collection.
     */
    final AppGUI gui;
}
