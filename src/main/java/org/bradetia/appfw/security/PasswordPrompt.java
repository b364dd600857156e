/*
 * Builds a form panel with a wrapped message and a password field, and shows it in a modal
 * JOptionPane dialog with OK and Cancel. Construction lays out the panel. showDialog then blocks
 * until the dialog closes and turns a closed window into CANCEL_OPTION, after which getPassword
 * reads the field. The dialog title is the message field, which starts as a bundle string and
 * changes only through setMessage. main is a demo frame whose button runs the prompt and shows the
 * entered password in a label. Constructors, main and each listener throw once the clock passes a
 * fixed instant.
 */
package org.bradetia.appfw.security;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.views.util.TextCodec;

/**
 * a dialog that prompt for password
 */
public class PasswordPrompt 

{

/**
 * Static, so it is loaded before the instance initializer of the message field reads from it.
 */
protected static final ResourceBundle messages = java.util.ResourceBundle.getBundle(ChartDescriptor.unscramble((Object) ""));

/**
 * primary panel of the dialog
 */

protected JPanel panel;
   
/**
 * message to be displayed.
 */
protected String message = messages.getString("");
/**
 * password field
 */
protected JPasswordField passwordField;
protected static Logger logger = Logger.getLogger(PasswordPrompt.class.getName());

public PasswordPrompt() throws Throwable 
{
   // Delegates to the one-argument constructor with a bundle string. The check below runs only
   // after the delegate's own check has passed.
   this(messages.getString(ChartDescriptor.unscramble((Object) "")));
   Date created = new Date(1585778400356L);
   Date current = new Date();
    if(current.after(created)) 
          {
               throw new Throwable(PluginPopupEvent.decryptString(""));
          }

}

/**
 * Constructs a PasswordPrompt showing the given message above the password field
 */
public PasswordPrompt(String message) 

{
   try
   {
      // The cells used below are the message at row 2 across columns 1 to 3 and a label and field
      // on row 4. The decoded specs must therefore give at least three columns and four rows.
      FormLayout layout = new FormLayout(ChartDescriptor.unscramble((Object) ""), PluginPopupEvent.decryptString(""));
      panel = new JPanel(layout);
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints cc = new CellConstraints();


          // The argument only fills this text area. It does not change the message field used as
          // the dialog title.
          JTextArea text = new JTextArea(message);
   text.setColumns(50);
   text.setBackground(panel.getBackground());
   text.setLineWrap(true);
   text.setWrapStyleWord(true);
   text.setFont(new JLabel().getFont());
   text.setForeground(new JLabel().getForeground());
   // Disabled so it takes no input. The disabled text color keeps it readable in black.
   text.setEnabled(false);
   text.setDisabledTextColor(Color.BLACK);
   panel.add(text, cc.xywh(1, 2, 3, 1));

      
      panel.add(new JLabel(new StringBuilder().insert(0, messages.getString("")).append(ChartDescriptor.unscramble((Object) "")).toString()), cc.xy(1, 4));
      
      
      passwordField = new JPasswordField(15);
      panel.add(passwordField, cc.xy(3, 4));

   /** END OF TRIAL */
   Date created = new Date(1585778400356L);
   Date current = new Date();
    // Once the current time is past the fixed instant, construction throws and rethrow passes the
    // Throwable on unchanged.
    if(current.after(created)) 
          {
               throw new Throwable(PluginPopupEvent.decryptString(""));
          }
   } catch (Throwable thrown)
   {
      throw rethrow(thrown);
   }

}


public static void main(String[] args) throws Throwable 
{
   Date created = new Date(1585778400356L);
   Date current = new Date();
    if(current.after(created)) 
          {
               throw new Throwable(ChartDescriptor.unscramble((Object) ""));
          }

    
   JFrame frame = new JFrame(PluginPopupEvent.decryptString(""));
   frame.addWindowListener(new WindowAdapter() {
           @Override
           public void windowClosing(WindowEvent ev) 
           {
              System.exit(0);
           }
           
           {
              // Instance initializer of the anonymous listener, so the check runs while main
              // builds the frame.
              Date created = new Date(1585778400356L);
              Date current = new Date();
               if(current.after(created)) 
                     {
                          throw new Throwable("");
                     }

           }

        });
   JLabel title = new JLabel(ChartDescriptor.unscramble((Object) ""));
   final JLabel label = new JLabel("");
   title.setLabelFor(label);
   label.setForeground(Color.black);
   JButton btni = new JButton(PasswordPrompt.messages.getString(PluginPopupEvent.decryptString("")));
   btni.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent ev) 
           {
              PasswordPrompt prompter = new PasswordPrompt(PasswordPrompt.messages.getString(TextCodec.decode("")));
              int ok = prompter.showDialog(null);
              // showDialog reports a closed window as CANCEL_OPTION, so closing and Cancel both
              // just log.
              if (ok == JOptionPane.CANCEL_OPTION) 
              {
                 logger.debug(AppMessageEvent.decode(""));
              } else 
              {
                 // The char array is turned into a String only to display it.
                 label.setText(new String(prompter.getPassword()));
              }
           }
           
