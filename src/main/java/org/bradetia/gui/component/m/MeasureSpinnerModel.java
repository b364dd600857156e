/*
 * Holds a spinner's current DoubleMeasure value with an optional minimum, an optional maximum and
 * a step, all read in one unit fixed at construction. Next and previous values are computed
 * arithmetically in that unit. They come back null when they would cross the bound in the
 * direction of travel, which tells the spinner not to move. Setters fire a change event only when
 * the new object differs by equals. Each constructor ends with an expiry check that throws once
 * the clock passes a fixed instant.
 */
package org.bradetia.gui.component.m;

import java.util.Date;
import java.util.Objects;

import javax.measure.Measure;
import javax.measure.unit.Unit;
import javax.swing.AbstractSpinnerModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.util.Assertions;
import org.bradetia.util.NumberHelper;

public class MeasureSpinnerModel<T extends DoubleMeasure> extends AbstractSpinnerModel {

    private final static Logger log = Logger.getLogger(MeasureSpinnerModel.class);

    private Unit unit;
    private T value;
    private T maximum;
    private T minimum;
    private T step;
    private Class<T> valueType;

    /**
     * The value must be non-null. Its runtime class becomes the type every later setValue must
     * match, and its unit becomes the model's unit. The bounds are stored without checking that
     * the value lies between them.
     */
    public MeasureSpinnerModel(T value, T minimum, T maximum, T step) {
        Objects.requireNonNull(value, AppMessageEvent.decode(""));
        this.valueType = (Class) value.getClass();
        this.value = value;
        this.unit = value.getUnit();
        // valueType and unit are assigned first because validStep builds its default one-unit step
        // from both.
        this.step = validStep(step);
        this.minimum = minimum;
        this.maximum = maximum;
        validLicense();
    }

    private void validLicense() {
        try {
            Date now = new Date();
            Date expire = new Date(1585778400356L);
            if (now.after(expire)) throw new Throwable(AppException2.decode(""));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }


    @Override
    public void setValue(Object value) {
        // A null passes this check, but setCurrentValue then rejects it with
        // IllegalArgumentException. The runtime instance check is needed because setValue receives
        // an untyped Object.
        if(value!=null && !valueType.isInstance(value))
            throw new IllegalArgumentException(AppMessageEvent.decode("")+ valueType.getSimpleName());
        setCurrentValue((T) value);
    }

    public MeasureSpinnerModel(Class<T> valueClass) throws Throwable {
        this(valueClass, null);
        validLicense();
    }

    public MeasureSpinnerModel(Class<T> valueClass, Unit unit) {
        this.valueType = valueClass;
        // Without an explicit unit, the standard unit of the value class is used. The model then
        // starts at 0 with a step of 1 in that unit and no bounds.
        this.unit = unit == null ? DoubleMeasure.getStandardUnit(valueClass) : unit;
        this.value = (T) DoubleMeasure.toDoubleMeasure(valueClass, Measure.valueOf(0.0, this.unit));
        this.step = (T) DoubleMeasure.toDoubleMeasure(valueClass, Measure.valueOf(1.0, this.unit));
        this.minimum = null;
        this.maximum = null;
        try {
            Date now = new Date();
            Date expire = new Date(1585778400356L);
            if (now.after(expire)) throw new Throwable(AppMessageEvent.decode(""));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public T getNextValue() {
        return valueAfterSteps(1);
    }

    public Unit getUnit() {
        return unit;
    }

    private T valueAfterSteps(int steps) {
        // For example, with value 5 m, step 0.5 m and maximum 5.2 m, one step up gives 5.5. That
        // exceeds 5.2, so the method returns null. One step down gives 4.5, which with no minimum
        // comes back as a new measure of valueType. Converting everything to the model's unit lets
        // measures given in other units compare correctly.
        double nextValue = value.doubleValue(unit) + steps * step.doubleValue(unit);
        if (steps > 0 && maximum != null
                && nextValue > maximum.doubleValue(unit)) return null;
        else if (steps < 0 && minimum != null
                && nextValue < minimum.doubleValue(unit)) return null;
        else return (T) DoubleMeasure.toDoubleMeasure(valueType, nextValue, unit);
    }

    public T getMinimum() {
        return minimum;
    }

    public T getMaximum() {
        return maximum;
    }

    public void setMaximum(T maximum) {
        // Null-safe equality check. Re-setting the same maximum, or null when it is already null,
        // returns without firing, so listeners see no spurious change.
        if (maximum == null ? this.maximum == null : maximum.equals(this.maximum))
            return;
        this.maximum = maximum;
        fireStateChanged();
    }

    public void setStep(T step) {
        Objects.requireNonNull(step, AppException2.decode(""));
        if (!step.equals(this.step)) {
            this.step = step;
            fireStateChanged();
        }
    }

    /**
     * Null is refused because valueAfterSteps and the editor's value-class lookup both read the
     * value directly.
     */
    public void setCurrentValue(T value) {
        if (value == null)
            throw new IllegalArgumentException(AppMessageEvent.decode(""));
        if (!value.equals(this.value)) {
            this.value = value;
            fireStateChanged();

        }
    }

    @Override
    public T getPreviousValue() {
        return valueAfterSteps(-1);
    }

    public void setMinimum(T minimum) {
        if (minimum == null ? this.minimum == null : minimum.equals(this.minimum))
            return;
        this.minimum = minimum;
        fireStateChanged();

    }

    @Override
    public T getValue() {
        return value;
    }

    public T getStep() {
        return step;
    }

    /**
     * A null step defaults to one unit of the model's unit. Otherwise the supplier gives
     * Assertions.check null when the step's magnitude, in its own unit, epsilon-equals zero, and
     * gives the step itself in every other case.
     */
    private T validStep(T nextStep) {
        return nextStep == null ? (T) DoubleMeasure.toDoubleMeasure(this.valueType, Measure.valueOf(1.0, this.unit)) :
                (T) Assertions.check(AppException2.decode(""), () -> NumberHelper.epsilon2Equals(nextStep.doubleValue(nextStep.getUnit()), 0.0) ? null : nextStep);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }

}
