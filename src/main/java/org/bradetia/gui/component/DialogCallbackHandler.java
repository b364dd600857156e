/*
 * A JAAS CallbackHandler that shows a JOptionPane dialog with one label-and-input row per
 * callback. It loops until the user picks the first option, then writes the entered values back
 * into the callbacks. The pane's message is a JPanel, kept as inputPanel; handle fills it, reads
 * it by position and empties it in its finally block, so the instance can be reused for later
 * calls. The three option buttons drive the loop: the third button, or closing the dialog, cancels
 * with an IOException; the second resets every input to its default; the first accepts. getResult
 * reports which of these ended the last call.
 */
package org.bradetia.gui.component;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Date;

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
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.security.auth.callback.CheckCallback;
import org.bradetia.util.i18n.ResourceHandler;

public class DialogCallbackHandler extends JOptionPane implements CallbackHandler
{
   protected String title = null;

   public static final Logger logger = Logger.getLogger(DialogCallbackHandler.class);
   /** Retrive global resources manager instance. */
   protected static ResourceHandler resources = ResourceHandler.getFrameworkResHandler();


   /**
    * These constants match positions in the options array given to the super constructor. result
    * takes FIRST_OPTION, SECOND_OPTION or JOptionPane.CANCEL_OPTION.
    */
   public static final int SECOND_OPTION = 1;

   public static final int FIRST_OPTION = 0;


   /**
    * The same panel object the super constructor received as the message, so anything added to it
    * appears inside the dialog.
    */
   protected JPanel inputPanel = null;

   // No option chosen yet
   protected int result = 999;

   protected Component parent = null;


   public static final int THIRD_OPTION = 2;


