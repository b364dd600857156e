/*
 * Runnable that shows a modal error dialog owned by a ClassicGUI frame. The constructor stores the
 * frame, a file name and an error detail, and run builds the message from localized texts in
 * ClassicGUI.messages around those two strings.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;

import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;

public class ErrorDialogRunnable implements Runnable {
    String fileName;
    String errorDetail;

    public ErrorDialogRunnable(ClassicGUI owner, String name, String err) {
        parent = owner;
        fileName = name;
        errorDetail = err;
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(ExternalOpener.unscramble("")));
        }
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(parent, ClassicGUI.messages.getString(TreeNodeWrapper.decode("")) + fileName + ExternalOpener.unscramble("") + ClassicGUI.messages.getString(TreeNodeWrapper.decode("")) + errorDetail, ClassicGUI.messages.getString(ExternalOpener.unscramble("")), JOptionPane.ERROR_MESSAGE);
    }

    final ClassicGUI parent;

    /**
     * Rethrows any Throwable, checked or not, without a throws clause, because T is inferred as an
     * unchecked type at the call site; the RuntimeException return type only lets callers write
     * throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
