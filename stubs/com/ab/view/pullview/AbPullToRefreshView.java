// Stands in for the AndBase library's AbPullToRefreshView (written from its callers): a vertical LinearLayout
// around one list/grid child from XML. A finger pulled down at least 60dp while the child is at its top calls
// OnHeaderRefreshListener; pulled up at least 60dp while the child is at its end calls OnFooterLoadListener.
// The header/footer stays shown until onHeaderRefreshFinish/onFooterLoadFinish.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	private final AbListViewHeader mHeaderView;
	private final AbListViewFooter mFooterView;
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mDownY;
	private boolean mAtTop;
	private boolean mAtBottom;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentView = getChildAt(1);
		// 留出底部加载条的位置
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mAtTop = !mContentView.canScrollVertically(-1);
				mAtBottom = !mContentView.canScrollVertically(1);
				break;
			case MotionEvent.ACTION_UP:
				float distance = ev.getY() - mDownY;
				float min = 60 * getResources().getDisplayMetrics().density;
				if (!mRefreshing && !mLoading) {
					if (mAtTop && distance >= min) {
						mRefreshing = true;
						mHeaderView.setVisibility(VISIBLE);
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					} else if (mAtBottom && -distance >= min) {
						mLoading = true;
						mFooterView.setVisibility(VISIBLE);
						mOnFooterLoadListener.onFooterLoad(this);
					}
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/** 刷新完成 */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		mHeaderView.setVisibility(GONE);
	}

	/** 加载更多完成 */
	public void onFooterLoadFinish() {
		mLoading = false;
		mFooterView.setVisibility(GONE);
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	/** 进度圈加文字的一行,平时隐藏 */
	private static ProgressBar addProgressRow(LinearLayout row, String text) {
		Context context = row.getContext();
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		row.setGravity(Gravity.CENTER);
		row.setPadding(pad, pad, pad, pad);
		row.setVisibility(GONE);
		ProgressBar progressBar = new ProgressBar(context);
		int size = pad * 3;
		row.addView(progressBar, new LayoutParams(size, size));
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setPadding(pad, 0, 0, 0);
		row.addView(textView);
		return progressBar;
	}

	public static class AbListViewHeader extends LinearLayout {

		private final ProgressBar mProgressBar;

		public AbListViewHeader(Context context) {
			super(context);
			mProgressBar = addProgressRow(this, "正在刷新...");
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}

	public static class AbListViewFooter extends LinearLayout {

		private final ProgressBar mProgressBar;

		public AbListViewFooter(Context context) {
			super(context);
			mProgressBar = addProgressRow(this, "正在加载...");
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}
}
