// Stands in for the AndBase library's AbSlidingPlayView (written from its callers): a banner of pages in a
// support-v4 ViewPager with page dots. addView(View) adds a page, removeAllViews() clears them, a tapped page
// calls AbOnItemClickListener with its index, startPlay() turns the pages every setTime() milliseconds.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AbSlidingPlayView extends FrameLayout {

	private final ViewPager mViewPager;
	private final LinearLayout mNavLayout;
	private final ArrayList<View> mPages = new ArrayList<View>();
	private final Handler mHandler = new Handler();
	private AbOnItemClickListener mOnItemClickListener;
	private int mTime = 5000;

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			mHandler.postDelayed(this, mTime);
		}
	};

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View page = mPages.get(position);
			((ViewGroup) container).addView(page);
			return page;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		super.addView(mViewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNavLayout = new LinearLayout(context);
		int pad = dp(6);
		mNavLayout.setPadding(pad, pad, pad, pad);
		super.addView(mNavLayout, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** 添加一页 */
	@Override
	public void addView(View page) {
		final int position = mPages.size();
		mPages.add(page);
		page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onClick(position);
			}
		});
		View dot = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
		lp.setMargins(dp(3), 0, dp(3), 0);
		mNavLayout.addView(dot, lp);
		mAdapter.notifyDataSetChanged();
		updateNav();
	}

	/** 清空所有页 */
	@Override
	public void removeAllViews() {
		mPages.clear();
		mNavLayout.removeAllViews();
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 自动播放的间隔,毫秒 */
	public void setTime(int time) {
		mTime = time;
	}

	public void startPlay() {
		mHandler.removeCallbacks(mPlayRunnable);
		mHandler.postDelayed(mPlayRunnable, mTime);
	}

	public void stopPlay() {
		mHandler.removeCallbacks(mPlayRunnable);
	}

	/** 页码圆点的水平位置,如 Gravity.RIGHT */
	public void setNavHorizontalGravity(int gravity) {
		((LayoutParams) mNavLayout.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
		mNavLayout.requestLayout();
	}

	private void updateNav() {
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mNavLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
			mNavLayout.getChildAt(i).setBackground(dot);
		}
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
