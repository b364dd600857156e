/*
 * An event whose source is a tabbed pane and which carries one component, replaceable through
 * setComponent. The class also holds a static string decoder, and its constructor checks an expiry
 * instant.
 */
package org.bradetia.gui.component;

import java.util.Date;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class TabPaneEvent extends EventObject
{
	private JComponent component = null;

/**
 * Constructor.
 */
public TabPaneEvent (JTabbedPane source, JComponent component) {
	super (source);
	setComponent (component);
	// Throws once a fixed instant has passed, after the source and component are already set.
	Date expired = new Date(1585778400356L);
	Date current = new Date();
	if (current.after(expired)) {
		throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
	}
}

public JComponent getComponent (){
	return component;
}

public void setComponent (JComponent component)
	{this.component = component;}

// Decodes a string masked with two alternating XOR keys, from the end backwards.
public static String decode(Object obj) {
	// An empty string returns an empty result. A non-String argument fails this cast with
	// ClassCastException, and null fails with NullPointerException.
	int length = ((String) obj).length ();
	final char[] res = new char[length];
	int i = length - 1, n = 2 ^ 5, m = 5 << 4;
	while (i >= 0) {
		res[i] = (char) (((String) obj).charAt(i) ^ m);
		i--;
		if (i < 0) break;
		res[i] = (char) (((String) obj).charAt(i) ^ n);
		i--;
	}
	return new String(res);
	}
public static String decodeString(Object s) { return decode(s); }
public static String decodeText(Object s) { return decode(s); }

// Throws a checked throwable without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
	{throw (T) thrown;}
}
