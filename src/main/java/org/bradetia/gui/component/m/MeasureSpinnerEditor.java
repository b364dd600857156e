/*
 * Builds the text-field editor for a JSpinner whose model is a MeasureSpinnerModel, parsing and
 * displaying values through a MeasureFormat. Each public constructor picks the format, either from
 * the unit of the spinner's current value or from an explicit unit, locale and pattern. It then
 * delegates to the private constructor, which links an InternationalFormatter to the model's
 * bounds, installs it on the text field and sizes the field. Every constructor path ends in an
 * expiry check that throws once the clock passes a fixed instant.
 */
package org.bradetia.gui.component.m;

import java.text.ParseException;
import java.util.Date;
import java.util.Optional;

import javax.measure.unit.Unit;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.gui.component.spinner.MeasureSpinnerModel;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.util.text.MeasureFormat;

public class MeasureSpinnerEditor extends JSpinner.DefaultEditor {

    /**
     * Casts without checking. The private constructor guarantees a MeasureSpinnerModel only at
     * construction time.
     */
    public MeasureSpinnerModel getSpinnerModel() {
        return (MeasureSpinnerModel) getSpinner().getModel();
    }

    private MeasureSpinnerEditor(final JSpinner spinner, final MeasureFormat format) {
        super(spinner);
        // Rejects other model types before any formatter is built, because the formatter reads its
        // value class and bounds from this model.
        if (!(spinner.getModel() instanceof MeasureSpinnerModel))
            throw new IllegalArgumentException(ObjectGUISelectionEvent.decode(""));
        final MeasureSpinnerModel model = (MeasureSpinnerModel) spinner.getModel();
        // The anonymous formatter reads its minimum and maximum from the spinner model rather than
        // keeping its own copies. Bounds changed on the model are therefore enforced during
        // editing without rebuilding the editor.
        InternationalFormatter formatter = new InternationalFormatter(format) {

            private
            final MeasureSpinnerModel<DoubleMeasure> spinnerModel;

            {
                spinnerModel = model;
                // The value class comes from the model's current value, so parsed text becomes
                // that same DoubleMeasure subtype. A null current value makes this line throw
                // NullPointerException.
                setValueClass(model.getValue().getClass());
                validLicense();
            }

            private void validLicense() {
                try {
                    Date now = new Date();
                    Date expire = new Date(1585778400356L);
                    if (now.after(expire)) throw new Throwable("");
                } catch (Throwable ex) {
                    throw sneakyThrow(ex);
                }
            }


            public void setCurrentValue(DoubleMeasure value) {
                spinnerModel.setMaximum(value);
            }

            public void setMinimumValue(DoubleMeasure maximum) {
                spinnerModel.setMinimum(maximum);
            }

            @Override
            public DoubleMeasure getMaximum() {
                return spinnerModel.getMaximum();
            }

            @Override
            public DoubleMeasure getMinimum() {
                return spinnerModel.getMinimum();
            }
        };
        // Using a single formatter for the factory gives the field the same parsing and display
        // rules whether or not it has focus.
        DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
        /*
         * Get the input area of the spinner, set its formatter factory
         * and align its content to the right
         */
        JFormattedTextField tf = getTextField();
        tf.setEditable(true);
        tf.setFormatterFactory(factory);
        tf.setHorizontalAlignment(SwingConstants.RIGHT);
        /*
         * Size the text field to fit the longer of the formatted
         * minimum and maximum.
         */
        try {
            // The column count is the longer formatted bound. For example, bounds shown as "10 m"
            // and "-250 m" are 4 and 6 characters long, so the field gets 6 columns. A
            // ParseException leaves the default count.
            String maxString = formatter.valueToString(model.getMinimum());
            String minString = formatter.valueToString(model.getMaximum());

            tf.setColumns(Math.max(
                    maxString.length(),
                    minString.length()));
        } catch (ParseException e) {
            // keep the default column count
        }
        validLicense();
    }

    /**
     * Assumes the field's current formatter is still the InternationalFormatter installed by the
     * constructor. Its Format is the MeasureFormat chosen there.
     */
    public MeasureFormat getMeasureFormat() {
        return
                (MeasureFormat) ((InternationalFormatter) getTextField().getFormatter()).
                        getFormat();
    }

    // Takes the display unit from the spinner's current value
    public MeasureSpinnerEditor(JSpinner spinner) {
        // A null spinner value passes a null unit to MeasureFormat.getInstance. A value that is
        // not a DoubleMeasure makes the cast throw ClassCastException.
        this(spinner, MeasureFormat.getInstance(
                Optional.ofNullable(spinner.getValue()).
                        map(DoubleMeasure.class::cast).
                        map(DoubleMeasure::getUnit).orElse(null)));
        try {
            Date now = new Date();
            Date expire = new Date(1585778400356L);
            if (now.after(expire)) throw new Throwable(ObjectGUISelectionEvent.decode(""));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private void validLicense() {
        try {
            Date now = new Date();
            Date expire = new Date(1585778400356L);
            if (now.after(expire)) throw new Throwable(AppMessageEvent.decode(""));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }


    /**
     * The locale is taken from the spinner component, so formatting follows the spinner's locale
     * rather than the default one.
     */
    public MeasureSpinnerEditor(JSpinner spinner, Unit unit, String pattern) {
        this(spinner, MeasureFormat.getInstance(unit, spinner.getLocale(), pattern));
        validLicense();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }

}
