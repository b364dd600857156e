/*
 * Extends JTabbedPane so that each tab inserted while createAsClosable is set gets a TabHeader
 * with its title, icon and a close button. Pressing the button finds the tab from its header and
 * calls closeTab. That method builds one TabEvent and asks each will-close Filter2 in the order
 * added, stopping at the first that refuses. Only when none refuses is the tab removed, after
 * which each closed Filter is given the same event. Tabs inserted while the flag is off keep the
 * default header and have no close button.
 */
package org.bradetia.gui.component;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs, while creating tabs as closable is on, get a close button. Closing a
 * tab asks the will-close filters first; any of them can keep the tab. After the tab is removed
 * the closed filters are told.
 */
public class ClosableTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /**
     * Read only when a tab is inserted; changing it adds or removes no buttons on tabs that
     * already exist.
     */
    private boolean createAsClosable = true;
    private final List<Filter2> tabWillCloseFilters = new ArrayList<>();
    private final List<Filter> tabClosedFilters = new ArrayList<>();

    public void setCreateAsClosable(boolean createAsClosable) {
        this.createAsClosable = createAsClosable;
    }

    public void addTabWillCloseFilter(Filter2 filter) {
        tabWillCloseFilters.add(filter);
    }

    public void addTabClosedFilter(Filter filter) {
        tabClosedFilters.add(filter);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        if (createAsClosable) {
            setTabComponentAt(index, new TabHeader());
        }
    }

    private void closeTab(Component component) {
        // The cast requires the tab's content to be a JComponent; any other Component would raise
        // ClassCastException before any filter is asked.
        TabEvent event = new TabEvent(this, (JComponent) component);
        // Walking a copy lets a filter add filters to the pane during the call without a
        // ConcurrentModificationException on the live list.
        for (Filter2 filter : new ArrayList<>(tabWillCloseFilters)) {
            if (!filter.accept(event)) {
                return;
            }
        }
        remove(component);
        for (Filter filter : new ArrayList<>(tabClosedFilters)) {
            filter.accept(event);
        }
    }

    /**
     * Tab title with a close button; title and icon are read from the pane.
     */
    private class TabHeader extends JPanel {

        private static final long serialVersionUID = 1L;

        TabHeader() {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setOpaque(false);
            JLabel label = new JLabel() {
                private static final long serialVersionUID = 1L;

                @Override
                public String getText() {
                    // The title is looked up on each call, so setTitleAt shows at once; a header
                    // not yet or no longer in the pane yields null, and getIcon below works the
                    // same way.
                    int index = indexOfTabComponent(TabHeader.this);
                    return (index < 0) ? null : getTitleAt(index);
                }

                @Override
                public Icon getIcon() {
                    int index = indexOfTabComponent(TabHeader.this);
                    return (index < 0) ? null : getIconAt(index);
                }
            };
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            add(label);
            JButton closeButton = new JButton("\u00d7");
            closeButton.setMargin(new Insets(0, 2, 0, 2));
            closeButton.setBorderPainted(false);
            closeButton.setContentAreaFilled(false);
            closeButton.setFocusable(false);
            closeButton.addActionListener(e -> {
                // The index is found again on each click because inserting or removing tabs before
                // this one moves it; -1 means the header is no longer a tab component.
                int index = indexOfTabComponent(TabHeader.this);
                if (index >= 0) {
                    closeTab(ClosableTabbedPane.this.getComponentAt(index));
                }
            });
            add(closeButton);
        }
    }
}
