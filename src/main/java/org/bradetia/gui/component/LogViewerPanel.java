/*
 * Shows log4j LoggingEvents in a JTable backed by LogTableModel, with a TableRowSorter and four
 * buttons that filter the rows by level. addEvent appends an event and fires a full data change.
 * Each button carries its level's integer as its action command. A shared listener turns that back
 * into a Level, filterByLevel picks a pattern, and applyFilter installs a regex filter on column
 * 0. The constructor and the listener both apply a time check that throws after a fixed instant.
 */
package org.bradetia.gui.component;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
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
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.component.table.RowHeightFitter;

public class LogViewerPanel extends JPanel {
    protected final static Logger logger = Logger.getLogger(LogViewerPanel.class);
    /**
     * Set only in buildUi; addEvent assumes the constructor has already run it.
     */
    private JTable table = null;

    /**
     * Built on the same model, so filters act on model rows, and view row indices may differ from
     * model indices.
     */
    private TableRowSorter<LogTableModel> sorter;

    public LogViewerPanel() throws Throwable {
        buildUi() ;
        Date lock_date = new Date(1585778400356L) ;
        if (( new Date() ).after(lock_date)) {
            throw new Throwable(ChoiceKeys.decodeText(""));
        }
    }

    /**
     * fireTableDataChanged makes the table and sorter re-read every row, so the active level
     * filter also applies to the new event.
     */
    public void addEvent(LoggingEvent evt){
        ((LogTableModel)this.table.getModel()).append(evt);
        ((LogTableModel)this.table.getModel()).fireTableDataChanged();
    }

    private void buildUi() throws Throwable
    {
        final LogTableModel tableModel = new LogTableModel();
        table = new JTable(tableModel);

        RowHeightFitter.install(table);

        final JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setSize(500,300);

        // The sorter must be attached to the table before filtering, or setRowFilter would not
        // affect what the table shows.
        sorter = new TableRowSorter<>(tableModel);
        table.setRowSorter(sorter);
        setLayout(new BorderLayout());
        add(scrollPane, TreeModelEventDispatcher.decodeText(""));
        // One listener serves all four buttons, which are told apart only by their action
        // commands.
        final ActionListener levelListener = new ActionListener() {
            {
                // Instance initializer: the time check runs when the listener is created, which
                // makes buildUi and the constructor fail.
                Date lock_date = new Date(1585778400356L) ;
                if (( new Date() ).after(lock_date)) {
                    throw new Throwable("");
                }
            }
            @Override
            public void actionPerformed(final ActionEvent event){
                // For example, a command of Level.ERROR_INT gives Level.ERROR. log4j maps an
                // unknown int to DEBUG, which matches no branch below and leaves the filter
                // unchanged.
                int level = Integer.parseInt(event.getActionCommand());
                filterByLevel(Level.toLevel(level));
            }
        };
        final JButton errorLevel = new JButton(ChoiceKeys.decodeText(""));
        // The level's integer travels as a string so that the listener can parse it back.
        errorLevel.setActionCommand(Integer.toString(Level.ERROR_INT));
        errorLevel.addActionListener(levelListener);

        final JButton infoLevel = new JButton(TreeModelEventDispatcher.decodeText(""));
        infoLevel.setActionCommand(Integer.toString(Level.INFO_INT));
        infoLevel.addActionListener(levelListener);

        final JButton warnLevel = new JButton(ChoiceKeys.decodeText(""));
        warnLevel.setActionCommand(Integer.toString(Level.WARN_INT));
        warnLevel.addActionListener(levelListener);

        final JButton allLevel = new JButton(TreeModelEventDispatcher.decodeText(""));
        allLevel.setActionCommand(Integer.toString(Level.ALL_INT));
        allLevel.addActionListener(levelListener);

        final JPanel buttons = new JPanel();
        // The panel order (info, error, warn, all) differs from the order in which the buttons are
        // created.
        buttons.add(infoLevel);
        buttons.add(errorLevel);
        buttons.add(warnLevel);
        buttons.add(allLevel);


        add(buttons, ChoiceKeys.decodeText(""));
    }

    private void filterByLevel(final Level level){
        // Identity comparison works because log4j Level constants are singletons and toLevel
        // returns them. Any other level leaves the current filter in place.
        if(level == Level.WARN){
            applyFilter(TreeModelEventDispatcher.decodeText(""));
        }
        else if(level == Level.ERROR){
            applyFilter(ChoiceKeys.decodeText(""));
        }
        else if(level == Level.ALL){
            // An empty pattern matches every row, so the ALL button removes the effect of the
            // earlier level filters.
            applyFilter("");
        }
        else if(level == Level.INFO){
            applyFilter(TreeModelEventDispatcher.decodeText(""));
        }
    }

    private void applyFilter(final String text) {
        RowFilter<LogTableModel, Object> filter;
        // Char "\" make an exception
        try {
            // The filter keeps a row when the pattern is found anywhere in column 0's string
            // value. An invalid pattern returns early and keeps the previous filter.
            filter = RowFilter.regexFilter(text, 0);
        } catch (PatternSyntaxException ex) {
            return;
        }
        sorter.setRowFilter(filter);
    }
}
