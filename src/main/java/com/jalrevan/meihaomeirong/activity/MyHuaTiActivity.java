/*
 * Shows the current user's forum posts, fetched by a POST keyed on the user id, in a
 * pull-to-refresh list. Each successful response refills the shared Constant.myHuaTiList, and a
 * new adapter is built over that list. Item clicks index the same shared list, so a position
 * always matches what the adapter renders. onResume points the adapter at the shared list again,
 * so its current contents show when the user comes back. Pulling the header re-runs the whole
 * query, while the footer only ends its loading animation.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.adapter.MyHuaTiAdapter;
import com.jalrevan.meihaomeirong.bean.MyHuaTiBean;
import com.jalrevan.meihaomeirong.bean.MyHuaTiContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.User;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题
 * 
 */
public class MyHuaTiActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView listView;
	private MyHuaTiAdapter huaTiAdapter = null;
	private AbLoadDialogFragment mDialogFragment = null;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Each successful response appends its forums here as well as to the shared list, but the
	 * adapter and item clicks read only the shared list.
	 */
	private List<MyHuaTiContent> huatiList = new ArrayList<MyHuaTiContent>();
	private FrameLayout flempty;
	private TextView tvTitle;
	private ImageButton back;
	/**
	 * Taken from the latest successful response and passed both to the adapter and to the detail
	 * screen.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhuati_layout);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Request timeout in milliseconds, so 10000 gives up after 10 seconds.
		mAbHttpUtil.setTimeout(10000);
		// Must run before initEnent and the setText call below, because both dereference views
		// found here.
		initView();
		// 设置监听器
		initEnent();

		tvTitle.setText("我的话题");
		back.setVisibility(View.VISIBLE);

		getMyHuaTi();
	}

	private void initEnent() {
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		// Header and footer share the same circular progress drawable.
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.lv_mPullRefreshView_myhuati);
		listView = (ListView) findViewById(R.id.lv_myhuati_myhuati);
		flempty = (FrameLayout) findViewById(R.id.fl_empty_myhuati);
	}

	@Override
	protected void onResume() {
		// The adapter stays null until the first response that carries a forum list, so there is
		// nothing to refresh before then.
		if (huaTiAdapter != null) {
			huaTiAdapter.setList(Constant.myHuaTiList);
			huaTiAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Only the back button is registered with this listener, so any click closes the screen.
	 */
	public void onClick(View v) {
		finish();
	}

	/**
	 * There is no paging, so a footer pull just ends its loading indicator at once.
	 */
	public void onFooterLoad(AbPullToRefreshView view) {
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	public void onHeaderRefresh(AbPullToRefreshView view) {
		getMyHuaTi();
	}

	private void getMyHuaTi() {
		AbRequestParams params = new AbRequestParams();
		// The user id is the only parameter sent.
		params.put("userid", MyInfo.getUserId());
		mAbHttpUtil.post("http://203.0.113.10:8888/api/GetForumByUserIdServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 显示失败消息
						AbToastUtil.showToast(MyHuaTiActivity.this,
								error.getMessage());
					}

					@Override
					public void onStart() {
						// The progress dialog opened here is removed in onFinish.
						AbDialogUtil.showProgressDialog(MyHuaTiActivity.this,
								0, "正在查询...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// If parsing yields null, or the data or forum list is missing, the block
						// below is skipped.
						MyHuaTiBean huatibean = AbJsonUtil
								.fromJson(content, MyHuaTiBean.class);
						// The shared list is cleared on every success, even when the response has
						// no forum list; in that case the current adapter and empty view are left
						// untouched.
						Constant.myHuaTiList.clear();
						if (huatibean != null && huatibean.getData() != null
								&& huatibean.getData().getForums() != null) {
							huatiList.addAll(huatibean.getData().getForums());
							user = huatibean.getData().getUser();
							// A response with zero forums shows the empty-state frame and leaves
							// the shared list empty.
							if (huatibean.getData().getForums().size() > 0) {
								flempty.setVisibility(View.GONE);
								Constant.myHuaTiList.addAll(huatibean.getData()
										.getForums());
							} else {
								flempty.setVisibility(View.VISIBLE);
							}
							// A fresh adapter is bound on every success, over the shared list and
							// the user from this response.
							huaTiAdapter = new MyHuaTiAdapter(
									MyHuaTiActivity.this,
									Constant.myHuaTiList, user);
							listView.setAdapter(huaTiAdapter);
						}
					}

					@Override
					public void onFinish() {
						// Ends the header refresh indicator and removes the dialog opened in
						// onStart.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						// 移除Dialog
						AbDialogUtil.removeDialog(MyHuaTiActivity.this);
					}
				});
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends the tapped shared-list item with the tag "mylist", its position and the user to
		// the detail screen.
		Intent intent = new Intent(MyHuaTiActivity.this, HuaTiDetailsActivity.class);
		intent.putExtra("huatidetails", Constant.myHuaTiList.get(position));
		intent.putExtra("from", "mylist");
		intent.putExtra("position", position);
		intent.putExtra("user", user);
		startActivity(intent);
	}
}
