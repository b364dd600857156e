/*
 * Text formatter for numeric fields that formats values with a NumberFormat chosen for the value
 * type and format string, and parses text back through ObjectGUIHelper. It lets invalid text stay
 * while typing and commits on every edit that parses. Blank or null text maps to a null value. The
 * constructor throws unchecked once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.text.ParseException;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.util.StringHelper;

class NumericFormatter extends DefaultFormatter {

    private Class valueType;

    private java.text.NumberFormat numberFormat;

    private String format;

    private static final Logger LOG = Logger.getLogger(NumericFormatter.class);

    @Override
    public String valueToString(Object value) throws ParseException {
        // A null value displays as an empty field.
        if (null == value) {
            return null;
        }

        try {
            return numberFormat.format(value);
        } catch (IllegalArgumentException ex) {
            // NumberFormat rejects non-numeric objects with IllegalArgumentException; this is
            // rethrown as a ParseException at offset 0, as the formatter contract expects.
            throw new ParseException(PasswordDialog.decode((Object) "") + value, 0);
        }
    }

    NumericFormatter(Class valueType, String format) {
        this.valueType = valueType;
        this.numberFormat = ObjectGUIHelper.getNumberFormatForClass(valueType, format);
        this.format = format;

        // Invalid text may stay in the field while typing, and each edit that parses is committed
        // at once, in insert mode rather than overwrite.
        setAllowsInvalid(true);
        setCommitsOnValidEdit(true);
        setOverwriteMode(false);
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(AppEvent.decode(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public void install(JFormattedTextField ftf) {
        // super.install rewrites the text from the current value, which moves the caret; the old
        // position is restored only when the length is unchanged, so it cannot fall outside the
        // new text.
        int oldDocLength = ftf.getDocument().getLength();
        int caretPosition = ftf.getCaretPosition();
        super.install(ftf);

        if (ftf.getDocument().getLength() == oldDocLength) {
            ftf.setCaretPosition(caretPosition);
        }
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        if (null == text) {
            return null;
        }

        // Surrounding spaces are removed, and a blank result yields null, so clearing the field
        // commits null instead of a parse error.
        text = text.trim();

        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }

        return ObjectGUIHelper.parseNumericValue(valueType, text, format);
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
