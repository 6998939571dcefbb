// Stands in for the AndBase library's AbLogUtil (written from its callers).
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void d(Class<?> clazz, String msg) {
		Log.d(clazz.getSimpleName(), msg);
	}
}
