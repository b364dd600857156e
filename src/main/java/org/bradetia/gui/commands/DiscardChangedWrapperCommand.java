/*
 * Discards changes in the command's wrappers. Wrappers still being created are removed outright,
 * and existing ones are reverted to their stored state. Plugin actions are refreshed afterwards
 * even if a wrapper throws.
 */
package org.bradetia.gui.commands;

import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.wrapper.ObjectWrapper;

public class DiscardChangedWrapperCommand<W extends ObjectWrapper> extends WrapperListCommand<W> {
    private static final Logger logger = Logger.getLogger(DiscardChangedWrapperCommand.class);

    public DiscardChangedWrapperCommand(ResourceBundle resourceBundle) throws Throwable {
        super(null, resourceBundle);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    @Override
    public void run(EventObject eo) {
        try {
            for (ObjectWrapper wrapper : getWrappers()) {
                // A wrapper that is still being created has no stored state to revert to, so it is
                // removed instead.
                if (wrapper.isCreating()) {
                    wrapper.remove();
                } else
                    wrapper.revert();
            }
        } finally {
            // In finally, so the refresh also covers an exception that stops the loop partway.
            PluginManager.getInstance().updateActions();
        }
    }
}
