/*
 * A spinner model that steps a DoubleMeasure value by a step size, with optional minimum and
 * maximum bounds where null means unbounded. All stepping arithmetic is done after converting
 * every quantity into the display unit. The setters notify listeners only when the stored value
 * really changes. The nested editor installs a formatted text field whose formatter prints and
 * parses measures with a MeasureFormat and reads its range from this model. The spinner must
 * therefore already hold a MeasureSpinnerModel when the editor is built.
 */
package org.bradetia.gui.component.spinner;

import java.text.ParseException;
import java.util.Objects;
import java.util.Optional;

import javax.measure.Measure;
import javax.measure.unit.Unit;
import javax.swing.AbstractSpinnerModel;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

import org.apache.log4j.Logger;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.util.Assertions;
import org.bradetia.util.NumberHelper;
import org.bradetia.util.text.MeasureFormat;

public class MeasureSpinnerModel<T extends DoubleMeasure> extends AbstractSpinnerModel {
	private static final Logger log = Logger.getLogger(MeasureSpinnerModel.class);
	private Class<T> type;
	private T value;
	private T stepSize;
	private Unit displayUnit;
	private T minimum;
	private T maximum;

	public MeasureSpinnerModel(Class<T> type) {
		this(type, null);
	}

	public MeasureSpinnerModel(Class<T> type, Unit displayUnit) {
		this.type = type;
		// Without an explicit display unit, the type's standard unit is used, and the model starts
		// at 0 with a step of 1 in that unit.
		this.displayUnit = displayUnit == null ? DoubleMeasure.getStandardUnit(type) : displayUnit;
		value = (T) DoubleMeasure.toDoubleMeasure(type, Measure.valueOf(0.0, this.displayUnit));
		stepSize = (T) DoubleMeasure.toDoubleMeasure(type, Measure.valueOf(1.0, this.displayUnit));
		minimum = null;
		maximum = null;
	}

	public MeasureSpinnerModel(T value, T minimum, T maximum, T stepSize) {
		// The value's concrete class becomes the type that setValue(Object) checks against, so a
		// null value is rejected here.
		this.type = (Class<T>) Objects.requireNonNull(value, "no value specified").getClass();
		this.value = value;
		this.displayUnit = value.getUnit();
		this.stepSize = checkedStepSize(stepSize);
		this.minimum = minimum;
		this.maximum = maximum;
	}

	private T checkedStepSize(T stepSize) {
		if (stepSize == null) {
			return (T) DoubleMeasure.toDoubleMeasure(type, Measure.valueOf(1.0, displayUnit));
		} else {
			// The supplier yields null for a step that epsilon2Equals finds equal to zero, paired
			// with the "step size is zero" message, and yields the step itself otherwise.
			return Assertions.check("step size is zero",
					() -> NumberHelper.epsilon2Equals(Double.valueOf(stepSize.doubleValue(stepSize.getUnit())),
							Double.valueOf(0.0)) ? null : stepSize);
		}
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		// Null passes this type check and is rejected by the typed overload below.
		if (value != null && !type.isInstance(value)) {
			throw new IllegalArgumentException("value is not an instance of " + type.getSimpleName());
		}
		setValue((T) value);
	}

	public void setValue(T value) {
		if (value == null) {
			throw new IllegalArgumentException("illegal value");
		}
		// Setting an equal value fires no change event.
		if (!value.equals(this.value)) {
			this.value = value;
			fireStateChanged();
		}
	}

	public void setMinimum(T minimum) {
		// A null argument clears the bound, and an event fires only when the bound goes between
		// null and non-null or changes to an unequal measure.
		if (minimum == null ? this.minimum != null : !minimum.equals(this.minimum)) {
			this.minimum = minimum;
			fireStateChanged();
		}
	}

	public T getMinimum() {
		return minimum;
	}

	public void setMaximum(T maximum) {
		if (maximum == null ? this.maximum != null : !maximum.equals(this.maximum)) {
			this.maximum = maximum;
			fireStateChanged();
		}
	}

	public T getMaximum() {
		return maximum;
	}

	public void setStepSize(T stepSize) {
		if (!Objects.requireNonNull(stepSize, "null stepSize").equals(this.stepSize)) {
			this.stepSize = stepSize;
			fireStateChanged();
		}
	}

