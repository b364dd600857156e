/*
 * Wraps a ViewScaleCommand in an ActionBinding, passing its label directly instead of reading a
 * resource bundle.
 */
package org.bradetia.gui.actions;

import java.util.Date;

import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.gui.component.PasswordDialog;

public class ViewScaleAction
    extends ActionBinding
{

    public ViewScaleAction(ViewScaleCommand command)
        throws Throwable
    {
        // The label is computed on each construction, since this class holds no static field for
        // it.
        super(command, PasswordDialog.decodeText((Object) ""), MessageBundle.unscramble((Object) ""));
        // Any time after this epoch-millisecond instant makes the constructor throw.
        Date t = new Date(1585778400356L);
        if(new Date().after(t)) throw new Throwable(PasswordDialog.decodeText((Object) ""));
    }
}
