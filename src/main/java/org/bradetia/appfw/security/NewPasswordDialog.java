/*
 * Asks for a new password twice through two password fields, each backed by its own PlainDocument.
 * getPassword compares the two documents and returns the text only if they match. showDialog
 * repeats the modal OK/Cancel prompt on the same panel until the user cancels, or until both
 * entries match and are at least 5 characters long. After OK, getPassword can be called again to
 * fetch the accepted value. main is a test frame that shows the result.
 */
package org.bradetia.appfw.security;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
   Dialog to input new password twice into 2 input fields.
   You can compare the 2 strings, and if they are equal, you can
   retrieve the password with getPassword().
 */
public class NewPasswordDialog  {

    /** log4j instance */
    protected static Logger log = Logger.getLogger(NewPasswordDialog.class.getName());

    /** title of dialog */
    protected String title = i18n.getString("Password");

    /**
     * These are the backing models of the first and retype fields. getPassword reads them
     * directly, with no reference to the fields themselves.
     */
    protected Document doc1, doc2;
    /**
     * The panel is created when the field is initialised, so the constructor only sets its layout
     * and adds the children.
     */
    protected JPanel  panel = new JPanel();

    /**
     * Being static, the bundle is loaded when the class is initialised. The title field above can
     * therefore call it, even though it appears earlier in the text.
     */
    protected static final ResourceBundle i18n 
	= ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    public NewPasswordDialog() {
	this(i18n.getString("Password_Dialog"));
    }

    /**
       Create a dialog with the prompt (defaults to "Password Dialog")
       @param prompt  prompt for request of new password
     */
    public NewPasswordDialog(String prompt) {
	// The grid has a prompt across two columns in row 0, then a label and field pair in rows 1 and
	// 2.
	GridBagLayout gbl = new GridBagLayout();
	panel.setLayout(gbl);
	GridBagConstraints gbc = new GridBagConstraints(); 

	// constraints.fill ist used in most cases.  
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// One constraints object is reused for every child. Each cell therefore has to reset gridx,
	// gridy and gridwidth before setConstraints copies them.
	gbc.gridx = 0; gbc.gridy = 0;
	gbc.gridwidth=2;
	JLabel p = new JLabel(prompt);
	gbl.setConstraints(p, gbc);
	panel.add(p);
	
	p = new JLabel(i18n.getString("Password")+":");
	gbc.gridy=1;gbc.gridx=0;
	// Set back to 1 after the two-column prompt. Without this the row 1 label would also span two
	// cells.
	gbc.gridwidth=1;
	gbl.setConstraints(p,gbc);
	panel.add(p);

	// Keeping the document lets getPassword read the typed text without keeping the
	// JPasswordField.
	doc1 = new PlainDocument();
	JPasswordField pw1 = new JPasswordField(doc1, "", 15) ;
	gbc.gridx=1; gbc.gridy=1;
	gbl.setConstraints(pw1,gbc);
	panel.add(pw1);
	
	p = new JLabel(i18n.getString("Retype")+":");
	gbc.gridy=2;gbc.gridx=0;
	gbl.setConstraints(p, gbc);
	panel.add(p);

	doc2 = new PlainDocument();
	JPasswordField pw2 = new JPasswordField(doc2, "", 15) ;
	gbc.gridx=1; gbc.gridy=2;
	gbl.setConstraints(pw2,gbc);
	panel.add(pw2);
    }

    /**
       Retrieve the password, use this method only, after succes requesting.
       @throws IllegalArgumentException if the 2 input fields had had different passwords
     */
    public char[] getPassword() throws IllegalArgumentException {
	char[] retval = null;
	String pw1 = "", pw2 = "";
	try {
	    // Offsets 0 to getLength always lie within the document, so both whole texts are read.
	    pw1 = doc1.getText(0, doc1.getLength());
	    pw2 = doc2.getText(0, doc2.getLength());
	} catch(BadLocationException ble) { /* unreachable statement */ 
	}	

	// An example: "secret" and "secreT" differ and throw. Two empty fields are equal and return an
	// empty array.
	if( !pw1.equals(pw2) ) {
	    throw new IllegalArgumentException(i18n.getString("passwords_differ"));
	}
	return pw1.toCharArray();
    }

    public void setTitle(String t) {
	title = t;
    }

    public String getTitle() {
	return title;
    }



    public static void main(String[] args) {
	JFrame f = new JFrame("Test NewPasswordDialog");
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
		    NewPasswordDialog tid = new NewPasswordDialog(i18n.getString("Give_example_password"));
		    int answer = tid.showDialog();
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
    
    public int showDialog() {

	// Each failed check shows an error and loops back, reopening the dialog. The only exits are
	// the cancel returns and the break after validation passes.
	while(true) {
	    // A new option pane is made each time around the same panel, so the user's entries stay
	    // when the dialog reopens.
	    JOptionPane op = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
					     JOptionPane.OK_CANCEL_OPTION, null);
	    JDialog dialog = op.createDialog(null, title);
	    dialog.setVisible(true);
	    dialog.dispose();
	    
        Object selectedValue = op.getValue();
        // CANCEL
        if (selectedValue == null)
            return JOptionPane.CANCEL_OPTION;
        // A value that is not an Integer is treated as OK and returns at once, without the match
        // and length checks.
        if (!(selectedValue instanceof Integer))
            return JOptionPane.OK_OPTION;
        int retval = ((Integer)selectedValue).intValue();
        // Closing the window gives null, pressing Escape gives CLOSED_OPTION and pressing Cancel
        // gives CANCEL_OPTION. All end the loop as cancel.
        if (retval==JOptionPane.CANCEL_OPTION || retval==JOptionPane.CLOSED_OPTION)
            return JOptionPane.CANCEL_OPTION;
        
	    char[] pw = null;
	    try {
		// A mismatch throws here. It is turned into an error message, and `continue` reopens the
		// dialog.
		pw = getPassword();
	    } catch(IllegalArgumentException ilaxp) {
		JOptionPane.showMessageDialog(null, i18n.getString("Input_for_password_differs,_please_correct"),
					      i18n.getString("Passwords_differ"), JOptionPane.ERROR_MESSAGE);
		continue;
	    }
	    log.debug("pw "+pw);
	    // The minimum is 5 characters: "abcd" (4) is rejected and "abcde" passes.
	    if(pw.length<5) {
		JOptionPane.showMessageDialog(null, i18n.getString("Password_to_short,_need_at_least_5_characters"),
					      i18n.getString("Password_to_short"), JOptionPane.ERROR_MESSAGE);
		continue;
	    }
	    break;
	}
	log.debug(" ok ");
	return JOptionPane.OK_OPTION;
    }
}
