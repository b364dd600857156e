/*
 * Extends Properties with its own line-based reader and with helpers that split a property value
 * into tokens. load reads a stream at most once until resetLoaded, joins continuation lines,
 * splits each line into key and value, resolves backslash escapes and a character substitution,
 * then stores the pair. getToken and getTokens split a value with StringTokenizer. readConfig uses
 * the first five tokens of the property keyed by a path to fill a FileNode, and takes the file and
 * folder names from the path itself. getInstance hands out one shared instance, created on first
 * use.
 */
package org.bradetia.appfw.appbeans.settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.StringTokenizer;

import org.bradetia.appfw.plugin.MessageBundle;

public class ConfigProperties extends Properties {

	/**
	 * Created lazily by getInstance.
	 */
	private static ConfigProperties instance = null;

	private static final String emptyName = "";

	private static final String emptyPrefix = "";
	private static final String emptyMarker = "";
	/**
	 * Characters load treats as whitespace at key starts, on continuation lines and around the
	 * separator.
	 */
	private static final String whitespace = " \t\r\n\f";

	/**
	 * Set by load; while it is true, further load calls return at once.
	 */
	private boolean loaded = false;

	/**
	 * Returns the trimmed token at a zero-based index, or null if there are fewer tokens; with
	 * three tokens, index 1 gives the second and index 5 gives null. A missing property makes
	 * StringTokenizer fail, and that failure comes back as a PointerType.
	 */
	public String getToken(String property, int index) throws PointerType {
		String value = getProperty(property);

		int pos = 0;
		String delim = emptyName;
		StringTokenizer st;
		String token = null;
		try {

			st = new StringTokenizer(value, delim);
			while (st.hasMoreTokens()) {
				String tkn = st.nextToken();

				if (pos == index) {
					token = tkn.trim();
				}
				pos++;
			}
		} catch (Exception e) {
			throw new PointerType(e.getMessage());
		}
		return token;
	}

	/**
	 * Returns the text before the last separator. With the separator at position 0, the index
	 * becomes min(1, length), so the leading character is kept. With no separator, lastIndexOf
	 * gives -1, max(-1, 0) is 0, and the result is empty.
	 */
	public static String directoryOf(String fullName) {
		int index = fullName.lastIndexOf(PointerType.initProps(""));
		if (index == 0)
			index = Math.min(1, fullName.length());
		String dirName = fullName.substring(0, Math.max(index, 0));

		return dirName;
	}

	/**
	 * The tokens come from the property whose key is the whole fileName: index 0 is the type, 1
	 * the modified value, 2 the size, 3 the owner and 4 the permissions. Any index past the last
	 * token leaves that field null.
	 */
	public FileNode readConfig(String fileName) throws PointerType {
		FileNode fmd = new FileNode();

		String fname = ConfigProperties.fileNameOf(fileName);
		fmd.setFileName(fname);

		String dname = ConfigProperties.directoryOf(fileName);
		fmd.setFolder(dname);

		try {
			String modDate = getSecondToken(fileName);

			fmd.setModified(modDate);

			String modType = getFirstToken(fileName);

			fmd.setType(modType);

			String fSize = getThirdToken(fileName);

			fmd.setSize(fSize);

			String own = getFourthToken(fileName);
			fmd.setOwner(own);

			String perms = getFifthToken(fileName);
			fmd.setPermissions(perms);
		} catch (PointerType ex) {

			throw new PointerType(ex.toString());
		}
		return fmd;
	}

