/*
 * A JButton that keeps its own pressed flag alongside Swing's enabled state. buttonDown and
 * buttonUp set the flag, swap between a lowered bevel border and the border captured at
 * construction, and disable or re-enable the button, while switchStatus toggles only the flag and
 * enabled state.
 */
package org.bradetia.appfw.appbeans.util;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

public class JButtonX extends JButton { 

    protected boolean pressed = false;
    /**
     * Field initialisers run after the superclass constructor, so this captures the look-and-feel
     * border before any switchBorder call replaces it.
     */
    protected Border normalBorder = getBorder();

    public JButtonX() {
    	super();
    	initialize();
    }

    public JButtonX(Icon icon) {
    	super(icon);
    	initialize();
    }
    public JButtonX(String text) {
    	super(text);
    	initialize();
    }
    public JButtonX(String text, Icon icon) {
    	super(text, icon);
    	initialize();
    }

    /**
     * The pressed flag given here changes neither the enabled state nor the border; those follow
     * only after buttonDown, buttonUp, switchStatus or switchBorder.
     */
    public JButtonX(boolean pressed) {
    	super();
    	this.pressed = pressed;
    	initialize();
    }

    public JButtonX(String text, boolean pressed) {
    	super(text);
    	this.pressed = pressed;
    	initialize();
    }
    public JButtonX(Icon icon, boolean pressed) {
    	super(icon);
    	this.pressed = pressed;
    	initialize();
    }
    public JButtonX(String text, Icon icon, boolean pressed) {
    	super(text, icon);
    	this.pressed = pressed;
    	initialize();
    }

    protected void initialize() {
        setFocusPainted(false);
    }

    /**
     * The border is left as it was; call switchBorder afterwards to make it match the new flag.
     */
    public void switchStatus() {
        if (pressed) {
            pressed = false;
            setEnabled(true);
        } else {
            pressed = true;
            setEnabled(false);
        }
    }
    
    public void switchBorder() {
    	if (pressed) {
    		setBorder(BorderFactory.createLoweredBevelBorder());
        } else {
            setBorder(normalBorder);
        }
    }
    
    /**
     * The flag must be set before switchBorder, which reads it to pick the lowered bevel.
     */
    public void buttonDown() {
    	pressed = true;
    	switchBorder();
    	setEnabled(false);
    }
    
    public void buttonUp() {
    	pressed = false;
    	switchBorder();
    	setEnabled(true);
    }
    
    public boolean getButtonStatus() {
    	return pressed;
    }
}