	public T getStepSize() {
		return stepSize;
	}

	public Unit getDisplayUnit() {
		return displayUnit;
	}

	private T incrValue(int dir) {
		// Value and step are both converted to the display unit first, e.g. value 1.2 and step 0.5
		// in that unit give 1.7 for next and 0.7 for previous.
		double newValue = value.doubleValue(displayUnit) + dir * stepSize.doubleValue(displayUnit);

		// A step that would pass a bound yields null, which JSpinner takes as no further value,
		// while landing exactly on the bound is still allowed.
		if (dir > 0 && maximum != null && newValue > maximum.doubleValue(displayUnit)) {
			return null;
		}
		if (dir < 0 && minimum != null && newValue < minimum.doubleValue(displayUnit)) {
			return null;
		}
		return (T) DoubleMeasure.toDoubleMeasure(type, newValue, displayUnit);
	}

	@Override
	public T getNextValue() {
		return incrValue(+1);
	}

	@Override
	public T getPreviousValue() {
		return incrValue(-1);
	}

	public static class DoubleMeasureEditor extends JSpinner.DefaultEditor {

		public DoubleMeasureEditor(JSpinner spinner) {
			// The display unit comes from the spinner's current value, and a null value passes a
			// null unit to MeasureFormat.getInstance.
			this(spinner, MeasureFormat.getInstance(Optional.ofNullable(spinner.getValue())
					.map(DoubleMeasure.class::cast)
					.map(DoubleMeasure::getUnit)
					.orElse(null)));
		}

		public DoubleMeasureEditor(JSpinner spinner, Unit displayUnit, String decimalFormatPattern) {
			this(spinner, MeasureFormat.getInstance(displayUnit, spinner.getLocale(), decimalFormatPattern));
		}

		private DoubleMeasureEditor(JSpinner spinner, MeasureFormat format) {
			super(spinner);

			// The check runs after super, because the formatter needs the model's bounds and value
			// class.
			if (!(spinner.getModel() instanceof MeasureSpinnerModel)) {
				throw new IllegalArgumentException("model not a MeasureSpinnerModel");
			}
			MeasureSpinnerModel model = (MeasureSpinnerModel) spinner.getModel();

			MeasureEditorFormatter formatter = new MeasureEditorFormatter<>(model, format);
			DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);

			JFormattedTextField ftf = getTextField();
			ftf.setEditable(true);
			ftf.setFormatterFactory(factory);
			ftf.setHorizontalAlignment(SwingConstants.RIGHT);

			/*
			 * Attempt to set the text field's column width so that it can display
			 * the maximum and minimum spinner values.
			 */
			try {
				// The column count is sized to the longer of the two formatted bounds.
				String maxString = formatter.valueToString(model.getMinimum());
				String minString = formatter.valueToString(model.getMaximum());
				ftf.setColumns(Math.max(maxString.length(), minString.length()));
			} catch (ParseException e) {
				// do nothing - the text field keeps its default column count
			}
		}

		public MeasureFormat getFormat() {
			// The cast holds only while the text field still uses the formatter installed by this
			// editor.
			return (MeasureFormat) ((MeasureEditorFormatter) getTextField().getFormatter()).getFormat();
		}

		public MeasureSpinnerModel getModel() {
			return (MeasureSpinnerModel) getSpinner().getModel();
		}
	}

	/**
	 * Because its minimum and maximum delegate to the model, InternationalFormatter's range checks
	 * always follow the model's current bounds. The value class is fixed to the class of the
	 * model's value at construction, so parsed text is converted to that class.
	 */
	private static class MeasureEditorFormatter<T extends DoubleMeasure> extends InternationalFormatter {

		private final MeasureSpinnerModel<T> model;

		MeasureEditorFormatter(MeasureSpinnerModel<T> model, MeasureFormat format) {
			super(format);

			this.model = model;
			setValueClass(model.getValue().getClass());
		}

		public void setMinimum(T min) {
			model.setMinimum(min);
		}

		@Override
		public T getMinimum() {
			return model.getMinimum();
		}

		public void setMaximum(T max) {
			model.setMaximum(max);
		}

		@Override
		public T getMaximum() {
			return model.getMaximum();
		}
	}
}