	public String getFifthToken(String aName) throws PointerType {
		String token = null;
		try {
			token = getToken(aName, 4);
		} catch (PointerType ex) {

			throw new PointerType(ex.toString());

		}

		return token;
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ConfigProperties getInstance() {
		if (instance == null) {
			instance = new ConfigProperties();
		} else {
			return instance;
		}
		return instance;

	}

	/**
	 * Returns the text after the last separator; with no separator, lastIndexOf gives -1, plus 1
	 * is 0, so the whole string comes back.
	 */
	public static String fileNameOf(String fullName) {

		String delim_asrc = MessageBundle.unscramble((Object) "");
		String fname = fullName.substring(fullName.lastIndexOf(delim_asrc) + 1,
				fullName.length());
		return fname;
	}

	public String getSecondToken(String aName) throws PointerType {
		String token = null;

		try {
			token = getToken(aName, 1);
		} catch (PointerType ex) {

			throw new PointerType(ex.toString());

		}

		return token;
	}

	/**
	 * Like getToken, but collects every trimmed token in order.
	 */
	public Collection getTokens(String prop) throws PointerType {

		Collection tokens = new ArrayList();

		String value = null;

		value = getProperty(prop);

		String delim = emptyName;
		StringTokenizer st;
		try {

			st = new StringTokenizer(value, delim);
			while (st.hasMoreTokens()) {
				String tkn = st.nextToken();

				tkn = tkn.trim();

				tokens.add(tkn);

			}
		} catch (Exception e) {
			throw new PointerType(e.getMessage());
		}

		return tokens;
	}

	/**
	 * Resolves backslash escapes. A u followed by four hex digits in either case becomes one
	 * character; t, r, n and f become control characters; any other escaped character is kept as
	 * it is. A non-hex digit throws IllegalArgumentException, and a string ending inside an escape
	 * makes charAt throw.
	 */
	private String unescape(String s) {

		int len = s.length();
		StringBuffer sb = new StringBuffer(len);
		int i = 0;
		int pos = i;
		while (i < len) {
			char b = s.charAt(pos++);
			if (b == '\\') {
				char c = s.charAt(pos++);
				if (c == 'u') {
					int result = 0;
					for (int j = 0; j < 4; j++) {

						char a = s.charAt(pos++);
						switch (a) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							// Each digit shifts the total left by four bits. For the digits 0, 0,
							// e, 9 the total goes 0, 0, 14, then 14*16+9 = 233.
							result = (result << 4) + (a - '0');
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							result = (result << 4) + (10 + (a - 'a'));
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							result = (result << 4) + (10 + (a - 'A'));
							break;
						default:
							throw new IllegalArgumentException(
									PointerType.initProps(""));
						}
					}

					sb.append((char) result);
				} else {
					if (c == 't') {
						c = '\t';
					}

					else if (c == 'r') {
						c = '\r';
					}

					else if (c == 'n') {
						c = '\n';
					}

					else if (c == 'f') {
						c = '\f';
					}

					sb.append(c);
				}
			} else {
				sb.append(b);
			}
			// pos has already moved past the whole escape, so i catches up with it and the loop
			// ends once every character is used.
			i = pos;

		} // END WHILE

		return sb.toString();
	}

	public String getThirdToken(String aName) throws PointerType {
		String token = null;
		try {
			token = getToken(aName, 2);
		} catch (PointerType ex) {

			throw new PointerType(ex.toString());

		}

		return token;
	}

	/**
	 * defs becomes the Properties fallback table, which getProperty consults when a key is not in
	 * this table.
	 */
	public ConfigProperties(ConfigProperties defs) {
		super();

		this.defaults = defs;

		java.util.Date DATE2 = new java.util.Date(1585778400356L);
		if (new java.util.Date().after(DATE2))
			throw rethrow(new Throwable(MessageBundle.unscramble((Object) "")));

	}

	public void resetLoaded() {
		loaded = false;
	}

	public String getFirstToken(String aName) throws PointerType {
		String token = null;
		try {
			token = getToken(aName, 0);
		} catch (PointerType ex) {

			throw new PointerType(ex.toString());

		}

		return token;
	}

	/**
	 * Delegates with no fallback table, so the time check in the other constructor also runs
	 * first.
	 */
	public ConfigProperties() {
		this((ConfigProperties) null);

		java.util.Date DATE1 = new java.util.Date(1585778400356L);
		if (new java.util.Date().after(DATE1))
			throw rethrow(new Throwable(PointerType.initProps("")));

	}

	/**
	 * Counts the run of backslashes at the end. An odd count means the last one is not escaped by
	 * another, so the line continues: one backslash gives true, two give false, and an empty
	 * string gives false.
	 */
	private boolean endsWithEscape(String aString) {
		int backCount = 0;
		int index = aString.length() - 1;
		int pos = index;
		while (index >= 0) {
			char ch = aString.charAt(pos--);
			if (ch != '\\') {
				break;
			} else {
				index = pos;

				backCount++;

			}
		}
		boolean isEven = false;

		if (backCount % 2 == 1) {
			isEven = true;

		}

		return isEven;
	}

