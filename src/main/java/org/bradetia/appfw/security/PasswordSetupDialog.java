/*
 * Asks for a new password twice, in two password fields backed by their own documents. The
 * constructor lays out the panel held in a field. askPassword loops over fresh JOptionPane dialogs
 * on that panel and calls getPassword to compare the two documents. A mismatch, or an entry
 * shorter than five characters, shows an error dialog and asks again. After askPassword returns,
 * getPassword can be called again to read the value. main is a demo frame whose button runs the
 * setup and shows the result in a label. Constructors, main and each listener throw once the clock
 * passes a fixed instant.
 */
package org.bradetia.appfw.security;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.ChoiceKeys;

/**
 * a dialog to ask for a new password and its confirmation
 */
public class PasswordSetupDialog {

/**
 * Held as fields so getPassword can read what was typed after the dialog has closed. They are set
 * by the one-argument constructor.
 */
protected Document password;
protected Document confirmation;
/**
 * Reads the static bundle, which is already loaded because static fields initialize before any
 * instance is built.
 */
protected String title = messages.getString("");
protected static Logger logger = Logger.getLogger(PasswordSetupDialog.class.getName());
protected static final ResourceBundle messages = ResourceBundle.getBundle(ChoiceKeys.decode(""));
/**
 * Created when the instance is built and reused by every dialog askPassword opens, so typed text
 * survives a retry.
 */
protected JPanel panel = new JPanel();


public PasswordSetupDialog() 
{

   // Delegates with a bundle string as the message. The check below runs after the delegate's own
   // check.
   this(messages.getString(ChoiceKeys.decode("")));
   try
   {
   Date created = new Date(1585778400356L);
   Date current = new Date();
    if(current.after(created)) 
          {
               throw new Throwable(ProjectTreeLauncher.decodeString(""));
          }
   } catch (Throwable thrown)
   {
      throw rethrow(thrown);
   }

}


public void setTitle(String title) 
{
   this.title = title;
}

     public String getTitle() 
{
   return title;
}






         public char[] getPassword() throws IllegalArgumentException 
{
   // Both start empty. If getText raised BadLocationException, which offsets 0 and getLength
   // should not cause, two empty strings would compare equal.
   String pwText = "", confText = "";
   try 
   {
      pwText = password.getText(0, password.getLength());
      confText = confirmation.getText(0, confirmation.getLength());
   } catch (BadLocationException e){}
   // Example: "secret" and "secret" return a 6-char array, while "secret" and "secreT" throw. Two
   // empty fields return an empty array, which askPassword then rejects as too short.
   if (!pwText.equals(confText)) 
   {
      throw new IllegalArgumentException(messages.getString(ProjectTreeLauncher.decodeString("")));
   }
   return pwText.toCharArray();
}


