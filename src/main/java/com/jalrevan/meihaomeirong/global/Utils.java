/*
 * Converts dp to px using the application's density, rounding: 10 dp at density 1.5 gives 15.
 */
package com.jalrevan.meihaomeirong.global;

public class Utils {

	/**
	 * dp转px, 按应用的屏幕密度
	 */
	public static int dip2px(float dpValue) {
		float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
