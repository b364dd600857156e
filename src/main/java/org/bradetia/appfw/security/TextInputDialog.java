/*
 * Shows a prompt message with an optional label and a text field prefilled with a default, laid
 * out with a JGoodies FormLayout. showDialog puts the panel in a JOptionPane with three custom
 * buttons and returns the index of the one chosen. Callers then read getText from the same field.
 * main is a test frame for the dialog.
 */
package org.bradetia.appfw.security;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

/**
   Dialog to input a text string into a dialog box.
 */
public class TextInputDialog  {

    /** title of dialog */
    protected String title = "";
    /**
     * The constructor always creates this field in both branches, so getText never sees null after
     * construction.
     */
    protected JTextField entry = null;
    protected JPanel panel = null;
    protected static final ResourceBundle i18n 
	= ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    /**
       Constructs a TextInputDialog.
       @param title  title of the whole dialog
       @param message  message in the panel
       @param label  label in front of the text input box
       @param defaultText  default text pre-selected in the input text field
    */
    public TextInputDialog(String title, String message, 
			   String label, String defaultText) {
	// Stored here, but the caption used in showDialog comes from the bundle instead.
	this.title = title;

	// The label column is right-aligned and at least 150dlu wide, then a 4dlu gap and a 100dlu
	// field. The rows are a gap, a 40dlu message area, a gap, an 18px input row and a gap.
	FormLayout layout = new FormLayout(
					   "right:max(150dlu;p), 4dlu, 100dlu", 
					   "4dlu, 40dlu, 4dlu, 18px, 4dlu");
	panel = new JPanel(layout);
	CellConstraints cc = new CellConstraints();
	// line 1
	JTextArea msg = new JTextArea(message); 
	msg.setBackground(panel.getBackground());
	msg.setLineWrap(true);
	msg.setWrapStyleWord(true);
	msg.setFont((new JLabel()).getFont());
	msg.setForeground((new JLabel()).getForeground());
	// Disabled so the message cannot be edited, with black disabled text so it stays readable.
	msg.setEnabled(false);
	msg.setDisabledTextColor(Color.BLACK);
	panel.add(msg, cc.xywh(1, 2, 3, 1));
	// A null or empty label leaves no label cell. The entry then spans all three columns of row 4,
	// as below.
	if(label!=null && label.length()>0) {
	    JLabel l = new JLabel(label);
	    panel.add(l, cc.xy(1, 4));
	    entry = new JTextField(defaultText, 15);
	    panel.add(entry, cc.xy(3, 4));
	} else {
	    entry = new JTextField(defaultText, 15);
	    panel.add(entry, cc.xywh(1, 4, 3, 1));
	}
    }

    /**
     * Returns the current text of the field, including any prefilled default the user left
     * unchanged.
     */
    public String getText() {
	return entry.getText();
    }


    public static void main(String[] args) {
	JFrame f = new JFrame("Test TextInputDialog");
	f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
	JLabel intro = new JLabel("The String:");
	final JLabel date = new JLabel("");
	intro.setLabelFor(date);
	date.setForeground(Color.black);
	
	JButton button = new JButton("Input string");
	button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    TextInputDialog tid = new TextInputDialog("Title", "Give example string for a real long message",
							      "Label", "Default");
		    // The dialog returns 0 for the first button, 1 for the second and 2 for the third, or
		    // -1 when it is closed. Index 2 equals CANCEL_OPTION, so only the third button returns
		    // here without updating the label.
		    int answer = tid.showDialog(null);
		    if(answer==JOptionPane.CANCEL_OPTION) {
			return;
		    }
		    date.setText(new String(tid.getText()));
		}
	    });
	JPanel contentPane = new JPanel();
	f.setContentPane(contentPane);
	contentPane.setLayout(new BoxLayout(contentPane,
						  BoxLayout.Y_AXIS));
	contentPane.setBorder(BorderFactory.createEmptyBorder(
							    20, 20, 20, 20));
	contentPane.add(intro);
	contentPane.add(date);
	contentPane.add(Box.createRigidArea(new Dimension(0, 10)));
	contentPane.add(button);
	intro.setAlignmentX(0.5f);
	date.setAlignmentX(0.5f);
	button.setAlignmentX(0.5f);
	f.pack();
	f.setVisible(true);
    }

    /**
     * Here toplevel only sets the dialog's parent for placement, and null centres it on screen.
     */
    public int showDialog(java.awt.Component toplevel) {
	// The custom labels replace the standard buttons. The value returned is the index of the
	// chosen label in this array.
	Object[] options = {i18n.getString("OK"),i18n.getString("Skip_Login"),i18n.getString("Stop_Application")};
    int answer = JOptionPane.showOptionDialog(toplevel, panel, i18n.getString("Login"),
    		JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, 
    		null, options, options[0]);
	// The result is returned unmapped: 0, 1 or 2 for the buttons, or JOptionPane.CLOSED_OPTION
	// (-1) if the window was closed.
	return answer;
	}
}
