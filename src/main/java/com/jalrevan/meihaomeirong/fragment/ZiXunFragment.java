/*
 * Lists the user's favourited articles with pull-to-refresh, and opens an article's details on
 * tap. initZiXunInfo fills zixunList from memory, from the shared JSON cache or from a POST. Every
 * successful load sets a new ZiXunShouCangAdapter over the same list instead of notifying the old
 * one. A progress dialog shows while a request runs and is removed, together with the refresh
 * indicator, when it finishes. Pulling at the end only stops the footer.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.ZiXunDetailsActivity;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：资讯
 *
 */
public class ZiXunFragment extends AbFragment implements AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private View view;
	private ListView listView;
	private AbPullToRefreshView mAbPullToRefreshView = null; // 刷新
	private AbHttpUtil mAbHttpUtil = null; // 网络请求的类
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Read by the adapter and by item clicks, both by position.
	 */
	List<MyShouCangBean> zixunList = new ArrayList<MyShouCangBean>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAbHttpUtil = AbHttpUtil.getInstance(activity);
		mAbHttpUtil.setTimeout(10000);
		mAbImageLoader = AbImageLoader.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_zixun_layou, container, false);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_zixunfg);
		listView = (ListView) view.findViewById(R.id.lv_zixun_zixunfg);
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		initZiXunInfo();
		return view;
	}

	private void initZiXunInfo() {
		// The cache key ends in "GetFavoriteByUserIdmyzixun", not in the request URL's last
		// segment, so this entry stays apart from other entries for the same endpoint.
		String s = Constant.getJsonFromMemCache("http://203.0.113.10:8888/api/GetFavoriteByUserIdmyzixun");
		// Order of preference: rows already held, then the cached response, then the network.
		if (zixunList.size() > 0) {
			listView.setAdapter(new ZiXunShouCangAdapter());
		} else if (!AbStrUtil.isEmpty(s)) {
			MyContent bean = AbJsonUtil.fromJson(s, MyContent.class);
			zixunList.addAll(bean.getData().getFavorites());
			listView.setAdapter(new ZiXunShouCangAdapter());
		} else {
			getZiXunInfo();
		}
	}

	private void getZiXunInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		// This list is requested with favoritetype "3", for the user id held in MyInfo.
		params.put("favoritetype", "3");
		mAbHttpUtil.post("http://203.0.113.10:8888/api/GetFavoriteByUserId", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent bean = AbJsonUtil.fromJson(content, MyContent.class);
						if (bean != null && bean.getData() != null && bean.getData().getFavorites() != null) {
							// A parsed response replaces the list; a response that does not parse
							// leaves the rows as they were.
							zixunList.clear();
							zixunList.addAll(bean.getData().getFavorites());
							// Only a non-empty result is cached, so an empty favourites list is
							// requested again on the next visit.
							if (zixunList.size() > 0) {
								Constant.addJsonToMemoryCache("http://203.0.113.10:8888/api/GetFavoriteByUserIdmyzixun", content);
							}
							listView.setAdapter(new ZiXunShouCangAdapter());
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
						// Ends the header refresh even for the first load, where no pull started
						// it.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						AbDialogUtil.removeDialog(getActivity());
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ZiXunDetailsActivity.class);
		intent.putExtra("zixunid", zixunList.get(position).getNewsid());
		// Both the article id and the obid are passed to the details screen.
		intent.putExtra("cancel", zixunList.get(position).getObid());
		startActivity(intent);
		// 关闭收藏页，返回时重新加载
		getActivity().finish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// 收藏不分页
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getZiXunInfo();
	}

	/**
	 * 收藏的资讯列表
	 */
	class ZiXunShouCangAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return zixunList.size();
		}

		@Override
		public Object getItem(int position) {
			return zixunList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, since rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_zixun_fgmain, parent, false);
			}
			MyShouCangBean bean = zixunList.get(position);
			((TextView) convertView.findViewById(R.id.tv_title_zixunz_item)).setText(bean.getTitle());
			((TextView) convertView.findViewById(R.id.tv_content_zixunz_item)).setText(bean.getDigest());
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_zixunz_item);
			// Sets the placeholder first, so a recycled row does not keep the previous row's image
			// while the new one loads.
			icon.setImageResource(R.drawable.image_empty);
			// The tag carries the URL now wanted for this view, the same one passed to display.
			icon.setTag("http://203.0.113.10:8888/server/" + bean.getImgsrc());
			mAbImageLoader.display(icon, "http://203.0.113.10:8888/server/" + bean.getImgsrc());
			return convertView;
		}
	}

}
