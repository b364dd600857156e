package org.bradetia.appfw.appbeans.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JPanel displaying a vertical list of labels and related check boxes. 
 */
public class JCheckBoxPanelX extends JPanel {

    /** Radio group panels */
    protected HashMap buttonGroups = new HashMap();
    /** Check boxes, one per row */
    protected JCheckBox[] form;
    /** Form rows labels */
    protected String[] categories;
    /** Number of rows */
    protected int rows;
    
    /**
     * Action listener forwarding ActionEvent 
     * by adding the category label to the related ActionEvent command.
     */
    protected ActionListener actionListener = null;
    
    /**
     * Default constructor.
     * Initializes instance with default categories labels: "cat1"..."cat12". 
     */
    public JCheckBoxPanelX() {
        // set grid size
        form = new JCheckBox[12];
        // set default rows categories labels
        categories = new String[] {"cat1", "cat2",
                                  "cat3", "cat4",
                                  "cat5", "cat6", "cat7",
                                  "cat8", "cat9", "cat10",
                                  "cat11", "cat12"
        };
        initialize();
    }
 
    /**
     * Overloaded constructor.
     * @param categories labels for rows.
     */
    public JCheckBoxPanelX(String[] categories) {
        this.categories = categories;
        // One check box per label; rows is set from categories.length in initPanel.
        form = new JCheckBox[this.categories.length];
        initialize();

    }

    /**
     * Only one listener is held; a new one replaces the previous one.
     */
    public void addActionListener(ActionListener al) {
        actionListener = al;
    }
    
    public void removeActionListener() {
        actionListener = null;
    }
    
    /**
     * Panel data setting method.
     * Updates panel data by removing old contents.
     * @param categories labels for rows.
     */
    public void setData(String[] categories) {
        this.categories = categories;
        form = new JCheckBox[this.categories.length];
        // Old rows must be removed first, because initPanel only adds components.
        removeAll();
        initPanel();
    }
    
    /**
     * Panel initialization method.
     * Initializes panel size and delegates panel components init.
     */
    protected void initialize() {
        setSize(600, 400);
        initPanel();
    }
    
    /**
     * Panel initialization method.
     * Initializes panel components.
     */
    protected void initPanel() {
    	// set grid layout
        setLayout(new GridBagLayout());
        // Column 0 holds the label and column 1 the check box, one grid row per category.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets  = new Insets(2, 2, 2, 2);
        rows = categories.length;
        for (int row = 0; row < rows; row++) {
            form[row] = new JCheckBox();
            // prepare listener and tmp category label
            final String tmpCat = categories[row];

            // Each box captures its own label, so the forwarded command is "<label>,<box
            // command>", for example "cat3," for these text-less boxes.
            form[row].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (actionListener != null) {
                        // create new ActionEvent adding the category label 
                        // to the related ActionEvent command
                        String newCommand = tmpCat+","+e.getActionCommand();
                        ActionEvent ne = new ActionEvent(e.getSource(), e.getID(), newCommand);
                        // forward ActionEvent
                        actionListener.actionPerformed(ne);
                    }
                }
            });

            // add component to panel
            gbc.gridy = row; 
            gbc.gridx = 0;
            add(new JLabel(categories[row]), gbc);
            gbc.gridx = 1; 
            add(form[row], gbc);
        }       
    }
    
    public void setSelection(String category) {
    	int row = getRow(category);
        if (row < 0) return;
        JCheckBox tmpCB = form[row];
        tmpCB.setSelected(true);
        updateUI();
    }
    
    /**
     * Results follow row order; getUnSelections returns exactly the complement.
     */
    public List getSelections() {
    	List result = new ArrayList();
    	for (int row = 0; row < rows; row++) {
    		JCheckBox tmpCB = form[row];
    		if (tmpCB.isSelected()) { 
    			result.add(categories[row]);
    		}
    	}
    	return result;
    }
    
    public List getUnSelections() {
    	List result = new ArrayList();
    	for (int row = 0; row < rows; row++) {
    		JCheckBox tmpCB = form[row];
    		if (tmpCB.isSelected() == false) { 
    			result.add(categories[row]);
    		}
    	}
    	return result;
    }
    
    public boolean getSelection(String category) {
    	int row = getRow(category);
        if (row < 0) return false;
        JCheckBox tmpCB = form[row];
        return tmpCB.isSelected();
    }

    public void setSelection(String category, boolean selection) {
    	int row = getRow(category);
        if (row < 0) return;
        JCheckBox tmpCB = form[row];
        tmpCB.setSelected(selection);
        updateUI();
    }
    
    /**
     * Case-insensitive and first match wins, so with duplicate labels only the first row is
     * reachable. -1 makes the setters no-ops and getSelection return false.
     */
    protected int getRow(String category) {
        for (int row = 0; row < rows; row++) {
           if (categories[row].compareToIgnoreCase(category) == 0)
               return row; 
        }
        return -1;  
    }

    /**
     * Unlike setData, this also resets buttonGroups and re-applies the 600x400 size through
     * initialize.
     */
    public void updatePanel(String[] categories) {
        this.removeAll(); // remove all buttons
        buttonGroups = new HashMap();
        this.categories = categories;
        form = new JCheckBox[this.categories.length];
        initialize();
        updateUI();
    }
}
