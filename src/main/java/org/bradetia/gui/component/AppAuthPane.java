/*
 * Option pane that also serves as a JAAS CallbackHandler. handle() builds one label-and-widget row
 * per callback in a grid panel and shows a modal dialog with Authenticate, Clear Form and Cancel
 * buttons. It keeps showing the dialog until Authenticate is chosen, then copies the widget values
 * back into the callbacks. The panel, parent and title are shared between the constructor and
 * handle(). The finally block empties the panel and resets the value, so the same pane can serve
 * another handle() call. getAction() reports the last button that handle() processed.
 */
package org.bradetia.gui.component;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.LanguageCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.bradetia.security.auth.callback.CheckCallback;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Generic application authentication pane
 * 
 *
 */
public class AppAuthPane extends JOptionPane implements CallbackHandler {

    public static final Logger log = Logger.getLogger(AppAuthPane.class);

    /**
     * Button captions and callback prompts both go through this handler, so prompts are treated as
     * resource keys.
     */
    protected static ResourceHandler rh = ResourceHandler.getFrameworkResHandler();

    /**
     * These values also index the options array built in the constructor: 0 is Authenticate, 1 is
     * Clear Form and 2 is Cancel, so that order must stay the same.
     */
    public static final int AUTHENTICATE = 0;
    public static final int CLEAR = 1;
    public static final int CANCEL = 2;

    /**
     * Starts at a value matching none of the three constants, so getAction() returns 999 until
     * handle() has processed a button.
     */
    protected int action = 999;

