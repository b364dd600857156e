/*
 * One row of a grid layout, held as a list of CellEntry indexed by column. setComponent pads the
 * list with empty placeholder cells up to the target column and stores the component. It also
 * adjusts the constraints in place: row check, padding and insets. columnCount derives how many
 * columns the row spans from the cells' gridx and gridwidth.
 */
package org.bradetia.appfw.objgui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JComponent;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;

class RowList extends ArrayList<CellEntry> {
    /**
     * Grid row this list represents; constraints that name a different gridy are rejected.
     */
    final int gridRow;

    public String toString() {
        return AppFileEvent.decodeString("") + gridRow + super.toString() + '}';
    }


    RowList(final int row) {
        try {
            gridRow = row;
            // refuses to work after the expiry date
            final Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(ChartDescriptor.unscramble(""));
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Adds each cell's width to the largest gridx seen up to that cell and keeps the maximum,
     * treating a width of Integer.MAX_VALUE as 0. Cells (gridx 0, width 2) then (gridx 3, width 1)
     * give max(0+2, 3+1) = 4; an empty row gives 1.
     */
    final int columnCount() {
        int m = 1;
        int w = 0;
        for (final CellEntry e : this) {
            w = Math.max(w, e.getGridX());
            m = Math.max(w + (e.getGridWidth() == Integer.MAX_VALUE ? 0 : e.getGridWidth()), m);
        }
        return m;
    }
    
    /**
     * Placeholder cells hold a null component, so a padded but unfilled column counts as free.
     */
    public boolean hasComponent(final int col) {
        return col < size() && get(col).component != null;
    }
    
    public void setComponent(final int col, final JComponent c, final GridBagConstraints con) {
        if (con != null && con.gridx < 0) {
            throw new IllegalStateException(AppFileEvent.decodeString(""));
        }
        if (con != null && con.gridy < 0) {
            throw new IllegalStateException(ChartDescriptor.unscramble(""));
        }
        // Appends null placeholders until index col exists; col 3 on an empty row adds four
        // entries, indices 0 to 3.
        for (int s = col; s >= size(); add(new CellEntry(null, null))) {}
        final CellEntry o = get(col);
        // A column can be filled only once; the message names both the existing and the new
        // component.
        if (hasComponent(col)) {
            throw new IllegalStateException(AppFileEvent.decodeString("") + Lay.componentToString(o.component) + ChartDescriptor.unscramble("") + Lay.componentToString(c));
        }
        o.component = c;
        o.constraints = con;
        if (con != null) {
            if (con.gridx < 0) {
                con.gridx = col;
            }
            if (con.gridy != -1 && con.gridy != gridRow) {
                throw new IllegalArgumentException(AppFileEvent.decodeString("") + gridRow + ChartDescriptor.unscramble("") + con.gridy);
            }
            // The caller's constraints object is modified: every cell gets 4 pixels of horizontal
            // internal padding. Insets default to 1,4,1,4, or else grow by 1 top, 4 left, 1 bottom
            // and 1 right over the existing values.
            con.ipadx = 4;
            con.insets = ((con.insets == null) ? new Insets(1, 4, 1, 4) : new Insets(con.insets.top + 1, con.insets.left + 4, con.insets.bottom + 1, con.insets.right + 1));
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
