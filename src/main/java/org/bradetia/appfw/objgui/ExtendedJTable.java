/*
 * A Swing table shows a collection-valued form attribute, with one row per item and one column per
 * item property. It installs renderers and editors keyed by value type, and each of them looks up
 * the column's own item attribute to choose alignment, format, converter and conversion. Editors
 * built on CellEditorBase write rejected input into tempValues under a "row#column" key and into
 * the form panel's error set. The renderers read the same map to show that text on the error
 * color. Cell backgrounds otherwise follow the selected row and whether the form wrapper reports
 * the attribute as changed. The row sorter must be enabled in the constructor before any model is
 * set, so that setModel can apply a default sort key.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.measure.Measurable;
import javax.measure.quantity.Quantity;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.log4j.Logger;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.component.beantable.BeanTableModel;
import org.bradetia.gui.component.table.AbstractItemTableModel;
import org.bradetia.gui.component.table.JTableRowResizeHandler;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.EnumBase;
import org.bradetia.lang.FormulaType;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.lang.StringChoice;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.DateHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.converter.ConverterHelper;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Table bound to one Attribute spec and its owning FormPanel. The inner renderer and editor
 * classes are non-static, so every one of them reads attrSpec, formPanel, tempValues and this
 * table's column model and selection.
 */
public class ExtendedJTable extends JTable {

    /**
     * Used only by EnumEditor, to log a failed instantiation of an EnumBase value.
     */
    private static final Logger log = Logger.getLogger(ExtendedJTable.class);
    // NOTE: the table attribute is assumed to be immutable.
    private final Attribute attrSpec;
    /**
     * Off by default. Turning it on measures the preferred column widths once, through
     * setColumnAutoResize.
     */
    private boolean columnAutoResize = false;
    /**
     * Source of the wrapper's changed state, the resource bundle used to format POIDs, the
     * selectable object lists, the error attribute set and the resolution of POIDs to objects.
     */
    private final FormPanel<?> formPanel;

    /**
     * Constructor: requires Attribute as parameter.
     *
     * @param attrSpec A non-null Attribute.
     */
    public ExtendedJTable(Attribute attrSpec, FormPanel<?> formPanel) {
        super();
        this.formPanel = formPanel;
        this.attrSpec = attrSpec;
        // Only sortable attributes get a row sorter. With auto-creation on, JTable builds a new
        // sorter on every later setModel, and the override below then sorts it by the first
        // column.
        if (attrSpec.isSortable()) {
            setAutoCreateRowSorter(true);
        }
        init();
    }

