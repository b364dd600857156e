/*
 * Shows a modal OK/Cancel dialog in which the user picks up to four sort keys, each a column with
 * an ascending or descending direction. showDialog loads the current keys from the
 * SorterTableModel, builds four MCSColumnPanel rows whose combo boxes list the column names, and
 * then runs the column listener once. That listener rebuilds columnIndices and sortDirs from the
 * panels in order, stopping at the first panel with no column chosen. Every combo change or radio
 * click reruns it, and the caller reads the result through the getters after the dialog closes.
 * The panels preselect their values from these same lists, so the lists must be loaded before the
 * panels are built.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * MultipleColumnSortDialog allows user to specify a list of columns
 * for sorting the model.
 */
public class MultipleColumnSortDialog {

    private static Logger log = Logger.getLogger(MultipleColumnSortDialog.class);
    private SorterTableModel model = null;
    /**
     * Zero-based model column indices in priority order; sortDirs is the parallel list of
     * Booleans, true meaning ascending, and panels holds the four rows in display order.
     */
    private List columnIndices;
    private List sortDirs;
    private List panels;
    private MCSAscendListener ascendListener = new MCSAscendListener();
    private MCSColumnListener columnListener = new MCSColumnListener();
    private JPanel panel = null;

    public MultipleColumnSortDialog(SorterTableModel model) {
        this.model = model;
        columnIndices = new ArrayList();
        sortDirs = new ArrayList();
        panels = new ArrayList();
    }

    /**
     * Returns the live list, which is rebuilt on every listener event, so it reflects the panels
     * as they were when the dialog closed.
     */
    public List getColumnIndices() {
        return columnIndices;
    }

    public List getSortDirections() {
        return sortDirs;
    }

