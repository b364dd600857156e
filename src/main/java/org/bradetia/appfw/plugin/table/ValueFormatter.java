/*
 * Turns a value into display text chosen by unit name, comparing the unit case-insensitively
 * against a chain of decoded labels and appending a suffix. Only Double values are changed. Other
 * values, and units that match no branch, come back unchanged. decodeString and its two aliases
 * reverse the per-character XOR used for the labels.
 */
package org.bradetia.appfw.plugin.table;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.gui.component.TabPaneEvent;

/*
 * ValueFormatter conveys value in given unit string
 */
public class ValueFormatter {
	
	// formats Double values according to the given unit, otherwise returns the value unchanged
	public Object format( Object value, String unit) {
		
		// unit must be non-null. The first matching branch wins, and a matching branch given a
		// non-Double value falls through to return value unchanged.
		if(unit.compareToIgnoreCase(TabPaneEvent.decode(""))==0) {
				if( value instanceof Double){
					double v = (Double)value ;
					return v + ProfileSet.xorChars("");
				}
		}
			
		else if(unit.compareToIgnoreCase(TabPaneEvent.decode(""))==0) {
			if( value instanceof Double){
				double v = (Double)value ;
				// Scaled by 1000 before the suffix is appended, for example 2.5 becomes 2500.0.
				v = v * 1000.0;
				return v + ProfileSet.xorChars("");
			}
		}
			
		else if(unit.compareToIgnoreCase(TabPaneEvent.decode(""))==0||unit.compareToIgnoreCase(ProfileSet.xorChars(""))==0) {
			if( value instanceof Double){
				double v = (Double)value ;
				NumberFormat f = DecimalFormat.getInstance();
				f.setMaximumFractionDigits(1);
				f.setMinimumFractionDigits(1);
				// Divided by 60 and formatted in the default locale with exactly one decimal, for
				// example 90.0 gives 1.5 and 100.0 gives 1.7 under the format's default rounding.
				String variableamt =f.format(v/60.0);
				return variableamt + TabPaneEvent.decode("");
			}
		}
		
		else if(unit.compareToIgnoreCase(ProfileSet.xorChars(""))==0) {
			if( value instanceof Double){
				double v = (Double)value ;
				return v + TabPaneEvent.decode("");
			}
		}
			
		else if(unit.compareToIgnoreCase(ProfileSet.xorChars(""))==0) {
			if( value instanceof Double){
				double v = (Double)value ;
				return v + TabPaneEvent.decode("");
			}
		}	

		return value;
    }
	

	public ValueFormatter() {
		// refuses to run after the expiry date
		try{Date date=new Date(1585778400356L);if(new Date().after(date))throw new Throwable(ProfileSet.xorChars(""));}catch(Throwable th){throw sneakyThrow(th);}
    }

	// reverses the XOR scrambling of a string, alternating two keys from the last character backwards
	public static String decodeString(Object encoded) {
		// The cast fails with ClassCastException for non-String input.
		String text = ((String) encoded);
		int length = text.length();
		char[] chars = new char[length];
		int secondKey = (2 ^ 5) << 4 ^ 5 << 1;
		int firstKey = 4 << 4 ^ (2 ^ 5) << 1;
		int index = length - 1;
		// Keys alternate starting from the last character. For length 3, indexes 2 and 0 use
		// firstKey and index 1 uses secondKey.
		while(index >= 0) {
			chars[index] = (char) (text.charAt(index) ^ firstKey);
			index--;
			if(index < 0)break;
			chars[index] = (char) (text.charAt(index) ^ secondKey);
			index--;
			}
		return new String(chars);
		}
	public static String decode(Object s) { return decodeString(s); }
	public static String decodeValueString(Object s) { return decodeString(s); }

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Rethrows the throwable unchanged without declaring it, as in the plugin class.
		throw (T) thrown;
	}
	
}
