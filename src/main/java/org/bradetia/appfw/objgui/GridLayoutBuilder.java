/*
 * Builds a Swing form for an ObjectGUI from its group specification, placing every visible item
 * into a GridBagLayout panel inside a scroll pane. createLayout walks the group tree through
 * layoutGroups and layoutGroup, which place labels, value components, buttons and group headers
 * into a GridDefinition: a list of rows, each a list of cells indexed by grid column, where every
 * item uses an even label column and the odd value column after it. Tab, framed and explicitly
 * aligned groups get their own GridDefinition, which is completed and turned into a nested panel
 * before that panel is placed in the parent grid. A grid must be fully filled, then completed
 * exactly once to fix full-width spans, weights and row anchors, and only then copied into its
 * panel by addGridDefToPanel. createAttributeComponents picks the Swing component for each
 * attribute from its value type and GUI type, and registers it with the ObjectGUI.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.measure.quantity.Quantity;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.gui.FontHelper;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.LinkLabel;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.EnumBase;
import org.bradetia.lang.StringChoice;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Option;
import org.bradetia.wrapper.guispec.Separator;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.JXTitledSeparator;

/**
 * Layout builder that arranges label/value pairs in a two-columns-per-position grid; createLayout
 * is the entry point, and everything else is a helper it reaches, directly or through recursion.
 */
public class GridLayoutBuilder extends ObjectGUILayoutBuilder
{
    private static final Logger log = Logger.getLogger(GridLayoutBuilder.class);

    /**
     * Fallback column count used by getColumnSize when an attribute has neither a field size nor a
     * format; many text fields multiply it by 6 to get a pixel width, so 25 gives 150 pixels.
     */
    private static final int DEFAULT_TEXTFIELD_COLUMN_SIZE = 25;

    /**
     * default number of lines for text areas
     */
    private static final int DEFAULT_TEXTAREA_ROW_SIZE = 4;

    /**
     * Background given to text areas, text panes, password fields and the plain text fields built
     * for Boolean and fallback types.
     */
    private static final Color DISABLED_FIELD_BACKGROUND = Color.LIGHT_GRAY;

    /**
     * Client property key set to true on the placeholder panels built by getEmptyTabPanel, so such
     * a tab can be told apart from a tab holding real item data.
     */
    public static final String EMPTY_TAB_PANEL = "GridLayoutBuilder.EMPTY_TAB_PANEL";

    /**
     * Pixel gap used for the outer border of the whole ObjectGUI and for the border of each tab's
     * panel (top, left and right only).
     */
    private static final int STD_GAP = 3;

    /**
     * Debug text for a component: its simple class name and its Swing name, or "(null)" for an
     * empty cell.
     */
    private static String printComp(JComponent component)
    {
        return component == null ? "(null)" : component.getClass().getSimpleName() + " " + component.getName();
    }

    /**
     * Renders every GridBagConstraints field that this builder sets, on one line, for the debug
     * log; "(none)" stands for a placeholder cell without constraints.
     */
    private static String printGBC(GridBagConstraints gbc)
    {
        if (gbc == null) {
            return "(none)";
        }
        StringBuilder s = new StringBuilder();
        s.append("gridx").append("=").append(gbc.gridx);
        s.append(", ").append("gridy").append("=").append(gbc.gridy);
        s.append(", ").append("gridwidth").append("=").append(gbc.gridwidth);
        s.append(", ").append("gridheight").append("=").append(gbc.gridheight);
        s.append(", ").append("anchor").append("=").append(gbc.anchor);
        s.append(", ").append("fill").append("=").append(gbc.fill);
        s.append(", ").append("weightx").append("=").append(gbc.weightx);
        s.append(", ").append("weighty").append("=").append(gbc.weighty);
        s.append(", ").append("ipadx").append("=").append(gbc.ipadx);
        s.append(", ").append("ipady").append("=").append(gbc.ipady);
        s.append(", ").append("insets").append("=").append(gbc.insets);
        return s.toString();
    }

    /**
     * Definition of a component that is already assigned to a grid, i.e. that has layout constraints applied
     */
    private static class ComponentDefinition
    {
        /**
         * the component
         */
        public JComponent component;
        /**
         * constraints for this component
         */
        public GridBagConstraints constraints;

        /**
         * Both arguments may be null: RowDefinition creates (null, null) placeholders for columns
         * that hold no component yet.
         */
        ComponentDefinition(JComponent component, GridBagConstraints constraints)
        {
            this.component = component;
            this.constraints = constraints;
        }

        /**
         * Get starting row for this component
         *
         * @return row number
         */
        public int getStartRow()
        {
            // Reads gridy directly, so it may only be called on cells that carry constraints, not
            // on placeholders.
            return constraints.gridy;
        }

        /**
         * Get the starting column number for the component, 0-based
         *
         * @return the column number
         */
        public int getStartColumn()
        {
            // A placeholder cell without constraints counts as starting at column 0.
            return Optional.ofNullable(constraints).map(c -> c.gridx).orElse(0);
        }

        /**
         * Get the component's width, in columns
         *
         * @return width
         */
        public int getWidth()
        {
            // A placeholder counts as 0 columns wide; a full-width cell returns Integer.MAX_VALUE
            // unchanged, and callers must treat that value as a marker rather than as a real
            // width.
            return Optional.ofNullable(constraints).map(c -> c.gridwidth).orElse(0);
        }

        /**
         * Get the component's height, in rows
         *
         * @return get row count
         */
        public int getHeight()
        {
            // Like getStartRow, this needs non-null constraints.
            return constraints.gridheight;
        }

        /**
         * The trailing brace has no opening partner in this output; only printComp and printGBC
         * produce the content.
         */
        @Override public String toString()
        {
            if (component == null) {
                return "(null)";
            }
            return GridLayoutBuilder.printComp(component) + ", constraints=" + GridLayoutBuilder.printGBC(constraints) + '}';
        }
    }

    /**
     * One grid row: the list index is the grid column, and columns with no component are held by
     * placeholder definitions, so get(column) works for any column up to the highest one used.
     */
    private static class RowDefinition extends ArrayList<ComponentDefinition>
    {
        /**
         * the row for which this RowDefinition holds definitions
         */
        final int row;

        /**
         * The row number is fixed so that add can check each constraint's gridy against it.
         */
        RowDefinition(int row)
        {
            this.row = row;
        }

        /**
         * Add a new column definition for a row
         *
         * @param column     the column (0-based)
         * @param component  the component
         * @param constraints the layout constraints.
         */
        public void add(int column, JComponent component, GridBagConstraints constraints)
        {
            // GridBagConstraints starts gridx and gridy at RELATIVE (-1), so constraints that were
            // not given explicit coordinates are rejected here; every caller must set both before
            // adding.
            if (constraints != null && constraints.gridx < 0) {
                throw new IllegalStateException("gridx is not correctly set");
            }
            if (constraints != null && constraints.gridy < 0) {
                throw new IllegalStateException("gridy is not correctly set");
            }
            // pre-fill
            while (column >= size()) {
                // Grows the row with placeholders until the column exists; adding at column 3 to
                // an empty row creates placeholders for columns 0 through 3.
                add(new ComponentDefinition(null, null));
            }
            ComponentDefinition compDef = get(column);
            // A column holds at most one component, so two items mapped to the same label or value
            // column of the same row fail here instead of overlapping in the panel.
            if (isOccupied(column)) {
                throw new IllegalStateException("reassignment of component to ComponentDefinition: previous " + GridLayoutBuilder.printComp(compDef.component) + ", " +
                        "new " + GridLayoutBuilder.printComp(component));
            }
            // The placeholder object is filled in place, so the list keeps one definition per
            // column.
            compDef.component = component;
            compDef.constraints = constraints;
            if (constraints != null) {
                if (constraints.gridx < 0) {
                    constraints.gridx = column;
                }
                // check gridy for consistency
                if (constraints.gridy != -1 && constraints.gridy != row) {
                    // A constraint that names another row would make GridBagLayout put the
                    // component somewhere other than this row's index, so the mismatch is
                    // rejected.
                    throw new IllegalArgumentException("wrong row constraint: actual row def is for row " + row +
                            ", but constraint is for row " + constraints.gridy);
                }
                // apply padding and extend the insets
                constraints.ipadx = 4;
                // The caller's constraints object is changed in place: ipadx is overwritten with 4
                // and the insets are replaced by padded copies, so the same object added twice
                // would be padded twice. With the default Insets(0,0,0,0) the result is (1,4,1,1);
                // with (0,20,0,0) from an attribute label it becomes (1,24,1,1); null insets give
                // (1,4,1,4).
                constraints.insets = (constraints.insets == null) ?
                        new Insets(1, 4, 1, 4)
                        :
                        new Insets(constraints.insets.top + 1, constraints.insets.left + 4, constraints.insets.bottom + 1, constraints.insets.right + 1);
            }
        }

