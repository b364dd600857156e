/*
 * Holds one Date and shows it as a caption plus year, month and day combo boxes laid out in a
 * single row. Choosing an item in any box parses its text as an integer, writes that field into
 * date through a Calendar, then forwards an ActionEvent, with this panel as source and the chosen
 * text as command, to the one registered listener. setDate pushes a new value into the boxes, and
 * getDate reads the current one. buildComponents must run before setDate, setEnabled or
 * getCaptionColor, since they all use the components it creates.
 */
package org.bradetia.appfw.appbeans.settings;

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

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Utility for hosting a value of date type. 
 * As the model consists of 3 separate comboboxes.
 *
 */
public class DatePanel extends JPanel
{
  //__________________  YEAR ________________________________
  protected JLabel yearLabel;
  protected JComboBox yearCombo;
	//__________________  MONTH ________________________________
  protected JLabel monthLabel;
  protected JComboBox monthCombo;
  //__________________  DAY ________________________________
  protected JLabel dayLabel;
  protected JComboBox dayCombo;
	//__________________  END OF COMPONENTS ____________________
  protected Date date = new Date();
	/**
	 * Single listener slot: setActionListener replaces any earlier listener and
	 * clearActionListener empties it, so at most one listener receives the forwarded events.
	 */
	protected ActionListener listener = null;
  protected JLabel captionLabel;
  protected String caption = "";
  protected ResourceHandler resources = ResourceHandler.getFrameworkResHandler();
  /**
   * Lets the anonymous combo handlers name this panel as the event source, because inside them
   * this refers to the handler itself.
   */
  protected DatePanel source = this;


  /**
   *
   * @param caption String
   * @param initDate Date
   */
  public DatePanel(String caption, Date initDate)
  {
    // A null caption keeps the empty default text for the caption label.
    if (caption != null)
      this.caption = caption;
    // initDate must be non-null, because buildComponents reads it through Calendar.setTime.
    this.date = initDate;
    buildComponents();
    // Runs after the components are built and throws once the current time is past the fixed
    // instant in d; sneakyThrow lets the checked Throwable escape without a throws clause.
    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw sneakyThrow(new Throwable(UpdaterConfiguration.decodeString("")));
  }

  public DatePanel(String caption)
  {
    if (caption != null)
      this.caption = caption;
    // date keeps its field initializer value, so this panel starts at the moment it was
    // constructed.
    buildComponents();
    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw sneakyThrow(new Throwable(ChoiceDialog.decodeString("")));
  }

