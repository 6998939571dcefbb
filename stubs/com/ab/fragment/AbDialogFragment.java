// Stands in for the AndBase library's AbDialogFragment (written from its callers): a DialogFragment showing
// the content view that AbDialogUtil gives it.
package com.ab.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AbDialogFragment extends DialogFragment {

	private View mContentView;
	private int mGravity = Gravity.CENTER;
	protected AbDialogOnLoadListener mAbDialogOnLoadListener;

	/** 对话框显示后加载数据 */
	public interface AbDialogOnLoadListener {
		void onLoad();
	}

	public void setAbDialogOnLoadListener(AbDialogOnLoadListener listener) {
		mAbDialogOnLoadListener = listener;
	}

	/** 由 AbDialogUtil 在显示前设置 */
	public void setContentView(View view, int gravity) {
		mContentView = view;
		mGravity = gravity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mContentView);
		dialog.getWindow().setGravity(mGravity);
		if (mGravity != Gravity.CENTER) {
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}
}