        /**
         * Columns past the end of the row and placeholder slots both count as free; layoutGroup
         * relies on this when it looks for room in a same-row request.
         */
        public boolean isOccupied(int column)
        {
            return column < size() && get(column).component != null;
        }

        @Override public String toString()
        {
            return "RowDefinition{" +
                    "row=" + row +
                    super.toString() +
                    '}';
        }

        /**
         * Computes how many grid columns the row covers as the highest start column seen so far
         * plus each cell's width, with a minimum of 1. Full-width cells add only their start
         * column. Example: a label at column 0 with width 1 and a value at column 1 with width 3
         * give max(1, 0+1) = 1, then 1+3 = 4; placeholders add 0.
         */
        private int getWidth()
        {
            int maxSC = 0;
            int maxW = 1;
            for (ComponentDefinition cd : this) {
                maxSC = Math.max(maxSC, cd.getStartColumn());
                maxW = Math.max(maxSC + (cd.getWidth() == Integer.MAX_VALUE ? 0 : cd.getWidth()), maxW);
            }
            return maxW;
        }
    }

    /**
     * Whole grid: a list of rows indexed by row number. The parent link is non-null only for grids
     * built for nested panels, and it turns off the top-level weight rules in
     * findAllFullWidthComps.
     */
    private static class GridDefinition extends ArrayList<RowDefinition>
    {
        /**
         * indicates if grid definition is completed
         */
        boolean complete = false;
        /**
         * Used only as a flag for "nested grid"; nothing is read from the parent itself.
         */
        private final GridDefinition parent;

        /**
         * Grid for the top-level panel, with no parent.
         */
        private GridDefinition()
        {
            this(null);
        }

        /**
         * Grid for a nested panel; gridDef is the grid the nested panel will be placed into.
         */
        private GridDefinition(GridDefinition gridDef)
        {
            this.parent = gridDef;
        }

        /**
         * Add a new component definition
         *
         * @param column column number (0-based)
         * @param row    row number (0-based)
         * @param component  the component
         * @param constraints the layout constraints.
         */
        public void add(int column, int row, JComponent component, GridBagConstraints constraints)
        {
            // Guarded so that printComp and printGBC are only built when debug output is on.
            if (log.isDebugEnabled()) {
                log.debug("insert component " + GridLayoutBuilder.printComp(component) + " at " + column + ", " + row + " with constraints " +
                        GridLayoutBuilder.printGBC(constraints));
            }
            // fill up list according to row#
            for (int i = size(); i <= row; i++) {
                // Creates every missing row up to the target, each knowing its own number; rows
                // skipped this way stay empty, and GridBagLayout gives empty rows no height.
                add(new RowDefinition(i));
            }
            RowDefinition rowDef = get(row);
            // All consistency checks and the inset padding happen in RowDefinition.add.
            rowDef.add(column, component, constraints);
        }

        /**
         * Finalize grid definition: determine width and overall properties
         */
        public void complete()
        {
            // Completion changes widths and weights in place, so a second run would change them
            // again; it is allowed only once.
            if (complete) {
                throw new IllegalStateException("GridDefinition is already completed");
            }
            //get width
            int maxWidth = getWidth();
            // for all items, determine if they are full width and adjust
            Set<ComponentDefinition> fullWidthCompDefs = findAllFullWidthComps();
            // Full-width cells (gridwidth Integer.MAX_VALUE) get the real grid width and full
            // horizontal weight. This runs after findAllFullWidthComps, which has already scaled
            // their weights, so the 1.0 here is final.
            for (ComponentDefinition componentDefinition : fullWidthCompDefs) {
                componentDefinition.constraints.gridwidth = maxWidth;
                componentDefinition.constraints.weightx = 1.0d;
                // An odd width is rounded up to even so that full-width cells span whole
                // label/value pairs; a widest row of 3 columns gives full-width cells a width of
                // 4.
                if ((componentDefinition.constraints.gridwidth & 1) != 0 && componentDefinition.constraints.gridwidth != Integer.MAX_VALUE) {
                    componentDefinition.constraints.gridwidth += 1;
                }
            }
            // for all items, determine the anchor orientation and adjust
            RowDefinition rowDef;
            int anchorSetting;
            // Per row, the last anchor that is not WEST is applied to every cell in that row, so a
            // label next to a JList or JTable (anchored NORTHWEST) also moves to the top of the
            // row. Rows whose cells are all WEST keep their anchors.
            for (Iterator<RowDefinition> it = iterator(); it.hasNext(); ) {
                rowDef = it.next();
                anchorSetting = GridBagConstraints.WEST;
                for (ComponentDefinition compDef : rowDef) {
                    if (compDef.constraints != null) {
                        if (compDef.constraints.anchor != GridBagConstraints.WEST) {
                            anchorSetting = compDef.constraints.anchor;
                        }
                    }
                }
                if (anchorSetting != GridBagConstraints.WEST) {
                    for (ComponentDefinition compDef : rowDef) {
                        if (compDef.constraints != null) {
                            compDef.constraints.anchor = anchorSetting;
                        }
                    }
                }
            }
            // From here on, createLayout may still add cells, but they are no longer adjusted.
            complete = true;
        }

        /**
         * Find all components where the required width is full column wise
         */
        private Set<ComponentDefinition> findAllFullWidthComps()
        {
            // Besides collecting the full-width cells, this rewrites horizontal and vertical
            // weights of all occupied cells, so it must run before complete sets the final weight
            // of the full-width ones.
            Set<ComponentDefinition> fwComps = new HashSet<ComponentDefinition>();
            int maxColumns = 0;
            // find the number of columns in the widest row
            for (RowDefinition rowDefinition : this) {
                // Widest row, in grid columns, as computed by RowDefinition.getWidth.
                maxColumns = Math.max(maxColumns, rowDefinition.getWidth());
            }
            // check all rows whether they occupy their complete width.
            for (RowDefinition rowDefinition : this) {
                // iCol counts list slots, placeholders included, so "last cell" below means the
                // highest column index in the row.
                int iCol = 0;
                double totalWeightX = 0.0;
                double totalWeightY = 0.0;
                for (ComponentDefinition componentDefinition : rowDefinition) {
                    if (componentDefinition.component != null) {
                        // Integer.MAX_VALUE in gridwidth is this builder's marker for "span the
                        // whole grid".
                        if (componentDefinition.getWidth() == Integer.MAX_VALUE) {
                            fwComps.add(componentDefinition);
                        }
                        // check if there are components weighted for extra space
                        totalWeightX += componentDefinition.constraints.weightx;
                        totalWeightY += componentDefinition.constraints.weighty;
                        // In the top-level grid only, a row with at least as many slots as the
                        // widest row's column count gives its last cell weight 1.0 when no cell so
                        // far asked for weight; every other cell keeps a tenth of its weight.
                        // Example: a label with weight 0 and a value with weight 0 in a two-column
                        // grid become 0 and 1.0; with column weight 1 they start at 0.1 and 1.0
                        // and end as 0.01 and 0.1.
                        if (parent == null && rowDefinition.size() >= maxColumns && (iCol >= rowDefinition.size() - 1) && totalWeightX <= 0.0d) {
                            // apply extra weight to this component
                            componentDefinition.constraints.weightx = 1.0d;
                        } else {
                            componentDefinition.constraints.weightx *= 0.1d;
                        }

                        // Whichever branch runs, weighty ends as 0 for every occupied cell, so
                        // vertical slack can go only to cells added after completion, such as the
                        // filler box in createLayout.
                        if (parent == null && rowDefinition.row >= rowDefinition.size() - 1 && totalWeightY <= 0.0d) {
                            componentDefinition.constraints.weighty = 0.0d;
                        }
                        else {
                            componentDefinition.constraints.weighty = 0.0d;
                        }
                    }
                    // Counted for placeholders too, keeping iCol equal to the column index.
                    iCol += 1;
                }
            }
            return fwComps;
        }

        /**
         * Grid width is the widest row's width, at least 0 for an empty grid.
         */
        private int getWidth()
        {
            int maxWidth = 0;
            for (RowDefinition rowDefinition : this) {
                maxWidth = Math.max(maxWidth, rowDefinition.getWidth());
            }
            return maxWidth;
        }

        /**
         * Lists the rows one per line through CollectionsHelper, for debugging.
         */
        public String toString()
        {
            return "GridDefinition{" +
                    "complete=" + complete +
                    CollectionsHelper.formatAsColumn(this) +
                    '}';
        }
    }

