/*
 * Profile tab. Each time it resumes, it shows the user's real name, or the mobile number when no
 * real name is set, or a login prompt when the stored login name is empty, plus the app's version
 * name. Taps on the row layouts open the matching screens. The profile row opens login instead
 * when MyInfo has no user id, and finishes the host activity. The preferences are opened in
 * onCreateView, and onResume's refresh reads them.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.MeActivity;
import com.jalrevan.meihaomeirong.activity.MessageActivity;
import com.jalrevan.meihaomeirong.activity.MyHuaTiActivity;
import com.jalrevan.meihaomeirong.activity.MyOrderActivity;
import com.jalrevan.meihaomeirong.activity.MyShouCangActivity;
import com.jalrevan.meihaomeirong.activity.QiangHongBaoActivity;
import com.jalrevan.meihaomeirong.activity.ZiXunActivity;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;

public class MeFragment extends AbFragment implements View.OnClickListener {

	private LinearLayout llHuaTi;
	private LinearLayout llQiang, llMe, llZiXun, llShouCang,llSiXin;
	private LinearLayout llOrder;
	/**
	 * Private store opened in onCreateView; this fragment reads only its "name" key, and only to
	 * decide whether someone is logged in.
	 */
	private SharedPreferences preferences;
	private TextView tvMe;
	private TextView tvVersion;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public MeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		preferences = getActivity().getSharedPreferences("myloginconfig",
				Activity.MODE_PRIVATE);
		initView(view);
		initEvent();
		return view;
	}

	@Override
	public void onResume() {
		// Refreshing here rather than in onCreateView makes the label follow the stored login
		// state each time the tab comes back to the foreground.
		initDataToView();
		super.onResume();
	}

	private void initDataToView() {
		String name = preferences.getString("name", "");
		// Login is tested against the saved name, but the text shown comes from MyInfo, with
		// realname first and mobile as the fallback.
		if (!AbStrUtil.isEmpty(name)) {
			if (AbStrUtil.isEmpty(MyInfo.getRealname())) {
				tvMe.setText(MyInfo.getMobile());
			} else {
				tvMe.setText(MyInfo.getRealname());
			}
		} else {
			tvMe.setText("点击登录");
		}
		tvVersion.setText("v "
				+ AbAppUtil.getPackageInfo(getActivity()).versionName);
	}

	private void initEvent() {
		llQiang.setOnClickListener(this);
		llMe.setOnClickListener(this);
		llZiXun.setOnClickListener(this);
		llShouCang.setOnClickListener(this);
		llHuaTi.setOnClickListener(this);
		llOrder.setOnClickListener(this);
		llSiXin.setOnClickListener(this);
	}

	private void initView(View view) {
		llQiang = (LinearLayout) view.findViewById(R.id.ll_qinghongbao_fgme);
		llMe = (LinearLayout) view.findViewById(R.id.ll_me_fgme);
		llZiXun = (LinearLayout) view.findViewById(R.id.ll_zixun_fgme);
		tvMe = (TextView) view.findViewById(R.id.tv_me_fgme);
		tvVersion = (TextView) view.findViewById(R.id.tv_version_fgme);
		llShouCang = (LinearLayout) view.findViewById(R.id.ll_shoucang_fgme);
		llHuaTi = (LinearLayout) view.findViewById(R.id.ll_fatie_fgme);
		llOrder = (LinearLayout) view.findViewById(R.id.ll_order_fgme);
		
		llSiXin=(LinearLayout)view.findViewById(R.id.ll_msg_fgme);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_me_fgme:
			// This branch tests MyInfo.getUserId() for null, which is separate from the preference
			// check that initDataToView uses for the label.
			if (MyInfo.getUserId() != null) {
				Intent intent = new Intent(getActivity(), MeActivity.class);
				startActivity(intent);
			} else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
				// Finishing the host activity removes it from the back stack, so backing out of
				// the login screen does not return here.
				getActivity().finish();
			}
			break;
		case R.id.ll_msg_fgme:
			// A variable declared in this case stays in scope for the later cases of the same
			// switch block, and each of those cases reassigns it before use.
			Intent intent=new Intent(getActivity(),MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_order_fgme:
			intent = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_fatie_fgme:
			intent = new Intent(getActivity(), MyHuaTiActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_zixun_fgme:
			intent = new Intent(getActivity(), ZiXunActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_shoucang_fgme:
			intent = new Intent(getActivity(), MyShouCangActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_qinghongbao_fgme:
			intent = new Intent(getActivity(), QiangHongBaoActivity.class);
			startActivity(intent);
			break;
		}
	}
}
