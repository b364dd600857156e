/*
 * Holds the list of persistent entry wrappers that a command acts on, set from outside through
 * setWrappers. The getter never returns null, so subclasses such as the commit command can iterate
 * without a check.
 */
package org.bradetia.gui.commands;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.util.ParameterContext;
import org.bradetia.wrapper.PersistentEntryWrapper;

public class PersistentEntryWrapperListCommand extends AbstractCommand {
    private List<PersistentEntryWrapper> wrappers;
    private static final Logger logger = Logger.getLogger(PersistentEntryWrapperListCommand.class);

    public PersistentEntryWrapperListCommand(ParameterContext param, ResourceBundle resourceBundle) throws Throwable {
        super(param, resourceBundle);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    public void setWrappers(List<PersistentEntryWrapper> list) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up here.
        wrappers = list;
    }

    /**
     * When no list has been set, this returns a new empty ArrayList each time. Adding to that list
     * does not store it in the command.
     */
    public List<PersistentEntryWrapper> getWrappers() {
        if (wrappers == null)
            return new ArrayList<>();
        else
            return wrappers;
    }
}
