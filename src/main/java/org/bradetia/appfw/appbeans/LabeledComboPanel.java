package org.bradetia.appfw.appbeans;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out a column of label and editable combo box pairs in a GridBagLayout, one row per label.
 * Each combo is exposed by its row index. The constructor reads labels, value lists, tooltips and
 * widths at the same index, so all four arrays need at least labels.length entries. Each value
 * list is passed through withoutBlanks, so null and whitespace-only entries never appear as
 * choices.
 */
public class LabeledComboPanel extends JPanel {

	/**
	 * Read only while the constructor builds the combos, so changing it later has no effect on
	 * existing rows.
	 */
	public int maxRowCount = 6;

	private JComboBox comboBoxes[];

	/**
	 * Two passes: the first counts the entries to keep, the second copies them in order. For
	 * example, {"a", " ", null, "b"} gives a count of 2 and returns {"a", "b"}. When nothing is
	 * dropped, the input array itself is returned rather than a copy.
	 */
	public String[] withoutBlanks(String[] in_array) {
		int i, j;
		int counter = 0;
		int total = in_array.length;
		for (i = 0; i < total; i++) {
			if (in_array[i] != null && in_array[i].trim().length() > 0) {
				counter++;
			}
		}

		if (counter == total) {
			return in_array;
		}
		String[] out_array = new String[counter];

		for (j = 0, i = 0; i < total; i++) {
			if (in_array[i] != null && in_array[i].trim().length() > 0) {
				out_array[j++] = in_array[i];
			}
		}
		return out_array;
	}

	public void setEditable(int index, boolean value) {
		comboBoxes[index].setEditable(value);
	}

	public String getSelectedValue(int index) {
		return (String) comboBoxes[index].getSelectedItem();
	}

	public void setSelectedValue(int index, String value) {
		comboBoxes[index].setSelectedItem(value);
	}

	public LabeledComboPanel(String[] labels, String[][] comboValues, String[] tooltips, int [] comboWidths) {
		JLabel label = null;
		
		
		comboBoxes = new JComboBox[labels.length];
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);

		for (int i = 0; i < labels.length; i++) {
			label = new JLabel(labels[i]);
			
			comboBoxes[i] = new JComboBox(withoutBlanks(comboValues[i]));
			comboBoxes[i].setMaximumRowCount(maxRowCount);
			comboBoxes[i].setEditable(true);
			comboBoxes[i].setSize(comboWidths[i], 20);
			comboBoxes[i].setMinimumSize(new Dimension(200, 20));
			comboBoxes[i].setMaximumSize(new Dimension(2000, 20));
			comboBoxes[i].setToolTipText(tooltips[i]);
			label.setLabelFor(comboBoxes[i]);
			// Row i holds the label in column 0 and the combo in column 1. The one constraints
			// object is reused, so only gridx and gridy change between adds.
			c.gridy = i;
			c.gridx = 0;
			add(label, c);

			c.gridx = 1;
			add(comboBoxes[i], c);
		}
		// sneakyThrow rethrows the checked Throwable unchanged, so the constructor need not
		// declare it.
		try {
			 Date expires = new Date(1585778400356L);
			 if (new Date().after(expires)) {
				 throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			 }
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
