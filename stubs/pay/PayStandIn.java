/*
 * Stand-in for the WeChat/Alipay payment services, outside services with their own servers.
 * No money moves here: it always answers unpaid unless a test says otherwise with answerPaid.
 */
package pay;

import android.app.Activity;

public class PayStandIn {

	private static boolean paid;

	/** For tests: what pay answers from now on. */
	public static void answerPaid(boolean paid) {
		PayStandIn.paid = paid;
	}

	/**
	 * All four arguments are ignored.
	 */
	public static boolean pay(Activity activity, String method, String orderId, String amount) {
		return paid;
	}
}
