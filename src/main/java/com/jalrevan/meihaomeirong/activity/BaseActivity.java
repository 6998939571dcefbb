/*
 * Base class for the app's activities: onCreate caches a LayoutInflater for subclasses, and two
 * helpers convert sizes by screen density.
 */
package com.jalrevan.meihaomeirong.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}

	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, which the cast
		// turns into 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Same rounding with the font scale, so user text-size settings affect the result.
		return (int) (spValue * fontScale + 0.5f);
	}
}
