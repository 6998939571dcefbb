/*
 * Favorites screen with four text tabs that swap fragments in one container. Each tab click resets
 * all tab colors to black, highlights the chosen tab and replaces the container with that tab's
 * fragment. A fragment is created on the first click of its tab and reused afterwards. The
 * jingdian tab is selected when the screen opens. On destroy, the four favorites responses are
 * dropped from the shared JSON memory cache.
 */
package com.jalrevan.meihaomeirong.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.fragment.HongBaoFragment;
import com.jalrevan.meihaomeirong.fragment.JingDianFragment;
import com.jalrevan.meihaomeirong.fragment.YouHuiFragment;
import com.jalrevan.meihaomeirong.fragment.ZiXunFragment;
import com.jalrevan.meihaomeirong.global.Constant;

/**
 * 我的收藏
 * 
 */
public class MyShouCangActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvHongBao, tvYouHui, tvJingDian, tvZiXun, tvTitle;
	private ImageButton back;
	/**
	 * Each stays null until its tab is first chosen, then the same instance is reused on later
	 * switches.
	 */
	private AbFragment mHongBao, mYouHui, mJingDian, mZiXun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang_layout);
		initView();
		initEvent();
		tvTitle.setText("我的收藏");
		back.setVisibility(View.VISIBLE);

		// The jingdian tab starts highlighted and shown. Its instance is kept in mJingDian, so
		// clicking that tab later reuses it.
		tvJingDian.setTextColor(Color.argb(255, 198, 169, 108));
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		mJingDian = new JingDianFragment();
		transaction.replace(R.id.fl_content_myshoucang, mJingDian);
		transaction.commit();
	}

	/**
	 * Called before highlighting a tab, so only one tab is ever colored.
	 */
	private void setTextColor() {
		tvHongBao.setTextColor(Color.BLACK);
		tvJingDian.setTextColor(Color.BLACK);
		tvYouHui.setTextColor(Color.BLACK);
		tvZiXun.setTextColor(Color.BLACK);
	}

	private void initView() {
		tvHongBao = (TextView) findViewById(R.id.tv_hongbao_myshoucang);
		tvYouHui = (TextView) findViewById(R.id.tv_youhui_myshoucang);
		tvJingDian = (TextView) findViewById(R.id.tv_jingdian_myshoucang);
		tvZiXun = (TextView) findViewById(R.id.tv_zixun_myshoucang);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
	}

	private void initEvent() {
		tvHongBao.setOnClickListener(this);
		tvYouHui.setOnClickListener(this);
		tvJingDian.setOnClickListener(this);
		tvZiXun.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		// A transaction is begun on every click and committed at the end, even when the back
		// button or an unknown id replaces nothing.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.tv_hongbao_myshoucang:
			setTextColor();
			tvHongBao.setTextColor(Color.argb(255, 198, 169, 108));
			// Each tab creates its fragment lazily in the same way.
			if (mHongBao == null) {
				mHongBao = new HongBaoFragment();
			}
			transaction.replace(R.id.fl_content_myshoucang, mHongBao);
			break;
		case R.id.tv_jingdian_myshoucang:
			setTextColor();
			tvJingDian.setTextColor(Color.argb(255, 198, 169, 108));
			if (mJingDian == null) {
				mJingDian = new JingDianFragment();
			}
			transaction.replace(R.id.fl_content_myshoucang, mJingDian);
			break;
		case R.id.tv_youhui_myshoucang:
			setTextColor();
			tvYouHui.setTextColor(Color.argb(255, 198, 169, 108));
			if (mYouHui == null) {
				mYouHui = new YouHuiFragment();
			}
			transaction.replace(R.id.fl_content_myshoucang, mYouHui);
			break;
		case R.id.tv_zixun_myshoucang:
			setTextColor();
			tvZiXun.setTextColor(Color.argb(255, 198, 169, 108));
			if (mZiXun == null) {
				mZiXun = new ZiXunFragment();
			}
			transaction.replace(R.id.fl_content_myshoucang, mZiXun);
			break;
		case R.id.ib_left_titlestyle:
			finish();
			break;
		default:
			break;
		}
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		// Removes the four cached entries, each keyed by the favorites request address plus a tab
		// suffix, so they do not outlive this screen in the shared cache.
		Constant.delJsonToMemoryCache("http://203.0.113.10:8888/api/GetFavoriteByUserIdmyjingdian");
		Constant.delJsonToMemoryCache("http://203.0.113.10:8888/api/GetFavoriteByUserIdmyyouhui");
		Constant.delJsonToMemoryCache("http://203.0.113.10:8888/api/GetFavoriteByUserIdmyzixun");
		Constant.delJsonToMemoryCache("http://203.0.113.10:8888/api/GetFavoriteByUserIdmyhongbao");
		super.onDestroy();
	}

}
