/*
 * Builds a two-column form with one label and one text field per row, where each field is masked
 * when its passwd flag is set. Enter in any field is forwarded to a single caller-supplied
 * ActionListener. The action command is prefixed with that field's label. Fields are read, filled
 * and locked by their row index.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Simple text entry box with a label
 */

public class AppTextForm extends JPanel {

    /**
     * One field per label, in label order; the public accessors index into this array.
     */
    private JTextField[] tf;

    public AppTextForm(String[] labels, String[] tips, int[] widths, boolean[] passwd) {
        initialize(labels, tips, widths, passwd);
    }

    public AppTextForm(String[] labels, String[] tips, int[] widths) {
        initialize(labels, tips, widths, null);
    }

	/**
	 * When something is entered do this 
	 */

    protected ActionListener actionListener = null;

    public void addActionListener(ActionListener al) {
        // Only one listener is kept; adding another replaces the first.
        actionListener = al; 
    }

    public void removeActionListener() {
        actionListener = null;
    }

    protected void initialize(String[] labels, String[] tips, int[] widths, boolean[] passwd) {

        // tips and widths, and passwd when given, must have at least as many entries as labels.
        tf = new JTextField[labels.length];
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets (2, 2, 2, 2);
        gbc.fill = GridBagConstraints.BOTH;

        for(int i=0; i<labels.length; i++) {
            JLabel l = new JLabel(labels[i]);
            // A null passwd array makes every field plain text.
            if ( (passwd != null) && passwd[i] )
                tf[i] = new JPasswordField(widths[i]);
            else
                tf[i] = new JTextField(widths[i]);
            final String tmpLab = labels[i];
            tf[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (actionListener!=null) {
                        // JTextField uses its text as the action command by default, so Enter in
                        // the "Name" field holding Bob sends "Name,Bob".
                        String newCommand = tmpLab+","+e.getActionCommand();
                        ActionEvent ne = new ActionEvent(e.getSource(), e.getID(), newCommand);
                        actionListener.actionPerformed(ne);
                    }
                }
            });
            // Height is held at 20 while the width may grow, since the constraints fill both ways.
            tf[i].setMinimumSize(new Dimension(200,20));
            tf[i].setMaximumSize(new Dimension(2000,20));
            tf[i].setToolTipText(tips[i]);
            l.setLabelFor(tf[i]);
            // Row i puts the label in column 0 and its field in column 1.
            gbc.gridy = i;
            gbc.gridx = 0;
            this.add(l, gbc);
            gbc.gridx = 1;
            this.add(tf[i], gbc);
        }
        
    }

	/**
	 * Get the text entered
	 * @param num int position
	 * @return String
	 */
	
    public String getEnteredText (int num){
        // num is the label's index; an index outside the labels throws
        // ArrayIndexOutOfBoundsException.
        return tf[num].getText();
    }
	/**
	 * Set the given text to a location
	 * @param num int position
	 */

    public void setEnteredText (int num, String enterText){
        tf[num].setText(enterText);
    }
	/**
	 * Set whether the entry is editable
	 * @param num int position
	 */

    public void setEntryStatus (int num, boolean status){
        tf[num].setEditable(status);
    }
}
