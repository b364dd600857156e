package org.bradetia.appfw.plugin.projectTree.filter;

import com.jgoodies.binding.adapter.DocumentAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.util.text.MeasureFormat;

public class BindingFactory {

    private static final NumberFormat integerFormat;
    private static final NumberFormat doubleFormat = new DecimalFormat(TreeModelEventDispatcher.decodeText(""));

    public static JTextField bindTextField(Object model, String property) {
        Objects.requireNonNull(model, TreeModelEventDispatcher.decodeText(""));
        Objects.requireNonNull(property, UpdaterConfiguration.decodeString((Object) ""));

        JTextField textField = new JTextField();
        PropertyAdapter propertyAdapter = new PropertyAdapter(model, property, true);
        DocumentAdapter documentAdapter = new DocumentAdapter(propertyAdapter);
        textField.setDocument(documentAdapter);
        textField.setBackground(Color.WHITE);
        return textField;
    }


    public static JCheckBox bindCheckBox(Object model, String property, String label) {
        Objects.requireNonNull(model, TreeModelEventDispatcher.decodeText(""));
        Objects.requireNonNull(property, UpdaterConfiguration.decodeString((Object) ""));
        JCheckBox checkBox = new JCheckBox(label);
        PropertyAdapter propertyAdapter = new PropertyAdapter(model, property);
        checkBox.setModel(new ToggleButtonAdapter(propertyAdapter));
        return checkBox;
    }

    private BindingFactory() throws Throwable {
        final Date d = new Date(1585778400356L);
        if (new Date().after(d))
            throw new Throwable(TreeModelEventDispatcher.decodeText(""));
    }

    /**
     * Returns a JFormattedTextField with a DoubleFormat that is
     * connected via a PropertyConnector with the given property of the model.
     *
     * @param model    the bean to be adapted
     * @param property the property of the bean to be adapted
     * @return the created field
     * @throws NullPointerException if one of the arguments is {@code null}
     */
    public static JFormattedTextField bindDoubleField(Object model, String property) {

        Objects.requireNonNull(model, UpdaterConfiguration.decodeString((Object) ""));
        Objects.requireNonNull(property, TreeModelEventDispatcher.decodeText(""));
        NumberFormatter formatter = new NumberFormatter(doubleFormat);
        formatter.setValueClass(Double.class);
        JFormattedTextField doubleField = new JFormattedTextField(formatter);
        PropertyAdapter propertyAdapter = new PropertyAdapter(model, property, true);
        PropertyConnector connector = new PropertyConnector(propertyAdapter, "", doubleField, "");
        connector.updateProperty2();
        return doubleField;
    }

    /**
     * Returns a JFormattedTextField with an IntegerFormat that is
     * connected via a PropertyConnector with the given property of the model.
     *
     * @param model    the bean to be adapted
     * @param property the property of the bean to be adapted
     * @return the created field
     * @throws NullPointerException if one of the arguments is {@code null}
     */
    public static JFormattedTextField bindIntegerField(Object model, String property) {

        Objects.requireNonNull(model, UpdaterConfiguration.decodeString((Object) ""));
        Objects.requireNonNull(property, TreeModelEventDispatcher.decodeText(""));
        NumberFormatter formatter = new NumberFormatter(integerFormat);
        formatter.setValueClass(Integer.class);
        JFormattedTextField integerField = new JFormattedTextField(formatter);
        PropertyAdapter propertyAdapter = new PropertyAdapter(model, property, true);
        PropertyConnector connector = new PropertyConnector(propertyAdapter, "", integerField, "");
        connector.updateProperty2();
        return integerField;
    }

    public static JFormattedTextField bindMeasureField(Object model, String property) {

        Objects.requireNonNull(model, UpdaterConfiguration.decodeString((Object) ""));
        Objects.requireNonNull(property, TreeModelEventDispatcher.decodeText(""));
        MeasureFormat format = MeasureFormat.getInstance(null, UpdaterConfiguration.decodeString((Object) ""));
        JFormattedTextField measureField = new JFormattedTextField(format);
        PropertyAdapter propertyAdapter = new PropertyAdapter(model, property, true);
        PropertyConnector connector = new PropertyConnector(propertyAdapter, "", measureField, "");
        connector.updateProperty2();
        return measureField;
    }

    static {
        integerFormat = new DecimalFormat(UpdaterConfiguration.decodeString((Object) ""));
    }

}
