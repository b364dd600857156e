/*
 * Action for a BottomCommand. Its resource bundle is loaded once at class initialization and is
 * exposed to subclasses through a protected field. Both constructors load the same named icon
 * through ActionBinding's icon-name constructor. They differ only in whether the label is passed
 * in or read from the bundle.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;

public class BottomAction extends ActionBinding {
    protected static final ResourceBundle bundle = ResourceBundle.getBundle(ExternalOpener.unscramble(""));

    public static final String actionName = bundle.getString(DocumentChangeEvent.unscramble(""));


    public BottomAction(BottomCommand command, String name) throws Throwable {
        super(command, name, ExternalOpener.unscramble(""));
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable(DocumentChangeEvent.unscramble(""));
        }
    }

    public BottomAction(BottomCommand command) throws Throwable {
        super(command, actionName, ExternalOpener.unscramble(""));
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable(DocumentChangeEvent.unscramble(""));
        }
    }
}
