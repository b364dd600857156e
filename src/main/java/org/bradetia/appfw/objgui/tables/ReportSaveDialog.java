/*
 * Shows the definition's name and file name template in a confirm dialog and writes the fields
 * back on each OK, asking again until validation passes or the user leaves; the last answer is
 * kept for getResult.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.jgoodies.validation.ValidationResult;

/**
 * Asks for the name and the file name template of a report definition; OK is taken only when the
 * definition then validates without errors.
 */
class ReportSaveDialog {

	private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

	/**
	 * Last answer of the confirm dialog: OK_OPTION after a valid entry, otherwise the cancel or
	 * close answer.
	 */
	private final int result;

	ReportSaveDialog(Component owner, ReportDefinition definition) {
		JTextField nameField = new JTextField(definition.getReportName(), 25);
		// A definition that is not editable keeps its name locked here, though the field text is
		// still written back on OK.
		nameField.setEditable(definition.isEditable());
		JTextField templateField = new JTextField(definition.getFileNameTemplate(), 25);
		JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
		panel.add(new JLabel(i18n.getString("Name")));
		panel.add(nameField);
		panel.add(new JLabel(i18n.getString("File_Name_Template")));
		panel.add(templateField);
		int answer;
		// The same panel is shown on every pass, so the user's entries stay in the fields after a
		// failed validation.
		while (true) {
			answer = JOptionPane.showConfirmDialog(owner, panel, i18n.getString("Report_Format"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (answer != JOptionPane.OK_OPTION) {
				break;
			}
			// The fields are written into the definition before validating, so a rejected entry
			// stays in it even if the user then cancels.
			definition.setReportName(nameField.getText());
			definition.setFileNameTemplate(templateField.getText());
			ValidationResult validation = definition.validate();
			if (!validation.hasErrors()) {
				break;
			}
			JOptionPane.showMessageDialog(owner, validation.getMessagesText(), i18n.getString("Report_Format"),
					JOptionPane.ERROR_MESSAGE);
		}
		result = answer;
	}

	/** @return JOptionPane.OK_OPTION when the definition was accepted */
	int getResult() {
		return result;
	}
}
