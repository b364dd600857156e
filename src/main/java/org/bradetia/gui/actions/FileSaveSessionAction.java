/*
 * Creates the action for a FileSaveSessionCommand, passing the static displayName and a value from
 * ComponentText.decode to ActionBinding. Once super returns, a time test against a fixed timestamp
 * throws a Throwable whose message comes from StepDescriptor.decode.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.gui.component.ComponentText;
import org.bradetia.gui.wizard.StepDescriptor;

/**
 * "Save Session" action
 * 
 */
public class FileSaveSessionAction extends ActionBinding
{
    public FileSaveSessionAction(FileSaveSessionCommand command) throws Throwable
    {
        super(command, displayName, ComponentText.decode((Object) ""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(StepDescriptor.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            ComponentText.decode((Object) "")).getString(StepDescriptor.decode(""));
}
