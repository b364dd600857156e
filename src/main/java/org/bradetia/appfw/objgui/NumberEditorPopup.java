/*
 * Shows a borderless, non-modal dialog with a two-column table that edits one numeric attribute of
 * a wrapped object per state. The table model reads the attribute's current value from the
 * wrapper, converts it to the attribute's unit and spreads it over the state rows. When the dialog
 * loses window focus, hide runs: it commits any open cell edit, disposes the dialog and collects
 * the rows into a state-to-number map. If any row holds a non-zero value, it writes a new
 * state-dependent measure back to the wrapper and updates the text field of the panel that opened
 * the popup. show must be called first, because it registers the focus listener that triggers
 * hide.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.measure.Measure;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Popup;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.bradetia.gui.ImageLoader;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.math.dist.util.ConstantDescriptor;
import org.bradetia.math.dist.util.Descriptor;
import org.bradetia.math.dist.util.StateDependentValueDescriptor;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.NumberHelper;
import org.bradetia.util.unit.MoneyUnitHelper;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.erm.FacilityWrapper;
import org.bradetia.wrapper.erm.SubStateResult;
import org.bradetia.wrapper.guispec.Attribute;

public class NumberEditorPopup extends Popup implements WindowFocusListener {

    private final JDialog dialog;
    private static final String COLUMN_HEADER_STATE = "State";
    private static final String COLUMN_HEADER_VALUE = "Value";
    private final ObjectWrapper wrapper;
    private final Attribute attribute;
    private JTable numberEditorTable;
    private final NumberEditorPanel numberEditorPanel;

    public NumberEditorPopup(Component base, Attribute attribute, ObjectWrapper wrapper, Point point) {
        // The base component must be a NumberEditorPanel, or the constructor fails with a
        // ClassCastException; hide later writes the result into this panel's text field.
        numberEditorPanel = (NumberEditorPanel) base;
        this.attribute = attribute;
        this.wrapper = wrapper;
        dialog = new JDialog();
        dialog.setUndecorated(true);
        dialog.setSize(200, 100);
        dialog.setLocation(point);
        dialog.setModal(false);
        dialog.setBackground(Color.YELLOW);
        dialog.setContentPane(buildTable(attribute, wrapper));
    }

    private JComponent buildTable(Attribute attribute, ObjectWrapper wrapper) {

        // The model reports DoubleMeasure as the class of column 1, so the editor and renderer
        // that this table registers for DoubleMeasure apply only to the value column.
        numberEditorTable = new NumberEditorTable();
        numberEditorTable.setModel(new DoubleMeasureDataModel());

        JScrollPane jScrollPane = new JScrollPane(numberEditorTable);
        jScrollPane.setBorder(new javax.swing.border.LineBorder(jScrollPane.getBackground().darker(), 4));

        return jScrollPane;
    }

    /**
     * Each row is one state: column 0 holds the state name and column 1 holds a DoubleMeasure, or
     * null when no value was loaded for that state. Only column 1 is editable, and every value
     * written into it is passed through ObjectGUIHelper first.
     */
    private class DoubleMeasureDataModel extends DefaultTableModel {

        DoubleMeasureDataModel() {
            Object[][] data = initializeTableModelData(attribute, wrapper);
            setDataVector(data, new Object[]{COLUMN_HEADER_STATE, COLUMN_HEADER_VALUE});

        }

        /**
         * Returns a sorted copy of the wrapper's top-level states; a null attribute value gives an
         * empty set rather than null.
         */
        private Set<String> getTopLevelStates() {
            Set<String> topLevelStates = (Set<String>) wrapper.getAttributeValue("#topLevel");
            return topLevelStates == null ? new TreeSet<String>() : new TreeSet<String>(topLevelStates);
        }

        /**
         * Builds the row order: top-level states first, each followed by its own sub-states. For
         * example, top-level {A, B} with sub-states A1 and A2 under A are visited as A2 then A1.
         * A2 goes in after A, giving [A, A2, B], then A1 goes in after A, giving [A, A1, A2, B].
         * The wrapper must be a FacilityWrapper for the sub-state lookup to work.
         */
        private List<String> determineAvailableStates() {

            List<String> states = new ArrayList<>();

            Set<String> topLevelStates = getTopLevelStates();

            states.addAll(topLevelStates);

            Set<SubStateResult> subStates = (Set<SubStateResult>) ((FacilityWrapper) wrapper).getAttributeValue("#subStates");

            if (CollectionsHelper.isNotEmpty(subStates)) {

                Set<SubStateResult> subStatesSorted = new TreeSet<>(subStates);
                List<SubStateResult> reversedSubStates = new ArrayList<>(subStatesSorted);
                // inserting in reverse order right after the top-level state keeps the sub-states sorted
                Collections.reverse(reversedSubStates);

                for (SubStateResult subStateResult : reversedSubStates) {

                    // Sub-states whose top-level choice is "(not assigned)" get no row.
                    if (subStateResult.getTopLevelState().getChoice().equals("(not assigned)")) {
                        continue;
                    }
                    int index = states.indexOf(subStateResult.getTopLevelState().getChoice());
                    if (index < 0) {
                        throw new IllegalStateException("inconsistent sub-state definition: uses top-level state " + subStateResult.getTopLevelState() + " which is not defined");
                    }
                    states.add(index + 1, subStateResult.getSubState());
                }
            }
            // The list is empty only when there are no top-level states, since any sub-state with
            // a real top-level choice either found that state or already threw.
            if (CollectionsHelper.isNullOrEmpty(states)) {
                throw new IllegalStateException("No states defined for wrapper " + wrapper.getDisplayName());
            }
            return states;

        }

        private Object[][] initDataTable(List<String> states) {
            Object[][] data = new Object[states.size()][2];
            for (int i = 0; i < states.size(); i++) {
                data[i][0] = states.get(i);
                data[i][1] = null;
            }
            return data;
        }

        private Object[][] initializeTableModelData(Attribute attr, ObjectWrapper wrapper) {

            Object attributeValue = wrapper.getAttributeValue(attribute.getName());
            Unit<? extends Quantity> unit = MoneyUnitHelper.valueOf(attribute.getConv());
            String defaultInactiveStateName = (String) wrapper.getAttributeValue(FacilityWrapper.DEFAULT_INACTIVE_STATE_NAME);

            DoubleMeasure doubleMeasure = null;
            // When the value is null or already a DoubleMeasure, it is only converted to the unit
            // named by the attribute's conv. Otherwise the value is treated as a Measure and
            // rebuilt through the String constructor of the attribute's type class, using the text
            // of its numeric value.
            if (attributeValue == null || attributeValue instanceof DoubleMeasure) {
                doubleMeasure = (DoubleMeasure) wrapper.getAttributeValue(attribute.getName());
                doubleMeasure = doubleMeasure == null ? null : doubleMeasure.to(unit);
            } else {
                try {
                    doubleMeasure = (DoubleMeasure) attribute.getTypeClass().getConstructor(String.class).newInstance(((Measure) attributeValue).getValue().toString());
                    doubleMeasure = doubleMeasure == null ? null : doubleMeasure.to(unit);
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
                    throw new IllegalStateException("Can't create DubleMeasure for " + attributeValue.getClass().getSimpleName(), e);
                }

            }

            List<String> states = new ArrayList<>(determineAvailableStates());
            Object[][] data = initDataTable(states);

            if (doubleMeasure != null) {
                Descriptor valueDescriptor = doubleMeasure.getValueDescriptor();
                // A constant value is copied into every top-level row except the default inactive
                // state; sub-state rows stay null.
                if (valueDescriptor instanceof ConstantDescriptor) {
                    ConstantDescriptor descriptor = (ConstantDescriptor) valueDescriptor;
                    DoubleMeasure measure = descriptor.convertToDoubleMeasure(attribute.getTypeClass(), unit);

                    Set<String> topLevelStates = getTopLevelStates();

                    for (String state : topLevelStates) {

                        if (state.equals(defaultInactiveStateName)) {
                            continue;
                        }
                        int index = states.indexOf(state);
                        if (index < 0) {
                            throw new IllegalStateException("could not find top-level state " + state + " in state list");
                        }
                        data[index][1] = measure;
                    }
                } else if (valueDescriptor instanceof StateDependentValueDescriptor) {
                    StateDependentValueDescriptor stateDepValueDescr = (StateDependentValueDescriptor) valueDescriptor;
                    Map<String, Descriptor> values = stateDepValueDescr.getValues();
                    stateDepValueDescr.convertValuesFromTo(doubleMeasure.getUnit(), unit);
                    if (CollectionsHelper.isNullOrEmpty(values)) {
                        throw new IllegalStateException("doubleMeasure contains only null values");
                    }
                    Set<String> statesInValue = values.keySet();
                    // States in the descriptor that have no table row are skipped. A per-state
                    // descriptor that is not constant is rejected.
                    for (String state : statesInValue) {
                        int index = states.indexOf(state);
                        if (index < 0) {
                            continue;
                        }
                        Descriptor descriptor = values.get(state);
                        if (!(descriptor instanceof ConstantDescriptor)) {
                            throw new UnsupportedOperationException("not implemented: support for descriptor of type " + descriptor.getClass().getSimpleName());
                        }
                        ConstantDescriptor value = (ConstantDescriptor) descriptor;
                        data[index][1] = value.convertToDoubleMeasure(attribute.getTypeClass(), unit);
                    }

                } else {
                    throw new UnsupportedOperationException("not implemented: support for value descriptors of type " + doubleMeasure.getValueDescriptor().getClass().getSimpleName());
                }
            }

            return data;

        }

        /**
         * Values from the cell editor arrive as text, because the editor returns the text field's
         * content; they are stored here as DoubleMeasure using the attribute's type, format and
         * conv.
         */
        @Override
        public void setValueAt(Object aValue, int row, int column) {

            DoubleMeasure convertedDoubleMeasure = (DoubleMeasure) ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(), attribute.getFormat(), attribute.getConv(), aValue);
            super.setValueAt(convertedDoubleMeasure, row, column);
        }

        @Override
        public Class getColumnClass(int c) {
            if (c == 1) {
                return DoubleMeasure.class;
            } else {
                return super.getColumnClass(c);
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Column 0 is read-only, so state names cannot be edited.
            return column > 0;
        }

    }

    /**
     * Loads the Edit16 icon through ImageLoader's class loader and uses it for both the renderer
     * and the editor of DoubleMeasure cells.
     */
    class NumberEditorTable extends JTable {

        NumberEditorTable() {
            ClassLoader cl = ImageLoader.class.getClassLoader();
            java.net.URL url = cl.getResource("org/bradetia/gui/actions/icons/toolbarButtonGraphics/general/Edit16.gif");
            ImageIcon icon = new ImageIcon(url);
            setDefaultEditor(DoubleMeasure.class, new NumericEditorPanelEditor(icon, attribute));
            setDefaultRenderer(DoubleMeasure.class, new NumericEditorCellRenderer(icon, attribute));
        }

    }

    @Override
    public void show() {
        dialog.addWindowFocusListener(this);
        dialog.setVisible(true);

    }

    @Override
    public void hide() {
        // Stopping the edit first pushes typed text through setValueAt, so the loop below reads
        // the edited value rather than the old one.
        if (numberEditorTable.isEditing()) {
            numberEditorTable.getCellEditor().stopCellEditing();
        }
        dialog.setVisible(false);
        dialog.removeWindowFocusListener(this);
        dialog.dispose();

        Map<String, Double> stateDependentDescrMap = new HashMap<>();
        boolean anyStateValuesDefined = false;
        Unit defaultUnit = null;
        for (int i = 0; i < numberEditorTable.getRowCount(); i++) {

            String state = (String) numberEditorTable.getValueAt(i, 0);
            DoubleMeasure convertedDoubleMeasure;
            Double value;
            // A cell may still hold raw text; otherwise it holds a DoubleMeasure or null.
            if (numberEditorTable.getValueAt(i, 1) instanceof String) {
                convertedDoubleMeasure = (DoubleMeasure) ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(),
                        attribute.getFormat(), attribute.getConv(), (String) numberEditorTable.getValueAt(i, 1));
                value = convertedDoubleMeasure.doubleValue();
            } else {
                convertedDoubleMeasure = (DoubleMeasure) numberEditorTable.getValueAt(i, 1);

                value = convertedDoubleMeasure == null ? null : convertedDoubleMeasure.getValue();

            }

            // Zero and empty rows do not count as defined, and the unit comes from the last
            // non-zero row. For example, A=0 and B=5 in EUR sets the flag and takes EUR as the
            // unit. If every row is zero or empty, the wrapper is left unchanged.
            if (value != null && !NumberHelper.epsilon2Equals(value, 0.0)) {
                defaultUnit = convertedDoubleMeasure.getUnit();
                anyStateValuesDefined = true;
            }

            // Every row is stored, including null and zero values, so the descriptor covers all
            // states.
            stateDependentDescrMap.put(state, value);

        }

        if (anyStateValuesDefined) {
            // The per-state map is turned into a formula string and passed with the unit to the
            // (String, Unit) constructor of the attribute's type class.
            StateDependentValueDescriptor stateDependentValueDescriptor = new StateDependentValueDescriptor(stateDependentDescrMap);
            String convertedFormula = stateDependentValueDescriptor.convertToFormula();
            DoubleMeasure measureInstance = null;
            if (defaultUnit != null) {
                try {
                    measureInstance = (DoubleMeasure) attribute.getTypeClass().getConstructor(String.class, Unit.class).newInstance(convertedFormula, defaultUnit);
                } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new IllegalStateException("Can't create instance for " + attribute.getTypeClass().getSimpleName(), e);
                }
            }

            // measureInstance is non-null here, because defaultUnit is set in the same step that
            // sets anyStateValuesDefined.
            wrapper.setAttributeValue(attribute.getName(), measureInstance);
            StateDependentValueDescriptor valueDescriptor = (StateDependentValueDescriptor) measureInstance.getValueDescriptor();
            // The panel's text field shows the descriptor's default value in the new measure's
            // unit, formatted for the attribute.
            String valueStr = ObjectGUIHelper.objectToString(attribute, Measure.valueOf(valueDescriptor.getDefaultValue().doubleValue(), measureInstance.getUnit()));
            numberEditorPanel.getNumberEditorTf().setText(valueStr);

        }

    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        hide();
    }

}
