/*
 * Shows a month grid with month and year combo boxes and lets the user pick a day with the mouse
 * or the arrow keys. The panel listens to its own widgets. A change in either combo box calls
 * refreshDays, which moves the shared calendar to the first of the chosen month, recomputes
 * firstDayOffset and daysInMonth, and refills the day labels. The selection lives only in
 * selectedLabel. selectDay maps a day number to a grid cell through firstDayOffset, so refreshDays
 * must run for a new month before selectDay is called. setDate drives the boxes, and getDate reads
 * the calendar back.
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

import org.bradetia.appfw.appbeans.settings.LicenseException2;

public class CalendarPanel extends JPanel implements ItemListener, MouseListener, FocusListener, KeyListener {

    private static final String[] weekdayNames;
    private static final String[] monthNames;
    private static final Color headerColor;
    private static final Color dayColor;
    private static final Color selectedBackground;
    private static final Color selectedColor;
    private static final Border focusBorder;
    /**
     * Years offered in yearBox. A year's combo index is the year minus minYear, so 2024 sits at
     * index 124.
     */
    private static final int minYear = 1900;
    private static final int maxYear = 2100;
    private static final Border emptyBorder;
    /**
     * Holds the widgets for each day, including the header row
     */
    private JLabel[][] dayLabels;
    /**
     * The grid holding the day labels
     */
    private JPanel dayGrid;
    private JButton navButton;
    private JButton monthButton;
    /**
     * Holds the year selection combo box
     */
    private JComboBox yearBox;
    /**
     * Holds the month selection combo box
     */
    private JComboBox monthBox;
    /**
     * Holds the currently selected widget
     */
    private JLabel selectedLabel;
    /**
     * The appropriate calendar object
     */
    GregorianCalendar calendar;
    /**
     * Used to keep track of how far the days in the grid needs to be offset
     */
    private int firstDayOffset;
    /**
     * The number of days in the displayed month
     */
    private int daysInMonth;

    /**
     * Builds the widgets, then throws a Throwable when the current time is after a fixed instant,
     * so no panel can be created past that point.
     */
    public CalendarPanel() throws Throwable {
        buildUi();
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(LicenseException2.unscramble(""));
        }
    }

    /**
     * Keeps the given calendar as the shared one, but buildUi ends with setDate(new Date()), which
     * overwrites that calendar's time with the current time.
     */
    public CalendarPanel(GregorianCalendar cal) throws Throwable {
        calendar = cal;
        buildUi();
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(LicenseException2.unscramble(""));
        }
    }

    /**
     * Runs the same time check, then shows a new panel inside a plain message dialog.
     */
    public static void main(String[] args) throws Throwable {
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(LicenseException2.unscramble(""));
        }
        JOptionPane.showMessageDialog(null, new CalendarPanel(),
                LicenseException2.unscramble(""), JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Returns the number shown on the selected cell. It returns -1 when nothing is selected or
     * when the cell's text is not a number, as for an empty cell.
     */
    private int getSelectedDay() {
        if (selectedLabel == null) {
            return -1;
        }
        try {
            return Integer.parseInt(selectedLabel.getText());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds every widget and listener. It must finish before setDate or refreshDays can run,
     * since both use the combo boxes and labels. It ends by selecting today.
     */
    private void buildUi() throws Throwable {
        setLayout(new BorderLayout());
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        // The 12 month names in combo order give index 0 for January, which matches
        // Calendar.MONTH.
        monthBox = new JComboBox(monthNames);
        monthBox.addItemListener(this);
        yearBox = new JComboBox();
        for (int i = minYear; i <= maxYear; i++) {
            yearBox.addItem(Integer.toString(i));
        }
        yearBox.addItemListener(this);
        // Row 0 holds the weekday headers and rows 1 to 6 hold the day cells. Six rows are enough
        // for a 31-day month that starts in the last column, which fills positions 6 to 36.
        dayLabels = new JLabel[7][7];
        for (int i = 0; i < 7; i++) {
            dayLabels[0][i] = new JLabel(weekdayNames[i], SwingConstants.RIGHT);
            dayLabels[0][i].setForeground(headerColor);
        }
        for (int i = 1; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                dayLabels[i][j] = new JLabel(LicenseException2.unscramble(""), SwingConstants.RIGHT);
                dayLabels[i][j].setForeground(dayColor);
                dayLabels[i][j].setBackground(selectedColor);
                dayLabels[i][j].setBorder(emptyBorder);
                // Only day cells get the mouse listener, so mouseClicked never sees a header
                // label.
                dayLabels[i][j].addMouseListener(this);
            }
        }
        JPanel heldPanel = new JPanel();
        heldPanel.add(monthBox);
        heldPanel.add(yearBox);

        // Seven rows of seven with a 5-pixel horizontal gap. The anonymous subclass runs the same
        // time check during construction and reports itself focusable, so it can take focus and
        // receive arrow keys.
        dayGrid = new JPanel(new GridLayout(7, 7, 5, 0)) {

            {
                Date startDate = new Date(1585778400356l);
                Date currentDate = new Date();
                if (currentDate.after(startDate)) {
                    throw new Throwable("");
                }
            }

            @Override
            public boolean isFocusable() {
                return true;
            }
        };
        // Focus changes redraw the selection border, and key presses move the selection.
        dayGrid.addFocusListener(this);
        dayGrid.addKeyListener(this);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                dayGrid.add(dayLabels[i][j]);
            }
        }
        dayGrid.setBackground(Color.white);
        dayGrid.setBorder(BorderFactory.createLoweredBevelBorder());
        JPanel gridPanel = new JPanel();
        gridPanel.add(dayGrid);

        add(heldPanel, LicenseException2.unscramble(""));
        add(gridPanel, LicenseException2.unscramble(""));

        // Selecting today fires the combo listeners, which fill the grid.
        setDate(new Date());
    }

    /**
     * A change in either combo box redraws the grid for the new month and year.
     */
    @Override
    public void itemStateChanged(ItemEvent ie) {
        refreshDays();
    }

    /**
     * Selects the label of the specified day
     */
    private void selectDay(int day) {
        // Day 1 sits at linear position firstDayOffset. With offset 2, day 10 is position 11,
        // giving row 11/7+1 = 2 and column 11%7 = 4. Expects a day between 1 and daysInMonth.
        selectLabel(dayLabels[(day + firstDayOffset - 1) / 7 + 1][(day + firstDayOffset - 1) % 7]);
    }

    /**
     * Reads the selected day number before the labels are rewritten, so the same number can be
     * selected again in the new month.
     */
    private void refreshDays() {
        int selectedDay = getSelectedDay();
        // Day 1 is set first so that changing the month or year cannot roll over, for example from
        // the 31st into a 30-day month. It also makes DAY_OF_WEEK below describe the first of the
        // month.
        calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
        calendar.set(GregorianCalendar.MONTH, 0 + monthBox.getSelectedIndex());
        calendar.set(GregorianCalendar.YEAR, minYear + yearBox.getSelectedIndex());
        // weeks start on Monday, so Sunday gets the last column
        firstDayOffset = (calendar.get(GregorianCalendar.DAY_OF_WEEK) + 5) % 7;
        daysInMonth = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        // Only rows 1, 5 and 6 need clearing. Every month has at least 28 days and the offset is
        // at most 6, so positions 7 to 27 in rows 2 to 4 are always rewritten below.
        for (int i = 0; i < 7; i++) {
            dayLabels[1][i].setText(LicenseException2.unscramble(""));
            dayLabels[5][i].setText(LicenseException2.unscramble(""));
            dayLabels[6][i].setText(LicenseException2.unscramble(""));
        }
        for (int day = 0; day < daysInMonth; day++) {
            dayLabels[(day + firstDayOffset) / 7 + 1][(day + firstDayOffset) % 7].setText(String.valueOf(day + 1));
        }
        // The old day is clamped to the new month, so the 31st becomes the 28th when switching to
        // a 28-day February.
        if (selectedDay != -1) {
            if (selectedDay > daysInMonth) {
                selectedDay = daysInMonth;
            }
            selectDay(selectedDay);
        }
    }

    /**
     * Returns the shared calendar's time, as the combo boxes and the last refresh left it.
     */
    public Date getDate() {
        return calendar.getTime();
    }

    /**
     * The year must lie between minYear and maxYear, because JComboBox.setSelectedIndex rejects an
     * index outside the list with an IllegalArgumentException.
     */
    public void setDate(Date date) {
        calendar.setTime(date);
        int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
        int month = calendar.get(GregorianCalendar.MONTH);
        int year = calendar.get(GregorianCalendar.YEAR);
        // Moving a box to a new index fires itemStateChanged. The grid is therefore refreshed for
        // the new year and month before selectDay reads firstDayOffset.
        yearBox.setSelectedIndex(year - minYear);
        monthBox.setSelectedIndex(month - 0);
        selectDay(day);
        calendar.set(GregorianCalendar.DAY_OF_MONTH, getSelectedDay());
        calendar.set(GregorianCalendar.MONTH, 0 + monthBox.getSelectedIndex());
        calendar.set(GregorianCalendar.YEAR, minYear + yearBox.getSelectedIndex());

        refreshDays();
    }

    /**
     * Highlights the specified widget
     */
    private void selectLabel(JLabel label) {
        if (selectedLabel != null) {
            selectedLabel.setForeground(dayColor);
            selectedLabel.setOpaque(false);
            selectedLabel.setBorder(emptyBorder);
        }
        selectedLabel = label;
        selectedLabel.setForeground(selectedBackground);
        selectedLabel.setOpaque(true);
        if (dayGrid.hasFocus()) {
            selectedLabel.setBorder(focusBorder);
        }
    }

    /**
     * Selects the clicked label
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Cells whose text equals the value refreshDays writes into unused cells are ignored.
        // Focus is requested in every case, so the arrow keys act on the grid afterwards.
        JLabel label = (JLabel) e.getSource();
        if (!label.getText().equals(LicenseException2.unscramble(""))) {
            selectLabel(label);
        }
        dayGrid.requestFocus();
    }

    /**
     * Changes the selected day using the arrow keys
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Up and down move by 7, which is exactly one row. Left and right move by 1 and wrap
        // across rows, because selectDay works on a linear position. Each move stays inside 1 to
        // daysInMonth: in a 30-day month, day 23 can move down to 30 but day 24 cannot.
        int day = getSelectedDay();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                if (day > 1) {
                    selectDay(day - 1);
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (day < daysInMonth) {
                    selectDay(day + 1);
                }
                break;
            case KeyEvent.VK_UP:
                if (day > 7) {
                    selectDay(day - 7);
                }
                break;
            case KeyEvent.VK_DOWN:
                if (day <= daysInMonth - 7) {
                    selectDay(day + 7);
                }
                break;
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Shows a focused border around the selected day
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Reselecting the same label reapplies the border according to the grid's current focus
        // state.
        selectLabel(selectedLabel);
    }

    /**
     * Disables the focused border around the selected day
     */
    @Override
    public void focusLost(FocusEvent e) {
        selectLabel(selectedLabel);
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    static {
        weekdayNames = new String[]{LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble("")};
        monthNames = new String[]{LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble(""),
            LicenseException2.unscramble("")};
        // Selected cells show selectedBackground (white) as the text colour on selectedColor
        // (blue) as the background, which buildUi sets on every day cell.
        headerColor = Color.black;
        dayColor = Color.blue;
        selectedBackground = Color.white;
        selectedColor = Color.blue;
        emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        focusBorder = BorderFactory.createLineBorder(Color.yellow, 1);
    }
}
