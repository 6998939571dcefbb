// Stands in for the AndBase library's AbActivity (written from its callers): a plain Activity.
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