    /** show panel */
    public int showDialog(Component comp) {
        // Without this, a second call would keep the previous dialog's panels and the listener
        // would read them as well.
        panels.clear();
        // Loaded before the panels are created because each MCSColumnPanel constructor preselects
        // its combo box and direction from these lists.
        columnIndices = model.getSortedColumns();
        sortDirs = model.getSortDirections();

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        ArrayList tmp = new ArrayList();
        String tmpColumnName = "";

        for(int i=0; i<model.getColumnCount(); i++) {
            tmpColumnName = model.getColumnName(i);
            // A column name that begins with the up or down sign loses its first character, so the
            // combo boxes show the plain name.
            if(tmpColumnName.startsWith(SorterTableModel.upSign) || tmpColumnName.startsWith(SorterTableModel.downSign))
                tmp.add(tmpColumnName.substring(1));
            else
                tmp.add(tmpColumnName);
        }
        // The null entry at position 0 means no column and shifts every column by one, so combo
        // index 3 stands for model column 2.
        tmp.add(0,null);

        String columns[] =
                (String[]) tmp.toArray(new String[0]);

        MCSColumnPanel spanel = new MCSColumnPanel(0, "Sort items by column", columns);
        panel.add(spanel);
        panels.add(spanel);
        spanel = new MCSColumnPanel(1,"Then by", columns);
        panel.add(spanel);
        panels.add(spanel);
        spanel = new MCSColumnPanel(2,"Then by", columns);
        panel.add(spanel);
        panels.add(spanel);
        spanel = new MCSColumnPanel(3,"Then by", columns);
        panel.add(spanel);
        panels.add(spanel);
        // Each panel is built disabled, so this run enables the first panel and each one that
        // follows a chosen column; neither listener reads its event, so null is accepted.
        ascendListener.actionPerformed(null);
        // The lists hold the panel state at close whichever button was pressed; the caller must
        // check the returned option itself.
        return JOptionPane.showConfirmDialog(comp, panel, "Sort", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    }

    /**
    action listener to the ascend and descend buttons
     */
    public class MCSAscendListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // A direction click rebuilds both lists in full through the column listener, so the
            // new direction is recorded.
            columnListener.itemStateChanged(null);
        }
    }

    /**
    item listener to the choice menus
     */
    public class MCSColumnListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent ev) {
            // The first panel is always enabled, and so is every panel that follows one with a
            // column chosen. Every enabled panel with a column selected adds an entry, in panel order.
            columnIndices.clear();
            sortDirs.clear();
            boolean enabled = true;

            // For each combo box:
            // Enable it if the preceding combo box is enabled and set to a value
            // Disable it otherwise.
            // If it is enabled, add the current value to the list of sort columns.
            for (Iterator panelIt = panels.iterator(); panelIt.hasNext();) {
                MCSColumnPanel p = (MCSColumnPanel) panelIt.next();
                p.setEnabled(enabled);
                int index = p.columnBox.getSelectedIndex();
                log.debug("index " + index);
                // With combo indices 3, 1, 0, 4 the result is columnIndices [2, 0] with two
                // directions; the third panel has no column, so the fourth is disabled and
                // ignored.
                if (enabled && index > 0) {
                    columnIndices.add(new Integer(index - 1));
                    sortDirs.add(new Boolean(p.ascend.isSelected()));
                } else {
                    // Once false, enabled stays false for the remaining panels, so the lists never
                    // have gaps.
                    enabled = false;
                }
            }
            log.debug("columnIndices " + columnIndices);
            log.debug("sortDirs " + sortDirs);
        }
    }

    public class MCSColumnPanel extends JPanel {

        int index;
        String title = null;
        JComboBox columnBox = null;
        JRadioButton ascend = null;
        JRadioButton descend = null;

        public MCSColumnPanel(int index, String title, String columns[]) {
            this.index = index;
            this.title = title;
            GridBagLayout gbl = new GridBagLayout();
            setLayout(gbl);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;

            columnBox = new JComboBox(columns);
            // Defaults to 0, meaning no column; an existing key at this panel's position is
            // shifted by one to match the null entry.
            int sortedColumn = 0;
            log.debug("columnIndices: " + columnIndices.size());
            log.debug("Index: " + index);
            
            boolean ascending = true;
            if (columnIndices.size() > index)
            {
                sortedColumn = ((Integer) (columnIndices.get(index))).intValue() + 1;
                ascending = ((Boolean) sortDirs.get(index)).booleanValue();
            }
            log.debug("sortedColumn: " + sortedColumn);
            // The selection is made before the listener is attached; otherwise the change would
            // trigger a rebuild that clears the lists while later panels still need them for their
            // own preselection.
            columnBox.setSelectedIndex(sortedColumn);
            columnBox.addItemListener(columnListener);
            gbc.gridheight = 2;
            gbc.gridwidth = 2;
            add(columnBox);
            gbl.setConstraints(columnBox, gbc);

            ascend = new JRadioButton("ascending");
            ascend.setActionCommand("ascending");
            if (ascending)
            {
                // Clicked before the action listener is attached, so the preselection does not
                // trigger a rebuild during construction.
                ascend.doClick();
            }
            ascend.addActionListener(ascendListener);
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            gbc.gridx = 2;
            gbc.gridy = 0;
            add(ascend);
            gbl.setConstraints(ascend, gbc);

            descend = new JRadioButton("descending");
            descend.setActionCommand("descending");
            if (!ascending)
            {
                descend.doClick();
            }
            descend.addActionListener(ascendListener);
            gbc.gridx = 2;
            gbc.gridy = 1;
            add(descend);
            gbl.setConstraints(descend, gbc);

            ButtonGroup group = new ButtonGroup();
            group.add(ascend);
            group.add(descend);

            // Stays disabled until the column listener enables it.
            setEnabled(false);
        }

        @Override
        public void setEnabled(boolean enabled) {
            columnBox.setEnabled(enabled);
            ascend.setEnabled(enabled);
            descend.setEnabled(enabled);
            if (enabled) {
                setBorder(BorderFactory.createTitledBorder(title));
            } else {
                Font f = (new TitledBorder("")).getTitleFont();
                setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(Color.LIGHT_GRAY, Color.LIGHT_GRAY), title,
                        TitledBorder.LEFT, TitledBorder.TOP, f, Color.LIGHT_GRAY));
            }
        }
    }
}
