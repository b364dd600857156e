/*
 * Swing panel that edits one numeric attribute of an ObjectWrapper, either as a plain value or as
 * a stochastic distribution built from mean, min, max and standard deviation fields plus a
 * distribution-type combo box. setWrapper loads the current attribute value into the fields, using
 * initValues when the value is a stochastic DoubleMeasure. Choosing a type in the combo box
 * enables only the fields that type needs and stars their labels. Pressing Enter in a field, or
 * leaving it for good, runs that field's StochasticalAttributeComponentListener, which parses all
 * four fields into a DistributionDescriptor, validates, and writes the result to the wrapper while
 * holding the shared wrapperLock. The edited field's background then shows the error, changed or
 * plain state.
 */
package org.bradetia.appfw.objgui;

import static org.bradetia.math.dist.DistributionParameters.DistributionType.betaSd;
import static org.bradetia.math.dist.DistributionParameters.DistributionType.none;
import static org.bradetia.math.dist.DistributionParameters.DistributionType.normal;
import static org.bradetia.math.dist.DistributionParameters.DistributionType.triangular;
import static org.bradetia.math.dist.DistributionParameters.DistributionType.truncatedNormal;
import static org.bradetia.math.dist.DistributionParameters.DistributionType.uniform;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.FormulaType;
import org.bradetia.math.dist.DistributionParameters.DistributionType;
import org.bradetia.math.dist.util.DistributionDescriptor;
import org.bradetia.math.dist.util.DistributionDescriptorFactory;
import org.bradetia.util.validation.AttributeValidationRecord;
import org.bradetia.util.validation.AttributesValidationRecord;
import org.bradetia.util.validation.ValidationProcessor;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.VetoException;
import org.bradetia.wrapper.guispec.Attribute;

public class StochasticalAttributePanel extends javax.swing.JPanel {

    private static Logger log = Logger.getLogger(StochasticalAttributePanel.class);
    /**
     * Distribution types offered by the combo box; the constructor guarantees that none is among
     * them.
     */
    private EnumSet<DistributionType> types;
    private ObjectWrapper wrapper;
    private Attribute attribute;
    /**
     * Lock shared with other editors of the same wrapper; a listener skips its write when another
     * update holds it, so one write cannot trigger a nested one.
     */
    private ReentrantLock wrapperLock;
    private Font font;
    /**
     * Receives the validation-report refresh requests issued after each stored value.
     */
    private ObjectGUI<?> objectGUI;

    /** Creates new form StochasticalAttributePanel */
    public StochasticalAttributePanel(ObjectWrapper wrapper, ReentrantLock wrapperLock, Attribute attribute, EnumSet<DistributionType> types, Font font,
            final ObjectGUI<?> objectGUI) {

        // The five-argument constructor finishes all wiring, including the first setWrapper,
        // before objectGUI is assigned, so objectGUI is still null during that initial load.
        this(wrapper, wrapperLock, attribute, types, font);

        this.objectGUI = objectGUI;

    }

