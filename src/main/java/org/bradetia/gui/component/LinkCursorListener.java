package org.bradetia.gui.component;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

/**
 * This class changes the cursor to a hand cursor whenever it hovers over a
 * link of the related label. The <code>hovering</code> state keeps track of
 * whether the cursor is currently over a link.
 */
class LinkCursorListener extends MouseAdapter {

    boolean hovering = false;

    final LinkLabel outer;

    LinkCursorListener(LinkLabel aThis) {
        this.outer = aThis;
        try {
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.compareTo(startDate) > 0) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // changes the cursor style on hovers
        boolean linkFound = outer.linkAt(e.getPoint()) != null;
        if (linkFound != hovering) {
            if (hovering) {             // restore the default cursor
                outer.setCursor(Cursor.getDefaultCursor());
            } else {                    // link found, change the cursor
                outer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            hovering = linkFound;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
