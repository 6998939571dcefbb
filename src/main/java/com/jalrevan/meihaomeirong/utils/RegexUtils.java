/*
 * Pattern.matches needs the whole string to match, so "+8613800000000" fails.
 */
package com.jalrevan.meihaomeirong.utils;

import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * 验证手机号码(11位, 1开头, 第二位3-9)
	 */
	public static boolean checkMobile(String mobile) {
		return Pattern.matches("1[3-9]\\d{9}", mobile);
	}
}
