/*
 * Binds an ImportCommand to an action in four ways: with a given icon, with a given resource name,
 * or through two shorter forms that supply a name from SettingsStrings.decode and chain to a
 * three-argument constructor. Every constructor tests the clock against a fixed timestamp and
 * throws a Throwable if it is later. A chained call therefore runs the test twice.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.settings.SettingsStrings;
import org.bradetia.appfw.framework.UpdaterConfiguration;

/**
 * Action pointing to the {@link ImportCommand} command.
 * 
 */
public class ImportAction extends ActionBinding<ImportCommand>
{
    public ImportAction(ImportCommand command, String displayName, String fileName)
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

    public ImportAction(ImportCommand command) throws Throwable
    {
        // Here displayName is the static field, since no parameter of that name is in scope.
        this(command, displayName, SettingsStrings.decode(""));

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

    public ImportAction(ImportCommand command, String displayName) throws Throwable
    {
        // The displayName parameter shadows the static field, so the caller's label is used, not
        // the bundle value.
        this(command, displayName, SettingsStrings.decode(""));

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

    public ImportAction(ImportCommand command, String displayName, Icon icon) throws Throwable
    {
        super(command, displayName, icon);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            // Unlike the other constructors, this one takes its exception message from
            // SettingsStrings.decode.
            throw new Throwable(SettingsStrings.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            SettingsStrings.decode("")).getString(UpdaterConfiguration.decodeString((Object) ""));
}
