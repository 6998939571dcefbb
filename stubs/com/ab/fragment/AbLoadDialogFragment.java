// Stands in for the AndBase library's AbLoadDialogFragment (written from its callers): runs the
// AbDialogOnLoadListener once, when the dialog is first shown.
package com.ab.fragment;

public class AbLoadDialogFragment extends AbDialogFragment {

	private boolean mLoaded;

	@Override
	public void onStart() {
		super.onStart();
		if (!mLoaded) {
			mLoaded = true;
			mAbDialogOnLoadListener.onLoad();
		}
	}
}
