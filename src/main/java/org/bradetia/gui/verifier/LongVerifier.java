/*
 * Checks that a text field holds a whole number that Long.parseLong accepts and that lies within
 * [min, max], as a Swing input verifier. Only a parse failure colours the field orange, and any
 * successful parse restores the look-and-feel background. On failure it can beep and show a
 * warning dialog with the message of the first failing check.
 */
package org.bradetia.gui.verifier;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A JFormattedTextField.getText() returns a String.
 * Textfield gui.verfifier must do casting and report from there.
 */

public class LongVerifier extends InputVerifier
{
	public boolean beep = false;
	public boolean gui = false;
	/**
	 * The defaults span the int range, not the long range, so for example 3000000000 parses but
	 * fails the max check unless max is raised.
	 */
	public long min = Integer.MIN_VALUE;
	public long max = Integer.MAX_VALUE;

	@Override
	public boolean verify(JComponent input)
	{
		boolean retval = true;
		long  value = 0;
		String msg = "Error in input";
        JTextField tf = (JTextField) input;
        String stringValue = tf.getText();
        try
        {
            value = Long.parseLong(stringValue);
            // The orange mark is cleared as soon as parsing succeeds, before the range checks, so
            // an out-of-range value shows the default background.
            if (Color.orange.equals(tf.getBackground()))
                tf.setBackground(UIManager.getColor("TextField.background"));
        }
        catch (NumberFormatException nfe)
        {
            retval = false;
			msg = "Error parsing string " + stringValue + " to integer value";
            tf.setBackground(Color.orange);
        }
        if (retval)
        {
            if (value < min)
            {
                retval = false;
                msg = "Input is smaller than minimal value " + min;
            }
        }
        if (retval)
        {
            if (value > max)
            {
                retval = false;
                msg = "Input is bigger than maximal value " + max;
            }
    	}
        if (!retval)
        {
			if (beep)
				Toolkit.getDefaultToolkit().beep();
		}
		if (!retval && gui)
		{
			JOptionPane.showMessageDialog (null, msg, "Input Error", JOptionPane.WARNING_MESSAGE);
		}
		return retval;
	}
}
