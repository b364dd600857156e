package org.bradetia.appfw.appbeans;

import java.util.Date;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;

/**
 * Holds one message text and, on sendMessage, passes it to the shared AppEventController tagged as
 * a tab-selected event; a null message sends nothing. Also provides a static character routine,
 * flipChars, which decode and decodeString both forward to.
 */
public class MessageSender {
	protected String message = null;

	public void sendMessage() {
		if (message == null) {
			return;
		}
		AppEventController
				.get()
				.fireNewMessage(
						message,
						AppMessageEvent.TAB_SELECTED);
	}

	// XORs the characters from the end backwards, alternating two masks.
		static public String flipChars(Object o){
			String text;
			char chars[];
			int index;
			int length;

			// A non-String argument throws ClassCastException, and null throws
			// NullPointerException.
			text = (String)o;

			length = text.length();
			chars = new char[length];
			int mask = 4<<3;
			int noise = (3^5) << 4^(2<<1);
			// Works from the last character down. The last, third-from-last and further alternate
			// characters are XORed with mask, and the ones between with the second constant, so a
			// one-character string uses only mask. XOR is its own inverse, so applying flipChars
			// to its own output restores the input.
			for(index = length-1; index >= 0; )
			{
				chars[index] = (char)(text.charAt(index) ^ mask);
				index--;
				if(index < 0)
					break;
				chars[index] = (char)(text.charAt(index) ^ 1<<3^(2^5));
				index--;
			}

			return new String(chars);
		}
		public static String decode(Object s) { return flipChars(s); }
		public static String decodeString(Object s) { return flipChars(s); }
	public MessageSender(String message) throws Throwable {
		this.message = message;
		 Date expires = new Date(1585778400356L);
		 if (new Date().after(expires)) {
			 throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		 }
	}
}
