// Stands in for the AndBase library's AbToastUtil (written from its callers).
package com.ab.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AbToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 可在任意线程调用,在主线程显示 */
	public static void showToastInThread(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showToast(context, text);
			}
		});
	}
}
