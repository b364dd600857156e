/*
 * Builds the Swing component tree of an ObjectGUI from its spec. createLayout hands the top-level
 * group list to layoutGroups, which stacks each visible group top to bottom as plain, separated,
 * titled, framed or tabbed content and wraps the result in a borderless scroll pane. Each group's
 * own items go through layoutGroup, which uses a GroupLayout to arrange them in numbered rows
 * across column positions; each position has a label sub-column and a value sub-column.
 * layoutAttribute, layoutMethod and layoutSeparator build the widgets for single items and
 * register components, labels and specs with the ObjectGUI so it can later bind values and events
 * to them. Nested groups recurse back into layoutGroups, so the tree of groups becomes a tree of
 * panels.
 */
package org.bradetia.appfw.objgui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.measure.quantity.Quantity;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.log4j.Logger;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.gui.FontHelper;
import org.bradetia.gui.ImageLoader;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.EnumBase;
import org.bradetia.lang.StringChoice;
import org.bradetia.math.dist.DistributionParameters.DistributionType;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Attribute.GuiType;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.GroupItem.ColumnPos;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.Option;
import org.bradetia.wrapper.guispec.Separator;
import org.jdesktop.swingx.JXTitledSeparator;

/**
 * The only mutable state is groupsCount, so group panel names keep counting up across all calls
 * made on the same builder instance.
 */
public class GroupLayoutBuilder extends ObjectGUILayoutBuilder {

    private static final Logger log = Logger.getLogger(GroupLayoutBuilder.class);
    /**
     * Used as the column count of plain text fields and also as the column count of text areas.
     */
    private static final int DEFAULT_TEXTFIELD_COLUMN_SIZE = 6;
    private static final int DEFAULT_TEXTAREA_ROW_SIZE = 4;
    /**
     * Gap in pixels used for the outer border of the form, the top and bottom border of each item
     * panel, and the side padding of framed and tabbed group content.
     */
    private static final int stdGap = 3;

    @Override
    public void createLayout(ObjectGUI<?> objectGUI) {
        List<Group> groups = objectGUI.getSpec().getGroups();

        // The empty border keeps the whole form stdGap pixels away from the ObjectGUI edge on
        // every side.
        objectGUI.setBorder(new EmptyBorder(stdGap, stdGap, stdGap, stdGap));

        objectGUI.setLayout(new BorderLayout());
        // Adding without a constraint puts the scroll pane in the BorderLayout center, so it takes
        // all the space of the ObjectGUI.
        objectGUI.add(layoutGroups(
                objectGUI, 0, groups));
    }

    /**
     * Appended to group panel names and incremented on each layoutGroups call, including recursive
     * ones, so names such as "$groups0" and "$groups1" stay distinct within one builder.
     */
    private int groupsCount = 0;

