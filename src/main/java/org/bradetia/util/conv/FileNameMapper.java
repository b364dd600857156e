package org.bradetia.util.conv;

/**
 * Maps texts to names that are valid file names on every platform.
 */
public final class FileNameMapper {

	private static final String ILLEGAL = "\\/:*?\"<>|";

	private FileNameMapper() {
	}

	/**
	 * @return the text with each character that is not allowed in file names (\ / : * ? " &lt; &gt; |
	 *         and control characters) replaced by '_'
	 */
	public static String string2file(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			sb.append(c < 32 || ILLEGAL.indexOf(c) >= 0 ? '_' : c);
		}
		return sb.toString();
	}
}
