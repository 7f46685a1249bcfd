package br.com.elnevio.framework.utils;

/**
 * Hands on to the platform's Base64.
 */
public class Base64 {

	/**
	 * One line, without line breaks, as an Authorization header needs.
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}
}