    /**
     * Returns a scroll pane holding the given groups stacked vertically; level only drives log
     * indentation and is passed one deeper to layoutGroup, which may recurse back here for nested
     * groups.
     */
    private JComponent layoutGroups(
            ObjectGUI<?> objectGUI, int level, List<Group> groups) {

        JComponent panel = new JPanel();

        panel.setName("$groups" + groupsCount++);

        // Gathering the group labels costs a loop, so it runs only when debug logging is enabled.
        if (log.isDebugEnabled()) {
            List<String> groupNames = new ArrayList<String>();
            for (Group g : groups) {
                groupNames.add(g.getLabel());
            }
            log.debug(StringHelper.indent(level) + "layout groups " + groupNames);
        }
        BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(boxLayout);
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Records whether any non-tab group was added; together with tabbedPane it decides at the
        // end whether the box panel or the tabbed pane alone is returned.
        boolean otherComponents = false;
        JTabbedPane tabbedPane = null;

        for (Group group : groups) {


            // Invisible groups are skipped before the tab check, so a hidden non-tab group between
            // two tab groups does not split them into separate tabbed panes.
            if (!group.isVisible()) {
                continue;
            }

            // consecutive tab groups share one tabbed pane
            if (group.getGuitype() == Group.GuiType.tab && tabbedPane == null) {
                // A new pane is created on the first tab group of a run and added to the box panel
                // straight away, followed by vertical glue that takes up spare height below it;
                // later tabs of the run are added to this pane.
                tabbedPane = new JTabbedPane();
                tabbedPane.setName("$tabs " + group.getLabel());
                tabbedPane.setBorder(new EmptyBorder(0, 0, 0, 0));
                panel.add(tabbedPane);
                panel.add(Box.createVerticalGlue());
            } else if (group.getGuitype() != Group.GuiType.tab) {
                // Any visible non-tab group ends the run, so a later tab group opens a new pane.
                // For example the sequence tab, tab, none, tab yields one pane with two tabs, the
                // plain content, and a second pane with one tab.
                tabbedPane = null;
            }

            // The group's content is always built first, whatever its gui type; the switch below
            // only decides how that content is framed and where it is added.
            JComponent subGroupComponent = layoutGroup(objectGUI, level + 1, group);

            switch (group.getGuitype()) {

                case none:
                    otherComponents = true;
                    panel.add(subGroupComponent);
                    break;


                case separated:
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "adding separator for group " + group.getLabel());
                    }
                    // A separated group is framed by a 4-pixel strut, a plain separator, the
                    // content and another 4-pixel strut.
                    Component strut = Box.createVerticalStrut(4);
                    strut.setName("V strut 4");
                    panel.add(strut);
                    JSeparator jSeparator = new JSeparator();
                    jSeparator.setName(group.getLabel());

                    jSeparator.setAlignmentY(0.0f);
                    panel.add(jSeparator);
                    panel.add(subGroupComponent);

                    strut = Box.createVerticalStrut(4);
                    strut.setName("V strut 4");
                    panel.add(strut);
                    otherComponents = true;
                    break;

                case titled:
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "adding titled separator for group " + group.getLabel());
                    }
                    strut = Box.createVerticalStrut(4);
                    strut.setName("V strut 4");
                    panel.add(strut);
                    // The titled separator shows the translated label, while its component name
                    // keeps the untranslated label.
                    JXTitledSeparator jXTitledSeparator = new JXTitledSeparator(objectGUI.getTranslatedText(group.getLabel()));
                    jXTitledSeparator.setName(group.getLabel());

                    jXTitledSeparator.setAlignmentY(0.0f);
                    panel.add(jXTitledSeparator);
                    panel.add(subGroupComponent);

                    otherComponents = true;

                    break;

                case framed:

                    if (log.isDebugEnabled()) {
                        log.debug("not yet adding a frame for group " + group.getLabel());
                    }

                    // A framed group gets its own vertical box panel with a titled border showing
                    // the translated label; the side padding on the content keeps it off the frame
                    // line.
                    JPanel titleFrame = new JPanel();
                    titleFrame.setName(panel.getName() + "." + group.getLabel());
                    BoxLayout boxLayout2 = new BoxLayout(titleFrame, BoxLayout.Y_AXIS);

                    titleFrame.setLayout(boxLayout2);

                    titleFrame.setBorder(new TitledBorder(objectGUI.getTranslatedText(group.getLabel())));
                    subGroupComponent.setBorder(new EmptyBorder(0, stdGap, 0, stdGap));
                    titleFrame.add(subGroupComponent);
                    titleFrame.setAlignmentY(0.0f);

                    panel.add(titleFrame);
                    otherComponents = true;
                    break;

                case tab:
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "adding group " + group.getLabel() + " as tab");
                    }
                    subGroupComponent.setBorder(new EmptyBorder(stdGap, stdGap, 0, stdGap));
                    // tabbedPane cannot be null here, because the check before the switch creates
                    // one for the first tab group of every run.
                    tabbedPane.addTab(objectGUI.getTranslatedText(group.getLabel()), subGroupComponent);
                    break;
                default:
                    // Any other gui type value stops the whole layout with an
                    // IllegalArgumentException naming the group.
                    throw new IllegalArgumentException("unknown gui type " +
                            group.getGuitype() + " for group " + group.getLabel());
            }

        }

        // A pane is only replaced by a new one after a non-tab group, which sets otherComponents,
        // so when every visible group is a tab group exactly one pane exists and it is returned
        // without the box panel and its glue. Otherwise closing glue takes up spare height at the
        // bottom; with no visible groups the result is a box panel holding only that glue.
        if ((tabbedPane != null) && !otherComponents) {
            panel = tabbedPane;
        } else {
            Component vglue = Box.createVerticalGlue();
            vglue.setName("V glue");

            panel.add(vglue);
        }

        panel.setAlignmentY(0.0f);

        // Every result is wrapped in a scroll pane whose border and viewport border are empty, so
        // nested group lists add no visible frame lines.
        JScrollPane jScrollPane = new JScrollPane(panel);
        jScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return jScrollPane;

    }

    // columns left of the given one count one row less, so an item may share their last row
    private int getMaxRowCountForColumn(ColumnPos column, Map<ColumnPos, Integer> rowCounts) {

        int maxRowCount = 0;
        boolean onOrRightOfColumn = false;

        // EnumMap iterates its keys in ordinal order, so once the target column is reached every
        // later key counts in full. Example: a column of ordinal 0 holding 2 rows, the target of
        // ordinal 2 holding 1 row and the others empty give a maximum of 1, so the caller puts the
        // item on row 2 next to the last row of column 0.
        for (ColumnPos cp : rowCounts.keySet()) {

            if (cp.ordinal() >= column.ordinal()) {
                onOrRightOfColumn = true;
            }

            Integer rowCount = rowCounts.get(cp);

            // An empty column left of the target gives -1 here, which the starting value of 0
            // absorbs.
            if(!onOrRightOfColumn) rowCount--;

            maxRowCount = Math.max(maxRowCount, rowCount);

        }

        return maxRowCount;
    }

    /**
     * Builds one group's panel: each visible item gets a 1-based row number and a column position,
     * and its widgets go into that column's label and value groups and that row's vertical group.
     * Nested groups are appended below all rows and span the full width.
     */
    private JComponent layoutGroup(
            ObjectGUI<?> objectGUI, int level,
            Group group) {

        if (log.isDebugEnabled()) {
            log.debug(StringHelper.indent(level) + "layout group " + group);
        }

        JPanel panel  = new JPanel();
        panel.setName("group " + group.getLabel());

        panel.setBorder(new EmptyBorder(stdGap, 0, stdGap, 0));
        GroupLayout layout  = new GroupLayout(panel);
        panel.setLayout(layout);
	// GroupLayout then inserts its default gaps between neighbouring components and groups, so
	// only the 10-pixel gaps between column pairs are added by hand.
	layout.setAutoCreateGaps(true);

        group.getColumns();

        // hGroup is the horizontal root and hSubGroup is the same group object, so nested group
        // content added to it spans the whole width in parallel with columnsGroup.
        ParallelGroup hGroup = layout.createParallelGroup();
        ParallelGroup hSubGroup = hGroup;

        // columnsGroup runs horizontally; column pairs are appended to it only after the item
        // loop, once usedColumns is known, and items without a label are added to it directly.
        SequentialGroup columnsGroup = layout.createSequentialGroup();
        hSubGroup.addGroup(columnsGroup);

        hGroup.addGroup(columnsGroup);

        // Each column position has a label group (suffix 1) and a value group (suffix 2);
        // components in the same parallel group share one horizontal span, which aligns labels and
        // values across rows.
        ParallelGroup columnLeft1Group = layout.createParallelGroup();
        ParallelGroup columnLeft2Group = layout.createParallelGroup();
        ParallelGroup columnCenterLeft1Group = layout.createParallelGroup();
        ParallelGroup columnCenterLeft2Group = layout.createParallelGroup();
        ParallelGroup columnCenter1Group = layout.createParallelGroup();
        ParallelGroup columnCenter2Group = layout.createParallelGroup();
        ParallelGroup columnCenterRight1Group = layout.createParallelGroup();
        ParallelGroup columnCenterRight2Group = layout.createParallelGroup();
        ParallelGroup columnRight1Group = layout.createParallelGroup();
        ParallelGroup columnRight2Group = layout.createParallelGroup();

        // vGroup stacks the row groups top to bottom, followed by the component of any nested
        // groups.
        SequentialGroup vGroup = layout.createSequentialGroup();

        List<GroupItem> items = group.getItems();

        // usedColumns decides which column pairs enter the horizontal layout; rowCounts holds the
        // last row number used per column and starts at 0 for every position.
        EnumSet<ColumnPos> usedColumns = EnumSet.noneOf(ColumnPos.class);
        Map<ColumnPos, Integer> rowCounts = new EnumMap<ColumnPos, Integer>(ColumnPos.class);

        for (ColumnPos cp : ColumnPos.values()) {
            rowCounts.put(cp, 0);
        }

        // Maps names of already placed attributes and methods to their row, so a later item naming
        // one of them through getSameRow shares that row.
        Map<String, Integer> itemRowMap = new HashMap<String, Integer>();

        // The group at index i is the vertical parallel group of row i + 1.
        List<ParallelGroup> rowGroups = new ArrayList<ParallelGroup>();

        for (GroupItem groupItem : items) {

            if (!groupItem.isVisible()) {
                continue;
            }

            ColumnPos column = groupItem.getColumn();
            int columnNo = column.ordinal();

            GroupLayout.ParallelGroup column1Group;
            GroupLayout.ParallelGroup column2Group;

            switch (groupItem.getColumn()) {
                case left:
                    column1Group = columnLeft1Group;
                    column2Group = columnLeft2Group;
                    break;
                case center_left:
                    column1Group = columnCenterLeft1Group;
                    column2Group = columnCenterLeft2Group;
                    break;
                case center:
                    column1Group = columnCenter1Group;
                    column2Group = columnCenter2Group;
                    break;
                case center_right:
                    column1Group = columnCenterRight1Group;
                    column2Group = columnCenterRight2Group;
                    break;
                case right:
                    column1Group = columnRight1Group;
                    column2Group = columnRight2Group;
                    break;
                default:
                    throw new UnsupportedOperationException("unknown column position " + groupItem.getColumn());
            }

            int rowCount;
            // A sameRow item reuses the named item's row and leaves rowCounts alone, so the next
            // item of its column is placed as if it were absent. Only earlier visible attributes
            // and methods are in itemRowMap; naming a separator, a later, hidden or unknown item
            // throws IllegalArgumentException.
            if (groupItem.getSameRow() != null) {

                Integer rowNumber = itemRowMap.get(groupItem.getSameRow());
                if (rowNumber == null) {
                    throw new IllegalArgumentException("unknown row for item " + groupItem.getSameRow() + ", referred to by " + groupItem);
                }
                rowCount = rowNumber.intValue();

            } else {
                // Otherwise the item takes the row after the highest count that applies to its
                // column, and that row becomes its column's count.
                rowCount = getMaxRowCountForColumn(column, rowCounts) + 1;
                rowCounts.put(column, rowCount);
            }
            usedColumns.add(groupItem.getColumn());

            ParallelGroup rowGroup = null;
            // Existing rows are reused; otherwise groups are created and appended to vGroup until
            // the list holds rowCount of them, and rowGroup ends as the last one created. Example:
            // with one row group and rowCount 2, one group is added and the one at index 1 is
            // used.
            if (rowCount <= rowGroups.size()) {

                rowGroup = rowGroups.get(rowCount - 1);

            } else {
                while (rowCount > rowGroups.size()) {
                    rowGroup = layout.createParallelGroup();
                    rowGroups.add(rowGroup);

                    vGroup.addGroup(rowGroup);
                }
            }

            if (log.isDebugEnabled()) {
                log.debug(StringHelper.indent(level) + "next item will go to row " + rowCount + ", column " + columnNo + " (" + column + ")");
            }

            // Attributes and methods are registered with the ObjectGUI and recorded for sameRow
            // lookups only after their widgets exist; separators are neither registered nor
            // recorded.
            if (groupItem instanceof Attribute) {
                Attribute attrSpec = (Attribute) groupItem;
                layoutAttribute(objectGUI, level + 1, attrSpec, column1Group, column2Group, columnsGroup, rowGroup, layout);
                itemRowMap.put(attrSpec.getName(), rowCount);
                objectGUI.addAttributeSpec(attrSpec.getName(), attrSpec);
            } else if (groupItem instanceof Method) {
                Method methodSpec = (Method) groupItem;
                layoutMethod(objectGUI, level + 1, methodSpec, column1Group, column2Group, columnsGroup, rowGroup, layout);
                itemRowMap.put(methodSpec.getName(), rowCount);
                objectGUI.addMethodSpec(methodSpec.getName(), methodSpec);
            } else if (groupItem instanceof Separator) {
                Separator separatorSpec = (Separator) groupItem;
                layoutSeparator(objectGUI, level + 1, separatorSpec, column1Group, column2Group, columnsGroup, rowGroup, layout);
            }

        }

        // Pairs are appended in the fixed order of the checks below; rightmostGroup tracks the
        // value group of the last appended pair so a 10-pixel gap can be added to it before the
        // next used pair.
        boolean columnAdded = false;
        GroupLayout.ParallelGroup rightmostGroup = null;

        if (usedColumns.contains(ColumnPos.left)) {
            columnsGroup.addGroup(columnLeft1Group);
            columnsGroup.addGroup(columnLeft2Group);
            columnAdded = true;
            rightmostGroup = columnLeft2Group;
        }

        if (usedColumns.contains(ColumnPos.center_left)) {

            if (columnAdded && rowGroups.size() > 0) {
                rightmostGroup.addGap(10);
            }
            columnsGroup.addGroup(columnCenterLeft1Group);
            columnsGroup.addGroup(columnCenterLeft2Group);
            columnAdded = true;

            rightmostGroup = columnCenterLeft2Group;

        }

        if (usedColumns.contains(ColumnPos.center)) {
            if (columnAdded && rowGroups.size() > 0) {
                rightmostGroup.addGap(10);
            }
            columnsGroup.addGroup(columnCenter1Group);
            columnsGroup.addGroup(columnCenter2Group);
            columnAdded = true;

            rightmostGroup = columnCenter2Group;
        }

        if (usedColumns.contains(ColumnPos.center_right)) {
            if (columnAdded && rowGroups.size() > 0) {
                rightmostGroup.addGap(10);
            }
            columnsGroup.addGroup(columnCenterRight1Group);
            columnsGroup.addGroup(columnCenterRight2Group);
            columnAdded = true;

            rightmostGroup = columnCenterRight2Group;
        }

        if (usedColumns.contains(ColumnPos.right)) {
            if (columnAdded && rowGroups.size() > 0) {
                rightmostGroup.addGap(10);
            }
            columnsGroup.addGroup(columnRight1Group);
            columnsGroup.addGroup(columnRight2Group);

            rightmostGroup = columnRight2Group;
        }

        // Nested groups are built recursively into their own scroll pane, which spans the width
        // through hSubGroup and sits below every item row in vGroup.
        if (CollectionsHelper.isNotEmpty(group.getGroups())) {
            JComponent subGroupComponent = layoutGroups(
                    objectGUI, level + 1, group.getGroups());

            hSubGroup.addComponent(subGroupComponent);
            vGroup.addComponent(subGroupComponent);

        }

        // GroupLayout needs each component in both the horizontal and the vertical group, which is
        // why every helper adds its widgets to a column group and to the row.
        layout.setHorizontalGroup(hGroup);
        layout.setVerticalGroup(vGroup);

        return panel;
    }

    /**
     * Creates the label and value widget for one attribute, choosing the widget by the attribute's
     * type class first and its gui type second, registers them with the ObjectGUI and places them
     * in the given column and row groups. Returns the placed component, which is the container
     * when one was made.
     */
    private JComponent layoutAttribute(ObjectGUI<?> objectGUI, int level,
            Attribute attribute, ParallelGroup column1, ParallelGroup column2,
            SequentialGroup columnsGroup, ParallelGroup row,
            GroupLayout layout) {
        if (log.isDebugEnabled()) {
            log.debug(StringHelper.indent(level) + "layout attribute " + attribute);
        }

        // A null label creates no label widget; the value then goes into columnsGroup instead of
        // the value column.
        String labelText = attribute.getLabel();
        JLabel label = null;

        if (labelText != null) {
            label = new JLabel(objectGUI.getTranslatedText(labelText));
            label.setName(labelText);

            // Minimizable attributes show their label only when a wrapper exists and currently
            // holds a non-null value for the attribute; the value component follows the same rule
            // further down.
            if (attribute.isMinimizable()) {
                if (objectGUI.getWrapper() != null && objectGUI.getWrapper().getAttributeValue(attribute.getName()) != null) {
                    label.setVisible(true);
                } else {
                    label.setVisible(false);
                }
            }

            column1.addComponent(label);
            row.addComponent(label);
            objectGUI.addAttributeLabel(attribute.getName(), label);
        }

        JComponent valueComponent;

        JComponent container = null;
        GroupLayout.Alignment alignment = null;

        Class attrClass = attribute.getTypeClass();

        // Numbers, measures and quantities share this branch; spinner, gauge, distribution and
        // measure composer gui types are checked in that order before falling back to a formatted
        // text field.
        if (Number.class.isAssignableFrom(attrClass) ||
                DoubleMeasure.class.isAssignableFrom(attrClass) ||
                Quantity.class.isAssignableFrom(attrClass)) {

            // Spinners are only made for writable attributes; a read-only spinner attribute falls
            // through to the later branches.
            if (attribute.getGuitype() == GuiType.spinner && attribute.isWritable()) {

                SpinnerNumberModel numberModel = new SpinnerNumberModel();

                ExtendedJSpinnerNumberModel extendedJSpinnerNumberModel = new ExtendedJSpinnerNumberModel(objectGUI, attribute);

                JSpinner spinner = new JSpinner(extendedJSpinnerNumberModel);
                spinner.setName(attribute.getName());
                spinner.addChangeListener(objectGUI.getComponentListener(attribute));
                if (StringHelper.isNotEmpty(attribute.getFormat())) {
                    spinner.setEditor(new JSpinner.NumberEditor(spinner, attribute.getFormat()));
                }
                valueComponent = spinner;
            } else if (attribute.getGuitype() == GuiType.gauge) {
                // A writable gauge becomes a slider with minor ticks every 5, major ticks every 10
                // and labels at 0, 50 and 100; a read-only gauge becomes a progress bar.
                if (attribute.isWritable()) {
                    JSlider slider = new JSlider();
                    slider.setName(attribute.getName());
                    log.debug("Component name for slider " + slider.getName());
                    slider.addChangeListener(objectGUI.getComponentListener(attribute));
                    slider.setPaintLabels(false);
                    slider.setPaintTicks(true);
                    slider.setMinorTickSpacing(5);
                    slider.setMajorTickSpacing(10);
                    Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();
                    labels.put(0, new JLabel("0"));
                    labels.put(50, new JLabel("50"));
                    labels.put(100, new JLabel("100"));

                    slider.setLabelTable(labels);
                    slider.setPaintLabels(true);
                    valueComponent = slider;
                } else {
                    JProgressBar progressBar = new JProgressBar();
                    progressBar.setName(attribute.getName());
                    valueComponent = progressBar;
                }
            } else if(CollectionsHelper.isNotEmpty(attribute.getDistributionTypes()) && attribute.getGuitype() != GuiType.measurecomposer) {
                Set<String> distributionTypes = attribute.getDistributionTypes();

                EnumSet<DistributionType> types = null;

                for (String type : distributionTypes) {
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // DistributionType constant; the set is created from the first name and
                    // extended with the rest.
                    DistributionType dt = DistributionType.valueOf(type);

                    if(types == null) {
                        types = EnumSet.of(dt);
                    } else {
                        types.add(dt);
                    }
                }

                StochasticalAttributePanel sap = new StochasticalAttributePanel(objectGUI.getWrapper(), objectGUI.getWrapperLock(), attribute, types, objectGUI.getFont(), objectGUI);

                sap.setOpaque(true);

                if (label != null) {
                    // The label is scaled to 80 percent of its font size next to the stochastic
                    // panel.
                    FontHelper.scaleFontForComponent(label, 0.8);
                }

                valueComponent = sap;

            } else if (attribute.getGuitype() == GuiType.measurecomposer) {

                // The edit icon is loaded from the classpath through the class loader of
                // ImageLoader.
                ClassLoader cl = ImageLoader.class.getClassLoader();
                URL url = cl.getResource("org/bradetia/gui/actions/icons/toolbarButtonGraphics/general/Edit16.gif");
                ImageIcon icon = new ImageIcon(url);

                NumberEditorPanel numberEditorPanel = new NumberEditorPanel("", icon, true, true, attribute);

                valueComponent = numberEditorPanel;
            } else {
                /* number as text field */
                JFormattedTextField textField = new JFormattedTextField("");
                // Preferred width is fixed at 36 pixels while the height keeps the default
                // computed by the look and feel.
                textField.setPreferredSize(new Dimension(36, textField.getPreferredSize().height));

                // With COMMIT, losing focus commits text that parses to a value; text that does
                // not parse is left as typed.
                textField.setFocusLostBehavior(JFormattedTextField.COMMIT);


                textField.setName(attribute.getName());


                objectGUI.addActionsToTextField(textField, attribute.getName(), false);
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for textField " + textField.getName());
                }
                textField.addFocusListener(objectGUI.getFocusLostHandler());
                textField.addActionListener(objectGUI.getComponentListener(attribute));

                textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));


                // Plain numbers get NumberFormatterExt, measures and quantities get UnitFormatter
                // with the attribute's conversion; both receive the attribute's format string.
                if (Number.class.isAssignableFrom(attrClass)) {
                    textField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatterExt(attrClass, attribute.getFormat())));
                } else if (DoubleMeasure.class.isAssignableFrom(attrClass) ||
                        Quantity.class.isAssignableFrom(attrClass)) {
                    textField.setFormatterFactory(new DefaultFormatterFactory(new UnitFormatter(attrClass, attribute.getFormat(), attribute.getConv())));
                }
                valueComponent = textField;
            }
        } else if (String.class.isAssignableFrom(attrClass)) {

            // A String choice becomes a combo box over ListItems made from the attribute's
            // options, each holding the option value and its label.
            if (attribute.getGuitype() == GuiType.choice) {

                List<Option> options = attribute.getOptions();
                Vector<ListItem> optionItems = new Vector<ListItem>();

                // A choice without options stops the layout with an IllegalArgumentException
                // naming the attribute.
                if (!CollectionsHelper.isNotEmpty(options)) {
                    throw new IllegalArgumentException("no options specified for 'choice' on String-valued attribute " + attribute.getName());
                }
                for (Option option : options) {
                    ListItem optionItem = new ListItem(option.getValue(), option.getLabel());
                    optionItems.add(optionItem);
                }

                JComboBox<ListItem> comboBox = new JComboBox<ListItem>(new ExtendedJComboBoxModel(objectGUI, optionItems, attribute));

                comboBox.setName(attribute.getName());

                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for comboBox " + comboBox.getName());
                }
                comboBox.addActionListener(objectGUI.getComponentListener(attribute));
                valueComponent = comboBox;
            } else {

                Attribute.GuiType guitype = attribute.getGuitype();
                if (guitype == GuiType.textarea) {

                    // The text area is 4 rows by 6 columns; its name is prefixed with the simple
                    // class name of the wrapper when one exists, otherwise it is the bare
                    // attribute name.
                    JTextArea textArea = new JTextArea(DEFAULT_TEXTAREA_ROW_SIZE, DEFAULT_TEXTFIELD_COLUMN_SIZE);

                    if (objectGUI.getWrapper() != null) {
                        textArea.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                        if (log.isDebugEnabled()) {
                            log.debug(StringHelper.indent(level) + "Component name for textArea " + textArea.getName());
                        }
                    } else {
                        textArea.setName(attribute.getName());
                    }


                    textArea.addFocusListener(objectGUI.getFocusLostHandler());
                    textArea.setDocument(new ExtendedPlainDocument(objectGUI, attribute));

                    // The scroll pane becomes the container placed in the layout, while the text
                    // area stays the registered value component.
                    JScrollPane scrollPane = new JScrollPane(textArea);

                    container = scrollPane;

                    valueComponent = textArea;
                } else if (guitype == GuiType.textpane) {
                    throw new java.lang.UnsupportedOperationException("textpane is not supported");
                } else {

                    // Any other String gui type, apart from the rejected textpane, gets a
                    // formatted text field whose formatter passes text through unchanged.
                    JFormattedTextField textField = new JFormattedTextField("");
                    textField.setPreferredSize(new Dimension(36, textField.getPreferredSize().height));
                    textField.setName(attribute.getName());

                    objectGUI.addActionsToTextField(textField, attribute.getName(), false);
                    if (log.isDebugEnabled()) {
                        log.debug(StringHelper.indent(level) + "Component name for textField " + textField.getName());
                    }

                    // the text itself is the value
                    textField.setFormatterFactory(new DefaultFormatterFactory(new JFormattedTextField.AbstractFormatter() {
                        @Override
                        public Object stringToValue(String text) throws ParseException {
                            return text;
                        }

                        @Override
                        public String valueToString(Object value) throws ParseException {
                            // A null value is shown as an empty field instead of the text "null".
                            if (null == value) {
                                return "";
                            }
                            return value.toString();
                        }
                    }));
                    textField.addFocusListener(objectGUI.getFocusLostHandler());
                    textField.addActionListener(objectGUI.getComponentListener(attribute));

                    textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));

                    valueComponent = textField;
                }
            }
        } else if (Boolean.class.isAssignableFrom(attrClass)) {

            // Booleans use a five-column text field only for the text gui type and a check box
            // otherwise.
            if (attribute.getGuitype() == GuiType.text) {
                JTextField textField = new JTextField(5);
                textField.setName(attribute.getName());
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for textField " + textField.getName());
                }
                textField.addFocusListener(objectGUI.getFocusLostHandler());
                textField.addActionListener(objectGUI.getComponentListener(attribute));
                textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));
                valueComponent = textField;
            } else {
                JCheckBox checkBox = new JCheckBox();
                checkBox.setName(attribute.getName());
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for checkBox " + checkBox.getName());
                }
                checkBox.addActionListener(objectGUI.getComponentListener(attribute));
                valueComponent = checkBox;

                if (label != null) {
                    // Linking the vertical size gives the label and the check box the same height
                    // so they line up within the row.
                    layout.linkSize(SwingConstants.VERTICAL, label, valueComponent);
                }

            }

        } else if (attrClass.isEnum() || EnumBase.class.isAssignableFrom(attrClass)) {

            // The list gui type builds a horizontal box panel that createList fills; the panel
            // becomes the container in the layout.
            if (attribute.getGuitype() == GuiType.list) {

                JPanel listPanel = new JPanel();
                listPanel.setName("list " + attribute.getName());
                BoxLayout listPanelLayout = new BoxLayout(listPanel, BoxLayout.X_AXIS);
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for listPanel " + listPanel.getName());
                }
                listPanel.setLayout(listPanelLayout);

                valueComponent = objectGUI.createList(attribute, listPanel, false);

                container = listPanel;

            } else {

                Object[] enumConstants = null;

                // A real enum supplies its constants directly; an EnumBase type is read by
                // reflection below.
                if (attrClass.isEnum()) {

                    enumConstants = attrClass.getEnumConstants();

                } else {

                    // EnumBase types list their tokens in a static "tokens" field
                    try {

                        // The static field is read with a null target, and each token becomes an
                        // instance through the class's public String constructor, keeping the
                        // token order.
                        String[] enumTokens = (String[]) attrClass.getField("tokens").get(null);
                        enumConstants = new Object[enumTokens.length];

                        for (int i = 0; i < enumTokens.length; i++) {

                            enumConstants[i] = attrClass.getConstructor(String.class).newInstance(enumTokens[i]);
                        }

                    } catch (NoSuchFieldException e) {
                        // Every reflective failure is rethrown as IllegalStateException naming the
                        // class, with the cause attached.
                        throw new IllegalStateException("could not get enum constants for " + attrClass, e);
                    } catch (SecurityException e) {
                        throw new IllegalStateException("could not get enum constants for " + attrClass, e);
                    } catch (IllegalArgumentException e) {
                        throw new IllegalStateException("could not get enum constants for " + attrClass, e);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("could not get enum constants for " + attrClass, e);
                    } catch (NoSuchMethodException e) {
                        throw new IllegalStateException("could not get enum constants for " + attrClass, e);
                    } catch (InstantiationException e) {
                        throw new IllegalStateException("could not get enum constants for " + attrClass, e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("could not get enum constants for " + attrClass, e);
                    }

                }

                JComboBox comboBox = new JComboBox<Enum>((new ExtendedJComboBoxModel(objectGUI, attribute, enumConstants)));
                comboBox.setName(attribute.getName());
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for comboBox " + comboBox.getName());
                }
                comboBox.addActionListener(objectGUI.getComponentListener(attribute));
                valueComponent = comboBox;

            }
        } else if (Iterable.class.isAssignableFrom(attrClass) &&
                    (attribute.getGuitype() == GuiType.list || attribute.getGuitype() == GuiType.sortedlist)) {

                JPanel listPanel = new JPanel();
                listPanel.setName("list " + attribute.getName());
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for listPanel " + listPanel.getName());
                }
                BoxLayout listPanelLayout = new BoxLayout(listPanel, BoxLayout.X_AXIS);
                listPanel.setLayout(listPanelLayout);

                valueComponent = objectGUI.createList(attribute, listPanel, true);

                container = listPanel;

            } else if (Iterable.class.isAssignableFrom(attrClass) && attribute.getGuitype() == GuiType.table) {

                // Iterables shown as a table get a horizontal box panel filled by createTable,
                // used the same way as the list panel.
                JPanel tablePanel = new JPanel();

                tablePanel.setName("table " + attribute.getName());
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for tablePanel " + tablePanel.getName());
                }

                BoxLayout listPanelLayout = new BoxLayout(tablePanel, BoxLayout.X_AXIS);
                tablePanel.setLayout(listPanelLayout);

                valueComponent = objectGUI.createTable(attribute, tablePanel, true);

                container = tablePanel;

            } else if (Image.class.isAssignableFrom(attrClass) || Icon.class.isAssignableFrom(attrClass)) {

                // Images and icons start as a label with a default icon, capped in size by the
                // attribute's format, 48 by 48 pixels when no format is given.
                valueComponent = new JLabel(ImageLoader.loadDefaultIcon("(no image available)"));

                int width = 48;
                int height = 48;

                String format = attribute.getFormat();

                // format is "<width>" or "<width>x<height>"
                if (StringHelper.isNotEmpty(format)) {

                    // The format is split at x, X or *. One part gives a square, so "64" yields 64
                    // by 64; two parts give width and height, so "64x32" yields 64 by 32. A part
                    // that is not an integer makes parseInt throw NumberFormatException.
                    String[] dimStrs = format.split("[xX\\*]");

                    if (dimStrs.length > 0) {
                        width = Integer.parseInt(dimStrs[0].trim());
                        height = width;
                    }

                    if (dimStrs.length > 1) {
                        height = Integer.parseInt(dimStrs[1].trim());
                    }

                }

                // Only the maximum size is capped; the minimum and preferred sizes of the label
                // are left unchanged.
                valueComponent.setMaximumSize(new Dimension(width, height));

            } else if (ObjectInstance.class.isAssignableFrom(attrClass) && attribute.getGuitype() == GuiType.choice) {

                // ObjectInstance choices and StringChoice values both get a combo box whose model
                // is built from the ObjectGUI and the attribute alone.
                ExtendedJComboBoxModel comboBoxModel = new ExtendedJComboBoxModel(objectGUI, attribute);

                JComboBox jComboBox = new JComboBox<Object>(comboBoxModel);
                jComboBox.setName(attribute.getName());
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for comboBox " + jComboBox.getName());
                }
                jComboBox.addActionListener(objectGUI.getComponentListener(attribute));
                valueComponent = jComboBox;

            } else if (StringChoice.class.isAssignableFrom(attrClass)) {

                ExtendedJComboBoxModel comboBoxModel = new ExtendedJComboBoxModel(objectGUI, attribute);

                JComboBox comboBox = new JComboBox<Object>(comboBoxModel);
                comboBox.setName(attribute.getName());
                if (log.isDebugEnabled()) {
                    log.debug(StringHelper.indent(level) + "Component name for comboBox " + comboBox.getName());
                }
                comboBox.addActionListener(objectGUI.getComponentListener(attribute));

                valueComponent = comboBox;
            } else {

                // Every other type falls back to a text area or a six-column text field, named
                // like the text area with the wrapper's simple class name when a wrapper exists.
                Attribute.GuiType guitype = attribute.getGuitype();
                if (guitype == GuiType.textarea) {

                    JTextArea textArea = new JTextArea(DEFAULT_TEXTAREA_ROW_SIZE, DEFAULT_TEXTFIELD_COLUMN_SIZE);

                    if (objectGUI.getWrapper() != null) {
                        textArea.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                        if (log.isDebugEnabled()) {
                            log.debug(StringHelper.indent(level) + "Component name for textArea " + textArea.getName());
                        }
                    } else {
                        textArea.setName(attribute.getName());
                    }


                    textArea.addFocusListener(objectGUI.getFocusLostHandler());
                    textArea.setDocument(new ExtendedPlainDocument(objectGUI, attribute));

                    JScrollPane scrollPane = new JScrollPane(textArea);

                    container = scrollPane;

                    valueComponent = textArea;
                } else if (guitype == GuiType.textpane) {
                    throw new java.lang.UnsupportedOperationException("textpane is not supported");
                } else {

                    JTextField textField = new JTextField(DEFAULT_TEXTFIELD_COLUMN_SIZE);

                    if (objectGUI.getWrapper() != null) {
                        textField.setName(objectGUI.getWrapper().getClass().getSimpleName() + "." + attribute.getName());
                        if (log.isDebugEnabled()) {
                            log.debug(StringHelper.indent(level) + "Component name for textField " + textField.getName());
                        }
                    } else {
                        textField.setName(attribute.getName());
                    }

                    textField.addFocusListener(objectGUI.getFocusLostHandler());
                    textField.addActionListener(objectGUI.getComponentListener(attribute));

                    textField.setDocument(new ExtendedPlainDocument(objectGUI, attribute));

                    valueComponent = textField;
                }
            }

            // The inner widget is registered as the value component before the container swap, so
            // the ObjectGUI keeps the widget for values while the layout receives the container.
            objectGUI.addAttributeValueComponent(attribute.getName(), valueComponent);

            if (container != null) {
                objectGUI.addAttributeComponentContainer(valueComponent, container);
                valueComponent = container;
            }

            // For minimizable attributes the label is tied to the placed component, which is then
            // shown only when the wrapper holds a non-null value for the attribute.
            if (attribute.isMinimizable()) {
                if (label != null) {
                    label.setLabelFor(valueComponent);
                }
                ObjectWrapper wrapper = objectGUI.getWrapper();
                if (wrapper != null && wrapper.getAttributeValue(attribute.getName()) != null) {
                    valueComponent.setVisible(true);
                } else {
                    valueComponent.setVisible(false);
                }
            }

            // Without a label the value joins the horizontal column sequence itself; with a label
            // it goes into the value group of its column.
            if (label == null) {
                columnsGroup.addComponent(valueComponent);
            } else {
                column2.addComponent(valueComponent);
            }

            // In the row the value is held at its preferred height, with minimum and maximum both
            // set to PREFERRED_SIZE, so a tall neighbour does not stretch it.
            if (alignment == null) {
                row.addComponent(valueComponent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            } else {
                row.addComponent(valueComponent, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }

            // The tooltip is only attached to the label; an unlabelled attribute shows none.
            if (StringHelper.isNotEmpty(attribute.getTooltip())) {
                if (null != label) {
                    label.setToolTipText(attribute.getTooltip());
                }
            }


            attribute.setModified(false);

            return valueComponent;
        }

        /**
         * Places one method as an optional label plus a button. For the right column horizontal
         * glue goes into the label group before the label, for the left column after it, and both
         * times into the row as well.
         */
        private JComponent layoutMethod(
                ObjectGUI<?> objectGUI, int level,
                Method method, ParallelGroup column1, ParallelGroup column2,
                SequentialGroup columnsGroup, ParallelGroup row,
                GroupLayout layout) {

            if (log.isDebugEnabled()) {
                log.debug(StringHelper.indent(level) + "layout method " + method);
            }

            String labelText = method.getLabel();
            JLabel label = null;

            if (method.getColumn() == ColumnPos.right) {
                Component horizontalGlue = Box.createHorizontalGlue();
                column1.addComponent(horizontalGlue);
                row.addComponent(horizontalGlue);
            }

            if (labelText != null) {
                // The label text is used as given, unlike attribute labels, which pass through
                // getTranslatedText.
                label = new JLabel(labelText);
                column1.addComponent(label);
                row.addComponent(label);
            }

            if (method.getColumn() == ColumnPos.left) {
                Component horizontalGlue = Box.createHorizontalGlue();
                column1.addComponent(horizontalGlue);
                row.addComponent(horizontalGlue);
            }

            // The button shows the spec's button name when it is non-empty, otherwise the
            // translated method name.
            JButton methodButton = new JButton(
                    StringHelper.isNotEmpty(method.getButtonName()) ? method.getButtonName() : objectGUI.getTranslatedText(method.getName()));
            methodButton.addActionListener(objectGUI.getMethodButtonListener(method));
            // The spec's initial state sets whether the button starts enabled.
            methodButton.setEnabled(method.getInitialState());
            methodButton.setName(method.getName());
            JComponent methodComponent = methodButton;

            objectGUI.addMethodComponent(method.getName(), methodComponent);

            // The button's width is fixed at its preferred size, in the column sequence when
            // unlabelled and in the value group when labelled.
            if (label == null) {
                columnsGroup.addComponent(methodComponent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            } else {
                column2.addComponent(methodComponent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }

            row.addComponent(methodComponent);

            method.setModified(false);

            return methodComponent;
        }

        /**
         * Places only the optional label of a separator, in bold, in the label group and the row;
         * no separator widget is created, and layoutGroup ignores the returned value.
         */
        private JComponent layoutSeparator(
                ObjectGUI objectGUI, int level,
                Separator separator, ParallelGroup column1, ParallelGroup column2,
                SequentialGroup columnsGroup, ParallelGroup row,
                GroupLayout layout) {

            if (log.isDebugEnabled()) {
                log.debug(StringHelper.indent(level) + "layout " + separator);
            }

            String labelText = separator.getLabel();

            if (labelText != null) {
                JLabel label = new JLabel(labelText);
                label.setFont(label.getFont().deriveFont(Font.BOLD));

                column1.addComponent(label);
                row.addComponent(label);
            }

            JComponent separatorComponent = null;

            return separatorComponent;

        }
    }
