/*
 * Saves each persistent entry wrapper held by the command and then drops that wrapper's instance
 * from the application's object event broker. IOException and runtime failures are shown in an
 * error dialog rather than thrown to the caller. Plugin actions are refreshed whether the loop
 * succeeds or fails.
 */
package org.bradetia.gui.commands;

import java.io.IOException;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.PersistentEntryWrapper;

public class CommitPersistentEntryWrapper extends PersistentEntryWrapperListCommand
{
     private static final Logger logger = Logger.getLogger(CommitPersistentEntryWrapper.class);

    public CommitPersistentEntryWrapper(ResourceBundle resourceBundle) throws Throwable {
        super(null, resourceBundle);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    @Override
    public void run(EventObject event)
    {

        try
        {
            // Wrappers are saved one at a time in list order. If one fails, those already saved
            // stay saved and removed, and the rest are skipped.
            for (Iterator<PersistentEntryWrapper> it = getWrappers().iterator(); it.hasNext();)
            {
                PersistentEntryWrapper wrapper = it.next();
                wrapper.save();
                // eliminate wrapper upon txn success
                ((ObjectEventBroker) ApplicationContext.getInstance().getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER)).removeInstance(wrapper.getDBID());
            }

        } catch (IOException | RuntimeException exception)
        {
            ErrorDialog.showException(AppGUI.getInstance(), exception, false);
        } finally
        {
            // Runs in finally, so action enablement is recomputed after a partial commit or an
            // uncaught Error as well.
            PluginManager.getInstance().updateActions();
        }
    }
}
