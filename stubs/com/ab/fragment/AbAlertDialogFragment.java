// Stands in for the AndBase library's AbAlertDialogFragment (written from its callers); AbDialogUtil builds
// its view (title and content, or title, message and the two buttons).
package com.ab.fragment;

public class AbAlertDialogFragment extends AbDialogFragment {

	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