           {
              Date created = new Date(1585778400356L);
              Date current = new Date();
               if(current.after(created)) 
                     {
                          throw new Throwable(TextCodec.decode(""));
                     }

           }

        });
   JPanel panel = new JPanel();
   frame.setContentPane(panel);
   panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
   panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
   panel.add(title);
   panel.add(label);
   panel.add(Box.createRigidArea(new Dimension(0, 10)));
   panel.add(btni);
   title.setAlignmentX(Component.CENTER_ALIGNMENT);
   label.setAlignmentX(Component.CENTER_ALIGNMENT);
   btni.setAlignmentX(Component.CENTER_ALIGNMENT);
   frame.pack();
   frame.setVisible(true);
}

public String getMessage() 
{
   return message;
}

    public void setMessage(String message) {
        this.message = message;
    }

public char[] getPassword() 
{
   return passwordField.getPassword();
}

/**
 * Show this dialog in modal configuration. This call will block until the dialog is closed.
 * 
 * @param owner frame owning the dialog, may be null
 * @return The option the user selected to close the dialog: JOptionPane.OK_OPTION or
 *         JOptionPane.CANCEL_OPTION; closing the dialog also gives JOptionPane.CANCEL_OPTION
 */
public int showDialog(Frame owner) 
{
   // Each call wraps the same panel in a new pane, so text typed during an earlier call is still
   // in the field.
   JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
   JDialog dialog = pane.createDialog(owner, message);
   // On the first focus gain the password field takes focus instead of a button. The listener then
   // removes itself, so later refocusing leaves focus where the user put it.
   dialog.addWindowFocusListener(new WindowAdapter()
   {
      public void windowGainedFocus(WindowEvent e)
      {
         passwordField.requestFocusInWindow();
         e.getWindow().removeWindowFocusListener(this);
      }
   });
   // createDialog returns a modal dialog, so this call blocks until the dialog closes.
   dialog.setVisible(true);
   dialog.dispose();
   Object selectedValue = pane.getValue();
   // A closed window leaves a null value, and CLOSED_OPTION is -1. Both count as Cancel. An
   // Integer is returned as is, e.g. OK gives 0. Any other value counts as Cancel.
   if (selectedValue == null || selectedValue.equals(JOptionPane.CLOSED_OPTION)) 
   {
      return JOptionPane.CANCEL_OPTION;
   }
   if (selectedValue instanceof Integer)
   {
      return ((Integer) selectedValue).intValue();
   }
   return JOptionPane.CANCEL_OPTION;
}

// rethrows a checked throwable from a constructor that does not declare it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T 
{
   throw (T) thrown;
}

      
      }
