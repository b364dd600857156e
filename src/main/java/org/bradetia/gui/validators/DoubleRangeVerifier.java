/*
 * Swing InputVerifier that accepts a JTextField only if its text parses as a double within
 * minValue and maxValue, inclusive. Callers set the public fields directly after construction. A
 * parse failure turns the field orange, and a later successful parse restores the look-and-feel
 * background. A range failure does not colour the field.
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

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.component.PasswordDialog;

public class DoubleRangeVerifier extends InputVerifier {

   
    public boolean beepOnError = false;
    public boolean showErrorDialog = false;
    /**
     * The default is -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive
     * double. With these defaults every finite value passes.
     */
    public double minValue = -Double.MAX_VALUE;
    public double maxValue = Double.MAX_VALUE;

    /** Creates a new instance */
    public DoubleRangeVerifier() throws Throwable {
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(PasswordDialog.decodeText((Object) ""));
}
    }

    @Override
    public boolean verify(JComponent comp) {

        boolean retValue=true;
        double value=0;

        String errorMessage= PasswordDialog.decodeText((Object) "");

        // The verifier can only be installed on a JTextField; any other component throws
        // ClassCastException here.
        JTextField textField=(JTextField)comp;
        String text = textField.getText();

        try {
            value = Double.parseDouble(text);
            if (Color.orange.equals(textField.getBackground()))
                textField.setBackground(UIManager.getColor("TextField.background"));
        }
        catch (NumberFormatException e) {
            errorMessage= AppMessageEvent.decodeString("")+ text+PasswordDialog.decodeText((Object) "");
            retValue=false;
            textField.setBackground(Color.orange);
        }

        // retValue guards each check, so only the first failure's message is kept. With a minimum
        // of 0 and a maximum of 10, "12" parses, passes this check and fails the next, while "abc"
        // fails parsing and skips both.
        if (retValue && value < minValue)
        {
            errorMessage= AppMessageEvent.decodeString("")+minValue;
            retValue=false;
        }

        if (retValue && value > maxValue)
        {
            errorMessage= PasswordDialog.decodeText((Object) "")+maxValue;
            retValue=false;
        }

        // Can add a beep to alert the user of the problem
        if(!retValue  && beepOnError)
            Toolkit.getDefaultToolkit().beep();

        // This will popup a displaying the validation error message
        if(!retValue  && showErrorDialog) {
            JOptionPane.showMessageDialog(null, errorMessage, AppMessageEvent.decodeString(""),JOptionPane.WARNING_MESSAGE);
        }

        return retValue;
    }
}
