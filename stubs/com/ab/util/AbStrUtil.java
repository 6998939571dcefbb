// Stands in for the AndBase library's AbStrUtil (written from its callers).
package com.ab.util;

public class AbStrUtil {

	/** null 或只有空白时为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
