/*
 * Binds a FileSaveAllCommand to an action with a label and either an icon or a resource name, and
 * refuses construction once the system clock passes a fixed timestamp. The shorter constructors
 * chain through this(...) down to the two that call super. Each level runs its own time test after
 * the inner call returns, so the innermost test fires first. The default label is the static
 * displayName, read from a resource bundle when the class is initialised.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.framework.UpdaterConfiguration;

/**
 * Action pointing to the {@link FileSaveAllCommand} command.
 * 
 */
public class FileSaveAllAction extends ActionBinding<FileSaveAllCommand>
{
    public FileSaveAllAction(FileSaveAllCommand command, String displayName, Icon icon)
            throws Throwable
    {
        super(command, displayName, icon);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        // Date.after is strict: a clock exactly at the timestamp still passes, and the result
        // follows whatever the system clock reports.
        if (currentDate.after(startUpDate))
        {
            // Throwable is not an Exception, so catch (Exception) blocks let this through; callers
            // must catch Throwable or declare it.
            throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
        }

    }

    public FileSaveAllAction(FileSaveAllCommand command) throws Throwable
    {
        // Passes the static displayName, then runs the two-argument constructor's chain and its
        // test before this body's own test.
        this(command, displayName);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
        }

    }

    public FileSaveAllAction(FileSaveAllCommand command, String displayName) throws Throwable
    {
        this(command, displayName, UpdaterConfiguration.decodeString((Object) ""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
        }

    }

    public FileSaveAllAction(FileSaveAllCommand command, String displayName, String fileName)
            throws Throwable
    {
        super(command, displayName, fileName);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
        }

    }

    /**
     * Static initialisation finishes before any constructor runs, so the constructors always see
     * this value; a missing bundle or key makes class initialisation fail.
     */
    public static final String displayName = ResourceBundle.getBundle(
            UpdaterConfiguration.decodeString((Object) "")).getString(
            UpdaterConfiguration.decodeString((Object) ""));
}
