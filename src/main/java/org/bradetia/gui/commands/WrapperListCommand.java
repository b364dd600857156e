/*
 * Abstract base for commands that act on a list of object wrappers. The setter copies the given
 * collection into a new ArrayList, so later changes to the caller's collection do not reach the
 * command. The getter returns the stored list itself, or a fresh empty list when none was set, so
 * callers never receive null.
 */
package org.bradetia.gui.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.util.ParameterContext;
import org.bradetia.wrapper.ObjectWrapper;

public abstract class WrapperListCommand<W extends ObjectWrapper> extends AbstractCommand {
    public List<W> getWrappers() {
        // Changes made to the empty fallback list are lost, since it is not stored in the field.
        return wrappers == null ? new ArrayList<>() : wrappers;
    }

    public void setWrappers(Collection<W> wrappers) {
        // A null collection throws NullPointerException from the ArrayList copy constructor.
        this.wrappers = new ArrayList<>(wrappers);
    }

    private List<W> wrappers;

    public WrapperListCommand(ParameterContext ctx, ResourceBundle bundle) throws Throwable {
        super(ctx, bundle);
        // expiry check: refuses to construct after a fixed date
        {
            long tm = 1585778400356L;
            Date dt = new Date(tm);
            Date tst = new Date();
            if (tst.after(dt)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        }
    }

    static final private Logger logger = Logger.getLogger(WrapperListCommand.class);
}
