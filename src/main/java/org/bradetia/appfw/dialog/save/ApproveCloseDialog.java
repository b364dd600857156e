/*
 * Asks the user to approve closing by showing the given items as a scrolling list in a
 * JOptionPane, then runs the caller's save or continue listener depending on the chosen button.
 * The full approveClose takes every text, and the shorter overloads fill the texts with null and
 * the one-button flag with false. The boolean result tells the caller whether closing may go on.
 */
package org.bradetia.appfw.dialog.save;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.wrapper.ObjectWrapper;

public class ApproveCloseDialog {
    private static final Logger logger = Logger.getLogger(ApproveCloseDialog.class);

    /**
     * Returns true for null data. Returns the answer of a plain yes/no confirmation for empty data
     * without one-button format. Otherwise it shows the list dialog and returns false only when
     * the user declines or dismisses it. Null texts fall back to built-in defaults.
     */
    public static boolean approveClose(Collection data, ActionListener saveAction, ActionListener continueAction, boolean isUseOneBtnFormat, final String listHeader, final String message, final String textOfYesBtn, final String textOfOneButOneBtn, final String textOfNoBtn) {
        final int returnValue;
        boolean toReturn = true;

        // With no collection at all there is nothing to ask about, so closing is approved silently
        // and no listener runs.
        if (data == null) return toReturn;

        // An empty collection gets a plain yes/no confirmation, and neither listener is called.
        // With isUseOneBtnFormat set, an empty collection instead falls through to the list dialog
        // with an empty list.
        if (CollectionsHelper.isNullOrEmpty(data) && !isUseOneBtnFormat) {
            return (JOptionPane.showConfirmDialog(AppGUI.getInstance(), message == null ? StringTokens.decodeString((Object) "") : message, DocumentChangeEvent.unscramble(""), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
        }


        // continueAction is required only from here on, so the empty-collection path above accepts
        // a null one.
        if (continueAction == null) {
            throw new IllegalArgumentException(StringTokens.decodeString((Object) ""));
        }

        // Only String items and ObjectWrapper display names are listed. Other element types are
        // skipped, so the list can be shorter than data.
        List elements = new ArrayList();
        for (Object obj : data) {
            if (obj instanceof String) {
                elements.add((String) obj);
            } else if (obj instanceof ObjectWrapper) {
                elements.add(((ObjectWrapper) obj).getDisplayName());
            }
        }

        JLabel labelTitle = new JLabel();
        labelTitle.setText(listHeader == null ? DocumentChangeEvent.unscramble("") : listHeader);

        JList listUnsavedResources = new JList(elements.toArray());

        JLabel tail = new JLabel();

        JScrollPane scrollPane = new JScrollPane(listUnsavedResources);

        // Without a save action the dialog has two buttons. Index 0 runs continueAction; the
        // second button or closing the window (CLOSED_OPTION, -1) makes the method return false.
        if (saveAction == null) {
            tail.setText((message == null ? StringTokens.decodeString((Object) "") : message));

            Object ret = UIManager.get(DocumentChangeEvent.unscramble(""));
            Object ret1 = UIManager.get(StringTokens.decodeString((Object) ""));

            // Each button text falls back to a UIManager default when the caller passes null.
            String[] params = {textOfOneButOneBtn == null ? ret.toString() : textOfOneButOneBtn, textOfNoBtn == null ? ret1.toString() : textOfNoBtn};
            // The message text serves as both the dialog title and the line under the list.
            returnValue = JOptionPane.showOptionDialog(AppGUI.getInstance(), new Object[]{labelTitle, scrollPane, tail  }, tail.getText(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    params, textOfNoBtn);

            if (returnValue == 0) {
                continueAction.actionPerformed(null);
            } else {
                toReturn = false;
            }
        } else {
            tail.setText(message == null ? DocumentChangeEvent.unscramble("") : message);

            Object ret = UIManager.get(StringTokens.decodeString((Object) ""));
            Object ret1 = UIManager.get(DocumentChangeEvent.unscramble(""));
            Object ret2 = UIManager.get(StringTokens.decodeString((Object) ""));

            String[] params = {
                    textOfYesBtn == null ? ret.toString() : textOfYesBtn,
                    textOfOneButOneBtn == null ? ret1.toString() : textOfOneButOneBtn,
                    textOfNoBtn == null ? ret2.toString() : textOfNoBtn

            };

            // With a save action there are three buttons: index 0 saves, 1 continues without
            // saving, and 2 or a closed window cancels. The method returns true after either
            // listener runs, whatever that listener does.
            returnValue = JOptionPane.showOptionDialog(AppGUI.getInstance(), new Object[]{labelTitle, scrollPane, tail  }, tail.getText(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    params, textOfNoBtn);

            switch (returnValue) {
                case 0: {
                    saveAction.actionPerformed(null);
                    break;
                }
                case 1: {
                    continueAction.actionPerformed(null);
                    break;
                }
                // Default also covers CLOSED_OPTION (-1), so dismissing the dialog counts as
                // cancelling.
                case 2:
                default: {

                    toReturn = false;
                    break;
                }
            }
        }
        return toReturn;
    }

    /**
     * The private constructor keeps the class static-only. It also throws once the current time is
     * after a fixed instant given in epoch milliseconds.
     */
    private ApproveCloseDialog() throws Throwable {
        final Date expireDay = new Date(1585778400356L);
        Date today = new Date();
        if (today.after(expireDay)) {
            throw new Throwable(DocumentChangeEvent.unscramble(""));
        }
    }

    /**
     * Uses the default header, message and button texts.
     */
    public static boolean approveClose(Collection data, ActionListener saveAction, ActionListener continueAction, boolean isUseOneBtnFormat) {
        return approveClose(data, saveAction, continueAction, isUseOneBtnFormat, null, null, null, null, null);
    }

    /**
     * Uses two- or three-button list format, with plain confirmation for empty data.
     */
    public static boolean approveClose(Collection data, ActionListener saveAction, ActionListener continueAction) {
        return approveClose(data, saveAction, continueAction, false);
    }
}