    /**
     * Registers handlers under exact class keys. The getDefaultEditor and getDefaultRenderer
     * overrides map subclasses and implementors onto these keys. StringChoice gets an editor only,
     * so its rendering comes from the lookup chain.
     */
    private void init() {
        // A keystroke on a focused cell moves focus into the editor component, so typed characters
        // land in the text field or combo box rather than staying with the table.
        setSurrendersFocusOnKeystroke(true);

        setDefaultRenderer(Object.class, new DefaultRenderer());
        setDefaultEditor(Object.class, new DefaultEditor());

        // Number.class gets a renderer but no editor. Number columns of other subclasses are
        // therefore edited by whatever editor the superclass lookup finds.
        setDefaultRenderer(Number.class, new NumberRenderer());

        setDefaultRenderer(Float.class, new NumberRenderer());
        // Each boxed type gets its own NumberEditor with a null pattern, so a column without an
        // item format still parses to its declared class.
        setDefaultEditor(Float.class, new NumberEditor(Float.class, null));

        setDefaultRenderer(Double.class, new NumberRenderer());
        setDefaultEditor(Double.class, new NumberEditor(Double.class, null));

        setDefaultRenderer(Integer.class, new NumberRenderer());
        setDefaultEditor(Integer.class, new NumberEditor(Integer.class, null));

        setDefaultRenderer(Quantity.class, new UnitRenderer());
        setDefaultEditor(Quantity.class, new UnitEditor());

        setDefaultRenderer(Measurable.class, new UnitRenderer());
        setDefaultEditor(Measurable.class, new UnitEditor());

        setDefaultRenderer(POID.class, new POIDRenderer());
        setDefaultEditor(POID.class, new POIDEditor());

        setDefaultRenderer(ObjectInstance.class, new ObjectInstanceRenderer());
        setDefaultEditor(ObjectInstance.class, new ObjectInstanceEditor());

        setDefaultRenderer(Enum.class, new EnumRenderer());
        setDefaultEditor(Enum.class, new EnumEditor());

        setDefaultRenderer(EnumBase.class, new EnumRenderer());
        setDefaultEditor(EnumBase.class, new EnumEditor());

        setDefaultRenderer(TimeStamp.class, new TimeStampRenderer());
        setDefaultRenderer(Date.class, new TimeStampRenderer());
        setDefaultEditor(TimeStamp.class, new TimeStampEditor());
        setDefaultEditor(Date.class, new TimeStampEditor());

        setDefaultEditor(StringChoice.class, new StringChoiceCellEditor());

        JTableRowResizeHandler.assignTo(this);
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        // The column count guard is needed because a sort key on column 0 is only meaningful when
        // the model has at least one column. getAutoCreateRowSorter ensures getRowSorter is the
        // sorter JTable just built for the new model. For example, a three-column model ends up
        // sorted ascending by column 0 after each setModel.
        if ((getColumnCount() > 0) && getAutoCreateRowSorter()) {
            getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // JTable's editCellAt starts no edit when the editor is null. Every cell of a read-only
        // attribute therefore stays uneditable, whatever the model's isCellEditable says.
        if (attrSpec.getAccess() == Attribute.Access.RO) {
            return null;
        }

        return super.getCellEditor(row, column);
    }

    /**
     * Appends the specified column to the end of the array of columns held by
     * this JTable's column model. If the column name of <code>aColumn</code> is
     * <code>null</code>, sets the column name of <code>aColumn</code> to the
     * name retrieved from the model. If the column identifier of
     * <code>aColumn</code> is <code>null</code>, sets the column identifier of
     * <code>aColumn</code> to <code>this</code>.
     * <p>
     * For bean table models, the column identifier is set to the property name
     * of the column.
     */
    @Override
    public void addColumn(TableColumn aColumn) {
        // The superclass also fills in the header value from the model. Only after that can the
        // header text be mapped to a bean property name, which getItemAttributeSpecForColumn later
        // uses as the identifier for its lookup.
        super.addColumn(aColumn);
        Object headerValue = aColumn.getHeaderValue();
        if (getModel() instanceof BeanTableModel) {
            BeanTableModel model = (BeanTableModel) getModel();
            String propName = model.columnHeaderNameToProperty(headerValue.toString());
            aColumn.setIdentifier(propName);
        }
    }

    /**
     * Measures preferred width for every table column from the preferred width
     * of the table header cell and the content cells.
     */
    synchronized void adjustColumnPreferredWidths() {
        // If not header yet, the width calculation is irrelevant
        if (getTableHeader() == null) {
            return;
        }

        // Widths are measured over view indices. Each cell is rendered unselected and unfocused,
        // so selection styling cannot widen a column.
        for (int col = 0; col < getColumnCount(); col++) {
            int maxWidth = 0;
            // Consider the preferred width of each row.
            for (int row = 0; row < getRowCount(); row++) {
                TableCellRenderer rend = getCellRenderer(row, col);
                Object value = getValueAt(row, col);
                Component comp = rend.getTableCellRendererComponent(this, value, false, false, row, col);
                // Adds 10 percent padding, truncated by the int cast. A cell preferring 85 pixels
                // counts as 85 + 8 = 93, and one preferring 80 counts as 88.
                maxWidth = Math.max(comp.getPreferredSize().width + (int) (comp.getPreferredSize().width * 0.1), maxWidth);
            }
            // consider also the width of the header (we need the JTable class for the header cell renderer).
            TableColumn column = columnModel.getColumn(col);
            // A column without its own header renderer falls back to the table header's default
            // renderer. The header's padded width is then compared with the widest cell.
            TableCellRenderer headerRend = column.getHeaderRenderer();
            if (headerRend == null) {
                headerRend = getTableHeader().getDefaultRenderer();
            }
            Object headerValue = column.getHeaderValue();
            Component headerComp = headerRend.getTableCellRendererComponent(this, headerValue, false, false, 0, col);
            maxWidth = Math.max(maxWidth, headerComp.getPreferredSize().width + (int) (headerComp.getPreferredSize().width * 0.1));

            // Only the preferred width is set. The actual width still depends on the auto-resize
            // mode and on getScrollableTracksViewportWidth.
            column.setPreferredWidth(maxWidth);
        }
    }

    public boolean isColumnAutoResize() {
        return columnAutoResize;
    }

    public synchronized void setColumnAutoResize(boolean auto) {
        // Acts only on a real change, so repeated calls with the same flag neither remeasure nor
        // revalidate. Switching it off leaves the last measured widths in place, and revalidate
        // lets the layout pick up new preferred widths.
        if (auto != columnAutoResize) {
            if (auto) {
                columnAutoResize = true;
                adjustColumnPreferredWidths();
            } else {
                columnAutoResize = false;
            }
            revalidate();
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // The table stretches to the viewport only while the viewport is wider than the table's
        // preferred width. With a 600-pixel viewport and a 450-pixel table the columns stretch.
        // With an 800-pixel table this returns false and a horizontal scroll bar appears instead
        // of squeezed columns. With AUTO_RESIZE_OFF it never tracks.
        if ((autoResizeMode != JTable.AUTO_RESIZE_OFF) && (getParent() instanceof JViewport)) {
            return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
        }
        return false;
    }

    @Override
    public TableCellEditor getDefaultEditor(Class<?> columnClass) {
        // A null class is rejected up front. The isAssignableFrom checks are needed because the
        // map holds only the exact keys from init, and JTable's own fallback walks superclasses
        // but not interfaces such as Quantity or Measurable. The first matching check wins.
        if (columnClass == null) {
            throw new ParameterNullException("columnClass");
        }
        if (ObjectInstance.class.isAssignableFrom(columnClass)) {
            return (TableCellEditor) defaultEditorsByColumnClass.get(ObjectInstance.class);
        }
        if (Quantity.class.isAssignableFrom(columnClass)) {
            return (TableCellEditor) defaultEditorsByColumnClass.get(Quantity.class);
        }
        if (Measurable.class.isAssignableFrom(columnClass)) {
            return (TableCellEditor) defaultEditorsByColumnClass.get(Measurable.class);
        }
        if (Enum.class.isAssignableFrom(columnClass)) {
            return (TableCellEditor) defaultEditorsByColumnClass.get(Enum.class);
        }
        if (EnumBase.class.isAssignableFrom(columnClass)) {
            return (TableCellEditor) defaultEditorsByColumnClass.get(EnumBase.class);
        }
        if (TimeStamp.class.isAssignableFrom(columnClass)) {
            return (TableCellEditor) defaultEditorsByColumnClass.get(TimeStamp.class);
        }
        if (Collection.class.isAssignableFrom(columnClass)) {
            // Collection-typed columns are edited with the plain text DefaultEditor registered
            // under Object.
            return (TableCellEditor) defaultEditorsByColumnClass.get(Object.class);
        }
        return super.getDefaultEditor(columnClass);
    }

    @Override
    public TableCellRenderer getDefaultRenderer(Class<?> columnClass) {
        // Follows the same order as getDefaultEditor, but has no Collection case. Collection
        // columns therefore reach the superclass lookup, which ends at the Object renderer.
        if (columnClass == null) {
            throw new ParameterNullException("columnClass");
        }
        if (ObjectInstance.class.isAssignableFrom(columnClass)) {
            return (TableCellRenderer) defaultRenderersByColumnClass.get(ObjectInstance.class);
        }
        if (Quantity.class.isAssignableFrom(columnClass)) {
            return (TableCellRenderer) defaultRenderersByColumnClass.get(Quantity.class);
        }
        if (Measurable.class.isAssignableFrom(columnClass)) {
            return (TableCellRenderer) defaultRenderersByColumnClass.get(Measurable.class);
        }
        if (Enum.class.isAssignableFrom(columnClass)) {
            return (TableCellRenderer) defaultRenderersByColumnClass.get(Enum.class);
        }
        if (EnumBase.class.isAssignableFrom(columnClass)) {
            return (TableCellRenderer) defaultRenderersByColumnClass.get(EnumBase.class);
        }
        if (TimeStamp.class.isAssignableFrom(columnClass)) {
            return (TableCellRenderer) defaultRenderersByColumnClass.get(TimeStamp.class);
        }

        return super.getDefaultRenderer(columnClass);
    }

    /**
     * Resolves the item attribute for a view column. With no item GUI spec, or when no match is
     * found, it returns the table attribute itself, so the result is null only when attrSpec is.
     */
    Attribute getItemAttributeSpecForColumn(Attribute attrSpec, int columnIndex) {
        final Attribute attrSpecForItem;
        if (attrSpec.getItemGuiSpec() != null) {
            Attribute attribute;
            ObjGUI itemGuiSpec = attrSpec.getItemGuiSpec();

            TableColumn column = getColumnModel().getColumn(columnIndex);
            // TableColumn.getIdentifier falls back to the header value. The label lookup below
            // runs only when both the identifier and the header value are null.
            Object identifier = column.getIdentifier();
            if (identifier == null) {
                String columnName = getColumnName(columnIndex);
                attribute = itemGuiSpec.getAttributeByLabel(columnName);
            } else {
                String idStr = identifier.toString();
                attribute = itemGuiSpec.getAttribute(identifier.toString());
                // Retries with the "#" prefix toggled. An identifier "price" that is not found is
                // tried as "#price", and "#price" is tried as "price".
                if (attribute == null) {
                    if (idStr.startsWith("#")) {
                        attribute = itemGuiSpec.getAttribute(idStr.substring("#".length()));
                    } else {
                        attribute = itemGuiSpec.getAttribute("#" + idStr);
                    }
                }
            }
            attrSpecForItem = (attribute == null ? attrSpec : attribute);
        } else {
            attrSpecForItem = attrSpec;
        }
        return attrSpecForItem;
    }

    // invalid cell input texts, keyed by "row#column"
    Map<String, String> tempValues = new HashMap<>();

    ////////////////////////////////////
    // member classes follow
    ////////////////////////////////////
    class DefaultRenderer extends DefaultTableCellRenderer.UIResource {

        private static final long serialVersionUID = 100120181127110601L;
        /**
         * The row and column are kept per thread because setValue(Object) has no index parameters.
         * getTableCellRendererComponent must store them before calling super, which in turn calls
         * setValue.
         */
        protected ThreadLocal<Integer> currentColumnIndex = new ThreadLocal<>();
        protected ThreadLocal<Integer> currentRowIndex = new ThreadLocal<>();

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            currentColumnIndex.set(column);
            currentRowIndex.set(row);
            // POID values in Object-typed columns are handed to the POID renderer registered in
            // init, so they are formatted instead of shown through toString.
            if (value instanceof POID) {
                return ((TableCellRenderer) defaultRenderersByColumnClass.get(POID.class))
                        .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }

            // The superclass applies selection colors and then calls setValue, which runs the
            // conversion below while the indices are already set.
            Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if ((attrSpec.getItemGuiSpec() != null) && (tableCellRendererComponent instanceof JLabel)) {
                Attribute attribute = getItemAttributeSpecForColumn(attrSpec, column);
                if ((attribute != null) && (attribute.getValueHAlignment() != null)) {
                    ((JLabel) tableCellRendererComponent).setHorizontalAlignment(attribute.getValueHAlignment().toSwingConstant());
                }
            }

            // Background precedence runs in this order: rejected input, shown on the error color
            // with black text; then the selected row; then the attribute being changed in the
            // wrapper, under its plain or "#"-prefixed name; then white. A column 3 cell in row 2
            // matches the key "2#3". The changed check covers the whole attribute, so every
            // unselected cell turns the changed color.
            if (tempValues.containsKey("" + currentRowIndex.get() + "#" + currentColumnIndex.get())) {
                tableCellRendererComponent.setBackground(ObjectGUI.errorColor);
                tableCellRendererComponent.setForeground(Color.black);
            } else {
                if (getSelectedRow() == currentRowIndex.get()) {
                    tableCellRendererComponent.setBackground(getSelectionBackground());
                } else {
                    if (formPanel.getWrapper().isAttributeChanged(attrSpec.getName()) || formPanel.getWrapper().isAttributeChanged("#" + attrSpec.getName())) {
                        tableCellRendererComponent.setBackground(ObjectGUI.changedColor);
                    } else {
                        tableCellRendererComponent.setBackground(Color.WHITE);
                    }
                }
            }

            return tableCellRendererComponent;
        }

        @Override
        protected void setValue(Object value) {
            // A converter class other than String is used through ConverterHelper. Otherwise
            // ObjectGUIHelper produces the text from the column's attribute.
            final Attribute attr = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex.get());
            String converterClassName = attr.getConverterClass();
            if ((converterClassName != null) && !converterClassName.equals(String.class.getName())) {
                value = ConverterHelper.getConverter(converterClassName).getAsString(value);
            } else {
                value = ObjectGUIHelper.objectToString(attr, value);
            }
            super.setValue(value);
        }
    }

