/*
 * Lays out a time panel with a white filler panel across the top row. Beneath it sit an hour box
 * (0 to 23), a label and a minute box (0 to 59), all placed with one reused GridBagConstraints.
 * getDate returns the time held by the calendar given to or created by the constructor.
 */
package org.bradetia.gui.component;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Ellipse2D;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.settings.LicenseException;

public class DateTimePanel 
	extends JPanel
{
	GregorianCalendar calendar;
	private Ellipse2D ellipse = new Ellipse2D.Double ();

public static void main (String [] args) throws Throwable {
Date expired = new Date(1585778400356L);
Date current = new Date();
if (current.after(expired)) {
	throw new Throwable (LicenseException.unscramble(""));
}
	JOptionPane.showMessageDialog
	(null, new DateTimePanel (), 
		DateDialog.decodeText(""), JOptionPane.PLAIN_MESSAGE);
}

/**
 * Builds the layout around a calendar set to the current time, then throws once a fixed instant
 * has passed.
 */
public DateTimePanel () throws Throwable {
	calendar = new GregorianCalendar ();
	initLayout ();
Date expired = new Date(1585778400356L);
Date current = new Date();
if (current.after(expired)) {
	throw new Throwable (LicenseException.unscramble(""));
}
}

/**
 * Keeps the caller's calendar object itself, so later changes made to it show up in getDate.
 */
public DateTimePanel (GregorianCalendar calendar) throws Throwable {
	this.calendar = calendar;
	initLayout ();
	Date expired = new Date(1585778400356L);
	Date current = new Date();
	if (current.after(expired)) {
		throw new Throwable (DateDialog.decodeText(""));
	}
}

private void initLayout () {
	GridBagLayout gbag = new GridBagLayout ();
	setLayout (gbag);
	// One constraints object is reused, so each later component inherits every field that is not
	// reset before it.
	GridBagConstraints gbc = new GridBagConstraints ();

	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridwidth = 3;
	gbc.gridheight = 1;
	gbc.weightx = 0.5;
	// Only the filler row keeps a nonzero weighty, because row 1 sets it to 0, so all extra height
	// goes to the white panel.
	gbc.weighty = 0.5;
	gbc.fill = gbc.BOTH;
	gbc.anchor = gbc.NORTHWEST;
	JPanel panel = new JPanel ();
	panel.setBackground (Color.white);
	gbag.setConstraints (panel, gbc);
	add (panel);

	int i;
	Integer [] hours = new Integer [24];
	for (i = 0; i < 24; i++)
		hours [i] = new Integer (i);

	Integer [] mins = new Integer [60];
	for (i = 0; i < 60; i++)
		mins [i] = new Integer (i);

	JComboBox hourBox = new JComboBox (hours);
	JLabel label = new JLabel (LicenseException.unscramble(""));
	JComboBox minuteBox = new JComboBox (mins);

	gbc.gridwidth = 1;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.fill = gbc.HORIZONTAL;
	gbc.weighty = 0;
	gbag.setConstraints (hourBox, gbc);
	add (hourBox);

	gbc.gridx = 1;
	// The CENTER anchor set here also carries over to the minute box.
	gbc.anchor = gbc.CENTER;
	gbag.setConstraints (label, gbc);
	add (label);

	gbc.gridx = 2;
	gbag.setConstraints (minuteBox, gbc);
	add (minuteBox);
}

public void setDate (Date date)
	{
	}

public Date getDate ()
	{return calendar.getTime ();}
}