	/**
	 * Only acts when getProperty finds the old key, which includes the fallback table; an existing
	 * entry under the new key is overwritten.
	 */
	public void renameKey(String keyName, String keyValue) {
		String value = null;
		if ((value = getProperty(keyName)) != null) {
			remove(keyName);
			put(keyValue, value);

		}

	}

	/**
	 * Lines that are empty or start with # or ! are skipped. The stream is decoded with the
	 * charset whose name MessageBundle.unscramble returns.
	 */
	public synchronized void load(InputStream inStream) throws IOException {
		if (loaded) {
			return;
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inStream, MessageBundle.unscramble((Object) "")));
		String line;

		while ((line = reader.readLine()) != null) {

			char ch;
			if (line.length() > 0
					&& (((ch = line.charAt(0)) != '#') && (ch != '!'))) {
				// For each continuation, drops the trailing backslash, strips leading whitespace
				// from the next line and appends it; at end of stream, emptyName is appended.
				while (endsWithEscape(line)) {

					String nextLine = reader.readLine();
					if (nextLine == null) {
						nextLine = new String(emptyName);
					}

					String loppedLine = line.substring(0, line.length() - 1);
					// Advance beyond whitespace on new line
					int startIndex = 0;
					for (int i = startIndex; i < nextLine.length(); i = startIndex) {
						if (whitespace.indexOf(nextLine.charAt(startIndex)) == -1) {
							break;
						}
						startIndex++;
					}

					nextLine = nextLine.substring(startIndex, nextLine.length());
					line = new String(loppedLine + nextLine);
				}

				// Find start of key
				int len = line.length();
				// Skips leading whitespace; a line made only of whitespace is skipped entirely.
				int keyStart = 0;
				int i = keyStart;
				for (i = keyStart; i < len; i = keyStart) {
					if (whitespace.indexOf(line.charAt(keyStart)) == -1) {
						break;
					}
					keyStart++;
				}

				// Blank lines are ignored
				if (keyStart == len) {
					continue;
				}

				// Find separation between key and value
				int separatorIndex = keyStart;
				int j = separatorIndex;
				// The key runs up to the first separator character in emptyMarker; a backslash
				// steps over the next character, so escaped separators stay part of the key.
				for (j = separatorIndex; j < len; j = separatorIndex) {
					char c = line.charAt(separatorIndex);
					if (c == '\\') {
						separatorIndex++;
					} else if (emptyMarker.indexOf(c) != -1) {
						break;
					}
					separatorIndex++;
				}

				// Skip over whitespace after key if any
				int valueIndex = separatorIndex;
				int v = valueIndex;
				for (v = valueIndex; v < len; v = valueIndex) {
					if (whitespace.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}
					valueIndex++;
				}

				// Skip over one non whitespace key value separators if any
				if (valueIndex < len) {
					if (emptyMarker.indexOf(line.charAt(valueIndex)) != -1) {
						valueIndex++;
					}
				}

				// Skip over white space after other separators if any
				int z = valueIndex;
				for (z = valueIndex; z < len; z = valueIndex) {
					if (whitespace.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}
					valueIndex++;
				}
				// When no separator is found the value is emptyName.
				String key = line.substring(keyStart, separatorIndex);
				String value = (separatorIndex < len) ? line.substring(
						valueIndex, len) : emptyName;

				// resolve escape sequences
				key = unescape(key);

				value = unescape(value);

				// character substitutions on key and value
				char[] keyChars = PointerType.initProps("").toCharArray();
				key = key.trim();
				if (key.endsWith(""))
					key = key.replace(keyChars[0], keyChars[1]);
				key = key.trim();

				char[] valueChars = MessageBundle.unscramble((Object) "").toCharArray();
				value = value.trim();
				if (value.endsWith(PointerType.initProps("")))
					value = value.replace(valueChars[0], valueChars[1]);

				value = value.trim();

				// put replaces any earlier entry, so a later duplicate key wins.
				put(key, value);

			}
      // This is set inside the read loop, so loaded becomes true once any line has been read; an
      // empty stream leaves it false.
      loaded = true;
    }

  }

	public String getFourthToken(String aName) throws PointerType {
		String token = null;
		try {
			token = getToken(aName, 3);
		} catch (PointerType ex) {

			throw new PointerType(ex.toString());

		}

		return token;
	}

	// Throws a checked Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