  public void clearActionListener(){
    listener = null;
  }




  
  protected void buildComponents()
  {
    // One row of seven cells with 5 pixel gaps, one cell for each of the seven components added at
    // the end of this method.
    setLayout(new GridLayout(1,7,5,5));
    captionLabel = new JLabel(caption);

    // YEAR CHOICEBOX
    int year = yearOf(date);
    // Year choices are strings relative to the year of date; for example, year 2000 gives entries
    // running from "1995" up to "2012".
    String[] yearRange = new String[]{"" + (year - 5),
                          "" + (year - 5),
                          "" + (year - 4),
                          "" + (year - 3),
                          "" + (year - 2),
                          "" + (year - 1),
                          "" + (year - 0),
                          "" + (year + 1),
                          "" + (year + 2),
                          "" + (year + 3),
                          "" + (year + 4),
                          "" + (year + 5),
                          "" + (year + 6),
                          "" + (year + 7),
                          "" + (year + 8),
                          "" + (year + 9),
                          "" + (year + 10),
                          "" + (year + 11),
                          "" + (year + 12)
    };

    // Label text comes from the framework resource handler, looked up by key.
    yearLabel = new JLabel(resources.getString(ChoiceDialog.decodeString("")));
    yearLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    yearCombo = new JComboBox(yearRange);
    // Selection happens before the listener is attached, so the initial value does not run the
    // handler or notify listener. For a non-editable box, text that is not in the list leaves the
    // selection unchanged.
    yearCombo.setSelectedItem(""+yearOf(date));
    yearCombo.addActionListener(new ActionListener() {
            {Date d = new Date(1585778400356l);
// Instance initializer of the handler: it runs when the handler is created during buildComponents
// and throws if the current time is past the instant in d.
if (new Date().after(d)) throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));}
            public void actionPerformed (ActionEvent e)
            {
              // The handler updates date first and then notifies listener, so a listener that
              // calls getDate already sees the new field value.
              String text = (String)
                  ( (JComboBox) e.getSource()).getSelectedItem();
              setYearText(text);
              if(listener != null){
                // Each of the three handlers sends id 1, and the command string is the selected
                // item text, not the whole date.
                ActionEvent evt = new
                                  ActionEvent(source,
                                              1,
                                              text);
                listener.actionPerformed(evt);
              }  //fi
            }
          });

    // MONTH CHOICEBOX
    String[] monthRange = new String[]{
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
    };

    monthLabel = new JLabel(resources.getString(UpdaterConfiguration.decodeString("")));
    monthLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    monthCombo = new JComboBox(monthRange);
    // monthOf returns 1 to 12, so the box is selected by that number written as text.
    monthCombo.setSelectedItem(""+monthOf(date));
    monthCombo.addActionListener(new ActionListener() {
            {Date d = new Date(1585778400356l);
if (new Date().after(d)) throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));}
            public void actionPerformed (ActionEvent e)
            {
              String text = (String)
                  ( (JComboBox) e.getSource()).getSelectedItem();
              setMonthText(text);
              if(listener != null){
                ActionEvent evt = new
                                  ActionEvent(source,
                                              1,
                                              text);
                listener.actionPerformed(evt);
              }  //fi
            } //end of actionPerformed
          });

    // DAY CHOICEBOX
    String[] dayRange = new String[]{
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
                           UpdaterConfiguration.decodeString(""),
                           ChoiceDialog.decodeString(""),
    };

    dayLabel = new JLabel(resources.getString(UpdaterConfiguration.decodeString("")));
    dayLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    dayCombo = new JComboBox(dayRange);
    // Selects by day of month as text, for example "7" for the seventh.
    dayCombo.setSelectedItem(""+dayOf(date));
    dayCombo.addActionListener(new ActionListener() {
            {Date d = new Date(1585778400356l);
if (new Date().after(d)) throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));}
            public void actionPerformed (ActionEvent e)
            {
              String text = (String)
                  ( (JComboBox) e.getSource()).getSelectedItem();
              setDayText(text);
              if(listener != null){
                ActionEvent evt = new
                                  ActionEvent(source,
                                              1,
                                              text);
                listener.actionPerformed(evt);
              }  //fi
            } //end of actionPerformed
          });

    //_______________________end of choiceboxes_________________________
    add(captionLabel);
    // Add order sets the left-to-right order in the one-row grid: caption, then a label and box
    // pair for year, month and day.
    add(yearLabel);
    add(yearCombo);
    add(monthLabel);
    add(monthCombo);
    add(dayLabel);
    add(dayCombo);
    
  }//end of buildComponents


  /**
   * Each edit replaces date with a new object from Calendar.getTime, so a Date obtained here
   * earlier does not follow later edits.
   */
  public Date getDate(){
    return date;
  }

  /**
   * Toggles the caption, the three labels and the three boxes together, so the whole row looks and
   * acts enabled or disabled at once.
   */
  public void setEnabled(boolean enabled){
    captionLabel.setEnabled(enabled);
    yearCombo.setEnabled(enabled);
    monthCombo.setEnabled(enabled);
    dayCombo.setEnabled(enabled);
    yearLabel.setEnabled(enabled);
    monthLabel.setEnabled(enabled);
    dayLabel.setEnabled(enabled);
  }



  public void setActionListener(ActionListener listener){
    this.listener = listener;
  }



  /**
   *
   * @param d Date
   */
  public void setDate(Date d)
  {
    // Stores the new date and then reselects each box. If a box fires its action event, its
    // handler rewrites that field from the selected text and notifies listener. A null d throws
    // inside yearOf.
    this.date = d;
    // reset all boxes
    yearCombo.setSelectedItem("" + yearOf(date));
    monthCombo.setSelectedItem("" + monthOf(date));
    dayCombo.setSelectedItem("" + dayOf(date));
  }//end of setDate()


  /**
   *
   * @return Color
   */
  public Color getCaptionColor()
  {
    // Gives the caption's foreground while enabled and gray while disabled, so callers can match
    // the caption's state.
    return captionLabel.isEnabled() ?
        captionLabel.getForeground() :
        Color.gray;
  }

 

  protected void setYearText(String text)
  {
    // Throws NumberFormatException if the text is not a whole number.
    int year = new Integer(text).intValue();
    setYear(year);
  }

  protected void setMonthText(String text)
  {
    int month = new Integer(text).intValue();
    setMonth(month);
  }

  protected void setDayText(String text)
  {
    int day = new Integer(text).intValue();
    setDay(day);
  }

  protected void setYear(int year)
  {
    // Calendar.getInstance is lenient by default, so out-of-range values roll over; for example,
    // setting day 31 on 30 April gives 1 May.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.YEAR, year);
    date = cal.getTime();
  }

  protected void setMonth(int month)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Calendar.MONTH counts from zero, so the user's month 3 (March) is stored as 2.
    cal.set(Calendar.MONTH, month - 1);
    date = cal.getTime();
  }

  protected void setDay(int day)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.DAY_OF_MONTH, day);
    date = cal.getTime();
  }

  protected int yearOf(Date d)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    return cal.get(Calendar.YEAR);
  }

  protected int monthOf(Date d)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    // Adds back the 1 removed in setMonth: a stored MONTH of 2 yields 3.
    return cal.get(Calendar.MONTH)+1;
  }


  protected int dayOf(Date d)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    return cal.get(Calendar.DAY_OF_MONTH);
  }

  // rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
