/*
 * Shows the current user's favorites of type 2 in a pull-to-refresh list and opens a detail screen
 * when a row is tapped. Entries come first from jingdianList itself, then from JSON in Constant's
 * memory cache keyed by the request URL plus "myjingdian", and otherwise from a POST to the
 * server. A non-empty response is appended, written to the cache and bound through a new
 * MyShouCangJingDianAdapter. A header pull clears the list and fetches again. The HTTP helper is
 * set up in onAttach, before onCreateView builds the views and loads data.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.adapter.MyShouCangJingDianAdapter;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

public class JingDianFragment extends AbFragment implements AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private View view;
	private ListView listView;
	private AbPullToRefreshView mAbPullToRefreshView = null; // 刷新
	private MyShouCangJingDianAdapter jingPinJingDianAdapter = null;
	private AbHttpUtil mAbHttpUtil = null; // 网络请求的类
	/**
	 * Given to each adapter instance; onItemClick indexes it directly by the tapped position.
	 */
	List<MyShouCangBean> jingdianList = new ArrayList<MyShouCangBean>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs after super.onAttach, so getActivity() already returns the attached activity.
		mAbHttpUtil = AbHttpUtil.getInstance(this.getActivity());
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_jingdian, container, false);
		initView();
		initEvent();
		initJingDianInfo();
		// Depends on initView having looked up the pull view; gives both the header and the footer
		// the circular progress drawable.
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		return view;
	}

	/**
	 * Same source order as on first load: entries already in the list, then cached JSON, then a
	 * request. A successful fetch re-enters here with a filled list and takes the first branch.
	 */
	private void initJingDianInfo() {

		String s = Constant.getJsonFromMemCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyjingdian");
		if (jingdianList.size() > 0) {

			jingPinJingDianAdapter = new MyShouCangJingDianAdapter(getActivity(), jingdianList);
			listView.setAdapter(jingPinJingDianAdapter);

		} else if (!AbStrUtil.isEmpty(s)) {
			MyContent jinpinbean = AbJsonUtil.fromJson(s, MyContent.class);
			// Appends rather than replaces, so jingdianList stays the one object that the adapter
			// and onItemClick share.
			jingdianList.addAll(jinpinbean.getData().getFavorites());

			jingPinJingDianAdapter = new MyShouCangJingDianAdapter(getActivity(), jingdianList);
			listView.setAdapter(jingPinJingDianAdapter);

		} else {
			getXiangMuInfo();
		}
	}

	private void getXiangMuInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		// Type 2 selects this tab's favorites for the user id from MyInfo.
		params.put("favoritetype", "2");
		mAbHttpUtil.post("http://203.0.113.50:8888/app/GetFavoriteByUserId", params,
				new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// The null checks below skip any list or cache change when the response has no
				// favorites list.
				final MyContent jinpinbean = AbJsonUtil.fromJson(content, MyContent.class);

				if (jinpinbean != null && jinpinbean.getData() != null && jinpinbean.getData().getFavorites() != null) {

					jingdianList.addAll(jinpinbean.getData().getFavorites());
					// Only a non-empty response replaces the cached JSON and rebuilds the adapter;
					// initJingDianInfo then takes its first branch. An empty one drops the cached
					// JSON, so removed favorites do not come back from it.
					if (jinpinbean.getData().getFavorites().size() > 0) {
						Constant.delJsonToMemoryCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyjingdian");
						Constant.addJsonToMemoryCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyjingdian",
								content);
						initJingDianInfo();
					} else {
						Constant.delJsonToMemoryCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyjingdian");
					}
				}

			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(getActivity(), 0, "正在查询...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(getActivity(), error.getMessage());
			}

			@Override
			public void onFinish() {
				// Ends the header refresh state and removes the dialog shown in onStart.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(getActivity());
			}

		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initEvent() {
		// Registers this fragment for row taps and for header and footer pulls; needs the views
		// from initView.
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_fgjingdian);
		listView = (ListView) view.findViewById(R.id.lv_jingdian_fgjingdian);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(getActivity(), JingDianXiangQingActivity.class);

		// Passes the row's obid as "cancel" and its newsid as "xiangmuid" to the detail activity.
		intent.putExtra("cancel", jingdianList.get(position).getObid());
		intent.putExtra("xiangmuid", jingdianList.get(position).getNewsid());
		startActivity(intent);
		// The host activity is finished after the detail screen starts, which removes it from the
		// back stack.
		getActivity().finish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// No paging: the footer load finishes immediately.
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Emptying the list and notifying before the request keeps old rows from staying beside
		// the newly fetched ones.
		jingdianList.clear();
		if (jingPinJingDianAdapter != null) jingPinJingDianAdapter.notifyDataSetChanged();
		getXiangMuInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
