/*
 * Binds an EditRenameCommand to an ActionBinding under a label loaded once from a resource bundle;
 * its only constructor throws a checked Throwable after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.gui.component.ChoiceKeys;

public class EditRenameAction extends ActionBinding {

    public static final String label = ResourceBundle.getBundle(ChoiceKeys.decodeString("")).getString(MessageBundle.unscramble((Object) ""));

    public EditRenameAction(EditRenameCommand command) throws Throwable {

        super(command,label,ChoiceKeys.decodeString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(MessageBundle.unscramble((Object) "")); }
    }
}
