/*
 * Shows the current user's favorites of type 4 in a pull-to-refresh list, with an image and a
 * title on each row. The list is filled from entries already in hongbaoList, else from JSON held
 * in Constant's memory cache under the request URL plus "myhongbao", else from a POST to the
 * server. A non-empty response is appended to the list, stored back in that cache, and the adapter
 * is rebuilt. A header pull clears the list and fetches again, and the adapter reads its rows from
 * that same list object.
 */
package com.jalrevan.meihaomeirong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

public class HongBaoFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private View view;
	private ListView listView;
	/**
	 * Set by the adapter's constructor, not in onCreateView; getView inflates rows through this
	 * field.
	 */
	private LayoutInflater inflater;
	/**
	 * The adapter holds this same list object, so clearing or appending here changes what the list
	 * shows once notifyDataSetChanged runs or a new adapter is set.
	 */
	private List<MyShouCangBean> hongbaoList = new ArrayList<MyShouCangBean>();
	private HongBaoAdapter hongBaoAdapter;
	private AbHttpUtil mAbHttpUtil = null; // 网络请求的类
	private AbPullToRefreshView mAbPullToRefreshView = null; // 刷新
	private AbImageLoader mAbImageLoader = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hongbao_layou, container, false);
		mAbHttpUtil = AbHttpUtil.getInstance(this.getActivity());
		// Sets the timeout to 10000 on the shared helper instance that getHongBaoInfo posts
		// through.
		mAbHttpUtil.setTimeout(10000);
		mAbImageLoader = AbImageLoader.getInstance(this.getActivity());
		// initView must run before initEvent and initHongBaoInfoView, because both use the views
		// it looks up.
		initView(view);
		initEvent();
		initHongBaoInfoView();
		return view;
	}

	private void initEvent() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

	}

	private void initView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.lv_mPullRefreshView_fghongbao);
		listView = (ListView) view.findViewById(R.id.lv_hongbao_fghongbao);
	}

	/**
	 * Picks the data source in order: entries already in hongbaoList, then cached JSON, then a
	 * network request. For example, after a fetch returns 3 favorites the list holds 3, so the
	 * first branch binds them without reading the cache.
	 */
	private void initHongBaoInfoView() {
		String hongbaoinfo = Constant.getJsonFromMemCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyhongbao");
		if (hongbaoList.size() > 0) {

			hongBaoAdapter = new HongBaoAdapter(getActivity(), hongbaoList);
			listView.setAdapter(hongBaoAdapter);
		} else if (!AbStrUtil.isEmpty(hongbaoinfo)) {

			MyContent hongbaobean = AbJsonUtil.fromJson(hongbaoinfo, MyContent.class);
			// Replaces the list object rather than appending, so later clears and appends act on
			// the parsed list, which is also the list the adapter receives.
			hongbaoList = hongbaobean.getData().getFavorites();

			hongBaoAdapter = new HongBaoAdapter(getActivity(), hongbaoList);
			listView.setAdapter(hongBaoAdapter);
		} else {
			// With no local data, this fetches, and the success handler calls back into this
			// method once favorites arrive.
			getHongBaoInfo();
		}

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// There is no paging, so a footer pull ends at once without loading more.
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Clearing and notifying first empties the visible list, so fetched entries are not added
		// after stale ones.
		hongbaoList.clear();
		if (hongBaoAdapter != null) hongBaoAdapter.notifyDataSetChanged();
		getHongBaoInfo();
	}

	private void getHongBaoInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		// Type 4 selects this tab's favorites, and the user id comes from MyInfo.
		params.put("favoritetype", "4");
		mAbHttpUtil.post("http://203.0.113.50:8888/app/GetFavoriteByUserId", params,
				new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				// The null checks below leave the list and the cache untouched when parsing yields
				// no favorites list.
				MyContent hongbaobean = AbJsonUtil.fromJson(content, MyContent.class);
				if (hongbaobean != null && hongbaobean.getData() != null && hongbaobean.getData().getFavorites() != null) {

					hongbaoList.addAll(hongbaobean.getData().getFavorites());
					// Cache and adapter are only updated for a non-empty response; an empty one
					// drops the cached JSON, so removed favorites do not come back from it.
					if (hongbaobean.getData().getFavorites().size() > 0) {
						Constant.delJsonToMemoryCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyhongbao");
						Constant.addJsonToMemoryCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyhongbao",
								content);
						initHongBaoInfoView();
					} else {
						Constant.delJsonToMemoryCache("http://203.0.113.50:8888/app/GetFavoriteByUserIdmyhongbao");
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
				// Ends the header refresh state and removes the progress dialog opened in onStart.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(getActivity());
			}

		});

	}

	class HongBaoAdapter extends BaseAdapter {
		private List<MyShouCangBean> list;
		private Context context;

		public HongBaoAdapter(Context context, List<MyShouCangBean> hongbaoList) {
			this.context = context;
			this.list = hongbaoList;
			// Assigns the fragment's inflater field, which getView uses.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are inflated once and then reused; the ViewHolder kept as the tag saves
			// the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hongbao_img, parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.iv_img_fghongbao_item);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title_fghongbao_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyShouCangBean bean = list.get(position);
			holder.title.setText(bean.getTitle());
			// The image URL is the server app path plus the bean's imgsrc. It is stored as the
			// view's tag and also passed to the shared image loader.
			holder.img.setTag("http://203.0.113.50:8888/app/" + bean.getImgsrc());
			mAbImageLoader.display(context, holder.img, "http://203.0.113.50:8888/app/" + bean.getImgsrc());
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView img;
		TextView title;
	}

}
