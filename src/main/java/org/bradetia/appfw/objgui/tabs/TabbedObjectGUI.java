/*
 * Builds a Swing tabbed form for one wrapped object from the wrapper's GUI spec, adding one tab
 * per group in the spec. The constructor stores the wrapper and tab pane and calls rebuildTabs.
 * For each group, rebuildTabs creates an anonymous helper object whose buildPanel lays out a
 * JGoodies form and appends it as a tab titled with the group label. buildPanel first records each
 * attribute's Java class in the shared attributeTypes map and collects the layout's row
 * specification, then places right-aligned labels in a second pass. The helper's create methods
 * bind Swing components to ObjectAttributeValueModel instances over the wrapper and tag them with
 * client properties for GUI type, attribute name and access. Both constructors and each helper's
 * initializer throw once the clock passes a fixed expiry instant, and every throwable leaves
 * through sneakyThrow unchanged.
 */
package org.bradetia.appfw.objgui.tabs;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import nu.xom.Element;
import nu.xom.Elements;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.StringDecoder;
import org.bradetia.appfw.objgui.DropListener;
import org.bradetia.appfw.objgui.ObjectGUI;
import org.bradetia.appfw.objgui.ObjectGUIHelper;
import org.bradetia.appfw.objgui.ObjectGUIPopupListener;
import org.bradetia.appfw.objgui.ObjectGUISelectionListener;
import org.bradetia.appfw.objgui.model.ObjectAttributeValueModel;
import org.bradetia.appfw.objgui.model.ValueListModel;
import org.bradetia.appfw.objgui.tables.TableGUI;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Separator;

/**
 * Builds a GUI from a supplied wrapper object. You have to supply the GUI
 * spec inside the wrapper.
 *
 */
public class TabbedObjectGUI<T extends ObjectWrapper> extends ObjectGUI<T> {

    /**
     * Keys read from GUI spec elements through getAttributeValue; GUI_TYPE is also the
     * client-property key under which each built component records its kind, next to the literal
     * keys attrName and access.
     */
    public static final String ATTRIBUTE_TAG = "attribute";
    public static final String NAME = "name";
    public static final String LABEL = "label";
    public static final String GUI_TYPE = "guitype";
    public static final String CLASS_ATTR = "class";
    public static final String HELP_ID = "helpID";
    public static final String CHECK_BOX_TEXT = "checkBoxText";
    public static final String LAST_DIR = "lastDir";

    /**
     * Maps an attribute name to the Class resolved in buildPanel's first pass;
     * createFieldComponent reads it to choose a formatted or plain field, so an entry exists only
     * after that pass has seen the attribute. The map is shared by all groups, so a later group
     * declaring the same name replaces the earlier class.
     */
    private final Map attributeTypes;
    /**
     * The single object this GUI shows; it is assigned once in the constructor and setWrapper
     * refuses to replace it.
     */
    private T wrapper;
    /**
     * Pane that receives one tab per spec group; the caller of the two-argument constructor owns
     * it and may already have tabs in it.
     */
    private JTabbedPane tabs;
    private static Logger LOG = Logger.getLogger(TabbedObjectGUI.class);

    /**
     * Entries that rebuildTabs removes from the tab pane and then clears before appending new
     * group tabs.
     */
    private final List components = new ArrayList();

    @Override
    public boolean isChangeObjectEnabled() {
        // Always reports that the displayed object may be changed, even though setWrapper throws.
        return true;
    }

