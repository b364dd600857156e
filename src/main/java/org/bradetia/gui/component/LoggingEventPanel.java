/*
 * Shows log4j LoggingEvents in a sortable table with buttons that filter rows by level.
 * addLoggingEvent appends to the LogTableModel, and a TableRowSorter over the same model decides
 * which rows are visible. Each button carries its level's integer as the action command.
 * FilterActionListener parses it back into a Level, runFilter maps that to level text, and
 * newFilter installs a regex RowFilter on column 0.
 */
package org.bradetia.gui.component;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.bradetia.gui.component.table.JTableRowResizeHandler;

/**
 * LoggingEventPanel. This panel is used to display logging information in a status panel
 */
public class LoggingEventPanel extends JPanel {

    protected static final Logger log = Logger.getLogger(LoggingEventPanel.class);

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Attributs
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * The table want a list of logging event from this appender
     */
    private JTable tableAppender = null;

    /**
     * Shares the table's model, so changing its filter hides or shows rows without touching the
     * stored events.
     */
    private TableRowSorter<LogTableModel> sorter;

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Build a LoggingEventPanel.
     */
    public LoggingEventPanel() {
        init(); // Build the component.
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // private method
    ///////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Build the gui.
     */
    private void init() {
        LogTableModel model = new LogTableModel();
        tableAppender = new JTable(model);
        JTableRowResizeHandler.assignTo(tableAppender);
        JScrollPane sp = new JScrollPane(tableAppender);
        sp.setSize(500, 300);
        sorter = new TableRowSorter<>(model);
        // The sorter must be set on the table for its row filter to affect what the table shows.
        tableAppender.setRowSorter(sorter);
        setLayout(new BorderLayout());
        add(sp, BorderLayout.CENTER);

        ActionListener btnAL = new FilterActionListener();
        JButton btnErrors = new JButton("Errors");
        // Stores the level as text, for example ERROR_INT 40000 becomes "40000", which
        // FilterActionListener turns back into Level.ERROR.
        btnErrors.setActionCommand(Integer.toString(Level.ERROR_INT));
        btnErrors.addActionListener(btnAL);

        JButton btnInfos = new JButton("Infos");
        btnInfos.setActionCommand(Integer.toString(Level.INFO_INT));
        btnInfos.addActionListener(btnAL);

        JButton btnWarnings = new JButton("Warnings");
        btnWarnings.setActionCommand(Integer.toString(Level.WARN_INT));
        btnWarnings.addActionListener(btnAL);

        JButton btnAll = new JButton("All");
        // ALL_INT is Integer.MIN_VALUE, so the command is "-2147483648", which Level.toLevel maps
        // back to Level.ALL.
        btnAll.setActionCommand(Integer.toString(Level.ALL_INT));
        btnAll.addActionListener(btnAL);

        JPanel pan = new JPanel();
        pan.add(btnInfos);
        pan.add(btnErrors);
        pan.add(btnWarnings);
        pan.add(btnAll);

        add(pan, BorderLayout.SOUTH);
    }

    /**
     * Method addLoggingEvent.
     *
     * @param event
     *            LoggingEvent
     */
    public void addLoggingEvent(LoggingEvent event) {
        ((LogTableModel) tableAppender.getModel()).append(event);
        ((LogTableModel) tableAppender.getModel()).fireTableDataChanged();
    }

    /**
     * FilterActionListener.
     */
    public class FilterActionListener implements ActionListener {
        /**
         * Method actionPerformed.
         *
         * @param e
         *            ActionEvent
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            String actionCommand = e.getActionCommand();
            // Every command comes from the Integer.toString calls in init, so it always parses.
            int command = Integer.parseInt(actionCommand);
            runFilter(Level.toLevel(command));

        }
    }

    private void runFilter(Level level) {

        // Level.toLevel returns the shared Level constants, so == compares correctly; a level
        // outside these four cases leaves the current filter in place.
        if (level == Level.WARN) {
            newFilter("WARN");
        } else if (level == Level.ERROR) {
            newFilter("ERROR");
        } else if (level == Level.ALL) {
            // An empty pattern matches every row, so "All" removes the level filtering.
            newFilter("");
        } else if (level == Level.INFO) {
            newFilter("INFO");
        }
    }

    private void newFilter(String levelText) {

        RowFilter<LogTableModel, Object> rf = null;
        // If current expression doesn't parse, don't update.
        try {
            // Tests only column 0. regexFilter uses find, so a row matches when its column 0 text
            // contains the pattern anywhere, for example "WARN" inside "WARNING".
            rf = RowFilter.regexFilter(levelText, 0);
        } catch (PatternSyntaxException e) {

            // The fixed level texts always compile; on a bad pattern the previous filter stays in
            // effect.
            return;
        }

        sorter.setRowFilter(rf);

    }

}
