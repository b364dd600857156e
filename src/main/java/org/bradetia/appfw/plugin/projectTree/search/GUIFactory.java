package org.bradetia.appfw.plugin.projectTree.search;

import com.jgoodies.binding.adapter.DocumentAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import org.bradetia.util.text.MeasureFormat;

/**
 * all sort of components regarding the GUI
 *
 */
public class GUIFactory {

    /**
     * {@link NumberFormat} to use for double (floating point) values
     * <pre>
     * 0.01===>0.01
     * 100.00===>100
     * 0.234567890===>0.23456789
     * 20000.00===>20000
     * </pre>
     */
    private static final NumberFormat DOUBLE_FORMAT = new DecimalFormat("0.##########");

    /**
     * {@link NumberFormat} to use for integer values
     * <pre>
     * 0===>0
     * 100===>100
     * 200000000===>200000000
     * </pre>
     */
    private static final NumberFormat INT_FORMAT = new DecimalFormat("###");

    /**
     * A do-nothing. This class is only holding static factory methods for convenience.
     */
    private GUIFactory () {}

    /**
     * @param bean the object instance (bean)
     * @param propName the property (key) for accessing the bean
     * @param label the button's text label
     *
     * @return a {@link JCheckBox} which is already connected with the model property specified.
     */
    public static JCheckBox createCheckBox (final Object bean, final String propName,
            final String label) {
        // Fails before any component is built, so a null argument never yields a half-connected
        // field.
        Objects.requireNonNull(bean, "bean must not be null");
        Objects.requireNonNull(propName, "propName must not be null");
        final JCheckBox retval = new JCheckBox(label);
        // The checkbox's selected state is read from and written to the bean property.
        // ToggleButtonAdapter maps selection to Boolean.TRUE and Boolean.FALSE by default, so the
        // property should hold Booleans.
        retval.setModel(new ToggleButtonAdapter(new PropertyAdapter(bean, propName)));
        return retval;
    }

    /**
     * @param bean the object instance (bean)
     * @param propName the property (key) for accessing the bean
     *
     * @return a {@link JFormattedTextField} which is already connected with the property of the bean.<br>
     * <b>Convenience Method</b>: The number formatting is handled by {@link MeasureFormat}.
     */
    public static JFormattedTextField createMeasureField (final Object bean, final String propName) {
        Objects.requireNonNull(bean, "bean must not be null");
        Objects.requireNonNull(propName, "propName must not be null");
        final MeasureFormat formatter = MeasureFormat.getInstance(null, "0.0### \u00b0");
        final JFormattedTextField textField = new JFormattedTextField(formatter);
        // The third argument makes the adapter observe the bean, so later property changes reach
        // the field. The bean therefore has to support PropertyChangeListeners.
        final PropertyAdapter adapter = new PropertyAdapter(bean, propName, true);
        // Couples the adapter's "value" and the field's "value" in both directions.
        final PropertyConnector connector = new PropertyConnector(adapter, "value", textField, "value");
        // The connector only reacts to later changes. This copies the bean's current value into
        // the field once, so the field does not start empty.
        connector.updateProperty2();
        return textField;
    }

    /**
     * @param bean the object instance (bean)
     * @param propName the property (key) for accessing the bean
     *
     * @return a {@link JFormattedTextField} which is already connected with the property of the bean.<br>
     * <b>Convenience Method</b>: The number formatting is handled by {@link DecimalFormat}.
     */
    public static JFormattedTextField createDoubleField (final Object bean, final String propName) {
        Objects.requireNonNull(bean, "bean must not be null");
        Objects.requireNonNull(propName, "propName must not be null");
        final NumberFormatter formatter = new NumberFormatter(DOUBLE_FORMAT);
        // Without this, DecimalFormat parses whole numbers as Long ("100" gives Long 100), which
        // would not fit a Double property.
        formatter.setValueClass(Double.class);
        final JFormattedTextField textField = new JFormattedTextField(formatter);
        final PropertyAdapter adapter = new PropertyAdapter(bean, propName, true);
        final PropertyConnector connector = new PropertyConnector(adapter, "value", textField, "value");
        connector.updateProperty2();
        return textField;
    }

    /**
     * @param bean the object instance (bean)
     * @param propName the property (key) for accessing the bean
     *
     * @return a {@link JFormattedTextField} which is already connected with the property of the bean.<br>
     * <b>Convenience Method</b>: The number formatting is handled by {@link DecimalFormat}.
     */
    public static JFormattedTextField createIntegerField (final Object bean, final String propName) {
        Objects.requireNonNull(bean, "bean must not be null");
        Objects.requireNonNull(propName, "propName must not be null");
        final NumberFormatter formatter = new NumberFormatter(INT_FORMAT);
        // The parsed Long is converted to Integer, so an int or Integer property receives the
        // right type.
        formatter.setValueClass(Integer.class);
        final JFormattedTextField textField = new JFormattedTextField(formatter);
        final PropertyAdapter adapter = new PropertyAdapter(bean, propName, true);
        final PropertyConnector connector = new PropertyConnector(adapter, "value", textField, "value");
        connector.updateProperty2();
        return textField;
    }

    /**
     * @param bean the object instance (bean)
     * @param propName the property (key) for accessing the bean
     *
     * @return a regular {@link JTextField} which is already connected with the property of the bean.
     */
    public static JTextField createStringField (final Object bean, final String propName) {
        Objects.requireNonNull(bean, "bean must not be null");
        Objects.requireNonNull(propName, "propName must not be null");
        final JTextField textField = new JTextField();
        // Every text edit is written straight to the bean property, which must hold a String.
        textField.setDocument(new DocumentAdapter(new PropertyAdapter(bean, propName, true)));
        textField.setBackground(Color.WHITE);
        return textField;
    }
}
