/*
 * Shows a paged list of doctors with pull-to-refresh and pull-to-load-more, and opens a doctor's
 * details on tap. The adapter wraps doctorList directly, so every load changes that list and then
 * calls notifyDataSetChanged. The first page comes from the shared JSON cache when it is there,
 * otherwise from a POST; later pages ask for pageSize rows starting at the current row count. The
 * action string carried with a request decides whether rows replace or extend the list, and which
 * pull indicator is stopped when the request finishes.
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
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.YiShengXiangQingActivity;
import com.jalrevan.meihaomeirong.adapter.YuYueAdapter;
import com.jalrevan.meihaomeirong.bean.DoctorInfo;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师有约：医生列表
 *
 */
public class YuYueFragment extends AbFragment implements AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private View view;
	private ListView listView;
	private AbPullToRefreshView mAbPullToRefreshView = null; // 刷新
	private YuYueAdapter yuYueAdapter = null;
	private AbHttpUtil mAbHttpUtil = null; // 网络请求的类
	private List<DoctorInfo> doctorList = new ArrayList<DoctorInfo>();
	/** 每页大小 */
	private int pageSize = 10;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAbHttpUtil = AbHttpUtil.getInstance(activity);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_yuyue, container, false);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_fgyuyue);
		listView = (ListView) view.findViewById(R.id.lv_yuyue_fgyuyue);
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		initDoctorInfo();
		return view;
	}

	/**
	 * 第一页取启动页缓存的数据，没有缓存时联网获取
	 */
	private void initDoctorInfo() {
		yuYueAdapter = new YuYueAdapter(getActivity(), doctorList);
		listView.setAdapter(yuYueAdapter);
		// Rows left from an earlier view of this fragment are shown as they are, with no cache
		// read and no request.
		if (doctorList.size() > 0) {
			return;
		}
		// Constant keys its cache by the URL's last segment, so only an entry stored under that
		// segment is found here. A missing or unparsable entry leads to a fresh first-page
		// request.
		String s = Constant.getJsonFromMemCache("http://203.0.113.10:8888/SalonServer/GetExperListByStatusServlet");
		MyContent bean = AbJsonUtil.fromJson(s, MyContent.class);
		if (bean != null && bean.getData() != null && bean.getData().getExpertlist() != null) {
			doctorList.addAll(bean.getData().getExpertlist());
			yuYueAdapter.notifyDataSetChanged();
		} else {
			getDoctorInfo("0", "refresh");
		}
	}

	private void getDoctorInfo(String startnid, final String action) {
		AbRequestParams params = new AbRequestParams();
		params.put("startnid", startnid);
		// startnid is the offset of the first row wanted, and count is the page size.
		params.put("count", String.valueOf(pageSize));
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetExperListByStatusServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent bean = AbJsonUtil.fromJson(content, MyContent.class);
						if (bean != null && bean.getData() != null && bean.getData().getExpertlist() != null) {
							// A refresh replaces the rows and "more" appends to them. An empty
							// page still clears the list on refresh, leaving it empty with the
							// toast shown.
							if ("refresh".equals(action)) {
								doctorList.clear();
							}
							if (bean.getData().getExpertlist().size() == 0) {
								AbToastUtil.showToast(getActivity(), "当前没有更多数据了....");
							}
							doctorList.addAll(bean.getData().getExpertlist());
							yuYueAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(getActivity(), error.getMessage());
					}

					@Override
					public void onFinish() {
						// Stops the indicator that matches how the request was started.
						if ("more".equals(action)) {
							mAbPullToRefreshView.onFooterLoadFinish();
						} else {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), YiShengXiangQingActivity.class);
		// The row position indexes doctorList directly, in the same order the adapter shows.
		intent.putExtra("doctorid", doctorList.get(position).getExpertid());
		startActivity(intent);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getDoctorInfo("0", "refresh");
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The offset is the number of rows already shown: after two full pages, startnid is "20".
		getDoctorInfo(String.valueOf(doctorList.size()), "more");
	}

}