    /** Creates new form StochasticalAttributePanel */
    public StochasticalAttributePanel(ObjectWrapper wrapper, ReentrantLock wrapperLock, Attribute attribute, EnumSet<DistributionType> types, Font font) {

        initComponents();

        // initComponents names the panel "stochasticalPanel", so for an attribute named "cost"
        // this becomes "stochasticalPanel.cost"; the fields likewise become "cost.minValue" and so
        // on, and actionPerformed relies on the "meanValue" suffix.
        this.setName(this.getName() + "." + attribute.getName());

        Set<JComponent> components = new HashSet<JComponent>();

        minTextField.setName(attribute.getName() + "." + minTextField.getName());
        components.add(minTextField);
        components.add(minLabel);
        // Each text field gets its own listener instance because the listener remembers the
        // component that fired in its component field; the shared focus handler turns a permanent
        // focus loss into the same action event.
        minTextField.addActionListener(new StochasticalAttributeComponentListener(attribute));
        minTextField.addFocusListener(focusLostHandler);

        meanTextField.setName(attribute.getName() + "." + meanTextField.getName());
        meanTextField.addActionListener(new StochasticalAttributeComponentListener(attribute));
        meanTextField.addFocusListener(focusLostHandler);
        components.add(meanLabel);
        components.add(meanTextField);

        maxTextField.setName(attribute.getName() + "." + maxTextField.getName());
        maxTextField.addActionListener(new StochasticalAttributeComponentListener(attribute));
        maxTextField.addFocusListener(focusLostHandler);
        components.add(maxTextField);
        components.add(maxLabel);

        sdTextField.setName(attribute.getName() + "." + sdTextField.getName());
        sdTextField.addActionListener(new StochasticalAttributeComponentListener(attribute));
        sdTextField.addFocusListener(focusLostHandler);
        components.add(sdLabel);
        components.add(sdTextField);

        // The combo box and its label join the set, so they are scaled together with the fields.
        components.add(distributionLabel);
        components.add(distributionTypeComboBox);

        // sets part of fonts of components with respect to font size of this panel.
        org.bradetia.gui.FontHelper.scaleFontForComponents(components, 0.8);

        this.attribute = attribute;
        this.font = font;
        this.wrapperLock = wrapperLock;
        // The set is stored by reference, so adding none below also changes the caller's set.
        this.types = types;
        // Ensures a none entry exists, which setWrapper selects for plain values and which leaves
        // only the mean field editable.
        if (!types.contains(none)) {
            this.types.add(none);
        }

        // EnumSet iterates in enum declaration order, which fixes the order of the entries.
        // getElementAt hands out enum names instead of constants, so the combo's items and
        // selection are Strings; DistributionType.valueOf in the listeners and
        // setSelectedItem(type.name()) elsewhere depend on this.
        distributionTypeComboBox.setModel(new DefaultComboBoxModel(types.toArray(new DistributionType[types.size()])) {

            public Object getElementAt(int index) {
                return ((DistributionType) super.getElementAt(index)).name();
            }

        });
        this.setWrapper(wrapper);

    }

    /**
     * With a null wrapper only the combo box is reset to none and the field texts are left as they
     * are.
     */
    public void setWrapper(ObjectWrapper wrapper) {
        this.wrapper = wrapper;
        if (this.wrapper != null) {
            Object value = this.wrapper.getAttributeValue(attribute.getName());
            // A non-null value must be a DoubleMeasure here, otherwise the cast throws
            // ClassCastException; only a STOCHASTIC_DISTRIBUTION formula counts as stochastic.
            boolean stochastical = value != null && ((DoubleMeasure) value).getFormulaType() == FormulaType.STOCHASTIC_DISTRIBUTION ? true : false;
            if (stochastical) {
                // initValues selects the stored distribution type itself, so the reset to none
                // below is skipped.
                this.initValues((DoubleMeasure) value);
                return;
            }
            // A plain value is formatted with the attribute's own formatting into the mean field,
            // and a null value gives an empty field; min, max and sd are not cleared here.
            String stValue = value != null ? ObjectGUIHelper.objectToString(this.attribute, value) : "";
            meanTextField.setText(stValue);
        }
        distributionTypeComboBox.setSelectedItem(none.name());
    }

    /**
     * Called with no flag, or with false, it removes the marker: "Mean *" becomes "Mean". With
     * true it appends " *" once: "Mean" becomes "Mean *", and a second call sees the suffix and
     * adds nothing.
     */
    private void updateLabel(JLabel label, boolean... useStar) {
        if (useStar != null && useStar.length > 0 && useStar[0]) {
            if (!label.getText().endsWith(" *")) {
                label.setText(label.getText() + " *");
            }
        } else {
            if (label.getText().endsWith(" *")) {
                label.setText(label.getText().substring(0, label.getText().indexOf(" *")));
            }

        }
    }

