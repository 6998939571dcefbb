// Stands in for the AndBase library's AbBase64 (written from its callers): android.util.Base64, no line breaks.
package com.ab.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class AbBase64 {

	public static String encode(String text, String charset) {
		return Base64.encodeToString(text.getBytes(Charset.forName(charset)), Base64.NO_WRAP);
	}

	public static String decode(String base64, String charset) {
		return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName(charset));
	}
}
