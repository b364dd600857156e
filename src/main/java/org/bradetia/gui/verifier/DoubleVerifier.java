/*
 * Checks that a text field holds text that Double.parseDouble accepts and that lies within [min,
 * max], as a Swing input verifier. verify parses the text, then tests the lower bound and then the
 * upper bound, keeping the message of the first failing check. A parse failure also colours the
 * field orange, and a later passing check clears it. On failure it can beep and show a warning
 * dialog.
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

public class DoubleVerifier extends InputVerifier
{
	public boolean beep = false;
	public boolean gui = false;
	/**
	 * Negative MAX_VALUE is the lowest finite double, whereas Double.MIN_VALUE would be the
	 * smallest positive one.
	 */
	public double min = -Double.MAX_VALUE;
	public double max = Double.MAX_VALUE;

	@Override
	public boolean verify(JComponent input) 
	{
		boolean retval = true;
		double  value = 0;
		String msg = "Error in input";
        // Any component that is not a JTextField throws ClassCastException here.
        JTextField tf = (JTextField) input;
        String stringValue = tf.getText();
        try
        {
            value = Double.parseDouble(stringValue);
        }
        catch (NumberFormatException nfe)
        {
            retval = false;
            msg = "Error parsing string " + stringValue + " to double value";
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
        // Only a fully passing value restores the default background, so an orange field stays
        // orange if the next entry parses but is out of range.
        if (retval && Color.orange.equals(tf.getBackground()))
        {
            tf.setBackground(UIManager.getColor("TextField.background"));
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
