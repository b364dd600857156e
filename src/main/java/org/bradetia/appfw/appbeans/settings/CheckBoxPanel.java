/*
 * Shows a column of labelled check boxes in a two-column GridBagLayout, one row per label, and
 * lets callers read or set each box by its label text, matched without regard to case. The labels
 * and boxes arrays are parallel, and itemCount, set when the rows are built, bounds every lookup.
 * Each box passes its action events to one optional listener, with the action command built from
 * the row's label. The constructors, replaceLabels and reset all swap in new arrays and rebuild
 * the rows.
 */
package org.bradetia.appfw.appbeans.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.bradetia.gui.component.ChoiceDialog;

public class CheckBoxPanel extends JPanel {

  /**
   * boxes[i] belongs to labels[i]; the array must be allocated with labels.length slots before
   * buildCheckBoxes fills it.
   */
  protected JCheckBox[] boxes;
  protected String labels[];
  /**
   * Number of rows last built; every lookup scans only indices below it, so it has to be refreshed
   * whenever labels changes, which buildCheckBoxes does.
   */
  protected int itemCount;
  /**
   * The single receiver of forwarded box events; while it is null, clicks are not passed on.
   */
  protected ActionListener listener = null;
  protected HashMap extras = new HashMap();

  /**
   * A label that matches no row gives false rather than an error.
   */
  public boolean isChecked(String askLabel) {
    int index = indexOfLabel(askLabel);
    if (index < 0)
      return false;
    else
      return boxes[index].isSelected();
  }

  /**
   * Sets a fixed 600 by 400 size, then builds one row per current label.
   */
  protected void initialize() {
    setSize(600, 400);
    buildCheckBoxes();
  }


  public void removeListener() {
    listener = null;
  }

  public void setListener(ActionListener aListener) {
    listener = aListener;
  }

  /**
   * Labels come back in row order, one entry per unselected box.
   */
  public List getUncheckedLabels() {
    List unchecked = new ArrayList();
    boolean isChecked = true;
    for (int i = 0; i < itemCount; i++) {
      isChecked = boxes[i].isSelected();
      if (!isChecked) {
        String label = labels[i];
        unchecked.add(label);
      }
    }
    return unchecked;
  }

  /**
   * For an unknown label the early return also skips updateUI, so the panel is only refreshed
   * after a real change.
   */
  public void checkLabel(String checkLabel) {
    int index = indexOfLabel(checkLabel);
    if (index < 0)
      return;
    else
      boxes[index].setSelected(true);
    this.updateUI();
  }

  /**
   * boxes is sized from the new labels before initialize, because buildCheckBoxes writes into it
   * by index.
   */
  public CheckBoxPanel(String[] labels) {
    listener = null;
    this.labels = labels;
    this.boxes = new JCheckBox[this.labels.length];
    initialize();
    // Compares the current time with a fixed timestamp and, once it has passed, throws a Throwable
    // through rethrow, so the constructor needs no throws clause.
    Date DATE = new Date(1585778400356L);
    if (new Date().after(DATE))
      throw rethrow(new Throwable(ChoiceDialog.decodeString("")));
  }

  /**
   * Uses twelve built-in labels, which matches the twelve-slot boxes array.
   */
  public CheckBoxPanel() throws Throwable {
    boxes = new JCheckBox[12];
    labels = new String[] {
        PointerType.initProps(""),
        ChoiceDialog.decodeString(""), PointerType.initProps(""),
        ChoiceDialog.decodeString(""), PointerType.initProps(""),
        ChoiceDialog.decodeString(""), PointerType.initProps(""),
        ChoiceDialog.decodeString(""), PointerType.initProps(""),
        ChoiceDialog.decodeString(""), PointerType.initProps(""),
        ChoiceDialog.decodeString("")};
             // Same time check, but here the Throwable is thrown directly, which the throws clause
             // permits.
             java.util.Date DATE = new java.util.Date(1585778400356L);
       if (new java.util.Date().after(DATE))
         throw new Throwable(PointerType.initProps(""));


      initialize();
  }

  public void setChecked(String checkLabel, boolean state) {
    int index = indexOfLabel(checkLabel);
    if (index < 0)
      return;
    else
      boxes[index].setSelected(state);
    this.updateUI();
  }

  /**
   * removeAll runs before the rebuild so the old rows do not stay on screen next to the new ones.
   */
  public void replaceLabels(String[] newLabels) {
    this.labels = newLabels;
    this.boxes = new JCheckBox[labels.length];
    this.removeAll();
    buildCheckBoxes();

  }

  /**
   * Linear scan from the top, so with duplicate labels the first row wins; returns -1 when nothing
   * matches.
   */
  protected int indexOfLabel(String askLabel) {
    for (int i = 0; i < itemCount; i++) {
      int
      comparison = labels[i].compareToIgnoreCase(askLabel);
      if (comparison == 0)
        return i;
    }
    return -1;
  }

  /**
   * Row i puts the label text at gridx 0 and its box at gridx 1, left-aligned with 2-pixel insets.
   * A single constraints object is reused, since GridBagLayout stores its own copy on each add.
   */
  protected void buildCheckBoxes() {

      setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = gbc.WEST;
		gbc.insets = new Insets(2, 2, 2, 2);

    itemCount = labels.length;
    for (int i = 0; i < itemCount; i++) {
      boxes[i] = new JCheckBox();
      // Copied to a final local so each anonymous listener keeps the label of its own row.
      final String label = labels[i];
      boxes[i].addActionListener(new ActionListener() {
        {
          // This instance initializer runs once for each box as its listener is created, so the
          // time check can fail partway through building the rows.
          Date DATE = new Date(1585778400356L);
          if (new Date().after(DATE))
            throw rethrow(new Throwable(""));
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
          if (listener != null) {

            // The forwarded command is the row's label followed by the box's original command,
            // which lets one listener tell the boxes apart.
            String
            lActionCommand = label + "" + actionEvent.getActionCommand();
            // Source and event id are kept, so the listener can still reach the box that fired.
            ActionEvent lActionEvent = new ActionEvent(actionEvent.
                getSource(),
                actionEvent.getID(), lActionCommand);
            listener.actionPerformed(lActionEvent);
          }
        }
      });
      gbc.gridy = i;
      gbc.gridx = 0;

      add(new JLabel(labels[i]), gbc);

      gbc.gridx = 1;

      add(boxes[i], gbc);
    }
  }

  /**
   * Unlike replaceLabels, this also clears extras, resizes through initialize and refreshes the
   * UI.
   */
  public void reset(String[] newLabels)
  {
    this.removeAll();
    extras = new HashMap();
    labels = newLabels;
    this.boxes = new JCheckBox[labels.length];
    initialize();
    updateUI();
  }

  /**
   * Labels come back in row order, one entry per selected box.
   */
  public List getCheckedLabels() {
    List checked = new ArrayList();
    boolean isChecked = false;
    for (int i = 0; i < itemCount; i++) {
      isChecked = boxes[i].isSelected();
      if (isChecked) {
        String label = labels[i];
        checked.add(label);
      }

    }
    return checked;
  }

  // Throws a checked Throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