    /**
     * Mapping of type to editable fields: none needs mean; normal needs mean and sd; betaSd and
     * truncatedNormal need all four; uniform needs min and max; triangular needs mean, min and
     * max. A starred label marks a field the type requires; an unmatched or null type changes
     * nothing.
     */
    private void updateGUIForDistributionType(DistributionType distributionType) {
        if (none.equals(distributionType)) {
            // disable all except mean
            meanTextField.setEnabled(true);
            // Mean is editable but unstarred for none, since a plain value may be left empty.
            updateLabel(meanLabel);

            minTextField.setEnabled(false);
            updateLabel(minLabel);

            maxTextField.setEnabled(false);
            updateLabel(maxLabel);

            sdTextField.setEnabled(false);
            updateLabel(sdLabel);

        } else if (normal.equals(distributionType)) {
            // enable mean and SD
            meanTextField.setEnabled(true);
            updateLabel(meanLabel, true);

            minTextField.setEnabled(false);
            updateLabel(minLabel);

            maxTextField.setEnabled(false);
            updateLabel(maxLabel);

            sdTextField.setEnabled(true);
            updateLabel(sdLabel, true);

        } else if (betaSd.equals(distributionType)) {
            // enable mean, SD, min max
            meanTextField.setEnabled(true);
            updateLabel(meanLabel, true);

            minTextField.setEnabled(true);
            updateLabel(minLabel, true);

            maxTextField.setEnabled(true);
            updateLabel(maxLabel, true);

            sdTextField.setEnabled(true);
            updateLabel(sdLabel, true);

        } else if (truncatedNormal.equals(distributionType)) {
            // enable mean, SD, min max
            meanTextField.setEnabled(true);
            updateLabel(meanLabel, true);

            minTextField.setEnabled(true);
            updateLabel(minLabel, true);

            maxTextField.setEnabled(true);
            updateLabel(maxLabel, true);

            sdTextField.setEnabled(true);
            updateLabel(sdLabel, true);

        } else if (uniform.equals(distributionType)) {
            // enable min max
            meanTextField.setEnabled(false);
            updateLabel(meanLabel);

            minTextField.setEnabled(true);
            updateLabel(minLabel, true);

            maxTextField.setEnabled(true);
            updateLabel(maxLabel, true);

            sdTextField.setEnabled(false);
            updateLabel(sdLabel);

        } else if (triangular.equals(distributionType)) {
            // enable mean and min max
            meanTextField.setEnabled(true);
            updateLabel(meanLabel, true);

            minTextField.setEnabled(true);
            updateLabel(minLabel, true);

            maxTextField.setEnabled(true);
            updateLabel(maxLabel, true);

            sdTextField.setEnabled(false);
            updateLabel(sdLabel);

        }
    }

    /**
     * Temporary focus losses, such as switching windows, are ignored. A permanent loss posts the
     * field's action event, so leaving a field commits it just as Enter does. The handler keeps no
     * state, so one static instance serves every field.
     */
    private static class FocusLostHandler extends FocusAdapter {

        @Override
        public void focusLost(FocusEvent e) {
            if (!e.isTemporary() && e.getSource() instanceof JTextField) {
                JTextField textField = (JTextField) e.getSource();
                textField.postActionEvent();
            }
        }
    }
    private static final FocusLostHandler focusLostHandler = new FocusLostHandler();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel distributionLabel;
    private javax.swing.JComboBox distributionTypeComboBox;
    private javax.swing.JLabel maxLabel;
    private javax.swing.JTextField maxTextField;
    private javax.swing.JLabel meanLabel;
    private javax.swing.JTextField meanTextField;
    private javax.swing.JLabel minLabel;
    private javax.swing.JTextField minTextField;
    private javax.swing.JLabel sdLabel;
    private javax.swing.JTextField sdTextField;
    // End of variables declaration//GEN-END:variables

