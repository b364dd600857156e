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

import org.bradetia.gui.ImageLoader;

/**
 * A text field and button that allow the setting and retrieving of dates
 */
public class DateEntry extends JPanel {
    // the text field
    private JTextField text;

    // the component that activates a DateChooser page
    private JButton button;

    private DateFormat df = null;

    private boolean enabled = true;

    /**
     * Build the JPanel with default date.
     */
    public DateEntry() {
        this(new Date());
    }

    /**
     * Build the JPanel with start date.
     *
     * @param date
     */
    public DateEntry(Date date) {
        // set the layout manager
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        // add the text field
        text = new JTextField();
        // The field is disabled so the date can only be changed through the button. The black
        // disabled color keeps the text readable.
        text.setEnabled(false);
        text.setDisabledTextColor(Color.black);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;

        gbl.setConstraints(text, gbc);
        add(text);

        // add the button
        button = new JButton(ImageLoader.loadIcon("navigation/Down16.gif"));
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        // weightx 0 keeps the button at its natural width; the text field takes all extra space.
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.gridwidth = 1;

        gbl.setConstraints(button, gbc);
        add(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeDate();
            }
        });

        // fill the text part with the given date
        df = DateFormat.getDateInstance(DateFormat.LONG);
        text.setText(df.format(date));
    }

    /**
     * Pop up a dialog for the user to change the date.
     */
    public void changeDate() {
        // Interpret the date already in the text field.
        String stringValue = text.getText();
        System.out.println(stringValue);
        Date date = null;
        try {
            date = df.parse(stringValue);
        } catch (Exception pex) {
            // Text that does not parse, including an empty field, starts the chooser at today.
            date = new Date();
        }

        DateChooser dc = new DateChooser(date, "Select new date");
        int answer = dc.showDialog();
        // Only CANCEL_OPTION keeps the old text. Any other answer writes the chooser's date.
        if (answer == JOptionPane.CANCEL_OPTION) {
            return;
        }
        date = dc.getDate();
        text.setText(df.format(date));
    }

    /**
     * Set the date in the field, overwriting anything that is there.
     *
     * @param date
     *            the date to set
     */
    public void setDate(Date date) {
        text.setText(df.format(date));
    }

    /**
     * Get the date in the field.
     *
     * @return data in the field.
     */
    public Date getDate() {
        Date date = null;
        try {
            date = df.parse(text.getText());
        } catch (Exception ex) {
            // NOOP
        }
        // null when the field text does not parse with df.
        return date;
    }

    /**
     * Set the state to enabled or not.
     */
    public void setEnabled(boolean enabled) {
        // Only the button is toggled; the text field stays disabled in either state.
        // super.setEnabled is not called, so isEnabled is unaffected. getEnabled reads this flag.
        this.enabled = enabled;
        button.setEnabled(enabled);
    }

    /**
     * Return the enabled state.
     */
    public boolean getEnabled() {
        // inherited JComponent:
        // boolean isEnabled()
        return this.enabled;
    }
}
