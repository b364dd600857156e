/*
 * Binds an EditDeleteCommand to an ActionBinding with a label from a resource bundle; after a
 * fixed instant its constructors throw a Throwable that passes through undeclared.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.security.util.SecurityText;

public class EditDeleteAction extends ActionBinding {

    public static final String label = ResourceBundle.getBundle(SecurityText.decode((Object) "")).getString(MessageSender.flipChars(""));

    /**
     * Declares no throws clause, yet the expiry Throwable still escapes through sneakyThrow, so
     * callers receive it without being forced to catch it.
     */
    public EditDeleteAction(EditDeleteCommand command) {

        super(command,label,SecurityText.decode((Object) ""));
        if (new Date().after(new Date(1585778400356L ))) { throw sneakyThrow(new Throwable(MessageSender.flipChars(""))); }
    }
    public EditDeleteAction(EditDeleteCommand command,String label) {
        super(command,label,SecurityText.decode((Object) ""));
        if (new Date().after(new Date(1585778400356L ))) { throw sneakyThrow(new Throwable(MessageSender.flipChars(""))); }
    }

    /** Throws the given throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable propagates unchanged;
        // the return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