    /** Called from within the constructor to initialize the form. */
    private void initComponents() {

        minTextField = new javax.swing.JTextField();
        sdTextField = new javax.swing.JTextField();
        meanTextField = new javax.swing.JTextField();
        maxTextField = new javax.swing.JTextField();
        distributionTypeComboBox = new javax.swing.JComboBox();
        minLabel = new javax.swing.JLabel();
        meanLabel = new javax.swing.JLabel();
        maxLabel = new javax.swing.JLabel();
        sdLabel = new javax.swing.JLabel();
        distributionLabel = new javax.swing.JLabel();

        setName("stochasticalPanel"); // NOI18N
        // Preferred size is 380 by 45: one row of labels above one row of inputs, ordered mean,
        // distribution, min, max, sd.
        setPreferredSize(new java.awt.Dimension(380, 45));

        minTextField.setToolTipText("Min value");
        minTextField.setName("minValue"); // NOI18N

        sdTextField.setToolTipText("Standard deviation");
        sdTextField.setName("sdValue"); // NOI18N

        meanTextField.setToolTipText("Mean Value");
        meanTextField.setName("meanValue"); // NOI18N

        maxTextField.setToolTipText("Max Value");
        maxTextField.setName("maxValue"); // NOI18N

        distributionTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        distributionTypeComboBox.setSelectedItem( EnumSet.of(none) );
        // Every selection in the combo box, whether made by the user or by setSelectedItem in
        // setWrapper and initValues, reaches updateGUIForDistributionType through this listener.
        distributionTypeComboBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                distributionTypeComboBoxActionPerformed(evt);
            }
        });

        minLabel.setText("Min");

        meanLabel.setText("Mean");
        meanLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        maxLabel.setText("Max");

        sdLabel.setText("Sd");
        sdLabel.setToolTipText("Standard deviation");

        distributionLabel.setText("Distribution");
        distributionLabel.setToolTipText("Standard deviation");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(meanLabel).addComponent(meanTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(distributionLabel).addComponent(distributionTypeComboBox, 0, 78, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(minLabel).addComponent(minTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(maxLabel).addComponent(maxTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(sdLabel).addComponent(sdTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(meanLabel).addComponent(distributionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(minLabel).addComponent(maxLabel).addComponent(sdLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(meanTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)).addComponent(distributionTypeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(minTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(maxTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(sdTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
    }

    private void distributionTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_distributionTypeComboBoxActionPerformed

        JComboBox cb = (JComboBox) evt.getSource();
        // The cast holds because the model installed in the constructor returns enum names.
        String dts = (String) cb.getSelectedItem();
        DistributionType dt = DistributionType.valueOf(dts);
        updateGUIForDistributionType(dt);

    }//GEN-LAST:event_distributionTypeComboBoxActionPerformed

    /**
     * This class listens to changes in GUI components and
     * updates the attributes accordingly.
     */
    public class StochasticalAttributeComponentListener implements java.awt.event.ActionListener, javax.swing.event.ChangeListener {

        /**
         * Set from the constructor argument; the panel passes its own attribute, so this shadows
         * the outer field with the same object.
         */
        private Attribute attribute;
        private ValidationType validationMode = ValidationType.noValidation;
        /**
         * Component whose action fired last; setAttributeValue colours it when a value is vetoed,
         * so it must be set before that call.
         */
        private JComponent component = null;

        public StochasticalAttributeComponentListener(Attribute attribute) {
            this.attribute = attribute;
            try {
                // Reads the event broker's validation flag into validationMode; when the
                // application context is not initialized the IllegalStateException is swallowed
                // and the mode stays noValidation.
                ObjectEventBroker oeb = (ObjectEventBroker) ApplicationContext.getInstance().getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);
                validationMode = oeb.isValidationEnabled() ? ValidationType.throwException : ValidationType.noValidation;
            } catch (IllegalStateException e) { // context not initialized
            }
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // isLocked is true whichever thread holds the lock, so an action raised while any
            // update is in progress is ignored.
            if (wrapper != null && !wrapperLock.isLocked()) {
                try {
                    component = (JComponent) e.getSource();
                    // The selected type, not the field that fired, decides which descriptor is
                    // built.
                    DistributionType dt = DistributionType.valueOf((String) distributionTypeComboBox.getSelectedItem());

                    // Parses all four fields, not only the one that fired, and clears the fields
                    // the selected type does not use. A conversion error colours the field instead.
                    DistributionDescriptor dd;
                    try {
                        dd = this.createDistributionDescriptorForMeanValue(dt);
                    } catch (IllegalArgumentException ex) {
                        component.setBackground(FormPanel.errorColor);
                        return;
                    }

                    Object newValue = null;
                    // For a text field the raw text is the candidate value; its type is String.
                    if (component instanceof JTextField) {
                        newValue = ((JTextField) component).getText();
                    }

                    // check if the value is of a new class which could contain formula.
                    if (newValue != null && !attribute.getTypeClass().isAssignableFrom(newValue.getClass()) && DoubleMeasure.class.isAssignableFrom(attribute.getTypeClass())) {
                        try {
                            newValue = ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(), attribute.getFormat(),
                                    attribute.getConv(), newValue);
                        } catch (IllegalArgumentException ex) {
                            component.setBackground(FormPanel.errorColor);
                            return;
                        }

                        if (component instanceof JTextField && newValue != null) {
                            ((JTextField) component).setText(newValue.toString());
                        }
                    }

                    try {
                        // the mean value field is not validated here
                        if (!component.getName().endsWith("meanValue")) {
                            // A failed validation colours the field and returns before the lock is
                            // taken.
                            wrapper.validateAttribute(attribute.getName(), newValue);
                        }
                    } catch (IllegalArgumentException ex) {
                        component.setBackground(FormPanel.errorColor);
                        return;
                    }

                    // The lock is taken only after parsing and validation succeed, which is why
                    // the finally block unlocks only when the current thread holds it.
                    wrapperLock.lock();
                    // A complete descriptor is stored whichever field fired. Example: triangular
                    // with mean 5, min 1 and max 10 stores a triangular descriptor. If max is
                    // empty, dd is null; a min edit then stores nothing, while a mean edit stores
                    // the plain mean value.
                    if (dd != null) {
                        setAttributeValue(attribute.getName(), dd);

                    } else if (component.getName().endsWith("meanValue")) {
                        setAttributeValue(attribute.getName(), newValue);
                    }

                    // The background is set even when nothing was stored, from the wrapper's
                    // changed flag for this attribute.
                    if (wrapper.isAttributeChanged(attribute.getName())) {
                        component.setBackground(FormPanel.changedColor);
                    } else {
                        component.setBackground(attribute.isWritable() ? Color.WHITE : Color.GRAY);
                    }
                } finally {
                    if (wrapperLock.isHeldByCurrentThread()) {
                        wrapperLock.unlock();
                    }
                }
            }
        }

        public void stateChanged(ChangeEvent e) {
            // tryLock gives up at once when another thread holds the lock, so that change event is
            // not applied. The value validated and stored on this path is null.
            if (wrapper != null && wrapperLock.tryLock()) {
                try {
                    component = (JComponent) e.getSource();
                    Object newValue = null;
                    try {
                        wrapper.validateAttribute(attribute.getName(), newValue);
                    } catch (IllegalArgumentException ex) {
                        component.setBackground(FormPanel.errorColor);
                        return;
                    }

                    setAttributeValue(attribute.getName(), newValue);
                    if (wrapper.isAttributeChanged(attribute.getName())) {
                        component.setBackground(FormPanel.changedColor);
                    } else {
                        component.setBackground(Color.WHITE);
                    }
                } finally {
                    wrapperLock.unlock();
                }
            }
        }

        /**
         * If the old and new values are equal DoubleMeasures, the three-argument setter with false
         * is used; any other pair goes through the two-argument setter.
         */
        private void setAttributeValue(String attrName, Object value) {
            Object oldValue = wrapper.getAttributeValue(attrName);
            try {
                if (oldValue instanceof DoubleMeasure && value instanceof DoubleMeasure) {
                    if (((DoubleMeasure) oldValue).equals((DoubleMeasure) value)) {
                        wrapper.setAttributeValue(attrName, value, false);
                    } else {
                        wrapper.setAttributeValue(attrName, value);
                    }
                } else {
                    wrapper.setAttributeValue(attrName, value);
                }
            } catch (VetoException ve) {
                // A veto is checked against the report to see whether any record concerns this
                // attribute, either a single-attribute record matched with matchEqvAttr or a
                // multi-attribute record that applies to it.
                ValidationReport report = ve.getReport();

                // search for all attribute validation records which match given attribute
                List<ValidationRecord<?>> records = report.getRecords();
                boolean containsAttrName = false;
                // The loop stops at the first matching record. A non-matching single-attribute
                // record moves straight to the next record.
                for (ValidationRecord vr : records) {
                    if (vr instanceof AttributeValidationRecord) {
                        String recordAttributeName = ((AttributeValidationRecord) vr).getAttributeName();
                        if (!ValidationProcessor.matchEqvAttr(recordAttributeName, attrName)) {
                            continue;
                        }
                        containsAttrName = true;
                        break;
                    }

                    if (vr instanceof AttributesValidationRecord) {
                        if (((AttributesValidationRecord) vr).appliesToAttribute(attrName)) {
                            containsAttrName = true;
                            break;
                        }
                    }
                }

                // check if contains "attrName"
                if (!containsAttrName) {
                    // no error with attribute "attrName" then set without validation
                    wrapper.setAttributeValue(attrName, value, ValidationType.noValidation);

                    throw new UnsupportedOperationException("UNKNOWN FUNCTION, need to clarify");
                }

                // force set value without validation
                wrapper.setAttributeValue(attrName, value, ValidationType.forceSetting);

                component.setBackground(FormPanel.errorColor);
            }
            // Uses objectGUI, which only the six-argument constructor sets, when the wrapper has
            // validation enabled. This refresh also runs after a vetoed value has been
            // force-set.
            if (wrapper.isValidationEnabled() && objectGUI != null) {
                objectGUI.updateAttributeValue("&ValRpt");
                objectGUI.updateAttributeValue("&ConsolidatedValRpt");
            }

        }

        /**
         * Returns the descriptor's formula, or null when the fields do not yet describe a complete
         * distribution of the given type.
         */
        private String createFormulaForMeanValue(DistributionType type) {
            DistributionDescriptor dd = createDistributionDescriptorForMeanValue(type);
            String formula = null;
            if (dd != null) {
                formula = dd.convertToFormula();
            }
            return formula;
        }

        /**
         * A null or empty string gives null, meaning the field is unset. Otherwise the text is
         * parsed with the attribute's type class, format and conversion, then doubleValue is
         * called by reflection on the given class. Callers pass the attribute's type class, so the
         * cast matches. Any reflective failure is rethrown as IllegalStateException carrying the
         * class name and input text.
         */
        private Double convertToDouble(Class type, String valueStr) {

            if (org.bradetia.util.StringHelper.isNullOrEmpty(valueStr)) {
                return null;
            }

            Object ob = ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(), attribute.getFormat(), attribute.getConv(), valueStr);

            try {
                return (Double) type.getMethod("doubleValue").invoke(type.cast(ob));
            } catch (NoSuchMethodException ex) {
                throw new IllegalStateException("cannot convert a " + type.getName() + " to double (input string is '" + valueStr + "'", ex);
            } catch (SecurityException ex) {
                throw new IllegalStateException("cannot convert a " + type.getName() + " to double (input string is '" + valueStr + "'", ex);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException("cannot convert a " + type.getName() + " to double (input string is '" + valueStr + "'", ex);
            } catch (IllegalArgumentException ex) {
                throw new IllegalStateException("cannot convert a " + type.getName() + " to double (input string is '" + valueStr + "'", ex);
            } catch (InvocationTargetException ex) {
                throw new IllegalStateException("cannot convert a " + type.getName() + " to double (input string is '" + valueStr + "'", ex);
            }
        }

        /**
         * All four fields are parsed whatever the type, so unparsable text in a field the type
         * does not use still throws IllegalArgumentException. The descriptor is built only when
         * every value the type needs is present, otherwise the method returns null and no field is
         * touched. Apart from none, unused fields are cleared only once a descriptor is built.
         */
        private DistributionDescriptor createDistributionDescriptorForMeanValue(DistributionType type) {
            String meanText = meanTextField.getText();
            String minText = minTextField.getText();
            String maxText = maxTextField.getText();
            String sdText = sdTextField.getText();

            Class typeClass = attribute.getTypeClass();
            Double mean = convertToDouble(typeClass, meanText);
            Double min = convertToDouble(typeClass, minText);
            Double max = convertToDouble(typeClass, maxText);
            Double sd = convertToDouble(typeClass, sdText);

            DistributionDescriptor dd = null;
            if (betaSd.equals(type)) {
                if (mean != null && min != null && max != null && sd != null) {
                    dd = DistributionDescriptorFactory.newBetaSdDistributionDescriptor(mean, min, max, sd);
                }
            } else if (truncatedNormal.equals(type)) {
                if (mean != null && min != null && max != null && sd != null) {
                    dd = DistributionDescriptorFactory.newTruncatedNormalDistributionDescriptor(mean, min, max, sd);
                }

            } else if (triangular.equals(type)) {
                if (mean != null && min != null && max != null) {
                    dd = DistributionDescriptorFactory.newTriangularDistributionDescriptor(mean, min, max);
                    sdTextField.setText(null);
                }

            } else if (uniform.equals(type)) {
                // Example: uniform with min "2" and max "8" gives a uniform descriptor over 2 to 8
                // and clears mean and sd; with max empty it returns null and leaves mean and sd as
                // typed.
                if (min != null && max != null) {
                    dd = DistributionDescriptorFactory.newUniformDistributionDescriptor(min, max);
                    meanTextField.setText(null);
                    sdTextField.setText(null);
                }
            } else if (normal.equals(type)) {
                if (mean != null && sd != null) {
                    dd = DistributionDescriptorFactory.newGaussianDistributionDescriptor(mean, sd);
                    minTextField.setText(null);
                    maxTextField.setText(null);
                }
            } else if (none.equals(type)) {
                // For none the min, max and sd fields are always cleared and the result stays
                // null, so only the mean edit stores a value.
                sdTextField.setText(null);
                minTextField.setText(null);
                maxTextField.setText(null);
            }

            return dd;
        }
    }

    /**
     * Inverse of createDistributionDescriptorForMeanValue: fills the fields from a stored
     * descriptor and selects its type.
     */
    private void initValues(DoubleMeasure dm) {
        // initialize the fields from the distribution descriptor

        if (dm.getFormulaType() != FormulaType.STOCHASTIC_DISTRIBUTION) {
            return;
        }

        // Any of the four getters may return null; such a value leaves its text null, and
        // setText(null) then empties the field.
        DistributionDescriptor dd = (DistributionDescriptor) dm.getValueDescriptor();
        Double mean = dd.getMean();
        Double min = dd.getMin();
        Double max = dd.getMax();
        Double sd = dd.getStandardDeviation();

        attribute.getTypeClass();

        // formatting mean
        String meanText = null;
        if (mean != null) {
            try {
                // If formatting fails, the text stays null and the field is emptied instead of
                // showing a raw number.
                meanText = ObjectGUIHelper.objectToString(attribute, mean); // formatting mean to String
            } catch (Exception e) {
                // the text stays null
            }
        }

        // formatting min
        String minText = null;
        if (min != null) {
            try {
                minText = ObjectGUIHelper.objectToString(attribute, min); // formatting min to String
            } catch (Exception e) {
                // the text stays null
            }
        }

        // formatting max
        String maxText = null;
        if (max != null) {
            try {
                maxText = ObjectGUIHelper.objectToString(attribute, max); // formatting max to String
            } catch (Exception e) {
                // the text stays null
            }
        }

        // formatting sd
        String sdText = null;
        if (sd != null) {
            try {
                sdText = ObjectGUIHelper.objectToString(attribute, sd); // formatting sd to String
            } catch (Exception e) {
                // the text stays null
            }
        }

        DistributionType type = dd.getDistributionType();

        // The type is selected before the texts are set, and the combo's action listener enables
        // the matching fields. A type outside the six handled below leaves the field texts
        // unchanged.
        distributionTypeComboBox.setSelectedItem(type.name());
        if (betaSd.equals(type)) {
            meanTextField.setText(meanText);
            minTextField.setText(minText);
            maxTextField.setText(maxText);
            sdTextField.setText(sdText);
        } else if (truncatedNormal.equals(type)) {
            meanTextField.setText(meanText);
            minTextField.setText(minText);
            maxTextField.setText(maxText);
            sdTextField.setText(sdText);
        } else if (triangular.equals(type)) {
            meanTextField.setText(meanText);
            minTextField.setText(minText);
            maxTextField.setText(maxText);
            // Triangular has no standard deviation, so sd is emptied even when the descriptor
            // reports one.
            sdTextField.setText(null);
        } else if (uniform.equals(type)) {
            // Uniform shows only min and max; mean and sd are emptied to match the fields that
            // updateGUIForDistributionType disables.
            meanTextField.setText(null);
            minTextField.setText(minText);
            maxTextField.setText(maxText);
            sdTextField.setText(null);
        } else if (normal.equals(type)) {
            meanTextField.setText(meanText);
            // Normal has no bounds, so min and max are emptied even if the descriptor reports
            // values for them.
            minTextField.setText(null);
            maxTextField.setText(null);
            sdTextField.setText(sdText);
        } else if (none.equals(type)) {
            meanTextField.setText(meanText);
            minTextField.setText(null);
            maxTextField.setText(null);
            sdTextField.setText(null);
        }
    }
}