    class StringComboEditor extends DefaultEditor {

        private static final long serialVersionUID = 100120181127101101L;

        StringComboEditor() {
            super();
        }
    }

    /**
     * Plain text-field editor. The column index is remembered because getCellEditorValue has no
     * index parameter.
     */
    class DefaultEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 100120181127110501L;
        protected int currentColumnIndex;
        Border editorBorder = BorderFactory.createLineBorder(Color.BLACK);

        DefaultEditor() {
            super(new JTextField());
        }

        DefaultEditor(JTextField component) {
            super(component);
        }

        DefaultEditor(JComboBox component) {
            super(component);
        }

        DefaultEditor(JCheckBox component) {
            super(component);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            currentColumnIndex = column;
            Component tableCellEditorComponent = super.getTableCellEditorComponent(table, value, isSelected, row, column);

            // The same component is reused for every edit, so the border is rebuilt each time. The
            // result is a black line outside the look-and-feel's no-focus border, or the black
            // line alone when the look and feel defines none.
            Border border = UIManager.getBorder("Table.cellNoFocusBorder");
            if (border == null) {
                border = editorBorder;
            } else {
                border = BorderFactory.createCompoundBorder(editorBorder, border);
            }
            ((JComponent) getComponent()).setBorder(border);
            // Per-column alignment applies only when items have their own GUI spec and the
            // component is a text field.
            if (attrSpec.getItemGuiSpec() != null) {
                if ((tableCellEditorComponent instanceof JTextField)) {
                    Attribute attribute = getItemAttributeSpecForColumn(attrSpec, column);
                    if ((attribute != null) && (attribute.getValueHAlignment() != null)) {
                        ((JTextField) tableCellEditorComponent).setHorizontalAlignment(attribute.getValueHAlignment().toSwingConstant());
                    }
                }
            }

            return tableCellEditorComponent;
        }

