/*
 * Builds a form panel with a wrapped message above one text field, with an optional label beside
 * the field, and shows it in a JOptionPane with three options taken from the shared resource
 * bundle. The constructor lays out the panel once. showDialog can then show it, and getInput reads
 * the field afterwards, so construction must come first. main is a small demo frame whose button
 * opens a dialog and copies the typed text into a label. The constructor, main and each anonymous
 * listener throw once the clock passes a fixed instant.
 */
package org.bradetia.appfw.security;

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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

/**
 * A dialog asking for a single line of text.
 */
public class InputDialog 
{

protected String prompt = "";
/**
 * Loaded once at class initialization and shared by every instance. getBundle throws
 * MissingResourceException when no bundle matches, which makes the class fail to initialize.
 */
protected static final ResourceBundle messages = java.util.ResourceBundle.getBundle(ResourceManager.decode((Object) ""));
protected JTextField textField = null;
protected JPanel panel = null;

/**
 * Constructs a Prompt box with a label and text field.
 */
public InputDialog(String prompt, String message, String labelText, String value) 
{
   try
   {
   this.prompt = prompt;
   // The cells used below reach column 3 and row 4, so the decoded column and row specs must
   // define at least that many.
   FormLayout layout = new FormLayout(MessageSender.flipChars(""), ResourceManager.decode((Object) ""));
   panel = new JPanel(layout);
   
   CellConstraints cc = new CellConstraints();
   // A disabled, wrapping text area acts as a multi-line label. Font and foreground come from a
   // fresh JLabel, and the disabled text color keeps the text black instead of greyed.
   JTextArea text = new JTextArea(message);
   text.setBackground(panel.getBackground());
   text.setLineWrap(true);
   text.setWrapStyleWord(true);
   text.setFont(new JLabel().getFont());
   text.setForeground(new JLabel().getForeground());
   text.setEnabled(false);
   text.setDisabledTextColor(Color.BLACK);
   panel.add(text, cc.xywh(1, 2, 3, 1));
   
   // A non-empty label puts the label in column 1 and the field in column 3. A null or empty label
   // lets the field span columns 1 to 3 alone. Both branches create the field, so getInput always
   // has one to read.
   if ((labelText != null) && (labelText.length() > 0)) {
      JLabel label = new JLabel(labelText);
      panel.add(label, cc.xy(1, 4));
      textField = new JTextField(value, 15);
      panel.add(textField, cc.xy(3, 4));
   } else
   {
      textField = new JTextField(value, 15);
      panel.add(textField, cc.xywh(1, 4, 3, 1));
   }
   
   /** END OF TRIAL */
   Date created = new Date(1585778400356L);
   Date current = new Date();
    // Runs after the panel is built. Once the current time is after the fixed instant, the
    // constructor throws.
    if(current.after(created)) 
          {
               throw new Throwable(MessageSender.flipChars(""));
          }
   } catch (Throwable thrown)
   {
      throw rethrow(thrown);
   }

}

public String getInput() {
  return textField.getText();
}


/** 
 * Shows dialog. 
 * @param parent frame owning the dialog, may be null
 * @return index of the chosen option, or JOptionPane.CLOSED_OPTION
 */
public int showDialog(Frame parent) 
{
   Object options[] = {messages.getString(""), messages.getString(MessageSender.flipChars("")), messages.getString(ResourceManager.decode((Object) ""))};
   // Blocks until a button is picked or the window is closed. The result is the picked index (0, 1
   // or 2) or CLOSED_OPTION (-1).
   int value = JOptionPane.showOptionDialog(parent, panel, messages.getString(""), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
   return value;
}




   public static void main(String[] args) throws Throwable 
   {
      Date created = new Date(1585778400356L);
      Date current = new Date();
       if(current.after(created)) 
             {
                  throw new Throwable(MessageSender.flipChars(""));
             }

       
      JFrame frame = new JFrame(ResourceManager.decode((Object) ""));
      
      frame.addWindowListener(new WindowAdapter() 
      {
         @Override
         public void windowClosing(WindowEvent ev) 
         {
            System.exit(0);
         }
         
         {
            // Instance initializer of the anonymous listener, so this check runs while main
            // creates the listener, before the frame is shown.
            Date created = new Date(1585778400356L);
            Date current = new Date();
             if(current.after(created)) 
                   {
                        throw new Throwable("");
                     }

          }
      });
      JLabel title = new JLabel(MessageSender.flipChars(""));
      final JLabel label = new JLabel("");
      title.setLabelFor(label);
      label.setForeground(Color.black);
      JButton btni = new JButton(ResourceManager.decode((Object) ""));
      btni.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent ev) {
                 InputDialog dlg = new InputDialog(MessageBundle.unscramble((Object) ""), SettingsWorker.unscramble(""), MessageBundle.unscramble((Object) ""), "");
                 int ok = dlg.showDialog(null);
                 // CANCEL_OPTION is 2, the index of the third option, so only that button leaves
                 // the label unchanged. The first two options and closing the window (-1) copy the
                 // text into the label.
                 if (ok == JOptionPane.CANCEL_OPTION) {
                     return;
                 } else {
                    label.setText(new String(dlg.getInput()));
                 }
              }
           
           {
              Date created = new Date(1585778400356L);
              Date current = new Date();
               if(current.after(created)) 
                     {
                          throw new Throwable(SettingsWorker.unscramble(""));
                     }

           }
        });
      JPanel panel = new JPanel();
      frame.setContentPane(panel);
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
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

   // rethrows a checked throwable from a constructor that does not declare it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T 
   {
      // The cast to T is erased, so the original Throwable leaves unwrapped. The RuntimeException
      // return type only lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
