/*
 * Shows a paged list of news with pull-down refresh and pull-up loading. onCreate first fills the
 * list from a memory-cached JSON response for the same address, if present. Later pages are
 * fetched by offset and appended to zixunList, the one list shared by the adapter and the click
 * handler. currentPage counts loaded pages, and currListSize keeps the size before the latest
 * append, so an unchanged size means no more data. Tapping a row opens the detail screen with that
 * row's news id.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.adapter.ZiXunAdapter;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.ZiXunBean;
import com.jalrevan.meihaomeirong.global.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表页
 * 
 */
public class ZiXunActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,AdapterView.OnItemClickListener, View.OnClickListener{
	private ImageButton back;// 返回按钮
	private TextView tvTitle;// 标题
	private ZiXunAdapter ziXunAdapter;
	
	/**
	 * initZiXunInfoView may replace this reference with the parsed cached list; later refreshes
	 * and appends then work on that list.
	 */
	private List<ZiXunBean> zixunList=new ArrayList<ZiXunBean>();
	/** 资讯列表 */
	private ListView listView;
	/** 网络工具类. */
	private AbHttpUtil mAbHttpUtil = null;

	/** 自定义下拉刷新布局. */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	
	/** 当前页 */
	private int currentPage = 1;
	
	/** 每页大小 */
	private int pageSize = 10;
	/**
	 * Holds the list size after the last successful load; it is never set from the cached load, so
	 * it starts at 0.
	 */
	private int currListSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_layou);
		
		// 设置网络工具类
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		
		initView();
		initEvent();
		back.setVisibility(View.VISIBLE);
		tvTitle.setText("最新资讯");
		initZiXunInfoView();
	}

	private void initZiXunInfoView() {
		String zixuninfo=Constant.getJsonFromMemCache("http://203.0.113.10:8888/Salon/GetTopTradeNewsServlet");
		
		// With no cached JSON the adapter stays null and nothing shows until the first successful
		// request creates it.
		if(!AbStrUtil.isEmpty(zixuninfo)){
			MyContent ziXunBean = AbJsonUtil.fromJson(zixuninfo,
					MyContent.class);
			zixunList=ziXunBean.getData().getNewslist();
			ziXunAdapter=new ZiXunAdapter(this, "", zixunList);
			
			listView.setAdapter(ziXunAdapter);
	
		}
	}

	private void initEvent() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		listView.setOnItemClickListener(this);
		
		back.setOnClickListener(this);

	}

	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.lv_mPullRefreshView_zixun);
		listView = (ListView) findViewById(R.id.lv_zixun_zixun);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvTitle=(TextView) findViewById(R.id.tv_title_title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i = new Intent(this, ZiXunDetailsActivity.class);
		i.putExtra("zixunid", zixunList.get(position).getNewsid());
		startActivity(i);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		try {
			currentPage++;
			// The start offset is (currentPage - 1) * pageSize; for example, the first pull-up
			// moves currentPage from 1 to 2 and asks for items from offset 10.
			getZuXunInfo(String.valueOf((currentPage - 1) * pageSize), "more");
		} catch (Exception e) {
			// This catch covers only exceptions thrown while starting the request; the page is
			// rolled back so the next pull-up asks for the same offset.
			currentPage--;
			AbToastUtil.showToastInThread(this, e.getMessage());

		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Refresh resets both counters and empties the list before the request, so the list shows
		// empty until offset "0" comes back.
		currListSize = 0;
		currentPage = 1;
		zixunList.clear();
		if (ziXunAdapter != null) ziXunAdapter.notifyDataSetChanged();
		getZuXunInfo("0", "refresh");
	
	}

	
	private void getZuXunInfo(String startid, final String action) {

		AbRequestParams params = new AbRequestParams();
		params.put("startnid", startid);
		params.put("count", String.valueOf(pageSize));
		mAbHttpUtil.post("http://203.0.113.10:8888/Salon/GetTopTradeNewsServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent ziXunBean = AbJsonUtil.fromJson(content,
								MyContent.class);
						// New items are appended without removing duplicates.
						zixunList.addAll(ziXunBean.getData().getNewslist());
						
						// For example, with currListSize 20 and an empty page the size stays 20,
						// so the "no more data" toast shows.
						if (currListSize == zixunList.size()) {
							AbToastUtil.showToast(ZiXunActivity.this,
									"当前没有更多数据了....");
						}
						// 没有缓存数据时适配器尚未创建
						if (ziXunAdapter == null) {
							ziXunAdapter = new ZiXunAdapter(ZiXunActivity.this, "", zixunList);
							listView.setAdapter(ziXunAdapter);
						}
						// The adapter gets the shared list again before notifying, so it shows
						// zixunList even if it was built from another reference.
						ziXunAdapter.setList(zixunList);
						ziXunAdapter.notifyDataSetChanged();
						currListSize = zixunList.size();
					
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A failed "more" rolls back currentPage so the next pull-up asks for the
						// same offset again; a failed refresh leaves the list empty.
						if ("more".equals(action)) {
							currentPage--;// 这一页没有取到, 下次上拉重新请求
						}
						AbToastUtil.showToast(ZiXunActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						// The action string decides which pull indicator is stopped; each request
						// stops only its own.
						if ("more".equals(action)) {
							mAbPullToRefreshView.onFooterLoadFinish();
						} else if ("refresh".equals(action)) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click here closes the screen.
		finish();
		
	}
	
}
