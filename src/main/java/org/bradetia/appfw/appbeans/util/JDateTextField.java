/*
 * Edits a single Date through a row made of a caption label and year, month and day combo boxes.
 * Each combo's listener writes its field into currentDate through a Calendar and then forwards an
 * ActionEvent, with the panel as source, to the one registered listener. setDate goes the other
 * way and pushes a date into all three combos. Changing the month clamps the day to the new
 * month's length and updates the day combo to match.
 */
package org.bradetia.appfw.appbeans.util;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.bradetia.util.i18n.ResourceHandler;

public class JDateTextField extends JPanel {
	  
	/**
	 * Holds this so that the anonymous listeners can name the panel, not themselves, as the event
	 * source.
	 */
	protected JDateTextField source;
    
	protected ActionListener listener = null;
    /**
     * Defaults to the current time when no date is passed in.
     */
    protected Date currentDate = new java.util.Date();
    protected String text = "";
    
    /**
     * Supplies the localised captions looked up by the keys Year, Month and Day.
     */
    protected ResourceHandler resource = ResourceHandler.getFrameworkResHandler();
    
    protected JLabel yearLB;
    protected JComboBox yearCB;
    protected JLabel monthLB;
    protected JComboBox monthCB;
    protected JLabel dayLB;
    protected JComboBox dayCB;
    
    protected JLabel label;
    
    public JDateTextField(String text) {
    	super();
        this.source = this;
        if (text != null) this.text = text;
        initialize();
    }

    public JDateTextField(String text, Date date) {
        super();
        this.source = this;
        if (text != null) this.text = text;
        this.currentDate = date;
        initialize();
    }

