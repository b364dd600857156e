/*
 * Shows the attributes of one ObjectWrapper as Swing components laid out from an ObjGUI
 * specification, and writes user edits back to that wrapper. The constructor runs the grid layout
 * builder, which registers each attribute's spec, label, value component and container into the
 * name-keyed maps below through the add* callbacks. setWrapper then attaches a change listener and
 * fills every component through updateAttributeValue. Edits flow the other way through
 * ComponentListener, which converts and validates the component value before calling the wrapper's
 * setter. Both directions hold wrapperLock and record the attribute in lockedAttributes, so
 * component events caused by programmatic updates are ignored, and wrapper events for an attribute
 * being edited are queued and replayed once the edit finishes.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.measure.Measurable;
import javax.measure.Measure;
import javax.measure.converter.ConversionException;
import javax.measure.quantity.Quantity;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.binding.AttributeAccessor;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Context;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.TimeSeriesRecord;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.beantable.BeanTableModel;
import org.bradetia.gui.component.list.SortedListModel;
import org.bradetia.gui.component.objguitable.ObjGUITableModel;
import org.bradetia.gui.component.table.AbstractItemTableModel;
import org.bradetia.jeb.AttributeExtractor;
import org.bradetia.jeb.tgeb.EarlyBoundObjectTGEBImpl;
import org.bradetia.lang.EnumBase;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.lang.StringChoice;
import org.bradetia.objects.FilterExpression;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.Query;
import org.bradetia.util.ArraysHelper;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.IndentingStringBuilder;
import org.bradetia.util.StringHelper;
import org.bradetia.util.converter.LatLongConverter;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.util.text.MeasureFormat;
import org.bradetia.util.validation.AttributeValidationRecord;
import org.bradetia.util.validation.AttributesValidationRecord;
import org.bradetia.util.validation.ValidationProcessor;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.BeanObjectWrapper;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.ObjectWrapperCache;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.VetoException;
import org.bradetia.wrapper.erm.WrapperFactory;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Option;
import org.jdesktop.swingx.JXTaskPane;
import org.jscience.geography.coordinates.LatLong;

import sl.docx.DocxEditorKit;

/**
 * a GUI component for displaying the attribute values of a {@link ObjectWrapper} instance.
 */
public class FormPanel<T extends ObjectWrapper> extends ObjectGUI<T> {

    private static final Logger log = Logger.getLogger(FormPanel.class);
    /**
     * Child loggers with the suffixes .builder and .events let the component tree dump from the
     * constructor and the per-event trace of wrapper and table events be enabled separately from
     * the class logger.
     */
    private static final Logger builderLog = Logger.getLogger(FormPanel.class.getName() + ".builder");
    private static final Logger eventLog = Logger.getLogger(FormPanel.class.getName() + ".events");
    private static final long serialVersionUID = 200903101200L;

    /**
     * Name of a system property read with Boolean.getBoolean in
     * ComponentListener.setAttributeValue; when it is true the veto branch there is skipped
     * entirely, so a vetoed value is not written, no confirmation dialog appears and the edit
     * reports no change.
     */
    public static final String IGNORE_VETO = "formPanel.ignoreVeto";

    public static final String ICON_CONSTANT_PATH = "org/bradetia/gui/actions/icons/toolbarButtonGraphics/general/Edit16.gif";
    public static final String ICON_DISTRIBUTION_PATH = "org/bradetia/gui/icons/statistics-16.png";
    public static final String ICON_TABULAR_PATH = "org/bradetia/gui/actions/icons/toolbarButtonGraphics/table/ColumnInsertBefore16.gif";
    public static final String ICON_EXPRESSION_PATH = "org/bradetia/gui/icons/formula-16.png";

    private ObjGUI spec;
    /**
     * The wrapper currently shown, null until setWrapper attaches one. lockWrapper and
     * unlockWrapper dereference it when debug logging is on, and updateAttributeValue reads from
     * it without a check, so those paths expect a wrapper to be attached.
     */
    private T wrapper;

    /**
     * Attribute specs keyed by the name the layout builder registered, which may carry a leading
     * '#' for internal attributes; setWrapper and updateAttributeValue look names up here and
     * retry with the '#' prefix toggled when the first form is missing.
     */
    private Map<String, Attribute> attributeSpecMap = new HashMap<String, Attribute>();
    private Map<String, JLabel> attributeLabelMap = new HashMap<String, JLabel>();
    /**
     * Item panels created at runtime for tab-typed attributes, grouped per attribute name; unlike
     * the fixed value components they are detached from their parents and forgotten when the
     * wrapper is set to null.
     */
    private Map<String, Set<JComponent>> attributeSubComponentMap = new HashMap<String, Set<JComponent>>();
    /**
     * One primary value component per attribute name; updateAttributeValue fills this component,
     * and the list and table command classes scan these entries by identity to find which
     * attribute their list or table belongs to.
     */
    private Map<String, JComponent> attributeValueComponentMap = new HashMap<String, JComponent>();
    /**
     * Maps a value component to the panel that holds it, so updateMinimizableAttribute can hide or
     * show the value together with its surrounding container.
     */
    private Map<JComponent, JComponent> attributeComponentContainerMap = new HashMap<JComponent, JComponent>();
    private Map<String, Method> methodSpecMap = new HashMap<String, Method>();
    private Map<String, JComponent> methodComponentMap = new HashMap<String, JComponent>();
    /**
     * Cell editor listeners registered by addTableCellEditorListener under the key attributeName +
     * '#' + columnName, applied to the table's editors later by installTableCellEditorListener.
     */
    private Map<String, CellEditorListener> tableCellEditorListenerMap = new HashMap<>();
    private ResourceBundle resourceBundle;

    /**
     * Held while a value flows between the wrapper and a component, in either direction.
     * isAttributeLocked checks isLocked(), so a hold by any thread counts, and the reentrant lock
     * lets updateAttributeValue run nested inside an edit handler on the same thread.
     */
    protected final ReentrantLock wrapperLock = new ReentrantLock();

    /**
     * Logs the caller's message, then blocks until wrapperLock is acquired; the surrounding debug
     * lines print identity hashes of panel and wrapper so lock traces from several panels sharing
     * a wrapper can be told apart.
     */
    private void lockWrapper(String msg) {
        log.debug(msg);
        if (log.isDebugEnabled()) {
            log.debug(String.format("LOCKING   for FormPanel 0x%08x: wrapper 0x%08x [%s %s]", System.identityHashCode(this), System.identityHashCode(wrapper), wrapper.getObjectClass().getSimpleName(), wrapper.key()));
        }
        wrapperLock.lock();
        if (log.isDebugEnabled()) {
            log.debug(String.format("LOCKED    for FormPanel 0x%08x: wrapper 0x%08x [%s %s]", System.identityHashCode(this), System.identityHashCode(wrapper), wrapper.getObjectClass().getSimpleName(), wrapper.key()));
        }
    }

    /**
     * Releases one hold of wrapperLock; every call must pair with an earlier lockWrapper on the
     * same thread, because ReentrantLock.unlock throws IllegalMonitorStateException when the
     * caller does not own the lock.
     */
    private void unlockWrapper(String msg) {
        log.debug(msg);
        if (log.isDebugEnabled()) {
            log.debug(String.format("UNLOCKING for FormPanel 0x%08x: wrapper 0x%08x [%s %s]", System.identityHashCode(this), System.identityHashCode(wrapper), wrapper.getObjectClass().getSimpleName(), wrapper.key()));
        }
        wrapperLock.unlock();
        if (log.isDebugEnabled()) {
            log.debug(String.format("UNLOCKED  for FormPanel 0x%08x: wrapper 0x%08x [%s %s]", System.identityHashCode(this), System.identityHashCode(wrapper), wrapper.getObjectClass().getSimpleName(), wrapper.key()));
        }
    }

    /**
     * Attribute name to the value being displayed or written while wrapperLock is held; an entry
     * is put right after lockWrapper and removed in the matching finally block before unlocking,
     * and the change listener compares incoming events against it.
     */
    protected Map<String, Object> lockedAttributes = new HashMap();
    /**
     * Names of attributes whose formatted text field last failed isEditValid; filled and cleared
     * by the key actions installed in addActionsToTextField and read by getErrorState.
     */
    protected Set<String> errorAttributes = new HashSet();
    /**
     * Wrapper events that arrived while their attribute was locked; access is synchronized on the
     * set itself because events may be delivered on threads other than the one performing the
     * edit.
     */
    private final Set<ObjectAttributeChangedEvent> pendingObjectAttributeChangedEvents = new HashSet<>();
    /**
     * Receives attribute change events from the attached wrapper; setWrapper removes it from the
     * old wrapper before adding it to the new one, so at most one wrapper feeds this panel at a
     * time.
     */
    private final ObjectAttributeChangeListener objectAttributeChangeListener = new ObjectAttributeChangeListener() {

        @Override
        public void valueChanged(ObjectAttributeChangedEvent cev) {
            if (cev.getSource() == null) {
                return;
            }

            if (eventLog.isDebugEnabled()) {
                eventLog.debug("ObjectAttributeChangedEvent: " + cev.getAttributeName() + " ... " + cev.getSource() + " ... " + cev + " ... " + "isAttributeChanged: " + wrapper.isAttributeChanged(cev.getAttributeName()));
            }

            // Compared by identity: an event from a different wrapper instance, even one wrapping
            // the same object, does not touch this panel.
            if (cev.getWrapper() != wrapper) {
                return;
            }

            // An unlocked attribute is refreshed through SwingExecutor.executeLater rather than
            // inline, so the component update does not run inside the wrapper's own notification
            // call.
            if (!isAttributeLocked(cev.getAttributeName())) {
                SwingExecutor.executeLater(() -> {
                    updateAttributeValue(cev.getAttributeName());
                });
            } else {
                if (eventLog.isDebugEnabled()) {
                    eventLog.debug("addPendingObjectAttributeChangedEvent: " + cev.getAttributeName() + " ... " + cev.getSource() + " ... " + cev + " ... " + wrapper.isAttributeChanged(cev.getAttributeName()));
                }

                // While the attribute is locked, an event is queued only if the wrapper now holds
                // a value different from the one recorded in lockedAttributes, so the echo of this
                // panel's own write is dropped. Example: the user enters 5, the handler records 5
                // and writes it, the wrapper fires an event, equalsAttributeValue(name, 5) is
                // true, and nothing is queued.
                if (!wrapper.equalsAttributeValue(cev.getAttributeName(), getLockedAttributeValue(cev.getAttributeName()))) {
                    addPendingObjectAttributeChangedEvent(cev);
                }
            }
        }

    };

    private void addPendingObjectAttributeChangedEvent(ObjectAttributeChangedEvent objectAttributeChangedEvent) {
        synchronized (pendingObjectAttributeChangedEvents) {
            pendingObjectAttributeChangedEvents.add(objectAttributeChangedEvent);
        }
    }

    /**
     * Replays queued events for one attribute after its edit has released the lock. The work runs
     * later through SwingExecutor.executeLater; the set is copied under its monitor so the
     * listener can keep adding during iteration, events for other attributes stay queued until
     * their own attribute is unlocked, and handled events are removed at the end.
     */
    private void processPendingObjectAttributeChangedEvents(final String unlockedAttribute) {

        SwingExecutor.executeLater(new Runnable() {

            @Override
            public void run() {
                if (!pendingObjectAttributeChangedEvents.isEmpty()) {
                    List<ObjectAttributeChangedEvent> processedEvents = new ArrayList<>();
                    Set<ObjectAttributeChangedEvent> tempPendingObjectAttributeChangedEvents;
                    synchronized (pendingObjectAttributeChangedEvents) {
                        tempPendingObjectAttributeChangedEvents = new HashSet<>(pendingObjectAttributeChangedEvents);
                    }

                    for (ObjectAttributeChangedEvent event : tempPendingObjectAttributeChangedEvents) {
                        // Re-checked for every event: if the attribute has been locked again by a
                        // newer edit before this deferred task runs, its events stay queued for
                        // the replay that follows that newer edit.
                        if (isAttributeLocked(unlockedAttribute)) {
                            continue;
                        }
                        if (unlockedAttribute.equals(event.getAttributeName())) {
                            String attribute = event.getAttributeName();
                            try {
                                if (eventLog.isDebugEnabled()) {
                                    eventLog.debug("processPendingObjectAttributeChangedEvents: " + event.getAttributeName() + " ... " + event.getSource() + " ... " + event + " ... " + wrapper.isAttributeChanged(event.getAttributeName()));
                                }
                                updateAttributeValue(attribute);
                            } finally {
                                // Marked as processed even when updateAttributeValue throws, so a
                                // failing event is not replayed again on the next unlock.
                                processedEvents.add(event);
                            }
                        }
                    }
                    synchronized (pendingObjectAttributeChangedEvents) {
                        pendingObjectAttributeChangedEvents.removeAll(processedEvents);
                    }
                }
            }

        });
    }

    /**
     * True only while wrapperLock is held by some thread and the attribute has an entry in
     * lockedAttributes. The synchronized block uses the lock object's intrinsic monitor, which is
     * separate from the ReentrantLock state and is also taken by getWrapperLock and by the
     * placeholder tab removal in updateAttributeValue.
     */
    @Override
    public boolean isAttributeLocked(String attrName) {
        synchronized (wrapperLock) {
            return wrapperLock.isLocked() && lockedAttributes.containsKey(attrName);
        }
    }

    /**
     * Returns the value recorded for an attribute during the current update or edit, or null when
     * none is recorded.
     */
    private Object getLockedAttributeValue(String attrName) {
        return lockedAttributes.get(attrName);
    }

    /**
     * Delegates with no resource bundle, so getTranslatedText returns labels unchanged.
     */
    public FormPanel(final ObjGUI guiSpec) {
        this(guiSpec, null);
    }

    /**
     * The fields are assigned before createLayout because the builder is handed this panel while
     * it is still being constructed and registers the attribute and method components on it.
     */
    public FormPanel(final ObjGUI guiSpec, ResourceBundle resourceBundle) {
        if (guiSpec == null) {
            throw new ParameterNullException("spec");
        }

        spec = guiSpec;
        this.resourceBundle = resourceBundle;

        ObjectGUILayoutBuilderFactory.getBuilder("GridLayoutBuilder").createLayout(this);

        if (builderLog.isDebugEnabled()) {
            printGUIStructure(0, this);
        }

    }

    private void printGUIStructure(int level, JComponent cont) {
        printGUIStructure(builderLog, level, cont);
    }

    /**
     * Writes the component tree to the logger at debug level, one line per component indented by
     * depth. The shown value comes from the first of getValue, getText or getSelectedItem that the
     * runtime class offers as a public no-arg method; lookup or invocation failures leave it
     * empty. Example: a JTextField has no getValue, so getText supplies its text. Only JComponent
     * children are visited.
     */
    public static void printGUIStructure(Logger logger, int level, JComponent component) {
        if (!logger.isDebugEnabled()) {
            return;
        }
        java.lang.reflect.Method method = null;
        try {
            method = component.getClass().getMethod("getValue");
        } catch (NoSuchMethodException | SecurityException ex) {
            try {
                method = component.getClass().getMethod("getText");
            } catch (NoSuchMethodException | SecurityException ex2) {
                try {
                    method = component.getClass().getMethod("getSelectedItem");
                } catch (NoSuchMethodException | SecurityException exx3) {
                }
            }
        }
        String valueStr = "";
        if (method != null) {
            try {
                valueStr = Optional.ofNullable(method.invoke(component)).map(Object::toString).orElse("");
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex1) {
            }
        }

        logger.debug(StringHelper.indent(level) + component.getClass().getSimpleName() + (component.getName() == null ? " (null) " : " '" + component.getName() + "' ") + valueStr);
        for (Component comp : component.getComponents()) {
            if (comp instanceof JComponent) {
                printGUIStructure(logger, level + 1, (JComponent) comp);
            }
        }
    }

    @Override
    public ObjGUI getSpec() {
        return spec;
    }

    @Override
    public T getWrapper() {
        return wrapper;
    }

    /**
     * Switching wrappers moves the change listener, then either blanks every component when the
     * new wrapper is null or refreshes every attribute from the new wrapper. Passing the wrapper
     * that is already attached returns at once without refreshing anything.
     */
    @Override
    public void setWrapper(T wrapper) throws IllegalStateException, IllegalArgumentException {
        if (this.wrapper == wrapper) {
            return;
        }

        if (this.wrapper != null) {
            this.wrapper.removeObjectAttributeChangeListener(objectAttributeChangeListener);
        }

        this.wrapper = wrapper;
        if (wrapper != null) {
            wrapper.addObjectAttributeChangeListener(objectAttributeChangeListener);
        }

        // With no wrapper, each value component is reset according to its type: text emptied,
        // check box cleared, combo selection removed, list and table models emptied, spinner value
        // set to null, and an image label given a default icon.
        if (this.wrapper == null) {
            for (Entry<String, JComponent> attrEntry : attributeValueComponentMap.entrySet()) {

                JComponent valueComponent = attrEntry.getValue();
                if (valueComponent instanceof JTextField) {
                    JTextField textField = (JTextField) valueComponent;
                    textField.setText("");
                } else if (valueComponent instanceof JCheckBox) {
                    JCheckBox checkBox = (JCheckBox) valueComponent;
                    checkBox.setSelected(false);
                } else if (valueComponent instanceof JComboBox) {
                    JComboBox comboBox = (JComboBox) valueComponent;
                    comboBox.setSelectedItem(null);
                } else if (valueComponent instanceof JList) {
                    JList list = (JList) valueComponent;
                    Attribute attribute = attributeSpecMap.get(attrEntry.getKey());
                    DefaultListModel listModel;
                    // Sorted list and task pane attributes wrap a DefaultListModel in a
                    // SortedListModel (see createList); the underlying unsorted model is the one
                    // that gets cleared.
                    if (attribute.getGuitype() == Attribute.GuiType.sortedlist || attribute.getGuitype() == Attribute.GuiType.taskpane) {
                        listModel = (DefaultListModel) ((SortedListModel) list.getModel()).getUnsortedModel();
                    } else {
                        listModel = (DefaultListModel) list.getModel();
                    }
                    listModel.clear();
                } else if (valueComponent instanceof JTable) {
                    JTable table = (JTable) valueComponent;
                    if (table.getModel() instanceof DefaultTableModel) {
                        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
                        tableModel.setRowCount(0);

                    } else if (table.getModel() instanceof AbstractItemTableModel) {
                        AbstractItemTableModel tm = (AbstractItemTableModel) table.getModel();
                        tm.setModelData(new ArrayList<>());
                    }
                } else if (valueComponent instanceof JSpinner) {
                    JSpinner spinner = (JSpinner) valueComponent;
                    SpinnerModel model = spinner.getModel();
                    model.setValue(null);
                } else if (valueComponent instanceof JLabel) {
                    ((JLabel) valueComponent).setIcon(ImageLoader.loadDefaultIcon("(no image available)")); // set a default icon
                }
            }

            // Item panels created for tab attributes belong to the old wrapper's values, so they
            // are hidden, detached from their parent and the whole registry is cleared;
            // updateAttributeValue creates fresh ones for the next wrapper.
            for (Entry<String, Set<JComponent>> subComponentEntry : attributeSubComponentMap.entrySet()) {
                for (JComponent subComponent : subComponentEntry.getValue()) {
                    subComponent.setVisible(false);
                    subComponent.getParent().remove(subComponent);
                }
            }
            attributeSubComponentMap.clear();

        } else {
            Set<String> attributeNames = getAttributeSpecMap().keySet();

            for (String attrName : attributeNames) {
                String requestedName = attrName;

                // A spec name the wrapper does not define is retried with the '#' prefix toggled.
                // Example: spec '#count' is not defined, so 'count' is tried; if neither exists an
                // error dialog appears, where OK skips this attribute and any other answer aborts
                // with IllegalStateException.
                if (!wrapper.isDefined(attrName)) {
                    boolean isInternalAttribute = attrName.startsWith("#");
                    String alternateName;
                    if (isInternalAttribute) {
                        alternateName = attrName.substring(1);
                    } else {
                        alternateName = "#" + attrName;
                    }
                    if (!wrapper.isDefined(alternateName)) {
                        ErrorDialog ed = new ErrorDialog(this, "Missing Attribute definition", getErrorMsgMissingAttributeDef(wrapper, attrName));
                        log.info("attributes defined on wrapper: " + wrapper.listAttributeNames().stream().sorted().collect(Collectors.joining("\n\t", "[\n\t", "\n]")));
                        int answer = ed.showDialog();
                        if (answer != JOptionPane.OK_OPTION) {
                            throw new IllegalStateException("wrapper [" + wrapper.getDisplayName() + "] does not define attribute " + attrName + ", nor " + alternateName);
                        }
                        continue;
                    }
                    requestedName = alternateName;
                }

                // Called with the name the wrapper defines; updateAttributeValue maps it back to
                // the spec key itself. It also fills complex components such as tables and lists,
                // whose models are rebuilt there.
                updateAttributeValue(requestedName); // useful for attributes of complex types like table or list

                // The value component is registered under the spec key, not under the possibly
                // toggled name passed to updateAttributeValue above.
                JComponent valueComponent = attributeValueComponentMap.get(attrName);

                if (valueComponent instanceof ExtendedJTable) {
                    ExtendedJTable table = (ExtendedJTable) valueComponent;
                    // After the rows are filled, auto-resizing tables recompute their column
                    // widths from the new content and are revalidated so the layout picks up the
                    // change.
                    if (table.isColumnAutoResize()) {
                        table.adjustColumnPreferredWidths();
                        table.revalidate();
                    }
                    continue;
                } else if (valueComponent instanceof StochasticalAttributePanel) {
                    // These composite panels read their values from the wrapper themselves and are
                    // handed the wrapper directly.
                    StochasticalAttributePanel sap = (StochasticalAttributePanel) valueComponent;
                    sap.setWrapper(wrapper);
                } else if (valueComponent instanceof NumberEditorPanel) {
                    NumberEditorPanel num = (NumberEditorPanel) valueComponent;
                    num.setWrapper(wrapper);
                }
            }
        }
    }

