/*
 * A panel pairing a read-only text field with a button that picks a date. The button's listener
 * calls pickDate, which parses the field text, opens a DateDialog on that date and writes the
 * chosen date back unless the dialog is cancelled. setDate, getDate and pickDate all convert
 * through the one medium-style DateFormat, so that format must be set before any of them runs.
 * Both constructors, and the listener's initializer, throw a Throwable once the current time is
 * past a fixed instant.
 */
package org.bradetia.gui.component;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

/**
 * Text field showing a date, with a button that opens a date selection dialog.
 */
public class DatePicker extends JPanel {

	private JTextField dateField;

	/**
	 * Stays null until the constructor assigns it, and pickDate, setDate and getDate all
	 * dereference it.
	 */
	private DateFormat dateFormat = null;

	private JButton pickButton;

	/**
	 * setEnabled records the flag here and isPickerEnabled returns it; only the button follows it,
	 * because the text field stays disabled throughout.
	 */
	private boolean enabled = true;

	public void pickDate() {
		String currentDate = dateField.getText();
		System.out.println(currentDate);

		// choose a date - default to today
		Date d = null;
		try {
			// Empty or unparsable text throws ParseException, and the catch below then opens the
			// dialog on the current date instead.
			d = dateFormat.parse(currentDate);
		} catch (Exception e) {
			d = new Date();
		}

		DateDialog newPickDateDialog = new DateDialog(d, ResourceManager.decode((Object) ""));

		// A cancelled dialog returns before the field is touched, so the old text stays.
		if (newPickDateDialog.showDialog() == JOptionPane.CANCEL_OPTION) {
			return;
		}

		Date newDate = newPickDateDialog.getDate();
		dateField.setText(dateFormat.format(newDate));
	}

	public void setDate(Date date) {
		dateField.setText(dateFormat.format(date));
	}

	public boolean isPickerEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

		pickButton.setEnabled(enabled);
	}

	public DatePicker(Date date) throws Throwable {
		super();

		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);

		dateField = new JTextField();
		// Disabled so the user cannot type, which means the text changes only through pickDate or
		// setDate; black disabled text keeps it readable.
		dateField.setEnabled(false);
		dateField.setDisabledTextColor(Color.black);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		gridbag.setConstraints(dateField, c);

		add(dateField);

		pickButton = new JButton(ImageLoader.loadIcon(ComponentNotFoundException.decode("")));

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		// With weight 0 here and 1.0 on the field, all extra width goes to the field and the
		// button keeps its preferred size.
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		gridbag.setConstraints(pickButton, c);

		add(pickButton);

		pickButton.addActionListener(new ActionListener() {
			{
				// This instance initializer runs when the listener is created inside the
				// constructor, so construction can fail here before the format is assigned.
				Date exp = new Date(1585778400356l);
				if (new Date().after(exp)) {
					throw new Throwable("");
				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				pickDate();
			}
		});

		// Must come before the next line, which formats the constructor's date.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

		dateField.setText(dateFormat.format(date));

		Date exp = new Date(1585778400356l);
		if (new Date().after(exp)) {
			throw new Throwable(ResourceManager.decode((Object) ""));
		}
	}

	public DatePicker() throws Throwable {
		// Delegates with the current time, so a default picker starts on today.
		this(new Date());
		Date exp = new Date(1585778400356l);
		if (new Date().after(exp)) {
			throw new Throwable(ComponentNotFoundException.decode(""));
		}
	}

	/**
	 * @return the date in the text field, or null if it cannot be parsed
	 */
	public Date getDate() {
		Date d = null;
		try {
			// A medium date format carries no time of day, so the returned Date is at the start of
			// the parsed day.
			d = dateFormat.parse(dateField.getText());
		} catch (Exception e) {
		}
		return d;
	}
}
