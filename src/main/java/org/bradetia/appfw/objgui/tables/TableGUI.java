/*
 * Shows a collection of object wrappers in a Swing JTable whose data passes through a chain of
 * models: a wrapper model holds the list, a filter model hides rows, and a sorter model orders
 * what the table actually shows. A resize-and-hide column model carries the inner renderer, editor
 * and header renderer for every column. Wherever a wrapper is looked up from a view row, the row
 * is mapped back through the sorter and then the filter to an index in the wrapper list. Methods
 * that change the content first remember the selected wrappers and reselect them by list index
 * afterwards. An optional ValueModel supplies the content, and each change of it reloads the whole
 * table, while inner listeners add header sorting, column hiding and adding, context popups and
 * selection forwarding.
 */
package org.bradetia.appfw.objgui.tables;

import com.jgoodies.binding.value.ValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.measure.Measure;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.DropListener;
import org.bradetia.appfw.objgui.ObjectGUI;
import org.bradetia.appfw.objgui.ObjectGUIHelper;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.objgui.ObjectGUIPopupListener;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.objgui.ObjectGUISelectionListener;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.gui.component.table.JTableRowResizeHandler;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute.GuiType;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Display a {@link java.util.Collection} of {@link org.bradetia.wrapper.ObjectWrapper} in
 * a {@link javax.swing.JTable}
 */
public class TableGUI < T extends ObjectWrapper> extends ObjectGUI<T> implements PropertyChangeListener {

    private static final Logger log = Logger.getLogger(TableGUI.class);

    /**
     * Localised texts for dialogs, menu items and log messages; every key passed to getString must
     * exist in this bundle, or ResourceBundle throws MissingResourceException at that call.
     */
    protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    /**
     * Icon drawn for check-type cells whose value is Boolean true; loaded once for the class from
     * a resource next to TableGUI.
     */
    private static final ImageIcon TRUEICON = new ImageIcon(TableGUI.class.getResource("true.png"));

    /**
     * Icon drawn for check-type cells whose value is false or null.
     */
    private static final ImageIcon FALSEICON = new ImageIcon(TableGUI.class.getResource("false.png"));

    /**
     * Background of even rows in the renderer; odd rows use this colour darkened by 15 per
     * channel, so white gives (240, 240, 240).
     */
    private final Color stdBackground = Color.WHITE;

    private DropListener dropListener;

    /**
     * Filter layer between the wrapper model and the sorter; its getOriginalRow maps a filtered
     * row to an index in owmodel's wrapper list, and its filter GUI sits above the table while
     * filterDisplayed is true. Replaced by every call to init().
     */
    private FilterTableModel fmodel;

    /**
     * The only JTable, created once in the constructor; init() swaps its models. It is also the
     * lock around model reads, reselection loops and column-width passes.
     */
    private final JTable table;

    /**
     * Multi-column sort dialog bound to the current sorter model; TGMultipleSort shows it and
     * applies its result.
     */
    private MultipleColumnSortDialog mcs;

    /**
     * Single popup listener; setting it replaces the previous one, and null means no callback
     * before the cell popup is shown.
     */
    private ObjectGUIPopupListener popuplistener;

    /**
     * Single selection listener fed by TGSelectionListener; null makes selection changes produce
     * no event.
     */
    private ObjectGUISelectionListener selectionListener;

    /**
     * Base model holding the wrapper list; init() creates a new one, so a reference held from
     * before clear() points at a model the table no longer shows.
     */
    private ObjectWrapperTableModel<T> owmodel;

    /**
     * Column model installed on the table; it carries the renderer, editor and header renderer and
     * keeps track of hidden columns.
     */
    private ResizeAndHideTableColumnModel resizeAndHideModel;

    /**
     * Top of the model chain and the model the JTable shows; its getOriginalRow maps a view row to
     * a filter row, and results below zero are treated as no row everywhere in this class.
     */
    private SorterTableModel smodel;

    /**
     * Starts true, so the first init() adds the filter GUI to the NORTH slot.
     */
    private boolean filterDisplayed = true;

    /**
     * Handed to the column model as the prefix for its preferences set.
     */
    private int prefsPrefix = 0;

    /**
     * Handed to every new ObjectWrapperTableModel built by init().
     */
    protected String id;

    /**
     * Source of the table content; this object is registered as its value change listener.
     */
    private ValueModel valueModel;

    /**
     * While true, column preferred widths are recomputed after setWrappers, addWrappers and init.
     */
    private boolean columnAutoResize = true;

    /** Whether elements in this table are editable. */
    private boolean editable;

    /**
     * Creates a new instance of TableGUI
     * @param prefix prefix of preferences set
     * @param id
     */
    public TableGUI(int prefix, String id) {
        log.debug("TableGUI " + id);
        prefsPrefix = prefix;
        this.id = id;
        table = new JTable();
        // JTableRowResizeHandler.assignTo is applied once to this table.
        JTableRowResizeHandler.assignTo(table);
        // AUTO_RESIZE_OFF keeps the preferred widths from adjustColumnPreferredWidths instead of
        // squeezing all columns into the viewport, so the scroll pane scrolls sideways when they
        // are wider.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setShowGrid(false);
        // With reordering off, the view column order only changes when columns are hidden or added
        // through the column model.
        table.getTableHeader().setReorderingAllowed(false);
        // Left clicks on the header sort by that column; right-button presses and releases open
        // the column menu.
        table.getTableHeader().addMouseListener(new TGHeaderListener());
        // Popup trigger on a cell opens the row popup menu.
        table.addMouseListener(new TGMouseListener());
        // Every selection change is turned into an ObjectGUISelectionEvent for the selection
        // listener.
        table.getSelectionModel().addListSelectionListener(new TGSelectionListener());
        // Columns come only from resizeAndHideModel; if this were on, setting a new table model
        // would rebuild default columns and drop the custom renderer, editor and header renderer.
        table.setAutoCreateColumnsFromModel(false);
        editable = true;
        JScrollPane sp = new JScrollPane(table);
        // The viewport below the last row is painted white to match the row background.
        sp.getViewport().setBackground(Color.white);
        setLayout(new BorderLayout());
        add(sp, BorderLayout.CENTER);

        // Runs last because it installs the models on the table and adds the filter GUI to the
        // layout set up above.
        init();
    }

    @Override
    public void setDropListener(DropListener lst) throws IllegalStateException {
        dropListener = lst;
    }

    public JTable getTable() {
        return table;
    }

    @Override
    public void addMouseListener(MouseListener ml) {
        // Listeners go to the inner JTable, so they receive clicks on cells; clicks on the header
        // are a separate component and do not reach them.
        getTable().addMouseListener(ml);
    }

    @Override
    public void removeMouseListener(MouseListener ml) {
        getTable().removeMouseListener(ml);
    }

    public void setValueModel(ValueModel vm) {
        // Detaching from the old model stops its later changes from reloading this table.
        if (valueModel != null) {
            valueModel.removeValueChangeListener(this);
        }
        valueModel = vm;
        // vm must not be null: it is dereferenced here right after being stored.
        valueModel.addValueChangeListener(this);
        // Loads the current value at once; propertyChange does not read its event argument, so
        // passing null is accepted.
        propertyChange(null);
    }

    public void setFilterVisible(boolean b) {
        // Returns when the state already matches, so the filter GUI is never added twice or
        // removed while absent.
        if (filterDisplayed == b) {
            return;
        } else if (filterDisplayed) {
            // The filter GUI belongs to the current fmodel; after init() a new one is added or
            // removed.
            remove(fmodel.getFilterGUI());
        } else {
            add(fmodel.getFilterGUI(), BorderLayout.NORTH);
        }
        filterDisplayed = b;
    }

    public boolean isFilterVisible() {
        return filterDisplayed;
    }

    /**
     * Set the "header' object for this table GUI
     * @param ow
     */
    public void setHeader(T ow) {
        // Delegates to the wrapper model, which uses the header wrapper to decide the columns and
        // to check wrappers when setWrappers is called with checking on.
        owmodel.setHeader(ow);
    }

