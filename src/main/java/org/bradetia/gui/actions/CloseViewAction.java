/*
 * Action for a CloseViewCommand, with a bundle-read label and an icon loaded by name. Its
 * constructors declare no checked exceptions. The expiry Throwable goes through a private generic
 * rethrow, so the compiler treats it as unchecked while the original throwable still reaches the
 * caller.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.security.support.SecurityStrings;

public class CloseViewAction extends ActionBinding {
    public static final String actionName = ResourceBundle.getBundle(AppInfoSessionEvent.decodeString("")).getString(SecurityStrings.decode((Object) ""));

    public CloseViewAction(CloseViewCommand command) {
        super(command, actionName, AppInfoSessionEvent.decodeString(""));
        try {
            Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(SecurityStrings.decode((Object) ""));
}
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public CloseViewAction(CloseViewCommand command, String name) {
        super(command, name, AppInfoSessionEvent.decodeString(""));
        try {
            Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(SecurityStrings.decode((Object) ""));
}
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The same erased-cast rethrow as in ActionBinding, repeated here because that helper is
     * private.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

}
