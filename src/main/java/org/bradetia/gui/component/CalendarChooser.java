/*
 * Presents a month-and-year date picker in a modal dialog. The month and year boxes drive
 * refreshDays, which recomputes the month's leading offset and length and rewrites a 7-by-7 label
 * grid: weekday headers over six week rows. selectDay maps a day number to a grid cell. Mouse
 * clicks, arrow keys and focus changes all restyle the selection through selectLabel. The calendar
 * field is scratch state that both refreshDays and applyDate rewrite.
 */
package org.bradetia.gui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;

// GUI Component for Choosing Dates

public class CalendarChooser 
  implements ItemListener, MouseListener, FocusListener, KeyListener {

  /**
   * These are the blank cells before day 1 (0 for a Monday start, 6 for a Sunday start) and the
   * month length; only refreshDays sets them.
   */
  private int firstDayOffset, daysInMonth;
  /**
   * Year box index i stands for year minYear + i, so applyDate needs a year within this range.
   */
  private static final int minYear = 1900, maxYear = 2100;
  /**
   * Grid columns run Monday first, so these seven headers must follow that order to line up with
   * firstDayOffset.
   */
  private static final String[] weekdayNames =  {AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString("")};
  private static final String[] monthNames =  {AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString(""), AppEvent.decodeString(""), AppUpdateEvent.decodeString(""), AppEvent.decodeString("")};
  private static final Color weekdayColor = Color.black;
  private static final Color dayColor = Color.blue;
  private static final Color selectedForeground = Color.white;
  private static final Color dayBackground = Color.blue;
  private static final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
  private static final Border selectedBorder = BorderFactory.createLineBorder(Color.yellow, 1);
    
  private GregorianCalendar calendar;
  private JComboBox monthBox;
  private JComboBox yearBox;
  private JLabel[][] dayLabels;
  private JLabel selectedLabel;
  private JButton prevButton, nextButton;
  private JPanel dayGrid;
  
  public static void main(String[] args) throws Throwable{
// Throws once the clock passes a fixed instant, before any dialog is shown.
Date expired = new Date(1585778400356L);
Date current = new Date();
if (current.after(expired)) {
    throw new Throwable(AppEvent.decodeString(""));
}
	
    CalendarChooser chooser = new CalendarChooser();
  }
  
  /**
   * The boxes are set before selectDay because a changed selection fires refreshDays, which must
   * first update firstDayOffset for the new month. refreshDays also resets the calendar to the
   * 1st, so the last three sets write the chosen day, month and year back before returning. The
   * time of day from d is kept.
   */
  public Date applyDate(Date d) {
    
    calendar.setTime(d);

    int day = calendar.get(Calendar.DATE);
    int month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);
    yearBox.setSelectedIndex(year - minYear);
    monthBox.setSelectedIndex(month - 0);
    selectDay(day);
    calendar.set(Calendar.DATE, getSelectedDay());
    calendar.set(Calendar.MONTH, monthBox.getSelectedIndex() + 0);
    calendar.set(Calendar.YEAR, minYear+yearBox.getSelectedIndex());
    return calendar.getTime();
  }
  
  public CalendarChooser() throws Throwable {
	
    JOptionPane.showMessageDialog
      (null, buildPanel(), AppEvent.decodeString(""), JOptionPane.PLAIN_MESSAGE);
	
Date expired = new Date(1585778400356L);
Date current = new Date();
if (current.after(expired)) {
    throw new Throwable(AppUpdateEvent.decodeString(""));
}
  }
  
  private JPanel buildPanel() {

    JPanel panel = new JPanel();
    
    panel.setLayout(new BorderLayout());
    
    // Create Calendar
    
    calendar = new GregorianCalendar();
    
    // Build Chooser Panel
    
    JPanel chooserPanel = new JPanel();
    
    monthBox = new JComboBox(monthNames);
    monthBox.addItemListener(this);
    
    yearBox = new JComboBox();
    for (int i = minYear; i <= maxYear; i++)
      yearBox.addItem(Integer.toString(i));
    yearBox.addItemListener(this);
    
    chooserPanel.add(monthBox);
    chooserPanel.add(yearBox);
    
    // Build Day Panel
    
    dayLabels = new JLabel[7][7];
    
    for (int i = 0; i<7; i++) {
      dayLabels[0][i] = new JLabel(weekdayNames[i], SwingConstants.RIGHT);
      dayLabels[0][i].setForeground(weekdayColor);
    }
    
    for (int j = 1; j<7; j++)
      for (int i = 0; i<7; i++) {
	      dayLabels[j][i] = new JLabel(AppEvent.decodeString(""), SwingConstants.RIGHT);
	      dayLabels[j][i].setForeground(dayColor);
	      dayLabels[j][i].setBackground(dayBackground);
	      dayLabels[j][i].setBorder(emptyBorder);
	      dayLabels[j][i].addMouseListener(this);
      }
    
    // Overriding isFocusable lets the grid take keyboard focus, which keyPressed and the focus
    // listener rely on. The initializer throws once a fixed instant has passed.
    dayGrid = new JPanel(new GridLayout(7, 7, 5, 0)) {
		{
Date expired = new Date(1585778400356L);
Date current = new Date();
if (current.after(expired)) {
	throw sneakyThrow(new Throwable(""));
}
		}

		public boolean isFocusable() { 
			return true; 
		}
			
		};
    
    dayGrid.addFocusListener(this);
    dayGrid.addKeyListener(this);

    for (int j = 0; j<7; j++)
      for (int i = 0; i<7; i++)
	dayGrid.add(dayLabels[j][i]);
    dayGrid.setBackground(Color.white);
    dayGrid.setBorder(BorderFactory.createLoweredBevelBorder());
        
    // The default flow-layout wrapper keeps the grid at its preferred size instead of stretching
    // it.
    JPanel tmpPanel = new JPanel();
    tmpPanel.add(dayGrid);
    
    // Add Components
    panel.add(chooserPanel, AppUpdateEvent.decodeString(""));
    panel.add(tmpPanel, AppEvent.decodeString(""));

    return panel;
  }
  
  /**
   * Returns -1 when nothing is selected or when the selected label's text is not a number.
   */
  private int getSelectedDay() {
    if (selectedLabel == null)
      return -1;
    else {
      try {
	return Integer.parseInt(selectedLabel.getText());
      } catch (NumberFormatException ex) {
	return -1;
      }
    }
  }

  /**
   * The cell index day + firstDayOffset - 1 gives row index/7 + 1, which skips the header row, and
   * column index%7. With offset 3, day 10 gives index 12, row 2, column 5. day must lie between 1
   * and daysInMonth.
   */
  private void selectDay(int day) {
    selectLabel(dayLabels[((day + firstDayOffset - 1)/7) + 1][(day + firstDayOffset - 1)%7]);
  }

  /**
   * Resets the previous label to the plain style, then shows label as white text on its opaque
   * blue background. The yellow border is added only while the grid has focus. label must not be
   * null.
   */
  private void selectLabel(JLabel label) {
    if (selectedLabel != null) {
      selectedLabel.setForeground(dayColor);
      selectedLabel.setOpaque(false);
      selectedLabel.setBorder(emptyBorder);
    }
    selectedLabel = label;
    
    selectedLabel.setForeground(selectedForeground);
    selectedLabel.setOpaque(true);
    if (dayGrid.hasFocus())
      selectedLabel.setBorder(selectedBorder);
  }
  
  // ItemListener Action
  public void itemStateChanged(ItemEvent e) {

    refreshDays();
  }
  
  // Day Selection
  
  public void mouseClicked(MouseEvent e) {
    // Labels whose text equals the decoded string are not selected. Focus is requested anyway so
    // arrow keys work and the border can appear.
    JLabel label = (JLabel)e.getSource();
    if (!label.getText().equals(AppEvent.decodeString("")))
      selectLabel(label);
    dayGrid.requestFocus();
  }
  
  public void mousePressed(MouseEvent e) {}
  
  public void mouseReleased(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  // FocusListener Implementation
  
  public void focusGained(FocusEvent e) {
    // Re-selecting the current label adds or drops the yellow border to match the grid's new focus
    // state.
    selectLabel(selectedLabel);
  }

  public void focusLost(FocusEvent e) {
    selectLabel(selectedLabel);
  }
  
  // KeyListener Implementation
  
  public void keyPressed(KeyEvent e) {
    // Arrow keys move the selection one day sideways or seven days vertically, but only when the
    // target stays within the month. With 30 days, Down from 23 reaches 30, while Down from 24
    // does nothing.
    int day = getSelectedDay();
    
    switch(e.getKeyCode()) {
    case KeyEvent.VK_LEFT: 
      if (day > 1)
        selectDay(day - 1);
      break;
    case KeyEvent.VK_UP:
      if (day > 7)
        selectDay(day - 7);
      break;
    case KeyEvent.VK_RIGHT: 
      if (day < daysInMonth)
        selectDay(day + 1);
      break; 
    case KeyEvent.VK_DOWN:
      if (day <= daysInMonth - 7)
        selectDay(day + 7);
      break;
    }
  }

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}

  // Refresh Utility
  
  private void refreshDays() {
    
    int selection = getSelectedDay();

    // Erase Old Days
    
    int n;
    
    // Rows 2 to 4 need no clearing. With an offset of at most 6 and at least 28 days, indices 7 to
    // 27 are always rewritten below.
    for (n = 0; n < 7; n++) {
      dayLabels[1][n].setText(AppUpdateEvent.decodeString(""));
      dayLabels[5][n].setText(AppEvent.decodeString(""));
      dayLabels[6][n].setText(AppUpdateEvent.decodeString(""));
    }
    
    // Calculate offset (Monday is the first column)
    
    calendar.set(Calendar.DATE, 1);
    // The day was set to 1 above so that a 31st cannot roll the calendar into the following month
    // while month and year change.
    calendar.set(Calendar.MONTH, monthBox.getSelectedIndex() + 0);
    calendar.set(Calendar.YEAR, minYear+yearBox.getSelectedIndex());
    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (dow + 5) % 7 turns that into Monday 0 and
    // Sunday 6.
    firstDayOffset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    
    // Write New Days
    
    for (n = 0; n < daysInMonth; n++)
      dayLabels[((n + firstDayOffset)/7)+1][(n + firstDayOffset)%7].setText(String.valueOf(n+1));
    
    // A selected day past the new month's end is clamped, so 31 becomes 30 in a 30-day month.
    if (selection != -1) {
      if (selection > daysInMonth)
        selection = daysInMonth;
      selectDay(selection);
    }
  }

  // Throws a checked throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast rethrows the Throwable as it is. The RuntimeException return type is
    // never produced; it only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
