/*
 * Wraps a DateChooserPanel in a modal JOptionPane dialog with OK and Cancel buttons so a caller
 * can ask the user for one date. A constructor builds the chooser, seeds it with a date and
 * creates the dialog. showDialog then blocks while the dialog is visible and maps the pane's value
 * to an option code, after which getDate reads the chooser. Each constructor and main throw once
 * the current time is past a fixed instant, rethrowing unchecked through sneakyThrow. main builds
 * a demo frame whose button opens a fresh dialog and writes the chosen date into a label.
 */
package org.bradetia.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.jfree.ui.DateChooserPanel;

public class DateDialog {
	
	private String title = "";
	
	private JDialog dialog = null;
	private JOptionPane optionPane = null;
	private Date selectedDate = null;
	
	
	/**
	 * Reads the chooser directly, so it returns whatever date the panel shows, even after Cancel;
	 * only showDialog's result tells the two cases apart.
	 */
	public Date getDate() {
		return dateChooser.getDate();
	}


	private Object lock = new Object();

	/**
	 * Created only in the (Date, String) constructor, which every other constructor reaches by
	 * chaining.
	 */
	private DateChooserPanel dateChooser = null;

	/**
	 * Decodes a string scrambled with two alternating XOR keys.
	 */
	public static String decodeText(Object obj)
	{
		// The cast throws ClassCastException for a non-String argument; an empty string gives an
		// empty result.
		String disguised=(String)obj;
		char[] chars=new char[disguised.length()];
		int xor=(2^5)<<3^2;
		// Characters are walked from the last one back, XORed alternately with xor and xor2, so
		// the last character always takes xor; for a three-character input, indexes 2 and 0 use
		// xor and index 1 uses xor2.
		int xor2=2<<3;
		for (int i=chars.length-1;i>=0;i--)
		{
			chars[i]=(char)(disguised.charAt(i)^xor);
			// This decrement plus the loop's own moves two places per pass; the break fires only
			// for odd lengths, when the pair's second index would be -1.
			if (--i<0)
				break;
			chars[i]=(char)(disguised.charAt(i)^xor2);			
		}
		return new String(chars);
	}
	public static String decode(Object s) { return decodeText(s); }

	public DateDialog()
	{
		// Chains through the one-argument constructor into the two-argument one, so the time check
		// runs once at each level.
		this (new Date());
		// refuses to work once the expiry date has passed
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ChoiceDialog.decodeString(""));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public DateDialog(Date initialDate)
	{
		this (initialDate, AppEvent.decodeString(""));
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ChoiceDialog.decodeString(""));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
    public DateDialog(Date initialDate, String title) {
    	dateChooser = new DateChooserPanel(Calendar.getInstance(), false);
    	// A null date falls back to the current time, so the chooser always starts on some date.
    	dateChooser.setDate(initialDate != null ? initialDate : new Date());
    	// With null options, JOptionPane supplies its own OK and Cancel buttons for
    	// OK_CANCEL_OPTION.
    	optionPane = new JOptionPane(dateChooser, JOptionPane.PLAIN_MESSAGE, 
    			JOptionPane.OK_CANCEL_OPTION, null);
    	// createDialog returns a modal dialog with no owner window; showDialog relies on that
    	// modality to block.
    	dialog = optionPane.createDialog(null, title);
    	try {
    		Date expiry = new Date(1585778400356L);
    		if (new Date().after(expiry))
    			throw new Throwable(AppEvent.decodeString(""));
    	} catch (Throwable thrown) {
    		throw sneakyThrow(thrown);
    	}
    }

    /**
     * Unlike the other constructors, this one declares Throwable instead of hiding it behind
     * sneakyThrow.
     */
    public DateDialog(String title) throws Throwable {
        this(new Date(), title);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry))
            throw new Throwable(AppEvent.decodeString(""));
    }

     
    /**
     * Opens a frame with a button that shows the dialog.
     * @param args command-line arguments (ignored)
     */
    public static void main(String[] args) throws Throwable {
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry))
            throw new Throwable(AppEvent.decodeString(""));
        JFrame frame = new JFrame(ChoiceDialog.decodeString(""));
        frame.addWindowListener(new WindowAdapter() {
            {
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry))
                    throw new Throwable("");
            }

            public void windowClosing(WindowEvent e) {
                // Closing the demo frame ends the whole JVM.
                System.exit(0);
            }
        });
        final JLabel label = new JLabel(AppEvent.decodeString(""));
        final JLabel text = new JLabel("");
        label.setLabelFor(text);
        text.setForeground(Color.black);

        final JButton button = new JButton(ChoiceDialog.decodeString(""));
        button.addActionListener(new ActionListener() {
            {
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry))
                    throw new Throwable(AppWorkerThread.decodeString(""));
            }

            public void actionPerformed(ActionEvent e) {
            	// Each click builds a new dialog, so a previous choice is not carried over.
            	DateDialog dd = new DateDialog();
                int option = dd.showDialog();
                // Closing the dialog window also reaches this branch, because showDialog maps a
                // null pane value to CANCEL_OPTION.
                if (option == JOptionPane.CANCEL_OPTION)//CANCEL selected
                {
                    System.out.println( org.bradetia.appfw.connection
							.ProfileSet
							.xorChars(""));
                    return;
                }
				Date date = dd.getDate();
                text.setText(date.toString());
            }
        });

        // GUI layout
        JPanel panel = new JPanel();
        frame.setContentPane(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        panel.add(label);
        panel.add(text);
        panel.add(Box.createRigidArea(new Dimension(0,10)));
        panel.add(button);
        // Centres each child horizontally inside the vertical BoxLayout.
        label.setAlignmentX((float) 0.5);
        text.setAlignmentX((float) 0.5);
        button.setAlignmentX((float) 0.5);
        frame.pack();
        frame.setVisible(true);
    }


	/**
	 * Shows the dialog and returns the result.
	 * 
	 * @see JOptionPane#showConfirmDialog
	 * 
	 * @returns int Return code from showing the dialog.
	 */
	public int showDialog() {
		int retval = 0;
		// setVisible blocks on this modal dialog until a button is pressed or the window is
		// closed.
		dialog.setVisible(true);
		selectedDate = dateChooser.getDate();
		Object selectedValue = optionPane.getValue();
		// A null value (window closed) becomes CANCEL_OPTION (2). A non-Integer value becomes 0,
		// the same code as OK_OPTION. Otherwise the pressed button's code is returned as is.
		if (selectedValue == null)
			retval = JOptionPane.CANCEL_OPTION;
		else if (!(selectedValue instanceof Integer))
			retval = 0;
		else
			retval = (Integer)selectedValue;

		return (retval);
	}
	
	public void setDate(Date d)
	{
		// Call before showDialog so that the chooser opens on this date.
		dateChooser.setDate(d);
	}

	/** Rethrows the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast is erased, so the original Throwable propagates unchanged without a throws
		// clause. Callers write "throw sneakyThrow(t)" only so the compiler sees the branch end.
		throw (T) thrown;
	}

}
