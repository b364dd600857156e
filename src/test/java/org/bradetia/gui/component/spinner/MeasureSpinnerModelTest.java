/*
 * Checks MeasureSpinnerModel, a spinner model over measures whose value, bounds and step may use
 * different units and are compared as quantities. A null bound means no bound, a null step one
 * display unit, and a zero step is refused. The DoubleMeasureEditor test parses typed text with a
 * unit and refuses text beyond the bounds or of another quantity.
 */
package org.bradetia.gui.component.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;

import javax.measure.unit.SI;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.junit.Test;

public class MeasureSpinnerModelTest {

	private static LengthMeasure mm(double v) {
		return new LengthMeasure(v, SI.MILLI(SI.METRE));
	}

	@Test
	public void stepsStopAtBoundsGivenInOtherUnits() {
		// Bounds of 0.8 cm and 1.0 cm are 8 mm and 10 mm, so a 1 mm step from 9 mm reaches each
		// bound exactly.
		MeasureSpinnerModel<LengthMeasure> m = new MeasureSpinnerModel<>(mm(9.0),
				new LengthMeasure(0.8, SI.CENTI(SI.METRE)), new LengthMeasure(1.0, SI.CENTI(SI.METRE)), mm(1.0));
		assertEquals(10.0, m.getNextValue().doubleValue(SI.MILLI(SI.METRE)), 1e-9);
		assertEquals(8.0, m.getPreviousValue().doubleValue(SI.MILLI(SI.METRE)), 1e-9);
		// At a bound the next step would leave the range, so null is returned instead.
		m.setValue(mm(10.0));
		assertNull(m.getNextValue());
		m.setValue(mm(8.0));
		assertNull(m.getPreviousValue());
		// Without a minimum the previous value is simply 8 - 1 = 7 mm.
		m.setMinimum(null);
		assertEquals(7.0, m.getPreviousValue().doubleValue(SI.MILLI(SI.METRE)), 1e-9);
	}

	@Test
	public void nullStepIsOneDisplayUnit() {
		// The value is in millimetres, so the default step of one display unit gives 2 + 1 = 3 mm.
		MeasureSpinnerModel<LengthMeasure> m = new MeasureSpinnerModel<>(mm(2.0), null, null, null);
		assertEquals(3.0, m.getNextValue().doubleValue(SI.MILLI(SI.METRE)), 1e-9);
	}

	@Test(expected = IllegalArgumentException.class)
	public void zeroStepIsRejected() {
		// A step of zero could never move the value, and the constructor refuses it.
		new MeasureSpinnerModel<>(mm(2.0), null, null, mm(0.0));
	}

	@Test(expected = IllegalArgumentException.class)
	public void valueOfOtherTypeIsRejected() {
		// The model is next used through the raw SpinnerModel, which accepts any Object, so the
		// type must be checked at run time.
		MeasureSpinnerModel<LengthMeasure> m = new MeasureSpinnerModel<>(mm(2.0), null, null, null);
		((javax.swing.SpinnerModel) m).setValue(new MassMeasure(1.0, SI.KILOGRAM));
	}

	@Test
	public void listenersHearOnlyRealChanges() {
		MeasureSpinnerModel<LengthMeasure> m = new MeasureSpinnerModel<>(mm(2.0), null, null, null);
		int[] changes = new int[1];
		// Setting the equal 2 mm and setting the absent maximum to null again are no changes; the
		// two counted are 2 to 3 mm and the new 5 mm maximum.
		m.addChangeListener(e -> changes[0]++);
		m.setValue(mm(2.0));
		m.setValue(mm(3.0));
		m.setMaximum(null);
		m.setMaximum(mm(5.0));
		assertEquals(2, changes[0]);
	}

	/** the editor's text becomes a value of the model's measure class, within its bounds and of its quantity */
	@Test
	public void typedTextBecomesAValueOfTheModelsClass() throws Exception {
		MeasureSpinnerModel<LengthMeasure> m = new MeasureSpinnerModel<>(mm(2.0), mm(0.0), mm(9.0), null);
		JSpinner spinner = new JSpinner(m);
		spinner.setEditor(new MeasureSpinnerModel.DoubleMeasureEditor(spinner));
		JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		field.setText("5 mm");
		// commitEdit parses the text and passes the resulting measure to the model.
		field.commitEdit();
		assertEquals(mm(5.0), m.getValue());
		// 12 mm exceeds the 9 mm maximum and 5 kg is a mass; each must fail with ParseException
		// and leave 5 mm in place.
		for (String refused : new String[] { "12 mm", "5 kg" }) {
			field.setText(refused);
			try {
				field.commitEdit();
				fail(refused + " was taken");
			} catch (ParseException e) {
				assertEquals(mm(5.0), m.getValue());
			}
		}
	}
}
