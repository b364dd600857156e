package org.bradetia.util.conv;

/**
 * Base64 conversions.
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * @return the bytes of a Base64 text; line breaks and other MIME formatting are ignored
	 */
	public static byte[] base64StringToByteArray(String base64) {
		return java.util.Base64.getMimeDecoder().decode(base64);
	}
}
