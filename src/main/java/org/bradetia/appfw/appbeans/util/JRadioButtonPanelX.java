/*
 * Lays out a labelled grid of radio buttons: one header row of count labels, then one row per
 * category with its label and one button per count. Each category row shares a ButtonGroup, so at
 * most one count can be chosen per category. Button clicks reach a single registered listener as
 * "category,count" commands. setSelection finds the group and button by name, and updatePanel
 * rebuilds the whole grid from new label arrays.
 */
package org.bradetia.appfw.appbeans.util;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * JRadioButtonPanel integrates JRadioButtons in an
 * 'optical' form:
 * <pre>
 *       |0-1|2-3|4-5|6-7|8+ |
 * AAA   |___|___|   |   |   |
 * BBB   |___|   |___|   |   |
 * ....
 * </pre>
 * Java Swing Controls are used to implement this
 * feature.
 */
public class JRadioButtonPanelX extends JPanel {

  /**
   * Maps each category label to its row's ButtonGroup; setSelection uses it for a case-sensitive
   * existence check before the case-insensitive row lookup.
   */
  protected HashMap buttonGroups = new HashMap();
  /**
   * Indexed [category][count-1], since column 0 of the grid holds labels and has no buttons.
   */
  protected JRadioButton[][] form;

  protected String[] counts;
  protected String[] categories;

  protected int rows;
  protected int cols;

  /**
   * Holds at most one listener; addActionListener replaces any earlier one.
   */
  protected ActionListener actionListener = null;

  public JRadioButtonPanelX() {
    // 12 categories by 5 counts, matching the default arrays below; counts[0] is the empty
    // top-left corner label.
    form = new JRadioButton[12][5];
    counts     = new String[] {"", "0-1" , "2-3", "4-5", "6-7", "8+" };
    categories = new String[] {"cat1", "cat2", "cat3","cat4", "cat5", "cat6", "cat7", "cat8", "cat9", "cat10", "cat11", "cat12"};
    initialize();
  }

  public JRadioButtonPanelX(String[] counts, String[] categories) {
    this.counts = counts;
    this.categories = categories;
    // With a null array the constructor returns early, leaving form null and the panel empty.
    if (counts == null)     return;
    if (categories == null) return;
    form = new JRadioButton[this.categories.length][this.counts.length - 1];
    initialize();
  }

  public void addActionListener(ActionListener al) {
    actionListener = al;
  }

  public void removeActionListener() {
    actionListener = null;
  }

  protected void initialize() {
    // One extra row for the header, e.g. 12 categories give a 13-row grid.
    rows = categories.length + 1;
    cols = counts.length;
    setSize(600, 400);
    setLayout(new GridLayout(rows, cols, 10, 0));

    for (int row = 0; row < rows; row++) {
      ButtonGroup bg = new ButtonGroup();
      // GridLayout fills cells left to right, so the add order here fixes each component's
      // position.
      for (int col = 0; col < cols; col ++) {
        if (row == 0)         add(new JLabel(counts[col]));
        else if (col == 0) {
          add(new JLabel(categories[row - 1]));
          buttonGroups.put(categories[row - 1], bg);
        }else {
          form[row - 1][col - 1] = new JRadioButton();
          form[row - 1][col - 1].setActionCommand(counts[col]);
          final String tmpCat=categories[row-1];
          form[row-1][col-1].addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // forward with the category prepended to the action command
                if (actionListener!=null) {
                  // E.g. clicking the "4-5" button in the cat2 row forwards "cat2,4-5".
                  String newCommand=tmpCat+","+e.getActionCommand();
                  ActionEvent ne=new ActionEvent(e.getSource(), e.getID(), newCommand);
                  actionListener.actionPerformed(ne);
                }
              }
          });
          bg.add(form[row - 1][col - 1]);
          add(form[row - 1][col - 1]);
        }
      }
    }
  }

  /**
   * selectes the proper radio button
   * @param category identifier such as 'rational' or 'fast'
   * @param count of selection (e.g. 0-1)
   */
  public void setSelection(final String category, final String count) {
    if (!buttonGroups.containsKey(category)) return;
    ButtonGroup tmpBG = (ButtonGroup)buttonGroups.get(category);
    int row = getRow(category);
    int col = getCol(count);
    if (col < 0) return;
    // row is at least 1 here because the category key already exists in buttonGroups.
    JRadioButton tmpRB = form[row - 1][col - 1];
    tmpBG.setSelected(tmpRB.getModel(), true);
    updateUI();
  }

  protected int getRow(String category) {
    for (int row = 1; row < rows; row++) {
      if (categories[row - 1].compareToIgnoreCase(category) == 0) return row;
    }
    return -1;
  }

  protected int getCol(String count) {
    // Starts at 1 so the corner label counts[0] is never matched as a count.
    for (int col = 1; col < cols; col++){
      if (counts[col].compareToIgnoreCase(count) == 0) return col;
    }
    return -1;
  }


  public void updatePanel(String[] counts, String[] categories) {
    removeAll();
    // A fresh map drops groups whose categories no longer exist.
    buttonGroups = new HashMap();
    this.counts = counts;
    this.categories = categories;
    if (counts == null)     return;
    if (categories == null) return;
    form = new JRadioButton[this.categories.length][this.counts.length - 1];
    initialize();
    updateUI();
  }

}
