/*
 * A JDialog with a configurable minimum size that center() applies before placing the dialog.
 * center() raises width and height separately to their minimums, sets that size, then hands the
 * dialog to Utilities.centerFrame.
 */
package org.bradetia.appfw.appbeans.util;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog with a minimum size that can be centered on the screen.
 */
public class JDialogX extends JDialog {

	/**
	 * These minimums take effect only when center() runs; other resizing does not check them.
	 */
	protected int minWidth = 200;
	protected int minHeight = 100;
	
	public JDialogX() {
		super();
	}

	public JDialogX(Frame owner) {
		super(owner);
	}
	
	public JDialogX(Frame owner, boolean modal) {
		super(owner, modal);
	}
	
	public JDialogX(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}
    
	/**
	 * Each dimension is raised on its own; a 150 by 300 dialog becomes 200 by 300.
	 */
	public void center() {
	   Dimension appDim = this.getSize();
	   if (appDim.width < minWidth) appDim.width = minWidth;
	   if (appDim.height < minHeight) appDim.height = minHeight;
	   this.setSize(appDim);
	   Utilities.centerFrame(this);
    }	
	   
    public void setMinWidth(int minWidth) {
    	this.minWidth = minWidth;
    }
    
    public void setMinHeight(int minHeight) {
    	this.minHeight = minHeight;
    }
    
    /**
     * Fractional minimums round up, so 120.2 becomes 121.
     */
    public void setMinWidth(double minWidth) {
    	this.minWidth = (int)Math.ceil(minWidth);
    }
    
    public void setMinHeight(double minHeight) {
    	this.minHeight = (int)Math.ceil(minHeight);
    }
    
    /**
     * The argument is not read; the stored minimum is returned.
     */
    public int getMinWidth(int minWidth) {
    	return this.minWidth;
    }
    
    public int getMinHeight(int minHeight) {
    	return this.minHeight;
    }
}
