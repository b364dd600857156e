/*
 * Swing InputVerifier for a JTextField that accepts only text parsing as a long within minValue
 * and maxValue, inclusive. It behaves like DoubleRangeVerifier: orange marking on a parse failure,
 * plus an optional beep and an optional warning dialog when input is rejected.
 */
package org.bradetia.gui.validators;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.Date;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.component.DateDialog;

public class LongRangeVerifier extends InputVerifier {
    public boolean beepOnError = false;
    public boolean showErrorDialog = false;
    /**
     * The default bounds span the int range, not the long range. A value such as 3000000000 parses
     * as a long but is rejected until maxValue is raised.
     */
    public long minValue = Integer.MIN_VALUE;
    public long maxValue = Integer.MAX_VALUE;

    /** Creates a new instance */
    public LongRangeVerifier() throws Throwable{
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(TreeModelEventDispatcher.decodeText(""));
}
    }

    @Override
    public boolean verify(JComponent comp)
    {
        boolean retValue=true;
        long value=0;

        String errorMessage= DateDialog.decodeText("");

        // The cast limits this verifier to JTextField components; any other component throws
        // ClassCastException.
        JTextField textField= (JTextField) comp;
        String text = textField.getText();

        try
        {
            // parseLong rejects decimals, surrounding spaces and an empty field, and each of these
            // takes the orange-background path.
            value = Long.parseLong(text);
            if (Color.orange.equals(textField.getBackground()))
                textField.setBackground(UIManager.getColor("TextField.background"));
        }
        catch (NumberFormatException e) {
            errorMessage=  TreeModelEventDispatcher.decodeText("")+text+DateDialog.decodeText("");
            retValue=false;
            textField.setBackground(Color.orange);

        }

        // Each range check runs only if the earlier steps passed, so a parse failure keeps its own
        // message. With a minimum of 1, "0" fails here and the maximum check is skipped.
        if (retValue && value < minValue)
        {
            errorMessage=  TreeModelEventDispatcher.decodeText("")+minValue;
            retValue=false;
        }

        if (retValue && value > maxValue)
        {
            errorMessage=  DateDialog.decodeText("")+maxValue;
            retValue=false;
        }

        // Can add a beep to alert the user of the problem
        if(!retValue  && beepOnError)
            Toolkit.getDefaultToolkit().beep();

        // This will popup a displaying the validation error message
        if(!retValue  && showErrorDialog)
            JOptionPane.showMessageDialog(null, errorMessage, TreeModelEventDispatcher.decodeText(""),JOptionPane.WARNING_MESSAGE);
        return retValue;
    }
}
