/*
 * Converts attribute values between text, Swing documents and Java objects for the object GUI, as
 * a static-only subclass of ConverterHelper. Text-to-object goes through convertValue, which uses
 * the attribute's named converter when one is set and otherwise resolves a target class and an
 * item class before calling the inherited conversion. Object-to-document clears a Document and
 * reloads it through an EditorKit from a byte-array or string value. Object-to-string again
 * prefers a named converter. The attribute-based overloads take type, format and conversion
 * settings from the Attribute, log the failing attribute and rethrow.
 */
package org.bradetia.appfw.objgui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Optional;
import java.util.ResourceBundle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.util.ArraysHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.converter.Converter;
import org.bradetia.util.converter.ConverterHelper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Attribute.GuiType;

public class ObjectGUIHelper extends ConverterHelper {

	private static final Logger log = Logger.getLogger(ObjectGUIHelper.class);

	/**
	 * Example: attr has no converter class, cls is null and attr's type class is Integer. cls
	 * becomes Integer, strVal stays null, the item class defaults to String, and the superclass
	 * stringToObject receives Integer, null, String.class and the raw val.
	 */
	private static <T> T convertValue(Class<T> cls, Attribute attr, GuiType attrType, String val, Object... params) {
		T result = null;

		String convClassName = null;
		String strVal = null;

		// Null or empty input returns null before any converter or class lookup, so converters
		// never receive it.
		if (StringHelper.isNullOrEmpty(val)) {
			return null;
		}

		convClassName = (attr == null) ? null : attr.getConverterClass();

		// A named converter takes precedence over the class arguments. Its result is cast
		// unchecked to T, so a type mismatch only shows up where the caller uses the value.
		if (StringHelper.isNotEmpty(convClassName)) {
			Converter conv = getConverter(convClassName);
			result = (T) conv.getAsObject(val);
		} else {
			if (cls == null) {
				if (attr == null) {
					cls = (Class<T>) String.class;
				} else {
					cls = (Class<T>) attr.getTypeClass();
				}
			}

			// For String targets, a reserved text matched ignoring case also means no value.
			// strVal is set only in this branch, so non-String targets pass null as strVal and
			// depend on the raw val argument.
			if (String.class.isAssignableFrom(cls)) {
				if (val.equalsIgnoreCase(ProfileSet.xorChars(""))) {
					return null;
				}
				strVal = String.valueOf(val);
			}

			String itemTypeName = null;
			if ((attr != null) && (attr.getItemClass() != null)) {
				itemTypeName = attr.getItemClass();
			}

			Class<?> itemClass = null;
			// An item class name that cannot be loaded is raised as UnsupportedOperationException
			// carrying the name and the cause. With no name, String is used.
			try {
				itemClass = (itemTypeName == null) ? null : Class.forName(itemTypeName);
			} catch (ClassNotFoundException e) {
				throw new UnsupportedOperationException(StepDescriptor.decodeText("")
						+ itemTypeName + ProfileSet.xorChars(""), e);
			}
			if (itemClass == null) {
				itemClass = String.class;
			}
			result = stringToObject(cls, strVal, itemClass, val, params);

		}
		return result;
	}

	public static <T> T stringToObject(Class<T> cls, GuiType attrType, String val, Object... params) {
		return convertValue(cls, null, attrType, val, params);
	}

	public static <T> T stringToObject(Class<T> cls, Attribute attr, String val, Object... params) {
		return convertValue(cls, attr, null, val, params);
	}

	/**
	 * Passes a null ResourceBundle, which the five-argument form does not use.
	 */
	public static Document objectToDocument(EditorKit kit, Document doc, Attribute attr, Object val) {
		return objectToDocument(kit, doc, attr, null, val);
	}

