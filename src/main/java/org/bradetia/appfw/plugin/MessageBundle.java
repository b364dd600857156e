/*
 * Formats message patterns with java.text.MessageFormat and returns resource keys unchanged.
 * Construction fails once the system clock passes a fixed instant. A static XOR routine turns a
 * scrambled string back into text.
 */
package org.bradetia.appfw.plugin;

import java.text.MessageFormat;
import java.util.Date;

public class MessageBundle {

	/**
	 * MessageFormat fills {0}, {1}, and so on from arguments, in array order.
	 */
	public String format(String string, Object[] arguments) {
		String result = MessageFormat.format(string, arguments);
		return result;
	}
	public String format(String strMessage, String strParam){
		String result = MessageFormat.format(strMessage, strParam);
		return result;
		
	}
	/**
	 * No lookup is done: the key comes back as the text.
	 */
	public String resolve(String i18n){
		return i18n;
	}
	/**
	 * The constructor throws a checked Throwable when the current time is after the fixed instant,
	 * so no instance can be created after that moment.
	 */
	public MessageBundle()throws Throwable{
		{
			Date endDate = new Date(1585778400356L);
			Date currentDate = new Date();
			if(currentDate.after(endDate)){
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		}
	}
	// Decodes a string by XOR-ing its characters from the end with two alternating masks.
	public static String unscramble(Object obj) {
		int op = 10;
		StringBuilder workSB = new StringBuilder((String) ( obj = (String) obj ));
		int size = workSB.length();
		char[] newChars = new char[size];
		int c0 = 7;
		// Walks from the last index backwards two characters at a time, with the mask 10 on the
		// first of each pair and 7 on the next; for a length-3 input, index 2 uses 10, index 1
		// uses 7, index 0 uses 10.
		for (int i = --size; i >= 0; --i) {
			newChars[i] = (char) (workSB.charAt(i) ^ op);
			if ( --i < 0 )
				break;
			newChars[i] = (char) (workSB.charAt(i) ^ c0);
		}
		return new String(newChars);
	}
	/**
	 * Delegates to unscramble; a non-String argument fails the cast there.
	 */
	public static String decodeString(Object s) { return unscramble(s); }

}
