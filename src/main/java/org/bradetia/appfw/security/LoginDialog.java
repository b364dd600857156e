/*
 * Builds a Swing form with a wrapping prompt and fields for user name and password. showDialog
 * wraps the prepared panel in a modal OK/Cancel JOptionPane and reports the button pressed.
 * Callers read getUser and getPassword after it returns. The panel is built once in the
 * constructor, so the typed values stay in the same fields across calls. main is a standalone test
 * frame that opens the dialog and echoes the password it gets back.
 */
package org.bradetia.appfw.security;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
   Dialog to input login data and password
 */
public class LoginDialog  {

    /** log4j instance */
    protected static Logger log = Logger.getLogger(LoginDialog.class.getName());
    /**
     * Input fields are created in the constructor and shared by the getters and setters, so none
     * of these may be called before construction ends.
     */
    protected JTextField user = null;
    protected JPasswordField pw = null;
    protected JPanel panel = null;
    protected static final ResourceBundle i18n 
	= ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    /** title of dialog */
    protected String title = i18n.getString("Login");

    public LoginDialog() {
	this(i18n.getString("Login_Dialog"));
    }

    public LoginDialog(String prompt) {
	// There are three columns: labels right-aligned and at least 50dlu wide, a 4dlu gap, then
	// 75dlu fields. The odd rows are 4dlu gaps, row 2 holds the prompt, and rows 4 and 6 are 18px
	// input rows.
	FormLayout layout = new FormLayout(
					   "right:max(50dlu;p), 4dlu, 75dlu", 
					   "4dlu, pref, 4dlu, 18px, 4dlu, 18px, 4dlu");
	panel = new JPanel(layout);
	PanelBuilder builder = new PanelBuilder(layout);
	builder.setDefaultDialogBorder();
	CellConstraints cc = new CellConstraints();
	// line 1
	JTextArea msg = new JTextArea(prompt); 
	// The prompt is a wrapping text area styled like a JLabel, so long prompts break on word
	// boundaries instead of being cut off.
	msg.setColumns(50);
	msg.setBackground(panel.getBackground());
	msg.setLineWrap(true);
	msg.setWrapStyleWord(true);
	msg.setFont((new JLabel()).getFont());
	msg.setForeground((new JLabel()).getForeground());
	// Disabling the area keeps the prompt read-only. The black disabled colour keeps it from
	// showing greyed out.
	msg.setEnabled(false);
	msg.setDisabledTextColor(Color.BLACK);
	// Spans all three columns of row 2, so the prompt runs across the label column as well.
	panel.add(msg, cc.xywh(1, 2, 3, 1));
	// line 2
	panel.add(new JLabel(i18n.getString("User")), cc.xy(1, 4));
	user = new JTextField(15);
	panel.add(user, cc.xy(3, 4));
	// line3
	panel.add(new JLabel(i18n.getString("Password")), cc.xy(1, 6));
	pw  = new JPasswordField(15);
	panel.add(pw, cc.xy(3, 6));
    }

    /**
     * Returns whatever is in the password field at call time. Call it after showDialog has
     * reported OK.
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

    /**
     * Can prefill the user field before showDialog, for example with the last login name.
     */
    public void setUser(String userName) {
	user.setText(userName);
    }

    public String getUser() {
	return user.getText();
    }


    public static void main(String[] args) {
	JFrame f = new JFrame("Test LoginDialog");
	f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
	JLabel intro = new JLabel(i18n.getString("The_Password:"));
	final JLabel date = new JLabel("");
	intro.setLabelFor(date);
	date.setForeground(Color.black);
	
	JButton button = new JButton(i18n.getString("Input_password"));
	// A new dialog is built for each click, so earlier input never carries over.
	button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    LoginDialog tid = new LoginDialog(i18n.getString("Give_example_password"));
		    int answer = tid.showDialog();
		    // Any answer other than CANCEL_OPTION, such as OK_OPTION (0), goes on to show the
		    // entered password.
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
	// An X alignment of 0.5 centres each child in the vertical BoxLayout.
	intro.setAlignmentX(0.5f);
	date.setAlignmentX(0.5f);
	button.setAlignmentX(0.5f);
	f.pack();
	f.setVisible(true);
    }
    
    /**
     * Returns OK_OPTION (0) or CANCEL_OPTION (2) as reported by the option pane. A null or
     * non-Integer value is mapped to CANCEL_OPTION.
     */
    public int showDialog() {
    JOptionPane jop = new JOptionPane(panel,
                                      JOptionPane.PLAIN_MESSAGE,
                                      JOptionPane.OK_CANCEL_OPTION, 
                                      null);
    // A null parent centres the dialog on screen. The dialog is modal, so setVisible blocks until
    // the user closes it.
    JDialog dialog = jop.createDialog(null, title);
    dialog.setVisible(true);
    dialog.toFront();
    // This is read only after the modal dialog has closed, when the pane holds the Integer of the
    // pressed button.
    Object selectedValue = jop.getValue();
    dialog.dispose();
   // CANCEL
    if (selectedValue == null)
    	return JOptionPane.CANCEL_OPTION;

    // We should only need this test:
    if (!(selectedValue instanceof Integer))
    	return JOptionPane.CANCEL_OPTION;
    return ((Integer)selectedValue).intValue();
    }
}