    /**
     * HTML text for the error dialog shown when the wrapper lacks an attribute named in the GUI
     * spec; the next method builds the variant for an incomplete enumeration definition.
     */
    protected static String getErrorMsgMissingAttributeDef(ObjectWrapper wrapper, String attrName) {
        return "<b>Item <i>" + wrapper.getDisplayName() + "</i> does not define attribute <code>" + attrName + "</code></b><br>This is likely be caused by a mismatch between the data object attributes <br>and the application user interface definition. "
                + "<p>You can safely continue to inspect the data. <br>In case the data appears to be inconsistent, it is advisable <br>to NOT modify it and/or save it, and to report the error.";
    }

    protected static String getErrorMsgIncompleteAttributeDef(ObjectWrapper wrapper, String attrName) {
        return "<b>Item <i>" + wrapper.getDisplayName() + "</i> has an incomplete definition of the enumeration type for attribute <code>" + attrName + "</code></b><br>This is likely be caused by a mismatch between the data object attributes <br>and the application user interface definition. "
                + "<p>You can safely continue to inspect the data. "
                + "<p>In case the data appears to be inconsistent, it is advisable <br>to NOT modify it and/or save it, and to report the error.";
    }

    /**
     * Applies spec changes to an existing component only when the spec is flagged modified; the
     * finally block clears that flag on every exit, including the early return when no value
     * component exists. It updates the label text, enables the component per isWritable and, for
     * combo boxes of non-enum types, rebuilds the option list.
     */
    public void updateAttributeLayout(Attribute attrSpec) {
        if (!attrSpec.isModified()) {
            return;
        }

        try {
            String labelText = attrSpec.getLabel();
            if (attributeLabelMap.containsKey(attrSpec.getName())) {
                JLabel label = attributeLabelMap.get(attrSpec.getName());
                if (!label.getText().equals(labelText)) {
                    label.setText(labelText);

                }
            }

            JComponent component = getValueComponentFor(attrSpec.getName());

            if (component == null) {
                return;
            }

            component.setEnabled(attrSpec.isWritable());

            // Option lists are rebuilt only for DefaultComboBoxModel combos whose type is neither
            // Enum nor EnumBase. The old selection is kept when an equal ListItem exists among the
            // new options. Example: options A, B with B selected become B, C, so B stays selected;
            // had B been dropped, the selection would become null.
            if (component instanceof JComboBox && !Enum.class.isAssignableFrom(attrSpec.getTypeClass()) && !EnumBase.class.isAssignableFrom(attrSpec.getTypeClass())) {
                ComboBoxModel model = ((JComboBox) component).getModel();
                if (model instanceof DefaultComboBoxModel) {
                    DefaultComboBoxModel cbModel = (DefaultComboBoxModel) model;
                    Object selectedItem = cbModel.getSelectedItem();
                    Object newSelectedItem = null;
                    cbModel.removeAllElements();
                    List<Option> options = attrSpec.getOptions();
                    if (CollectionsHelper.isNotEmpty(options)) {
                        for (Option option : options) {
                            ListItem optionItem = new ListItem(option.getValue(), option.getLabel());
                            cbModel.addElement(optionItem);
                            if (optionItem.equals(selectedItem)) {
                                newSelectedItem = optionItem;
                            }
                        }
                    }
                    cbModel.setSelectedItem(newSelectedItem);
                }

            }
        } finally {
            attrSpec.setModified(false);
        }
    }