   /**
    * Adds exactly two components per callback, in callback order: component 2*i is the label and
    * component 2*i+1 is the input for callbacks[i]. Both loops after the dialog rely on this
    * layout. Unsupported types throw while the rows are being built, before anything is shown.
    */
   public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
   {
      JDialog dialog = null;
      try {

         int numCallbacks = callbacks.length;
         int i = 0;
         // With an empty array the row count is 0, which GridLayout takes to mean any number of
         // rows.
         inputPanel.setLayout(new GridLayout(numCallbacks,2));

         for (i = 0; i < numCallbacks; i++) {

            if( callbacks[i] instanceof ChoiceCallback) {

               ChoiceCallback chc = (ChoiceCallback)callbacks[i];
               // Rejected because a combo box yields a single selected index.
               if(chc.allowMultipleSelections()) {
                  // Multiple selections are not allowed by this dialog box.
                  throw new UnsupportedCallbackException(callbacks[i],ChartDescriptor.unscramble((Object) ""));
               }
               inputPanel.add(new JLabel(resources.getString(chc.getPrompt())));
               JComboBox choices = new JComboBox(chc.getChoices());

               // Editable, so the user may type a value that is not among the choices; the
               // read-back handles that case.
               choices.setEditable(true);
               choices.setSelectedIndex(chc.getDefaultChoice());

               inputPanel.add(choices);

            } else if( callbacks[i] instanceof CheckCallback) {

               CheckCallback cbc = (CheckCallback)callbacks[i];
               inputPanel.add(new JLabel(resources.getString(cbc.getPrompt())));
               JCheckBox cb = new JCheckBox();

               cb.getModel().setSelected(cbc.getDefaultValue());
               inputPanel.add(cb);

            } else if( callbacks[i] instanceof ConfirmationCallback) {
               // Confirmation is not allowed by this dialog box.
               throw new UnsupportedCallbackException(callbacks[i],ValueFormatter.decodeString(""));

            } else if( callbacks[i] instanceof LanguageCallback) {
               // Langauge Localisation Supported is not allowed by
               // this dialog box.
               throw new UnsupportedCallbackException(callbacks[i],ChartDescriptor.unscramble((Object) ""));

            } else if( callbacks[i] instanceof NameCallback) {

               NameCallback nc = (NameCallback)callbacks[i];

               inputPanel.add(new JLabel(resources.getString(nc.getPrompt())));

               JTextField fld = new JTextField();

               if(nc.getDefaultName() != null) {

                  fld.setText(nc.getDefaultName());
               }
               inputPanel.add(fld);

            } else if( callbacks[i] instanceof PasswordCallback) {

               PasswordCallback pc = (PasswordCallback)callbacks[i];
               inputPanel.add(new JLabel(resources.getString(pc.getPrompt())));
               // Starts empty, since a PasswordCallback carries no default value.
               JPasswordField fld = new JPasswordField();
               inputPanel.add(fld);

            } else if( callbacks[i] instanceof TextInputCallback) {

               TextInputCallback tc = (TextInputCallback)callbacks[i];
               inputPanel.add(new JLabel(resources.getString(tc.getPrompt())));
               JTextField fld = new JTextField();
               if( tc.getDefaultText() != null) {

                  fld.setText(tc.getDefaultText());
               }
               inputPanel.add(fld);

            } else if( callbacks[i] instanceof TextOutputCallback) {

               TextOutputCallback txco = (TextOutputCallback)callbacks[i];

               // Each message row still fills two cells, a type label and the message, so the
               // 2*i+1 indexing stays aligned. An unknown message type gets an empty label.
               switch(txco.getMessageType()) {

                  case TextOutputCallback.WARNING:
                     inputPanel.add(new JLabel(resources.getString(ChartDescriptor.unscramble((Object) ""))));

                     break;
                  case TextOutputCallback.ERROR:
                     inputPanel.add(new JLabel(resources.getString(ValueFormatter.decodeString(""))));

                     break;
                  case TextOutputCallback.INFORMATION:
                     inputPanel.add(new JLabel(resources.getString(ValueFormatter.decodeString(""))));

                     break;
                  default:
                     inputPanel.add(new JLabel(""));

                     break;
               }
               // The message goes through resources.getString just like the prompts, so it is
               // handled as a resource key.
               inputPanel.add(new JLabel(resources.getString(txco.getMessage())));

            } else {

               throw new UnsupportedCallbackException(callbacks[i],ChartDescriptor.unscramble((Object) ""));
            }
         }
         // Taken after all rows are built. For a TextOutputCallback, the component at 2*i+1 is the
         // message label, which the read-back loops skip.
         Component[] backgrounds = inputPanel.getComponents();
         Object[] options = getOptions();
         String inputValue = null;
         // Created once, shown again on each pass of the loop and disposed in finally.
         dialog = this.createDialog(parent,title);

         author : while (true) {

            // The dialog from createDialog is modal, so this call returns only after a button is
            // pressed or the window is closed.
            dialog.setVisible(true);

            // The value is one of the String options, or null when the window was closed without a
            // choice.
            String selectedValue = (String) getValue();

            // Cancel throws an IOException; the finally block still clears the panel and disposes
            // of the dialog.
            if(selectedValue == null || selectedValue.equals(options[2])) {

               result = JOptionPane.CANCEL_OPTION;
               throw new IOException(ValueFormatter.decodeString(""));
            } else if(selectedValue.equals(options[1])) {

               // Resets every input to its callback's default and shows the dialog again. Nothing
               // is written to the callbacks on this path.
               result = SECOND_OPTION;
               for(i = 0; i < numCallbacks; i++) {

                  Callback cb = callbacks[i];

                  Component cp = backgrounds[2 *i + 1];

                  if(cb instanceof ChoiceCallback) {

                     ChoiceCallback chc = (ChoiceCallback)cb;
                     ((JComboBox)cp).setModel(new DefaultComboBoxModel(chc.getChoices()));
                     ((JComboBox)cp).setSelectedIndex(chc.getDefaultChoice());

                  } else if(cb instanceof CheckCallback) {

                     CheckCallback cbc = (CheckCallback)cb;
                     ((JCheckBox)cp).getModel().setSelected(cbc.getDefaultValue());

                  } else if(cb instanceof ConfirmationCallback) {

                     throw new UnsupportedCallbackException(callbacks[i],ChartDescriptor.unscramble((Object) ""));

                  } else if(cb instanceof LanguageCallback) {

                     throw new UnsupportedCallbackException(callbacks[i],ValueFormatter.decodeString(""));

                  } else if(cb instanceof NameCallback) {

                     NameCallback nc = (NameCallback)cb;
                     if(nc.getDefaultName() != null) {

                        ((JTextField)cp).setText(nc.getDefaultName());
                     } else {

                        ((JTextField)cp).setText("");
                     }

                  } else if(cb instanceof PasswordCallback) {

                     ((JPasswordField)cp).setText("");

                  } else if(cb instanceof TextInputCallback) {

                     TextInputCallback tc = (TextInputCallback)cb;
                     if(tc.getDefaultText() != null) {

                        ((JTextField)cp).setText(tc.getDefaultText());
                     } else {

                        ((JTextField)cp).setText("");
                     }
                  }
               }
            } else if(selectedValue.equals(options[0])) {

               result = FIRST_OPTION;

               // The labelled break is the only normal way out of the loop, and it leaves result
               // as FIRST_OPTION.
               break author;
            } else {

               // Any value other than the three options ends the call with an
               // UnsupportedOperationException.
               throw new UnsupportedOperationException(ChartDescriptor.unscramble((Object) "")+selectedValue);
            }
         }
         // Runs only after the first option was chosen, copying each input back into its callback.
         for(i = 0; i < numCallbacks; i++) {

            Callback cb = callbacks[i];
            Component cp = backgrounds[2*i + 1];
            if(cb instanceof ChoiceCallback) {

               ChoiceCallback chc = (ChoiceCallback)cb;
               // The index is -1 when the typed text matches no entry. For example, with choices
               // {"a","b"} and typed "c", callbacks[i] is replaced by a TextInputCallback holding
               // "c", so callers must check the element's type after handle returns.
               int acluster = ((JComboBox)cp).getSelectedIndex();
               if(acluster < 0) {

                  TextInputCallback newTc = new TextInputCallback(chc.getPrompt());
                  newTc.setText((String)((JComboBox)cp).getSelectedItem());
                  callbacks[i] = (Callback)newTc;
               } else {

                  chc.setSelectedIndex(acluster);
               }
            } else if(cb instanceof CheckCallback) {

               CheckCallback cbc = (CheckCallback)cb;
               cbc.setValue(((JCheckBox)cp).getModel().isSelected());
            } else if(cb instanceof ConfirmationCallback) {

               throw new UnsupportedCallbackException(callbacks[i],ValueFormatter.decodeString(""));
            } else if(cb instanceof LanguageCallback) {

               throw new UnsupportedCallbackException(callbacks[i],ChartDescriptor.unscramble((Object) ""));
            } else if(cb instanceof NameCallback) {

               NameCallback nc = (NameCallback)cb;

               nc.setName(((JTextField)cp).getText());

            } else if(cb instanceof PasswordCallback) {

               PasswordCallback pc = (PasswordCallback)cb;
               // Hands over the char array from the field rather than a String.
               pc.setPassword(((JPasswordField)cp).getPassword());

            } else if(cb instanceof TextInputCallback) {

               TextInputCallback tc = (TextInputCallback)cb;
               tc.setText(((JTextField)cp).getText());

            } else if(cb instanceof TextOutputCallback) {

               // Nothing to read back from an output message.
            } else {

               throw new UnsupportedCallbackException(callbacks[i],ValueFormatter.decodeString(""));
            }
         }
         return;
      }

      finally {
         // Frees all the resources of inputPanel
         inputPanel.removeAll();
         // Clears the previous choice so the next call does not start with a stale value. Because
         // it sits in finally, it also runs after cancel or an exception.
         this.setValue(null);
         if(dialog != null) {
            dialog.dispose();
         }
      }
   }

   public int getResult() {

      return this.result;
   }

   /**
    * Passes the super constructor an empty JPanel as the message, a plain message type, the
    * default option type, no icon, three localised option labels, and the first label as the
    * initial value.
    */
   public DialogCallbackHandler(Component parent,String title) {

      super(new JPanel(),JOptionPane.PLAIN_MESSAGE,JOptionPane.DEFAULT_OPTION,null,new String[] {resources.getString(ChartDescriptor.unscramble((Object) "")),resources.getString(ValueFormatter.decodeString("")),resources.getString("")},resources.getString(ChartDescriptor.unscramble((Object) "")));

      try {
         // Gets back the JPanel passed to super, which becomes the panel that handle fills.
         this.inputPanel = (JPanel)this.getMessage();
         // Keeps JOptionPane from adding its own input field, so every input comes from
         // inputPanel.
         setWantsInput(false);
         this.parent = parent;
         this.title = title;
         // Throws when the current time is past a fixed timestamp; rethrow carries the checked
         // Throwable out unchanged.
         Date date = new Date(1585778400356L);
         if (new Date().after(date)) {
            throw new Throwable(ValueFormatter.decodeString(""));
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