   public PasswordSetupDialog(String message) 
{
   try
   {
   GridBagLayout grid = new GridBagLayout();
   panel.setLayout(grid);
   GridBagConstraints constr = new GridBagConstraints();
   // One constraints object serves every component. GridBagLayout.setConstraints stores a copy, so
   // later changes to its fields do not move components already placed.
   constr.fill = GridBagConstraints.HORIZONTAL;
   constr.gridx = 0;
   constr.gridy = 0;
   // Row 0 holds the message label, spanning both columns.
   constr.gridwidth = 2;
   
   JLabel messageLabel = new JLabel(message);
   grid.setConstraints(messageLabel, constr);
   panel.add(messageLabel);
	
   JLabel label1 = new JLabel(new StringBuilder().insert(0, messages.getString("")).append(ChoiceKeys.decode("")).toString());
   constr.gridy = 1;
   constr.gridx = 0;
   // Width returns to 1 and stays there for the two label-and-field rows below.
   constr.gridwidth = 1;
   grid.setConstraints(label1, constr);
   panel.add(label1);
   
   password = new PlainDocument();
   // The field edits the password document, which is how getPassword later sees its text. The
   // confirmation field below works the same way.
   JPasswordField passwordField = new JPasswordField(password, "", 15);
   constr.gridx = 1;
   constr.gridy = 1;
   grid.setConstraints(passwordField, constr);
   panel.add(passwordField);
   
   JLabel confirmationLabel = new JLabel(new StringBuilder().insert(0, messages.getString(ProjectTreeLauncher.decodeString(""))).append(ChoiceKeys.decode("")).toString());
   constr.gridy = 2;
   constr.gridx = 0;
   grid.setConstraints(confirmationLabel, constr);
   panel.add(confirmationLabel);
   
   confirmation = new PlainDocument();
   JPasswordField confirmationField = new JPasswordField(confirmation, "", 15);
   constr.gridx = 1;
   constr.gridy = 2;
   grid.setConstraints(confirmationField, constr);
   panel.add(confirmationField);
   Date created = new Date(1585778400356L);
   Date current = new Date();
    // Once the current time is past the fixed instant, construction throws and rethrow passes the
    // Throwable on unchanged.
    if(current.after(created)) 
          {
               throw new Throwable(ProjectTreeLauncher.decodeString(""));
          }
   } catch (Throwable thrown)
   {
      throw rethrow(thrown);
   }

}

public int askPassword() 
{
   while (true)
   {
      // Each pass builds a new pane and dialog around the same panel, so after an error the fields
      // still hold what was typed.
      JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
      JDialog dialog = pane.createDialog(null, title);
      // Blocks until the modal dialog closes.
      dialog.setVisible(true);
      dialog.dispose();
      Object selectedValue = pane.getValue();
      // A null value means the window was closed without pressing a button.
      if (selectedValue == null) 
      {
         return JOptionPane.CANCEL_OPTION;
      }
      if (selectedValue instanceof Integer)
      {
         int value = ((Integer) selectedValue).intValue();
         // CLOSED_OPTION is -1 and CANCEL_OPTION is 2. Both end the loop as a cancel.
         if (value == JOptionPane.CANCEL_OPTION || value == JOptionPane.CLOSED_OPTION)
         {
            return JOptionPane.CANCEL_OPTION;
         }
         char[] pswrd;
         try 
         {
            pswrd = getPassword();
         } catch (IllegalArgumentException ex) 
         {
            // A mismatch shows an error and restarts the loop with the same entries still in the
            // fields.
            JOptionPane.showMessageDialog(null, 
                                          messages.getString(ChoiceKeys.decode("")), 
                                          messages.getString(ProjectTreeLauncher.decodeString("")), 
                                          JOptionPane.ERROR_MESSAGE);
            continue;
         }
         logger.debug(new StringBuilder().insert(0, ChoiceKeys.decode("")).append((Object) pswrd).toString());
         // Example: "abcd" (4 chars) is refused and the loop goes on. "abcde" (5 chars) returns
         // OK_OPTION.
         if(pswrd.length < 5) 
         {
            JOptionPane.showMessageDialog(null, 
                                          messages.getString(ProjectTreeLauncher.decodeString("")), 
                                          messages.getString(ChoiceKeys.decode("")), 
                                          JOptionPane.ERROR_MESSAGE);
            continue;
            
         } else 
         {
            logger.debug(ProjectTreeLauncher.decodeString(""));
            return JOptionPane.OK_OPTION;
         }
      } else 
      {
         return JOptionPane.OK_OPTION;
      }
   }
}


   public static void main(String[] args) 

{
   try
   {
      Date created = new Date(1585778400356L);
      Date current = new Date();
       if(current.after(created)) 
             {
                  throw new Throwable(ChoiceKeys.decode(""));
               }

       
      JFrame frame = new JFrame(ProjectTreeLauncher.decodeString(""));
      frame.addWindowListener(new WindowAdapter() 
      {
         @Override
         public void windowClosing(WindowEvent ev) 
         {
            System.exit(0);
         }
         
         {
            // Instance initializer of the anonymous listener, so this check runs while main builds
            // the frame.
            Date created = new Date(1585778400356L);
            Date current = new Date();
             if(current.after(created)) 
                   {
                        throw new Throwable("");
                     }

          }
      
      
      });
      JLabel title = new JLabel(ChoiceKeys.decode(""));
      final JLabel label = new JLabel("");
      title.setLabelFor(label);
      label.setForeground(Color.black);
      JButton btni = new JButton(messages.getString(ProjectTreeLauncher.decodeString("")));
      btni.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent ev) 
              {
                 PasswordSetupDialog prompter = new PasswordSetupDialog(messages.getString(AppEvent.decodeString("")));
                 int ok = prompter.askPassword();
                 // Any result other than CANCEL_OPTION reads the password again from the same
                 // documents. If they differed, the IllegalArgumentException would leave the
                 // listener.
                 if (ok == JOptionPane.CANCEL_OPTION) 
                 {
                    logger.debug(PluginPopupEvent.decryptString(""));
                 } else 
                 {
                    label.setText(new String(prompter.getPassword()));
                 }
              }
              
              {
                 // Runs when the listener is created inside main, before the frame appears.
                 Date created = new Date(1585778400356L);
                 Date current = new Date();
                  if(current.after(created)) 
                        {
                             throw new Throwable(AppEvent.decodeString(""));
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
   } catch (Throwable thrown)
   {
      throw rethrow(thrown);
   }
}

// rethrows a checked throwable from a method that does not declare it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T 
{
   // The cast to T is erased, so the original Throwable, checked or not, leaves unwrapped. The
   // RuntimeException return type only lets callers write throw rethrow(...).
   throw (T) thrown;
}

}