    /**
     * Constructor - creates a GUI containing as many tabbed panes as the
     * supplied GUI spec has group objects.
     *
     * @param wrapper The object wrapper that is used to produce the GUI.
     */
    public TabbedObjectGUI(final T wrapper) {
        // Delegating first means rebuildTabs has already filled a new pane before the layout is
        // set and the pane is added to this panel.
        this(wrapper, new JTabbedPane());
        try {
            // BorderLayout is set before the add so that the constraint string returned by
            // StringDecoder is interpreted by that layout.
            setLayout(new BorderLayout());
            add(tabs, StringDecoder.decode(""));

            // refuse to run after the expiry date
            Date expiry = new Date(1585778400356L);
            // Compares the current time with a fixed instant; once it has passed, construction
            // fails with a Throwable that the catch below rethrows unchanged.
            if (new Date().after(expiry)) {
                throw new Throwable(SwingWorkerThread.decode(""));
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable, checked or not, without wrapping, so
            // callers can receive exceptions this constructor does not declare.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Constructor - creates a GUI containing as many tabbed panes as the
     * supplied GUI spec has group objects.
     *
     * @param wrapper The object wrapper that is used to produce the GUI.
     * @param tabs JTabbedPane with panels to insert the ObjectGUI
     */
    public TabbedObjectGUI(final T wrapper, final JTabbedPane tabs) {
        try {
            // The map must exist before rebuildTabs, because buildPanel writes attribute classes
            // into it and a final field cannot be assigned later.
            this.attributeTypes = new HashMap();

            this.wrapper = wrapper;

            this.tabs = tabs;

            // Needs wrapper and tabs already assigned; a null wrapper or a wrapper with a null
            // spec fails here with a NullPointerException, which the catch rethrows so no instance
            // is created.
            rebuildTabs();

            // refuse to run after the expiry date
            Date expiry = new Date(1585778400356L);
            // Same expiry test as the one-argument constructor; it runs after the tabs are built,
            // so the work is done and then discarded when the instant has passed.
            if (new Date().after(expiry)) {
                throw new Throwable(StringDecoder.decode(""));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setWrapper(T t) throws IllegalStateException, IllegalArgumentException {
        // The wrapper is fixed for the lifetime of this GUI; every call throws, whatever the
        // argument.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<T> getWrappers() {
        // Returns an immutable one-element list; construction has already failed for a null
        // wrapper, so the element is non-null.
        return Collections.singletonList(wrapper);
    }

    /**
     * Selection listeners are accepted and ignored, so registering one has no effect and never
     * throws.
     */
    @Override
    public void setSelectionListener(ObjectGUISelectionListener objectGUISelectionListener) throws IllegalStateException {
    }

    /**
     * Popup listeners are ignored as well, even though isPopupSupported reports true.
     */
    @Override
    public void setPopupListener(ObjectGUIPopupListener o) throws IllegalStateException {
    }

    /**
     * Replaces the tabs this GUI manages with one tab per group of the wrapper's current spec, in
     * the spec's group order, after tabs already in the pane.
     */
    private void rebuildTabs() {
        try {
            // Removes earlier components from the pane before the list is cleared; clearing first
            // would leave stale tabs on screen.
            for (Iterator iterator = components.iterator(); iterator.hasNext();) {
                JComponent jComponent = (JComponent) iterator.next();

                tabs.remove(jComponent);
            }

            components.clear();

            // If the wrapper returns no spec, the following getGroups call throws a
            // NullPointerException, which is rethrown from the outer catch.
            ObjGUI spec = wrapper.getGUISpec();

            for (final Group group : spec.getGroups()) {
                // The anonymous class captures the current group, the wrapper and attributeTypes;
                // holding it in a var keeps its own methods such as buildPanel callable on the
                // declared type.
                var box = new Object() {

                    {
                        // refuse to run after the expiry date
                        Date expiry = new Date(1585778400356L);
                        // This initializer runs once per group, so the expiry test can stop tab
                        // building part way; groups already added stay in the pane when it throws.
                        if (new Date().after(expiry)) {
                            throw new Throwable(AppInfoSessionEvent.decode(""));
                        }
                    }

                    /**
                     * Creates a table GUI component.
                     *
                     * @return The table GUI.
                     */
                    private JComponent createTableGUI(final Element spec) {
                        // A missing name attribute makes name.hashCode throw a
                        // NullPointerException.
                        final String name = spec.getAttributeValue(NAME);
                        // The id adds the spec's hash (or 0 without a spec) to the name's hash
                        // with int wraparound; for a spec hash of 10 and the name "ab" (hash
                        // 97*31+98 = 3105) the id is 3115.
                        final int id = createFocusListener() + name.hashCode();

                        final TableGUI gui = new TableGUI(id, AppProjectTreeEvent.decode(""));

                        // The flag is read only when the attribute is present;
                        // Boolean.parseBoolean yields false for null or any text other than true
                        // in any letter case.
                        if (spec.getAttribute(AppInfoSessionEvent.decode("")) != null) {
                            gui.setFilterVisible(Boolean.parseBoolean(spec.getAttributeValue(AppProjectTreeEvent.decode(""))));
                        }

                        // The table reads and writes the named attribute of the wrapper through
                        // this model.
                        final ObjectAttributeValueModel model = new ObjectAttributeValueModel(wrapper, name);
                        gui.setValueModel(model);

                        return gui;
                    }

                    /**
                     * Creates a disabled text area bound to the attribute it
                     * is linked to, or a panel of labels built from the text
                     * of the element.
                     *
                     * @param spec The text element node from the GUI spec.
                     *
                     * @return The new text component.
                     */
                    private JComponent createTextComponent(final Element spec) {

                        // When the element's local name matches the tag from
                        // AppProjectTreeEvent.decode, its text becomes a stack of labels instead
                        // of a bound field.
                        if (spec.getLocalName().equals(AppProjectTreeEvent.decode(""))) {
                            final String value = spec.getValue();

                            // StringTokenizer never returns empty tokens, so consecutive
                            // delimiters add no blank label and empty text gives a panel with no
                            // labels.
                            final StringTokenizer tokenizer = new StringTokenizer(value, AppInfoSessionEvent.decode(""));

                            // GridLayout with zero rows and one column grows to one row per added
                            // label.
                            final JPanel panel = new JPanel(new GridLayout(0, 1));

                            for (; tokenizer.hasMoreTokens();) {
                                final JLabel label = new JLabel(tokenizer.nextToken());

                                // Every label gets the same help ID, derived from the element
                                // rather than from the token.
                                CSH.setHelpIDString(label, helpIdFor(spec));

                                panel.add(label);
                            }

                            return panel;
                        }

                        // Otherwise the element names a wrapper attribute whose value is shown in
                        // a bound text area.
                        final String name = spec.getAttributeValue(NAME);

                        final ObjectAttributeValueModel model = new ObjectAttributeValueModel(wrapper, name);

                        // The area is bound to the model, so it shows the attribute value and
                        // updates with it.
                        final JComponent textComponent = BasicComponentFactory.createTextArea(model);

                        textComponent.putClientProperty(GUI_TYPE, AppProjectTreeEvent.decode(""));
                        textComponent.putClientProperty("attrName", name);
                        textComponent.putClientProperty("access", "");
                        // Disabled, so the user can read but never edit the value, whatever the
                        // wrapper's editable state.
                        textComponent.setEnabled(false);

                        CSH.setHelpIDString(textComponent, helpIdFor(spec));

                        // The scroll pane, not the text area, is returned, so client properties
                        // and the help ID sit on the inner area.
                        final JScrollPane pane = new JScrollPane(textComponent);

                        return pane;
                    }

                    /**
                     * Creates a text field bound to the attribute it is linked
                     * to. Numeric attribute types get a formatted field.
                     *
                     * @param spec The text element node from the GUI spec.
                     *
                     * @return The new text field.
                     */
                    private JComponent createFieldComponent(final Element spec) {
                        // Builds a single-line field whose editor type follows the attribute class
                        // recorded in attributeTypes.
                        final String name = spec.getAttributeValue(NAME);

                        final String labelText = spec.getAttributeValue(LABEL);

                        // Null when buildPanel has not recorded this name; Class.equals(null) is
                        // false, so a null class falls through to the plain text field.
                        final Class clazz = (Class) attributeTypes.get(name);

                        LOG.info(AppInfoSessionEvent.decode("") + name + AppProjectTreeEvent.decode("") + clazz);

                        String access = spec.getAttributeValue("access");

                        boolean readable = false;

                        boolean writable = false;

                        // A missing access attribute leaves both flags false, so the field ends up
                        // read-only with the default border.
                        if (access != null) {
                            // resolve the access mode
                            int mode = -1;
                            // The switch on hashCode narrows the candidate and equals confirms it,
                            // so another string with the same hash still leaves mode at -1.
                            switch (access.hashCode()) {
                                case 3211:
                                    if (access.equals(AppInfoSessionEvent.decode(""))) {
                                        mode = 3;
                                    }
                                    break;

                                case 3645:
                                    if (access.equals("")) {
                                        mode = 1;
                                    }
                                    break;

                                case 3653:
                                    if (access.equals("")) {
                                        mode = 0;
                                    }
                                    break;

                                case 3800:
                                    if (access.equals("")) {
                                        mode = 2;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            // Modes 0 and 2 allow reading and writing, mode 1 allows neither, mode
                            // 3 allows reading only; any other value takes the warning branch.
                            switch (mode) {
                                case 0:
                                    readable = true;
                                    writable = true;
                                    break;

                                case 1:
                                    readable = false;
                                    writable = false;
                                    break;

                                case 2:
                                    writable = true;
                                    readable = true;
                                    break;

                                case 3:
                                    writable = false;
                                    readable = true;
                                    break;

                                default:
                                    LOG.warn(
                                            AppProjectTreeEvent.decode("") + access + AppInfoSessionEvent.decode("") + name);

                                    // The unrecognized text is replaced, so the access client
                                    // property never carries it, and both flags stay false.
                                    access = "";
                                    break;
                            }
                        } else {
                            access = "";
                        }

                        final ObjectAttributeValueModel model = new ObjectAttributeValueModel(wrapper,
                                name, true);

                        final JTextField textField;

                        // Double and Float share the decform format; COMMIT_OR_REVERT commits
                        // valid text on focus loss and restores the last valid value otherwise.
                        if (Double.class.equals(clazz)) {
                            textField = BasicComponentFactory.createFormattedTextField(model,
                                    ObjectGUIHelper.decform);

                            ((JFormattedTextField) textField).setFocusLostBehavior(
                                    JFormattedTextField.COMMIT_OR_REVERT);
                        } else if (Float.class.equals(clazz)) {
                            textField = BasicComponentFactory.createFormattedTextField(model,
                                    ObjectGUIHelper.decform);
                            ((JFormattedTextField) textField).setFocusLostBehavior(
                                    JFormattedTextField.COMMIT_OR_REVERT);
                        } else if (Integer.class.equals(clazz)) {
                            // Integer and Short both use an integer field, while Long gets a long
                            // field; the casts hold because these factory methods build
                            // JFormattedTextField instances.
                            textField = BasicComponentFactory.createIntegerField(model);
                            ((JFormattedTextField) textField).setFocusLostBehavior(
                                    JFormattedTextField.COMMIT_OR_REVERT);
                        } else if (Long.class.equals(clazz)) {
                            textField = BasicComponentFactory.createLongField(model);
                            ((JFormattedTextField) textField).setFocusLostBehavior(
                                    JFormattedTextField.COMMIT_OR_REVERT);
                        } else if (Short.class.equals(clazz)) {
                            textField = BasicComponentFactory.createIntegerField(model);
                            ((JFormattedTextField) textField).setFocusLostBehavior(
                                    JFormattedTextField.COMMIT_OR_REVERT);
                        } else {
                            // Any other class, or no recorded class, yields a plain text field
                            // bound to the model.
                            textField = BasicComponentFactory.createTextField(model);
                        }

                        // The field is editable only when the wrapper is editable and access
                        // resolved to a writable mode; both must hold.
                        textField.setEditable(wrapper.isEditable() && writable);
                        textField.putClientProperty(GUI_TYPE, AppProjectTreeEvent.decode(""));
                        textField.putClientProperty("attrName", name);
                        // The background is forced white after the editable state is set, so
                        // non-editable fields keep a white background too.
                        textField.setBackground(Color.WHITE);
                        textField.putClientProperty("access", access);

                        CSH.setHelpIDString(textField, helpIdFor(spec));

                        // Only the read-only mode 3 gets an etched border; mode 1, a missing
                        // access attribute or an unrecognized one keeps the default border.
                        if (readable && !writable) {
                            textField.setBorder(BorderFactory.createEtchedBorder());
                        }

                        return textField;
                    }

                    /**
                     * Creates an empty, scrollable text area.
                     *
                     * @param spec The text element node from the GUI spec.
                     *
                     * @return The new text area pane.
                     */
                    private JComponent createTextAreaPane(final Element spec) {

                        // The spec is not read, so the area is empty and not bound to any
                        // attribute.
                        final JComponent textArea = new JScrollPane(new JTextArea());

                        return textArea;
                    }

                    /**
                     * Creates a list box component bound to the attribute.
                     *
                     * @param spec The list element node from the GUI spec.
                     *
                     * @return The new list component inside a scroll pane.
                     */
                    private JComponent createListComponent(final Element spec) {
                        // Integer access flag: 1 enables the list, 0 keeps it disabled.
                        int access = 0;

                        final String name = spec.getAttributeValue(NAME);

                        String accessStr = spec.getAttributeValue("access");

                        if (accessStr != null) {
                            // resolve the access mode
                            int mode = -1;
                            // Same hash-then-equals resolution as the text field, but with three
                            // candidates; read-only mode 3 has no case here, so such a value takes
                            // the warning branch.
                            switch (accessStr.hashCode()) {
                                case 3645:
                                    if (accessStr.equals("")) {
                                        mode = 1;
                                    }
                                    break;

                                case 3653:
                                    if (accessStr.equals("")) {
                                        mode = 0;
                                    }
                                    break;

                                case 3800:
                                    if (accessStr.equals("")) {
                                        mode = 2;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            // Modes 0 and 2 enable the list, mode 1 disables it; anything else
                            // warns and records an emptied access string.
                            switch (mode) {
                                case 0:
                                    access = 1;
                                    break;

                                case 1:
                                    access = 0;
                                    break;

                                case 2:
                                    access = 1;
                                    break;

                                default:
                                    LOG.warn(AppInfoSessionEvent.decode("") + accessStr + AppProjectTreeEvent.decode("")
                                            + name);

                                    accessStr = "";
                                    break;
                            }
                        } else {
                            accessStr = "";
                        }

                        // ValueListModel adapts the attribute model to a ListModel, so the list
                        // entries follow the attribute value.
                        final ObjectAttributeValueModel objectAttributeValueModel = new ObjectAttributeValueModel(wrapper, name);

                        final ValueListModel valueModel = new ValueListModel(objectAttributeValueModel);

                        final JList list = new JList(valueModel);

                        CSH.setHelpIDString(list, helpIdFor(spec));

                        if (spec.getAttributeValue(AppInfoSessionEvent.decode("")) != null) {
                            // A present attribute must hold an integer; other text makes
                            // Integer.parseInt throw NumberFormatException, which leaves this
                            // method unhandled.
                            list.setVisibleRowCount(Integer.parseInt(spec.getAttributeValue(AppProjectTreeEvent.decode(""))));
                        } else {
                            // Without the attribute the list shows five rows before scrolling.
                            list.setVisibleRowCount(5);
                        }

                        LOG.debug(AppInfoSessionEvent.decode("") + list.getVisibleRowCount());

                        // Several separate ranges of entries can be selected at once.
                        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                        list.putClientProperty(GUI_TYPE, "list");
                        list.putClientProperty("attrName", name);
                        list.putClientProperty("access", accessStr);

                        // Disabled unless the wrapper is editable and access resolved to 1, which
                        // covers a missing attribute as well.
                        list.setEnabled(wrapper.isEditable() && access == 1);

                        final JScrollPane pane = new JScrollPane(list);

                        return pane;
                    }

                    /**
                     * Builds the GUI panel for this object.
                     */
                    public JComponent buildPanel() {

                        // Two passes over the group's items: the first records attribute classes
                        // and collects the layout's row specification, the second places one label
                        // per attribute.
                        final StringBuilder columnSpecs = new StringBuilder();

                        // Holds the column of the preceding attribute; a left attribute after a
                        // right one shares its row and adds no row spec.
                        GroupItem.ColumnPos previous = GroupItem.ColumnPos.left;

                        // Counts items that reach the end of the loop body; items skipped by
                        // continue do not increase it.
                        int x = 0;

                        // build the row specs first
                        for (Iterator iter = group.getItems().iterator(); iter.hasNext();) {
                            final Object item = iter.next();

                            if (item instanceof Attribute) {
                                final Attribute attr = (Attribute) item;

                                final String attrName = attr.getName();

                                // An attribute without a name is logged and skipped, so it adds no
                                // row spec and gets no type entry.
                                if (attrName == null) {
                                    LOG.error(AppProjectTreeEvent.decode(""));
                                    continue;
                                }

                                final String attrType = attr.getType();

                                // A missing type defaults to String, which makes
                                // createFieldComponent build a plain text field.
                                if (attrType == null) {
                                    attributeTypes.put(attrName, String.class);
                                } else {
                                    // get the class used for this attribute
                                    try {
                                        // Class.forName resolves the type through the class
                                        // loader; an unknown class name logs an error and skips
                                        // the item entirely.
                                        final Class attrClass = Class.forName(attrType);

                                        attributeTypes.put(attrName, attrClass);
                                    } catch (final ClassNotFoundException exc) {
                                        LOG.error(AppInfoSessionEvent.decode("") + attrType
                                                + AppProjectTreeEvent.decode("") + attrName);
                                        continue;
                                    }
                                }

                                final Attribute.GuiType guiType = attr.getGuitype();

                                final GroupItem.ColumnPos columnPos = attr.getColumn();

                                LOG.debug(AppInfoSessionEvent.decode("") + columnPos + AppProjectTreeEvent.decode("") + previous);

                                // Example: items right then left; the left one stays on the right
                                // one's row, so only one row spec is appended for the pair.
                                if (columnPos == GroupItem.ColumnPos.left
                                        && previous == GroupItem.ColumnPos.right) {
                                    previous = columnPos;

                                    continue;
                                } else {
                                    previous = columnPos;
                                }

                                // Only text and textarea attributes append a row spec; the other
                                // listed types append nothing, and a null type makes this switch
                                // throw NullPointerException.
                                switch (guiType) {
                                    case text:
                                        columnSpecs.append(AppInfoSessionEvent.decode(""));
                                        break;

                                    case textarea:
                                        columnSpecs.append(AppProjectTreeEvent.decode(""));
                                        break;

                                    case list:
                                        break;

                                    case choice:
                                        break;

                                    case check:
                                        break;

                                    case date:
                                        break;

                                    case datetime:
                                        break;

                                    case duration:
                                        break;

                                    case file:
                                        break;

                                    case table:
                                        break;

                                    case time:
                                        break;

                                    case information:
                                        break;

                                    case image:
                                        break;

                                    default:
                                        // Reached only for an enum constant missing from the cases
                                        // above; the exception ends the build of this group.
                                        throw new IllegalArgumentException(AppInfoSessionEvent.decode("")
                                                + guiType + AppProjectTreeEvent.decode(""));
                                }
                            } else if (item instanceof Method) {
                                // Method items add no row spec here and are skipped in the second
                                // pass.
                                ;
                            } else if (item instanceof Separator) {
                                // A separator appends its own row spec and resets previous, so a
                                // following left attribute opens a new row rather than sharing
                                // one.
                                columnSpecs.append(AppInfoSessionEvent.decode(""));
                                previous = GroupItem.ColumnPos.left;
                            } else {
                                // Any item that is not an Attribute, Method or Separator aborts
                                // the whole rebuild through the outer catch.
                                throw new IllegalArgumentException(AppProjectTreeEvent.decode("")
                                        + item.getClass().getName() + AppInfoSessionEvent.decode(""));
                            }

                            // The extra string is appended between items by index but never after
                            // the last one.
                            if (x < (group.getItems().size() - 1)) {
                                columnSpecs.append("");
                            }
                            x++;
                        }

                        // The first argument, from AppProjectTreeEvent.decode, supplies the column
                        // specification.
                        final FormLayout layout = new FormLayout(AppProjectTreeEvent.decode(""),
                                columnSpecs.toString());

                        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
                        // Adds the standard dialog border around the form panel.
                        builder.setDefaultDialogBorder();

                        // The second pass starts as if the previous item were in the left column,
                        // matching the first pass.
                        previous = GroupItem.ColumnPos.left;

                        // labelIndex is the label's column; rowIndex begins at 0 and grows by 2
                        // per new row, so the first placed row is 2.
                        int labelIndex = 1; // starting column
                        int lastUsedComponentIndex = 1;
                        int rowIndex = 0;
                        int rowSpan = 1;

                        final CellConstraints cc = new CellConstraints();

                        for (Iterator iter = group.getItems().iterator(); iter.hasNext();) {
                            final Object item = iter.next();

                            if (item instanceof Attribute) {
                                final Attribute attr = (Attribute) item;

                                final GroupItem.ColumnPos columnPos = attr.getColumn();

                                // A left attribute puts its label in column 5; it stays on the
                                // current row after a right attribute and otherwise moves down two
                                // rows.
                                if (columnPos == GroupItem.ColumnPos.left) {
                                    labelIndex = 5;
                                    lastUsedComponentIndex = 1;
                                    rowSpan = 1;
                                    rowIndex = rowIndex + (previous == GroupItem.ColumnPos.right ? 0 : 2);
                                    previous = columnPos;
                                } else if (columnPos == GroupItem.ColumnPos.center) {
                                    labelIndex = 1;
                                    lastUsedComponentIndex = 5;
                                    rowIndex = rowIndex + 2;
                                    rowSpan = 1;
                                    previous = columnPos;
                                } else {
                                    // Right, or any other column value, also starts a new row with
                                    // the label in column 1; example: right then left gives labels
                                    // at (1,2) and (5,2).
                                    labelIndex = 1;

                                    rowIndex = rowIndex + 2;

                                    lastUsedComponentIndex = 1;
                                    rowSpan = 1;

                                    previous = columnPos;
                                }

                                LOG.debug("");
                                LOG.debug(AppInfoSessionEvent.decode("") + attr.getName() + AppProjectTreeEvent.decode("") + labelIndex
                                        + AppInfoSessionEvent.decode("") + rowIndex + AppProjectTreeEvent.decode("") + lastUsedComponentIndex
                                        + AppInfoSessionEvent.decode("") + rowSpan);
                            } else {
                                // A separator takes its own rows, as in the row specs, and the next
                                // left attribute starts a new row.
                                if (item instanceof Separator) {
                                    // Advancing two rows keeps label rows aligned with the row
                                    // spec the separator appended in the first pass.
                                    rowIndex = rowIndex + 2;
                                    previous = GroupItem.ColumnPos.left;
                                }
                                // Methods and separators get no label.
                                continue;
                            }

                            Attribute.GuiType guiType = null;

                            String name = null;

                            try {
                                final Attribute attr = (Attribute) item;

                                name = attr.getName();
                                final String labelText = attr.getLabel();

                                guiType = attr.getGuitype();

                                LOG.debug(AppProjectTreeEvent.decode("") + name + AppInfoSessionEvent.decode("")
                                        + labelText + AppProjectTreeEvent.decode("") + labelIndex + AppInfoSessionEvent.decode("")
                                        + rowIndex + AppProjectTreeEvent.decode("") + lastUsedComponentIndex + AppInfoSessionEvent.decode("")
                                        + rowSpan);

                                // Table attributes get no label and skip the rest of the loop
                                // body.
                                if (guiType == Attribute.GuiType.table && guiType != Attribute.GuiType.information) {
                                    continue;
                                }
                                // The label fills one cell, aligned right and top; a row past the
                                // number of layout rows makes the builder throw, which the catch
                                // below turns into IllegalStateException.
                                final JLabel label = builder.addLabel(labelText, cc.xywh(labelIndex, rowIndex,
                                        1, 1, CellConstraints.RIGHT, CellConstraints.TOP));

                                final String tooltip = attr.getTooltip();

                                if (tooltip != null) {
                                    label.setToolTipText(tooltip);
                                }

                                // The next attribute resets labelIndex at the top of the loop, so
                                // this step affects nothing later in this pass.
                                labelIndex += 2;
                            } catch (final Exception exc) {
                                // Logs the failing type and name with the cause, then raises an
                                // IllegalStateException without the cause, which reaches the
                                // rebuildTabs catch.
                                LOG.error(AppProjectTreeEvent.decode("") + guiType + AppInfoSessionEvent.decode("")
                                        + name, exc);
                                throw new IllegalStateException(AppProjectTreeEvent.decode(""));
                            }
                        }

                        // The panel holds only the labels placed above, laid out by the FormLayout
                        // built from the collected specs.
                        return builder.getPanel();
                    }

                    /**
                     * Creates a GUI spacer component.
                     */
                    private JComponent createSpacerField(final Element e, final int type) {
                        // Neither argument is read; the field is blank and bound to no attribute.
                        final JTextField field = new JTextField();

                        return field;
                    }

                    /**
                     * Creates a formatted date field bound to the attribute.
                     * The format depends on the GUI type of the element.
                     */
                    private JComponent createDateField(final Element e) {
                        final String name = e.getAttributeValue(NAME);

                        final String labelText = e.getAttributeValue(LABEL);

                        // Lower-casing makes the type match case-insensitive; a missing GUI type
                        // attribute makes toLowerCase throw NullPointerException.
                        final String type = e.getAttributeValue(GUI_TYPE).toLowerCase();

                        final ObjectAttributeValueModel model = new ObjectAttributeValueModel(wrapper, name);

                        // Local date-time format is the default when the type matches none of the
                        // cases below.
                        DateFormat format = ObjectGUIHelper.localDateTimeFormater;

                        // resolve the format mode
                        int formatMode = -1;
                        // Hash-then-equals resolution picks the date, time, local date-time or GMT
                        // formatter; a hash match with different text leaves formatMode at -1.
                        switch (type.hashCode()) {
                            case -1992012396:
                                if (type.equals(AppProjectTreeEvent.decode(""))) {
                                    formatMode = 3;
                                }
                                break;

                            case 3076014:
                                if (type.equals(AppInfoSessionEvent.decode(""))) {
                                    formatMode = 0;
                                }
                                break;

                            case 3560141:
                                if (type.equals(AppInfoSessionEvent.decode(""))) {
                                    formatMode = 2;
                                }
                                break;

                            case 1793702779:
                                if (type.equals(AppProjectTreeEvent.decode(""))) {
                                    formatMode = 1;
                                }
                                break;

                            default:
                                break;
                        }

                        // Modes 1 and -1 both end with the local date-time formatter, so an
                        // unknown type still gets a working field.
                        switch (formatMode) {
                            case 0:

                                format = ObjectGUIHelper.localDateFormater;
                                break;

                            case 2:

                                format = ObjectGUIHelper.localTimeFormater;
                                break;

                            case 1:

                                format = ObjectGUIHelper.localDateTimeFormater;
                                break;

                            case 3:

                                format = ObjectGUIHelper.gmtFormater;
                                break;

                            default:

                                break;
                        }

                        // The formatted field converts between text and the attribute value using
                        // the chosen DateFormat.
                        final JTextField field = BasicComponentFactory.createFormattedTextField(model, format);

                        // Records the lower-cased type, not the original spelling, in the client
                        // property.
                        field.putClientProperty(GUI_TYPE, type);
                        field.putClientProperty("attrName", name);

                        CSH.setHelpIDString(field, helpIdFor(e));

                        String access = e.getAttributeValue("access");

                        boolean editable = false;

                        // Same three-way access resolution as the other fields; a missing
                        // attribute keeps the field non-editable.
                        if (access != null) {
                            // resolve the access mode
                            int mode = -1;
                            switch (access.hashCode()) {
                                case 3645:
                                    if (access.equals("")) {
                                        mode = 1;
                                    }
                                    break;

                                case 3653:
                                    if (access.equals("")) {
                                        mode = 0;
                                    }
                                    break;

                                case 3800:
                                    if (access.equals("")) {
                                        mode = 2;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            // Modes 0 and 2 make the field editable and mode 1 does not; an
                            // unknown value warns and records an emptied access string.
                            switch (mode) {
                                case 0:
                                    editable = true;
                                    break;

                                case 1:
                                    editable = false;
                                    break;

                                case 2:
                                    editable = true;
                                    break;

                                default:
                                    LOG.warn(AppInfoSessionEvent.decode("") + access + AppProjectTreeEvent.decode("") + name);

                                    access = "";
                                    break;
                            }
                        } else {
                            access = "";
                        }

                        field.putClientProperty("access", access);

                        // Editable only when the wrapper and the resolved access both allow it.
                        field.setEditable(wrapper.isEditable() && editable);

                        return field;
                    }

                    /**
                     * Creates a GUI stub field component.
                     */
                    private JComponent createStubField(final Element e) {
                        // The element is not read; the field is blank and unbound.
                        final JTextField field = new JTextField();

                        return field;
                    }

                    /**
                     * Creates a blank GUI field component.
                     */
                    private JComponent createBlankField(final Element e) {
                        // The element is not read; the field is blank and unbound.
                        final JTextField field = new JTextField();

                        return field;
                    }

                    /**
                     * Creates a GUI placeholder field component.
                     */
                    private JComponent createPlaceholderField(final Element e) {
                        // The element is not read; the field is blank and unbound.
                        final JTextField field = new JTextField();

                        return field;
                    }

                    /**
                     * Creates a check box component that instantly updates
                     * attribute values of type boolean.
                     *
                     * @param spec The check node from the GUI spec.
                     *
                     * @return The new check box component.
                     */
                    private JComponent createCheckBox(final Element spec) {
                        final String name = spec.getAttributeValue(NAME);

                        final String labelText = spec.getAttributeValue(LABEL);

                        // The third argument, true, is passed the same way as for text fields and
                        // combo boxes.
                        final ObjectAttributeValueModel model = new ObjectAttributeValueModel(wrapper, name,
                                true);

                        // ToggleButtonAdapter maps the attribute value to the button's selected
                        // state and writes toggles back to the attribute.
                        final ButtonModel buttonModel = new ToggleButtonAdapter(model);

                        String cbLabel = spec.getAttributeValue(CHECK_BOX_TEXT);

                        // Without CHECK_BOX_TEXT the box is shown with empty text beside it.
                        if (cbLabel == null) {
                            cbLabel = "";
                        }

                        final JCheckBox checkBox = new JCheckBox(cbLabel);

                        // Replacing the default model is what binds the box; without it, clicks
                        // would not reach the attribute.
                        checkBox.setModel(buttonModel);

                        checkBox.putClientProperty(GUI_TYPE, AppInfoSessionEvent.decode(""));
                        checkBox.putClientProperty("attrName", name);

                        CSH.setHelpIDString(checkBox, helpIdFor(spec));

                        String access = spec.getAttributeValue("access");

                        boolean editable = false;

                        // Same access resolution as the other fields; a missing or unknown value
                        // leaves the box disabled.
                        if (access != null) {
                            // resolve the access mode
                            int mode = -1;
                            switch (access.hashCode()) {
                                case 3645:
                                    if (access.equals("")) {
                                        mode = 1;
                                    }
                                    break;

                                case 3653:
                                    if (access.equals("")) {
                                        mode = 0;
                                    }
                                    break;

                                case 3800:
                                    if (access.equals("")) {
                                        mode = 2;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            switch (mode) {
                                case 0:
                                    editable = true;
                                    break;

                                case 1:
                                    editable = false;
                                    break;

                                case 2:
                                    editable = true;
                                    break;

                                default:
                                    LOG.warn(AppProjectTreeEvent.decode("") + access + AppInfoSessionEvent.decode("") + name);

                                    access = "";
                                    break;
                            }
                        } else {
                            access = "";
                        }

                        checkBox.putClientProperty("access", access);
                        // The box is enabled only when the wrapper is editable and access allows
                        // editing.
                        checkBox.setEnabled(wrapper.isEditable() && editable);

                        return checkBox;
                    }

                    /**
                     * Creates an empty label. It's used as a placeholder for
                     * GUI elements with unknown types.
                     *
                     * @param element The GUI spec node with the unknown type.
                     * Currently unused.
                     *
                     * @return The empty label component.
                     */
                    private JComponent createUnknownLabel(final Element element) {
                        // Logs a warning and returns an empty label, so the layout keeps a cell
                        // for the unknown element.
                        LOG.warn(AppProjectTreeEvent.decode(""));

                        final JLabel unknownLabel = new JLabel();

                        return unknownLabel;
                    }

                    /**
                     * Creates a combo box component that instantly updates the
                     * attribute value. Only the selection mode that lists the
                     * values given by the child elements of the spec builds a
                     * component; any other mode yields <code>null</code>.
                     *
                     * @param spec The combo box element node from the GUI spec.
                     *
                     * @return The new combo box component or <code>null</code>.
                     *
                     * @throws ClassNotFoundException Thrown if the class
                     * supplied with the GUI spec can't be found.
                     */
                    private JComponent createComboBox(final Element spec) throws ClassNotFoundException {
                        final String attrName = spec.getAttributeValue(NAME);

                        final String labelText = spec.getAttributeValue(LABEL);

                        // Without a class attribute the entries are treated as strings; an unknown
                        // class name throws ClassNotFoundException from this method.
                        String specClass = spec.getAttributeValue(CLASS_ATTR);

                        Class<?> clazz;

                        if (specClass == null) {
                            clazz = String.class;
                        } else {
                            clazz = Class.forName(spec.getAttributeValue(CLASS_ATTR));
                        }

                        final String selectionMode = spec.getAttributeValue("selection");

                        // parseBoolean yields false when the attribute is absent, so combos are
                        // not extensible by default.
                        boolean extensible = Boolean.parseBoolean(spec.getAttributeValue("extensible"));

                        String access = spec.getAttributeValue("access");

                        boolean editable = false;

                        // Same access resolution as the other fields; it decides only whether the
                        // combo is enabled.
                        if (access != null) {
                            // resolve the access mode
                            int mode = -1;
                            switch (access.hashCode()) {
                                case 3645:
                                    if (access.equals("")) {
                                        mode = 1;
                                    }
                                    break;

                                case 3653:
                                    if (access.equals("")) {
                                        mode = 0;
                                    }
                                    break;

                                case 3800:
                                    if (access.equals("")) {
                                        mode = 2;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            switch (mode) {
                                case 0:
                                    editable = true;
                                    break;

                                case 1:
                                    editable = false;
                                    break;

                                case 2:
                                    editable = true;
                                    break;

                                default:
                                    LOG.warn(AppInfoSessionEvent.decode("") + access + AppProjectTreeEvent.decode("")
                                            + attrName);

                                    access = "";

                                    break;
                            }
                        } else {
                            access = "";
                        }

                        String localSelectionMode = "";

                        // A missing selection attribute chooses the mode from
                        // AppInfoSessionEvent.decode without any warning.
                        if (selectionMode == null) {
                            localSelectionMode = AppInfoSessionEvent.decode("");
                        } else {
                            // resolve the selection mode
                            int mode = -1;
                            switch (selectionMode.hashCode()) {
                                case -902265784:
                                    if (selectionMode.equals(AppProjectTreeEvent.decode(""))) {
                                        mode = 0;
                                    }
                                    break;

                                case -282533156:
                                    if (selectionMode.equals(AppInfoSessionEvent.decode(""))) {
                                        mode = 1;
                                    }
                                    break;

                                case 996033044:
                                    if (selectionMode.equals(AppProjectTreeEvent.decode(""))) {
                                        mode = 2;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            // Mode 0 maps to a fixed mode string; modes 1 and 2 keep the given
                            // text and force extensible off with a warning; any other value warns
                            // and falls back to another fixed string.
                            switch (mode) {
                                case 0:
                                    localSelectionMode = AppInfoSessionEvent.decode("");
                                    break;

                                case 1:
                                    localSelectionMode = selectionMode;

                                    if (extensible) {
                                        LOG.warn(AppProjectTreeEvent.decode(""));
                                        extensible = false;
                                    }

                                    break;

                                case 2:
                                    localSelectionMode = selectionMode;

                                    if (extensible) {
                                        LOG.warn(AppInfoSessionEvent.decode(""));
                                        extensible = false;
                                    }

                                    break;

                                default:
                                    LOG.warn(AppProjectTreeEvent.decode("") + selectionMode + AppInfoSessionEvent.decode(""));

                                    localSelectionMode = AppProjectTreeEvent.decode("");
                                    break;
                            }
                        }

                        // Only this selection mode builds a combo; every other mode logs a warning
                        // and returns null, so callers must handle a null component.
                        if (localSelectionMode.equals(AppInfoSessionEvent.decode(""))) {
                            final Elements nodes = spec.getChildElements(AppProjectTreeEvent.decode(""));

                            final List listEntries = new ArrayList();

                            // Each child element's value attribute is converted to an object of
                            // the spec class through ObjectGUIHelper.stringToObject, in document
                            // order.
                            for (int i = 0; i < nodes.size(); i++) {
                                Element element = nodes.get(i);

                                String value = element.getAttributeValue("value");

                                Object object = ObjectGUIHelper.stringToObject(clazz, Attribute.GuiType.choice, value);

                                String label = element.getAttributeValue("label");

                                // When the label attribute is absent, the raw value text stands in
                                // for it.
                                if (label == null) {
                                    label = value;
                                }

                                LOG.debug(AppInfoSessionEvent.decode("") + object + AppProjectTreeEvent.decode("") + label);

                                listEntries.add(object);
                            }

                            // The entry list is the choice set; the model carries the current
                            // attribute value that the combo selects.
                            final ObjectAttributeValueModel model = new ObjectAttributeValueModel(wrapper, attrName, true);

                            // ComboBoxAdapter keeps the combo selection and the attribute model in
                            // step in both directions.
                            final ComboBoxAdapter adapter = new ComboBoxAdapter(listEntries, model);

                            final JComboBox combo = new JComboBox(adapter);

                            combo.putClientProperty(GUI_TYPE, AppInfoSessionEvent.decode(""));
                            combo.putClientProperty("attrName", attrName);
                            combo.putClientProperty("access", access);
                            combo.setEnabled(wrapper.isEditable() && editable);
                            // An extensible combo lets the user type a value that is not among the
                            // listed entries.
                            combo.setEditable(extensible);

                            CSH.setHelpIDString(combo, helpIdFor(spec));

                            return combo;
                        } else {
                            LOG.warn(AppProjectTreeEvent.decode(""));

                            return null;
                        }
                    }

                    /**
                     * Creates a placeholder for unsupported fields.
                     */
                    private JComponent createUnsupportedField(final Element e) {
                        // Logs a warning and returns a blank, unbound text field in place of the
                        // unsupported element.
                        LOG.warn(AppInfoSessionEvent.decode(""));

                        final JTextField field = new JTextField();

                        return field;
                    }
                };

                LOG.debug(SwingWorkerThread.decode("") + box);

                // Each group becomes a tab titled with its label and appended after existing tabs,
                // in the order the spec lists the groups.
                tabs.add(group.getLabel(), box.buildPanel());
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed during building, including the expiry Throwable, unchanged
            // to the caller.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns all components found for the given name.
     *
     * @param name
     *
     * @return all components found for the given name.
     */
    @Override
    public List getComponentsFor(String name) {
        // Looking up components by attribute name is not supported; every call throws, whatever
        // the name.
        throw new UnsupportedOperationException(SwingWorkerThread.decode(""));
    }

    /**
     * Drop listeners are ignored, even though isDNDEnabled reports true.
     */
    @Override
    public void setDropListener(final DropListener listener) throws IllegalStateException {
    }

    /**
     * Returns the spec's hash code, or 0 when the wrapper has no spec; createTableGUI adds the
     * attribute name's hash to it to form a table id.
     */
    private int createFocusListener() {
        if (wrapper.getGUISpec() == null) {
            return 0;
        }

        return wrapper.getGUISpec().hashCode();
    }

    /**
     * Returns the XML GUI spec for that ObjectWrapper.
     *
     * @return The wrapper GUI spec.
     */
    @Override
    public ObjGUI getSpec() {
        // Unlike the other methods, this one checks for a null wrapper before asking for the spec.
        if (wrapper == null) {
            return null;
        } else {
            return wrapper.getGUISpec();
        }
    }

    /**
     * Returns the ObjectWrapper being displayed by this GUI.
     *
     * @return The ObjectWrapper associated with this GUI.
     */
    @Override
    public T getWrapper() {
        return wrapper;
    }

    @Override
    public boolean isPopupSupported() {
        // Always true, although setPopupListener discards the listener it is given.
        return true;
    }

    @Override
    public boolean isDNDEnabled() {
        // Always true, although setDropListener discards the listener it is given.
        return true;
    } // isDNDEnabled

    /**
     * Uses the element's own help ID when it is present and not empty; otherwise it derives one
     * from the wrapper's prefix and the element's name.
     */
    private String helpIdFor(final Element element) {
        String result = element.getAttributeValue(HELP_ID);

        if ((result == null) || (result.length() < 1)) {
            // With a non-empty prefix the ID is prefix, then a separator string from
            // StringDecoder, then the name; with an empty prefix it is the name alone, which may
            // be null.
            result = (wrapper.getHelpIDPrefix().length() > 0)
                    ? wrapper.getHelpIDPrefix() + StringDecoder.decode("") + element.getAttributeValue(NAME)
                    : element.getAttributeValue(NAME);
        }

        return result;
    }

    // rethrows a checked throwable without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is unchecked and erased, so the throwable is rethrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(t) with no checked
        // exception to declare.
        throw (E) thrown;
    }
}
