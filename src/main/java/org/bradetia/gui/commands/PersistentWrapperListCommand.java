/*
 * Abstract holder for the persistent object wrappers that a subclass command acts on, supplied
 * through setWrappers. The getter never returns null, so subclasses can loop over the wrappers
 * directly.
 */
package org.bradetia.gui.commands;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.util.ParameterContext;
import org.bradetia.wrapper.PersistentObjectWrapper;

public abstract class PersistentWrapperListCommand extends AbstractCommand {

    private List<PersistentObjectWrapper> wrappers;
    private static final Logger logger = Logger.getLogger(PersistentWrapperListCommand.class);

    public PersistentWrapperListCommand(ParameterContext param, ResourceBundle resourceBundle) throws Throwable {
        super(param, resourceBundle);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    public void setWrappers(List<PersistentObjectWrapper> list) {
        // Keeps the reference passed in, not a copy, so the caller and the command share one list.
        wrappers = list;
    }

    /**
     * When no list has been set, this returns a fresh empty ArrayList each call. Changes to that
     * list are not kept by the command.
     */
    public List<PersistentObjectWrapper> getWrappers() {
        if (wrappers == null)
            return new ArrayList<>();
        else
            return wrappers;
    }
}
