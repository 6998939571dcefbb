/*
 * Shows one order received as the serialized "orderinfo" extra. Its fields are copied into text
 * views and its image is loaded from the server. The pay button is hidden for paid orders;
 * otherwise it forwards the same order to the confirm screen.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.OrderInfo;

/**
 * 订单详情
 * 
 */
public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle, tvOrderSN, tvPayStatus, tvPhone, tvProjectName,
			tvShouShuStatus, tvShuoMing, tvYouHuiJia, tvYuanJia, tvPayType,
			tvYouHuiJuan, tvJiFen;
	private ImageButton ibBack;
	private Button btnGoPay;
	private ImageView ivImg;
	/**
	 * Shared loader instance used to fetch the order's image into ivImg.
	 */
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Kept in a field so the pay button can forward it.
	 */
	private OrderInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetails_layout);
		mAbImageLoader = AbImageLoader.getInstance(this);
		initView();
		initEvent();

		tvTitle.setText("订单详情");
		ibBack.setVisibility(View.VISIBLE);

		// The extra must be present, because initData dereferences the order with no null check.
		order = (OrderInfo) getIntent().getSerializableExtra("orderinfo");
		initData(order);
	}

	private void initData(OrderInfo order) {
		tvOrderSN.setText(order.getOrdernum());
		// Only "0" counts as unpaid. Any other value, including null, shows the paid text and
		// hides the pay button.
		if ("0".equals(order.getIfdeal())) {
			tvPayStatus.setText("待支付");
		} else {
			tvPayStatus.setText("已支付");
			btnGoPay.setVisibility(View.GONE);
		}
		tvPhone.setText(order.getCreatertel());
		tvProjectName.setText(order.getProductname());
		tvShouShuStatus.setText(order.getOrderstatus());
		// Price fields get a text label prefix, and the discount fields below get a currency sign.
		tvYouHuiJia.setText("优惠价：" + order.getPaymoney());
		tvYuanJia.setText("原价：" + order.getYuanjia());
		tvYouHuiJuan.setText("￥" + order.getYouhuijuan());
		tvJiFen.setText("￥" + order.getJifenyouhui());
		tvPayType.setText(order.getPaymethod());
		// The image path from the order is joined to the server's api base address.
		mAbImageLoader.display(ivImg, "http://203.0.113.10:8888/api/" + order.getImgSrc());

	}

	private void initEvent() {
		ibBack.setOnClickListener(this);
		btnGoPay.setOnClickListener(this);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		ibBack = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvOrderSN = (TextView) findViewById(R.id.tv_ordersn_orderdetails);
		tvPayStatus = (TextView) findViewById(R.id.tv_paystatus_orderdetails);
		tvPhone = (TextView) findViewById(R.id.tv_phone_orderdetails);
		tvProjectName = (TextView) findViewById(R.id.tv_projectname_orderdetails);
		tvShouShuStatus = (TextView) findViewById(R.id.tv_shoushustatus_orderdetails);
		tvShuoMing = (TextView) findViewById(R.id.tv_shuoming_orderdetails);
		tvYouHuiJia = (TextView) findViewById(R.id.tv_youhuijia_orderdetails);
		tvYuanJia = (TextView) findViewById(R.id.tv_yuanjia_orderdetails);
		ivImg = (ImageView) findViewById(R.id.iv_ordericon_orderdetails);
		tvPayType = (TextView) findViewById(R.id.tv_zhifufangshi_orderdetails);
		tvYouHuiJuan = (TextView) findViewById(R.id.tv_youhuijuanyouhui_orderdetails);
		tvJiFen = (TextView) findViewById(R.id.tv_jifenyouhui_orderdetails);
		btnGoPay = (Button) findViewById(R.id.btn_go_pay_orderdetails);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_pay_orderdetails:
			Intent intent = new Intent(OrderDetailsActivity.this,
					ConfirmOrderActivity.class);
			// Passes the same order along with the "from" tag "order".
			intent.putExtra("order", order);
			intent.putExtra("from", "order");
			startActivity(intent);
			break;
		case R.id.ib_left_titlestyle:
			// The back button just closes this screen.
			finish();
			break;
		default:
			break;
		}
	}

}
