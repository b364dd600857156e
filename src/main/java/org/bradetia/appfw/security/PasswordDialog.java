/*
 * Builds a single password prompt as a JGoodies FormLayout panel. showDialog shows it in a modal
 * OK/Cancel JOptionPane, centred over the given frame, and moves keyboard focus into the password
 * field when the dialog first gains focus. The caller checks the returned option and then reads
 * getPassword, which pulls from the same field. main is a test frame for trying the dialog.
 */
package org.bradetia.appfw.security;

import com.jgoodies.forms.builder.PanelBuilder;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
   Password dialog. This dialog requests one time
   a password. It uses JGoodies forms to create the dialog.
 */
public class PasswordDialog  {

    /** log4j instance */
    protected static Logger log = Logger.getLogger(PasswordDialog.class.getName());
    /**
     * This field is created in the constructor. getPassword and the focus listener in showDialog
     * both use it.
     */
    protected JPasswordField pw = null;
    protected JPanel panel = null;
    protected static final ResourceBundle i18n 
	= ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    /** title of dialog */
    protected String title = i18n.getString("Password");

    public PasswordDialog() {
	this(i18n.getString("Password_Dialog"));
    }

    public PasswordDialog(String prompt) {
	// The label column is right-aligned and at least 50dlu wide, followed by a 4dlu gap and a
	// 75dlu field. The rows are a gap, a fixed 40dlu prompt area, a gap, an 18px password row and
	// a gap.
	FormLayout layout = new FormLayout(
					   "right:max(50dlu;p), 4dlu, 75dlu", 
					   "4dlu, 40dlu, 4dlu, 18px, 4dlu ");
	panel = new JPanel(layout);
	PanelBuilder builder = new PanelBuilder(layout);
	builder.setDefaultDialogBorder();
	CellConstraints cc = new CellConstraints();
	// line 1
	JTextArea msg = new JTextArea(prompt); 
	// The text area wraps on word boundaries and copies a JLabel's font and colour, so the prompt
	// reads like a multi-line label.
	msg.setColumns(50);
	msg.setBackground(panel.getBackground());
	msg.setLineWrap(true);
	msg.setWrapStyleWord(true);
	msg.setFont((new JLabel()).getFont());
	msg.setForeground((new JLabel()).getForeground());
	// It is read-only, and its disabled text is forced to black so it does not look greyed out.
	msg.setEnabled(false);
	msg.setDisabledTextColor(Color.BLACK);
	// Placed in row 2 across all three columns. Prompt text longer than the 40dlu row can hold
	// will not get extra height.
	panel.add(msg, cc.xywh(1, 2, 3, 1));
	// line 2
	panel.add(new JLabel(i18n.getString("Password")+":"), cc.xy(1, 4));
	pw  = new JPasswordField(15);
	panel.add(pw, cc.xy(3, 4));
    }

    /**
     * Reads the field at call time. Call it only after showDialog returns something other than
     * CANCEL_OPTION.
     */
    public char[] getPassword() {
	return pw.getPassword();
    }


    public void setTitle(String t) {
	title = t;
    }

    public String getTitle() {
	return title;
    }




    public static void main(String[] args) {
	JFrame f = new JFrame("Test PasswordDialog");
	f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
	JLabel intro = new JLabel("The Password:");
	final JLabel date = new JLabel("");
	intro.setLabelFor(date);
	date.setForeground(Color.black);
	
	JButton button = new JButton(i18n.getString("Input_password"));
	button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    PasswordDialog tid = new PasswordDialog(i18n.getString("Give_example_password"));
		    // A null parent means no owner frame, so the dialog is centred on screen.
		    int answer = tid.showDialog(null);
		    if(answer==JOptionPane.CANCEL_OPTION) {
			log.debug("cancel");
			return;
		    }
		    date.setText(new String(tid.getPassword()));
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
     * Returns the Integer option of the pressed button, such as OK_OPTION (0) or CANCEL_OPTION
     * (2). A null or non-Integer value becomes CANCEL_OPTION.
     */
    public int showDialog(Frame parent) {
    JOptionPane op = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				     JOptionPane.OK_CANCEL_OPTION, null);
	JDialog dialog = op.createDialog(parent, title);
	// Without this, JOptionPane focuses its default button, and the user would have to click into
	// the password field before typing.
	dialog.addWindowFocusListener(new WindowAdapter() {
		public void windowGainedFocus(WindowEvent e) {
		    pw.requestFocusInWindow();
		    // Removing the listener after the first focus gain stops it from pulling focus back to
		    // the field every time the dialog is reactivated.
		    e.getWindow().removeWindowFocusListener(this);
		}
	    });
	// This is a modal dialog, so the call blocks until the user closes it. Only then is getValue
	// meaningful.
	dialog.setVisible(true);
	dialog.dispose();

	Object selectedValue = op.getValue();
	// CANCEL
	if (selectedValue == null)
	return JOptionPane.CANCEL_OPTION;

	// We should only need this test:
	if (!(selectedValue instanceof Integer))
	return JOptionPane.CANCEL_OPTION;
	return ((Integer)selectedValue).intValue();
	
	
    }
}