    /**
     * Pushes one attribute's current wrapper value into its component. Name resolution mirrors
     * setWrapper: a request not found as a spec key is retried with '#' toggled, so 'name'
     * resolves to a spec '#name'. Names unknown in both forms are logged and ignored, which is
     * what happens to the '&ValRpt' refreshes on specs without report attributes.
     */
    @Override
    public void updateAttributeValue(String requestedAttrName) {

        // check whether an internal attribute is addressed and complete its name with an hash prefix
        String attrName = requestedAttrName;
        if (!getAttributeSpecMap().containsKey(attrName)) {
            boolean isInteralAttribute = attrName.startsWith("#");
            if (isInteralAttribute) {
                attrName = attrName.substring(1);
            } else {
                attrName = "#" + attrName;
            }
        }

        if (!getAttributeSpecMap().containsKey(attrName)) {
            if (log.isDebugEnabled()) {
                log.debug("updateAttributeValue request: neither attribute " + requestedAttrName + " nor " + attrName + " are defined");
            }
            return;
        }

        JComponent valueComponent = getValueComponentFor(attrName);
        Object attributeValue = wrapper.getAttributeValue(requestedAttrName); // call the getter using the original attribute name! we access a quasi-API here
        Attribute attrSpec = attributeSpecMap.get(attrName);

        if (attrSpec != null) {
            updateAttributeLayout(attrSpec);
        }

        boolean isModified = wrapper.isAttributeChanged(requestedAttrName); // get the status of the original attribute name
        // A null value falls back to the spec's default string. Numeric types parse it with
        // Double.valueOf, so '12' becomes 12.0 even for an Integer attribute; Measure and Quantity
        // types parse it with MeasureFormat only if it starts with a digit, sign, dot or comma,
        // and stay null otherwise; any other type receives the string itself.
        if (attributeValue == null && attrSpec != null && attrSpec.getDefaultValue() != null) {
            if (Number.class.isAssignableFrom(attrSpec.getTypeClass())) {
                attributeValue = Double.valueOf(attrSpec.getDefaultValue());
            } else if (Measure.class.isAssignableFrom(attrSpec.getTypeClass()) || Quantity.class.isAssignableFrom(attrSpec.getTypeClass())) {
                char c1 = attrSpec.getDefaultValue().charAt(0);
                if (Character.isDigit(c1) || c1 == '-' || c1 == '+' || c1 == '.' || c1 == ',') {
                    try {
                        attributeValue = MeasureFormat.getInstance(null).parseObject(attrSpec.getDefaultValue());
                    } catch (ParseException ex) {
                        throw new IllegalArgumentException("cannot parse default value given for attribute " + attrName);
                    }
                }
            } else {
                attributeValue = attrSpec.getDefaultValue();
            }
        }

        // From here until the finally block the attribute counts as locked, so component listeners
        // fired by the programmatic setText, setSelected and model updates below see
        // isAttributeLocked and do not write the value back to the wrapper.
        try {
            lockWrapper("updateAttributeValue " + requestedAttrName);
            lockedAttributes.put(attrName, attributeValue);

            // JFormattedTextField and JTextPane are tested before the general JTextComponent
            // branch because both are subclasses of it; reordering the branches would send them
            // through the plain text path.
            if (valueComponent instanceof JFormattedTextField) {
                JFormattedTextField textField = (JFormattedTextField) valueComponent;
                Object attrValue = ObjectGUIHelper.objectToString(attrSpec, attributeValue);
                textField.setEditable(attrSpec.isWritable());
                textField.setFocusable(attrSpec.isWritable()); // prevent the component for getting the focus while the iitem is readonly
                textField.setText(attrValue == null ? "" : attrValue.toString());

            } else if (valueComponent instanceof JTextPane) {
                JTextPane textPane = (JTextPane) valueComponent;
                textPane.setEditable(attrSpec.isWritable());
                textPane.setFocusable(attrSpec.isWritable()); // prevent the component for getting the focus while the iitem is readonly

                DocxEditorKit kit = null;
                // Only the 'docx' format installs a new DocxEditorKit, and it does so on every
                // refresh; 'html', 'txt' and any other format keep the kit the pane already has.
                switch (attrSpec.getFormat()) {
                    case "docx":
                        kit = new DocxEditorKit();
                        break;
                    case "html":
                    case "txt":
                    default:
                        // do nothing: use the existing editor kit
                        break;
                }
                
                if(kit != null)
                    textPane.setEditorKit(kit);

                // The value is written into the pane's styled document through whichever editor
                // kit is now installed, so the same value renders differently per format.
                ObjectGUIHelper.objectToDocument(textPane.getEditorKit(), textPane.getStyledDocument(), attrSpec, attributeValue);
            } else if (valueComponent instanceof JTextComponent) {
                String attributeValueStringified = ObjectGUIHelper.objectToString(attrSpec, attributeValue);
                JTextComponent textComponent = (JTextComponent) valueComponent;
                textComponent.setText(attributeValueStringified == null ? "" : attributeValueStringified.toString());
                textComponent.setEditable(attrSpec.isWritable());
                textComponent.setFocusable(attrSpec.isWritable()); // prevent the component for getting the focus while the iitem is readonly
            } else if (valueComponent instanceof NumberEditorPanel) {
                NumberEditorPanel editPanel = (NumberEditorPanel) valueComponent;
                editPanel.setWrapper(wrapper);
            } else if (valueComponent instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) valueComponent;
                checkBox.setEnabled(attrSpec.isWritable());
                checkBox.setFocusable(attrSpec.isWritable()); // prevent the component for getting the focus while the iitem is readonly
                // Any value that is not a Boolean, including null, shows as unselected.
                boolean selected = (attributeValue == null) ? false : (attributeValue instanceof Boolean) ? (Boolean) attributeValue : false;

                checkBox.setSelected(selected);
            } else if (valueComponent instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) valueComponent;
                comboBox.setEnabled(attrSpec.isWritable());
                comboBox.setFocusable(attrSpec.isWritable()); // prevent the component for getting the focus while the iitem is readonly
                // Enum and EnumBase values are selected as they are, so the combo model must
                // already contain those constants.
                if (Enum.class.isAssignableFrom(attrSpec.getTypeClass())) { // enum type
                    comboBox.setSelectedItem(attributeValue == null ? null : attributeValue);
                } else if (EnumBase.class.isAssignableFrom(attrSpec.getTypeClass())) {
                    comboBox.setSelectedItem(attributeValue == null ? null : attributeValue);
                } else if (StringChoice.class.isAssignableFrom(attrSpec.getTypeClass())) { // StringChoice type
                    comboBox.removeAllItems(); // remove ALL items
                    StringChoice stringChoice;
                    if (attributeValue == null) {
                        // in case we got null as value, create a new StringChoice instance to iterate over and display
                        try {
                            stringChoice = (StringChoice) attrSpec.getTypeClass().newInstance();
                        } catch (InstantiationException | IllegalAccessException ex) {
                            throw new IllegalStateException("cannot create a " + attrSpec.getTypeClass().getName(), ex);
                        }
                    } else if (!attrSpec.getTypeClass().isAssignableFrom(attributeValue.getClass())) {
                        try {
                            Constructor constructor = attrSpec.getTypeClass().getConstructor(attributeValue.getClass());
                            stringChoice = (StringChoice) constructor.newInstance(attributeValue);
                        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | RuntimeException | InvocationTargetException ex) {
                            // in case we got a generic String as value which is not the original StringChoice type, try create a new StringChoice instance out of it
                            throw new IllegalStateException("cannot convert " + attributeValue + "(a " + attributeValue.getClass().getName() + ") to " + attrSpec.getTypeClass().getName(), ex);
                        }
                    } else {
                        stringChoice = (StringChoice) attributeValue;
                    }
                    for (String choice : stringChoice.getChoices()) {
                        comboBox.addItem(choice);
                    }
                    comboBox.setSelectedItem(stringChoice.getChoice() == null ? "(not assigned)" : stringChoice.getChoice());
                } else if (ObjectInstance.class.isAssignableFrom(attrSpec.getTypeClass())) {
                    DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
                    model.removeAllElements();
                    List<POID> selectableObjectPOIDs = findSelectableObjects(attrSpec);
                    if (CollectionsHelper.isNotEmpty(selectableObjectPOIDs)) {
                        for (POID selectableObjectPOID : selectableObjectPOIDs) {
                            if (selectableObjectPOID == null) {
                                ListItem optionItem = new ListItem(null, "(not set)");
                                model.addElement(optionItem);
                                continue;
                            }
                            ListItem optionItem = new ListItem(selectableObjectPOID, POIDFormatter.format(selectableObjectPOID, resourceBundle, attrSpec.getConv()));
                            model.addElement(optionItem);

                            if (selectableObjectPOID.equals(attributeValue)) {
                                model.setSelectedItem(optionItem);
                            }
                        }
                        if (attributeValue == null) {
                            ListItem optionItem = new ListItem(null, "(not set)");
                            model.setSelectedItem(optionItem);
                        }
                    }

                    // The NO_PARENT marker gets its own item labelled with its name, selected in
                    // both model and combo, since it is not among the selectable objects listed
                    // above.
                    if (AbstractInformationObjectWrapper.NO_PARENT.equals(attributeValue)) {
                        ListItem optionItem = new ListItem(attributeValue, AbstractInformationObjectWrapper.NO_PARENT.getName());
                        model.setSelectedItem(optionItem);
                        comboBox.setSelectedItem(optionItem);
                    }
                } else {
                    // For other types the model stays as the layout builder built it. When its
                    // items are ListItems, the value is matched by item value: through toString
                    // when the classes are compatible, otherwise through the spec's formatted
                    // string. Example: item value '3' (a String) and attribute value Integer 3;
                    // String is not assignable from Integer, so objectToString's result is
                    // compared.
                    ComboBoxModel model = comboBox.getModel();
                    if (model.getSize() > 0) {
                        Object elementAt = model.getElementAt(0);
                        if (elementAt instanceof ListItem) {
                            ListItem matchingListItem = null;
                            if (attributeValue instanceof String) {
                                // An empty string selects a new empty ListItem instead of
                                // searching the model.
                                if (((String) attributeValue).isEmpty()) {
                                    matchingListItem = new ListItem("");
                                }
                            } else if (attributeValue != null) {
                                for (int i = 0; i < model.getSize(); i++) {
                                    ListItem lItem = (ListItem) model.getElementAt(i);
                                    if (lItem.getValue().getClass().isAssignableFrom(attributeValue.getClass())) {
                                        if (lItem.getValue().equals(attributeValue.toString())) {
                                            matchingListItem = lItem;
                                            break;
                                        }
                                    } else {
                                        String attributeValueAsString = ObjectGUIHelper.objectToString(attrSpec, attributeValue);
                                        if (lItem.getValue().equals(attributeValueAsString)) {
                                            matchingListItem = lItem;
                                            break;
                                        }
                                    }
                                }
                                // No matching option: the wrapper lock is released while the modal
                                // dialog is open and retaken in the finally block, keeping the
                                // hold count balanced for the outer finally. OK leaves the
                                // selection empty; any other answer throws IllegalStateException.
                                if (matchingListItem == null) {
                                    ErrorDialog ed = new ErrorDialog(this, "Incomplete Attribute definition", getErrorMsgIncompleteAttributeDef(wrapper, attrName));
                                    try {
                                        unlockWrapper("updateAttributeValue " + requestedAttrName + " before ErrorDialog(IncompleteAttributeDef)");
                                        int answer = ed.showDialog();
                                        if (answer != JOptionPane.OK_OPTION) {
                                            throw new IllegalStateException("wrapper [" + wrapper.getDisplayName() + "] has imcomplete type definition for attribute " + attrName);
                                        }
                                    } finally {
                                        lockWrapper("updateAttributeValue " + requestedAttrName + " after ErrorDialog(IncompleteAttributeDef)");
                                    }
                                }
                            }
                            comboBox.setSelectedItem(matchingListItem);
                        } else {
                            // Models without ListItems hold plain strings, so the value's toString
                            // is selected.
                            comboBox.setSelectedItem(attributeValue == null ? null : attributeValue.toString());
                        }
                    }
                }
            } else if (valueComponent instanceof JList || valueComponent instanceof JXTaskPane) {
                // List-like attributes are filled by setListValue, which also restores the
                // previous selection.
                setListValue((JList) valueComponent, attrName, attributeValue);
            } else if (valueComponent instanceof JTable) {
                setTableValue((JTable) valueComponent, attrName, attributeValue);
            } else if (valueComponent instanceof JSpinner) {
                JSpinner spinner = (JSpinner) valueComponent;
                spinner.setEnabled(attrSpec.isWritable());
                spinner.setFocusable(attrSpec.isWritable()); // prevent the component for getting the focus while the iitem is readonly
                SpinnerModel model = spinner.getModel();
                // Numeric and Quantity values are converted into the spec's display unit before
                // they reach the spinner model.
                if (Number.class.isAssignableFrom(attrSpec.getTypeClass()) || Quantity.class.isAssignableFrom(attrSpec.getTypeClass())) {
                    attributeValue = ObjectGUIHelper.convertNumberByDisplayUnit(attrSpec.getTypeClass(), attrSpec.getConv(), attributeValue);
                }
                model.setValue(attributeValue);
            } else if (valueComponent instanceof JSlider) {
                JSlider slider = (JSlider) valueComponent;
                slider.setEnabled(attrSpec.isWritable());
                slider.setFocusable(attrSpec.isWritable()); // prevent the component for getting the focus while the iitem is readonly
                if (Number.class.isAssignableFrom(attrSpec.getTypeClass()) || Quantity.class.isAssignableFrom(attrSpec.getTypeClass())) {
                    attributeValue = ObjectGUIHelper.convertNumberByDisplayUnit(attrSpec.getTypeClass(), attrSpec.getConv(), attributeValue);
                }
                slider.setValue((Integer) attributeValue);
            } else if (valueComponent instanceof JProgressBar) {
                // The bar first shows the raw value as text. Numeric and Quantity values are then
                // converted to the display unit for the bar position and formatted per the spec's
                // format and conv for the text; other values use their int value, with null mapped
                // to Integer.MIN_VALUE, which the default range model clamps to the bar's minimum.
                JProgressBar progressBar = (JProgressBar) valueComponent;
                progressBar.setStringPainted(true);
                progressBar.setString(attributeValue == null ? "" : attributeValue.toString());
                if (Number.class.isAssignableFrom(attrSpec.getTypeClass()) || Quantity.class.isAssignableFrom(attrSpec.getTypeClass())) {
                    int value = ObjectGUIHelper.convertNumberByDisplayUnit(attrSpec.getTypeClass(), attrSpec.getConv(), attributeValue).intValue();
                    progressBar.setValue(value);
                    progressBar.setString(ObjectGUIHelper.convertNumericValueToString(attrSpec.getTypeClass(), attrSpec.getFormat(), attrSpec.getConv(), attributeValue));
                } else {
                    int value = attributeValue == null ? Integer.MIN_VALUE : ((Number) attributeValue).intValue(); // Integer.MIN_VALUE as fallback for null values
                    progressBar.setValue(value);
                }
            } else if (valueComponent instanceof JLabel) {
                // An Icon is shown as is, an Image is scaled to fit, and anything else becomes the
                // label text.
                if (attributeValue instanceof Icon) {
                    ((JLabel) valueComponent).setIcon((Icon) attributeValue);
                } else if (attributeValue instanceof Image) {
                    Dimension maxSize = valueComponent.getMaximumSize();
                    Image image = (Image) attributeValue;

                    int height = image.getHeight(null);
                    int width = image.getWidth(null);

                    // Scales the image to fit the label's maximum size while keeping its aspect
                    // ratio: negating one dimension makes getScaledInstance derive it from the
                    // other. Example: maximum 200x100 and image 400x100 give factors 0.5 and 1.0,
                    // so the height is negated and the result is 200x50.
                    double wFactor = maxSize.width / (double) width;
                    double hFactor = maxSize.height / (double) height;

                    if (wFactor > hFactor) {
                        maxSize.width *= -1; // keep width, but assure result is not higer than available offered size
                    } else {
                        maxSize.height *= -1; // keep height, but assure result is not wider than available offered size
                    }
                    Icon icon = new ImageIcon(image.getScaledInstance(maxSize.width, maxSize.height, Image.SCALE_SMOOTH));
                    ((JLabel) valueComponent).setIcon(icon);
                } else {
                    ((JLabel) valueComponent).setText(attributeValue == null ? "" : attributeValue.toString());
                }

            } else if (valueComponent instanceof JPanel && attrSpec.getGuitype() == Attribute.GuiType.chartarea) {
                // Chart areas accept a single TimeSeriesRecord or a collection of them; any other
                // element type throws UnsupportedOperationException, and a null value leaves the
                // area untouched.
                JPanel chartarea = (JPanel) valueComponent;

                if (attributeValue instanceof TimeSeriesRecord) {
                    updateChartArea(chartarea, (TimeSeriesRecord) attributeValue);

                } else if (attributeValue instanceof Collection) {
                    Collection c = (Collection) attributeValue;
                    for (Object item : c) {
                        if (item instanceof TimeSeriesRecord) {
                            updateChartArea(chartarea, (TimeSeriesRecord) item);
                        } else {
                            throw new UnsupportedOperationException("showing " + item.getClass().getName() + " in chartarea");
                        }
                    }
                }

            } else if (valueComponent instanceof JTabbedPane && attrSpec.getGuitype() == Attribute.GuiType.tabs) {
                // Tabs mirror a multi-valued attribute with one item FormPanel per element. The
                // current selection is remembered so it can follow its panel after the tabs are
                // rebuilt.
                JTabbedPane tPane = (JTabbedPane) valueComponent;

                Component selectedComponent = tPane.getSelectedComponent();
                int selectedIndex = tPane.getSelectedIndex();

                int itemCount;
                List values;
                // The value is normalized to a list: arrays are copied element by element,
                // collections copied, a single object becomes a one-element list and null an empty
                // list. Example: a String array of two entries gives itemCount 2.
                if (attributeValue != null && attributeValue.getClass().isArray()) {
                    itemCount = Array.getLength(attributeValue);
                    values = new ArrayList<>();
                    for (int iItem = 0; iItem < itemCount; iItem++) {
                        values.add(Array.get(attributeValue, iItem));
                    }

                } else if (attributeValue instanceof Collection) {
                    itemCount = ((Collection) attributeValue).size();
                    values = new ArrayList<>((Collection) attributeValue);
                } else {
                    itemCount = attributeValue == null ? 0 : 1;
                    values = itemCount < 1 ? Collections.emptyList() : Arrays.asList(attributeValue);
                }
                if (log.isDebugEnabled()) {
                    log.debug("attribute " + attrName + ", guitype tabs, #items=" + itemCount);
                }

                /*
                 * remove placeholder tab if we have any values
                 */
                if (CollectionsHelper.isNotEmpty(values)) {
                    // Once there are values, a tab whose content carries the client property
                    // GridLayoutBuilder.EMPTY_TAB_PANEL is removed and the scan stops.
                    for (int iTab = 0; iTab < tPane.getTabCount(); iTab++) {
                        JComponent tabContentComponent = (JComponent) tPane.getComponentAt(0);
                        if (Boolean.TRUE.equals(tabContentComponent.getClientProperty("GridLayoutBuilder.EMPTY_TAB_PANEL"))) {
                            if (log.isDebugEnabled()) {
                                log.debug("attribute " + attrName + ": removing placeholder tab at " + iTab);
                            }
                            int iRm = iTab;
                            // The ReentrantLock is released for the removal while the intrinsic
                            // monitor of the same object stays held, so isAttributeLocked calls
                            // from other threads wait on that monitor until the lock has been
                            // retaken.
                            synchronized (wrapperLock) {
                                unlockWrapper("updateAttributeValue " + requestedAttrName + " before placeholder tab removal");
                                tPane.remove(iRm);
                                lockWrapper("updateAttributeValue " + requestedAttrName + " after placeholder tab removal");
                            }

                            break;
                        }
                    }
                }

                // The tab set is rebuilt only when the tab count differs from the item count.
                // Every existing data tab is detached; those whose wrapped object is still among
                // the values are remembered with their title at that value's index for reuse, and
                // the placeholder is dropped whenever any values exist.
                if (itemCount != tPane.getTabCount()) {
                    /*
                     * remove obsolete data tab(s)
                     */
                    Set<Component> tabComponentToBeRemoved = new HashSet<>();
                    Map<Integer, Pair<String, JComponent>> valueToComponentMap = new TreeMap<>();
                    for (int iTab = 0; iTab < tPane.getTabCount(); iTab++) {
                        JComponent tabComponent = (JComponent) tPane.getComponentAt(iTab);
                        Boolean isEmptyTab = Optional.ofNullable(
                                tabComponent.getClientProperty("GridLayoutBuilder.EMPTY_TAB_PANEL"))
                                .map(Boolean.class::cast).orElse(false);

                        if (isEmptyTab) {
                            if (itemCount > 0) {
                                /*
                                 * tab is to be removed if the current number of (wrapper) items is any more than zero.
                                 * there shall be no placeholder tab for empty panels if there are any values to be represented!
                                 */
                                tabComponentToBeRemoved.add(tabComponent);
                            }
                        } else {
                            FormPanel formPanel = (FormPanel) tabComponent;
                            String tabTitle = tPane.getTitleAt(iTab);
                            // Tab panels are matched to values through the object their wrapper
                            // wraps, compared with equals via indexOf.
                            int valueIndex = values.indexOf(formPanel.getWrapper().getObject());
                            if (valueIndex > -1) {
                                valueToComponentMap.put(valueIndex, Pair.of(tabTitle, formPanel));
                            }
                            tabComponentToBeRemoved.add(formPanel);
                        }

                    }
                    if (log.isDebugEnabled()) {
                        if (tabComponentToBeRemoved.isEmpty()) {
                            log.debug("attribute " + attrName + ": no data tabs to be removed");
                        } else {
                            log.debug("attribute " + attrName + ": removing data tabs at " + tabComponentToBeRemoved);
                        }
                    }
                    tabComponentToBeRemoved.forEach(tPane::remove);

                    /*
                     * (re)create a component for each value and add it as new tab
                     */
                    Map<Class<?>, ObjGUI> itemGuiSpecs = attrSpec.getItemGuiSpecs();
                    // Values without a reusable panel get a new one from createSubPanel, which
                    // subclasses can override, using the item spec registered for the value's
                    // exact runtime class; a missing entry throws, so a subclass of a mapped class
                    // needs its own entry.
                    for (int iValue = 0; iValue < Optional.ofNullable(values).map(List::size).orElse(0); iValue++) {
                        if (valueToComponentMap.get(iValue) == null) {         // (re)create a component and order it in the value list
                            int iv = iValue;
                            Object value = Optional.ofNullable(values).map(v -> v.get(iv)).orElse(null);
                            if (value != null) {
                                ObjGUI itemGuiSpec = itemGuiSpecs.get(value.getClass());
                                if (itemGuiSpec == null) {
                                    throw new IllegalStateException("attribute " + attrName + ": no matching GUI specification for value of type " + value.getClass());
                                }
                                FormPanel itemFormPanel = createSubPanel(attrSpec, itemGuiSpec);
                                // register the item panel as sub component of the attribute
                                addAttributeSubComponent(attrName, itemFormPanel);

                                // Titles come from the value's ID when it is an
                                // AttributeExtractor, else from the item spec's name, else from
                                // the value's class name.
                                String tabTitle = value instanceof AttributeExtractor
                                        ? ((AttributeAccessor) value).getID().toString()
                                        : StringHelper.isNotEmpty(itemGuiSpec.getName())
                                                ? itemGuiSpec.getName()
                                                : value.getClass().getTypeName();

                                Object itemWrapper;
                                if (value instanceof ObjectWrapper) {
                                    // keep ObjectWrapper instances
                                    itemWrapper = (ObjectWrapper) value;
                                } else {
                                    // BeanObjectWrappers are needed by the item FormPanel's
                                    BeanObjectWrapper bow = new BeanObjectWrapper(value, true);
                                    itemWrapper = bow;
                                }
                                itemFormPanel.setWrapper((ObjectWrapper) itemWrapper);

                                valueToComponentMap.put(iValue, Pair.of(tabTitle, itemFormPanel));
                                if (log.isDebugEnabled()) {
                                    log.debug("attribute " + attrName + ": adding data tab at " + iv);
                                }
                            }
                        }
                    }

                        /*
                         * re-add the collected tab components in order, reusing the existing tab items.
                         * after that the the tab will be maintained to mirror the list value for the given attribute.
                         */
                        Iterator<Map.Entry<Integer, Pair<String, JComponent>>> vIter = valueToComponentMap.entrySet().iterator();
                        // The TreeMap yields entries in ascending value index, so inserting each
                        // at its index rebuilds the tabs in value order, and the old selection
                        // follows its panel. Example: values a, b, c with only b's tab existing
                        // and selected; b is reinserted at 1 among new panels for a and c, and
                        // selectedIndex becomes 1.
                        while (vIter.hasNext()) {
                            Entry<Integer, Pair<String, JComponent>> vEntry = vIter.next();
                            Integer vIndex = vEntry.getKey();
                            Pair<String, JComponent> tabData = vEntry.getValue();
                            tPane.insertTab(tabData.getLeft(), null, tabData.getRight(), null, vIndex);
                            if (tabData.getRight().equals(selectedComponent)) {
                                selectedIndex = vIndex;
                            }
                            vIter.remove();
                        }
                        // Detached panels that were not reinserted now have no parent and are
                        // dropped from the sub component registry.
                        for (Component removedTab : tabComponentToBeRemoved) {
                            if (removedTab.getParent() == null) {
                                removeAttributeSubComponent(attrName, (JComponent) removedTab);
                            }
                        }

                        // The remembered index is clamped to the last tab, so index 4 with three
                        // tabs selects index 2.
                        if (tPane.getTabCount() > 0) {
                            tPane.setSelectedIndex(selectedIndex < tPane.getTabCount() ? selectedIndex : tPane.getTabCount() - 1);
                        }
                }

                /*
                 * show placeholder tab if the list is/becomes empty
                 */
                if (itemCount == 0) {
                    // An empty value gets a placeholder tab built from the item spec keyed by
                    // Optional.class, inserted at the front.
                    ObjGUI nullItemGuiSpec = attrSpec.getItemGuiSpecs().get(Optional.class);
                    Pair<String, JPanel> emptyTabPanelData = GridLayoutBuilder.getEmptyTabPanel(nullItemGuiSpec);
                    tPane.insertTab(emptyTabPanelData.getLeft(), null, emptyTabPanelData.getRight(), null, 0);
                }

            }

            // The background reflects change state: changedColor, inherited from the base class,
            // when the wrapper reports the attribute changed, otherwise white or the
            // look-and-feel's disabled background. Text fields decide by editability rather than
            // enabled state, and a read-only text field keeps the unmodified color even when its
            // attribute is changed.
            if (!(valueComponent instanceof StochasticalAttributePanel) && valueComponent != null) // StochasticalPanel's use a different coloring mechanism
            {
                Color unmodifiedColor = valueComponent.isEnabled()
                        ? Color.WHITE
                        : (Color) UIManager.get("TextField.disabledBackground");

                if (valueComponent instanceof JTextField) {
                    unmodifiedColor = ((JTextField) valueComponent).isEditable()
                            ? Color.WHITE
                            : (Color) UIManager.get("TextField.disabledBackground");
                    if (((JTextField) valueComponent).isEditable() && isModified) {
                        valueComponent.setBackground(changedColor);
                    } else {
                        valueComponent.setBackground(unmodifiedColor);
                    }
                } else {
                    valueComponent.setBackground(isModified ? changedColor : unmodifiedColor);
                }
            }

            if (attrSpec != null) {
                // Shows or hides a minimizable attribute depending on whether the wrapper now
                // holds a value for it.
                updateMinimizableAttribute(attrSpec);
            }

