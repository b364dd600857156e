/*
 * Builds the help-on-help action from a HelpOnHelpCommand, the static displayName and a value from
 * TreeStrings.decode. A later clock check throws a Throwable whenever the current time is after a
 * fixed timestamp, so no instance is produced.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.projectTree.support.TreeStrings;
import org.bradetia.gui.component.ChoiceKeys;

/**
 * "Help on help" action
 * 
 */
public class HelpOnHelpAction extends ActionBinding
{
    public HelpOnHelpAction(HelpOnHelpCommand command) throws Throwable
    {
        super(command, displayName, TreeStrings.decode((Object) ""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(ChoiceKeys.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            TreeStrings.decode((Object) "")).getString(ChoiceKeys.decode(""));
}
