/*
 * Shows the current user's orders. On create a load dialog opens, and its onLoad callback starts
 * the POST request keyed on the user id. On success the parsed orders are appended to orderList,
 * and a new adapter is bound over that list. The dialog is dismissed when the request finishes,
 * and tapping a row opens the detail screen with that order.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.adapter.OrderAdapter;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	private OrderAdapter mAdapter;
	private TextView tvTitle;
	private ImageButton back;

	// 查询的对话框
	private AbLoadDialogFragment mDialogFragment = null;
	// 网络请求工具类
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Orders are appended on each success. Item clicks index this same list, so positions match
	 * the adapter's rows.
	 */
	private List<OrderInfo> orderList = new ArrayList<OrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_layout);

		// 获取Http工具类
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Requests time out after 10000 ms, that is 10 seconds.
		mAbHttpUtil.setTimeout(10000);

		// Views must be found before initEvent registers listeners on them.
		initView();
		initEvent();

		tvTitle.setText("我的订单");
		back.setVisibility(View.VISIBLE);
		// 请求数据
		initOrderInfoView();
	}

	private void initOrderInfoView() {
		// The request starts only from the dialog's onLoad callback. This field must be set here,
		// because onFinish dismisses it.
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
				R.drawable.ic_load, "查询中,请等一小会");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

			@Override
			public void onLoad() {
				// 下载数据
				getOrderInfo("0", "refresh");
			}
		});

	}

	private void getOrderInfo(String page, String action) {
		AbRequestParams params = new AbRequestParams();
		// The user id is the only parameter sent.
		params.put("userid", MyInfo.getUserId());
		// 获取数据
		mAbHttpUtil.post("http://203.0.113.10:8888/api/GetOrderByUserIdServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 显示失败消息
						AbToastUtil.showToast(MyOrderActivity.this,
								error.getMessage());
					}

					@Override
					public void onStart() {

					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						// If parsing fails, or the data or order list is null, no adapter is set
						// and the list stays blank.
						MyContent orderbean = AbJsonUtil.fromJson(content,
								MyContent.class);
						if (orderbean != null && orderbean.getData() != null
								&& orderbean.getData().getOrders() != null) {
							orderList.addAll(orderbean.getData().getOrders());
							mAdapter = new OrderAdapter(MyOrderActivity.this,
									orderList);
							listView.setAdapter(mAdapter);
						}
					}

					@Override
					public void onFinish() {
						// 移除Dialog
						mDialogFragment.dismiss();
					}
				});

	}

	private void initEvent() {
		listView.setOnItemClickListener(this);
		back.setOnClickListener(this);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_fatie_myorder);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped order goes out under the key "orderinfo", which OrderDetailsActivity reads
		// back.
		Intent intent = new Intent(MyOrderActivity.this,
				OrderDetailsActivity.class);
		intent.putExtra("orderinfo", orderList.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered here, so any click finishes the screen.
		finish();
	}

}