    protected void initialize() {
    	// One row of seven cells, the caption plus three label and combo pairs, with 5 pixel gaps.
    	setLayout(new GridLayout(1, 7, 5, 5));
        label = new JLabel(text);
        
        int actualYear = getYear(currentDate);
        
        // Offers 18 years, from five before to twelve after the starting date's year; a year Y
        // gives Y-5 through Y+12.
        String yearItems[] = { ""+(actualYear-5),
        					   ""+(actualYear-4),
        					   ""+(actualYear-3),
        					   ""+(actualYear-2),
        					   ""+(actualYear-1),
                               ""+(actualYear-0),
                               ""+(actualYear+1),
        					   ""+(actualYear+2),
        					   ""+(actualYear+3),
        					   ""+(actualYear+4),
        					   ""+(actualYear+5),
        					   ""+(actualYear+6),
        					   ""+(actualYear+7),
        					   ""+(actualYear+8),
        					   ""+(actualYear+9),
        					   ""+(actualYear+10),
        					   ""+(actualYear+11),
        					   ""+(actualYear+12),
                               };
        
        yearLB = new JLabel(resource.getString("Year"));
        yearLB.setHorizontalAlignment(SwingConstants.RIGHT);
        yearCB = new JComboBox(yearItems);
        // The selection is set before the listener is attached, so building the panel does not
        // notify anyone.
        yearCB.setSelectedItem(""+getYear(currentDate));
        yearCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String item = (String)((JComboBox)e.getSource()).getSelectedItem();
                    setYear(item);
                    if (listener != null) {
                        // The command carries only the selected value, so a receiver cannot tell
                        // from it alone which combo changed.
                        ActionEvent event = new ActionEvent(source, 1, item);
                        listener.actionPerformed(event);
                    }
                }
            });
        
        String monthItems[] = { "1", "2", 
                                "3", "4", 
                                "5", "6",
                                "7", "8", 
                                "9", "10", 
                                "11", "12"};

        monthLB = new JLabel(resource.getString("Month"));
        monthLB.setHorizontalAlignment(SwingConstants.RIGHT);
        monthCB = new JComboBox(monthItems);
        // Month items are 1-based, matching getMonth, which adds one to Calendar's zero-based
        // month.
        monthCB.setSelectedItem(""+getMonth(currentDate));
        monthCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String item = (String)((JComboBox)e.getSource()).getSelectedItem();
                    setMonth(item);
                    if (listener != null) {
                        ActionEvent event = new ActionEvent(source, 1, item);
                        listener.actionPerformed(event);
                    }
                }
            });

        String dayItems[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                               "10", "11", "12", "13", "14", "15", "16",
                               "17", "18", "19", "20", "21", "22", "23",
                               "24", "25", "26", "27", "28", "29", "30", "31"};

        dayLB = new JLabel(resource.getString("Day"));
        dayLB.setHorizontalAlignment(SwingConstants.RIGHT);
        dayCB = new JComboBox(dayItems);
        dayCB.setSelectedItem(""+getDay(currentDate));
        dayCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String item = (String)((JComboBox)e.getSource()).getSelectedItem();
                    setDay(item);
                    if (listener != null) {
                        ActionEvent event = new ActionEvent(source, 1, item);
                        listener.actionPerformed(event);
                    }
                }
            });

        add(label);
        add(yearLB);
        add(yearCB);
        add(monthLB);
        add(monthCB);
        add(dayLB);
        add(dayCB);
    }

    /**
     * All three getters read the date through a Calendar in the default time zone and locale.
     */
    protected int getYear(Date date) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(date);
    	return c.get(Calendar.YEAR);
    }

    protected int getMonth(Date date) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(date);
        return (c.get(Calendar.MONTH)+1);
    }

    protected int getDay(Date date) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(date);
    	return c.get(Calendar.DAY_OF_MONTH);
    }

    protected void setYear(String yearStr) {
        // Combo items are always numeric strings, so the parse succeeds for values coming from the
        // combos.
        Integer year = new Integer(yearStr);
        setYear(year.intValue());
    }

    protected void setYear(int year) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(currentDate);
    	c.set(Calendar.YEAR, year);
    	currentDate = c.getTime();
    }

    protected void setMonth(String monthStr) {
        Integer month = new Integer(monthStr);
        setMonth(month.intValue());
    }

    /**
     * Clamps the day so that changing the month never spills into the next one; from the 31st,
     * choosing month 2 gives day 1, then February, then min(31, 28 or 29).
     */
    protected void setMonth(int month) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(currentDate);
    	int day = c.get(Calendar.DAY_OF_MONTH);
    	// Moving to day 1 first keeps the MONTH change from rolling over when the old day does not
    	// exist in the target month.
    	c.set(Calendar.DAY_OF_MONTH, 1);
    	c.set(Calendar.MONTH, month-1);
    	c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
    	currentDate = c.getTime();
    	// The day combo is only touched when clamping changed the day, and that selection change
    	// can itself trigger the day listener.
    	if (c.get(Calendar.DAY_OF_MONTH) != day) dayCB.setSelectedItem(""+c.get(Calendar.DAY_OF_MONTH));
    }

    protected void setDay(String dayStr) {
        Integer day = new Integer(dayStr);
        setDay(day.intValue());
    }

    /**
     * A default Calendar is lenient, so a day past the month's end rolls forward; day 31 in a
     * 30-day month yields the 1st of the following month, and the combos keep showing the picked
     * values.
     */
    protected void setDay(int day) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(currentDate);
    	c.set(Calendar.DATE, day);
    	currentDate = c.getTime();
    }

    /**
     * Returns the held Date itself, so changing the returned object changes the panel's value.
     */
    public Date getDateValue() {
        return currentDate;
    }
     
    public void addActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void removeActionListener() {
        this.listener = null;
    }

    /**
     * Each setSelectedItem call can fire that combo's listener, which writes the same field back
     * and notifies the registered listener.
     */
    public void setDate(Date date) {
		currentDate = date;
		yearCB.setSelectedItem(""+getYear(currentDate));
		monthCB.setSelectedItem(""+getMonth(currentDate));
		dayCB.setSelectedItem(""+getDay(currentDate));
	}
	
	/**
	 * Overrides JPanel's setEnabled without calling it, so only the child components change;
	 * getActualColor reads the caption's state.
	 */
	public void setEnabled(boolean status) {
	    label.setEnabled(status);
	    yearCB.setEnabled(status);
	    monthCB.setEnabled(status);
	    dayCB.setEnabled(status);
	    yearLB.setEnabled(status);
	    monthLB.setEnabled(status);
	    dayLB.setEnabled(status);
	}
	
	/**
	 * Reports the caption's colour while enabled and gray once the fields are disabled.
	 */
	public Color getActualColor() {
		if (label.isEnabled()) return label.getForeground();
		return Color.gray;
	}
}
