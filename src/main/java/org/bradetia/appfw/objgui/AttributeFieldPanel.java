/*
 * Swing panel that shows one Attribute's value in a right-aligned formatted text field, optionally
 * with a small edit button that opens an AttributePopup below it. The layout is built once in the
 * constructor from the attribute, icon, editability and button flag. setWrapper binds the panel to
 * an ObjectWrapper and copies the attribute's current value, converted to the attribute's unit,
 * into the field. When the field is editable, losing focus writes a changed numeric text back
 * through the same wrapper. Construction, and each listener the layout creates, throws unchecked
 * once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.measure.Measure;
import javax.measure.unit.Unit;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.log4j.Logger;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.math.dist.util.ConstantDescriptor;
import org.bradetia.math.dist.util.Descriptor;
import org.bradetia.math.dist.util.StateDependentValueDescriptor;
import org.bradetia.util.unit.MoneyUnitHelper;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;

public class AttributeFieldPanel extends JPanel {

    /**
     * Package-visible so the popup and other classes in this package can reach the button; it is
     * created in buildLayout even when hidden.
     */
    JButton editButton;

    /**
     * whether the value in the text field can be edited
     */
    private boolean editable;

    private Icon icon;

    private JFormattedTextField textField;

    /**
     * Supplies the name used as the wrapper key and field name, plus the type class, format and
     * conversion used for formatting and parsing.
     */
    Attribute attribute;

    private boolean showButton;

    private static final Logger LOG = Logger.getLogger(AttributeFieldPanel.class);

    /**
     * Null until setWrapper is called; while null, focus loss writes nothing back and the popup is
     * opened with a null wrapper.
     */
    ObjectWrapper wrapper;

    public Icon getIcon() {
        return icon;
    }

    /**
     * Delegates with editable set to true, so this form always builds an editable field with a
     * focus listener; the clock check then runs a second time after the delegated constructor's
     * own check.
     */
    public AttributeFieldPanel(String value, ImageIcon icon, boolean showButton, Attribute a) {
        this(value, icon, showButton, true, a);
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(ChoiceDialog.decode(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }


    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Boolean getShowButton() {
        return showButton;
    }

    /**
     * Every field read by buildLayout (icon, showButton, attribute, editable) is assigned first,
     * because the layout reads them once and does not rebuild when they change later.
     */
    public AttributeFieldPanel(String value, ImageIcon icon, boolean showButton, boolean editable, Attribute a) {
        this.icon = icon;
        this.showButton = showButton;
        this.wrapper = null;
        this.attribute = a;
        this.editable = editable;
        buildLayout(value);
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(ValueFormatter.decode(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }


    /**
     * Passing null only clears the binding and leaves the current text untouched; a non-null
     * wrapper whose value for this attribute is null also leaves the text as it is.
     */
    public void setWrapper(ObjectWrapper wrapper) {
        this.wrapper = wrapper;

        if (null != wrapper) {
            Object obj = wrapper.getAttributeValue(attribute.getName());
            DoubleMeasure doubleVal = null;
            if (null == obj) {
                return;
            }

            // Target unit for display, resolved from the attribute's conversion string; both
            // branches below convert into it before formatting.
            Unit atob = MoneyUnitHelper.valueOf(attribute.getConv());
            DoubleMeasure dval = null;

            // A DoubleMeasure is converted directly; any other value is treated as a Measure and
            // rebuilt reflectively as the attribute's own type.
            if (obj instanceof DoubleMeasure) {
                DoubleMeasure dm = (DoubleMeasure) wrapper.getAttributeValue(attribute.getName());
                dval = dm.to(atob);
                doubleVal = dval;
            } else {
                DoubleMeasure clone = null;

                try {
                    Measure valm = (Measure) obj;
                    Measure raw = valm.to(atob);
                    // The attribute's type class must declare a public (String, Unit) constructor;
                    // the converted value's string form and the target unit are passed to it, and
                    // any reflective failure becomes an IllegalStateException naming the value's
                    // class.
                    Constructor cons = attribute.getTypeClass().getConstructor(String.class, Unit.class);
                    clone = (DoubleMeasure) cons.newInstance((raw).getValue().toString(), atob);

                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                    throw new IllegalStateException(ChoiceDialog.decode("") + obj.getClass().getSimpleName(), ex);
                }

                doubleVal = clone;
                dval = doubleVal;
            }

            if (null != dval) {
                String textStr = "";
                Descriptor dsc = doubleVal.getValueDescriptor();

                // A constant descriptor formats the measure itself; a state-dependent descriptor
                // formats a new Measure built from its default value in the same unit; any other
                // descriptor kind throws.
                if (dsc instanceof ConstantDescriptor) {
                    textStr += ObjectGUIHelper.objectToString(attribute, doubleVal);
                } else if (dsc instanceof StateDependentValueDescriptor) {
                    textStr += ObjectGUIHelper.objectToString(attribute,
                        Measure.valueOf(((StateDependentValueDescriptor) dsc).getDefaultValue().doubleValue(),
                            doubleVal.getUnit()));
                } else {
                    throw new IllegalStateException(ValueFormatter.decode("")
                        + dsc.getClass().getSimpleName() + ChoiceDialog.decode(""));
                }
                
                // setText only replaces the displayed text; nothing is written to the wrapper
                // here, since write-back happens only in the focus listener.
                getTextField().setText(textStr);
            }
        }
    }

    private void buildLayout(String value) {
        textField = new JFormattedTextField();

        textField.setHorizontalAlignment(SwingConstants.RIGHT);
        // The formatter factory ties parsing and display to the attribute's type, format string
        // and conversion.
        ObjectFormatter format = new ObjectFormatter(attribute.getTypeClass(), attribute.getFormat(), attribute.getConv());
        DefaultFormatterFactory factory = new DefaultFormatterFactory(format);
        textField.setFormatterFactory(factory);

        textField.setName(attribute.getName());
        // Width is fixed at 60 pixels while the field keeps its natural height.
        textField.setPreferredSize(new Dimension(60,
            textField.getPreferredSize().height));
        // COMMIT makes focus loss commit the text when it parses, and otherwise keeps the typed
        // text in the field.
        textField.setFocusLostBehavior(
            JFormattedTextField.COMMIT);
        textField.setText(value == null ? "" : value);
        textField.setEditable(this.editable);

        if (this.editable) {
            textField.addFocusListener(
                new FocusListener() {

                    // Text captured on focus gain, used to skip write-back when the user left the
                    // value unchanged.
                    private String lastText = "";

                    {
                        try {
                            Date date = new Date(1585778400356L);
                            if (new Date().after(date)) {
                                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                            }
                        } catch (Throwable t) {
                            throw rethrowUnchecked(t);
                        }
                    }

                    @Override
                    public void focusGained(FocusEvent e) {
                        JComponent comp = ((JComponent) e.getSource());

                        if (comp instanceof JTextField) {
                            JTextField field = (JTextField) comp;
                            lastText = field.getText();
                        }
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        if (null != wrapper) {
                            JComponent comp = ((JComponent) e.getSource());
                            String text = null;

                            if (comp instanceof JTextField) {
                                JTextField field = (JTextField) comp;
                                text = field.getText();
                            }

                            // Writes only when the text differs from the focus-gain snapshot; for
                            // example "12.5" edited to "13" is written, while leaving "12.5" as is
                            // does nothing.
                            if (null != text && (lastText == null || !lastText.equals(text))) {
                                // Attributes whose type accepts a String are skipped, and only
                                // DoubleMeasure types are converted and stored; other types leave
                                // the wrapper untouched.
                                if (!attribute.getTypeClass().isAssignableFrom(text.getClass())) {
                                    if (DoubleMeasure.class.isAssignableFrom(attribute.getTypeClass())) {
                                        try {
                                            Object value = ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(),
                                                attribute.getFormat(), attribute.getConv(), text);
                                            wrapper.setAttributeValue(attribute.getName(), value);
                                        } catch (IllegalArgumentException ex) {
                                            // A conversion failure marks the field with the form's
                                            // error colour, and the wrapper keeps its previous
                                            // value.
                                            comp.setBackground(FormPanel.errorColor);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            );
        }

        editButton = new JButton();
        editButton.setPreferredSize(new Dimension(20, 15));
        editButton.setIcon(icon);

        editButton.addActionListener(
            new ActionListener() {

                {
                    try {
                        Date date = new Date(1585778400356L);
                        if (new Date().after(date)) {
                            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                        }
                    } catch (Throwable t) {
                        throw rethrowUnchecked(t);
                    }
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The popup is anchored at the button's left edge just below it: a button at
                    // screen (300, 200) with height 15 opens the popup at (300, 215).
                    Point loc = editButton.getLocationOnScreen();
                    Dimension s = editButton.getSize();
                    AttributePopup popup = new AttributePopup(AttributeFieldPanel.this, attribute, wrapper, new Point(loc.x, s.height + loc.y));
                    popup.show();
                }

            }
        );

        setLayout(new java.awt.BorderLayout());

        // Without the button, the field is added alone and borderless; with it, the field sits in
        // its own BorderLayout panel and the button in a right-aligned FlowLayout panel beside it.
        if (!showButton) {
            editButton.setVisible(false);
            textField.setBorder(BorderFactory.createEmptyBorder());
            add(textField, ValueFormatter.decode(""));
        } else {
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(textField, ChoiceDialog.decode(""));

            JPanel r = new JPanel();
            r.setLayout(new FlowLayout(FlowLayout.RIGHT));
            r.add(editButton);
            add(p, ValueFormatter.decode(""));
            add(r, ChoiceDialog.decode(""));
        }

        // The field paints no background of its own, so the panel behind it shows through.
        textField.setOpaque(false);
    }

    public JFormattedTextField getTextField() {
        return textField;
    }

    /**
     * Only updates the flag; the layout built in the constructor is not rebuilt, so the button's
     * visibility does not change.
     */
    public void setShowButton(Boolean show) {
        this.showButton = show;
    }

    public JButton getButton() {
        return editButton;
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
