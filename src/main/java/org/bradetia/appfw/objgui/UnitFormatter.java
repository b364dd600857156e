/*
 * A Swing text-field formatter that converts between typed text and numbers, unit-bearing measures
 * or distribution specs. A value class, a format string and a conversion string select the display
 * unit through ObjectGUIHelper. stringToValue and valueToString share one lazily chosen Format
 * field, so whichever runs first fixes the format the other then uses. Text beginning with a
 * letter is parsed as a distribution descriptor instead of a number.
 */
package org.bradetia.appfw.objgui;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;

import javax.measure.Measure;
import javax.measure.converter.ConversionException;
import javax.measure.unit.Unit;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

import org.apache.log4j.Logger;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.FormulaType;
import org.bradetia.math.dist.util.DistributionDescriptorFactory;
import org.bradetia.util.StringHelper;
import org.bradetia.util.text.MeasureFormat;

public class UnitFormatter extends DefaultFormatter {
    private static final Logger log = Logger.getLogger(UnitFormatter.class);

    private static final long serialVersionUID = 100120181126181001L;

    /**
     * Not final: stringToValue fills it from the field's current value when no class was given,
     * and it then stays set.
     */
    private Class valueClass;
    private final String formatStr;
    private final String conversionStr;
    /**
     * Chosen on first use and replaced only while it is still a DecimalFormat and a display unit
     * becomes available; once it is a MeasureFormat it is kept.
     */
    private Format format;

    public UnitFormatter(Class valueClass, String formatStr, String conversionStr){
        this.valueClass= valueClass;
        this.formatStr= formatStr;
        this.conversionStr = conversionStr;
        // Invalid text stays in the field while typing, and every edit that parses is committed at
        // once.
        setAllowsInvalid(true);
        setCommitsOnValidEdit(true);
        setOverwriteMode(false);
    }
    
    /**
     * The superclass install rewrites the text from the value, which can move the caret; the caret
     * is put back only when the text length did not change, so a stored position stays in range.
     */
    public void install(JFormattedTextField ftf) {
        int prevLen= ftf.getDocument().getLength();
        int savedCaretPos= ftf.getCaretPosition();
        super.install(ftf);
        if(ftf.getDocument().getLength()==prevLen){
            ftf.setCaretPosition(savedCaretPos);
        }
   }
    
    @Override
    public Object stringToValue(String text) throws ParseException {
        if(StringHelper.isNullOrEmpty(text)) {
            return null;
        }
        String temp= text.trim();
        if(temp.isEmpty()) {
            return null;
        }
        
        JFormattedTextField textField = getFormattedTextField();
        // Learns the value class from the field's current value, so later unit lookups work even
        // when the constructor got null.
        if (valueClass == null && textField != null) {
            Object value = textField.getValue();
            if (value != null) {
                valueClass=value.getClass();
            }
        }
            
        // A leading letter marks a distribution spec rather than a number; it is converted to a
        // DoubleMeasure in the value class's standard unit. Failures become a ParseException at
        // offset 0.
        boolean valueIsComplexSpec = Character.isLetter(temp.charAt(0));
        Object theObject;
        
        if (valueIsComplexSpec) {
            try {
                theObject= DoubleMeasure.toDoubleMeasure(DistributionDescriptorFactory.newDistributionDescriptor(temp), DoubleMeasure.getStandardUnit(valueClass));
            } catch(UnsupportedOperationException | IllegalArgumentException | IllegalStateException e) {
                throw new ParseException("invalid input "+temp, 0);
            }
            return theObject;
        }
        
        // True when the value class is Measure or one of its supertypes. With no conversion
        // string, the untrimmed text goes straight to a MeasureFormat without a display unit.
        if (valueClass != null && valueClass.isAssignableFrom(Measure.class)&&StringHelper.isNullOrEmpty(conversionStr)) {
            return MeasureFormat.getInstance(null).parseObject(text);
        }

        // The display unit can depend on the text, so it is resolved on each parse.
        Unit displayUnit = ObjectGUIHelper.getDisplayUnit(valueClass, conversionStr, temp);
        
        if (format == null || ((format instanceof DecimalFormat) && displayUnit != null)) {
            if (displayUnit == null) {
                format= ObjectGUIHelper.decform;
            } else if (valueClass==null) {
                format= ObjectGUIHelper.allocateMeasureFormat(formatStr, displayUnit);
            } else {
                format= ObjectGUIHelper.allocateMeasureFormat(formatStr, displayUnit,valueClass);
            }
        }
        if(format instanceof MeasureFormat){
            // Takes the unit from the format itself, since the cached format may hold a different
            // unit from the one just resolved.
            displayUnit= ((MeasureFormat) format).getDisplayUnit();
            try {
                Measure<Double, ?> measure = (Measure) format.parseObject(temp);
                if (!measure.getUnit().isCompatible(displayUnit)) {                
                    throw new ParseException("measure.getUnit() and displayUnit are not compatible "+measure.getUnit().toString()+" - "+displayUnit.toString(),0);
                }
                if (!measure.getUnit().equals(displayUnit)) {
                    // Input in another compatible unit is normalised, for example 5 km with a
                    // display unit of m becomes 5000 m. Incompatible units were already rejected
                    // above.
                    measure = measure.to(displayUnit);
                }
                return measure;
            } catch (IllegalArgumentException | NullPointerException | ParseException ex) {
                log.error("invalid input: " + temp);
                // Every failure is logged. A ParseException keeps its own message, while the other
                // caught exceptions are wrapped so callers only see ParseException.
                if (ex instanceof ParseException) {
                    throw (ParseException)ex;
                }
                throw new ParseException("Error formatting text: " + text, 0);
            }
        } else {
            return format.parseObject(temp);
        }
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if(value == null) {
            // Null renders as empty text, the counterpart of blank text parsing to null.
            return "";
        }
        // The display unit is resolved from the value here, whereas stringToValue resolves it from
        // the text.
        Unit displayUnit = ObjectGUIHelper.getDisplayUnit(valueClass, conversionStr, value);
        String formattedValue;
        if (format == null || (format instanceof DecimalFormat && displayUnit != null)) {
            if (displayUnit == null) {
                format= ObjectGUIHelper.decform;
            } else if (valueClass==null){
                format= ObjectGUIHelper.allocateMeasureFormat(formatStr, displayUnit);
            } else {
                format= ObjectGUIHelper.allocateMeasureFormat(formatStr, displayUnit, valueClass);
            }
        }
        // Distribution-valued measures are shown as their formula text, bypassing the numeric
        // format.
        if(value instanceof DoubleMeasure && ((DoubleMeasure)value).getFormulaType()==FormulaType.STOCHASTIC_DISTRIBUTION) {
            formattedValue = ((DoubleMeasure)value).getValueDescriptor().convertToFormula();
        } else {
            try {
                formattedValue = format.format(value);
            } catch (ConversionException | NullPointerException | IllegalArgumentException ex) {
                // Conversion and null failures are reported as ParseException, the only checked
                // exception this method may throw.
                throw new ParseException("Error converting object to String "+value, 0);
            }
        }
        return formattedValue;
    }
    
}