        @Override
        public Object getCellEditorValue() {
            Object cellEditorValue = super.getCellEditorValue();
            // Typed text is converted through the column's attribute only when an item spec
            // exists. Otherwise the raw string goes to the model's setValueAt.
            if ((cellEditorValue instanceof String) && (attrSpec.getItemGuiSpec() != null)) {
                Attribute attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                return ObjectGUIHelper.stringToObject(null, attribute, cellEditorValue.toString(), new Object[]{null});
            }
            return cellEditorValue;
        }
    }

    /**
     * Number renderer built on DefaultRenderer's coloring, with its own number formatting in
     * setValue.
     */
    class NumberRenderer extends DefaultRenderer {

        private static final long serialVersionUID = 100120181127110701L;
        NumberFormat formatter;

        NumberRenderer() {
            super();
            // Right alignment is the default. DefaultRenderer's per-column alignment may override
            // it during rendering.
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            currentColumnIndex.set(column);
            currentRowIndex.set(row);
            // The super call already colors the cell. The same precedence is repeated here after
            // it, so the final background is the one chosen at this level.
            Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (tempValues.containsKey("" + currentRowIndex.get() + "#" + currentColumnIndex.get())) {
                tableCellRendererComponent.setBackground(ObjectGUI.errorColor);
                tableCellRendererComponent.setForeground(Color.black);
            } else {
                if (getSelectedRow() == currentRowIndex.get()) {
                    tableCellRendererComponent.setBackground(getSelectionBackground());
                } else if (formPanel.getWrapper().isAttributeChanged(attrSpec.getName()) || formPanel.getWrapper().isAttributeChanged("#" + attrSpec.getName())) {
                    tableCellRendererComponent.setBackground(ObjectGUI.changedColor);
                } else {
                    tableCellRendererComponent.setBackground(Color.WHITE);
                }
            }

            return tableCellRendererComponent;
        }

        @Override
        public void setValue(Object value) {
            // Text the user entered but that failed validation is shown verbatim, so the user sees
            // what was rejected rather than the stored value.
            if (tempValues.containsKey("" + currentRowIndex.get() + "#" + currentColumnIndex.get())) {
                setText(tempValues.get("" + currentRowIndex.get() + "#" + currentColumnIndex.get()));
                return;
            }

            // A non-empty format on the column's attribute selects an allocated NumberFormat.
            // Otherwise the default-locale NumberFormat is used, which in an English locale shows
            // 1234.5 as "1,234.5". A null value renders as an empty string.
            if (attrSpec.getItemGuiSpec() != null) {
                Attribute attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex.get());
                String format = Optional.ofNullable(attribute).map(a -> a.getFormat()).orElse(null);
                if (StringHelper.isNotEmpty(format)) {
                    formatter = ObjectGUIHelper.allocateNumberFormat(format);
                } else {
                    formatter = NumberFormat.getInstance();
                }
            } else {
                formatter = NumberFormat.getInstance();
            }
            setText((value == null) ? "" : formatter.format(value));
        }
    }

    /**
     * Base for editors built on JFormattedTextField. Subclasses supply the formatter factory, and
     * this class handles validation, the tempValues bookkeeping and coloring.
     */
    abstract class CellEditorBase extends DefaultCellEditor {

        private static final long serialVersionUID = 100120181127110801L;
        private final boolean revertInvalidInput = false;
        protected JFormattedTextField.AbstractFormatterFactory formatterFactory;
        protected JFormattedTextField formattedTextField;
        protected Border editorBorder = BorderFactory.createLineBorder(Color.BLACK);
        /**
         * The indices stay at -1 until the first getTableCellEditorComponent call. They are view
         * indices, matching the keys the renderers build.
         */
        protected int currentColumnIndex = -1;
        protected int currentRowIndex = -1;
        protected String attributeName = null;

        CellEditorBase() {
            super(new JFormattedTextField());
            formattedTextField = (JFormattedTextField) getComponent();
            formattedTextField.setHorizontalAlignment(SwingConstants.TRAILING);
            // With COMMIT, losing focus commits valid text and keeps invalid text in the field, so
            // stopCellEditing can still inspect it.
            formattedTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);

            if (!StringHelper.isNullOrEmpty(attributeName)) {
                formPanel.addActionsToTextField(formattedTextField, attributeName, false);
            }

        }

        @Override
        public boolean stopCellEditing() {
            // Valid text clears this cell's stored rejected text, commits it, and removes the
            // attribute from the panel's error set. Invalid text is recorded in the error set and
            // stored under "row#column". Both paths end the edit, so the table then asks
            // getCellEditorValue for the value to store.
            if (formattedTextField.isEditValid()) {
                tempValues.remove("" + currentRowIndex + "#" + currentColumnIndex);
                try {
                    formattedTextField.commitEdit();
                    formPanel.errorAttributes.remove(attributeName);
                } catch (java.text.ParseException ex) {
                }
            } else {
                formPanel.errorAttributes.add(attributeName);
                tempValues.put("" + currentRowIndex + "#" + currentColumnIndex, formattedTextField.getText());
            }
            return super.stopCellEditing();
        }

        /**
         * Receives the column attribute's type class and format pattern. It is called on each edit
         * whose column has an item attribute.
         */
        public abstract JFormattedTextField.AbstractFormatterFactory createFormatterFactory(final Class type, String pattern);

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            // The indices are stored before any lookup, because getCellEditorValue and the
            // UnitEditor's formatter lookup read them later.
            currentColumnIndex = column;
            currentRowIndex = row;
            Attribute attribute = null;
            if (attrSpec.getItemGuiSpec() != null) {
                if ((formattedTextField instanceof JTextField)) {
                    attribute = getItemAttributeSpecForColumn(attrSpec, column);
                }
            }
            formattedTextField = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if (null != attribute) {
                // A per-edit factory built from the column's attribute replaces the current one.
                // The field keeps it, so a later edit without an item attribute reuses the last
                // factory.
                formatterFactory = createFormatterFactory(attribute.getTypeClass(), attribute.getFormat());
            }
            if (null != formatterFactory) {
                formattedTextField.setFormatterFactory(formatterFactory);
            }
            // Previously rejected text is put back with setText rather than setValue, so the
            // formatter does not reformat it and the user continues from what they typed.
            if (tempValues.containsKey("" + currentRowIndex + "#" + currentColumnIndex)) {
                if (getSelectedRow() == currentRowIndex) {
                    formattedTextField.setBackground(Color.WHITE);
                } else {
                    formattedTextField.setBackground(ObjectGUI.errorColor);
                }
                formattedTextField.setForeground(Color.black);
                formattedTextField.setText(tempValues.get("" + currentRowIndex + "#" + currentColumnIndex));
            } else {
                if (getSelectedRow() == currentRowIndex) {
                    formattedTextField.setBackground(Color.WHITE);
                } else if (formPanel.getWrapper().isAttributeChanged(attrSpec.getName()) || formPanel.getWrapper().isAttributeChanged("#" + attrSpec.getName())) {
                    formattedTextField.setBackground(ObjectGUI.changedColor);
                } else {
                    formattedTextField.setBackground(Color.WHITE);
                }
                // The model value goes through setValue, so the active formatter controls how it
                // is displayed.
                formattedTextField.setValue(value);
            }

            Border border = UIManager.getBorder("Table.cellNoFocusBorder");
            if (border == null) {
                border = editorBorder;
            } else {
                border = BorderFactory.createCompoundBorder(editorBorder, border);
            }
            ((JComponent) getComponent()).setBorder(border);
            if ((null != attribute) && (formattedTextField instanceof JTextField)) {
                // The attribute name of the column being edited is kept; stopCellEditing uses it
                // as the key in errorAttributes.
                attributeName = attribute.getName();
                if (attribute.getValueHAlignment() != null) {
                    formattedTextField.setHorizontalAlignment(attribute.getValueHAlignment().toSwingConstant());
                }
            }

            return formattedTextField;
        }

        @Override
        public Object getCellEditorValue() {
            // The current text is parsed with the active formatter instead of using the committed
            // value, so uncommitted text is picked up. The value read first is replaced in every
            // path: either by the parsed result, or by null on a ParseException.
            formattedTextField = (JFormattedTextField) getComponent();
            Object result = formattedTextField.getValue();

            try {
                result = formattedTextField.getFormatterFactory().getFormatter(formattedTextField).stringToValue(
                        formattedTextField.getText());
            } catch (ParseException exc) {
                result = null;
            }
            return result;
        }
    }

    /**
     * Formatted-text editor for numeric columns.
     */
    class NumberEditor extends CellEditorBase {

        private static final long serialVersionUID = 100120181127110901L;

        NumberEditor(final Class columnClass, String pattern) {
            super();
            // The factory is installed in the constructor, so a column without an item attribute
            // still parses to the class given by init.
            formatterFactory = createFormatterFactory(columnClass, pattern);
            formattedTextField.setFormatterFactory(formatterFactory);
        }

        @Override
        public final JFormattedTextField.AbstractFormatterFactory createFormatterFactory(final Class type, String pattern) {

            NumberFormatterExt numberFormatter = new NumberFormatterExt(type, pattern);
            // setValueClass makes stringToValue return the column's class. Allowing invalid edits
            // keeps any typed text in the field until stopCellEditing judges it with isEditValid.
            // Overwrite mode off means typing inserts.
            numberFormatter.setValueClass(type);
            numberFormatter.setAllowsInvalid(true);
            numberFormatter.setOverwriteMode(false);
            return new DefaultFormatterFactory(numberFormatter);
        }
    }

    /**
     * Renderer for Quantity and Measurable columns. Unlike DefaultRenderer it keeps the indices in
     * plain fields.
     */
    class UnitRenderer extends DefaultTableCellRenderer.UIResource {

        private static final long serialVersionUID = 100120181127111001L;
        private int currentColumnIndex = -1;
        private int currentRowIndex = -1;

        UnitRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            currentColumnIndex = column;
            currentRowIndex = row;

            Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if ((attrSpec.getItemGuiSpec() != null) && (tableCellRendererComponent instanceof JLabel)) {
                Attribute attribute = getItemAttributeSpecForColumn(attrSpec, column);
                if ((attribute != null) && (attribute.getValueHAlignment() != null)) {
                    ((JLabel) tableCellRendererComponent).setHorizontalAlignment(attribute.getValueHAlignment().toSwingConstant());
                }
            }

            // Uses the same background precedence as DefaultRenderer: rejected input, then the
            // selected row, then the changed attribute, then white.
            if (tempValues.containsKey("" + currentRowIndex + "#" + currentColumnIndex)) {
                tableCellRendererComponent.setBackground(ObjectGUI.errorColor);
                tableCellRendererComponent.setForeground(Color.black);
            } else {
                if (getSelectedRow() == currentRowIndex) {
                    tableCellRendererComponent.setBackground(getSelectionBackground());
                } else if (formPanel.getWrapper().isAttributeChanged(attrSpec.getName()) || formPanel.getWrapper().isAttributeChanged("#" + attrSpec.getName())) {
                    tableCellRendererComponent.setBackground(ObjectGUI.changedColor);
                } else {
                    tableCellRendererComponent.setBackground(Color.WHITE);
                }
            }

            return tableCellRendererComponent;
        }

        @Override
        public void setValue(Object value) {
            // Rejected input is shown verbatim, as in NumberRenderer.
            if (tempValues.containsKey("" + currentRowIndex + "#" + currentColumnIndex)) {
                setText(tempValues.get("" + currentRowIndex + "#" + currentColumnIndex));
                return;
            }

            String formattedValue = "";
            // Without an item spec, a stochastic-distribution DoubleMeasure is shown as its
            // formula and any other value through toString. Null gives an empty string.
            if (attrSpec.getItemGuiSpec() == null) {
                if (value != null) {
                    if ((value instanceof DoubleMeasure)
                            && (((DoubleMeasure) value).getFormulaType() == FormulaType.STOCHASTIC_DISTRIBUTION)) {
                        formattedValue = ((DoubleMeasure) value).getValueDescriptor().convertToFormula();
                    } else {
                        formattedValue = value.toString();
                    }
                }
            } else {
                ObjGUI itemGuiSpec = attrSpec.getItemGuiSpec();

                TableColumn column = getColumnModel().getColumn(currentColumnIndex);
                Object identifier = column.getIdentifier();
                Attribute attribute;
                // This repeats the lookup of getItemAttributeSpecForColumn, but without its
                // fallback to the table attribute. An identifier that matches neither as given nor
                // with "#" toggled raises the exception below.
                if (identifier == null) {
                    attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                } else {
                    String idStr = identifier.toString();
                    attribute = itemGuiSpec.getAttribute(identifier.toString());
                    if (attribute == null) {
                        if (idStr.startsWith("#")) {
                            attribute = itemGuiSpec.getAttribute(idStr.substring("#".length()));
                        } else {
                            attribute = itemGuiSpec.getAttribute("#" + idStr);
                        }
                    }
                }
                if (attribute == null) {
                    throw new IllegalStateException("missing attribute information for column " + getColumnName(currentColumnIndex) + " of table " + attrSpec.getName() + " - item GUI spec may be incomplete or inconsistent?");
                }
                if ((value instanceof DoubleMeasure)
                        && (((DoubleMeasure) value).getFormulaType() == FormulaType.STOCHASTIC_DISTRIBUTION)) {
                    formattedValue = ((DoubleMeasure) value).getValueDescriptor().convertToFormula();
                } else {
                    // Non-formula values are formatted using the attribute's type class, format
                    // and conversion.
                    formattedValue = ObjectGUIHelper.convertNumericValueToString(attribute.getTypeClass(), (attribute.getFormat() == null) ? null : attribute.getFormat(), (attribute.getConv() == null) ? null : attribute.getConv(), value);
                }
            }

            setText(formattedValue);
        }
    }

    /**
     * Editor for Quantity and Measurable columns. Its formatter is chosen on each request rather
     * than fixed up front.
     */
    class UnitEditor extends CellEditorBase {

        private static final long serialVersionUID = 100120181127111101L;

        UnitEditor() {
            super();
            // The arguments are ignored. The factory decides on every getFormatter call using the
            // current column index, which CellEditorBase sets before installing and using it.
            this.formatterFactory = createFormatterFactory(null, null);
        }

        @Override
        public final JFormattedTextField.AbstractFormatterFactory createFormatterFactory(Class attributeClass, String formatPattern) {
            return new JFormattedTextField.AbstractFormatterFactory() {
                @Override
                public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                    // An item attribute with a non-empty format yields a UnitFormatter with that
                    // format and conversion. Otherwise the formatter gets only the column class of
                    // the current view column.
                    if ((attrSpec != null) && (attrSpec.getItemGuiSpec() != null)) {
                        Attribute attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                        String format = attribute.getFormat();
                        String conv = attribute.getConv();
                        if (StringHelper.isNotEmpty(format)) {
                            return new UnitFormatter(attribute.getTypeClass(), format, conv);
                        }
                    }
                    return new UnitFormatter(getColumnClass(currentColumnIndex), null, null);
                }
            };
        }

        @Override
        public Object getCellEditorValue() {
            return super.getCellEditorValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        @Override
        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }
    }

    /**
     * Renders POID values through POIDFormatter with the panel's resource bundle.
     */
    class POIDRenderer extends DefaultTableCellRenderer.UIResource {

        private static final long serialVersionUID = 100120181127111201L;
        int currentColumnIndex;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            currentColumnIndex = column;
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        @Override
        public void setValue(Object value) {
            // A null POID is shown as "(not set)".
            if (value == null) {
                setText("(not set)");
            } else {
                POID poid = (POID) value;
                // The table attribute's conversion applies unless items have a spec. In that case
                // the column's attribute conversion is used.
                String conv = attrSpec.getConv();
                if (attrSpec.getItemGuiSpec() != null) {
                    final Attribute attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                    if (attribute == null) {
                        throw new IllegalStateException("cannot lookup attribute for column " + getColumnName(currentColumnIndex));
                    }
                    conv = attribute.getConv();
                }
                String poidStr = POIDFormatter.format(poid, formPanel.getResourceBundle(), conv);
                setText(poidStr);
            }
        }
    }

    /**
     * Combo box editor listing the objects a POID cell may point to.
     */
    class POIDEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 100120181127111301L;

        POIDEditor() {
            super(new JComboBox());
            JComboBox comboBox = (JComboBox) getComponent();
            comboBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            // A null value becomes the "(not set)" text before the combo box selects it.
            if (value == null) {
                value = "(not set)";
            }
            AbstractItemTableModel tableModel = (AbstractItemTableModel) table.getModel();
            // The model is asked with the model index, because its getColumnClass works on model
            // columns while the column parameter is a view index.
            Class columnClass = tableModel.getColumnClass(table.getColumnModel().getColumn(column).getModelIndex());

            Set<Class<?>> permittedClasses = new HashSet<>();
            Set<Class<?>> excludedClasses = new HashSet<>();
            permittedClasses.add(columnClass);
            // Column sub-classes are keyed by property name. An entry "a.B" adds a permitted
            // class, and "!a.C" adds an excluded one. Surrounding whitespace is trimmed, and an
            // unknown class name aborts the edit with an IllegalArgumentException naming the
            // column and attribute.
            if (attrSpec.getColumnSubClasses() != null) {
                int modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
                String columnPropertyName = tableModel.getPropertyName(modelIndex);
                Set<String> permittedSubClasses = attrSpec.getColumnSubClasses().get(columnPropertyName);
                if (permittedSubClasses != null) {
                    for (String permittedSubClassName : permittedSubClasses) {
                        try {
                            if (permittedSubClassName.trim().startsWith("!")) {
                                excludedClasses.add(Class.forName(permittedSubClassName.substring(1).trim()));
                            } else {
                                permittedClasses.add(Class.forName(permittedSubClassName.trim()));
                            }
                        } catch (ClassNotFoundException ex) {
                            throw new IllegalArgumentException("could not determine specified permitted sub class " + permittedSubClassName + " for column " + columnPropertyName + " of attribute " + attrSpec.getName());
                        }
                    }
                }
            }
            List<POID> selectableObjects = formPanel.findSelectableObjects(attrSpec,  permittedClasses, excludedClasses, null);

            // The super call selects the incoming value. That selection is read, the list is
            // replaced with the selectable objects, and the selection is set again.
            Component tableCellEditorComponent = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            JComboBox comboBox = (JComboBox) tableCellEditorComponent;

            Object selectedItem = comboBox.getSelectedItem();

            comboBox.removeAllItems();
            for (POID poid : selectableObjects) {
                comboBox.addItem(new ListItem(poid));
            }
            comboBox.setSelectedItem(selectedItem);
            return tableCellEditorComponent;
        }

        @Override
        public Object getCellEditorValue() {
            Object value = super.getCellEditorValue();
            // An empty selection is passed to the model as the "(not set)" text, not as null.
            if (value == null) {
                value = "(not set)";
            }
            return value;
        }
    }

    /**
     * Renders ObjectInstance values by formatting their POID.
     */
    class ObjectInstanceRenderer extends DefaultTableCellRenderer.UIResource {

        private static final long serialVersionUID = 100120181127111401L;
        int currentColumnIndex;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            currentColumnIndex = column;
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        @Override
        public void setValue(Object value) {
            // A null value or an empty collection shows "(not set)". Any other value must be an
            // ObjectInstance.
            if ((value == null) || ((value instanceof java.util.Collection) && ((java.util.Collection) value).isEmpty())) {
                setText("(not set)");
            } else {
                POID poid = ((ObjectInstance) value).getPOID();
                String conv = attrSpec.getConv();
                if (attrSpec.getItemGuiSpec() != null) {
                    final Attribute attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                    // A column with no matching item attribute formats the POID with a null
                    // conversion.
                    conv = attribute == null ? null : attribute.getConv();
                }
                String poidStr = POIDFormatter.format(poid, formPanel.getResourceBundle(), conv);
                setText(poidStr);
            }
        }
    }

    /**
     * Combo box editor for object references. getCellEditorValue can turn typed text into a new
     * persisted object.
     */
    class ObjectInstanceEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 100120181127111501L;
        int currentColumnIndex;

        ObjectInstanceEditor() {
            super(new JComboBox());
            JComboBox comboBox = (JComboBox) getComponent();
            comboBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            currentColumnIndex = column;
            POID poidValue = null;
            // Only ObjectInstance values or null are accepted. Any other type aborts the edit.
            if (value instanceof ObjectInstance) {
                poidValue = ((BoundObjectInstance) value).getPOID();
            } else if (value != null) {
                throw new IllegalStateException("wrong type of value for ObjectInstance editor " + value.getClass());
            }

            String conv = attrSpec.getConv();
            final Attribute itemAttrSpec;
            if (attrSpec.getItemGuiSpec() != null) {
                itemAttrSpec = getItemAttributeSpecForColumn(attrSpec, column);
                if (itemAttrSpec != null) {
                    conv = itemAttrSpec.getConv();
                }
            } else {
                itemAttrSpec = null;
            }

            // The current value is wrapped as a ListItem that carries its formatted text, so it
            // can be reused as the matching entry of the refilled list.
            if (value == null) {
                value = new ListItem(null, "(not set)");
            } else {
                String poidStr = POIDFormatter.format(poidValue, formPanel.getResourceBundle(), conv);
                value = new ListItem(poidValue, poidStr);
            }

            AbstractItemTableModel tableModel = (AbstractItemTableModel) table.getModel();
            Class columnClass = tableModel.getColumnClass(table.getColumnModel().getColumn(column).getModelIndex());
            Set<Class<?>> permittedClasses = new HashSet<>();
            Set<Class<?>> excludedClasses = new HashSet<>();
            permittedClasses.add(columnClass);
            if (attrSpec.getColumnSubClasses() != null) {
                int modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
                String columnPropertyName = tableModel.getPropertyName(modelIndex);
                Set<String> permittedSubClasses = attrSpec.getColumnSubClasses().get(columnPropertyName);
                if (permittedSubClasses != null) {
                    for (String permittedSubClassName : permittedSubClasses) {
                        try {
                            if (permittedSubClassName.trim().startsWith("!")) {
                                excludedClasses.add(Class.forName(permittedSubClassName.substring(1).trim()));
                            } else {
                                permittedClasses.add(Class.forName(permittedSubClassName.trim()));
                            }
                        } catch (ClassNotFoundException ex) {
                            throw new IllegalArgumentException("could not determine specified permitted sub class " + permittedSubClassName + " for column " + columnPropertyName + " of attribute " + attrSpec.getName());
                        }
                    }
                }
            }

            Object tableItemValue;
            // The row context is the whole bean for bean models and the cell value otherwise. In
            // both cases view indices are converted to model indices so sorting does not pick the
            // wrong row. The panel may use this context to narrow the choices.
            if (table.getModel() instanceof BeanTableModel) {
                tableItemValue = ((BeanTableModel) table.getModel()).getItem(table.convertRowIndexToModel(row));
            } else {
                tableItemValue = table.getModel().getValueAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            }
            List<POID> selectableObjects = formPanel.findSelectableTableObjects(attrSpec, permittedClasses, excludedClasses, null, tableItemValue);
            Component tableCellEditorComponent = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            JComboBox comboBox = (JComboBox) tableCellEditorComponent;
            if (itemAttrSpec != null) {
                // The combo box becomes editable only for the editableChoice GUI type, which is
                // what allows free text to reach getCellEditorValue.
                comboBox.setEditable(itemAttrSpec.getGuitype() == Attribute.GuiType.editableChoice);
            }
            Object selectedItem = comboBox.getSelectedItem();
            if (selectedItem == null) {
                selectedItem = value;
            }
            comboBox.removeAllItems();
            for (POID poid : selectableObjects) {
                final ListItem listItem;
                // The entry matching the current POID, whether by identity (which includes both
                // being null) or by equals, reuses the current ListItem and becomes the selection.
                // For a current p1 and selectable [null, p1, p2], the result is a new "(not set)"
                // item, the reused p1 item (selected), and a new formatted p2 item.
                if ((poid == ((ListItem) value).getValue()) || ((poid != null) && poid.equals(poidValue))) {
                    listItem = (ListItem) value;
                    selectedItem = listItem;
                } else if (poid == null) {
                    listItem = new ListItem(poid, "(not set)");
                } else {
                    String poidStr = POIDFormatter.format(poid, formPanel.getResourceBundle(), conv);
                    listItem = new ListItem(poid, poidStr);
                }
                comboBox.addItem(listItem);
            }
            comboBox.setSelectedItem(selectedItem);
            return tableCellEditorComponent;
        }

        @Override
        public Object getCellEditorValue() {
            // The item class comes from the column attribute's type name and is loaded with
            // Class.forName. A name that cannot be loaded aborts with an IllegalStateException.
            Object value = super.getCellEditorValue();
            if (value != null) {
                Class<?> itemClass = null;
                if (attrSpec.getItemGuiSpec() != null) {
                    Attribute attributeSpec = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                    if (attributeSpec != null) {
                        String itemClassName = attributeSpec.getType().trim();
                        try {
                            itemClass = Class.forName(itemClassName);
                        } catch (ClassNotFoundException ex) {
                            throw new IllegalStateException("could not load class " + itemClassName);
                        }
                    }
                }
                // value may have been modified by a user editing the contents of the edit field.
                if (value instanceof String) {
                    // Blank typed text clears the reference.
                    if (value.toString().trim().isEmpty()) {
                        return null;
                    }
                    // this may only happen if the editor combo box is editable for the attribute.
                    if (!((itemClass == null)
                            || !InformationObject.class.isAssignableFrom(itemClass)
                            || !(formPanel.getWrapper() instanceof PersistentObjectWrapper))) {
                        // This branch runs only when the item class is known, is an
                        // InformationObject type, and the wrapper is persistent. The typed text
                        // then names a newly created object, which is made persistent immediately.
                        // In every other case the string is returned unchanged.
                        ObjectManager om = ((PersistentObjectWrapper) formPanel.getWrapper()).getObjectManager();
                        InformationObject newIO = om.createInformationObject(itemClass, (String) value);
                        value = newIO;
                        om.makePersistent(newIO);
                    }
                } else {
                    // A chosen list entry yields its POID.
                    value = ((ListItem) value).getValue();
                }
                if (value instanceof POID) {
                    // A POID is resolved to an object, using the item class when known and the
                    // table attribute's type otherwise. A newly created object is not a POID, so
                    // it is returned directly.
                    value = formPanel.resolve((POID) value, (itemClass == null) ? attrSpec.getTypeClass() : itemClass);
                }
            }
            return value;
        }
    }

    /**
     * Combo box editor that swaps a StringChoice for a new one with the chosen entry.
     */
    class StringChoiceCellEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 100120181127110001L;
        private StringChoice stringChoice = null;

        StringChoiceCellEditor() {
            super(new JComboBox());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            // The cell value must be a StringChoice. It is kept so getCellEditorValue can build a
            // replacement with the same choices.
            stringChoice = (StringChoice) value;
            JComboBox comboBox = (JComboBox) getComponent();
            comboBox.removeAllItems();
            for (String s : stringChoice.getChoices()) {
                comboBox.addItem(s);
            }
            comboBox.setSelectedItem(stringChoice.getChoice());
            return comboBox;
        }

        @Override
        public Object getCellEditorValue() {
            Object value = super.getCellEditorValue();

            // Returns a new StringChoice instead of changing the edited one, and then forgets the
            // edited one. A second call without a new edit therefore throws. A selection outside
            // the choices also throws.
            if (null != stringChoice) {
                if (stringChoice.getChoices().contains((String) value)) {
                    StringChoice newStringChoice = new StringChoice(stringChoice.getChoices(), (String) value);
                    stringChoice = null;
                    return newStringChoice;
                } else {
                    throw new IllegalStateException(stringChoice.getChoice() + " is not in " + stringChoice.getChoices());
                }
            } else {
                throw new IllegalStateException("no string choice is being edited");
            }
        }
    }

    /**
     * Renders Enum and EnumBase values, optionally through a converter.
     */
    class EnumRenderer extends DefaultTableCellRenderer.UIResource {

        private static final long serialVersionUID = 100120181127110101L;
        int currentColumnIndex;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            currentColumnIndex = column;
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        @Override
        public void setValue(Object value) {
            String converterClassName = attrSpec.getConverterClass();
            // With an item spec, only the column attribute's converter counts. No matching
            // attribute means no conversion.
            if (attrSpec.getItemGuiSpec() != null) {
                Attribute attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                converterClassName = (attribute == null ? null : attribute.getConverterClass());
            }
            if ((converterClassName != null) && !converterClassName.equals(String.class.getName())) {
                value = ConverterHelper.getConverter(converterClassName).getAsString(value);
            }
            // A null value, including a null result from the converter, shows "(not set)".
            if (value == null) {
                setText("(not set)");
            } else {
                setText(value.toString());
            }
        }
    }

    /**
     * Combo box editor that lists the constants of the column's Enum or EnumBase class.
     */
    class EnumEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 100120181127110201L;

        Class columnClass;

        EnumEditor() {
            super(new JComboBox());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            if (value == null) {
                value = "(not set)";
            }
            AbstractItemTableModel tableModel = (AbstractItemTableModel) table.getModel();
            // The column class is kept, because getCellEditorValue needs it to convert the
            // selection back.
            columnClass = tableModel.getColumnClass(table.getColumnModel().getColumn(column).getModelIndex());
            JComboBox comboBox = (JComboBox) getComponent();
            comboBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
            // A fresh model on each edit drops the entries left over from editing another enum
            // column.
            comboBox.setModel(new DefaultComboBoxModel<>());
            if (Enum.class.isAssignableFrom(columnClass)) {
                try {
                    // For Java enums, the static values() method is invoked reflectively. "(not
                    // set)" is appended after the constants, but only when there is at least one
                    // constant.
                    final Enum[] constants = (Enum[]) columnClass.getDeclaredMethod("values").invoke(null);
                    if (constants.length > 0) {
                        for (Enum constant : constants) {
                            comboBox.addItem(constant);
                        }
                        comboBox.addItem("(not set)");
                        comboBox.setSelectedItem(value);
                    }
                } catch (NoSuchMethodException | SecurityException | IllegalAccessException | InvocationTargetException ex) {
                    throw new IllegalArgumentException(ex);
                }
            } else if (EnumBase.class.isAssignableFrom(columnClass)) {
                // For EnumBase classes, the choices are the values of the class's public static
                // final String fields. The argument to Field.get is ignored for static fields.
                Field[] fields = columnClass.getDeclaredFields();
                for (Field f : fields) {
                    int mod = f.getModifiers();
                    if ((Modifier.isPublic(mod)) && (Modifier.isStatic(mod)) && (Modifier.isFinal(mod)) && f.getType().equals(String.class)) {
                        try {
                            String fieldValue = (String) f.get(new String());
                            comboBox.addItem(fieldValue);
                        } catch (IllegalArgumentException ex) {
                            throw (ex);
                        } catch (IllegalAccessException ex) {
                            throw new IllegalStateException("can't read field of type enum", ex);
                        }
                    }
                }
                comboBox.setSelectedItem(value.toString());
            }
            return comboBox;
        }

        @Override
        public Object getCellEditorValue() {
            Object value = super.getCellEditorValue();
            // "(not set)" maps back to null. Java enum selections are returned as they are.
            if ((value == null) || value.equals("(not set)")) {
                value = null;
            }
            if (Enum.class.isAssignableFrom(columnClass)) {
                // nothing to do
            } else if (EnumBase.class.isAssignableFrom(columnClass)) {
                try {
                    // EnumBase values are rebuilt through a public String constructor. If that
                    // fails, it is logged at debug level and the selected string is returned
                    // instead.
                    value = columnClass.getConstructor(new Class[]{String.class}).newInstance(new Object[]{(String) value});
                } catch (RuntimeException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                    log.debug("Error during instantiation of class: " + columnClass.getSimpleName());

                }
            }
            return value;
        }
    }

    /**
     * Default timestamp format shared by all tables: date, 24-hour time with milliseconds, and the
     * zone.
     */
    private static final DateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");

    /**
     * Renders TimeStamp and Date values through renderTimeStamp.
     */
    class TimeStampRenderer extends DefaultTableCellRenderer.UIResource {

        private static final long serialVersionUID = 100120181127110301L;
        int currentColumnIndex;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            currentColumnIndex = column;
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        /**
         * A null value gives an empty string. Otherwise the column's item attribute, if any,
         * supplies the format.
         */
        String getValue(Object value) {
            if (value == null) {
                return "";
            } else {
                Attribute attribute = null;
                ObjGUI itemGuiSpec = attrSpec.getItemGuiSpec();
                if (itemGuiSpec != null) {
                    attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                }
                return renderTimeStamp(value, attribute);
            }
        }

        @Override
        public void setValue(Object value) {
            setText(getValue(value));
        }
    }

    /**
     * Shared by the renderer and the editor, so the text the user edits matches the text shown.
     * Date values are formatted directly. Other values are parsed tolerantly from toString, and a
     * parse failure yields "<invalid date>". A non-empty attribute format gets a new
     * SimpleDateFormat on each call, and an empty one uses dateFmt.
     */
    static String renderTimeStamp(Object value, Attribute attribute) {
        if (value == null) {
            return "";
        } else {
            String format = null;
            if (attribute != null) {
                format = attribute.getFormat();
            }
            if (value instanceof Date) {
                if (StringHelper.isNullOrEmpty(format)) {
                    return dateFmt.format((Date) value);
                }
                return new SimpleDateFormat(format).format((Date) value);
            }
            try {
                if (StringHelper.isNullOrEmpty(format)) {
                    return dateFmt.format(DateHelper.parseDateTolerantly(value.toString()));
                }
                return new SimpleDateFormat(format).format(DateHelper.parseDateTolerantly(value.toString()));
            } catch (java.text.ParseException ex) {
                return "<invalid date>";
            }
        }
    }

    /**
     * Text-field editor for TimeStamp and Date columns.
     */
    class TimeStampEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 100120181127110401L;

        int currentColumnIndex;

        TimeStampEditor() {
            super(new JTextField());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            currentColumnIndex = column;
            Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if ((component instanceof JTextField)) {
                JTextField textField = (JTextField) component;
                Attribute attribute = null;
                ObjGUI itemGuiSpec = attrSpec.getItemGuiSpec();
                if (itemGuiSpec != null) {
                    attribute = getItemAttributeSpecForColumn(attrSpec, currentColumnIndex);
                }
                // The field shows the same rendered text as the cell, not the value's toString.
                textField.setText(renderTimeStamp(value, attribute));
            }
            return component;
        }

        @Override
        public Object getCellEditorValue() {
            // The edited text is parsed tolerantly and returned as an ISO-formatted string, not as
            // a Date. Text that cannot be parsed is returned as the "<invalid date>" string, and
            // null stays null.
            Object value = super.getCellEditorValue();
            try {
                return (value == null) ? null : DateHelper.formatIsoDate(DateHelper.parseDateTolerantly(value.toString()));
            } catch (java.text.ParseException ex) {
                return "<invalid date>";
            }
        }
    }
}
