/*
 * A Swing text formatter that converts between text and numbers of a given value class. It formats
 * values with the NumberFormat that ObjectGUIHelper picks for that class and pattern, and parses
 * text through ObjectGUIHelper. Null or blank text becomes null. It accepts invalid text while the
 * user types, commits each valid edit and inserts characters instead of overwriting them.
 */
package org.bradetia.appfw.objgui;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

import org.apache.log4j.Logger;
import org.bradetia.util.StringHelper;

class NumberFormatterExt extends DefaultFormatter {

    private static final Logger log = Logger.getLogger(NumberFormatterExt.class);

    private Class valueClass;
    private NumberFormat format;
    private String formatPattern;

    NumberFormatterExt(Class valueClass, String format) {
        super();
        this.valueClass = valueClass;
        this.format = ObjectGUIHelper.getNumberFormatForClass(valueClass, format);
        formatPattern = format;
        setAllowsInvalid(true);
        setCommitsOnValidEdit(true);
        setOverwriteMode(false);
    }

    @Override
    public void install(JFormattedTextField ftf) {
        // Installing the formatter rewrites the field's text and may move the caret; when the
        // length does not change, the caret goes back to where the user left it.
        int prevLen = ftf.getDocument().getLength();
        int savedCaretPos = ftf.getCaretPosition();
        super.install(ftf);
        if (ftf.getDocument().getLength() == prevLen) {
            ftf.setCaretPosition(savedCaretPos);
        }
    }

    @Override
    public Object stringToValue(String text) throws java.text.ParseException {
        if (null == text) {
            return null;
        }
        String temp = text.trim();

        if (StringHelper.isNullOrEmpty(temp)) {
            return null;
        }
        // Surrounding whitespace is trimmed before parsing, so "  12 " is parsed as "12".
        return ObjectGUIHelper.parseNumericValue(valueClass, temp, formatPattern);
    }

    @Override
    public String valueToString(Object value) throws java.text.ParseException {
        if (null == value) {
            return null;
        }
        try {
            // NumberFormat.format rejects non-numeric values with IllegalArgumentException; that
            // is turned into the ParseException this method declares, at offset 0.
            String string = format.format(value);
            return string;
        } catch (IllegalArgumentException ex) {
            throw new ParseException("valueToString error value=" + value, 0);
        }
    }

}