    /**
     * Builds the whole form into the ObjectGUI: first the grid is filled from the top-level
     * groups, then completed, then a vertical filler row is appended, and finally every component
     * is added to the scrolling panel.
     */
    @Override
    public void createLayout(ObjectGUI<?> objectGUI)
    {
        // The form panel uses GridBagLayout because every cell carries GridBagConstraints built by
        // this class.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setMinimumSize(new Dimension(300, 200));
        // Wrapping the form in a scroll pane lets a form larger than the window scroll instead of
        // being squeezed below the 300 by 200 minimum.
        JScrollPane jScrollPane = new JScrollPane(panel);
        jScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jScrollPane.setMinimumSize(new Dimension(300, 200));

        objectGUI.setBorder(new EmptyBorder(STD_GAP, STD_GAP, STD_GAP, STD_GAP));
        // A 1x1 GridLayout makes the scroll pane fill the whole ObjectGUI inside its gap border.
        objectGUI.setLayout(new GridLayout(1, 1));
        objectGUI.add(jScrollPane);

        // The groups come from the ObjectGUI's specification, in their listed order, which becomes
        // top-to-bottom order in the grid.
        List<Group> groups = objectGUI.getSpec().getGroups();

        // The top-level grid has no parent, so the top-level weight rules apply to it.
        GridDefinition gridDef = new GridDefinition();

        // basic layout
        layoutGroups(objectGUI, gridDef, 0, groups);
        // Completion runs before the filler is added, because completion sets weighty to 0 on
        // every occupied cell and would remove the filler's vertical weight.
        gridDef.complete();

        // add an empty box at the bottom that takes up the remaining vertical space
        GridBagConstraints gbc = new GridBagConstraints();
        // The filler sits in a fresh row below everything, at column 0.
        gbc.gridx = 0;
        // gridy must equal the row index passed to add, otherwise RowDefinition.add rejects it.
        gbc.gridy = gridDef.size();
        gbc.weighty = 1.0d;
        // With weighty 1.0 as the only vertical weight in the grid, this empty box takes all extra
        // height, which keeps the form packed at the top of the scroll pane.
        gridDef.add(0, gridDef.size(), Box.createVerticalBox(), gbc);

        // finally add components to panel
        addGridDefToPanel(panel, gridDef);
    }

    private int groupsCount = 0;

    /**
     * Copies every occupied cell into the panel with its constraints; placeholders are skipped.
     * The order of add calls does not matter for the result, since GridBagLayout places each
     * component by its gridx and gridy.
     */
    private void addGridDefToPanel(JPanel panel, GridDefinition gridDef)
    {
        log.debug("panel " + panel.getName() + ": " + "add grid definition");
        for (RowDefinition rowDef : gridDef) {
            for (ComponentDefinition componentDefinition : rowDef) {
                if (componentDefinition.component != null) {
                    JComponent c = componentDefinition.component;
                    GridBagConstraints gbc = componentDefinition.constraints;
                    if (log.isDebugEnabled()) {
                        log.debug("add component " + c.getClass().getSimpleName() + " " + c.getName() + ", GBC: " + GridLayoutBuilder.printGBC(gbc));
                    }
                    // GridBagLayout stores a copy of the constraints, so later changes to the
                    // definition do not affect components already added.
                    panel.add(c, gbc);
                }
            }
        }
    }

    /**
     * Get component horizontal alignment for group. The keyword <code>parentColumns</code> for the group's
     * horizontalAlignment turns to "left" in this context since the group's column setting refers to the parent group's
     * columns. If columns are requested the group must not be marked as <code>&lt;framed&gt;</code> or <code>&lt;tab></code>
     *
     * @param ha the alignment to be used for the group's component (either nested group or separator
     * @return the constant for constraints.anchor
     */
    private int getGBChAlignment(Group.HorizontalAlignment ha)
    {
        // parentColumns maps to the same anchor as left, because inside a nested panel the
        // parent's columns no longer exist.
        switch (ha) {
            case left:
                return GridBagConstraints.LINE_START;
            case center:
                return GridBagConstraints.CENTER;
            case right:
                return GridBagConstraints.LINE_END;
            case parentColumns:
                return GridBagConstraints.LINE_START;
        }
        // Reached only for a constant not listed in the switch; a null alignment fails earlier, at
        // the switch itself.
        throw new AssertionError("unsupported/unknown HAlignment value " + ha);
    }

