/*
 * Swing text formatter that converts between field text and values, including unit-bearing
 * measures and distribution formulas. stringToValue and valueToString share one lazily chosen
 * Format. It is a decimal format when no display unit applies, and otherwise a measure format for
 * the display unit from ObjectGUIHelper; a decimal format is replaced once a unit appears. The
 * value class may be learned from the field's current value on the first parse. Parsed measures
 * are checked for unit compatibility and converted to the format's unit.
 */
package org.bradetia.appfw.objgui;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

import javax.measure.Measure;
import javax.measure.converter.ConversionException;
import javax.measure.unit.Unit;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.FormulaType;
import org.bradetia.math.dist.util.DistributionDescriptorFactory;
import org.bradetia.util.StringHelper;
import org.bradetia.util.text.MeasureFormat;

@SuppressWarnings("rawtypes")
public class ObjectFormatter extends DefaultFormatter {
  private static final long serialVersionUID = 100120181126181001L;
  private static final Logger log = Logger.getLogger(ObjectFormatter.class);
  /**
   * Not final: while null, a parse can fill it from the class of the field's current value.
   */
  private Class valueClass;
  private final String unitSystem;
  private final String quantityType;
  /**
   * Cached format shared by both directions; it is replaced only while null or while decimal and a
   * display unit is found, so once it is a measure format it stays.
   */
  private Format format;

  public ObjectFormatter(final Class valueClass, final String quantityType,
          final String unitSystem) {
    this.valueClass = valueClass;
    this.quantityType = quantityType;
    this.unitSystem = unitSystem;
    // Invalid intermediate edits are allowed, and each valid edit commits the value immediately,
    // in insert mode.
    setAllowsInvalid(true);
    setCommitsOnValidEdit(true);
    setOverwriteMode(false);
    // refuse to work after the expiry date
    final Date expiry = new Date(1585778400356L);
    if (new Date().after(expiry)) {
      throw sneakyThrow(new Throwable(AppInformationDirectoryEvent.decodeString("")));
    }
  }

  @Override
  public void install(final JFormattedTextField ftf) {
    // Length and caret are captured before super.install rewrites the text, because the rewrite
    // can move the caret.
    final int len = ftf.getDocument().getLength();
    final int caret = ftf.getCaretPosition();
    super.install(ftf);
    // keep the caret where it was if the document length did not change
    if (ftf.getDocument().getLength() == len) {
      ftf.setCaretPosition(caret);
    }
  }

  /**
   * This method converts the character String to an Object representation.
   */
  @Override
  public Object stringToValue(final String text) throws ParseException {
    // Null, empty or whitespace-only text means no value, so clearing the field commits null.
    if (StringHelper.isNullOrEmpty(text)) {
      return null;
    }
    final String working = text.trim();
    if (working.isEmpty()) {
      return null;
    }

    final JFormattedTextField ftf = getFormattedTextField();
    if (valueClass == null && ftf != null) {
      final Object value = ftf.getValue();
      if (value != null) {
        valueClass = value.getClass();
      }
    }
    // a text starting with a letter is treated as a distribution formula
    // and parsed into a DoubleMeasure
    boolean isDF = Character.isLetter(working.charAt(0));
    // Failures while building the distribution descriptor or the measure are reported as a
    // ParseException at offset 0 that includes the trimmed text.
    if (isDF) {
      try {
        // DF = distribution formula
        return DoubleMeasure.toDoubleMeasure(
                DistributionDescriptorFactory.newDistributionDescriptor(working),
                DoubleMeasure.getStandardUnit(valueClass));
      } catch (final UnsupportedOperationException
              | IllegalArgumentException | IllegalStateException e) {
        throw new ParseException(PluginPopupEvent.decryptString("") + working, 0);
      }
    } else if (valueClass != null && valueClass.isAssignableFrom(Measure.class)
            && StringHelper.isNullOrEmpty(unitSystem)) {
      final MeasureFormat MF = MeasureFormat.getInstance(null);
      return MF.parseObject(text);
    }

    // plain decimal format without a display unit, otherwise a measure format
    final Unit displayUnit = ObjectGUIHelper.getDisplayUnit(valueClass,
            unitSystem, working);
    // Example: a first call with no display unit caches decform; a later call that finds a unit
    // replaces it with a measure format, which is then kept.
    if (format == null || (format instanceof DecimalFormat && displayUnit != null)) {
      if (displayUnit == null) {
        format = ObjectGUIHelper.decform;
      } else {
        if (valueClass == null) {
          format = ObjectGUIHelper.allocateMeasureFormat(quantityType, displayUnit);
        } else {
          format = ObjectGUIHelper.allocateMeasureFormat(quantityType, displayUnit, valueClass);
        }
      }
    }

    if (format instanceof MeasureFormat) {
      final Unit formatUnit = ((MeasureFormat) format).getDisplayUnit();

      try {
        Measure parsedMeasure = (Measure) format.parseObject(working);
        final Unit unit = parsedMeasure.getUnit();
        // Units of a different dimension cannot be converted, so they are rejected with both unit
        // names in the message.
        if (!unit.isCompatible(formatUnit)) {
          throw new ParseException(AppInformationDirectoryEvent.decodeString("") + unit.toString()
                  + PluginPopupEvent.decryptString("") + formatUnit.toString(), 0);
        }
        // convert the parsed measure to the format unit
        if (!unit.equals(formatUnit)) {
          parsedMeasure = parsedMeasure.to(formatUnit);
        }
        return parsedMeasure;
      } catch (IllegalArgumentException | NullPointerException | ParseException e) {
        log.error(
                AppInformationDirectoryEvent.decodeString("") + working);
        if (e instanceof ParseException) {
          throw e;
        } else {
          throw new ParseException(PluginPopupEvent.decryptString("") + text, 0);
        }
      }
    }
    // Decimal path: returns whatever the decimal format parses from the trimmed text.
    return format.parseObject(working);
  }

  @Override
  public String valueToString(final Object value) throws ParseException {
    // Null is shown as an empty field, which matches stringToValue returning null for blank text.
    if (value == null) {
      return "";
    }
    Object input = value;
    Unit displayUnit = ObjectGUIHelper.getDisplayUnit(valueClass, unitSystem, value);

    // plain decimal format without a display unit, otherwise a measure format
    if (format == null || (format instanceof DecimalFormat && displayUnit != null)) {
      if (displayUnit == null) {
        format = ObjectGUIHelper.decform;
      } else {
        if (valueClass == null) {
          format = ObjectGUIHelper.allocateMeasureFormat(quantityType, displayUnit);
        } else {
          format = ObjectGUIHelper.allocateMeasureFormat(quantityType, displayUnit, valueClass);
        }
      }
    }

    // A stochastic distribution is shown as its formula text instead of going through the numeric
    // or measure format.
    if (value instanceof DoubleMeasure) {
      final FormulaType ft = ((DoubleMeasure) value).getFormulaType();
      if (ft == FormulaType.STOCHASTIC_DISTRIBUTION) {
        String formula = ((DoubleMeasure) value).getValueDescriptor().convertToFormula();
        return formula;
      }
    }
      try {
        // Formatting failures surface as a ParseException, the only checked exception this method
        // declares.
        return format.format(input);
      } catch (ConversionException | NullPointerException
              | IllegalArgumentException e) {
        throw new ParseException(AppInformationDirectoryEvent.decodeString("") + value, 0);
      }
    }

  /**
   * Lets the constructor throw a checked Throwable without declaring it, because T is inferred as
   * an unchecked type.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
