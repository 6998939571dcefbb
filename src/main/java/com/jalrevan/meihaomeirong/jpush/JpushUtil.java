/*
 * Treats null and whitespace-only strings, such as "  ", as empty.
 */
package com.jalrevan.meihaomeirong.jpush;

public class JpushUtil {

	/**
	 * 是否为空 (null 或空白)
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
