/*
 * Pairs a Swing component with its GridBagConstraints as one cell of a grid row, the element type
 * RowList holds. The grid accessors read the stored constraints, and the constructor aborts with
 * an unchecked rethrow once the current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.awt.GridBagConstraints;
import java.util.Date;
import java.util.Optional;

import javax.swing.JComponent;

import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.settings.LicenseException2;

class CellEntry {
    public JComponent component;
    public GridBagConstraints constraints;

    /**
     * Precondition: constraints must be non-null, since this reads them directly instead of
     * falling back to 0 as getGridX and getGridWidth do.
     */
    public int getGridY(){
        return constraints.gridy;
    }
    /**
     * A cell with null constraints reports width 0, so RowList's placeholder cells (built with
     * null, null) add nothing to a column count.
     */
    public int getGridWidth(){
        return Optional.ofNullable(constraints).map(c -> c.gridwidth).orElse(0);
    }
    public int getGridX(){
        return Optional.ofNullable(constraints).map(c -> c.gridx).orElse(0);
    }

    CellEntry(JComponent component, GridBagConstraints constraints) {
        try {
            this.component = component;
            this.constraints = constraints;
            // refuses to work after the expiry date
            final Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(LicenseException2.unscramble(""));
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        // Placeholder cells print a fixed text instead of passing null to the layout formatters.
        if (component == null) {
            return AppWorkerThread.decodeString("");
        }
        return Lay.componentToString(component) + LicenseException2.unscramble("") + Lay.constraintsToString(constraints) + '}';
    }

    public int getGridHeight() {
        return constraints.gridheight;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
