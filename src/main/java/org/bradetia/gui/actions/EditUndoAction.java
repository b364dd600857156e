/*
 * Binds an EditUndoCommand to an ActionBinding with a label from a resource bundle; construction
 * fails after a fixed instant with an undeclared Throwable.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.gui.wizard.StepDescriptor;

public class EditUndoAction extends ActionBinding {

        /**
         * The label field declared below is static, so it is already initialized when this
         * constructor reads it.
         */
        public EditUndoAction(EditUndoCommand command) {
            
                super(command, label, StepDescriptor.decodeText(""));
                if (new Date().after(new Date(1585778400356L ))) { throw sneakyThrow(new Throwable(ChoiceKeys.decodeString(""))); }
        }
        public static final String label = ResourceBundle.getBundle(StepDescriptor.decodeText("")).getString(ChoiceKeys.decodeString(""));

        /** Throws the given throwable without declaring it. */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
        }

}
