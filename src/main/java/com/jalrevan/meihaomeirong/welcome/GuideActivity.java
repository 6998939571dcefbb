/*
 * Shows three intro pages in a ViewPager; the button on the last page records that the guide was
 * seen, opens login and finishes this screen. The pages are inflated once in onCreate and kept in
 * views. The adapter adds and removes those same objects, so each page keeps its state while the
 * user swipes.
 */
package com.jalrevan.meihaomeirong.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次启动时显示，最后一页点击进入登录
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private ViewPager viewPager;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent; the adapter attaches each page when the pager asks for it.
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		View last = inflater.inflate(R.layout.what_new_three, null);
		views.add(last);
		last.findViewById(R.id.ll_loginbtn_sp).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	public void onClick(View v) {
		// The flag is written before leaving, so it is stored even though this screen finishes at
		// once.
		setGuided();
		Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 记录已经看过引导页，下次启动不再显示
	 */
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Stores false under "isFirstIn" in "first_pref"; commit writes synchronously.
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check works because instantiateItem returns the page view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detached so the same view can be added again when the page returns, because a view
			// that already has a parent cannot be added.
			container.removeView(views.get(position));
		}
	}
}
