/*
 * ViewPager subclass with no behaviour of its own; its nested listener interface adds nothing to
 * ViewPager's page-change callbacks.
 */
package com.jalrevan.meihaomeirong.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v4.view.ViewPager;

/**
 * 首页的ViewPager, 带自己的页面监听接口
 */
public class LazyViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