    @Override
    public void setPopupListener(ObjectGUIPopupListener lst) throws IllegalStateException {
        popuplistener = lst;
    }

    public int getPrefix() {
        return prefsPrefix;
    }

    @Override
    public void setSelectionListener(ObjectGUISelectionListener lst) throws IllegalStateException {
        selectionListener = lst;
    }

    public synchronized void setWrappers(Collection<? extends T> wrappers) {
        // The selection is captured as wrappers before the model changes, because the old view row
        // indices no longer fit the new content.
        List<T> selWraps = getSelectedWrappers();

        // Always asks the model to check each wrapper against the header; the two-argument
        // overload lets a caller skip that check.
        owmodel.setWrappers(wrappers, true);
        if (columnAutoResize) {
            // Widths are recomputed from every rendered cell, so the cost grows with rows times
            // columns.
            adjustColumnPreferredWidths();
            table.revalidate();
        }


        List<T> wraps = getWrappers();
        synchronized (table) {
            // Rows are reselected by the position of a previously selected wrapper in the new
            // wrapper list, compared with contains and so with equals: if wrapper B was selected
            // and now sits at list index 2, row 2 is added to the selection.
            for (int i = 0; i < wraps.size(); i++) {
                T next = wraps.get(i);

                if (selWraps.contains(next)) {
                    table.getSelectionModel().addSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Set the content of this table GUI to wraps
     * @param checkEach as a benefit for performance, the caller can request to disable checking
     * to make sure that each wrapper has valid attributes according to
     * the header
     */
    public synchronized void setWrappers(Collection<? extends T> wrappers, boolean checkEach) {
        List<T> selWraps = getSelectedWrappers();

        // With checkEach false the model skips per-wrapper checking; propertyChange loads its
        // content this way.
        owmodel.setWrappers(wrappers, checkEach);
        if (columnAutoResize) {
            adjustColumnPreferredWidths();
            table.revalidate();
        }


        List<T> wraps = getWrappers();
        synchronized(table){
            for(int i=0;i<wraps.size();i++){
                T next = wraps.get(i);
                if(selWraps.contains(next))
                    table.getSelectionModel().addSelectionInterval(i,i);
            }
        }
    }

    @Override
    public T getWrapper() {
        // Always throws, since a table holds many wrappers; use getWrappers or getSelectedWrappers
        // instead.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public synchronized List<T> getWrappers() {
        List wrappers;
        // Read under the table lock, the same lock held by the reselection loops and the
        // column-width pass.
        synchronized (table) {
            wrappers = owmodel.getWrappers();
        }
        return wrappers;
    }

    public synchronized void addWrapper(T ow) {
        List<T> selWraps = getSelectedWrappers();

        // Unlike setWrappers and addWrappers, this does not recompute column widths, even with
        // columnAutoResize on.
        owmodel.addWrapper(ow);

        List<T> wraps = getWrappers();

        synchronized(table){
            for(int i=0;i<wraps.size();i++){
                T next = wraps.get(i);
                if(selWraps.contains(next))
                    table.getSelectionModel().addSelectionInterval(i,i);
            }
        }
    }

    public synchronized void addWrappers(Collection<? extends T> wrappersToBeAdded) {
        List<T> selWraps = getSelectedWrappers();

        // Column widths are recomputed after adding when columnAutoResize is on, like setWrappers.
        owmodel.addWrappers(wrappersToBeAdded);
        if (columnAutoResize) {
            adjustColumnPreferredWidths();
            table.revalidate();
        }


        List<T> wraps = getWrappers();

        synchronized(table){
            for(int i=0;i<wraps.size();i++){
                T next = wraps.get(i);
                if(selWraps.contains(next))
                    table.getSelectionModel().addSelectionInterval(i,i);
            }
        }
    }

    public synchronized void removeWrapper(T ow) {
        List<T> selWraps = getSelectedWrappers();

        // The removed wrapper can no longer be reselected, since the loop below only visits
        // wrappers still in the list.
        owmodel.removeWrapper(ow);

        List<T> wraps = getWrappers();

        synchronized(table){
            for(int i=0;i<wraps.size();i++){
                T next = wraps.get(i);
                if(selWraps.contains(next))
                    table.getSelectionModel().addSelectionInterval(i,i);
            }
        }
    }

    public synchronized void removeWrappers(Collection<? extends T> wrappersToBeRemoved) {
        List<T> selWraps = getSelectedWrappers();

        // Column widths are not recomputed after removal.
        owmodel.removeWrappers(wrappersToBeRemoved);

        List<T> wraps = getWrappers();

        synchronized(table){
            for(int i=0;i<wraps.size();i++){
                T next = wraps.get(i);
                if(selWraps.contains(next))
                    table.getSelectionModel().addSelectionInterval(i,i);
            }
        }
    }

    @Override
    public synchronized void setWrapper(T wrapper) throws IllegalStateException, IllegalArgumentException {
        List<T> selWraps = getSelectedWrappers();

        // Adds the wrapper to the existing content rather than replacing it, the same as
        // addWrapper, and restores the selection the same way.
        owmodel.addWrapper(wrapper);

        List<T> wraps = getWrappers();

        synchronized(table){
            for(int i=0;i<wraps.size();i++){
                T next = wraps.get(i);
                if(selWraps.contains(next))
                    table.getSelectionModel().addSelectionInterval(i,i);
            }
        }
    }

    @Override
    public ObjGUI getSpec() {
        // Always throws; no GUI specification is available for this table.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /* methods below are Table specific */

     /**
      * reset to State after constructor
      */
    public void clear(){
        // Empties the current wrapper model, then init() builds a fresh chain of models; the sort
        // order and filter state held by the old models are not carried over.
        log.debug("clear");
        owmodel.setWrappers(new ArrayList<T>(),false);
        init();
    }

    /**
     * (re-) load all preferences and create (or re-create it) tableGUI
     */
    private void init() {
        // The old filter GUI must be removed before fmodel is replaced, or it would stay in the
        // container next to the new one.
        if(fmodel != null && filterDisplayed)
            remove(fmodel.getFilterGUI());

        /* create the underlying wrapper -> model stuff */
        owmodel = new ObjectWrapperTableModel<T>(id);
        // Chain order is wrapper model, then filter, then sorter; view rows are mapped back in the
        // reverse order.
        fmodel = new FilterTableModel(owmodel);
        smodel = new SorterTableModel(fmodel);
        // Repaints and resizes the header whenever the sorter reports a header change.
        smodel.addTableModelListener(new TCGTableModelListener());
        // The column model reads its preferences under prefsPrefix.
        resizeAndHideModel = new ResizeAndHideTableColumnModel(smodel,prefsPrefix);
        // Renderer, editor and header renderer are set on the column model so every column it
        // holds uses them.
        resizeAndHideModel.setCellRenderer(new TGCellRenderer());
        resizeAndHideModel.setCellEditor(new TGCellEditor());
        resizeAndHideModel.setHeaderRenderer(new STableHeaderRenderer());
        // Built against the new sorter, so a multi-column sort always applies to the current
        // models.
        mcs = new MultipleColumnSortDialog(smodel);
        // The table model is set before the column model; with automatic column creation off,
        // setModel leaves columns alone and the next call installs the prepared ones.
        table.setModel(smodel);
        table.setColumnModel(resizeAndHideModel);

        if(filterDisplayed)
            add(fmodel.getFilterGUI(), BorderLayout.NORTH);
        // Widths are computed here only when autosizing is on; otherwise the new column model's
        // own widths stay.
        if (columnAutoResize) {
            adjustColumnPreferredWidths();
        }
    }

    /**
     * Maps each selected view row through smodel and fmodel into owmodel's list, skipping rows that map to
     * -1. Always returns a new list, which is empty when the model holds no wrappers.
     */
    public synchronized List<T> getSelectedWrappers() {
        List<T> selectedWrappers = new ArrayList<T>();
        List<T> tableModelWrappers = owmodel.getWrappers();
        // An empty model gives an empty list at once, without reading the view selection.
        if (tableModelWrappers == null || tableModelWrappers.isEmpty()) {
            return selectedWrappers;
        }
        int[] selectedRows = getTable().getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            // The view row goes through the sorter first and then the filter: view row 0 sorted
            // from filter row 4, which the filter maps to list index 7, yields wrapper 7.
            int row = fmodel.getOriginalRow(smodel.getOriginalRow(selectedRows[i]));
            if (row > -1) {
                log.debug("selected table index: " + selectedRows[i] + ", related wrapper list index: " + row + ", object: " + tableModelWrappers.get(row).getObject());
                selectedWrappers.add(tableModelWrappers.get(row));
            }
        }
        return selectedWrappers;
    }

    private synchronized void adjustColumnPreferredWidths() {
        synchronized (table) {
            TableColumnModel columnModel = table.getColumnModel();
            // Each column's width is its widest rendered cell or header plus 10% of that width,
            // truncated to int: a 120-pixel label gives 120 + 12 = 132, and the largest such value
            // wins.
            for (int col = 0; col < table.getColumnCount(); col++) {
                int maxWidth = 0;
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Uses the table's renderer for the cell, which is TGCellRenderer for columns
                    // of the installed column model; an exception from it, such as a choice value
                    // without a matching option, ends this pass and leaves the calling method.
                    TableCellRenderer rend = table.getCellRenderer(row, col);
                    Object value = table.getValueAt(row, col);
                    Component comp = rend.getTableCellRendererComponent(table, value, false, false, row, col);
                    maxWidth = Math.max(comp.getPreferredSize().width + (int) (comp.getPreferredSize().width * .1), maxWidth);
                }
                TableColumn column = columnModel.getColumn(col);
                // A column without its own header renderer falls back to the header's default
                // renderer.
                TableCellRenderer headerRend = column.getHeaderRenderer();
                if (headerRend == null) {
                    headerRend = table.getTableHeader().getDefaultRenderer();
                }
                Object headerValue = column.getHeaderValue();
                // Row 0 is passed only because the renderer signature needs a row; header
                // rendering does not depend on it.
                Component headerComp = headerRend.getTableCellRendererComponent(table, headerValue, false, false, 0, col);
                maxWidth = Math.max(maxWidth, headerComp.getPreferredSize().width + (int) (headerComp.getPreferredSize().width * .1));
                // With AUTO_RESIZE_OFF this preferred width becomes the shown width, within the
                // column's minimum and maximum.
                column.setPreferredWidth(maxWidth);
            }
        }
    }

    public synchronized void setColumnAutoResize(boolean auto) {
        if (auto) {
            columnAutoResize = true;
            // Turning autosizing on recomputes the widths for the current content at once.
            adjustColumnPreferredWidths();
        } else {
            columnAutoResize = false;
            // The content is copied before init() replaces the model that holds it, then loaded
            // into the fresh models.
            List wraps = new ArrayList(getWrappers());
            init();
            // The selection is not restored here, because setWrappers reads it from the new, empty
            // model.
            setWrappers(wraps);
        }
        table.revalidate();
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // The event argument is never read; the table is cleared before the value is examined, so
        // a null or non-list value leaves it empty.
        Object value = valueModel.getValue();
        clear();
        try {
            if (value == null) {
                ;
            } else if (!(value instanceof List)) {
                log.warn("value is not a list " + value);
            } else {
                List<T> objects = (List<T>) value;
                Iterator<T> objIt = objects.iterator();
                ArrayList<T> wrappers = new ArrayList<T>();
                while (objIt.hasNext()) {
                    Object listObj = objIt.next();
                    log.debug("listObj  " + listObj);
                    // Only elements that already are ObjectWrapper instances are kept; others are
                    // logged and skipped, so a list holding two wrappers and one string shows two
                    // rows.
                    if (listObj instanceof ObjectWrapper) {
                        ObjectWrapper wrapper = (ObjectWrapper) listObj;
                        // The cast to T is unchecked because of type erasure, so a wrapper of
                        // another subtype is not rejected here.
                        wrappers.add((T) wrapper);
                    } else {
                        log.error("on the fly wrapper creation not supported");
                        log.error("got " + listObj);
                    }
                }
                // Per-wrapper checking against the header is skipped for this reload.
                setWrappers(wrappers, false);
            }
        } catch (Exception exp) {
            // Any exception is logged and swallowed, leaving the table cleared or only partly
            // filled.
            log.warn("got an exception when updating table ", exp);
        }
    }

    /**
     * ActionListener class which add a table column.
     * Used in TGHeaderListener
     */
    public class TGAddColumn implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ev) {
            log.debug("TGAddColumn");
            // Only columns currently hidden by the column model can be added back.
            List hiddenColumns = resizeAndHideModel.getHiddenColumns();
            // With nothing hidden, an information dialog is shown instead of the selection list.
            if (hiddenColumns.isEmpty()) {
                JOptionPane.showMessageDialog((Component) ev.getSource(),
                        i18n.getString("No_hidden_attributes_left."),
                        i18n.getString("Information"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            JLabel label = new JLabel(i18n.getString("Select_additional_headers"));
            panel.add(label, BorderLayout.NORTH);
            // The list holds the TableColumn objects themselves; TGTableColumnCellRenderer shows
            // their header text without a sort mark.
            JList list = new JList(hiddenColumns.toArray());
            list.setCellRenderer(new TGTableColumnCellRenderer());
            // The first hidden column is preselected, so pressing OK at once adds it.
            list.setSelectedIndex(0);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane sp = new JScrollPane(list);
            panel.add(sp, BorderLayout.CENTER);

            int answer =
                    JOptionPane.showConfirmDialog((Component) ev.getSource(),
                    panel,
                    i18n.getString("Select_attributes"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            // OK_OPTION and YES_OPTION share the same value, so this accepts only OK; cancel and
            // closing the dialog return without change.
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
            // Single selection mode means this list holds at most one column.
            List columns = list.getSelectedValuesList();
            Iterator it = columns.iterator();
            while (it.hasNext()) {
                // The action command holds the view column index of the header that was
                // right-clicked, set by the header popup; it is passed with each column to the
                // column model's addColumn.
                resizeAndHideModel.addColumn((TableColumn) it.next(), Integer.parseInt(ev.getActionCommand()));
            }
        }
    }

    /**
     * Implements a {@link TableCellEditor} for the entries in this TableGUI.
     */
    public class TGCellEditor implements TableCellEditor, ActionListener, DocumentListener {

        /**
         * Created lazily once and reused for every editingStopped and editingCanceled
         * notification; its source is this editor.
         */
        protected transient ChangeEvent changeEvent = null;

        /** The Class of the currently edited attribute. */
        protected Class attrClass;

        protected EventListenerList listeners = new EventListenerList();

        /** The component that is currently in edit mode. */
        protected JComponent editor;

        /** The wrapper of the currently edited row.*/
        protected ObjectWrapper wrapper;

        /** The name of the currently edited attribute. */
        protected String attrName;

        /** The attribute guiType of the current edited attribute.*/
        protected GuiType guitype;

        /**
         * One verifier is shared by every formatted field this editor builds.
         */
        private final FormattedTextFieldVerifier verifier = new FormattedTextFieldVerifier();

        /**
         * Input verifier for formatted text fields.
         * <p>
         * Decides whether a new value is correct according to the formatter.
         */
        public class FormattedTextFieldVerifier extends InputVerifier {

            public FormattedTextFieldVerifier() {
            }

            @Override
            public boolean shouldYieldFocus(JComponent input) {
                // Focus stays in the field while its text does not parse.
                return verify(input);
            }

            @Override
            public boolean verify(JComponent input) {
                // Fields of a read-only wrapper never hold focus, whatever their text.
                if ((wrapper != null) && !wrapper.isEditable()) {
                    return true; // Wrapper is not editable
                }
                if (input instanceof JFormattedTextField) {
                    JFormattedTextField ftf = (JFormattedTextField) input;
                    AbstractFormatter formatter = ftf.getFormatter();
                    if (formatter != null) {
                        String text = ftf.getText();
                        // Empty text is accepted without parsing.
                        if ((text == null) || (text.length() < 1)) {
                            // Nothing to validate
                            return true;
                        }
                        try {
                            // The parsed value is discarded; only whether the formatter accepts
                            // the text matters.
                            formatter.stringToValue(text);
                            return true;
                        } catch (ParseException pe) {
                            // error in string format
                            input.setBackground(ObjectGUI.errorColor);
                            return false;
                        }
                    }
                }
                return true;
            }
        }

        @Override
        public boolean isCellEditable(EventObject eventObject) {
            boolean editable = false;
            // The table-wide editable flag overrides every per-cell decision.
            if (!TableGUI.this.isEditable()) {
                return false;
            }

            // Only mouse events can start an edit; key presses get false, and so does editCellAt
            // without an event, which passes null.
            if (eventObject instanceof MouseEvent) {
                MouseEvent mouseEvent = (MouseEvent) eventObject;
                log.debug("source " + mouseEvent.getSource());
                // The view column under the pointer; its name is the header text, which may carry
                // a sort mark.
                int column = table.columnAtPoint(mouseEvent.getPoint());
                String attrLabel = table.getColumnName(column);
                if (attrLabel.startsWith(SorterTableModel.upSign) ||
                        attrLabel.startsWith(SorterTableModel.downSign)) {
                    // A sorted column's header starts with the sorter's mark; the first character
                    // is dropped so the label matches the attribute label.
                    attrLabel = attrLabel.substring(1);
                }
                // Stored in fields that getCellEditorValue, stopCellEditing and
                // validateTextAttribute read later.
                attrName = owmodel.getAttributeForLabel(attrLabel);
                guitype = owmodel.getAttributeGuiType(attrName);
                log.debug("attrName, type " + attrName + ", " + guitype);
                // Editing starts on a single left click; double clicks and other buttons never
                // start it.
                if (mouseEvent.getClickCount() == 1 &&
                        SwingUtilities.isLeftMouseButton(mouseEvent)) {

                    // Only text, time, date, check, datetime and choice attributes can be edited;
                    // list and duration cells stay read-only.
                    if (guitype == GuiType.text
                            || guitype == GuiType.time
                            || guitype == GuiType.date
                            || guitype == GuiType.check
                            || guitype == GuiType.datetime
                            || guitype == GuiType.choice
                            ) {
                        // Focus moves to this panel before the editor appears.
                        TableGUI.this.requestFocus();
                        editable = true;
                    }
                }
                log.debug("isCellEditable, col" + column + "=" + editable);
            }
            return editable;
        }

        @Override
        public Object getCellEditorValue() {
            Object retval = null;

            // A formatted field returns its committed value, which stopCellEditing commits before
            // it notifies the listeners that read it.
            if (editor instanceof JFormattedTextField) {
                JFormattedTextField ftf = (JFormattedTextField) editor;
                retval = ftf.getValue();
            } else if (editor instanceof JTextField) {
                String text = ((JTextField) editor).getText();
                try {
                    // Converted using attrClass from getTableCellEditorComponent and guitype from
                    // isCellEditable.
                    retval = ObjectGUIHelper.stringToObject(attrClass, guitype, text);
                    // A String attribute whose text converts to null is stored as an empty string.
                    if (attrClass.equals(String.class) && retval == null) {
                        retval = "";
                    }
                } catch (Exception exp) {
                    JOptionPane.showMessageDialog(table,
                            i18n.getString("Value_'") + text + i18n.getString("'_is_not_a_valid_") + attrClass,
                            i18n.getString("Input_Error"),
                            JOptionPane.WARNING_MESSAGE);
                    // After the warning dialog, the exception propagates to whichever caller asked
                    // for the value.
                    throw new IllegalArgumentException("");
                }
            } else if (editor instanceof JCheckBox) {
                // A Boolean from the check box; the wrapper already received it in
                // actionPerformed.
                retval = ((JCheckBox) editor).isSelected();
            } else if (editor instanceof JComboBox) {
                // Returns the selected ListItem itself, not ListItem.getValue().
                retval = ((JComboBox) editor).getSelectedItem();
            } else {
                // Other editors, such as the labels used for list or unsupported types, yield
                // null.
                log.warn("getCellEditorValue(), editor is a " + editor);
            }
            log.debug("getCellEditorValue " + retval);
            return retval;
        }

        public String getAttrName() {
            return attrName;
        }

        /**
         * Returns a component that will be used for editing <code>value</code> in the cell specified by <code>row</code> and
         * <code>column</code>.
         *
         * @param table the JTable that is asking the editor component to edit;
         *              can be <code>null</code>
         * @param value  the value of the cell to be edited; it is up to the specific
         *              editor to interpret and draw the value.
         *              For example, if value is the string
         *              "true", it could be rendered as a string
         *              or it could be rendered as a check box
         *              that is checked.  <code>null</code> is a
         *              valid value
         * @param isSelected true if the cell is to be rendered with highlighting
         * @param row  the row of the cell being edited
         * @param column the column of the cell being edited
         * @return  the component for editing value
         */
        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {

            JComponent retval = null;
            String attrLabel = table.getColumnName(column);
            if (attrLabel.startsWith(SorterTableModel.upSign)
                    || attrLabel.startsWith(SorterTableModel.downSign)) {
                attrLabel = attrLabel.substring(1);
            }
            // Properties are looked up by the stripped header label, so the label must match the
            // wrapper model's attribute labels exactly.
            ObjectWrapperTableModel.AttributeProps aps = owmodel.getAttributePropsByLabel(attrLabel);
            // These locals shadow the attrName and guitype fields; the fields keep the values set
            // by isCellEditable.
            String attrName = aps.name;
            GuiType guitype = aps.type;
            String formatString = aps.format;
            String converterName = aps.converterName;
            // attrClass is stored in the field because getCellEditorValue and the validation
            // methods need it.
            attrClass = aps.clazz;
            // Same sorter-then-filter mapping as elsewhere; a negative result means the view row
            // has no wrapper.
            int orgRow = fmodel.getOriginalRow(smodel.getOriginalRow(row));
            if (orgRow < 0) {
                throw new IllegalArgumentException("requesting editor component for non-existing row");
            }
            // Stored for validation in stopCellEditing, the check box save in actionPerformed and
            // the verifier's editable check.
            wrapper = owmodel.getWrappers().get(orgRow);

            if (guitype == GuiType.text) {
                JTextComponent text;
                /*
                 * depending on the className of the attribute, we allocate either a JTextField or
                 * a JFormattedTextField.
                 */
                if (Number.class.isAssignableFrom(attrClass)) {
                    // Number attributes get a formatted field using the attribute's format string.
                    Format numberFormat = ObjectGUIHelper.allocateNumberFormat(formatString);
                    JFormattedTextField formattedTextField = new JFormattedTextField(numberFormat);
                    formattedTextField.setValue(value);
                    // With COMMIT_OR_REVERT, leaving the field commits text that parses and
                    // reverts text that does not.
                    formattedTextField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
                    text = formattedTextField;
                    text.setInputVerifier(verifier);
                } else if (Measure.class.isAssignableFrom(attrClass)) {
                    Unit displayUnit;
                    try {
                        // The display unit is chosen in this order: the unit named by the
                        // converter, the standard unit of a DoubleMeasure class, else the unit of
                        // the current value, which then must be a non-null Measure.
                        displayUnit =
                                StringHelper.isNotEmpty(converterName)
                                ? Unit.valueOf(converterName)
                                : (DoubleMeasure.class.isAssignableFrom(attrClass)
                                ? DoubleMeasure.getStandardUnit(attrClass)
                                : ((Measure<?, ?>) value).getUnit());
                    } catch (Exception ex) {
                        // Any failure while picking the unit is rethrown as IllegalStateException
                        // with the attribute name.
                        throw new IllegalStateException("during unit conversion of attribute " + attrName
                                + " of type " + value.getClass().getName(), ex);
                    }
                    Format mFormat = ObjectGUIHelper.allocateMeasureFormat(formatString, displayUnit);
                    JFormattedTextField formattedTextField = new JFormattedTextField(mFormat);
                    formattedTextField.setValue(value);
                    formattedTextField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
                    text = formattedTextField;
                    text.setInputVerifier(verifier);
                } else {
                    // Other text attributes edit their toString form; null starts as an empty
                    // field.
                    text = new JTextField((value == null ? "" : value.toString()));
                }
                text.getDocument().addDocumentListener(this); // To color the text as soon as it changes
                retval = text;
            } else if (guitype == GuiType.check) {
                JCheckBox cb = new JCheckBox();
                // The value must be a non-null Boolean; unboxing null throws NullPointerException.
                cb.setSelected(((Boolean) value));
                cb.setHorizontalAlignment(SwingConstants.CENTER);
                cb.setBorderPaintedFlat(true);
                // The wrapper and attribute name travel with the check box as client properties.
                cb.putClientProperty("objectwrapper", wrapper);
                cb.putClientProperty("attrName", attrName);
                cb.setBackground(Color.white);
                // Each click is saved at once through actionPerformed.
                cb.addActionListener(this);
                retval = cb;
            } else if (guitype == GuiType.choice) {
                List<ListItem> options = owmodel.getAttributeChoices(attrName);
                JComboBox combo = new JComboBox<>(options.toArray());
                combo.setBackground(Color.white);
                boolean success = false;
                // Selects the item whose value equals the cell value, null matching null; if
                // several match the last wins, and if none does the combo keeps its first item
                // selected.
                for (int i = 0; i < combo.getItemCount(); i++) {
                    Object itemValue = ((ListItem) combo.getItemAt(i)).getValue();
                    if (value == null && itemValue == null) {
                        combo.setSelectedIndex(i);
                        success = true;
                    } else if (value != null && value.equals(itemValue)) {
                        combo.setSelectedIndex(i);
                        success = true;
                    }
                }
                retval = combo;
            } else if (guitype == GuiType.date || guitype == GuiType.datetime || guitype == GuiType.time) {
                DateFormat df = null;
                if (guitype == GuiType.date) {
                    // Edit text uses medium styles in the default locale, which stringToObject
                    // must be able to read back.
                    df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                } else if (guitype == GuiType.datetime) {
                    df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                } else {
                    df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                }
                // DateFormat.format accepts only a Date or a Number, so a null value or another
                // type throws IllegalArgumentException here.
                JTextField text = new JTextField(df.format(value));
                text.getDocument().addDocumentListener(this); // To color the text as soon as it changes
                retval = text;
            } else if (guitype == GuiType.list) {
                // List attributes show a label instead of an editor.
                retval = new JLabel(i18n.getString("nothing_implemented_to_edit_yet"));
            } else {
                log.warn("guitype " + guitype + " " + i18n.getString("_not_supported_so_far"));
                // Unknown types are shown read-only as their toString text.
                retval = new JLabel((value == null ? "" : value.toString()));
            }
            // Alternating backgrounds: even rows white, odd rows (230, 230, 230).
            Color bg = ((row % 2) == 0 ? Color.white : new Color(230, 230, 230));
            if (retval instanceof JComboBox) {
                ((JComboBox) retval).getEditor().getEditorComponent().setBackground(bg);
            } else {
                retval.setBackground(bg);
                retval.setOpaque(true);
            }
            /*
             * back to the integration of the stopCellEditing code ....
             */
            if (retval instanceof JTextField) {
                // For text fields, each CellEditorListener registered on this panel that is also
                // an ActionListener is bound to Ctrl+Space while the field has focus.
                Object[] currentListeners = TableGUI.this.listenerList.getListenerList();
                // The listener list stores pairs of class and listener, so it is walked from the
                // end two entries at a time.
                for (int i = currentListeners.length - 2; i >= 0; i -= 2) {
                    if (currentListeners[i] == CellEditorListener.class) {
                        if (changeEvent == null) {
                            changeEvent = new ChangeEvent(this);
                        }
                        Object mlist = currentListeners[i + 1];
                        if (mlist instanceof ActionListener) {
                            ((JTextField) retval).registerKeyboardAction((ActionListener) mlist,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK),
                                    JComponent.WHEN_FOCUSED);
                        }
                    }
                }
            }

            // Later calls such as getCellEditorValue, stopCellEditing and validateTextAttribute
            // work on this component.
            editor = retval;

            return retval;
        }

        //************** interface ActionListener **********

        /**
         * Handles a checkbox actions. Used for save of the checkbox state.
         *
         * @param ev
         */
        @Override
        public void actionPerformed(ActionEvent ev) {
            Object source = ev.getSource();
            // Registered only on the check box built for check cells, so the cast holds; the
            // wrapper is changed at every click, before editing stops.
            wrapper.setAttributeValue(attrName, (Boolean) ((JCheckBox) source).isSelected());
        }

        //************** interface CellEditor **********

        @Override
        public void addCellEditorListener(CellEditorListener cellEditorListener) {
            // Kept in the enclosing panel's listener list rather than in this editor, so the
            // listeners stay when init() installs a new editor.
            TableGUI.this.listenerList.add(CellEditorListener.class, cellEditorListener);
        }

        @Override
        public void cancelCellEditing() {
            Object[] currentListeners = TableGUI.this.listenerList.getListenerList();
            // Listeners are told in reverse order of registration, last added first.
            for (int i = currentListeners.length - 2; i >= 0; i -= 2) {
                if (currentListeners[i] == CellEditorListener.class) {
                    if (changeEvent == null) {
                        changeEvent = new ChangeEvent(this);
                    }
                    ((CellEditorListener) currentListeners[i + 1]).editingCanceled(changeEvent);
                }
            }
        }

        //************** interface DocumentListener **********

        @Override
        public void changedUpdate(DocumentEvent ev) {
            // Every change to the text revalidates all of it, so the field colour follows each
            // keystroke.
            validateTextAttribute(ev);
        }

        @Override
        public void insertUpdate(DocumentEvent ev) {
            validateTextAttribute(ev);
        }

        //************** interface CellEditor **********

        @Override
        public void removeCellEditorListener(CellEditorListener cellEditorListener) {
            // Removes from the enclosing panel's listener list, where addCellEditorListener put
            // it.
            TableGUI.this.listenerList.remove(CellEditorListener.class, cellEditorListener);
        }

        @Override
        public void removeUpdate(DocumentEvent ev) {
            validateTextAttribute(ev);
        }

        @Override
        public boolean shouldSelectCell(EventObject eventObject) {
            boolean editable = false;

            // True only when isCellEditable accepts the event, which requires a MouseEvent, so the
            // cast below holds.
            if (isCellEditable(eventObject)) {
                MouseEvent mouseEvent = (MouseEvent) eventObject;
                if (mouseEvent == null || mouseEvent.getClickCount() == 1) {
                    TableGUI.this.requestFocus();
                    editable = true;
                }
            }
            return editable;
        }

        @Override
        public boolean stopCellEditing() {

            // For plain text fields false is returned only when the text cannot be converted; once
            // it converts, true is returned even if validateAttribute throws, and the field turns
            // red.
            boolean retval = false;

            if (editor instanceof JFormattedTextField) {
                try {
                    // The raw text is passed to validateAttribute for formatted fields, not the
                    // parsed value.
                    Object value = ((JFormattedTextField) editor).getText();
                    // Yellow marks an accepted change; red replaces it when validation or commit
                    // fails.
                    editor.setBackground(Color.yellow);
                    retval = true;
                    wrapper.validateAttribute(attrName, value);
                    // Commit the edit of this formatted text field
                    ((JFormattedTextField) editor).commitEdit();
                } catch (RuntimeException | ParseException exp) {
                    log.error("edit stopped with error ", exp);
                    // attribute value is not valid
                    editor.setBackground(Color.red);
                }
            } else if (editor instanceof JTextComponent) {
                try {
                    String stringValue = ((JTextComponent) editor).getText();
                    Object value = ObjectGUIHelper.stringToObject(attrClass, guitype, stringValue);
                    editor.setBackground(Color.yellow);
                    retval = true;
                    wrapper.validateAttribute(attrName, value);
                } catch (RuntimeException exp) {
                    log.error("edit stopped with error ", exp);
                    // attribute value is not valid
                    editor.setBackground(Color.red);
                }
            } else if (editor instanceof JComboBox) {
                // no validation here
                retval = true;
            } else if (editor instanceof JCheckBox) {
                // no validation here
                retval = true;
            } else {
                log.debug(i18n.getString("no_support_for_") + editor + " in stopCellEditing");
                retval = true;
            }

            // Listeners are told editing stopped in every case, including when false is returned.
            Object[] currentListeners = TableGUI.this.listenerList.getListenerList();
            for (int i = currentListeners.length - 2; i >= 0; i -= 2) {
                if (currentListeners[i] == CellEditorListener.class) {
                    if (changeEvent == null) {
                        changeEvent = new ChangeEvent(this);
                    }
                    ((CellEditorListener) currentListeners[i + 1]).editingStopped(changeEvent);
                }
            }
            // Plugin actions are refreshed after each edit stop.
            PluginManager.getInstance().updateActions();
            return retval;
        }

        /**
         * validate the text content of this component
         * ( the GUI is changed to reflect the outcome, but no database operation will happen yet)
         *
         * @param ev can be null
         */
        protected void validateTextAttribute(DocumentEvent ev) {
            // Called only as a document listener of text editors, so editor is a text component
            // here.
            JTextComponent text = (JTextComponent) editor;
            try {
                String stringValue = text.getText();
                // Only conversion is checked; wrapper.validateAttribute runs only in
                // stopCellEditing.
                ObjectGUIHelper.stringToObject(attrClass, guitype, stringValue);
                // attribute value has changed
                editor.setBackground(Color.yellow);
            } catch (Exception exp) {
                // attribute value is not valid
                editor.setBackground(Color.red);
            }
        }
    }

    /**
     * Implements a rendere which puts the attribute value in the desired cell format.
     */
    public class TGCellRenderer implements TableCellRenderer {

        /**
         * This logger shadows the outer one inside the renderer.
         */
        private final Logger log = Logger.getLogger(TGCellRenderer.class);

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus ,
                int row, int column) {
            JComponent retval;

            String attrLabel = table.getColumnName(column);
            if (attrLabel.startsWith(SorterTableModel.upSign)
                    || attrLabel.startsWith(SorterTableModel.downSign)) {
                // The sort mark is dropped so the label matches the wrapper model's attribute
                // label.
                attrLabel = attrLabel.substring(1);
            }
            ObjectWrapperTableModel.AttributeProps aps = owmodel.getAttributePropsByLabel(attrLabel);
            String attrName = aps.name;
            Class itemClass = aps.clazz;
            GuiType guitype = aps.type;
            String formatString = aps.format;
            String converterName = aps.converterName;

            // Same sorter-then-filter mapping as the editor; a view row without a wrapper throws.
            int orgRow = fmodel.getOriginalRow(smodel.getOriginalRow(row));
            if (orgRow < 0) {
                throw new IllegalArgumentException("requesting editor component for non-existing row");
            }
            ObjectWrapper wrapper = owmodel.getWrappers().get(orgRow);
            // A changed attribute paints its cell yellow, overriding the row striping.
            boolean changed = wrapper.isAttributeChanged(attrName);
            boolean error = false;
            /*
             * Warning guitype can be null for example if the table is filled on the fly or guitypes
             * are not set, so it is a good idea to always check for null
             */
            if (guitype == null || guitype == GuiType.text) {
                // A null value in a text column renders as an empty label.
                if (value == null) {
                    retval = new JLabel("");
                } else if (Number.class.isAssignableFrom(itemClass)) {
                    // Numbers are formatted with the attribute's format string and aligned right.
                    Format numberFormat =
                            ObjectGUIHelper.allocateNumberFormat(formatString);
                    String formattedStr = numberFormat.format(value);
                    retval = new JLabel(formattedStr, SwingConstants.RIGHT);
                } else if (Unit.class.isAssignableFrom(itemClass)
                        || Quantity.class.isAssignableFrom(itemClass)
                        || Measure.class.isAssignableFrom(itemClass)) {
                    // Display unit order: the converter's named unit, the public static UNIT field
                    // of a Quantity class, the standard unit of a DoubleMeasure class, else the
                    // value's own unit; for a Unit class none applies and the unit stays null.
                    Unit displayUnit;
                    try {
                        displayUnit = null;
                        if (StringHelper.isNotEmpty(converterName)) {
                            displayUnit = Unit.valueOf(converterName);
                        } else if (Quantity.class.isAssignableFrom(itemClass)) {
                            // Reads a static field by reflection, so the object passed to get is
                            // null.
                            displayUnit = (Unit) itemClass.getField("UNIT").get(null);
                        } else if (DoubleMeasure.class.isAssignableFrom(itemClass)) {
                            displayUnit = DoubleMeasure.getStandardUnit(itemClass);
                        } else if (Measure.class.isAssignableFrom(itemClass)) {
                            displayUnit = ((Measure<?, ?>) value).getUnit();
                        }
                    } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
                        throw new IllegalStateException("during unit conversion of attribute " + attrName
                                + " of type " + value.getClass().getName(), ex);
                    }
                    Format mFormat =
                            ObjectGUIHelper.allocateMeasureFormat(formatString, displayUnit);
                    String formattedStr = mFormat.format(value);
                    retval = new JLabel(formattedStr, SwingConstants.RIGHT);
                } else {
                    // Other objects show their toString text, aligned left.
                    retval = new JLabel(value.toString(), SwingConstants.LEFT);
                }
            } else if (guitype == GuiType.check) {
                ImageIcon icon;
                // Null and false both show the false icon.
                if (value != null && ((Boolean) value).booleanValue()) {
                    icon = TRUEICON;
                } else {
                    icon = FALSEICON;
                }
                JLabel label = new JLabel(icon);
                retval = label;
            } else if (guitype == GuiType.choice) {
                List<ListItem> options = owmodel.getAttributeChoices(attrName);
                String text = "no match";
                for (ListItem option : options) {
                    Object itemValue = (option != null) ? option.getValue() : null;
                    Object valueForCompare = value;
                    // When options hold String values, an ObjectInstance or POID value is compared
                    // by its POID name instead.
                    if (itemValue instanceof String &&
                            valueForCompare instanceof ObjectInstance) {
                        valueForCompare = ((ObjectInstance) valueForCompare).getPOID().getName();
                    } else if (itemValue instanceof String &&
                            valueForCompare instanceof POID) {
                        valueForCompare = ((POID) valueForCompare).getName();
                    }
                    // null matches only a null option value; otherwise equals decides, and the
                    // first match supplies the text.
                    if ((valueForCompare == null && itemValue == null) ||  //if both are null
                            (valueForCompare != null && valueForCompare.equals(itemValue))) { //if both are equal
                        text = option.toString();
                        break;
                    }
                }
                if ("no match".equals(text)) {
                    // A value without a matching option throws, which also ends
                    // adjustColumnPreferredWidths when it renders this cell.
                    throw new IllegalArgumentException("did not find a valid CHOICE option for attribute " + attrName + " with value " + value + ", allowed values are " + options);
                }
                retval = new JLabel(text, SwingConstants.RIGHT);
            } else if (guitype == GuiType.date || guitype == GuiType.datetime
                    || guitype == GuiType.time || guitype == GuiType.duration) {
                String svalue = "";
                if (value != null) {
                    DateFormat df;
                    if (guitype == GuiType.date) {
                        // Display uses the shared formatters of ObjectGUIHelper; duration values
                        // go through its GMT formatter.
                        df = ObjectGUIHelper.localDateFormater;
                    } else if (guitype == GuiType.datetime) {
                        df = ObjectGUIHelper.localDateTimeFormater;
                    } else if (guitype == GuiType.duration) {
                        df = ObjectGUIHelper.gmtFormater;
                    } else {
                        df = ObjectGUIHelper.localTimeFormater;
                    }
                    try {
                        svalue = df.format(value);
                    } catch (IllegalArgumentException iaxp) {
                        log.warn("got an IllegalArgumentException when formating " + value + " as date ");
                        // A value that cannot be formatted as a date leaves the text empty and
                        // marks the cell red.
                        error = true;
                    }
                }
                retval = new JLabel(svalue, SwingConstants.RIGHT);
                ((JLabel) retval).setBackground(error ? Color.RED : Color.WHITE);
            } else if (guitype == GuiType.list) {
                // value must be a non-null List; its elements are copied into a read-only combo
                // box.
                ArrayList list = new ArrayList((List) value);
                JComboBox combo = new JComboBox(list.toArray());
                combo.setBackground(Color.white);
                retval = combo;
            } else {
                retval = new JLabel((value == null ? "" : value.toString()), SwingConstants.RIGHT);
            }
            // Even rows use stdBackground, odd ones are darker by 15 per channel, and a changed
            // value is yellow: white gives (255, 255, 255) or (240, 240, 240).
            Color bg = (changed ? Color.yellow : ((row % 2) == 0 ? stdBackground : new Color(stdBackground.getRed() - 15, stdBackground.getGreen() - 15, stdBackground.getBlue() - 15)));
            if (isSelected) {
                // Selection darkens red and green by 30 and keeps blue: an even white row becomes
                // (225, 225, 255), a yellow cell (225, 225, 0).
                bg = new Color(bg.getRed() - 30, bg.getGreen() - 30, bg.getBlue());
            }
            if (retval instanceof JComboBox) {
                ((JComboBox) retval).getEditor().getEditorComponent().setBackground(bg);
            } else {
                retval.setBackground(bg);
                retval.setOpaque(true);
            }
            if (error) {
                // A formatting error overrides both striping and selection colours.
                retval.setBackground(Color.RED);
            }
            retval.setForeground(Color.black);
            // One pixel of padding above and below, two at the sides.
            retval.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            return retval;
        }
    }

    /**
     * MouseAdapter for the Header Mouse event
     *
     */
    public class TGHeaderListener extends MouseAdapter {

        /**
         * If one clicks the left Mousebutton, the collum is sorted.
         *
         * @param ev a mouseEvent
         */
        @Override
        public void mouseClicked(MouseEvent ev) {
            if (!SwingUtilities.isLeftMouseButton(ev)) {
                return;
            }
            TableColumnModel cm = table.getColumnModel();
            // The x position gives the view column, which is converted to the model column the
            // sorter uses; -1 means no column was hit.
            int idx = cm.getColumnIndexAtX(ev.getPoint().x);
            int col = idx < 0 ? -1 : cm.getColumn(idx).getModelIndex();
            List sortedColumns = smodel.getSortedColumns();
            List sortDirections = smodel.getSortDirections();

            if (col != -1) {
                // Clicking cycles a column: unsorted or in a multi-column sort becomes ascending
                // alone, sole ascending becomes descending, and sole descending clears the sort;
                // true means ascending.
                if (sortedColumns.size() == 1 &&
                        ((Integer) sortedColumns.get(0)).intValue() == col) {
                    /* column is allready first sorted column -> set inverted sortorder */
                    Boolean dir = (Boolean) sortDirections.get(0);
                    if (dir.booleanValue()) {
                        // The lists returned by the sorter are changed in place and handed back to
                        // it below.
                        sortDirections.clear();
                        sortDirections.add(Boolean.valueOf(false));
                    } else {
                        /* column is already first sorted column with inverted sortorder -> clear sort */
                        sortDirections.clear();
                        sortedColumns.clear();
                    }
                } else {
                    sortedColumns.clear();
                    sortDirections.clear();
                    sortedColumns.add(Integer.valueOf(col));
                    sortDirections.add(Boolean.valueOf(true));
                }
                smodel.sortByColumns(sortedColumns, sortDirections);
            }
            // The header is repainted so sort marks follow the new order.
            table.getTableHeader().repaint();
        }

        @Override
        public void mousePressed(MouseEvent ev) {
            // Checked on both press and release because platforms differ in which one reports
            // isPopupTrigger.
            if (ev.getButton() == MouseEvent.BUTTON3) {   // right button
                maybeShowPopup(ev);
            }
        }

        @Override
        public void mouseReleased(MouseEvent ev) {
            if (ev.getButton() == MouseEvent.BUTTON3) {   // right button
                maybeShowPopup(ev);
            }
        }

        /**
         * invoked only on right Mouse Button clicks.
         *
         * @param ev
         */
        protected void maybeShowPopup(MouseEvent ev) {
            int originalCol;
            int visibleCol;
            synchronized (table) {
                TableColumnModel cm = table.getColumnModel();
                int i = cm.getColumnIndexAtX(ev.getPoint().x);
                // Outside every column no menu appears.
                if (i < 0 || (i >= cm.getColumnCount())) {
                    return;
                }
                // The model index drives sorting; the view index drives hiding and adding.
                originalCol = cm.getColumn(i).getModelIndex();
                visibleCol = table.columnAtPoint(ev.getPoint());
            }
            if (ev.isPopupTrigger()) {
                /* don't show the menu if the user clicked the right mouse button outside
                 * the header label area
                 */
                if (visibleCol == -1) {
                    // Clicks beside the header labels show no menu.
                    return;
                }
                JPopupMenu menu = new JPopupMenu();
                TableGUI<T>.TGSortColumn listener = new TGSortColumn();
                JMenuItem item = menu.add(new JMenuItem(i18n.getString("Sort_Ascending")));
                item.addActionListener(listener);
                // Ascending commands carry the model column plus 1000, so model column 3 becomes
                // "1003". Descending commands carry that value negated, "-1003". TGSortColumn
                // takes the sign of the decoded number as the direction.
                item.setActionCommand(Integer.toString(originalCol + 1000));

                item = menu.add(new JMenuItem(i18n.getString("Sort_Descending")));
                item.addActionListener(listener);
                // Descending command carries the negated value, so model column 3 becomes -1003.
                item.setActionCommand(Integer.toString(-(originalCol + 1000)));
                menu.addSeparator();

                item = menu.add(new JMenuItem(i18n.getString("Hide_this_column")));
                item.addActionListener(new TGHideColumn());
                // Hiding takes the view column index, which TGHideColumn passes to the column
                // model.
                item.setActionCommand(Integer.toString(visibleCol));

                item = menu.add(new JMenuItem(i18n.getString("Add_a_column")));
                item.addActionListener(new TGAddColumn());
                // The new column is placed using the view index of the clicked column.
                item.setActionCommand(Integer.toString(visibleCol));

                item = menu.add(new JMenuItem(i18n.getString("Show_all")));
                // Shows every hidden column again through the column model.
                item.addActionListener(ev1 -> resizeAndHideModel.showAll());

                menu.show(ev.getComponent(), ev.getX(), ev.getY());
            }
        }
    }

    /**
     * Hides the table column given by the action command, unless it is the last one.
     *
     */
    public class TGHideColumn implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ev) {

            // The command holds the view column index set by the header popup.
            String index = ev.getActionCommand();
            synchronized (table) {
                // At least one column must stay visible; for the last one a warning dialog appears
                // instead.
                if (table.getColumnCount() > 1) {
                    TableColumnModel cm = table.getColumnModel();
                    cm.removeColumn(cm.getColumn(Integer.parseInt(index)));
                    log.debug("hide = " + index);
                    return;
                }
            }
            JOptionPane.showMessageDialog((Component) ev.getSource(),
                    i18n.getString("Could_not_hide_last_column"),
                    i18n.getString("Input_Error"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * an extra Thread for the Multiple Sort
     *
     */
    public class TGMultipleSort extends Thread {

        @Override
        public void run() {
            // The dialog is shown from this new thread rather than the event dispatch thread;
            // sorting applies only when it returns OK.
            int retval = mcs.showDialog(table);
            if (retval == JOptionPane.OK_OPTION) {
                smodel.sortByColumns(mcs.getColumnIndices(), mcs.getSortDirections());
            }
        }
    }

    //********** inner classes **********

    public class TGSortColumn implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ev) {
            String command = ev.getActionCommand();

            if ("multiple".equals(command)) {
                Thread t = new TGMultipleSort();
                t.start();
            } else {
                try {
                    // Integer.decode reads the signed command: -1003 gives abs 1003 - 1000 =
                    // column 3, descending.
                    int col = Integer.decode(command).intValue();
                    log.debug("sort by " + (Math.abs(col) - 1000) + (col > 0 ? " ascending" : " descending"));
                    smodel.sortByColumn(Math.abs(col) - 1000, (col > 0 ? true : false));
                } catch (RuntimeException exp) {
                    // An unreadable command or sorter failure is logged, and the sort order stays
                    // as it was.
                    log.warn("an error occured when sorting with command " + command, exp);
                }
            }
        }
    }

    /**
     * Renderer for the list of hidden columns offered when adding a column
     */
    public class TGTableColumnCellRenderer extends JLabel implements ListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            log.debug("getListCellRendererComponent " + value + " sel " + isSelected);
            // Shows the column's header text without the sort mark, which occupies its first
            // character.
            String tmp = ((TableColumn) value).getHeaderValue().toString();
            if (tmp.startsWith(SorterTableModel.upSign) || tmp.startsWith(SorterTableModel.downSign)) {
                tmp = tmp.substring(1);
            }

            // The same label is reused for every list cell and only its text and colours change.
            setText(tmp);
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setOpaque(true);
            setForeground(Color.black);
            return this;
        }
    }

    private class TCGTableModelListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            // Only header change events matter here; they resize the header so labels with sort
            // marks fit.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                table.getTableHeader().resizeAndRepaint();
            }
        }
    }

    private class TGMouseListener extends MouseAdapter {

        /**
         * Shows the Popup menu.
         *
         * @param ev a MouseEvent
         */
        @Override
        public void mousePressed(MouseEvent ev) {
            maybeShowPopup(ev);
        }

        /**
         * Shows the Popup menu.
         *
         * @param ev a MouseEvent
         */
        @Override
        public void mouseReleased(MouseEvent ev) {
            maybeShowPopup(ev);
        }

        /**
         * This helper method creates a popup menu with an attribute name in its title,
         * selection and report entries, and hands it to the popup listener before showing it.
         *
         * @param ev a MouseEvent
         */
        private void maybeShowPopup(MouseEvent ev) {
            // Only a popup trigger continues; it is checked on both press and release for the same
            // reason as in the header.
            if (!ev.isPopupTrigger()) {
                return;
            }
            String attrName;
            JPopupMenu popup;
            ObjectWrapper wrapper;
            synchronized (table) {
                int row = table.rowAtPoint(ev.getPoint());
                int column = table.columnAtPoint(ev.getPoint());

                // The view column index is used directly as an index into the wrapper model's
                // attribute list.
                attrName = owmodel.getAttributes().get(column);
                popup = new JPopupMenu(attrName);

                // A row with no sorter entry stays negative and skips the filter lookup.
                row = smodel.getOriginalRow(row);
                if (row > -1) {
                    row = fmodel.getOriginalRow(row);
                }

                if (row < 0) {
                    // Clicks below the last row show no menu.
                    return;
                }

                wrapper = owmodel.getWrappers().get(row);

                // create popup menu in Title based on attr, create listener for Selection
                JMenuItem item = new JMenuItem(i18n.getString("Select_all"));
                item.addActionListener(new TGPopupSelListener());
                item.setActionCommand("select all");
                popup.add(item);
                // Select all is disabled when every row is already selected; on an empty table
                // both counts are 0, so it is disabled there too.
                if (table.getSelectedRowCount() == table.getRowCount()) item.setEnabled(false);
                item = new JMenuItem(i18n.getString("Clear_Selection"));
                item.addActionListener(new TGPopupSelListener());
                item.setActionCommand("clear selection");
                popup.add(item);
                // Clear selection is disabled when nothing is selected.
                if (table.getSelectedRowCount() == 0) item.setEnabled(false);
            }
            popup.addSeparator();
            JMenu report = new JMenu(i18n.getString("Report"));
            // The report generator gets all three models plus the table, so it can map view rows
            // back to wrappers.
            ReportGenerator reportGenerator = new ReportGenerator(table, owmodel, smodel, fmodel);
            report.addMenuListener(reportGenerator.getMenuListener());
            report.setEnabled(true);
            popup.add(report);
            log.debug("popuplistener " + popuplistener);
            // The popup listener may add items to the menu before it is shown; an exception from
            // it is logged and the menu still appears.
            if (popuplistener != null) {
                ObjectGUIPopupEvent nev =
                        new ObjectGUIPopupEvent(ev, popup, wrapper, attrName);
                try {
                    popuplistener.popupCalled(nev);
                } catch (Exception exp) {
                    log.warn("got an error when calling popup menu:\n"+exp.getMessage());
                }
            }
            popup.show(ev.getComponent(), ev.getX(), ev.getY());
        }
    }

    private class TGPopupSelListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ev) {
            String com = ev.getActionCommand();

            switch (com) {
                case "clear selection":
                    table.getSelectionModel().clearSelection();
                    break;
                case "select all":
                    // Selects every view row, which covers only rows the filter lets through.
                    table.getSelectionModel().setSelectionInterval(0, smodel.getRowCount() - 1);
                    break;
                default:
                    // Other commands are only logged.
                    log.warn("got an unknown action command <" + com + "> in MTPopupSelListener");
                    break;
            }
        }
    }

    private class TGSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent ev) {
            // Without a selection listener no event is built at all.
            if (selectionListener == null) {
                return;
            }
            ObjectWrapper wrapper;
            int[] rows = table.getSelectedRows();
            log.debug("selected rows " + rows.length);
            ArrayList values = new ArrayList();
            // Each selected view row is mapped through the sorter then the filter; rows that map
            // to no wrapper are skipped.
            for (int i = 0; i < rows.length; i++) {
                int selectedRow = rows[i];
                log.debug("selectedRow " + selectedRow);
                /*
                 * We gets real selected row from SorterTableModel, and then from
                 * FilterTableModel. Then we have wrapper from the rigth row.
                 */
                selectedRow = smodel.getOriginalRow(selectedRow);
                if (selectedRow > -1) {
                    log.debug("selectedRow before sorter " + selectedRow);
                    selectedRow = fmodel.getOriginalRow(selectedRow);
                    if (selectedRow > -1) {
                        log.debug("selectedRow before filter " + selectedRow);
                        wrapper = owmodel.getWrappers().get(selectedRow);
                        values.add(wrapper);
                    }
                }
            }
            // Sent for every selection change, including adjusting ones, with the wrappers of all
            // selected rows, not only the changed ones.
            ObjectGUISelectionEvent nev =
                    new ObjectGUISelectionEvent(ev, null, "", values);
            log.debug("selection valueChanged " + nev);
            try {
                selectionListener.valueChanged(nev);
            } catch (Exception exp) {
                // Listener exceptions are logged and do not reach the selection model.
                log.warn("while sending selection event to " + selectionListener, exp);
            }

        }
    }

    /**
     * @see #editable
     */
    public boolean isEditable() {
        // Read by the cell editor's isCellEditable, which refuses every edit while this is false.
        return editable;
    }

    /**
     * Sets the {@link #editable} flag according to editable.
     *
     * @param editable whether elements in this table are editabel
     */
    public void setEditable(boolean editable) {
        // Takes effect at the next edit attempt; an edit already open is not stopped.
        this.editable = editable;
    }

    @Override
    public List getComponentsFor(String attrName) {
        // Always throws; this table offers no per-attribute components.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
