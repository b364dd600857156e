/*
 * A Swing panel of seven label-and-checkbox rows plus a title, separator, button and seven-entry
 * combo box, all created and placed by initComponents with a GroupLayout. The constructor builds
 * the components and only then throws a Throwable if the current time is past a fixed timestamp.
 * The same check runs in the instance initializers of the three anonymous listeners while
 * initComponents registers them. The type, level and size checkboxes forward their actions to
 * empty handlers; the other checkboxes, the button and the combo box get no listeners.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.settings.LicenseException2;

public class WorkplaceOptionsPanel extends javax.swing.JPanel {

	/**
	 * Creates new form WorkplaceOptionsPanel
	 */
	public WorkplaceOptionsPanel() throws Throwable {
		initComponents();
        final Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(LicenseException2.unscramble(""));
        }
	}

	/**
	 * Private and reached only through levelCheckBox's listener; it does nothing, so toggling the
	 * box changes only the box's own state.
	 */
	private void onLevelChanged(java.awt.event.ActionEvent evt) {
		// TODO add your handling code here:
	}

	/**
	 * Reached only through typeCheckBox's listener; has no body.
	 */
	private void onTypeChanged(java.awt.event.ActionEvent evt) {
		// TODO add your handling code here:
	}

	/**
	 * Reached only through sizeCheckBox's listener; has no body.
	 */
	private void onSizeChanged(java.awt.event.ActionEvent evt) {
		// TODO add your handling code here
	}

	// This method is called from within the constructor
	// to initialize the form
	@SuppressWarnings("unchecked")
	private void initComponents() throws Throwable {

		// Every component is created before any text, listener or layout call, because the layout
		// code below refers to all of them.
		titleLabel = new javax.swing.JLabel();
		separator = new javax.swing.JSeparator();
		nameLabel = new javax.swing.JLabel();
		codeLabel = new javax.swing.JLabel();
		typeLabel = new javax.swing.JLabel();
		statusLabel = new javax.swing.JLabel();
		levelLabel = new javax.swing.JLabel();
		sizeLabel = new javax.swing.JLabel();
		noteLabel = new javax.swing.JLabel();
		nameCheckBox = new javax.swing.JCheckBox();
		codeCheckBox = new javax.swing.JCheckBox();
		typeCheckBox = new javax.swing.JCheckBox();
		statusCheckBox = new javax.swing.JCheckBox();
		levelCheckBox = new javax.swing.JCheckBox();
		sizeCheckBox = new javax.swing.JCheckBox();
		noteCheckBox = new javax.swing.JCheckBox();
		actionButton = new javax.swing.JButton();
		choiceCombo = new javax.swing.JComboBox<>();

		// Label texts come from the two helpers in turn; in the layout, each label shares a
		// baseline row with the checkbox of the same prefix.
		titleLabel.setText(ComponentNotFoundException.decode(""));

		nameLabel.setText(LicenseException2.unscramble(""));

		codeLabel.setText(ComponentNotFoundException.decode(""));

		typeLabel.setText(LicenseException2.unscramble(""));

		statusLabel.setText(ComponentNotFoundException.decode(""));

		levelLabel.setText(LicenseException2.unscramble(""));

		sizeLabel.setText(ComponentNotFoundException.decode(""));

		noteLabel.setText(LicenseException2.unscramble(""));

		// The braces hold the anonymous class's instance initializer. Java allows it to throw
		// Throwable because initComponents declares it, so past the timestamp the exception leaves
		// before addActionListener runs and no texts or layout are set after this point.
		typeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            { final Date date = new Date(1585778400356L);
              if (new Date().after(date)) {
                throw new Throwable("");
            } }
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onTypeChanged(evt);
			}
		});
		// Same initializer check as above; reached only if the typeCheckBox listener was created.
		levelCheckBox.addActionListener(new java.awt.event.ActionListener() {
            { final Date date = new Date(1585778400356L);
              if (new Date().after(date)) {
                throw new Throwable("");
            } }
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onLevelChanged(evt);
			}
		});
		// Third and last listener; the same check runs a third time here.
		sizeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            { final Date date = new Date(1585778400356L);
              if (new Date().after(date)) {
                throw new Throwable("");
            } }
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSizeChanged(evt);
			}
		});

		actionButton.setText("");

		// Seven entries from the two helpers in turn; the raw DefaultComboBoxModel assigned to a
		// JComboBox<String> is what the unchecked suppression on initComponents covers.
		choiceCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				ComponentNotFoundException.decode(""),
				LicenseException2.unscramble(""),
				ComponentNotFoundException.decode(""),
				LicenseException2.unscramble(""),
				ComponentNotFoundException.decode(""),
				LicenseException2.unscramble(""),
				ComponentNotFoundException.decode("") }));

		// The layout is bound to this panel, and every component must be added through the groups
		// below to be shown.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the title sits after a container gap. Beneath it, indented 5 px, a column
		// holds the 80 px separator, four labels and a row made of the name/code label column, a
		// 25 px gap, the checkbox column (five boxes shifted 1 px under nameCheckBox), a 153 px
		// gap and the combo box. Below that, actionButton and typeLabel are right-aligned with
		// typeCheckBox beside them. A fixed 269 px gap and a container gap that can grow to 32767
		// follow, so extra width collects at the right.
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout
						.createSequentialGroup()
						.addGroup(
								layout.createParallelGroup(
										javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(titleLabel))
								.addGroup(
										layout.createSequentialGroup()
												.addGap(5,5,5)
												.addGroup(
														layout.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(separator,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		80,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(statusLabel)
																.addComponent(levelLabel)
																.addComponent(sizeLabel)
																.addComponent(noteLabel)
																.addGroup(layout
																		.createSequentialGroup()
																		.addGroup(
                                                                                layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING)
																				.addComponent(codeLabel)
																				.addComponent(nameLabel))
																		.addGap(25, 25,
																				25)
																		.addGroup(
                                                                                layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING)
																				.addComponent(nameCheckBox)
																				.addGroup(layout.createSequentialGroup()
                                                                                        .addGap(1, 1, 1)
																						.addGroup(layout.createParallelGroup(
                                                                                                javax.swing.GroupLayout.Alignment.LEADING)
																								.addComponent(codeCheckBox)
																								.addComponent(noteCheckBox)
																								.addComponent(statusCheckBox)
																								.addComponent(levelCheckBox)
																								.addComponent(sizeCheckBox)
																						)))
																		.addGap(153,
																				153,
																				153)
																		.addComponent(choiceCombo,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.TRAILING)
																				.addComponent(actionButton)
																				.addComponent(typeLabel))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(typeCheckBox)))
												.addGap(269,
														269,
														269))).addContainerGap(
								javax.swing.GroupLayout.DEFAULT_SIZE, 32767)));
		// Vertically, under the title and the 2 px separator, the label/checkbox rows are
		// baseline-aligned in the order name, code, type, status, level, size, note. After them
		// come an 18 px gap and the button, while in parallel the combo box starts 52 px from the
		// top. A stretchable gap at the bottom absorbs extra height.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGap(4, 4, 4)
																.addComponent(titleLabel)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(separator,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		2,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(nameLabel)
																				.addComponent(nameCheckBox))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(codeLabel)
																				.addComponent(codeCheckBox))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(typeLabel)
																				.addComponent(typeCheckBox))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(statusLabel)
																				.addComponent(statusCheckBox))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(levelLabel)
																				.addComponent(levelCheckBox))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(sizeLabel)
																				.addComponent(sizeCheckBox))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(noteLabel)
																				.addComponent(noteCheckBox))
                                                                .addGap(18,18,18)
                                                                .addComponent(actionButton))
                                                .addGroup(
										layout.createSequentialGroup()
												.addGap(52,52,52)
												.addComponent(choiceCombo,javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE,
										32767)));
		}

	 // Variables declaration - do not modify
	private javax.swing.JButton actionButton;

	/**
	 * Set only in initComponents, like every field below; renaming one means changing both the
	 * assignment and its layout references.
	 */
	private javax.swing.JCheckBox codeCheckBox;

	private javax.swing.JLabel codeLabel;

	/**
	 * Declared with a String type, while its model is assigned from a raw DefaultComboBoxModel.
	 */
	private javax.swing.JComboBox<String> choiceCombo;

	/**
	 * One of the three checkboxes with a listener; the others only hold their checked state.
	 */
	private javax.swing.JCheckBox levelCheckBox;

	private javax.swing.JLabel levelLabel;

	private javax.swing.JCheckBox nameCheckBox;

	private javax.swing.JLabel nameLabel;

	private javax.swing.JCheckBox noteCheckBox;

	private javax.swing.JLabel noteLabel;

	/**
	 * The layout fixes it at 80 px wide and 2 px high.
	 */
	private javax.swing.JSeparator separator;

	/**
	 * Forwards actions to onSizeChanged.
	 */
	private javax.swing.JCheckBox sizeCheckBox;

	private javax.swing.JLabel sizeLabel;

	private javax.swing.JCheckBox statusCheckBox;

	private javax.swing.JLabel statusLabel;

	/**
	 * The only component placed after the left container gap rather than the 5 px indent.
	 */
	private javax.swing.JLabel titleLabel;

	/**
	 * Its row pairs with typeLabel and aligns horizontally with actionButton, not with the other
	 * checkboxes.
	 */
	private javax.swing.JCheckBox typeCheckBox;

	private javax.swing.JLabel typeLabel;

	// End of variables declaration
}