    public AppAuthPane(Component parent, String title) {
        // The message is an empty JPanel that handle() fills. Authenticate is the initial value,
        // which makes it the default button.
        super(new JPanel(), JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                new String[]{rh.getString("Authenticate"), rh.getString("Clear Form"), rh.getString("Cancel")}, rh.getString("Authenticate"));
        myPanel = (JPanel) getMessage();
        // Turns off the pane's own input field, because every input widget is placed in myPanel.
        setWantsInput(false);
        this.parent = parent;
        this.title = title;
    }

    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        JDialog dialog = null;
        try {
            int ncb = callbacks.length;

            // Every accepted callback adds exactly two components, a label and then a widget, so
            // callback i's widget sits at component index 2i+1. For example, the third callback
            // (i=2) has its widget at index 5.
            myPanel.setLayout(new GridLayout(ncb, 2));

            /**
             * Render the callback dialog.
             */
            for (int i = 0; i < ncb; i++) {

                Callback callback = callbacks[i];

                if (callback instanceof ChoiceCallback) {
                    ChoiceCallback cc = (ChoiceCallback) callback;
                    // A combo box holds only one selection, so multi-select choices are rejected
                    // before anything is shown.
                    if (cc.allowMultipleSelections()) {
                        throw new UnsupportedCallbackException(callback, "multiple selection is not supported");
                    }

                    myPanel.add(new JLabel(rh.getString(cc.getPrompt())));

                    JComboBox choiceCB = new JComboBox(cc.getChoices());
                    // Editable so the user can type a value outside the list. The retrieval loop
                    // turns such a value into a TextInputCallback.
                    choiceCB.setEditable(true); // editor panel is enabled
                    choiceCB.setSelectedIndex(cc.getDefaultChoice());
                    myPanel.add(choiceCB);
                } else if (callback instanceof CheckCallback) {
                    CheckCallback chkc = (CheckCallback) callback;

                    myPanel.add(new JLabel(rh.getString(chkc.getPrompt())));
                    JCheckBox checkBT = new JCheckBox();
                    checkBT.getModel().setSelected(chkc.getDefaultValue());

                    myPanel.add(checkBT);
                } else if (callback instanceof ConfirmationCallback) {
                    // Confirmation and language callbacks are rejected before the dialog appears,
                    // and the finally block still clears whatever rows were already added.
                    throw new UnsupportedCallbackException(callback, "not yet implemented");

                } else if (callback instanceof LanguageCallback) {
                    throw new UnsupportedCallbackException(callback, "not yet implemented");

                } else if (callback instanceof NameCallback) {
                    NameCallback nc = (NameCallback) callback;

                    myPanel.add(new JLabel(rh.getString(nc.getPrompt())));
                    JTextField nameTF = new JTextField();

                    if (nc.getDefaultName() != null) {
                        nameTF.setText(nc.getDefaultName());
                    }

                    myPanel.add(nameTF);
                } else if (callback instanceof PasswordCallback) {
                    PasswordCallback pwc = (PasswordCallback) callback;

                    myPanel.add(new JLabel(rh.getString(pwc.getPrompt())));
                    // The password field always starts empty, because PasswordCallback offers no
                    // default.
                    JPasswordField pwTF = new JPasswordField();
                    myPanel.add(pwTF);
                } else if (callback instanceof TextInputCallback) {
                    TextInputCallback tic = (TextInputCallback) callback;

                    myPanel.add(new JLabel(rh.getString(tic.getPrompt())));
                    JTextField textInputTF = new JTextField();

                    if (tic.getDefaultText() != null) {
                        textInputTF.setText(tic.getDefaultText());
                    }

                    myPanel.add(textInputTF);
                } else if (callback instanceof TextOutputCallback) {
                    TextOutputCallback toc = (TextOutputCallback) callback;

                    // The message type chooses a localized label for the left cell. An unknown
                    // type gets an empty label so the row still has two cells.
                    switch (toc.getMessageType()) {

                        case TextOutputCallback.INFORMATION:
                            myPanel.add(new JLabel(rh.getString("Info")));
                            break;

                        case TextOutputCallback.WARNING:
                            myPanel.add(new JLabel(rh.getString("Warning")));
                            break;

                        case TextOutputCallback.ERROR:
                            myPanel.add(new JLabel(rh.getString("ERROR")));
                            break;

                        default:
                            myPanel.add(new JLabel(""));
                    }

                    myPanel.add(new JLabel(rh.getString(toc.getMessage())));
                } else {
                    // Any other callback type ends handle() before the dialog appears.
                    throw new UnsupportedCallbackException(callback, "unrecognized callback");
                }
            }
            // Components are in the order they were added, which keeps the 2i+1 indexing valid.
            Component[] comps = myPanel.getComponents();
            Object[] options = getOptions();

            String result = null;

            /**
             * Do input loop.
             */
            dialog = createDialog(parent, title);
            boolean done = false;

            // setVisible(true) blocks on the modal dialog until it is closed, and getValue() then
            // gives the chosen caption. A null value is treated the same as Cancel.
            while (!done) {
                dialog.setVisible(true);
                result = (String) getValue();

                if ((result == null) || result.equals(options[CANCEL])) {
                    // The action is recorded before throwing, so getAction() still reports CANCEL
                    // to callers that catch the IOException.
                    action = CANCEL;
                    throw new IOException("user cancelled input");
                }

                if (result.equals(options[CLEAR])) {
                    // Each widget is reset to its callback's default and the dialog is shown
                    // again. Clear never ends the loop.
                    action = CLEAR;
                    // clear all the components 
                    for (int i = 0; i < ncb; i++) {
                        Callback callback = callbacks[i];
                        Component comp = comps[(i * 2) + 1];

                        if (callback instanceof ChoiceCallback) {
                            // A new model throws away any text typed into the editable combo, and
                            // the default index is then selected again.
                            ChoiceCallback cc = (ChoiceCallback) callback;
                            ((JComboBox) comp).setModel(new DefaultComboBoxModel(cc.getChoices()));
                            ((JComboBox) comp).setSelectedIndex(cc.getDefaultChoice());
                        } else if (callback instanceof CheckCallback) {
                            CheckCallback chkc = (CheckCallback) callback;
                            ((JCheckBox) comp).getModel().setSelected(chkc.getDefaultValue());
                        } else if (callback instanceof ConfirmationCallback) {
                            throw new UnsupportedCallbackException(callback, "not yet implemented");
                        } else if (callback instanceof LanguageCallback) {
                            throw new UnsupportedCallbackException(callback, "not yet implemented");
                        } else if (callback instanceof NameCallback) {
                            NameCallback nc = (NameCallback) callback;

                            if (nc.getDefaultName() != null) {
                                ((JTextField) comp).setText(nc.getDefaultName());
                            } else {
                                ((JTextField) comp).setText("");
                            }

                        } else if (callback instanceof PasswordCallback) {
                            ((JPasswordField) comp).setText("");
                        } else if (callback instanceof TextInputCallback) {
                            TextInputCallback tic = (TextInputCallback) callback;

                            if (tic.getDefaultText() != null) {
                                ((JTextField) comp).setText(tic.getDefaultText());
                            } else {
                                ((JTextField) comp).setText("");
                            }
                        }
                    }
                    // Shows the same dialog again with the reset values.
                    continue;
                }
                if (result.equals(options[AUTHENTICATE])) {
                    action = AUTHENTICATE;
                    done = true;
                } else {
                    // Any value other than the three captions ends handle() with an exception.
                    throw new UnsupportedOperationException("unknown selection " + result);
                }
            }

            /**
             * Retrieve input.
             */
            for (int i = 0; i < ncb; i++) {

                Callback callback = callbacks[i];
                Component comp = comps[(i * 2) + 1];

                if (callback instanceof ChoiceCallback) {
                    ChoiceCallback cc = (ChoiceCallback) callback;
                    JComboBox choiceCB = (JComboBox) comp;
                    // An index below zero means the selected item is text the user typed. The
                    // caller's array slot is then replaced by a TextInputCallback with the same
                    // prompt that holds this text, so callers must check the element type after
                    // handle() returns.
                    if (choiceCB.getSelectedIndex() < 0) {
                        TextInputCallback ticb = new TextInputCallback(cc.getPrompt());
                        ticb.setText((String) choiceCB.getSelectedItem());
                        callbacks[i] = ticb;
                    } else {
                        cc.setSelectedIndex(choiceCB.getSelectedIndex());
                    }
                } else if (callback instanceof CheckCallback) {
                    CheckCallback chkc = (CheckCallback) callback;
                    JCheckBox checkBT = (JCheckBox) comp;
                    chkc.setValue(checkBT.getModel().isSelected());
                } else if (callback instanceof ConfirmationCallback) {
                    throw new UnsupportedCallbackException(callback, "not yet implemented");
                } else if (callback instanceof LanguageCallback) {
                    throw new UnsupportedCallbackException(callback, "not yet implemented");
                } else if (callback instanceof NameCallback) {
                    NameCallback nc = (NameCallback) callback;
                    JTextField nameTF = (JTextField) comp;
                    nc.setName(nameTF.getText());
                } else if (callback instanceof PasswordCallback) {
                    PasswordCallback pwc = (PasswordCallback) callback;
                    JPasswordField pwTF = (JPasswordField) comp;
                    pwc.setPassword(pwTF.getPassword());
                } else if (callback instanceof TextInputCallback) {
                    TextInputCallback tic = (TextInputCallback) callback;
                    JTextField textInputTF = (JTextField) comp;
                    tic.setText(textInputTF.getText());
                } else if (callback instanceof TextOutputCallback) {
                    // Output callbacks only display text, so there is nothing to read back.
                    continue;
                } else {
                    throw new UnsupportedCallbackException(callback, "unrecognized callback");
                }
            }
        } finally {
            // Runs on success, cancel and every exception. It removes this call's rows, clears the
            // last chosen value so the next loop starts fresh, and disposes the dialog if one was
            // created.
            myPanel.removeAll();
            setValue(null);
            if (dialog != null) {
                dialog.dispose();
            }
        }

    }

    /**
     * Returns AUTHENTICATE, CLEAR or CANCEL from the latest handle() call, or 999 if no button has
     * been processed yet.
     */
    public int getAction() {
        return action;
    }
    /**
     * The constructor sets this to the pane's message panel. handle() fills it and the finally
     * block empties it.
     */
    protected JPanel myPanel = null;
    /**
     * Owner and title used by createDialog in each handle() call.
     */
    protected Component parent = null;
    protected String title = null;
}
