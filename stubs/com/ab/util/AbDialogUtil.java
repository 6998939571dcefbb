// Stands in for the AndBase library's AbDialogUtil (written from its callers): dialog fragments shown through
// the Activity's FragmentManager under one tag, which removeDialog closes.
package com.ab.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;

public class AbDialogUtil {

	private static final String TAG = "AbDialogUtil";

	/** 显示加载框,显示后调用其 AbDialogOnLoadListener */
	public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable, String message) {
		AbLoadDialogFragment fragment = new AbLoadDialogFragment();
		fragment.setContentView(progressView(context, indeterminateDrawable, message), Gravity.CENTER);
		return show(context, fragment);
	}

	/** 显示进度框,drawable 为 0 时用默认样式 */
	public static AbDialogFragment showProgressDialog(Context context, int indeterminateDrawable, String message) {
		AbDialogFragment fragment = new AbDialogFragment();
		fragment.setContentView(progressView(context, indeterminateDrawable, message), Gravity.CENTER);
		return show(context, fragment);
	}

	/** 标题加自定义内容 */
	public static AbAlertDialogFragment showAlertDialog(String title, View view) {
		Context context = view.getContext();
		LinearLayout layout = box(context);
		layout.addView(titleView(context, title));
		layout.addView(view);
		AbAlertDialogFragment fragment = new AbAlertDialogFragment();
		fragment.setContentView(layout, Gravity.CENTER);
		return show(context, fragment);
	}

	/** 标题、内容和确定/取消按钮 */
	public static AbAlertDialogFragment showAlertDialog(Context context, String title, String message,
			final AbAlertDialogFragment.AbDialogOnClickListener onClickListener) {
		final AbAlertDialogFragment fragment = new AbAlertDialogFragment();
		LinearLayout layout = box(context);
		layout.addView(titleView(context, title));
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(0, dp(context, 12), 0, dp(context, 12));
		layout.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.RIGHT);
		Button negative = new Button(context);
		negative.setText("取消");
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.dismiss();
				onClickListener.onNegativeClick();
			}
		});
		Button positive = new Button(context);
		positive.setText("确定");
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.dismiss();
				onClickListener.onPositiveClick();
			}
		});
		buttons.addView(negative);
		buttons.addView(positive);
		layout.addView(buttons);
		fragment.setContentView(layout, Gravity.CENTER);
		return show(context, fragment);
	}

	/** 显示自定义 View,gravity 如 Gravity.BOTTOM */
	public static AbDialogFragment showDialog(View view, int gravity) {
		AbDialogFragment fragment = new AbDialogFragment();
		fragment.setContentView(view, gravity);
		return show(view.getContext(), fragment);
	}

	/** 关闭该界面用 AbDialogUtil 显示的对话框 */
	public static void removeDialog(Context context) {
		for (Fragment f : ((Activity) context).getFragmentManager().getFragments()) {
			if (TAG.equals(f.getTag())) {
				((DialogFragment) f).dismissAllowingStateLoss();
			}
		}
	}

	private static <T extends AbDialogFragment> T show(Context context, T fragment) {
		((Activity) context).getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
		return fragment;
	}

	private static LinearLayout box(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int p = dp(context, 16);
		layout.setPadding(p, p, p, p);
		return layout;
	}

	private static TextView titleView(Context context, String title) {
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(Color.WHITE); // 对话框面板是深色的
		return titleView;
	}

	private static View progressView(Context context, int indeterminateDrawable, String message) {
		LinearLayout layout = box(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ProgressBar progressBar = new ProgressBar(context);
		if (indeterminateDrawable != 0) {
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
		}
		layout.addView(progressBar);
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setPadding(dp(context, 12), 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