            // The notifyChange hook fires on refresh too, not only after user edits, whenever the
            // wrapper reports the attribute as changed.
            if (isModified) {
                notifyChange(attrSpec);
            }

        } finally {
            // Runs after a dialog abort or conversion exception as well, keeping lock holds and
            // lockedAttributes entries paired with the lockWrapper call above.
            lockedAttributes.remove(attrName);
            unlockWrapper("updateAttributeValue " + requestedAttrName + " finishing");
        }
    }

    /**
     * Updates the plot panel that already shows the record, or appends a new TimeSeriesPlotPanel
     * when none does, so repeated refreshes do not stack duplicate plots for one record.
     */
    private void updateChartArea(JPanel chartarea, TimeSeriesRecord timeSeriesRecord) {
        Component[] components = chartarea.getComponents();
        for (Component component : components) {
            if (component instanceof TimeSeriesPlotPanel) {
                TimeSeriesPlotPanel tspp = (TimeSeriesPlotPanel) component;
                if (tspp.showsRecord(timeSeriesRecord)) {
                    tspp.setTimeSeries(timeSeriesRecord);
                    return;
                }
            }
        }
        TimeSeriesPlotPanel timeSeriesPlotPanel = new TimeSeriesPlotPanel(timeSeriesRecord);
        chartarea.add(timeSeriesPlotPanel);
    }

    /**
     * Hook for subclasses, called when an attribute shows as changed after a refresh or a
     * successful edit; the base implementation does nothing.
     */
    protected void notifyChange(Attribute attributeSpec) {
    }

    /**
     * Refills a list model from an array, a Map's keys or a Collection, passing each element
     * through renderListItem. Sorted list types are filled through their unsorted model. Since
     * this runs inside updateAttributeValue with the attribute locked, the model events fired by
     * clear and addElement do not write back to the wrapper.
     */
    @SuppressWarnings("unchecked")
    private void setListValue(JList list, String attrName, Object attributeValue) {
        List selectedObjects = list.getSelectedValuesList();

        Attribute attribute = attributeSpecMap.get(attrName);
        DefaultListModel listModel;
        if (attribute.getGuitype() == Attribute.GuiType.sortedlist || attribute.getGuitype() == Attribute.GuiType.taskpane) {
            listModel = (DefaultListModel) ((SortedListModel) list.getModel()).getUnsortedModel();
        } else {
            listModel = (DefaultListModel) list.getModel();
        }

        listModel.clear();
        if (attributeValue != null) {
            if (attributeValue instanceof Object[]) {
                Object[] valueArray = (Object[]) attributeValue;
                for (Object value : valueArray) {
                    listModel.addElement(renderListItem(attribute, value));
                }
            } else if (attributeValue instanceof Map) {
                Map<?, ?> valueMap = (Map<?, ?>) attributeValue;
                for (Entry<?, ?> entry : valueMap.entrySet()) {
                    listModel.addElement(renderListItem(attribute, entry.getKey()));
                }
            } else if (attributeValue instanceof Collection) {
                for (Object value : ((Collection<?>) attributeValue)) {
                    listModel.addElement(renderListItem(attribute, value));
                }
            } else {
                // Unsupported values replace the list's model through setListData with a two-entry
                // message, and the list is disabled.
                log.warn("got unsupported value " + attributeValue + " for attribute " + attrName + " for a list component");
                list.setListData(new Object[]{"got unsupported value ", attributeValue});
                list.setEnabled(false);
            }
        }

        // The earlier selection is restored by looking each selected element up in the refilled
        // model; elements no longer present give -1, which setSelectedIndices ignores.
        if (selectedObjects != null && selectedObjects.size() > 0) {
            int selectedIndices[] = new int[selectedObjects.size()];
            int i = 0;
            for (Object selectedObject : selectedObjects) {
                selectedIndices[i++] = listModel.indexOf(selectedObject);
            }
            list.setSelectedIndices(selectedIndices);
        }
    }

    /**
     * Fills a table from an Iterable value. Item table models are emptied and reused; otherwise
     * the DefaultTableModel from createTable is replaced by a model derived from the spec, and the
     * show-columns filter and ordering below run at that point.
     */
    @SuppressWarnings("unchecked")
    private void setTableValue(JTable table, String attrName, Object attributeValue) {
        int selectedRows[] = table.getSelectedRows();
        int selectedColumns[] = table.getSelectedColumns();
        AbstractItemTableModel tableModel = null;
        Object firstItem = null;
        Attribute attributeSpec = attributeSpecMap.get(attrName);

        if (table.getModel() instanceof AbstractItemTableModel) {
            tableModel = (AbstractItemTableModel) table.getModel();
            if (tableModel.getItemCount() > 0) {
                tableModel.removeItemRange(0, tableModel.getItemCount() - 1);
            }
        } else {
            // Without an item class the bean model is derived from the class of the first
            // collection element, so an empty or null collection leaves the original model in
            // place and the method returns early below.
            if (attributeSpec.getItemClass() == null) {
                if (Collection.class.isInstance(attributeValue)) {
                    Collection collection = (Collection) attributeValue;
                    if (!collection.isEmpty()) {
                        firstItem = collection.iterator().next();
                        if (firstItem != null) {
                            tableModel = BeanTableModel.getInstance(firstItem.getClass(), attributeSpec.getItemGuiSpec());
                            table.setModel(tableModel);
                            tableModel.addTableModelListener(new ComponentListener(attributeSpec));
                        }
                    }
                }
            } else {
                try {
                    String format = attributeSpec.getFormat();
                    // Format 'guispec' builds an ObjGUITableModel from the item GUI spec, which
                    // must then exist; otherwise a BeanTableModel for the item class is used. A
                    // ComponentListener on the new model writes row changes back to the wrapper.
                    if (StringHelper.isNotEmpty(format) && format.equals("guispec")) {
                        if (attributeSpec.getItemGuiSpec() == null) {
                            throw new IllegalArgumentException("no guispec specified for table with guispec formatting");
                        }
                        tableModel = new ObjGUITableModel(attributeSpec.getItemGuiSpec(), Class.forName(attributeSpec.getItemClass()));
                    } else {
                        tableModel = BeanTableModel.getInstance(Class.forName(attributeSpec.getItemClass()), attributeSpec.getItemGuiSpec());
                    }

                    tableModel.addTableModelListener(new ComponentListener(attributeSpec));
                    table.setModel(tableModel);
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException("attribute item class " + attributeSpec.getItemClass() + " could not be found");
                }
            }

            if (ArraysHelper.isNotEmpty(attributeSpec.getShowColumns())) {
                List<String> showColumnNames = new ArrayList<>();

                String[] showColumnsSpec = attributeSpec.getShowColumns();
                for (String columnsAttrName : showColumnsSpec) {
                    String formattedColumnName = columnsAttrName;

                    // Internal '#' column names are converted to bean-style ids: the first path
                    // element gets a lower-case first letter, and later elements are joined with
                    // '_' and capitalized. Example: '#Flow.Rate' becomes 'flow_Rate'.
                    if (columnsAttrName.startsWith("#")) {
                        // internal (transient) parameter! => will be handled according to bean naming conventions!
                        String[] path = columnsAttrName.substring(1).split("\\.");
                        path[0] = StringHelper.toFirstCharLowerCase(path[0]);
                        if (path.length > 1) {
                            StringBuilder s = new StringBuilder(path[0]);
                            for (int i = 1; i < path.length; i++) {
                                s.append("_").append(StringHelper.toFirstCharUpperCase(path[i]));
                            }
                            formattedColumnName = s.toString();
                        } else {
                            formattedColumnName = path[0];
                        }

                        // this is the hack after the column id naming conventions
                        if (formattedColumnName.endsWith("_Wrapper")) {
                            // A trailing '_Wrapper' loses its underscore, so '#Parent.Wrapper'
                            // first gives 'parent_Wrapper' and then 'parentWrapper'.
                            formattedColumnName = formattedColumnName.substring(0, formattedColumnName.length() - "_Wrapper".length()) + "_Wrapper".substring(1);
                        }
                    }
                    showColumnNames.add(formattedColumnName);
                }

                if (log.isDebugEnabled()) {
                    log.debug("columns to show according to attr spec " + attributeSpec.getName() + ": " + CollectionsHelper.formatAsColumn(showColumnNames));
                }

                DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();
                Enumeration<TableColumn> columns = columnModel.getColumns();
                Set<TableColumn> columnsToRemove = new HashSet<>();
                // Columns whose identifier is not in the show list are collected first and removed
                // afterwards, so the column model is not altered while its enumeration runs.
                while (columns.hasMoreElements()) {
                    TableColumn column = columns.nextElement();
                    Object id = column.getIdentifier();

                    if (log.isDebugEnabled()) {
                        log.debug("checking if column " + id + " (" + column.getHeaderValue() + ") should be shown");
                    }
                    if (!showColumnNames.contains((String) column.getIdentifier())) {
                        if (log.isDebugEnabled()) {
                            log.debug("remove column " + id + " (" + column.getHeaderValue() + ")");
                        }

                        columnsToRemove.add(column);
                    }
                }

                for (TableColumn column : columnsToRemove) {
                    columnModel.removeColumn(column);
                }

                if (log.isDebugEnabled()) {
                    String cols = Collections.list(columnModel.getColumns()).stream()
                            .map(tc -> tc.getIdentifier().toString())
                            .collect(Collectors.joining(" "));
                    log.debug("visible columns are " + cols);
                }

                // Each listed column is moved to its position in the show list. Example: visible
                // b, a, c with show list a, b, c; a is found at 1 and moved to 0, after which b
                // and c are already in place. A listed name matching no remaining column throws
                // IllegalArgumentException naming the available and suppressed columns.
                int toI = 0; // column to index

                /*
                 * order columns correctly
                 */
                for (String showColumnName : showColumnNames) {
                    columns = columnModel.getColumns();
                    List columnInfos = new ArrayList<>();
                    int fromI = 0; // column from index
                    boolean found = false;
                    while (columns.hasMoreElements()) {
                        TableColumn column = columns.nextElement();
                        Object columnTag = column.getIdentifier();
                        Object columnHeaderValue = column.getHeaderValue();
                        columnInfos.add(columnTag + " (" + columnHeaderValue + ")");
                        if (!showColumnName.equals(columnTag)) {
                            ++fromI;
                            continue;
                        } else {
                            found = true;
                            if (fromI != toI) {
                                if (log.isDebugEnabled()) {
                                    log.debug("move column " + showColumnName + " from " + fromI + " to " + toI);
                                }
                                columnModel.moveColumn(fromI, toI);
                            }
                            break;
                        }
                    }
                    if (!found) {
                        throw new IllegalArgumentException("[GUI spec " + spec.getClass().getSimpleName() + "] not found: show column named " + showColumnName + " for attribute " + attrName + StringHelper.LINEFEED + ", available columns are " + CollectionsHelper.formatAsColumn(columnInfos)
                                + StringHelper.LINEFEED + " suppressed columns are " + CollectionsHelper.formatAsColumn(columnsToRemove.stream().map(TableColumn::getIdentifier).sorted().collect(Collectors.toList())));
                    }
                    ++toI;
                }
            }
        }
        // Nothing to add: the model stays empty and no cell editor listeners are installed.
        if (attributeValue == null && firstItem == null) {
            return;
        }

        // Arrays are rejected; any Iterable is added item by item, and the resulting model events
        // are ignored by tableChanged because the attribute is locked; other values disable the
        // table.
        if (attributeValue instanceof Object[]) {
            throw new UnsupportedOperationException("not supported yet: filling table from array");
        } else if (attributeValue instanceof Iterable) {
            Iterator it = ((Iterable) attributeValue).iterator();
            while (it.hasNext()) {
                tableModel.addItem(it.next());
            }
        } else {
            log.warn("got unsupported value " + attributeValue + " for attribute " + attrName + " for a table component");
            table.setEnabled(false);
        }

        // Cell editor listeners can only be attached once rows exist, so they are installed after
        // filling.
        installTableCellEditorListener(attributeSpec);
    }

    /**
     * Exposes the panel's lock to other code; it is the same object isAttributeLocked examines.
     */
    @Override
    public ReentrantLock getWrapperLock() {
        synchronized (wrapperLock) {
            return wrapperLock;
        }
    }

    @Override
    void addAttributeSpec(String name, Attribute attrSpec) {
        attributeSpecMap.put(name, attrSpec);
    }

    @Override
    void addAttributeLabel(String name, JLabel label) {
        attributeLabelMap.put(name, label);
    }

    @Override
    void addAttributeValueComponent(String name, JComponent valueComponent) {
        attributeValueComponentMap.put(name, valueComponent);
    }

    /**
     * Creates the set on first use; a panel added twice is kept once.
     */
    void addAttributeSubComponent(String name, JComponent valueComponent) {
        Set<JComponent> subComponents = attributeSubComponentMap.computeIfAbsent(name, k -> new HashSet<JComponent>());
        subComponents.add(valueComponent);
    }

    /**
     * Also creates an empty set for an unknown name, so getSubComponentsFor returns that set
     * rather than null afterwards.
     */
    void removeAttributeSubComponent(String name, JComponent valueComponent) {
        Set<JComponent> subComponents = attributeSubComponentMap.computeIfAbsent(name, k -> new HashSet<JComponent>());
        subComponents.remove(valueComponent);
    }

    @Override
    void addAttributeComponentContainer(JComponent valueComponent, JComponent container) {
        attributeComponentContainerMap.put(valueComponent, container);
    }

    /**
     * Each call returns a new ComponentListener bound to the given attribute spec.
     */
    @Override
    ComponentAdapter getComponentListener(Attribute attribute) {
        return new ComponentListener(attribute);
    }

    @Override
    void addMethodSpec(String name, Method methodSpec) {
        methodSpecMap.put(name, methodSpec);
    }

    @Override
    void addMethodComponent(String name, JComponent methodComponent) {
        methodComponentMap.put(name, methodComponent);
    }

    @Override
    ActionListener getMethodButtonListener(Method method) {
        return new MethodButtonListener(method);
    }

    @Override
    public List<JComponent> getComponentsFor(String attrName) {
        // attribute can be speciied in multiple parts on the ObjGUI, hence we may have a list of low level components here
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JComponent getValueComponentFor(String attrName) {
        return attributeValueComponentMap.get(attrName);
    }

    public Set<JComponent> getSubComponentsFor(String attrName) {
        return attributeSubComponentMap.get(attrName);
    }

    public JComponent getContainerForComponent(JComponent component) {
        return attributeComponentContainerMap.get(component);
    }

    public JComponent getMethodComponentFor(String attrName) {
        return methodComponentMap.get(attrName);
    }

    /**
     * A method name without a registered component is reported in a non-fatal error dialog instead
     * of throwing.
     */
    public void setMethodEnabled(String methodName, boolean enabled) {
        JComponent methodComponent = getMethodComponentFor(methodName);
        if (methodComponent == null) {
            ErrorDialog.showException(this, new IllegalStateException("there is no GUI component associated with method " + methodName + ", please check GUI specification"), false);
            return;
        }

        methodComponent.setEnabled(enabled);
    }

    protected void notifyMethodWillBeCalled(Method methodSpec) {
    }

    protected void notifyMethodHasBeenCalled(Method methodSpec) {
    }

    /**
     * Reports an unregistered attribute name the same way as setMethodEnabled instead of throwing.
     */
    public void setAttributeVisible(String attributeName, boolean visible) {
        JComponent attributeComponent = getValueComponentFor(attributeName);
        if (attributeComponent == null) {
            ErrorDialog.showException(this, new IllegalStateException("there is no GUI component associated with " + attributeName + ", please check GUI specification"), false);
            return;
        }
        attributeComponent.setVisible(visible);
    }

    ///////////////////////////////
    // support for list items
    //
    protected List<POID> findSelectableTableObjects(Attribute attrSpec, Set<Class<?>> types, Set<Class<?>> excludedTypes, FilterExpression filterArg, Object tableItemValue) {
        // The base version ignores the table item and delegates to the general search; subclasses
        // can use the item to widen the result.
        return findSelectableObjects(attrSpec, types, excludedTypes, filterArg);
        // subclasses may rehabilitate excluded sub classes depending on the selected table item
    }

    /**
     * Selectable objects exist only for persistent wrappers; for any other wrapper null is
     * returned, which leaves the object combo empty and makes createListItem fall back to a text
     * input.
     */
    protected List<POID> findSelectableObjects(Attribute attrSpec, Set<Class<?>> types, Set<Class<?>> excludedTypes, FilterExpression filterArg) {
        if (getWrapper() instanceof PersistentObjectWrapper) {
            ObjectManager om = ((PersistentObjectWrapper) getWrapper()).getObjectManager();
            return findSelectableObjects(attrSpec, types, excludedTypes, filterArg, om);
        }

        return null;
    }

    /**
     * Queries every ObjectInstance type in types through the given ObjectManager. Excluded types
     * are chained as typeName != name filters joined with &&, then combined with filterArg.
     * Example: excluded A and B with filter F yield F && ((typeName != A) && (typeName != B)).
     */
    protected List<POID> findSelectableObjects(Attribute attrSpec, Set<Class<?>> types, Set<Class<?>> excludedTypes, FilterExpression filterArg, ObjectManager om) {
        List<POID> matchingPOIDs = null;
        if (getWrapper() instanceof PersistentObjectWrapper) {
            matchingPOIDs = new ArrayList<>();
            Query query = om.newQuery();

            FilterExpression excludeFilter = null;
            // add type exclusions
            if (excludedTypes.size() > 0) {
                for (Class<?> excludedType : excludedTypes) {
                    FilterExpression typeComp = new FilterExpression("typeName", "!=", excludedType.getName());
                    if (excludeFilter == null) {
                        excludeFilter = typeComp;
                    } else {
                        excludeFilter = new FilterExpression(excludeFilter, "&&", typeComp);
                    }
                }
            }

            FilterExpression filter = filterArg == null ? excludeFilter : excludeFilter == null ? filterArg : new FilterExpression(filterArg, "&&", excludeFilter);

            if (filter != null) {
                query.setFilter(filter);
            }

            query.setMode(Query.Mode.FULL);
            // A TreeSet removes POIDs found for several types and sorts them by POID ordering; the
            // loop after it skips the wrapper's own POID so an object cannot be offered as a
            // reference to itself.
            Set<POID> matchingPOIDSet = new TreeSet<>();
            for (Class type : types) {
                if (ObjectInstance.class.isAssignableFrom(type)) {
                    query.setClass(type);
                    // Wrapper classes are queried by the API class name WrapperFactory gives for
                    // them; other types by their own class.
                    if (ObjectWrapper.class.isAssignableFrom(type)) {
                        query.setClass(WrapperFactory.getAPIClassName(type));
                    } else {
                        query.setClass(type);
                    }
                    matchingPOIDSet.addAll((List) query.execute());
                }
            }
            for (POID poid : matchingPOIDSet) {
                if (((PersistentObjectWrapper) getWrapper()).getPOID() != null
                        && ((PersistentObjectWrapper) getWrapper()).getPOID().equals(poid)) {
                    continue;
                }
                matchingPOIDs.add(poid);
            }
        }

        // The result is masked per the spec's conv, with a null entry appended for the '(not set)'
        // choice.
        List<POID> maskedPOIDs = maskPOIDs(attrSpec, matchingPOIDs, true);

        return maskedPOIDs;
    }

    /**
     * Applies the PoidMask named by the spec's conv. An empty or unknown name counts as
     * POID_MASK_NONE and returns the input list itself, without any null entry. POID_MASK_VERSION
     * applies maskVersion, POID_MASK_RCID applies maskRCID, any other mask applies maskVKey. Null
     * entries are kept, and with addNullElement one null is appended unless one was already
     * present.
     */
    protected static List<POID> maskPOIDs(Attribute attrSpec, List<POID> poids, boolean addNullElement) {
        POIDFormatter.PoidMask convSpec = POIDFormatter.PoidMask.POID_MASK_NONE;
        if (StringHelper.isNotEmpty(attrSpec.getConv())) {
            try {
                convSpec = POIDFormatter.PoidMask.valueOf(attrSpec.getConv());
            } catch (IllegalArgumentException ex) {
            }
        }
        if (convSpec == POIDFormatter.PoidMask.POID_MASK_NONE) {
            return poids;
        }

        boolean maskRCID = convSpec != POIDFormatter.PoidMask.POID_MASK_VERSION;
        boolean maskVersion = convSpec != POIDFormatter.PoidMask.POID_MASK_RCID;

        List<POID> maskedPOIDs = new ArrayList<>();
        boolean nullAlreadyAdded = false;
        for (POID poid : poids) {
            if (poid == null) {
                maskedPOIDs.add(poid);
                nullAlreadyAdded = true;
                continue;
            }
            maskedPOIDs.add(maskRCID ? (maskVersion ? poid.maskVKey() : poid.maskRCID()) : (maskVersion ? poid.maskVersion() : poid));
        }
        if (addNullElement && !nullAlreadyAdded) {
            maskedPOIDs.add(null);
        }

        return maskedPOIDs;
    }

    /**
     * Collects the candidate types: the attribute type, the item class and each item sub class,
     * where sub class names starting with '!' become exclusions instead. Example: sub classes
     * 'a.B' and '!a.C' add a.B to the types and exclude a.C. Unloadable class names throw
     * IllegalStateException.
     */
    protected List<POID> findSelectableObjects(Attribute attrSpec) {
        List<POID> matchingPOIDs = null;
        Class attrType = attrSpec.getTypeClass();
        if (getWrapper() instanceof PersistentObjectWrapper) {
            Set<Class<?>> types = new HashSet<>();
            types.add(attrType);

            String itemClassName = attrSpec.getItemClass();
            if (itemClassName != null) {
                try {
                    Class<?> itemClass = Class.forName(itemClassName.trim());
                    types.add(itemClass);
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException("could not load class " + itemClassName);
                }
            }
            Set<String> subClasses = attrSpec.getItemSubClasses();
            Set<Class<?>> excludedSubClasses = new HashSet<>();
            if (CollectionsHelper.isNotEmpty(subClasses)) {
                for (String itemSubClassName : subClasses) {
                    try {
                        if (itemSubClassName.trim().startsWith("!")) {
                            // add type exclusions
                            excludedSubClasses.add(Class.forName(itemSubClassName.substring(1).trim()));
                        } else {
                            Class<?> itemSubClass = Class.forName(itemSubClassName.trim());
                            types.add(itemSubClass);
                        }
                    } catch (ClassNotFoundException ex) {
                        throw new IllegalStateException("could not load class " + itemSubClassName);
                    }
                }
            }

            matchingPOIDs = findSelectableObjects(attrSpec, types, excludedSubClasses, (FilterExpression) null);
        }
        return matchingPOIDs;

    }

    // hook to allow to for making changes to the backing wrapper when a list element has been deleted
    public void deletedListItem(Object removed, JList list) {
    }

    /**
     * Asks the user for new list content and returns a String, a Collection of ListItems, or null
     * on cancel. String and KeyValue items use a text input; ObjectInstance items offer the
     * selectable objects not yet in the list; everything else, including object items of a
     * non-persistent wrapper, falls back to a text input.
     */
    public Object createListItem(Attribute attrSpec, JList list) {
        String itemClassName = attrSpec.getItemClass();
        if (StringHelper.isNotEmpty(itemClassName)) {
            Class itemClass = null;
            try {
                itemClass = Class.forName(itemClassName);
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException("could not load class " + itemClassName);
            }
            if (String.class.isAssignableFrom(itemClass) || KeyValue.class.isAssignableFrom(itemClass)) {
                return JOptionPane.showInputDialog(list, "Enter new list item text");
            } else if (ObjectInstance.class.isAssignableFrom(itemClass)) {
                List<POID> matchingPOIDs = findSelectableObjects(attrSpec);
                if (matchingPOIDs != null) {
                    matchingPOIDs = maskPOIDs(attrSpec, matchingPOIDs, false);
                    List<ListItem> selectionValues = new ArrayList<>();
                    ListModel model = list.getModel();
                    for (POID poid : matchingPOIDs) {
                        boolean include = true;
                        // POIDs already present as ListItem values in the list are left out of the
                        // offer.
                        for (int iModel = 0; iModel < model.getSize(); iModel++) {
                            Object element = list.getModel().getElementAt(iModel);
                            if (element instanceof ListItem && poid != null && poid.equals(((ListItem) element).getValue())) {
                                include = false;
                                break;
                            }
                        }
                        if (include) {
                            // Labels prefer the spec's format over its conv.
                            String label = POIDFormatter.format(poid, resourceBundle, StringHelper.isNotEmpty(attrSpec.getFormat()) ? attrSpec.getFormat() : attrSpec.getConv());
                            selectionValues.add(new ListItem(poid, label));
                        }
                    }

                    if (selectionValues.isEmpty()) {
                        JOptionPane.showMessageDialog(list, "No objects to select from");
                        return null;
                    }

                    boolean allowMultipleSelection = true;
                    if (allowMultipleSelection) {
                        JList selectionList = new JList(selectionValues.toArray());
                        selectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                        JScrollPane scrollPane = new JScrollPane(selectionList);

                        int answer = JOptionPane.showOptionDialog(list, scrollPane,
                                "Select new Item(s) for " + attrSpec.getLabel(),
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.DEFAULT_OPTION,
                                null, null, null);

                        // OK returns the selected ListItems, possibly an empty list; cancel
                        // returns null.
                        if (answer == JOptionPane.OK_OPTION) {
                            return (Collection<ListItem>) (selectionList.getSelectedValuesList());
                        }
                        return null;
                    }
                    return JOptionPane.showInputDialog(list, null, "Select new item for " + attrSpec.getLabel(), JOptionPane.INFORMATION_MESSAGE, null, selectionValues.toArray(), null);
                }
            }
        }
        return JOptionPane.showInputDialog(list, "Enter new list item data");
    }

    /**
     * Turns a raw list value into a ListItem. POIDs and ObjectInstances store their POID as value;
     * without a converter class the label comes from POIDFormatter using conv, with one from
     * ObjectGUIHelper.objectToString. Existing ListItems pass through and anything else is wrapped
     * as is.
     */
    public ListItem renderListItem(Attribute attrSpec, Object value) {
        if (value instanceof ListItem) {
            return (ListItem) value;
        }
        if (value instanceof POID) {
            POID poid = (POID) value;
            if (StringHelper.isNullOrEmpty(attrSpec.getConverterClass())) { // TODO: is it safe to use objectToString() all the time?
                return new ListItem(poid, POIDFormatter.format(poid, resourceBundle, attrSpec.getConv()));
            }
            return new ListItem(poid, ObjectGUIHelper.objectToString(attrSpec, resourceBundle, value));
        } else if (value instanceof ObjectInstance) {
            POID poid = ((ObjectInstance) value).getPOID();
            if (StringHelper.isNullOrEmpty(attrSpec.getConverterClass())) { // TODO: is it safe to use objectToString() all the time?
                return new ListItem(poid, POIDFormatter.format(poid, resourceBundle, attrSpec.getConv()));
            }
            return new ListItem(poid, ObjectGUIHelper.objectToString(attrSpec, resourceBundle, value));
        } else {
            return new ListItem(value);
        }
    }

    ///////////////////////////////
    // support for table items
    //
    public Object createTableItem(Attribute attrSpec, JTable table) {
        // Creates the object for a new table row. DefaultTableModel rows come from a text dialog;
        // item models instantiate their item class, plain classes through the no-arg constructor
        // and ObjectWrapper classes through a (String, ObjGUI) constructor named after the label
        // and next row number, so label 'Pump' with two rows gives 'Pump 3'. Other models throw.
        if (table.getModel() instanceof DefaultTableModel) {
            return JOptionPane.showInputDialog(table, "Enter new table item data");
        } else if (table.getModel() instanceof AbstractItemTableModel) {
            AbstractItemTableModel model = (AbstractItemTableModel) table.getModel();
            Class itemClass = model.getItemClass();
            try {
                if (!ObjectWrapper.class.isAssignableFrom(itemClass)) {
                    return itemClass.newInstance();
                } else {
                    AbstractItemTableModel<ObjectWrapper> itemModel = model;
                    try {
                        Constructor c = itemClass.getDeclaredConstructor(String.class, ObjGUI.class);
                        return c.newInstance(attrSpec.getLabel() + " " + (model.getItemCount() + 1), attrSpec.getItemGuiSpec());
                    } catch (NoSuchMethodException ex) {
                        // ObjectWrapper item type does not have a constructor with ObjGUI guiSpec param,
                        // so let the wrapper create the item with an unused name
                        List<String> usedNames = Collections.checkedCollection(itemModel.getItems(), ObjectWrapper.class).stream().map(ObjectWrapper::getUniqueName).map(Object::toString).collect(Collectors.toList());
                        // Without that constructor the attached wrapper creates the item, named by
                        // findUnusedNameInNames against the unique names already in the table.
                        String newName = ObjectWrapper.findUnusedNameInNames("", usedNames, 0, "-");
                        return getWrapper().newAttributeWrapper(attrSpec.getName(), newName);
                    }
                }
            } catch (InstantiationException | IllegalAccessException | RuntimeException | InvocationTargetException ex) {
                throw new IllegalStateException("could not create a new " + itemClass.getName() + " in table " + attrSpec.getLabel(), ex);
            }
        } else {
            // no supported table model for creating item instances
            throw new IllegalStateException("don't know how to create a new item in table " + attrSpec.getLabel());
        }
    }

    //
    // a list may be defined with a model that uses ListItem's a elements
    // this BL supports getting the selected value without each time extracting the ListItem value
    // 
    public Object getSelectedValueFor(String name) {
        JComponent valueComponent = getValueComponentFor(name);

        // Only JList components are supported; a ListItem is unwrapped to its value and other
        // components throw UnsupportedOperationException.
        if (valueComponent instanceof JList) {
            JList list = (JList) valueComponent;
            Object selectedValue = list.getSelectedValue();
            if (selectedValue instanceof ListItem) {
                return ((ListItem) selectedValue).getValue();
            } else {
                return selectedValue;
            }
        } else {
            throw new UnsupportedOperationException("not implemented");
        }
    }

    //
    // a list may be defined with a model that uses ListItem's a elements
    // this BL supports getting the selected values without each time extracting the ListItem value
    // 
    public List getSelectedValuesFor(String name) {
        JComponent valueComponent = getValueComponentFor(name);

        // Same unwrapping as getSelectedValueFor, applied to every selected element in list order.
        if (valueComponent instanceof JList) {
            JList list = (JList) valueComponent;
            List selectedValues = list.getSelectedValuesList();
            List mappedSelectedValues = new ArrayList<>();
            for (Object selectedValue : selectedValues) {
                if (selectedValue instanceof ListItem) {
                    mappedSelectedValues.add(((ListItem) selectedValue).getValue());
                } else {
                    mappedSelectedValues.add(selectedValue);
                }
            }
            return mappedSelectedValues;
        } else {
            throw new UnsupportedOperationException("not implemented");
        }
    }

    // commits the text of a text field when it permanently loses the focus
    private static class FocusLostHandler extends FocusAdapter {

        @Override
        public void focusLost(FocusEvent e) {
            // Temporary focus loss, such as switching windows, is ignored; a permanent loss posts
            // an action event to the field's action listeners, such as a ComponentListener,
            // committing the text as pressing Enter would.
            if (!e.isTemporary() && e.getSource() instanceof JTextField) {
                JTextField textField = (JTextField) e.getSource();
                textField.postActionEvent();
            }
        }
    }

    /**
     * The handler holds no state, so one instance is shared by every panel.
     */
    private static final FocusLostHandler focusLostHandler = new FocusLostHandler();

    @Override
    FocusAdapter getFocusLostHandler() {
        return focusLostHandler;
    }

    /**
     * Writes component changes back to the wrapper for one attribute. Every handler does nothing
     * when no wrapper is attached or the attribute is locked; otherwise it builds the new value,
     * validates it, then holds wrapperLock with the value in lockedAttributes while setting it and
     * recoloring, and its finally block releases both and replays wrapper events queued meanwhile.
     */
    private class ComponentListener implements ComponentAdapter {

        Attribute attributeSpec;

        ComponentListener(Attribute attributeSpec) {
            this.attributeSpec = attributeSpec;
        }

        /**
         * try to set a new value for the wrapper
         * in case of a veto, we ask the user whether to still set the value and report the issues to her.
         */
        private boolean setAttributeValue(Object newValue, JComponent component) {
            boolean changed = false;
            // A copy of the report taken before the write; whether one existed decides below if
            // the veto dialog lists the matching issues or the exception message.
            ValidationReport oldValidationReport = wrapper.getValidationReport() == null ? null : new ValidationReport(wrapper.getValidationReport());
            try {
                // With validation enabled the setter throws VetoException instead of accepting a
                // conflicting value.
                changed = wrapper.setAttributeValue(attributeSpec.getName(), newValue, wrapper.isValidationEnabled() ? ValidationType.throwException : ValidationType.noValidation);
            } catch (VetoException ve) {
                if (!Boolean.getBoolean(FormPanel.IGNORE_VETO)) {
                    ValidationReport report = ve.getReport();
                    List<ValidationRecord<?>> records = report.getRecords();
                    // The veto counts for this attribute when a single-attribute record matches it
                    // by equivalent name or a multi-attribute record applies to it.
                    boolean vetoAppliesToAttr = false;
                    for (ValidationRecord vr : records) {
                        if (vr instanceof AttributeValidationRecord) {
                            if (ValidationProcessor.matchEqvAttr(((AttributeValidationRecord) vr).getAttributeName(), attributeSpec.getName())) {
                                vetoAppliesToAttr = true;
                                break;
                            }
                        } else if (vr instanceof AttributesValidationRecord
                                && ((AttributesValidationRecord) vr).appliesToAttribute(attributeSpec.getName())) {

                            vetoAppliesToAttr = true;
                            break;
                        }
                    }
                    if (!vetoAppliesToAttr) {
                        changed = wrapper.setAttributeValue(attributeSpec.getName(), newValue, ValidationType.noValidation);
                        throw new UnsupportedOperationException("UNKNOWN FUNCTION, need to clarify");
                    } else {
                        /*
                         * our value is in conflict with the issues that are already known, so we issue a warning to inform the user.
                         *
                         * collect all validation records that are applicable to our attribute, and show this to him.
                         * this may be only parts of the records involved in the problem.
                         */
                        IndentingStringBuilder message = new IndentingStringBuilder();
                        if (oldValidationReport != null) {
                            for (ValidationRecord<?> vr : records) {
                                if (vr instanceof AttributeValidationRecord) {
                                    if (ValidationProcessor.matchEqvAttr(((AttributeValidationRecord) vr).getAttributeName(), attributeSpec.getName())) {
                                        message.appendln(vr.getIssue());
                                    }
                                } else if (vr instanceof AttributesValidationRecord
                                        && ((AttributesValidationRecord) vr).appliesToAttribute(attributeSpec.getName())) {
                                    message.appendln(vr.getIssue());
                                }
                            }
                        } else {
                            message.appendln(ve.getMessage());
                        }
                        message.appendln("Do you really want to set attribute " + attributeSpec.getLabel() + "?");
                        // Yes forces the value with ValidationType.forceSetting and marks the
                        // component with errorColor; No refreshes the component from the wrapper,
                        // reverting the user's input, and that refresh takes wrapperLock again
                        // reentrantly on the same thread.
                        int result = JOptionPane.showConfirmDialog(FormPanel.this, message.toString(), "Validation Result", JOptionPane.YES_NO_OPTION);
                        if (JOptionPane.YES_OPTION == result) {
                            changed = wrapper.setAttributeValue(attributeSpec.getName(), newValue, true, ValidationType.forceSetting);
                            component.setBackground(errorColor);
                        } else {
                            updateAttributeValue(attributeSpec.getName());
                        }
                    }
                }
            }
            // A successful write refreshes the two validation report pseudo attributes; specs
            // without them ignore the request.
            if (changed) {
                updateAttributeValue("&ValRpt");
                updateAttributeValue("&ConsolidatedValRpt");
            }
            return changed;
        }

        /**
         * Handles action events from text fields, check boxes and combo boxes, plus document
         * insertions forwarded by insertUpdate.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JCheckBox) {
                // A check box the wrapper marks as not editable is flipped back to the wrapper's
                // Boolean; the generic step below then writes that same value, so the attribute
                // does not change.
                if (!lockedAttributes.containsKey(attributeSpec.getName())) {
                    if (!isAttrEditingAllowed(attributeSpec)) {
                        JCheckBox checkBox = (JCheckBox) e.getSource();
                        boolean shallBeSelected = (Boolean) wrapper.getAttributeValue(attributeSpec.getName());
                        if (!shallBeSelected == checkBox.isSelected()) {
                            checkBox.setSelected(shallBeSelected);
                        }
                    }

                }
            } else if (e.getSource() instanceof JComboBox) {

                // 'comboBoxEdited' is the action command a JComboBox sends when its editor commits
                // typed text. For InformationObject types with a persistent wrapper the text
                // becomes the name of a newly persisted object, added as a POID ListItem;
                // otherwise the typed value is added as a plain item.
                if (e.getActionCommand().equals("comboBoxEdited")) {
                    JComboBox comboBox = (JComboBox) e.getSource();
                    Object selectedItem = comboBox.getSelectedItem();

                    // an edited entry of an InformationObject type is created as new persistent object and added as POID item
                    String itemClassName = attributeSpec.getType().trim();
                    Class<?> itemClass;
                    try {
                        itemClass = Class.forName(itemClassName);
                    } catch (ClassNotFoundException ex) {
                        throw new IllegalStateException("could not load class " + itemClassName);
                    }
                    if (InformationObject.class.isAssignableFrom(itemClass) && getWrapper() instanceof PersistentObjectWrapper) {
                        ObjectManager om = ((PersistentObjectWrapper) getWrapper()).getObjectManager();
                        InformationObject newIO = om.createInformationObject(itemClass, (String) selectedItem);
                        om.makePersistent(newIO);
                        POID poid = newIO.getPOID();
                        String label = POIDFormatter.format(poid, resourceBundle, StringHelper.isNotEmpty(attributeSpec.getFormat()) ? attributeSpec.getFormat() : attributeSpec.getConv());
                        ListItem newItem = new ListItem(poid, label);
                        comboBox.addItem(newItem);
                    } else {
                        comboBox.addItem(selectedItem);
                    }
                }

            }

            if (wrapper != null && !isAttributeLocked(attributeSpec.getName())) {
                JComponent component = (JComponent) e.getSource();
                Object newValue = null;
                if (component instanceof JFormattedTextField) {
                    newValue = ((JFormattedTextField) component).getText();
                } else if (component instanceof JTextField) {
                    newValue = ((JTextField) component).getText();
                } else if (component instanceof JTextArea) {
                    newValue = ((JTextArea) component).getText();
                } else if (component instanceof JCheckBox) {
                    newValue = ((JCheckBox) component).isSelected();
                } else if (component instanceof JComboBox) {
                    JComboBox cb = (JComboBox) component;
                    newValue = cb.getSelectedItem();
                    // A String selected in a StringChoice combo is converted back: plain
                    // StringChoice is rebuilt from all combo items and the selection, subclasses
                    // through their String constructor.
                    if (newValue instanceof String && StringChoice.class.isAssignableFrom(attributeSpec.getTypeClass())) {
                        Set<String> items = new HashSet<>();
                        for (int i = 0; i < cb.getItemCount(); i++) {
                            String item = (String) cb.getItemAt(i);
                            items.add(item);
                        }
                        if (attributeSpec.getTypeClass().equals(StringChoice.class)) {
                            newValue = new StringChoice(items, (String) newValue);
                        } else {
                            try {
                                Constructor constructor = attributeSpec.getTypeClass().getConstructor(String.class);
                                newValue = constructor.newInstance(newValue);
                            } catch (NoSuchMethodException | RuntimeException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                                throw new IllegalStateException("cannot convert " + newValue + " to a " + attributeSpec.getTypeClass().getName(), ex);
                            }
                        }
                    }
                }

                // ListItems carry display labels; only their value is written to the wrapper.
                if (newValue instanceof ListItem) {
                    newValue = ((ListItem) newValue).getValue();
                }

                // Conversion runs only when the value's class does not match the attribute type.
                // Numbers and measures go through convertObjectToNumericValue, where a failure
                // marks errorColor and stops before any write; POIDs are resolved to objects;
                // LatLong text is parsed and the field shows the parsed form; other strings go
                // through stringToObject with the current value as context.
                if (newValue != null && !attributeSpec.getTypeClass().isAssignableFrom(newValue.getClass())) {

                    if (Measure.class.isAssignableFrom(attributeSpec.getTypeClass()) || Quantity.class.isAssignableFrom(attributeSpec.getTypeClass()) || Number.class.isAssignableFrom(attributeSpec.getTypeClass())) {
                        try {
                            newValue = ObjectGUIHelper.convertObjectToNumericValue(attributeSpec.getTypeClass(), attributeSpec.getFormat(), attributeSpec.getConv(), newValue);
                        } catch (IllegalArgumentException | NullPointerException | ConversionException ex) {
                            component.setBackground(errorColor);
                            return;
                        }
                    } else if (ObjectInstance.class.isAssignableFrom(attributeSpec.getTypeClass()) && newValue instanceof POID) {
                        newValue = resolve((POID) newValue, attributeSpec.getTypeClass());
                    } else if (LatLong.class.isAssignableFrom(attributeSpec.getTypeClass()) && newValue instanceof String) {
                        newValue = StringHelper.isNullOrEmpty((String) newValue) ? "" : (new LatLongConverter()).getAsObject(newValue.toString());
                        if (component instanceof JTextField) {
                            ((JTextField) component).setText(newValue.toString());
                        }
                    } else if (newValue instanceof String) {
                        if (newValue instanceof POID) {
                            newValue = ((POID) newValue).getFullID();
                        }
                        try {
                            newValue = ObjectGUIHelper.stringToObject(attributeSpec.getTypeClass(), attributeSpec, (String) newValue, wrapper.getAttributeValue(attributeSpec.getName()));
                            // An empty result for an attribute that is still null becomes null, so
                            // clearing an unset field does not store an empty string.
                            if (newValue instanceof String && ((String) newValue).length() == 0 && wrapper.getAttributeValue(attributeSpec.getName()) == null) {
                                newValue = null;
                            }
                        } catch (IllegalArgumentException | IllegalStateException ex) {
                            log.error("attribute data conversion error", ex);
                            component.setBackground(errorColor);
                            return;
                        }
                    }
                }

                // Validated before locking; a rejected value only colors the component. With
                // validation enabled and a VetoException as cause, its report is merged into the
                // wrapper's report and the report attributes are refreshed, but nothing is
                // written.
                try {
                    wrapper.validateAttribute(attributeSpec.getName(), newValue);
                } catch (IllegalArgumentException ex) {
                    component.setBackground(errorColor);
                    if (wrapper.isValidationEnabled() && ex.getCause() instanceof VetoException) {
                        VetoException ve = VetoException.class.cast(ex.getCause());
                        wrapper.getValidationReport().mergeReport(ve.getReport());
                        updateAttributeValue("&ValRpt");
                        updateAttributeValue("&ConsolidatedValRpt");
                    }
                    return;
                }

                try {

                    lockWrapper("ComponentListener.actionPerformed " + attributeSpec.getName());
                    lockedAttributes.put(attributeSpec.getName(), newValue);
                    // Empty text for a String attribute that is still null is not written; the
                    // return still passes through the finally block, which unlocks and replays
                    // pending events.
                    if (newValue instanceof String && ((String) newValue).length() == 0 && String.class.isAssignableFrom(wrapper.getAttributeType(attributeSpec.getName()))
                            && wrapper.getAttributeValue(attributeSpec.getName()) == null) {
                        return;
                    }
                    boolean changed = setAttributeValue(newValue, component);
                    boolean isErrorColor = false;
                    ValidationReport vr = wrapper.getValidationReport();
                    if (vr != null) {
                        // Fatal validation issues color the commonName component, or the
                        // organizationName one when there is no commonName; isErrorColor keeps
                        // that red from being replaced by changedColor when the edited attribute
                        // is the colored one.
                        List<ValidationRecord> fatals = vr.getFatals();
                        if (CollectionsHelper.isNotEmpty(fatals)) {
                            if (attributeValueComponentMap.containsKey("commonName")) {
                                attributeValueComponentMap.get("commonName").setBackground(errorColor);
                                if (attributeSpec.getName().equals("commonName")) {
                                    isErrorColor = true;
                                }
                            } else if (attributeValueComponentMap.containsKey("organizationName")) {
                                attributeValueComponentMap.get("organizationName").setBackground(errorColor);
                                if (attributeSpec.getName().equals("organizationName")) {
                                    isErrorColor = true;
                                }
                            }
                        }
                    }

                    if (changed) {
                        // Measurable and Quantity attributes are redisplayed from the wrapper
                        // after a write, replacing the typed text with the stored value's
                        // formatting.
                        if (Measurable.class.isAssignableFrom(attributeSpec.getTypeClass()) || Quantity.class.isAssignableFrom(attributeSpec.getTypeClass())) {
                            updateAttributeValue(attributeSpec.getName());
                        }
                        // Both the plain and the '#' name are checked; if neither is changed, the
                        // background returns to white for writable and gray for read-only
                        // attributes.
                        if (!wrapper.isAttributeChanged(attributeSpec.getName()) && !wrapper.isAttributeChanged("#" + attributeSpec.getName())) {
                            component.setBackground(attributeSpec.isWritable() ? Color.WHITE : Color.GRAY);
                        } else {
                            if (!isErrorColor) {
                                component.setBackground(changedColor);
                            }
                            notifyChange(attributeSpec);
                        }
                    }

                    updateMinimizableAttribute(attributeSpec);

                } finally {
                    lockedAttributes.remove(attributeSpec.getName());
                    unlockWrapper("ComponentListener.actionPerformed " + attributeSpec.getName() + " finished");
                    // Replays events that arrived for this attribute while it was locked, now that
                    // its write has finished.
                    processPendingObjectAttributeChangedEvents(attributeSpec.getName());
                }
            }
        }

        /**
         * Same flow for spinners and sliders; for other sources the new value is null.
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            if (wrapper != null && !isAttributeLocked(attributeSpec.getName())) {
                JComponent component = (JComponent) e.getSource();

                Object newValue = null;
                if (component instanceof JSpinner) {
                    newValue = ((JSpinner) component).getValue();
                } else if (component instanceof JSlider) {
                    newValue = ((JSlider) component).getValue();
                }

                try {
                    wrapper.validateAttribute(attributeSpec.getName(), newValue);
                } catch (IllegalArgumentException ex) {
                    component.setBackground(errorColor);
                    return;
                }

                try {
                    lockWrapper("ComponentListener.stateChanged " + attributeSpec.getName());
                    lockedAttributes.put(attributeSpec.getName(), newValue);
                    boolean update = setAttributeValue(newValue, component);
                    if (update) {
                        if (wrapper.isAttributeChanged(attributeSpec.getName())) {
                            component.setBackground(changedColor);
                            notifyChange(attributeSpec);
                        } else {
                            component.setBackground(Color.WHITE);
                        }
                    }

                    updateMinimizableAttribute(attributeSpec);
                } finally {
                    lockedAttributes.remove(attributeSpec.getName());
                    unlockWrapper("ComponentListener.stateChanged " + attributeSpec.getName() + " finished");
                    processPendingObjectAttributeChangedEvents(attributeSpec.getName());
                }
            }
        }

        /**
         * Rebuilds the whole list value from the model after any add, remove or change. ListItems
         * are unwrapped and, when the item class is an ObjectInstance type, plain POIDs are
         * resolved to objects; ProxyPOID values are kept unresolved.
         */
        private void listChanged(ListDataEvent e) {
            if (wrapper != null && !isAttributeLocked(attributeSpec.getName())) {
                JComponent component = attributeValueComponentMap.get(attributeSpec.getName());
                ListModel listModel = (ListModel) e.getSource();
                List<Object> listValue = new ArrayList<>();

                for (int i = 0; i < listModel.getSize(); i++) {
                    Object item = listModel.getElementAt(i);
                    if (item instanceof ListItem) {
                        item = ((ListItem) item).getValue();
                    }

                    if (attributeSpec.getItemClass() != null) {
                        try {
                            Class itemClass = Class.forName(attributeSpec.getItemClass());
                            if (ObjectInstance.class.isAssignableFrom(itemClass) && item instanceof POID && !(item instanceof EarlyBoundObjectTGEBImpl.ProxyPOID)) {
                                item = resolve((POID) item, itemClass);
                            }
                        } catch (ClassNotFoundException ex) {
                            throw new IllegalStateException("could not find item class definition for " + attributeSpec.getItemClass());
                        }
                    }

                    listValue.add(item);
                }

                Object newValue = listValue;

                try {
                    wrapper.validateAttribute(attributeSpec.getName(), newValue);
                } catch (IllegalArgumentException ex) {
                    component.setBackground(errorColor);
                    return;
                }

                try {
                    lockWrapper("ComponentListener.listChanged " + attributeSpec.getName());
                    lockedAttributes.put(attributeSpec.getName(), newValue);
                    boolean update = setAttributeValue(newValue, component);
                    if (update) {
                        if (wrapper.isAttributeChanged(attributeSpec.getName())) {
                            component.setBackground(changedColor);
                            notifyChange(attributeSpec);
                        } else {
                            component.setBackground(attributeSpec.isWritable() ? Color.WHITE : Color.GRAY);
                        }
                    }

                    updateMinimizableAttribute(attributeSpec);
                } finally {
                    lockedAttributes.remove(attributeSpec.getName());
                    unlockWrapper("ComponentListener.listChanged " + attributeSpec.getName() + " finished");
                    processPendingObjectAttributeChangedEvents(attributeSpec.getName());
                }
            }
        }

        @Override
        public void intervalAdded(ListDataEvent e) {
            listChanged(e);
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            listChanged(e);
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            listChanged(e);
        }

        /**
         * Same flow as listChanged for table models: the event source must be an
         * AbstractItemTableModel, and its items, unwrapped from ListItems, form the new list
         * value.
         */
        @Override
        public void tableChanged(TableModelEvent e) {

            if (eventLog.isDebugEnabled()) {
                eventLog.debug("tableChanged: " + attributeSpec.getName() + " ... " + e.getSource() + " ... " + e + " ... " + wrapper.isAttributeChanged(attributeSpec.getName()));
            }

            if (wrapper != null && !isAttributeLocked(attributeSpec.getName())) {
                JComponent component = attributeValueComponentMap.get(attributeSpec.getName());
                AbstractItemTableModel tableModel = (AbstractItemTableModel) e.getSource();
                List<Object> listValue = new ArrayList<>();

                for (int i = 0; i < tableModel.getItemCount(); i++) {
                    Object item = tableModel.getItem(i);
                    if (item instanceof ListItem) {
                        item = ((ListItem) item).getValue();
                    }
                    listValue.add(item);
                }

                Object newValue = listValue;

                try {
                    wrapper.validateAttribute(attributeSpec.getName(), newValue);
                } catch (IllegalArgumentException ex) {
                    component.setBackground(errorColor);
                    return;
                }

                // Locked before the try, so the finally block only runs once the lock is actually
                // held.
                lockWrapper("ComponentListener.tableChanged " + attributeSpec.getName());
                try {
                    lockedAttributes.put(attributeSpec.getName(), newValue);
                    boolean update = setAttributeValue(newValue, component);
                    if (update) {
                        boolean attributeChanged = wrapper.isAttributeChanged(attributeSpec.getName());
                        if (attributeChanged) {
                            component.setBackground(changedColor);
                            notifyChange(attributeSpec);
                        } else {
                            component.setBackground(Color.WHITE);
                        }
                    }

                    updateMinimizableAttribute(attributeSpec);
                } finally {
                    lockedAttributes.remove(attributeSpec.getName());
                    unlockWrapper("ComponentListener.tableChanged " + attributeSpec.getName() + " finished");
                    processPendingObjectAttributeChangedEvents(attributeSpec.getName());
                }
            }
        }

        @Override
        public void insertUpdate(final DocumentEvent e) {
            // we forward the DocumentEvent as ActionEvent (if originating from a JTextArea) to the actionPerformed() method so that
            // it can be handled in the same way the other components e.g. JList work.
            actionPerformed(new ActionEvent(e.getDocument().getProperty("source"), ActionEvent.ACTION_PERFORMED, e.getType().toString()));
        }

        /**
         * Removals and attribute changes in the document do not trigger a write; only insertions
         * are forwarded.
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }

    }

    /**
     * For minimizable attributes, the value component and its registered container are both
     * visible only while the wrapper holds a non-null value; other attributes are left alone.
     */
    public void updateMinimizableAttribute(Attribute attributeSpec) {
        if (attributeSpec == null) {
            return;
        }
        if (attributeSpec.isMinimizable()) {
            JComponent comp = attributeValueComponentMap.get(attributeSpec.getName());
            JComponent container = getContainerForComponent(comp);

            if (wrapper != null && wrapper.getAttributeValue(attributeSpec.getName()) != null) {
                comp.setVisible(true);
                container.setVisible(true);
            } else {
                comp.setVisible(false);
                container.setVisible(false);
            }
        }
    }

    /**
     * Factory for tab item panels; subclasses can return their own FormPanel type. The base
     * ignores the attribute and creates the panel without a resource bundle.
     */
    protected FormPanel createSubPanel(Attribute attrDesc, ObjGUI itemGuiSpec) {
        FormPanel itemFormPanel = new FormPanel(itemGuiSpec);
        return itemFormPanel;
    }

    /**
     * Builds a list for an attribute inside listPanel. Sorted list and task pane types show a
     * SortedListModel over a DefaultListModel in ascending order. Component names follow 'list.' +
     * attribute name, and buttons append '.New', '.Up', '.Down' or '.Delete', e.g.
     * 'list.pumps.New'.
     */
    @Override
    JList createList(Attribute attribute, JPanel listPanel, boolean editable) {
        JList list = new JList(new DefaultListModel());
        Attribute.GuiType guitype = attribute.getGuitype();
        if (guitype == Attribute.GuiType.sortedlist || guitype == Attribute.GuiType.taskpane) {
            SortedListModel sortedListModel = new SortedListModel(list.getModel()); // getters return unsorted model
            sortedListModel.setSortOrder(SortOrder.ASCENDING);
            list.setModel(sortedListModel);
        }

        String attrName = attribute.getName();

        list.setName("list." + attrName);
        list.setMaximumSize(new Dimension(2000, 2000));

        listPanel.add(new JScrollPane(list));

        list.setVisibleRowCount(attribute.getRows());

        // Editing buttons and the ComponentListener exist only for writable attributes in editable
        // panels, so changes in a read-only list's model are not written back.
        if (attribute.isWritable() && editable) {
            JPanel buttonPanel = new JPanel();
            buttonPanel.setName("$buttons " + attribute.getName());

            JButton newButton = new JButton(new ActionBinding(new ListNewItemCommand(list), null, "general/New16.gif"));

            newButton.setFocusable(false);

            newButton.setName(list.getName() + ".New");
            log.debug("Component name for list new button " + newButton.getName());
            newButton.setMargin(new Insets(2, 2, 1, 1));

            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            buttonPanel.add(newButton);
            buttonPanel.add(Box.createRigidArea(new Dimension(0, 8)));

            // no movable list items in a sorted list
            JButton upButton = null;
            JButton downButton = null;
            // Move buttons are left out for sortedlist and taskpane.
            if (guitype != Attribute.GuiType.sortedlist && guitype != Attribute.GuiType.taskpane) {
                upButton = new JButton(new ActionBinding(new ListMoveUpCommand(list), null, "navigation/Up16.gif"));
                upButton.setFocusable(false);
                upButton.setName(list.getName() + ".Up");
                log.debug("Component name for list up button " + upButton.getName());
                upButton.setMargin(new Insets(2, 2, 1, 1));
                downButton = new JButton(new ActionBinding(new ListMoveDownCommand(list), null, "navigation/Down16.gif"));
                downButton.setFocusable(false);
                downButton.setName(list.getName() + ".Down");
                log.debug("Component name for list down button " + downButton.getName());
                downButton.setMargin(new Insets(2, 2, 1, 1));

                buttonPanel.add(upButton);
                buttonPanel.add(downButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(0, 8)));
            }

            JButton deleteButton = new JButton(new ActionBinding(new ListDeleteItemCommand(list), null, "general/Delete16.gif"));
            deleteButton.setFocusable(false);
            deleteButton.setName(list.getName() + ".Delete");
            log.debug("Component name for list delete button " + deleteButton.getName());
            deleteButton.setMargin(new Insets(2, 2, 1, 1));

            buttonPanel.add(deleteButton);

            listPanel.add(buttonPanel);
            // The listener is attached to the model the list shows, which for sorted types is the
            // SortedListModel.
            list.getModel().addListDataListener(new ComponentListener(attribute));
        }
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (StringHelper.isNotEmpty(attribute.getTooltip())) {
            list.setToolTipText(attribute.getTooltip());
        }

        return list;
    }

    /**
     * adds a list selection listener to JList owned by attribute with a given attribute name
     *
     * @throws IllegalArgumentException if the attribute does not exist or is not implemented as a {@link JList}
     */
    public void addListSelectionListener(String attrName, ListSelectionListener listener) throws IllegalArgumentException {
        JComponent valueComponentFor = getValueComponentFor(attrName);
        if (valueComponentFor instanceof JList) {
            ((JList) valueComponentFor).addListSelectionListener(listener);
        } else {
            throw new IllegalArgumentException("attribute " + attrName + " is not implemented as a List");
        }
    }

    /**
     * removes a list selection listener from a JList owned by a particular attribute
     *
     * @throws IllegalArgumentException if the attribute does not exist or is not implemented as a {@link JList}
     */
    public void removeListSelectionListener(String attrName, ListSelectionListener listener) throws IllegalArgumentException {
        JComponent valueComponentFor = getValueComponentFor(attrName);
        if (valueComponentFor instanceof JList) {
            ((JList) valueComponentFor).removeListSelectionListener(listener);
        } else {
            throw new IllegalArgumentException("attribute " + attrName + " is not implemented as a List");
        }
    }

    ///////////////////////////////////
    // non-const list model commands
    //                              

    private abstract class AbstractListCommand extends AbstractCommand {

        protected JList list;

        AbstractListCommand(JList list) {
            this.list = list;
        }

    }

    /**
     * Moves the selected item up by removing and reinserting it; index 0 does nothing. Each step
     * fires a list event, so listChanged writes twice, first the shortened list and then the
     * reordered one.
     */
    private class ListMoveUpCommand extends AbstractListCommand {

        ListMoveUpCommand(JList list) {
            super(list);
        }

        @Override
        public void run(EventObject e) {
            int selectedIndex = list.getSelectedIndex();
            if (selectedIndex > 0) {
                DefaultListModel listModel = (DefaultListModel) list.getModel();
                Object obj = listModel.remove(selectedIndex);
                listModel.insertElementAt(obj, selectedIndex - 1);
                list.setSelectedIndex(selectedIndex - 1);
            }
        }
    }

    private class ListMoveDownCommand extends AbstractListCommand {

        ListMoveDownCommand(JList list) {
            super(list);
        }

        @Override
        public void run(EventObject e) {
            int selectedIndex = list.getSelectedIndex();
            // Requires a selection that is not the last item.
            if (selectedIndex > -1 && selectedIndex + 1 < list.getModel().getSize()) {
                DefaultListModel listModel = (DefaultListModel) list.getModel();
                Object obj = listModel.remove(selectedIndex);
                listModel.insertElementAt(obj, selectedIndex + 1);
                list.setSelectedIndex(selectedIndex + 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private class ListNewItemCommand extends AbstractListCommand {

        ListNewItemCommand(JList list) {
            super(list);
        }

        /**
         * Finds the attribute by scanning the value components for this list by identity, then
         * asks for one or more new items and inserts them before the current selection, or at the
         * end when nothing is selected.
         */
        @Override
        public void run(EventObject e) {
            Attribute attribute = null;
            for (Entry<String, JComponent> compEntry : attributeValueComponentMap.entrySet()) {
                if (compEntry.getValue() == list) {
                    attribute = attributeSpecMap.get(compEntry.getKey());
                }
            }
            if (attribute == null) {
                throw new IllegalStateException("could not find attribute specification for list " + list.getName());
            }

            int selectedIndex = list.getSelectedIndex();
            AbstractListModel toplistModel = (AbstractListModel) list.getModel();
            DefaultListModel listModel = (DefaultListModel) (attribute.getGuitype() == Attribute.GuiType.sortedlist || attribute.getGuitype() == Attribute.GuiType.taskpane ? ((SortedListModel) toplistModel).getUnsortedModel() : toplistModel);

            Class<?> itemClass = String.class;
            if (StringHelper.isNotEmpty(attribute.getItemClass())) {
                try {
                    itemClass = Class.forName(attribute.getItemClass());
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException("could not find class for " + attribute.getItemClass(), ex);

                }
            }
            Object newItemObj = null;
            Object newItemValue = null;
            // Enum and EnumBase items are picked from the values not yet in the list: EnumBase
            // options come from the static 'tokens' field, enums from getEnumConstants. Example:
            // enum A, B, C with A already listed offers B and C. Cancelling the dialog adds
            // nothing.
            if (Enum.class.isAssignableFrom(itemClass) || EnumBase.class.isAssignableFrom(itemClass)) { // enum type
                Object options[];
                if (EnumBase.class.isAssignableFrom(itemClass)) {
                    try {
                        // for StringEnums we provide the user with all available tokens.
                        options = (String[]) itemClass.getField("tokens").get(null);
                    } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
                        throw new IllegalStateException("could not get token values for " + attribute.getItemClass());
                    }
                } else {
                    options = (Object[]) itemClass.getEnumConstants();
                }

                // exclude already present values from selection
                List<Object> unusedOptions = new ArrayList<>(Arrays.asList(options));
                for (int i = 0; i < listModel.getSize(); i++) {
                    Object listItem = listModel.getElementAt(i);
                    Iterator optIter = unusedOptions.iterator();
                    while (optIter.hasNext()) {
                        Object option = optIter.next();

                        // compare the list's content elements with the set of available options do filter out existing elements
                        if (listItem instanceof ListItem) {
                            ListItem listItemItem = (ListItem) listItem;
                            listItem = listItemItem.toString();
                        }

                        if (listItem.equals(option)) {
                            optIter.remove();
                        }
                    }
                }
                options = unusedOptions.toArray(); // get back an array of remaining options

                Object newEnumValue = JOptionPane.showInputDialog(list,
                        "Select new list item value",
                        UIManager.getString("OptionPane.inputDialogTitle"),
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        options,
                        options.length > 0 ? options[0] : null);

                if (newEnumValue == null) {
                    return;
                }
                newItemValue = new ListItem(newEnumValue);
            } else {
                // Other item types come from createListItem; a returned collection is rendered
                // element by element.
                newItemObj = createListItem(attribute, list);
                if (newItemObj != null) {
                    if (newItemObj instanceof Collection) {
                        Collection c = (Collection) newItemObj;
                        List newList = new ArrayList();
                        for (Object item : c) {
                            newList.add(renderListItem(attribute, item));
                        }
                        newItemValue = newList;
                    } else {
                        newItemValue = renderListItem(attribute, newItemObj);
                    }
                }
            }

            if (newItemValue != null) {
                if (newItemValue instanceof Collection) {
                    Collection c = (Collection) newItemValue;

                    // The rendered items are paired by position with the objects createListItem
                    // returned.
                    Iterator iter = ((Iterable) newItemObj).iterator();
                    for (Object itemValue : c) {
                        Object newItemObjItem = iter.next();
                        if (newItemObjItem == null) {
                            log.error("null item to be added to " + attribute);
                        }
                        selectedIndex = insertListItem(listModel, itemClass, itemValue, newItemObjItem, selectedIndex);
                    }
                } else {
                    selectedIndex = insertListItem(listModel, itemClass, newItemValue, newItemObj, selectedIndex);
                }
            }

        }
    }

    /**
     * Builds the stored ListItem by item class: EnumBase through its String constructor, Enum
     * through valueOf, a ready ListItem as is, else a ListItem pairing object and text. It inserts
     * at selectedIndex or appends for -1, and returns one past the insertion so a batch keeps its
     * order: selected 2 and three items go to 2, 3 and 4.
     */
    private int insertListItem(DefaultListModel listModel, Class itemClass, Object newItemValue, Object newItemObj, int selectedIndex) {
        ListItem newItem;
        if (EnumBase.class.isAssignableFrom(itemClass)) {
            try {
                newItem = new ListItem(itemClass.getConstructor(String.class).newInstance(newItemValue.toString()));
            } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                throw new IllegalStateException("could not create new list item for type " + itemClass + " of value " + newItemValue, ex);
            }
        } else if (Enum.class.isAssignableFrom(itemClass)) {
            try {
                newItem = new ListItem(itemClass.getMethod("valueOf", String.class).invoke(null, newItemValue.toString()));
            } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                throw new IllegalStateException("could not create new list item for type " + itemClass + " of value " + newItemValue, ex);
            }
        } else if (newItemObj instanceof ListItem) {
            newItem = (ListItem) newItemObj;
        } else {
            newItem = new ListItem(newItemObj, newItemValue.toString());
        }
        if (selectedIndex > -1) {
            listModel.insertElementAt(newItem, selectedIndex);
        } else {
            listModel.addElement(newItem);
        }
        return selectedIndex > -1 ? selectedIndex + 1 : selectedIndex;
    }

    @SuppressWarnings("unchecked")
    private class ListDeleteItemCommand extends AbstractListCommand {

        ListDeleteItemCommand(JList list) {
            super(list);
        }

        /**
         * Sorted types translate the view index to the unsorted model through toUnsortedModelIndex
         * before removing; the selection is cleared first, and the deletedListItem hook receives
         * the removed element.
         */
        @Override
        public void run(EventObject e) {
            Attribute attribute = null;
            for (Entry<String, JComponent> compEntry : attributeValueComponentMap.entrySet()) {
                if (compEntry.getValue() == list) {
                    attribute = attributeSpecMap.get(compEntry.getKey());
                }
            }
            if (attribute == null) {
                throw new IllegalStateException("could not find attribute specification for list " + list.getName());
            }
            int selectedIndex = list.getSelectedIndex();
            if (selectedIndex > -1) {
                DefaultListModel listModel;
                if (attribute.getGuitype() == Attribute.GuiType.sortedlist || attribute.getGuitype() == Attribute.GuiType.taskpane) {
                    SortedListModel model = (SortedListModel) list.getModel();
                    listModel = (DefaultListModel) model.getUnsortedModel();
                    selectedIndex = model.toUnsortedModelIndex(selectedIndex);
                } else {
                    listModel = (DefaultListModel) list.getModel();
                }
                list.getSelectionModel().clearSelection();
                Object removed = listModel.remove(selectedIndex);
                deletedListItem(removed, list);

            }
        }
    }

    ///////////////////////////////////
    // non-const table model commands
    //                              

    private abstract class AbstractTableCommand extends AbstractCommand {

        protected JTable table;

        public AbstractTableCommand(JTable table) {
            this.table = table;
        }

    }

    private class TableMoveUpCommand extends AbstractTableCommand {

        TableMoveUpCommand(JTable table) {
            super(table);
        }

        /**
         * The editing check is skipped when the attribute is already locked; otherwise a
         * non-editable attribute ends the command. The row moves in the item or default model and
         * the selection follows it.
         */
        @Override
        public void run(EventObject e) {
            Attribute attribute = null;
            for (Entry<String, JComponent> compEntry : attributeValueComponentMap.entrySet()) {
                if (compEntry.getValue() == table) {
                    attribute = attributeSpecMap.get(compEntry.getKey());
                }
            }
            if (attribute == null) {
                throw new IllegalStateException("could not find attribute specification for table " + table.getName());
            }
            if (!isAttributeLocked(attribute.getName())) {
                if (!isAttrEditingAllowed(attribute)) {
                    return;
                }
            }

            int selectedRow = table.getSelectedRow();
            if (selectedRow > 0) {
                TableModel model = table.getModel();
                if (model instanceof AbstractItemTableModel) {
                    ((AbstractItemTableModel) model).moveItem(selectedRow, selectedRow, selectedRow - 1);
                } else if (model instanceof DefaultTableModel) {
                    ((DefaultTableModel) model).moveRow(selectedRow, selectedRow, selectedRow - 1);
                }
                table.getSelectionModel().removeSelectionInterval(selectedRow, selectedRow);
                table.getSelectionModel().addSelectionInterval(selectedRow - 1, selectedRow - 1);
            }
        }
    }

    private class TableMoveDownCommand extends AbstractTableCommand {

        TableMoveDownCommand(JTable table) {
            super(table);
        }

        @Override
        public void run(EventObject e) {
            Attribute attribute = null;
            for (Entry<String, JComponent> compEntry : attributeValueComponentMap.entrySet()) {
                if (compEntry.getValue() == table) {
                    attribute = attributeSpecMap.get(compEntry.getKey());
                }
            }
            if (attribute == null) {
                throw new IllegalStateException("could not find attribute specification for table " + table.getName());
            }
            if (!isAttributeLocked(attribute.getName())) {
                if (!isAttrEditingAllowed(attribute)) {
                    return;
                }
            }
            // Requires a selected row above the last one.
            int selectedRow = table.getSelectedRow();
            if (selectedRow > -1 && selectedRow < table.getRowCount() - 1) {
                TableModel model = table.getModel();
                if (model instanceof AbstractItemTableModel) {
                    ((AbstractItemTableModel) model).moveItem(selectedRow, selectedRow, selectedRow + 1);
                } else if (model instanceof DefaultTableModel) {
                    ((DefaultTableModel) model).moveRow(selectedRow, selectedRow, selectedRow + 1);
                }
                table.getSelectionModel().removeSelectionInterval(selectedRow, selectedRow);
                table.getSelectionModel().addSelectionInterval(selectedRow + 1, selectedRow + 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private class TableNewItemCommand extends AbstractTableCommand {

        TableNewItemCommand(JTable table) {
            super(table);
        }

        /**
         * Creates the row object with createTableItem; if the row count did not change, the item
         * is inserted after the selected row or appended, and cell editor listeners are then
         * installed so the new row's editors get them.
         */
        @Override
        public void run(EventObject e) {
            Attribute attribute = null;
            for (Entry<String, JComponent> compEntry : attributeValueComponentMap.entrySet()) {
                if (compEntry.getValue() == table) {
                    attribute = attributeSpecMap.get(compEntry.getKey());
                }
            }
            if (attribute == null) {
                throw new IllegalStateException("could not find attribute specification for table " + table.getName());
            }
            if (!isAttributeLocked(attribute.getName())) {
                if (!isAttrEditingAllowed(attribute)) {
                    return;
                }
            }

            int selectedIndex = table.getSelectedRow();
            AbstractTableModel model = (AbstractTableModel) table.getModel();
            int lastRowCount = model.getRowCount();

            Object newItemObj = createTableItem(attribute, table);
            if (newItemObj != null) {
                if (model.getRowCount() == lastRowCount) { // tableChanged wasn't triggered yet, probably because the wrapper lock is active => we update manually
                    if (selectedIndex > -1 && selectedIndex < model.getRowCount()) {
                        if (model instanceof DefaultTableModel) {
                            ((DefaultTableModel) model).insertRow(selectedIndex + 1, new Object[]{newItemObj});
                        } else if (model instanceof AbstractItemTableModel) {
                            ((AbstractItemTableModel) model).insertItem(selectedIndex + 1, newItemObj);
                        }
                    } else {
                        if (model instanceof DefaultTableModel) {
                            ((DefaultTableModel) model).addRow(new Object[]{newItemObj});
                        } else if (model instanceof AbstractItemTableModel) {
                            ((AbstractItemTableModel) model).addItem(newItemObj);
                        }
                    }
                }

                installTableCellEditorListener(attribute);
            }

        }
    }

    private class TableDeleteItemCommand extends AbstractTableCommand {

        TableDeleteItemCommand(JTable table) {
            super(table);
        }

        @Override
        public void run(EventObject e) {
            Attribute attribute = null;
            for (Entry<String, JComponent> compEntry : attributeValueComponentMap.entrySet()) {
                if (compEntry.getValue() == table) {
                    attribute = attributeSpecMap.get(compEntry.getKey());
                }
            }
            if (attribute == null) {
                throw new IllegalStateException("could not find attribute specification for table " + table.getName());
            }
            if (!isAttributeLocked(attribute.getName())) {
                if (!isAttrEditingAllowed(attribute)) {
                    return;
                }
            }

            // Item models remove the row and pass the removed item to the deleteTableEntry hook;
            // default models just drop the row.
            int selectedRow = table.getSelectedRow();
            if (selectedRow > -1 && selectedRow < table.getRowCount()) {
                TableModel model = table.getModel();
                if (model instanceof AbstractItemTableModel) {
                    AbstractItemTableModel rowTableModel = (AbstractItemTableModel) model;
                    Object object = rowTableModel.getItem(selectedRow);
                    rowTableModel.removeItemRange(selectedRow, selectedRow);
                    deleteTableEntry(attribute, object);

                } else if (model instanceof DefaultTableModel) {
                    ((DefaultTableModel) model).removeRow(selectedRow);
                }
            }
        }
    }

    private class TableEditItemCommand extends AbstractTableCommand {

        TableEditItemCommand(JTable table) {
            super(table);
        }

        /**
         * Passes the attached wrapper, which must be an AbstractInformationObjectWrapper, and the
         * table to the editTableEntry hook when a row is selected.
         */
        @Override
        public void run(EventObject e) {
            log.debug("Table Edit item command");
            Attribute attribute = null;
            for (Entry<String, JComponent> compEntry : attributeValueComponentMap.entrySet()) {
                if (compEntry.getValue() == table) {
                    attribute = attributeSpecMap.get(compEntry.getKey());
                }
            }
            if (attribute == null) {
                throw new IllegalStateException("could not find attribute specification for table " + table.getName());
            }

            int selectedRow = table.getSelectedRow();
            AbstractTableModel model = (AbstractTableModel) table.getModel();
            if (selectedRow > -1 && table.getSelectedRow() < table.getRowCount()) {
                editTableEntry((AbstractInformationObjectWrapper) wrapper, table);
            }
        }
    }

    /**
     * Turns a POID into an object of the target class. DirectoryEntry targets accept only Context
     * POIDs and need exactly one context of that type and name. PersistentObjectWrapper targets
     * use the event broker's live instance, or load the object from the manager found by the
     * POID's RCID, or from the wrapper's own manager without one, and wrap it. Anything else gets
     * a proxy.
     */
    ObjectInstance resolve(POID poid, Class targetClass) {
        if (DirectoryEntry.class.isAssignableFrom(targetClass)) {
            if (poid.isA(Context.class)) { // a shortcut for DirectoryEntry classes!
                Set<org.bradetia.directory.schema.Context> contexts = InformationDirectory.findAllContextsByTypeAndName(null, poid.getType(), poid.getName());
                if (contexts.size() == 1) {
                    return (ObjectInstance) CollectionsHelper.getFirstItem(contexts);
                }
                throw new IllegalStateException("cannot resolve context POID " + poid + ", found " + contexts.size() + " matches");
            } else {
                throw new UnsupportedOperationException("resolution of non-content type Directory entries");
            }
        }

        if (PersistentObjectWrapper.class.isAssignableFrom(targetClass)) {
            ObjectEventBroker oeb = Optional.ofNullable(getWrapper()).map(ObjectWrapper::getObjectEventBroker).orElse(null);
            if (oeb == null) {
                throw new UnsupportedOperationException("cannot resolve POID " + poid + ": no ObjectEventBroker available");
            }
            ObjectInstance oi = (ObjectInstance) oeb.getInstance(poid);
            if (oi == null) {
                ObjectManager om;
                if (StringHelper.isNotEmpty(poid.getRCID())) {
                    om = ObjectManager.lookupManagerByPOID(poid);
                } else {
                    om = ((PersistentObjectWrapper) getWrapper()).getObjectManager();
                }
                BoundObjectInstance bo = om.getObjectById(poid);
                return WrapperFactory.getInstance(bo, om, true, oeb);
            }
            return oi;
        }

        // not a PersistentObjectWrapper, so (per definition) we need only create a proxy
        return createProxy(poid);
    }

    BoundObjectInstance createProxy(POID poid) { // just capsules the complex expressions for getting an ObjectManager
        Class poidClass = poid.getType();
        String rcid = poid.getRCID(); 			 			// may be 'null' for a non-qualified POID which shall refer to the 'current' ObjectManager 
        ObjectManager om;
        if (StringHelper.isNullOrEmpty(rcid) || poid.isA(Context.class)) { // for POIDs without RCID or belonging to a Context, we use the ObjectManager of the current wrapper 
            if (getWrapper() instanceof PersistentObjectWrapper) {
                PersistentObjectWrapper w = (PersistentObjectWrapper) getWrapper();
                om = w.getObjectManager();
            } else {
                throw new IllegalStateException("cannot create a proxy for " + poid);
            }
        } else {
            om = ObjectManager.lookupManagerByRCID(rcid);
        }
        return om.createProxy(poid);
    }

    /**
     * overwrite this method to change the control on whether an attribute can
     * be editing by e.g. keyboard input centrally
     */
    @Override
    public boolean isAttrEditingAllowed(Attribute attr) {
        // With no wrapper attached, editing counts as allowed.
        return wrapper == null ? true : wrapper.isAttributeEditable(attr.getName());
    }

    /**
     * Builds an ExtendedJTable with a placeholder DefaultTableModel that setTableValue replaces.
     * The panel's preferred height fits the spec's row count: 5 rows at row height 16 and margin 1
     * give 5 * 21 + 20 = 125 pixels; a button panel widens it and may raise the height.
     */
    @Override
    JTable createTable(Attribute attribute, JPanel tablePanel, boolean editable) {
        ExtendedJTable table = new ExtendedJTable(attribute, this);
        table.setColumnAutoResize(true);
        String attrName = attribute.getName();

        table.setName("table." + attrName);
        table.setMaximumSize(new Dimension(2000, 2000));
        DefaultTableModel model = new DefaultTableModel();
        table.setModel(model);

        JScrollPane jScrollPane = new JScrollPane(table);
        tablePanel.add(jScrollPane);

        int preferredWidth = (int) (table.getPreferredSize().getWidth() + 20.);
        int preferredHeight = attribute.getRows() * (table.getRowHeight() + table.getRowMargin() + 4) + 20; // 20 => table header Ylen
        if (attribute.isWritable() && editable) {
            JPanel buttonPanel = new JPanel();
            buttonPanel.setName("$buttons " + attribute.getName());
            JButton newButton = new JButton(new ActionBinding(new TableNewItemCommand(table), null, "general/New16.gif"));
            newButton.setName(table.getName() + ".New");
            log.debug("Component name for table new button " + newButton.getName());
            newButton.setMargin(new Insets(2, 2, 1, 1));

            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

            // movable rows only for list typed attributes
            boolean sortedRows = List.class.isAssignableFrom(attribute.getTypeClass());
            JButton upButton = null;
            JButton downButton = null;
            if (sortedRows) {
                upButton = new JButton(new ActionBinding(new TableMoveUpCommand(table), null, "navigation/Up16.gif"));
                upButton.setName(table.getName() + ".Up");
                log.debug("Component name for table up button " + upButton.getName());
                upButton.setMargin(new Insets(2, 2, 1, 1));
                downButton = new JButton(new ActionBinding(new TableMoveDownCommand(table), null, "navigation/Down16.gif"));
                downButton.setName(table.getName() + ".Down");
                log.debug("Component name for table down button " + downButton.getName());
                downButton.setMargin(new Insets(2, 2, 1, 1));
            }

            // The edit button appears only when the spec lists the editButton feature.
            boolean withEditButton = attribute.getFeature() == null ? false : attribute.getFeature().contains(Attribute.FeatureType.editButton);

            JButton editButton = null;
            if (withEditButton) {
                editButton = new JButton(new ActionBinding(new TableEditItemCommand(table), null, "general/Edit16.gif"));
                editButton.setName(table.getName() + ".Edit");
                log.debug("Component name for table edit button " + editButton.getName());
                editButton.setMargin(new Insets(2, 2, 1, 1));

                buttonPanel.add(editButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(0, 8)));
            }

            JButton deleteButton = new JButton(new ActionBinding(new TableDeleteItemCommand(table), null, "general/Delete16.gif"));
            deleteButton.setName(table.getName() + ".Delete");
            log.debug("Component name for table delete button " + deleteButton.getName());
            deleteButton.setMargin(new Insets(2, 2, 1, 1));

            buttonPanel.add(newButton);
            buttonPanel.add(Box.createRigidArea(new Dimension(0, 8)));

            if (withEditButton) {
                buttonPanel.add(editButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(0, 8)));
            }

            if (sortedRows) {
                buttonPanel.add(upButton);
                buttonPanel.add(downButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(0, 8)));
            }
            buttonPanel.add(deleteButton);

            tablePanel.add(buttonPanel);

            preferredWidth += (int) buttonPanel.getPreferredSize().getWidth();
            preferredHeight = (int) Math.max(preferredHeight, buttonPanel.getPreferredSize().getHeight());

            // Only editable tables get a ComponentListener here; setTableValue attaches one to any
            // model it installs.
            model.addTableModelListener(new ComponentListener(attribute));
        }
        tablePanel.setPreferredSize(new Dimension(preferredWidth, preferredHeight));

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Right clicks reach the rightMouseClick hook through TableMouseListener.
        table.addMouseListener(new TableMouseListener());

        return table;
    }

    public void editTableEntry(AbstractInformationObjectWrapper wrapper, JTable table) {
    }

    public void rightMouseClick(MouseEvent e, ObjectWrapper rowWrapper, String columnName) {
    }

    public void deleteTableEntry(Attribute attr, Object rowToDelete) {
        // hook for subclasses
    }

    /**
     * Forwards right clicks on rows holding an ObjectWrapper to rightMouseClick with the clicked
     * view column's name; it expects an ExtendedJTable backed by an AbstractItemTableModel.
     */
    class TableMouseListener implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                ExtendedJTable table = (ExtendedJTable) e.getSource();
                AbstractItemTableModel tm = (AbstractItemTableModel) table.getModel();
                TableColumnModel tcm = table.getColumnModel();
                int row = table.rowAtPoint(e.getPoint());
                int column = tcm.getColumnIndexAtX(e.getX());
                String columnName = table.getColumnName(column);

                if (tm.getItem(row) instanceof ObjectWrapper) {

                    ObjectWrapper wrapper = (ObjectWrapper) tm.getItem(row);

                    rightMouseClick(e, wrapper, columnName);
                }

            }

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

    }

    /**
     * Stores the listener for later; installTableCellEditorListener applies it once the table has
     * rows, so registering before values are shown is enough. The attribute must be shown as a
     * table.
     */
    public void addTableCellEditorListener(Attribute attr, String columnName, CellEditorListener cellEditorListener) {
        JComponent component = attributeValueComponentMap.get(attr.getName());
        if (!(component instanceof JTable)) {
            throw new IllegalArgumentException("cannot assign listener to attribute " + attr + ", not a table");
        }
        JTable table = (JTable) component;

        tableCellEditorListenerMap.put(attr.getName() + "#" + columnName, cellEditorListener);
    }

    /**
     * Attaches stored listeners to the editors of matching columns. Item models name columns by
     * the bean property of the model column, others by header name. A column without its own
     * editor gets the default editor for its class, each row's editor component binds Ctrl+Space
     * to the listener, which must then be an ActionListener, and the editor is set on the column.
     * Removing before adding keeps repeated calls from stacking the listener.
     */
    protected void installTableCellEditorListener(Attribute attributeSpec) {
        JComponent component = attributeValueComponentMap.get(attributeSpec.getName());
        if (!(component instanceof JTable)) {
            throw new IllegalArgumentException("cannot assign listener to attribute " + attributeSpec + ", not a table");
        }
        JTable table = (JTable) component;
        if (table.getRowCount() > 0) // registration of cell editors works only for loaded cell editors
        {
            for (int iColumn = 0; iColumn < table.getColumnCount(); iColumn++) {
                TableModel model = table.getModel();
                String columnName;
                if (model instanceof AbstractItemTableModel) {
                    AbstractItemTableModel btModel = (AbstractItemTableModel) model;
                    columnName = btModel.getPropertyName(table.convertColumnIndexToModel(iColumn));
                } else {
                    columnName = table.getColumnName(iColumn);
                }
                CellEditorListener cellEditorListener = tableCellEditorListenerMap.get(attributeSpec.getName() + "#" + columnName);
                if (cellEditorListener != null) {
                    TableCellEditor cellEditor = table.getColumnModel().getColumn(iColumn).getCellEditor();
                    if (cellEditor == null) {
                        cellEditor = table.getDefaultEditor(table.getColumnClass(iColumn));
                        for (int iRow = 0; iRow < table.getRowCount(); iRow++) {
                            JComponent tableCellEditorComponent = (JComponent) cellEditor.getTableCellEditorComponent(table, "", false, iRow, iColumn);
                            tableCellEditorComponent.registerKeyboardAction((ActionListener) cellEditorListener, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
                        }
                        table.getColumnModel().getColumn(iColumn).setCellEditor(cellEditor);
                    }
                    cellEditor.removeCellEditorListener(cellEditorListener);
                    cellEditor.addCellEditorListener(cellEditorListener);
                }
            }
        }
    }

    /**
     * Runs a method from the GUI spec when its button is pressed, dispatching by target: empty or
     * '#component' calls a public no-arg method of this panel's runtime class, '#wrapper' one of
     * the wrapper, '#object' goes through wrapper.invoke, and any other target names a class whose
     * method is invoked without an instance. The after-hook is skipped when the call throws.
     */
    public class MethodButtonListener implements ActionListener {

        Method methodSpec;

        public MethodButtonListener(Method methodSpec) {
            this.methodSpec = methodSpec;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String name = methodSpec.getName();
            String target = methodSpec.getTarget();

            notifyMethodWillBeCalled(methodSpec);

            if (StringHelper.isNullOrEmpty(target) || target.equals("#component")) {
                try {
                    java.lang.reflect.Method method = FormPanel.this.getClass().getMethod(name);
                    method.invoke(FormPanel.this);
                } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException ex) {
                    throw new IllegalStateException("trying to invoke method handler for " + name, ex);
                } catch (InvocationTargetException ex) {
                    throw new IllegalStateException("error during invocation of method handler for " + name, ex);
                }
            } else if (target.equals("#wrapper")) {
                try {
                    java.lang.reflect.Method method = getWrapper().getClass().getMethod(name);
                    method.invoke(getWrapper());
                } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                    throw new IllegalStateException("trying to invoke method handler for " + name, ex);
                }
            } else if (target.equals("#object")) {
                T wrapper = getWrapper();
                wrapper.invoke(name, new Class[]{}, new Object[]{});
            } else { // target specifies a JAVA class to be used for handling the method call
                try {
                    Class<?> targetClass = Class.forName(target);
                    java.lang.reflect.Method method = findMethod(targetClass, name);
                    Object[] invocationArgs = prepareInvocationArgs(methodSpec, method.getParameterTypes());
                    method.invoke(null, invocationArgs);

                } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                    log.error("method call for " + name + " failed", ex);
                    throw new IllegalStateException("trying to invoke method handler for " + name, ex);
                }
            }

            notifyMethodHasBeenCalled(methodSpec);
        }

        /**
         * Picks the public method of that name with the fewest parameters. Example: handle() and
         * handle(FormPanel) both exist, so handle() is used; ties depend on the order getMethods
         * returns.
         */
        private java.lang.reflect.Method findMethod(Class targetClass, String name) throws NoSuchMethodException {
            java.lang.reflect.Method targetMethod = Arrays.stream(targetClass.getMethods())
                    .filter(m -> m.getName().equals(name))
                    .sorted(Comparator.comparing(java.lang.reflect.Method::getParameterCount))
                    .findFirst()
                    .orElseThrow(() -> new NoSuchMethodException(targetClass.getName() + "." + name));
            return targetMethod;
        }

        /**
         * Fills each parameter by the first kind it can hold: this panel, then the wrapper, then
         * the method spec, else null. A parameter typed Object can hold the panel and so receives
         * it. Example: handle(ObjectWrapper w, Method m) receives the wrapper and the spec.
         */
        private Object[] prepareInvocationArgs(Method methodSpec, Class... argTypes) {
            Object[] args = new Object[argTypes.length];
            Arrays.fill(args, null);
            int iArg = 0;
            for (Class argType : argTypes) {
                Object arg = null;
                if (argType.isAssignableFrom(FormPanel.class)) {
                    arg = FormPanel.this;
                } else if (argType.isAssignableFrom(ObjectWrapper.class)) {
                    arg = FormPanel.this.getWrapper();
                } else if (argType.isAssignableFrom(Method.class)) {
                    arg = methodSpec;
                }
                args[iArg] = arg;
                iArg++;
            }

            return args;
        }
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    /**
     * Without a bundle the text is returned as is; with one, a missing key throws
     * MissingResourceException.
     */
    @Override
    public String getTranslatedText(String text) {
        if (resourceBundle == null) {
            return text;
        }
        return resourceBundle.getString(text);
    }

    public Map<String, Attribute> getAttributeSpecMap() {
        return attributeSpecMap;
    }

    /**
     * Creates a wrapper for a new object named objName and a panel of the descriptor's class
     * showing it, then opens it as an application document. The resource bundle is pushed before
     * wrapper construction, the wrapper is cached when a cache is given, and reflection failures
     * surface as InvocationTargetException.
     */
    public static FormPanel showFormPanelForNewObject(WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor, ResourceBundle resourceBundle, Class targetClass, String objName, ObjectWrapperCache wrapperCache) throws InvocationTargetException {
        if (wrapperGuiSpecDescriptor == null) {
            throw new ParameterNullException("wrapperGuiSpecDescriptor");
        } else if (objName == null) {
            throw new ParameterNullException("objName");
        }
        ObjectWrapper objWrapper = null;
        FormPanel formPanel = null;
        try {
            ObjGUI guiSpec = (ObjGUI) wrapperGuiSpecDescriptor.getGuiSpec().newInstance();

            Class<? extends ObjectWrapper> wrapperClass = wrapperGuiSpecDescriptor.getWrapperClass();
            Constructor<? extends ObjectWrapper> constructor = wrapperClass.getConstructor(new Class[]{Class.class, String.class});
            ObjectWrapper.pushResourceBundle(resourceBundle);
            objWrapper = constructor.newInstance(new Object[]{targetClass, objName});

            objWrapper.addObjectNameChangeListener(new PluginManager.NameChangeListener());
            if (wrapperCache != null) {
                wrapperCache.addInstance(objWrapper);
            }

            Class<? extends FormPanel> formPanelClass = wrapperGuiSpecDescriptor.getFormPanelClass(); // may return a class for a subclass of FormPanel used when displaying the descriptor
            Constructor<? extends FormPanel> constructorFormPanel = formPanelClass.getConstructor(new Class[]{ObjGUI.class, ResourceBundle.class});
            formPanel = constructorFormPanel.newInstance(new Object[]{guiSpec, resourceBundle});

            formPanel.setWrapper(objWrapper); // attach the wrapper to the FormPanel component

        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | IllegalStateException ex) {
            if (ex instanceof InvocationTargetException) {
                throw (InvocationTargetException) ex;
            } else {
                throw new InvocationTargetException(ex, "could not create FormPanel");
            }
        }

        // The document key is the wrapper's display name, translated through the bundle when one
        // is given.
        String displayName = resourceBundle == null ? objWrapper.getDisplayName() : resourceBundle.getString(objWrapper.getDisplayName());
        org.bradetia.appfw.appbeans.AppGUI.getInstance().addDocument(formPanel, displayName);
        org.bradetia.appfw.appbeans.AppGUI.getInstance().showDocument(displayName);
        org.bradetia.appfw.appbeans.AppGUI.getInstance().setModifiedDocument(displayName, objWrapper.isChanged()); // the window title will indicate changes it is already available to the event listener
        return formPanel;
    }

    /**
     * Opens an existing object's form, reusing a cached wrapper keyed by object.toString(). If a
     * document under that display name is already open, no panel is built, the existing document
     * is shown and null is returned.
     */
    public static FormPanel showFormPanelForObject(WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor, ResourceBundle resourceBundle, Object object, boolean editable, ObjectWrapperCache wrapperCache) throws InvocationTargetException {
        if (object == null) {
            throw new ParameterNullException("object");
        } else if (wrapperGuiSpecDescriptor == null) {
            throw new ParameterNullException("wrapperGuiSpecDescriptor");
        }

        ObjectWrapper objWrapper = wrapperCache == null ? null : wrapperCache.getInstance(object.toString());

        FormPanel formPanel = null;
        String displayName = objWrapper == null ? null
                : (resourceBundle == null ? objWrapper.getDisplayName() : resourceBundle.getString(objWrapper.getDisplayName()));

        if (displayName == null || !org.bradetia.appfw.appbeans.AppGUI.getInstance().getDocuments().containsKey(displayName)) {
            try {
                ObjGUI guiSpec = (ObjGUI) wrapperGuiSpecDescriptor.getGuiSpec().newInstance();

                if (objWrapper == null) {
                    ObjectWrapper.pushResourceBundle(resourceBundle);

                    Class<? extends ObjectWrapper> wrapperClass = wrapperGuiSpecDescriptor.getWrapperClass();
                    // The wrapper class needs a public constructor taking exactly the object's
                    // runtime class and a boolean.
                    Constructor<? extends ObjectWrapper> constructor = wrapperClass.getConstructor(new Class[]{object.getClass(), boolean.class});
                    objWrapper = constructor.newInstance(new Object[]{object, true});
                    objWrapper.addObjectNameChangeListener(new PluginManager.NameChangeListener());
                    if (wrapperCache != null) {
                        wrapperCache.addInstance(objWrapper);
                    }
                    displayName = (resourceBundle == null ? objWrapper.getDisplayName() : resourceBundle.getString(objWrapper.getDisplayName()));
                }

                Class<? extends FormPanel> formPanelClass = wrapperGuiSpecDescriptor.getFormPanelClass(); // may return a class for a subclass of FormPanel used when displaying the descriptor
                Constructor<? extends FormPanel> constructorFormPanel = formPanelClass.getConstructor(new Class[]{ObjGUI.class, ResourceBundle.class});
                formPanel = constructorFormPanel.newInstance(new Object[]{guiSpec, resourceBundle});
                formPanel.setWrapper(objWrapper);
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | IllegalStateException ex) {
                if (ex instanceof InvocationTargetException) {
                    throw (InvocationTargetException) ex;
                } else {
                    throw new InvocationTargetException(ex, "could not create FormPanel");
                }
            }
            org.bradetia.appfw.appbeans.AppGUI.getInstance().addDocument(formPanel, displayName); // keys are the formatted wrapper names
        }

        org.bradetia.appfw.appbeans.AppGUI.getInstance().showDocument(displayName);
        org.bradetia.appfw.appbeans.AppGUI.getInstance().setModifiedDocument(displayName, objWrapper.isChanged()); // the window title will indicate changes it is already available to the event listener
        return formPanel;
    }

    /**
     * True when this panel or a FormPanel among its direct children holds invalid attributes;
     * deeper nesting is not searched.
     */
    public boolean getErrorState() {
        if (CollectionsHelper.isNotEmpty(errorAttributes)) {
            return true;
        }

        if (ArraysHelper.isNotEmpty(getComponents())) {
            for (Component component : getComponents()) {
                if (component instanceof FormPanel && CollectionsHelper.isNotEmpty(((FormPanel) component).getInvalidAttributes())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the live set that the key actions modify, not a copy.
     */
    public Set<String> getInvalidAttributes() {
        return errorAttributes;
    }

    public boolean isAttributeInvalid(String attribute) {
        return errorAttributes.contains(attribute);
    }

    /**
     * For formatted fields only, Tab and Enter run a check action and Escape a cancel action.
     * Valid text is committed and posted, clearing the attribute's error mark; invalid text marks
     * the attribute and, with revertInvalidInput, restores the last valid value and posts it.
     */
    @Override
    void addActionsToTextField(final JTextField textField, String attribute, boolean revertInvalidInput) {
        if (textField instanceof JFormattedTextField) {
            final JFormattedTextField formattedTextField = (JFormattedTextField) textField;
            // Actions to handle committing and cancelling edits.
            formattedTextField.getInputMap().put(KeyStroke.getKeyStroke(
                    KeyEvent.VK_TAB, 0), "check");
            formattedTextField.getInputMap().put(KeyStroke.getKeyStroke(
                    KeyEvent.VK_ENTER, 0), "check");

            formattedTextField.getActionMap().put("check", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!formattedTextField.isEditValid()) { //The text is invalid.
                        errorAttributes.add(attribute);

                        if (revertInvalidInput) {
                            /*
                             * completely transform the field back, apply the original value from the
                             * wrapper to the JFormattedTextField And pass on an event to notify the
                             * wrapper backed state.
                             *
                             * This is the classic way how to use i JFormattedTextField
                             */
                            formattedTextField.selectAll();
                            formattedTextField.setValue(formattedTextField.getValue());   // revert to last valid input
                            formattedTextField.postActionEvent();                           // sync wrapper with component
                        }
                    } else try {
                        /*
                         * "cast" the fields contents, set it as value to the JFormattedTextField
                         * and pass the event on.
                         *
                         * Mind the difference: the wrapper will get the PROCESSED state!
                         */
                        formattedTextField.commitEdit();
                        formattedTextField.postActionEvent();
                        errorAttributes.remove(attribute);
                    } catch (java.text.ParseException exc) {
                        /*
                         * thats a false positive, already handled above. and would have been
                         * thrown at "if (!ftf.isEditValid())" already.
                         */
                    }
                }
            });

            formattedTextField.getInputMap().put(KeyStroke.getKeyStroke(
                    KeyEvent.VK_ESCAPE, 0), "cancel");
            formattedTextField.getActionMap().put("cancel", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Escape discards the typed text by reapplying the committed value, then posts
                    // it so the wrapper matches the field.
                    formattedTextField.setValue(formattedTextField.getValue());
                    formattedTextField.postActionEvent();
                }
            });

        }
    }

}