    /**
     * Layout a group and all of its sub-groups.
     * Note: the group hierarchy <em>must</em> be a tree: any group has 1 or 0 parent groups.
     * The current implementation will not be able to deal with multiple parent groups
     *
     * @param objectGUI the gui
     * @param gridDef the grid definition for all items and sub-groups
     * @param level     the level of nesting
     * @param groups    list of groups to layout
     * @return the grid definition
     */
    private GridDefinition layoutGroups(final ObjectGUI objectGUI, GridDefinition gridDef, final int level, List<Group> groups)
    {
        // The name list is built only when debug logging is on.
        if (log.isDebugEnabled()) {
            List<String> groupNames = new ArrayList<String>();
            for (Group g : groups) {
                groupNames.add(g.getLabel());
            }
            log.debug(StringHelper.indent(level) + "layout groups " + groupNames);
        }
        // Shared by a run of consecutive visible tab groups: the first one creates and places the
        // pane, later ones only add tabs. Any visible non-tab group ends the run, while hidden
        // groups are skipped without ending it.
        JTabbedPane tabbedPane = null;

        for (Group group : groups) {
            if (!group.isVisible()) {
                continue;
            }
            GridBagConstraints constraints;
            // A fresh constraints object per group, because RowDefinition.add changes the object
            // it receives and keeps it.
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.FIRST_LINE_START;
            constraints.fill = GridBagConstraints.BOTH;
            Group.GuiType groupGuiType = group.getGuitype();
            // The tab pane takes its own full-width row, added before the group's nested panel is
            // built.
            if (groupGuiType == Group.GuiType.tab && tabbedPane == null) {
                tabbedPane = new JTabbedPane();
                tabbedPane.setName("$tabs " + group.getLabel());
                tabbedPane.setBorder(new EmptyBorder(0, 0, 0, 0));
                constraints.gridx = 0;
                constraints.gridy = gridDef.size();
                constraints.gridwidth = Integer.MAX_VALUE;
                gridDef.add(0, gridDef.size(), tabbedPane, constraints);
            } else if (group.getGuitype() != Group.GuiType.tab) {
                // a non-tab group ends the current sequence of tabs
                tabbedPane = null;
            }
            // Stays null for groups whose items are laid out straight into the parent grid,
            // sharing its columns.
            JPanel nestedPanel = null;
            // tab, framed and explicitly aligned groups are placed in a nested panel
            if (groupGuiType == Group.GuiType.tab
                    || groupGuiType == Group.GuiType.framed
                    || group.getHorizontalAlignment() != Group.HorizontalAlignment.parentColumns
            ) {
                // Tab, framed and non-parentColumns groups get a separate grid with this grid as
                // parent, completed on its own and turned into a nested panel. Only parentColumns
                // groups of type separated, titled or none are laid out inline.
                GridDefinition subGridDef = new GridDefinition(gridDef);
                layoutGroup(objectGUI, subGridDef, level + 1, group);
                subGridDef.complete();
                nestedPanel = new JPanel(new GridBagLayout());
                nestedPanel.setName("$subPanel " + group.getLabel());
                addGridDefToPanel(nestedPanel, subGridDef);
            }
            // For the group that just created the tab pane, constraints is the object already
            // stored for that pane, and its insets were replaced by a padded copy, so these writes
            // land on the pane: (1,4,1,1) becomes (10,4,4,1). Other groups get their header insets
            // padded when added, for example (10,0,4,0) becomes (11,4,5,1).
            constraints.insets.top = 10;
            constraints.insets.bottom = 4;

            switch (group.getGuitype()) {
                // A plain separator line takes a full-width row, and the group's content follows
                // below it.
                case separated:
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "adding separator for group " + group.getLabel());
                    }
                    JSeparator jSeparator = new JSeparator();
                    jSeparator.setName(group.getLabel());
                    jSeparator.setAlignmentY(Component.TOP_ALIGNMENT);
                    constraints.gridx = 0;
                    constraints.gridy = gridDef.size();
                    constraints.gridwidth = Integer.MAX_VALUE;
                    gridDef.add(0, gridDef.size(), jSeparator, constraints);
                    if (nestedPanel == null) {
                        // Inline layout: the group's items go into this grid below the separator,
                        // lined up with the parent's label and value columns.
                        layoutGroup(objectGUI, gridDef, level + 1, group);
                    }
                    else {
                        // The nested panel goes on the next row, full width, at its natural size,
                        // and its horizontal position comes from the group's alignment.
                        GridBagConstraints gbc = new GridBagConstraints();
                        gbc.gridx = 0;
                        gbc.gridy = gridDef.size();
                        gbc.anchor = getGBChAlignment(group.getHorizontalAlignment());
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.gridwidth = Integer.MAX_VALUE;
                        gridDef.add(0, gridDef.size(), nestedPanel, gbc);

                    }
                    break;
                // Same as separated, but the header line carries the translated group label.
                case titled:
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "adding titled separator for group " + group.getLabel());
                    }
                    JXTitledSeparator jXTitledSeparator = new JXTitledSeparator(objectGUI.getTranslatedText(group.getLabel()));
                    jXTitledSeparator.setName(group.getLabel());
                    jXTitledSeparator.setAlignmentY(Component.TOP_ALIGNMENT);
                    constraints.gridx = 0;
                    constraints.gridy = gridDef.size();
                    constraints.gridwidth = Integer.MAX_VALUE;
                    gridDef.add(0, gridDef.size(), jXTitledSeparator, constraints);
                    if (nestedPanel == null) {
                        layoutGroup(objectGUI, gridDef, level + 1, group);
                    }
                    else {
                        GridBagConstraints gbc = new GridBagConstraints();
                        gbc.gridx = 0;
                        gbc.gridy = gridDef.size();
                        gbc.anchor = getGBChAlignment(group.getHorizontalAlignment());
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.gridwidth = Integer.MAX_VALUE;
                        gridDef.add(0, gridDef.size(), nestedPanel, gbc);
                    }
                    break;
                // No header at all; the content goes straight into the grid or in a nested panel
                // row.
                case none:
                    constraints.insets.bottom = 0;
                    if (nestedPanel == null) {
                        layoutGroup(objectGUI, gridDef, level + 1, group);
                    }
                    else {
                        GridBagConstraints gbc = new GridBagConstraints();
                        gbc.gridx = 0;
                        gbc.gridy = gridDef.size();
                        gbc.anchor = getGBChAlignment(group.getHorizontalAlignment());
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.gridwidth = Integer.MAX_VALUE;
                        gridDef.add(0, gridDef.size(), nestedPanel, gbc);
                    }
                    break;
                // A framed group always has a nested panel, since framed is one of the cases that
                // builds one; the check only guards that rule.
                case framed:
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "adding a frame for group " + group.getLabel());
                    }
                    if (nestedPanel == null) {
                        throw new IllegalStateException("no nested panel defined for FRAMED group");
                    }
                    // The border title is the translated group label; the panel keeps fill BOTH
                    // from the group constraints.
                    nestedPanel.setBorder(BorderFactory.createTitledBorder(objectGUI.getTranslatedText(group.getLabel())));
                    nestedPanel.setAlignmentY(Component.TOP_ALIGNMENT);
                    constraints.gridx = 0;
                    constraints.gridy = gridDef.size();
                    constraints.gridwidth = Integer.MAX_VALUE;
                    constraints.anchor = getGBChAlignment(group.getHorizontalAlignment());

                    gridDef.add(0, gridDef.size(), nestedPanel, constraints);
                    break;
                // tabbedPane is non-null here because this group or an earlier tab group in the
                // same run created it.
                case tab:
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "adding group " + group.getLabel() + " as tab");
                    }
                    if (nestedPanel == null) {
                        throw new IllegalStateException("no nested panel defined for FRAMED group");
                    }
                    // No bottom gap, so the tab content runs down to the tab pane's edge.
                    nestedPanel.setBorder(new EmptyBorder(STD_GAP, STD_GAP, 0, STD_GAP));
                    tabbedPane.addTab(objectGUI.getTranslatedText(group.getLabel()), nestedPanel);
                    break;
                // Any gui type not handled above stops the whole layout.
                default:
                    throw new IllegalArgumentException("unknown gui type " + group.getGuitype() + " for group " +
                            group.getLabel());
            }
        }
        // Returns the same grid it was given, now with the group rows appended.
        return gridDef;
    }


    /**
     * Get next free row number for a column. Determine the row count if attributes are added in the given column.
     *
     * @param column the column where the next attribute will be added
     * @param rowCounts row counts per column
     * @return the highest row count relevant for the given column
     */
    private int getMaxRowCountForColumn(GroupItem.ColumnPos column, Map<GroupItem.ColumnPos, Integer> rowCounts) {
        // EnumMap iterates keys in ordinal order, so once the requested column is reached the flag
        // stays set for it and every column to its right. Columns to the left count one row less,
        // so an item can sit beside the last item of a column to its left. Example: with counts 5
        // for the first constant and 3 for the second, a request for the second gives max(4, 3) =
        // 4 and the item lands in row index 4, next to the first column's last item; a request for
        // the first gives 5.
        int maxRowCount = 0;
        boolean onOrRightOfColumn = false;
        for (GroupItem.ColumnPos cp : rowCounts.keySet()) {
            if (cp.ordinal() >= column.ordinal()) {
                onOrRightOfColumn = true;
            }
            Integer rowCount = rowCounts.get(cp);
            if (!onOrRightOfColumn) {
                // columns to the left of the requested column count one row less
                rowCount -= 1;
            }
            maxRowCount = Math.max(maxRowCount, rowCount);
        }
        return maxRowCount;
    }

    /**
     * Layout a group and all of its sub-groups.
     *
     * @param objectGUI the gui
     * @param gridDef   the grid definition which is the target of the layout operation
     * @param level     the level of nesting
     * @param group     the group to layout
     */
    private void layoutGroup(final ObjectGUI objectGUI, GridDefinition gridDef, final int level, Group group)
    {
        if (log.isDebugEnabled()) {
            log.debug(StringHelper.indent(level) + "layout group " + group);
        }

        group.getColumns();

        List<GroupItem> items = group.getItems();

        // Collects the column positions requested by the visible items of this group.
        EnumSet<GroupItem.ColumnPos> usedColumns = EnumSet.noneOf(GroupItem.ColumnPos.class);
        // all columns start at the current end of the grid
        Map<GroupItem.ColumnPos, Integer> rowCounts = new EnumMap<GroupItem.ColumnPos, Integer>(GroupItem.ColumnPos.class);
        // Every column position starts at the current end of the grid, so the group's items go
        // below whatever is already there.
        for (GroupItem.ColumnPos cp: GroupItem.ColumnPos.values()) {
            rowCounts.put(cp, gridDef.size());
        }

        // Maps item names to their row so that later items can ask to share that row; only
        // attributes and methods are recorded, so a same-row target must be one of those and must
        // come earlier in the group.
        Map<String, Integer> itemRowMap = new HashMap<String, Integer>();
        // layout all items directly contained in this group
        for (GroupItem groupItem : items) {
            if (!groupItem.isVisible()) {
                continue;
            }

            // Visible items only; hidden items take no row and cannot be named as a same-row
            // target.
            GroupItem.ColumnPos column = groupItem.getColumn();
            // 1-based column position, used below to count label/value pairs.
            int columnNo = column.ordinal() + 1;

            // Each position owns two grid columns: the first constant gets label 0 and value 1,
            // the second gets label 2 and value 3.
            int valueColumn = columnNo * 2 - 1;
            int labelColumn = valueColumn - 1;
            int rowCount;
            // A same-row item goes into the row of the named item and moves right one pair at a
            // time while either slot is taken. For example, if the first pair of that row is
            // occupied, the item moves to columns 2 and 3; if no constant is left, layout fails.
            // Column row counts are not advanced for such items.
            if (groupItem.getSameRow() != null) {
                Integer rowNumber = itemRowMap.get(groupItem.getSameRow());
                if (rowNumber == null) {
                    throw new IllegalArgumentException("unknown row for item " + groupItem.getSameRow() +
                            ", referred to by " + groupItem);
                }
                // rowCount is one past the row index here too, so the shared path below uses row =
                // rowNumber.
                rowCount = rowNumber + 1;
                RowDefinition rowDef = gridDef.get(rowNumber);
                while (rowDef.isOccupied(labelColumn) || rowDef.isOccupied(valueColumn)) {
                    columnNo += 1;
                    labelColumn += 2;
                    valueColumn += 2;
                    if (columnNo > GroupItem.ColumnPos.values().length) {
                        throw new IllegalArgumentException("same row request: no free space left in row, cannot place item " + groupItem.toString());
                    }
                }
            }
            else {
                // The new count is stored for the requested column only; columns to the right keep
                // theirs and are still taken into account by later requests.
                rowCount = getMaxRowCountForColumn(column, rowCounts) + 1;
                rowCounts.put(column, rowCount);
            }
            int row = rowCount - 1;
            if (log.isDebugEnabled()) {
                log.debug("GroupItem " + groupItem.getClass().getSimpleName() + " requests column " + column + ", " +
                        (groupItem.getSameRow() == null ? "" : "same row as " + groupItem.getSameRow()) +
                        ", target row " + row);
            }
            usedColumns.add(groupItem.getColumn());

            if (log.isDebugEnabled()) {
                log.debug(StringHelper.indent(level) + "next item will go to row " + row + ", column " + columnNo + " (" + column + ")");
            }

            // Attributes, methods and separators each lay themselves out into the computed label
            // and value columns of the row; any other item type gets a row but no component.
            if (groupItem instanceof Attribute) {
                // handle an attribute directly contained in this group
                Attribute attrSpec = (Attribute) groupItem;
                layoutAttribute(objectGUI, gridDef, level + 1, attrSpec, labelColumn, valueColumn, row);

                // Recorded after layout, so an item can share a row only with items placed before
                // it.
                itemRowMap.put(attrSpec.getName(), row);

                // Registers the spec with the ObjectGUI under the attribute name.
                objectGUI.addAttributeSpec(attrSpec.getName(), attrSpec);
            } else if (groupItem instanceof Method) {
                // handle a Method
                Method methodSpec = (Method) groupItem;
                layoutMethod(objectGUI, gridDef, level + 1, methodSpec, labelColumn, valueColumn, row);

                itemRowMap.put(methodSpec.getName(), row);

                objectGUI.addMethodSpec(methodSpec.getName(), methodSpec);
            } else if (groupItem instanceof Separator) {
                // handle a separator item that is directly contained in this group
                Separator separatorSpec = (Separator) groupItem;
                // Separators are not recorded in the row map, so no item can ask for their row.
                layoutSeparator(objectGUI, gridDef, level + 1, separatorSpec, labelColumn, valueColumn, row);
            }
        }
        // recursively layout all sub-groups
        if (CollectionsHelper.isNotEmpty(group.getGroups())) {
            layoutGroups(objectGUI, gridDef, level + 1, group.getGroups());
        }
    }

    /**
     * Column count for text components: the attribute's field size when set, else the length of
     * its format string, else 25. A format of "#,##0.00" gives 8 columns, which the callers turn
     * into a 48-pixel width.
     */
    private int getColumnSize(Attribute attribute)
    {
        return Optional.ofNullable(attribute.getFieldSize()).orElse(
                Optional.ofNullable(attribute.getFormat()).map(String::length).orElse(DEFAULT_TEXTFIELD_COLUMN_SIZE)
        );

    }

    /**
     * Places an optional label in the label column and the value component (or its container) in
     * the value column of the given row, and registers both with the ObjectGUI. Without a label
     * the value starts in the label column instead.
     */
    private void layoutAttribute(final ObjectGUI objectGUI, GridDefinition gridDef, final int level, final Attribute attribute, int labelColumn, int valueColumn, int row)
    {
        JLabel label;

        if (log.isDebugEnabled()) {
            log.debug(StringHelper.indent(level) + "layout attribute " + attribute);
        }
        // A null label means no label component at all, and the value takes over the label slot.
        String labelText = attribute.getLabel();
        label = null;
        if (labelText != null) {
            // The visible text is translated while the component name keeps the untranslated key.
            label = new JLabel(objectGUI.getTranslatedText(labelText));
            label.setName(labelText);
            // differentiate between minimizable and always-visible attributes
            if (attribute.isMinimizable()) {
                // Visibility is decided once, at layout time: the label shows only when a wrapper
                // exists and currently holds a non-null value for the attribute.
                if (objectGUI.getWrapper() != null && objectGUI.getWrapper().getAttributeValue(attribute.getName()) != null) {
                    label.setVisible(true);
                }
                else {
                    label.setVisible(false);
                }
            }
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = labelColumn;
            gbc.gridy = row;
            // The 20-pixel left inset becomes 24 after RowDefinition.add pads it.
            gbc.insets = new Insets(0, 20, 0, 0);
            gbc.weightx = attribute.getColumnWeight() * 0.1d; // never stretch label column as much as the value column
            gridDef.add(labelColumn, row, label, gbc);
            // The label is registered before the value component exists; the two are linked later
            // through setLabelFor.
            objectGUI.addAttributeLabel(attribute.getName(), label);

        }
        // Returns the value component first and an optional wrapping container second.
        JComponent[] attributeComponents = createAttributeComponents(objectGUI, attribute, label);
        JComponent valueComponent = attributeComponents[0], container = attributeComponents[1];

        if (log.isDebugEnabled()) {
            if (container != null) {
                log.debug(StringHelper.indent(level) + "Component name for container " + container.getClass().getSimpleName() + " " + container.getName());
            }
            log.debug(StringHelper.indent(level) + "Component name for " + valueComponent.getClass().getSimpleName() + " " + valueComponent.getName());
        }
        // The inner value component is registered; when a container exists, it is registered as
        // the wrapper of that value and then takes the value's place in the grid.
        objectGUI.addAttributeValueComponent(attribute.getName(), valueComponent);
        if (container != null) {
            objectGUI.addAttributeComponentContainer(valueComponent, container);
            valueComponent = container;
        }
        // differentiate between minimizable and always-visible attributes
        if (attribute.isMinimizable()) {
            // Runs after the swap above, so when a container exists, the container is shown or
            // hidden along with the label.
            ObjectWrapper wrapper = objectGUI.getWrapper();
            if (wrapper != null && wrapper.getAttributeValue(attribute.getName()) != null) {
                valueComponent.setVisible(true);
            }
            else {
                valueComponent.setVisible(false);
            }
        }
        // Each value gets its own constraints object, since RowDefinition.add keeps and changes
        // it.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        if (attribute.getColumnWidth() == Integer.MAX_VALUE) {
            constraints.gridwidth = Integer.MAX_VALUE;
        } // without a label, the value also occupies the label column
        else if (label == null) {
            constraints.gridwidth = attribute.getColumnWidth() * 2;
        }
        else {
            constraints.gridwidth = attribute.getColumnWidth() * 2 - 1;
        }
        // Tall components (lists, tables, and JPanel containers such as the list, table and chart
        // panels) anchor to the top-left; complete() then moves the whole row, label included, to
        // that anchor.
        if (valueComponent instanceof JList || valueComponent instanceof JTable || valueComponent instanceof JPanel) {
            constraints.anchor = GridBagConstraints.NORTHWEST;
        }
        else {
            constraints.anchor = GridBagConstraints.WEST;
        }
        // Column width counts label/value pairs. The value spans its own column plus whole pairs
        // to the right, so a width of 2 gives 3 grid columns, or 4 without a label.
        // Integer.MAX_VALUE stays as the full-width marker.
        constraints.gridwidth = attribute.getColumnWidth() == Integer.MAX_VALUE ?
                Integer.MAX_VALUE
                :  attribute.getColumnWidth() * 2 - (label == null ? 0 : 1);
        // The value stretches across its cells; the label does not fill.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The value keeps the full column weight while its label got a tenth of it, so extra width
        // goes mainly to values.
        constraints.weightx = attribute.getColumnWeight();
        // Example: no label, column width 1, first column position: gridx 0 and gridwidth 2, so
        // the value covers both label and value columns.
        int targetColumn = valueColumn;
        if (label == null) {
            targetColumn = labelColumn;
        }
        constraints.gridx = targetColumn;

        // The cell is stored at the same column as gridx, which RowDefinition.add requires to
        // avoid occupancy clashes.
        gridDef.add(targetColumn, row, valueComponent, constraints);
        // Layout counts as the unmodified baseline state.
        attribute.setModified(false);
    }

    /**
     * Picks the Swing component from the attribute's value class first and its gui type second;
     * the first matching branch wins, so the order of checks matters. Returns [value component,
     * container or null], and also links a given label to the value and copies the tooltip.
     */
    private JComponent[] createAttributeComponents(final ObjectGUI objectGUI, final Attribute attribute,
            JLabel label)
    {
        JComponent valueComponent = null;
        JComponent container = null;

        Class attrClass = attribute.getTypeClass();

        // DoubleMeasure and Quantity values share the number handling and differ only in the
        // formatter picked for the text field.
        if (Number.class.isAssignableFrom(attrClass) || DoubleMeasure.class.isAssignableFrom(attrClass) || Quantity.class.isAssignableFrom(attrClass)) {
            // Spinners are built only for writable attributes; a read-only spinner request falls
            // through to a formatted text field.
            if (attribute.getGuitype() == Attribute.GuiType.spinner && attribute.isWritable()) { // create spinner for simple number editing
                new SpinnerNumberModel();
                JSpinner sp = new JSpinner(new ExtendedJSpinnerNumberModel(objectGUI, attribute));
                sp.setName(attribute.getName());
                sp.addChangeListener(objectGUI.getComponentListener(attribute));
                // A non-empty format is passed as the decimal pattern of the spinner's number
                // editor.
                if (StringHelper.isNotEmpty(attribute.getFormat())) {
                    sp.setEditor(new JSpinner.NumberEditor(sp, attribute.getFormat()));
                }
                valueComponent = sp;
            }
            else if (attribute.getGuitype() == Attribute.GuiType.gauge) { // for a number, use a progress bar (read-only) or a slider control (editable)
                if (attribute.isWritable()) { // editable
                    JSlider slider = new JSlider();
                    slider.setName(attribute.getName());
                    slider.addChangeListener(objectGUI.getComponentListener(attribute));
                    slider.setPaintLabels(false);
                    slider.setPaintTicks(true);
                    slider.setMinorTickSpacing(5);
                    slider.setMajorTickSpacing(10);
                    // Labels at 0, 50 and 100 match the JSlider default range of 0 to 100.
                    Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();
                    labels.put(0, new JLabel("0"));
                    labels.put(50, new JLabel("50"));
                    labels.put(100, new JLabel("100"));
                    slider.setLabelTable(labels);
                    slider.setPaintLabels(true);
                    valueComponent = slider;
                }
                else {
                    JProgressBar progressBar = new JProgressBar();
                    progressBar.setName(attribute.getName());
                    valueComponent = progressBar;
                }
            }
            else if (CollectionsHelper.isNotEmpty(attribute.getDistributionTypes())
                    && attribute.getGuitype() != Attribute.GuiType.measurecomposer) {
                    Set<String> distributionTypes = attribute.getDistributionTypes();
                    EnumSet<DistributionParameters.DistributionType> types = null;
                    for (String type : distributionTypes) {
                        DistributionParameters.DistributionType dt = DistributionParameters.DistributionType.valueOf(type);
                        if (types == null) {
                            types = EnumSet.of(dt);
                        }
                        else {
                            types.add(dt);
                        }
                    }
                    StochasticalAttributePanel sap = new StochasticalAttributePanel(
                            objectGUI.getWrapper(), objectGUI.getWrapperLock(), attribute, types,
                            objectGUI.getFont(), objectGUI);
                    sap.setOpaque(true);

                    if (label != null) {
                        // The label font is reduced to 80% for this panel type.
                        FontHelper.scaleFontForComponent(label, 0.8d);
                    }
                    valueComponent = sap;
                }
                else if (attribute.getGuitype() == Attribute.GuiType.measurecomposer) {
                    ClassLoader cl = ImageLoader.class.getClassLoader();
                    URL url = cl.getResource("org/bradetia/gui/actions/icons/toolbarButtonGraphics/general/Edit16.gif");
                    ImageIcon icon = new ImageIcon(url);
                    NumberEditorPanel numberEditorPanel = new NumberEditorPanel("", icon, true, true, attribute);
                    valueComponent = numberEditorPanel;
                }
                else {
                // Minimum and preferred width are both the column count times 6 pixels, so the
                // default of 25 columns gives 150 pixels; height stays the field's own preferred
                // height.
                JFormattedTextField textField = new JFormattedTextField();
                textField.setMinimumSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                textField.setPreferredSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                setHAlignmentForTextComponent(textField, attribute);
                // COMMIT makes a valid edit become the field's value when focus leaves the field.
                textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
                textField.setName(attribute.getName());
                objectGUI.addActionsToTextField(textField, attribute.getName(), false);
                textField.addFocusListener(objectGUI.getFocusLostHandler());
                textField.addActionListener(objectGUI.getComponentListener(attribute));
                // The document is replaced after the listeners are added; the action and focus
                // listeners belong to the field, not to the document, so they stay in place.
                textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                // Plain numbers get a number formatter built from the attribute class and format;
                // measures and quantities get a unit formatter that also uses the attribute's
                // conversion setting.
                if (Number.class.isAssignableFrom(attrClass)) {
                    textField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatterExt(attrClass, attribute.getFormat())));
                }
                else if (DoubleMeasure.class.isAssignableFrom(attrClass) || Quantity.class.isAssignableFrom(attrClass)) {
                    textField.setFormatterFactory(new DefaultFormatterFactory(new UnitFormatter(attrClass, attribute.getFormat(), attribute.getConv())));
                }
                valueComponent = textField;
            }
        }
        else if (String.class.isAssignableFrom(attrClass)) {
            // Information attributes show as a read-only link label whose font can be set through
            // words in the format string.
            if (attribute.getGuitype() == Attribute.GuiType.information) {
                JLabel informationLabel = new LinkLabel();
                String format = attribute.getFormat();
                if (StringHelper.isNotEmpty(format)) {
                    Font font = null;
                    // The words are matched case-insensitively as whole words anywhere in the
                    // format; bold wins when both bold and italic appear.
                    if (format.matches(".*(?i)\\bbold\\b.*")) {
                        font = (informationLabel.getFont().deriveFont(Font.BOLD));
                    } else if (format.matches(".*(?i)\\bitalic\\b.*")) {
                        font = (informationLabel.getFont().deriveFont(Font.ITALIC));
                    }
                    // A size is a whole number directly followed by "pt"; the greedy leading .*
                    // makes the last such token win. "bold 14pt" gives a bold font at 14.0 points.
                    Pattern pattern = Pattern.compile(".*(?i)\\b(\\d+)pt\\b.*");
                    Matcher matcher = pattern.matcher(format);
                    if (matcher.matches()) {
                        // The pattern has one capturing group, so this reads group 1, the digits.
                        @SuppressWarnings("Duplicates") int groupCount = matcher.groupCount();
                        String group = matcher.group(groupCount);
                        float size = Float.parseFloat(group);
                        if (font == null) {
                            font = informationLabel.getFont();
                        }
                        font = font.deriveFont(size);
                    }
                    if (font != null) {
                        informationLabel.setFont(font);
                    }
                }
                valueComponent = informationLabel;
            }
            else if (attribute.getGuitype() == Attribute.GuiType.choice) {
                List<Option> options = attribute.getOptions();
                Vector<ListItem> optionItems = new Vector<ListItem>();
                if (CollectionsHelper.isNotEmpty(options)) {
                    for (Option option : options) {
                        ListItem optionItem = new ListItem(option.getValue(), option.getLabel());
                        optionItems.add(optionItem);
                    }
                } else {
                    throw new IllegalArgumentException("no options specified for 'choice' on String-valued attribute "
                            + attribute.getName());
                }
                JComboBox comboBox = new JComboBox(new ExtendedJComboBoxModel(objectGUI, optionItems, attribute));
                comboBox.setName(attribute.getName());
                // Only the preferred width is set for the combo box: column count times 6 pixels.
                comboBox.setPreferredSize(new Dimension(getColumnSize(attribute) * 6, comboBox.getPreferredSize().height));
                comboBox.addActionListener(objectGUI.getComponentListener(attribute));
                valueComponent = comboBox;
            }
            else {
                Attribute.GuiType guitype = attribute.getGuitype();
                if (guitype == Attribute.GuiType.textarea) {
                    // Four rows high and getColumnSize columns wide, wrapped in a scroll pane that
                    // goes into the grid instead of the text area.
                    JTextArea textArea = new JTextArea(DEFAULT_TEXTAREA_ROW_SIZE, getColumnSize(attribute));
                    textArea.setBackground(DISABLED_FIELD_BACKGROUND);
                    // With a wrapper present, the name is prefixed with the wrapper's simple class
                    // name.
                    if (objectGUI.getWrapper() != null) {
                        textArea.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                    }
                    else {
                        textArea.setName(attribute.getName());
                    }
                    textArea.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                    // The document listener is attached after setDocument, so it listens to the
                    // new document; added before, it would be left on the discarded default one.
                    textArea.getDocument().addDocumentListener(objectGUI.getComponentListener(attribute));
                    // Stores the text area under the "source" document property.
                    textArea.getDocument().putProperty("source", textArea);
                    container = new JScrollPane(textArea);
                    valueComponent = textArea;
                }
                else  if (guitype == Attribute.GuiType.textpane) {
                    // A textpane request on a String attribute stops the layout.
                    throw new UnsupportedOperationException("textpane is not supported");
                }
                else {
                    if (guitype == Attribute.GuiType.password || guitype == Attribute.GuiType.newpassword) {
                        // Both password gui types share one password field.
                        JTextField textField = new JPasswordField(getColumnSize(attribute));
                        textField.setMinimumSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                        textField.setPreferredSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                        textField.setName(attribute.getName());
                        textField.addFocusListener(objectGUI.getFocusLostHandler());
                        textField.addActionListener(objectGUI.getComponentListener(attribute));
                        textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                        valueComponent = textField;
                    }
                    else {
                        // Any other String gui type becomes a formatted text field with a
                        // formatter that passes text through unchanged.
                        JFormattedTextField textField = new JFormattedTextField();
                        setHAlignmentForTextComponent(textField, attribute);
                        textField.setMinimumSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                        textField.setPreferredSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                        textField.setName(attribute.getName());
                        objectGUI.addActionsToTextField(textField, attribute.getName(), false);
                        // plain pass-through formatter for string values
                        textField.setFormatterFactory(new DefaultFormatterFactory(
                                new JFormattedTextField.AbstractFormatter() {
                                    // The typed text is the value as is; nothing is parsed or
                                    // rejected.
                                    public Object stringToValue(String text) throws ParseException {
                                        return text;
                                    }

                                    public String valueToString(Object value) throws ParseException {
                                        // A null value displays as an empty field rather than the
                                        // text "null".
                                        if (null == value) {
                                            return "";
                                        }
                                        return value.toString();
                                    }
                                }
                        ));

                        textField.addFocusListener(objectGUI.getFocusLostHandler());
                        textField.addActionListener(objectGUI.getComponentListener(attribute));
                        textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                        valueComponent = textField;
                    }
                }
            }
        }
        else if (Boolean.class.isAssignableFrom(attrClass)) {
            // Booleans show as a checkbox unless the text gui type asks for a five-column text
            // field.
            if (attribute.getGuitype() == Attribute.GuiType.text) {
                JTextField textField = new JTextField(5);
                setHAlignmentForTextComponent(textField, attribute);
                textField.setBackground(DISABLED_FIELD_BACKGROUND);
                textField.setName(attribute.getName());
                setHAlignmentForTextComponent(textField, attribute);
                textField.addFocusListener(objectGUI.getFocusLostHandler());
                textField.addActionListener(objectGUI.getComponentListener(attribute));
                textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                valueComponent = textField;
            }
            else {
                JCheckBox checkBox = new JCheckBox();
                checkBox.setName(attribute.getName());
                checkBox.addActionListener(objectGUI.getComponentListener(attribute));
                valueComponent = checkBox;
            }
        }
        else if ((attrClass.isEnum() || EnumBase.class.isAssignableFrom(attrClass)) && attribute.getGuitype() == Attribute.GuiType.list) {
            JPanel listPanel = new JPanel();
            listPanel.setName("list " + attribute.getName());
            BoxLayout listPanelLayout = new BoxLayout(listPanel, BoxLayout.X_AXIS);
            listPanel.setLayout(listPanelLayout);
            valueComponent = objectGUI.createList(attribute, listPanel, false);
            container = listPanel;
        }
        else if (attrClass.isEnum() || EnumBase.class.isAssignableFrom(attrClass)) {
            Object[] enumConstants = null;
            if (attrClass.isEnum()) {
                enumConstants = attrClass.getEnumConstants();
            }
            else {
                try {
                    String[] enumTokens = (String[]) attrClass.getField("tokens").get(null);
                    enumConstants = new Object[enumTokens.length];
                    for (int i = 0; i < enumTokens.length; i += 1) {
                        enumConstants[i] = attrClass.getConstructor(String.class).newInstance(enumTokens[i]);
                    }
                }catch (NoSuchFieldException | SecurityException | IllegalArgumentException |
                        IllegalAccessException | NoSuchMethodException | InstantiationException |
                        InvocationTargetException ex)
                {
                    throw new IllegalStateException("could not get enum constants for " + attrClass, ex);
                }
            }
            JComboBox comboBox = new JComboBox(new ExtendedJComboBoxModel(objectGUI, attribute, enumConstants));
            comboBox.setName(attribute.getName());
            comboBox.addActionListener(objectGUI.getComponentListener(attribute));
            valueComponent = comboBox;
        }
        else if (Iterable.class.isAssignableFrom(attrClass) &&
                (attribute.getGuitype() == Attribute.GuiType.list || attribute.getGuitype() == Attribute.GuiType.sortedlist)) {
            JPanel listPanel = new JPanel();
            listPanel.setName("list " + attribute.getName());
            BoxLayout listPanelLayout = new BoxLayout(listPanel, BoxLayout.X_AXIS);
            listPanel.setLayout(listPanelLayout);
            valueComponent = objectGUI.createList(attribute, listPanel, true);
            container = listPanel;
        }
        else if (Iterable.class.isAssignableFrom(attrClass) && attribute.getGuitype() == Attribute.GuiType.table) {
            JPanel tablePanel = new JPanel();
            tablePanel.setName("table " + attribute.getName());
            BoxLayout listPanelLayout = new BoxLayout(tablePanel, BoxLayout.X_AXIS);
            tablePanel.setLayout(listPanelLayout);
            valueComponent = objectGUI.createTable(attribute, tablePanel, true);
            container = tablePanel;
        }
        else if (Image.class.isAssignableFrom(attrClass) || Icon.class.isAssignableFrom(attrClass)) {
            // Starts with a placeholder icon. The format may set the size as "WxH", "WXH" or
            // "W*H", or as a single number for a square: "64x32" gives 64 by 32, "40" gives 40 by
            // 40, and no format gives 48 by 48. A non-numeric part throws NumberFormatException.
            valueComponent = new JLabel(ImageLoader.loadDefaultIcon("(no image available)"));
            int width = 48, height = 48;
            String format = attribute.getFormat();
            if (StringHelper.isNotEmpty(format)) {
                String[] dimStrs = format.split("[xX\\*]");
                if (dimStrs.length > 0) {
                    width = Integer.parseInt(dimStrs[0].trim());
                    height = width;
                }
                if (dimStrs.length > 1) {
                    height = Integer.parseInt(dimStrs[1].trim());
                }
            }
            valueComponent.setMaximumSize(new Dimension(width, height));
        }
        else if (ObjectInstance.class.isAssignableFrom(attrClass) && attribute.getGuitype() == Attribute.GuiType.choice) {
            JComboBox comboBox = new JComboBox(new ExtendedJComboBoxModel(objectGUI, attribute));
            comboBox.setName(attribute.getName());
            comboBox.addActionListener(objectGUI.getComponentListener(attribute));
            valueComponent = comboBox;
        }
        else if (ObjectInstance.class.isAssignableFrom(attrClass) && attribute.getGuitype() == Attribute.GuiType.editableChoice) {
            JComboBox comboBox = new JComboBox(new ExtendedJComboBoxModel(objectGUI, attribute));
            comboBox.setEditable(true);
            comboBox.setName(attribute.getName());
            comboBox.addActionListener(objectGUI.getComponentListener(attribute));
            valueComponent = comboBox;
        }
        else if (StringChoice.class.isAssignableFrom(attrClass)) {
            JComboBox comboBox = new JComboBox(new ExtendedJComboBoxModel(objectGUI, attribute));
            comboBox.setName(attribute.getName());
            comboBox.addActionListener(objectGUI.getComponentListener(attribute));
            valueComponent = comboBox;
        }
        else {
            // Any other value class is handled by gui type alone; a gui type not listed below
            // stops the layout.
            Attribute.GuiType guitype = attribute.getGuitype();
            if (guitype == Attribute.GuiType.newpassword || guitype == Attribute.GuiType.password) {
                JPasswordField textField = new JPasswordField(getColumnSize(attribute));
                setHAlignmentForTextComponent(textField, attribute);
                textField.setBackground(DISABLED_FIELD_BACKGROUND);
                textField.setMinimumSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                textField.setPreferredSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                if (objectGUI.getWrapper() != null) {
                    textField.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                }
                else {
                    textField.setName(attribute.getName());
                }
                textField.addFocusListener(objectGUI.getFocusLostHandler());
                textField.addActionListener(objectGUI.getComponentListener(attribute));
                textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                valueComponent = textField;
            }
            else if (guitype == Attribute.GuiType.textpane) {
                // Text panes are scrolled at a fixed preferred size of 800 by 585 pixels.
                JTextPane textPane = new JTextPane();
                textPane.setBackground(DISABLED_FIELD_BACKGROUND);
                if (objectGUI.getWrapper() != null) {
                    textPane.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                }
                else {
                    textPane.setName(attribute.getName());
                }
                textPane.addFocusListener(objectGUI.getFocusLostHandler());
                DefaultCaret caret = (DefaultCaret) textPane.getCaret();
                // NEVER_UPDATE keeps the caret, and with it the scroll position, from moving when
                // the document text is changed.
                caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
                container = new JScrollPane(textPane);
                container.setPreferredSize(new Dimension(800, 585));
                valueComponent = textPane;
            }
            else if (guitype == Attribute.GuiType.textarea) {
                JTextArea textArea = new JTextArea(DEFAULT_TEXTAREA_ROW_SIZE, getColumnSize(attribute));
                textArea.setBackground(DISABLED_FIELD_BACKGROUND);
                if (objectGUI.getWrapper() != null) {
                    textArea.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                }
                else {
                    textArea.setName(attribute.getName());
                }
                textArea.addFocusListener(objectGUI.getFocusLostHandler());
                textArea.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                container = new JScrollPane(textArea);
                valueComponent = textArea;
            }
            // a plain text field also serves "check" and "datetime"
            else if (guitype == Attribute.GuiType.text || guitype == Attribute.GuiType.check || guitype == Attribute.GuiType.datetime) {
                // Width follows getColumnSize both as a column count and as a pixel size of
                // columns times 6.
                JTextField textField = new JTextField(getColumnSize(attribute));
                setHAlignmentForTextComponent(textField, attribute);
                textField.setBackground(DISABLED_FIELD_BACKGROUND);
                textField.setMinimumSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                textField.setPreferredSize(new Dimension(getColumnSize(attribute) * 6, textField.getPreferredSize().height));
                if (objectGUI.getWrapper() != null) {
                    textField.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                }
                else {
                    textField.setName(attribute.getName());
                }
                textField.addFocusListener(objectGUI.getFocusLostHandler());
                textField.addActionListener(objectGUI.getComponentListener(attribute));
                textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                valueComponent = textField;
            }
            else if (guitype == Attribute.GuiType.chartarea) {
                // The chart area is an empty vertical box panel in which charts are stacked top to
                // bottom.
                JPanel chartPanel = new JPanel();
                BoxLayout boxLayout = new BoxLayout(chartPanel, BoxLayout.Y_AXIS);
                chartPanel.setLayout(boxLayout);
                valueComponent = chartPanel;
            }
            else if (guitype == Attribute.GuiType.tabs) {
                // The tab pane starts with a single placeholder tab at index 0, built from the
                // item gui spec stored under the Optional class key, if there is one.
                JTabbedPane tabbedPane = new JTabbedPane();
                ObjGUI nullItemGuiSpec = Optional.ofNullable(attribute.getItemGuiSpecs())
                        .map(m -> m.get(Optional.class))
                        .orElse(null);
                Pair<String, JPanel> emptyTabPanelData = getEmptyTabPanel(nullItemGuiSpec);
                tabbedPane.insertTab(emptyTabPanelData.getLeft(), null, emptyTabPanelData.getRight(), null, 0);
                valueComponent = tabbedPane;
            }
            else if (guitype == Attribute.GuiType.taskpane) {
                // The task pane starts collapsed; with a label, its text becomes the pane's title
                // and the label is hidden, so the text shows only once.
                JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
                taskPaneContainer.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
                taskPaneContainer.setBackground(null);
                taskPaneContainer.setBackgroundPainter(null);
                JXTaskPane taskPane = new JXTaskPane();
                if (label == null) {
                    taskPane.setTitle(attribute.getName());
                }
                else {
                    taskPane.setTitle(attribute.getLabel());
                    label.setVisible(false);
                }
                taskPane.setCollapsed(true);
                valueComponent = objectGUI.createList(attribute, taskPane, true);
                taskPaneContainer.add(taskPane);
                container = taskPaneContainer;
            }
            else {
                throw new UnsupportedOperationException("gui type " + guitype + " is not available for attribute " + attribute);
            }
        }
        // A non-empty tooltip goes on both the label and the value component.
        if (StringHelper.isNotEmpty(attribute.getTooltip())) {
            if (label != null) {
                label.setToolTipText(attribute.getTooltip());
            }
            valueComponent.setToolTipText(attribute.getTooltip());
        }
        if (label != null) {
            // Links the label to the inner value component, not to its container.
            label.setLabelFor(valueComponent);
        }
        return new JComponent[] {valueComponent, container};
    }

    /**
     * Sets the text alignment from the attribute's value alignment, defaulting to right when none
     * is set.
     */
    private void setHAlignmentForTextComponent(JTextField textField, Attribute attribute)
    {
        GroupItem.HAlignment valueHAlignment = Optional.ofNullable(attribute.getValueHAlignment()).orElse(GroupItem.HAlignment.right);
        switch (valueHAlignment) {
            case right:
                textField.setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            case center:
                textField.setHorizontalAlignment(SwingConstants.CENTER);
                break;
            case left:
                textField.setHorizontalAlignment(SwingConstants.LEFT);
                break;
        }
    }

    /**
     * Get information for a tab panel containing information about a null item object. This info is used when it is
     * required to display an empty tab list in the ObjectGUI.
     * @param nullItemGuiSpec - the ObjectGUI specification for the group items of the tabbed list
     * @return the tab title and the panel to show
     */
    public static Pair<String, JPanel> getEmptyTabPanel(ObjGUI nullItemGuiSpec)
    {
        // Without a spec, the tab shows a plain panel with a fixed message.
        if (nullItemGuiSpec == null) {
            JPanel nullPanel = new JPanel();
            nullPanel.putClientProperty(EMPTY_TAB_PANEL, true);
            nullPanel.add(new JLabel("No data defined"));
            return Pair.of("No data", nullPanel);
        }
        else {
            // The spec's name is the tab title when it is non-empty.
            String tabTitle = (StringHelper.isNotEmpty(nullItemGuiSpec.getName()) ?
                    nullItemGuiSpec.getName() : "No data");
            // The form panel is built from the item spec and marked as the empty-tab placeholder.
            FormPanel nullItemFormPanel = new FormPanel(nullItemGuiSpec);
            nullItemFormPanel.putClientProperty(EMPTY_TAB_PANEL, true);
            return Pair.of(tabTitle, nullItemFormPanel);
        }
    }

    /**
     * Places a button for a method, with an optional label in front of it, using the same
     * label/value column scheme as attributes.
     */
    private void layoutMethod(final ObjectGUI objectGUI, GridDefinition gridDef, final int level, final Method method,
                              int labelColumn, int valueColumn, int row)
    {
        if (log.isDebugEnabled()) {
            log.debug(StringHelper.indent(level) + "layout method " + method);
        }
        int n = 10;
        if (method.getColumn() == GroupItem.ColumnPos.left) {
            n = 1;
        }
        if (method.getColumn() == GroupItem.ColumnPos.right) {
            n = 2;
        }

        JLabel label;
        String labelText = method.getLabel();
        label = null;
        int componentColumnOffset = 0;
        // The method label is used as written, without translation.
        if (labelText != null) {
            label = new JLabel(labelText);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = labelColumn;
            gbc.gridy = row;
            gridDef.add(labelColumn, row, label, gbc);
        }
        // An explicit button name wins; otherwise the button shows the translated method name.
        String text = (StringHelper.isNotEmpty(method.getButtonName()) ? method.getButtonName() : objectGUI.getTranslatedText(method.getName()));
        JButton methodButton = new JButton(text);
        methodButton.addActionListener(objectGUI.getMethodButtonListener(method));
        // The initial enabled state comes from the spec, not from the object's current state.
        methodButton.setEnabled(method.getInitialState());
        methodButton.setName(method.getName());
        // Only the exact format "H_EXPAND_BUTTON" makes the button fill its cells horizontally;
        // otherwise it keeps its natural size.
        boolean expandHorizontally = StringHelper.equals(method.getFormat(), "H_EXPAND_BUTTON");

        JComponent methodComponent = methodButton;
        objectGUI.addMethodComponent(method.getName(), methodComponent);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        // The method's column width is used as a raw grid width, not doubled as for attributes.
        constraints.gridwidth = method.getColumnWidth();
        constraints.fill = expandHorizontally ?
                GridBagConstraints.HORIZONTAL
                :
                GridBagConstraints.NONE;
        int anchor;
        // Right alignment gives EAST, left gives WEST, and any other value centers the button.
        switch (method.getComponentHAlignment()) {
            case right:
                anchor = GridBagConstraints.EAST;
                break;
            case left:
                anchor = GridBagConstraints.WEST;
                break;
            default:
                anchor = GridBagConstraints.CENTER;
                break;
        }
        constraints.anchor = anchor;
        constraints.weightx = method.getColumnWeight();
        int targetColumn = valueColumn;
        // Without a label, the button starts in the label column and spans exactly the label/value
        // pair, whatever its column width.
        if (label == null) {
            targetColumn = labelColumn;
            constraints.gridwidth = 2;
        }
        constraints.gridx = targetColumn + componentColumnOffset;

        // Stored at targetColumn, which matches gridx here.
        gridDef.add(targetColumn, row, methodComponent, constraints);
        // Layout counts as the unmodified baseline for the method spec.
        method.setModified(false);
    }

    /**
     * Places only the separator's label, in bold and filling its cell, in the label column of the
     * given row; without label text nothing is added and the row's slots stay free.
     */
    private JComponent layoutSeparator(final ObjectGUI objectGUI, GridDefinition gridDef, final int level,
            final Separator separator, int labelColumn, int valueColumn, int row)
    {
        if (log.isDebugEnabled()) {
            log.debug(StringHelper.indent(level) + "layout " + separator);
        }
        String labelText = separator.getLabel();
        if (labelText != null) {
            JLabel label = new JLabel(labelText);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = labelColumn;
            constraints.gridy = row;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.FIRST_LINE_START;
            gridDef.add(labelColumn, row, label, constraints);

        }
        JComponent separatorComponent = null;

        return separatorComponent;
    }


}
