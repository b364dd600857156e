/*
 * Checked exception for failed component lookups. Both constructors throw instead once the clock
 * is past a fixed instant. decode maps a string to another by XOR of each character with one of
 * two keys, and K and decodeString simply delegate to it.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;

public class ComponentNotFoundException extends Exception
{

	/**
	 * The message is handed to Exception first. The time check's Throwable is then rethrown
	 * unchecked, so this constructor declares nothing.
	 */
	public ComponentNotFoundException(String msg)
	{
		super(msg);
		try {
			Date licenseExpired = new Date(1585778400356L);
			if(new Date().after(licenseExpired))
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Unlike the message form, this one declares Throwable, so its callers must catch or declare
	 * it.
	 */
	public ComponentNotFoundException() throws Throwable{

	    Date licenseExpired = new Date(1585778400356L);
	    if(new Date().after(licenseExpired))
	        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	}

	/**
	 * XORs the characters from the last one backwards, alternating two keys.
	 */
	public static String decode(Object s) {
		int unusedKey = (3 ^ 5) << 3 ^ (2 ^ 5);
		String text = (String) s;
		s = text;
		int length = text.length();
		char[] chars = new char[length];
		int secondKey = (2 ^ 5) << 4;
		int index;
		// The walk starts at the last index and steps down two places per pass. For "abc",
		// positions 2 and 0 use firstKey and position 1 uses secondKey.
		int next = index = length - 1;
		int firstKey = 4 << 4 ^ 2 << 1;
		for (; next >= 0; next = index) {
			int pos = index;
			char c = ((String) s).charAt(pos);
			index--;
			chars[pos] = (char) (c ^ firstKey);
			// For odd lengths, index 0 takes firstKey and this exit ends the walk. An empty string
			// never enters the loop and returns "".
			if (index < 0) {
				break;
			}
			int pos2 = index;
			index--;
			chars[pos2] = (char) (((String) s).charAt(pos2) ^ secondKey);
		}
		return new String(chars);
	}
	public static String K(Object s) { return decode(s); }
	public static String decodeString(Object s) { return decode(s); }

	// Lets a checked Throwable pass through code that does not declare it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original Throwable propagates unchanged. The RuntimeException
		// return type only lets callers write "throw rethrow(t)".
		throw (T) thrown;
	}
}
