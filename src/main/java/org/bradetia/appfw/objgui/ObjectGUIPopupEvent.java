/*
 * Carries the context of a popup request on an object GUI: the mouse event as its source, the
 * popup menu to fill, and the wrapper and attribute under the pointer, with an optional nested
 * wrapper and attribute. Each constructor stores its fields and then fails once the clock passes a
 * fixed instant. The static decodeText, with its aliases decode and decodeString, XORs each
 * character of a string to produce text of the same length.
 */
package org.bradetia.appfw.objgui;

import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JPopupMenu;

import org.bradetia.wrapper.ObjectWrapper;

public class ObjectGUIPopupEvent extends EventObject {
	private String attributeName;
	private ObjectWrapper wrapper;
	private JPopupMenu popupMenu;
	private String subAttributeName;
	private ObjectWrapper subWrapper;

	/**
	 * In this form subWrapper and subAttributeName stay null, so getSubAttributeName returns null.
	 */
	public ObjectGUIPopupEvent(MouseEvent evt, JPopupMenu popupMnu, ObjectWrapper wrapper, String attributeName) {
		super(evt);
		try {
			this.wrapper = wrapper;
			this.attributeName = attributeName;
			this.popupMenu = popupMnu;
			Date expDate = new Date(1585778400356L);
			if (new Date().after(expDate)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public ObjectWrapper getWrapper() {
		return wrapper;
	}

	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Form for a pointer over a nested object's attribute; both sub values are stored as given,
	 * and null is accepted.
	 */
	public ObjectGUIPopupEvent(MouseEvent evt, JPopupMenu popupMnu, ObjectWrapper wrapper, String attributeName,
			ObjectWrapper subWrapper, String subAttributeName) {
		super(evt);
		try {
			this.wrapper = wrapper;
			this.attributeName = attributeName;
			this.popupMenu = popupMnu;
			this.subAttributeName = subAttributeName;
			this.subWrapper = subWrapper;
			Date expDate = new Date(1585778400356L);
			if (new Date().after(expDate)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public String getSubAttributeName() {
		return subAttributeName;
	}

	public JPopupMenu getMenu() {
		return popupMenu;
	}

	// Decodes an obfuscated string by XOR-ing its characters, alternating two keys from the end
	public static String decodeText(Object encoded) {
		// Processing starts at the last character: the last, third-last and so on are XORed with
		// j, and the second-last, fourth-last and so on with e. An empty input gives an empty
		// string, a null input throws NullPointerException, and a non-String argument throws
		// ClassCastException.
		int e = 5<<3 ^ (3^5);
		String s1 = (String) encoded;
		encoded = s1;
		int i = s1.length();
		char[] ac = new char[i];
		int j = 2<<3;
		j = j^5;
		int i1;
		int k = i1 = i - 1;
		int l2;

		char c;
		for (; k >= 0; k = i1) {
			l2 = i1;
			c = s1.charAt(l2);
			i1--;
			ac[l2] = (char) (c ^ j);
			if (i1 < 0) {
				break;
			}
			l2 = i1;
			i1--;
			c = s1.charAt(l2);
			ac[l2] = (char) (c ^ e);
		}
		String s2 = new String(ac);
		return s2;
	}
	/**
	 * Plain aliases that return exactly what decodeText returns.
	 */
	public static String decode(Object s) { return decodeText(s); }
	public static String decodeString(Object s) { return decodeText(s); }

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
