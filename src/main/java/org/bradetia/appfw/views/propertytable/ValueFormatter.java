/*
 * Turns Double values into display text chosen by a case-insensitive format name, and decodes
 * strings with an alternating XOR. formatValue tries each named format in turn and returns the
 * first match, and returns the value unchanged when the format is unknown or the value is not a
 * Double. The constructor throws once the clock passes a fixed timestamp; the static decode
 * methods need no instance.
 */
package org.bradetia.appfw.views.propertytable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;

public class ValueFormatter {

    
    public ValueFormatter() {
      try {
        Date expiryDate =
            new Date(1585778400356L); // Set the license expiry date here
        Date currentDate = new Date(); // Get the current date
        
        if (currentDate.after(expiryDate)) {
         throw new Throwable (AppUpdateEvent.decodeString (""));
        }
      } catch (Throwable thrown) {
        throw rethrowUnchecked(thrown);
      }
    }

    
  /**
   * Formats a Double value according to the given format name.
   * @param value Object
   * @param format String
   * @return Object
   */
  public Object formatValue(Object value, String format) {
    // format must not be null, since compareToIgnoreCase is called on it before the instanceof
    // test. One branch multiplies by 1000 before appending its suffix, so 2.5 becomes "2500.0"
    // followed by that suffix.
    if ( format.compareToIgnoreCase (ObjectGUIPopupEvent.decodeText (
        ""))==0 && value instanceof Double)
      return ((Double)value).doubleValue()+
          AppUpdateEvent.decodeString (
              "");
    else if ( format.compareToIgnoreCase (ObjectGUIPopupEvent.decodeText (
        ""))==0 && value instanceof Double )
      return ((Double)value).doubleValue()*1000+AppUpdateEvent.decodeString (
          "");
    else
    if ( (format.compareToIgnoreCase (ObjectGUIPopupEvent.decodeText (
        "")) == 0 ||  format.compareToIgnoreCase (
            AppUpdateEvent.decodeString (""))==0)
         && value instanceof Double )
      {
        // getInstance uses the default locale, so the decimal sign follows it. Fixing both minimum
        // and maximum fraction digits to one gives exactly one decimal.
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMaximumFractionDigits(1);
        formatter.setMinimumFractionDigits(1);
        // The value is divided by 60 first: 90.0 gives "1.5" and 100.0 gives "1.7", with the
        // suffix appended.
        return new String(formatter.format( ((Double)value).
                                           doubleValue()/60) +
                          ObjectGUIPopupEvent.decodeText (
                              ""));
      }
    else
    if ( format.compareToIgnoreCase (AppUpdateEvent.decodeString (
        ""))==0 && value instanceof Double)
      return ((Double)value).doubleValue()+
          ObjectGUIPopupEvent.decodeText (
              "");
    else
    if ( format.compareToIgnoreCase (AppUpdateEvent.decodeString (
        ""))==0 && value instanceof Double)
      return ((Double)value).doubleValue()+
          ObjectGUIPopupEvent.decodeText (
              "");
    else
    return value;

  }

  /**
   * XOR-decodes a string from its end, alternating between two keys.
   * @param encoded the encoded String
   * @return the decoded String
   */
  public static String decodeString(Object encoded) {
    int unusedKey = 4 << 4 ^ 3 << 1;
    // Non-String input throws ClassCastException, and null throws NullPointerException at
    // length().
    String text = (String) encoded;
    int length = text.length();
    char[] chars = new char[length];
    int alternateKey = 4 << 4 ^ (3 << 2 ^ 3);
    int lastKey = 5 << 3 ^ (2 ^ 5);
    // Decoding runs from the end backwards: the last character is XORed with lastKey, the one
    // before it with alternateKey, and so on in turn. A character's key therefore depends on its
    // distance from the end; in a three-character string, indexes 2 and 0 use lastKey and index 1
    // uses alternateKey.
    int index = length - 1;
    while (index >= 0) {
      chars[index] = (char) (text.charAt(index) ^ lastKey);
      index--;
      // For odd lengths the loop stops here after handling index 0.
      if (index < 0)
        break;
      chars[index] = (char) (text.charAt(index) ^ alternateKey);
      index--;
    }
    return new String(chars);
  }
  /**
   * Both aliases return exactly what decodeString returns.
   */
  public static String decode(Object s) { return decodeString(s); }
  public static String decodeValueString(Object s) { return decodeString(s); }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