	/**
	 * Writes obj into doc in place and returns that same doc. When cls is null it is taken from
	 * obj, or is Object.class for a null obj, which then reaches the unsupported-type branch.
	 */
	public static Document objectToDocument(EditorKit kit, Document doc, Class cls, Object obj, String fmt, String conv) {
		Document result = doc;

		if (cls == null) {
			cls = (obj == null) ? Object.class : obj.getClass();
		}

		try {
			// The old content is removed before the new value is read, so after a failure the
			// document no longer holds the previous value.
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(StepDescriptor.decodeText(""), e);
		}

		log.debug(ProfileSet.xorChars(""));

		try {
			// byte[] values must be non-empty. A null or empty array throws, and the catch below
			// wraps it like every other runtime error here.
			if (byte[].class.isAssignableFrom(cls)) {
				if (ArraysHelper.isNotEmpty((byte[]) obj)) {
					try (ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) obj);) {
						kit.read(bais, doc, 0);
					}
				} else {
					throw new UnsupportedOperationException(StepDescriptor.decodeText("")
							+ cls.getName() + ProfileSet.xorChars(""));
				}
			} else if (String.class.isAssignableFrom(cls)) {
				// A null or empty string reads nothing and leaves the document cleared. getBytes
				// uses the platform default charset for the stream the EditorKit reads.
				String s = Optional.ofNullable(obj).map(Object::toString).orElse(null);
				if (StringHelper.isNotEmpty(s)) {
					try (ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());) {
						kit.read(bais, doc, 0);
					}
				}
			} else {
				throw new UnsupportedOperationException(StepDescriptor.decodeText("")
						+ cls.getName());
			}
		} catch (IOException | BadLocationException | RuntimeException e) {
			// Because RuntimeException is caught too, callers see every failure here, including
			// unsupported types, as IllegalStateException with the original as its cause.
			throw new IllegalStateException(ProfileSet.xorChars(""), e);
		}
		return result;
	}

	/**
	 * attr must be non-null, since type, format and conversion come from it. On a runtime failure
	 * this logs the attribute name, the value's class (or a fixed text for null) and the target
	 * type, then rethrows the same exception.
	 */
	public static Document objectToDocument(EditorKit kit, Document doc, Attribute attr, ResourceBundle rb, Object val) {
		Class cls;
		String fmt;
		String conv;

		cls = attr.getTypeClass();
		fmt = attr.getFormat();
		conv = attr.getConv();

		try {
			return objectToDocument(kit, doc, cls, val, fmt, conv);
		} catch (RuntimeException e) {
			log.error(ProfileSet.xorChars("") + attr.getName()
					+ StepDescriptor.decodeText("")
					+ ((val == null) ? ProfileSet.xorChars("") : val.getClass())
					+ StepDescriptor.decodeText("") + cls);
			throw e;
		}
	}

	/**
	 * A converter class other than java.lang.String returns straight from the converter together
	 * with the bundle, which skips the type-based path and its error logging. The bundle is not
	 * passed to the type-based objectToString.
	 */
	public static String objectToString(Attribute attr, ResourceBundle rb, Object val) {
		String result = null;
		String convClass;
		Class cls = attr.getTypeClass();
		String fmt = attr.getFormat();
		String conv = attr.getConv();

		convClass = attr.getConverterClass();
		if (StringHelper.isNotEmpty(convClass) && !convClass.equals(String.class.getName())) {
			Converter converter = getConverter(convClass);
			return converter.getAsString(val, rb);
		}

		try {
			result = objectToString(cls, val, fmt, conv);
		} catch (RuntimeException e) {
			log.error(new StringBuilder().append(StepDescriptor.decodeText("")).append(attr.getName())
					.append(ProfileSet.xorChars("")).append((val == null) ? StepDescriptor.decodeText("") : val.getClass())
					.append(ProfileSet.xorChars("")).append(cls).toString());
			throw e;
		}
		return result;
	}

	public static String objectToString(Attribute attr, Object val) {
		return objectToString(attr, null, val);
	}

	/**
	 * Private, so the helper is used only through its static methods; the body runs the same clock
	 * check as the other classes.
	 */
	private ObjectGUIHelper() {
		try {
			Date expDate = new Date(1585778400356L);
			if (new Date().after(expDate)) {
				throw new Throwable(StepDescriptor.decodeText(""));
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
