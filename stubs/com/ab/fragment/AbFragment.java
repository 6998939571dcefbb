// Stands in for the AndBase library's AbFragment (written from its callers): a plain android.app.Fragment.
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {
}
