/*
 * Confirms and pays for an order in one of two modes, chosen by the "from" extra. "order" resumes
 * an existing unpaid order; any other value starts from a project and lets the user pick a coupon.
 * Confirm calls addOrder while no orderId exists, which posts the order and calls pay on success;
 * once an orderId exists, Confirm goes straight to pay. pay hands the method, id and amount to
 * PayStandIn, and on success payOrder tells the server; either way showPayResult swaps in the
 * result layout. payMoney and payMethod are shared state that each step reads when it sends.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;
import com.jalrevan.meihaomeirong.bean.OrderInfo;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;

import java.math.BigDecimal;

import pay.PayStandIn;

/**
 * 确认订单：从项目详情下单，或从订单详情对待支付订单去支付
 *
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView tvTitle, tvOrderId, tvName, tvJiaGe, tvYouHuiJuan, tvZhiFuJinE;
	private EditText etPhone;
	private LinearLayout llWeiXin, llZhiFuBao;
	private ImageView ivWeiXin, ivZhiFuBao;
	private Button btnConfirm;
	private AbHttpUtil mAbHttpUtil = null;

	/** 项目详情传入的项目 */
	private XiangMuBean bean;
	/** 订单详情传入的订单 */
	private OrderInfo order;
	/** 选中的优惠券 */
	private MyShouCangBean youhuijuan;
	/**
	 * Stays null until an order exists, and onClick uses it to choose between creating and paying.
	 * After a successful addOrder, a second press pays the same order instead of creating another.
	 */
	private String orderId;
	/**
	 * Sent as the paymethod value. It starts as WeChat and only setPayMethod changes it.
	 */
	private String payMethod = "微信";
	/**
	 * The amount sent to the server and to payment, always as a plain decimal string.
	 */
	private String payMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		initView();
		initEvent();
		back.setVisibility(View.VISIBLE);
		tvTitle.setText("确认订单");

		if ("order".equals(getIntent().getStringExtra("from"))) {
			// 已有订单，只去支付
			order = (OrderInfo) getIntent().getSerializableExtra("order");
			orderId = order.getOrderid();
			tvOrderId.setText(orderId);
			tvName.setText(order.getProductname());
			tvJiaGe.setText("￥" + order.getPaymoney());
			tvYouHuiJuan.setText("￥" + order.getYouhuijuan());
			etPhone.setText(order.getCreatertel());
			// The stored amount is paid as is; the coupon already on this order is only displayed.
			payMoney = order.getPaymoney();
			tvZhiFuJinE.setText("￥" + payMoney);
			// Any stored method other than the Alipay value, including null, selects WeChat.
			setPayMethod(!"支付宝".equals(order.getPaymethod()));
		} else {
			// The project path needs the "details" extra, and addOrder later also reads "projid"
			// from the same intent.
			bean = (XiangMuBean) getIntent().getSerializableExtra("details");
			tvName.setText(bean.getTitle());
			tvJiaGe.setText("￥" + bean.getFavorable());
			etPhone.setText(MyInfo.getMobile());
			tvYouHuiJuan.setOnClickListener(this);
			// Computes the price without a coupon, since youhuijuan is still null here.
			setPayMoney();
			setPayMethod(true);
		}
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		tvOrderId = (TextView) findViewById(R.id.tv_orderid_confirmorder);
		tvName = (TextView) findViewById(R.id.tv_name_confirmorder);
		tvJiaGe = (TextView) findViewById(R.id.tv_jiage_confirmorder);
		tvYouHuiJuan = (TextView) findViewById(R.id.tv_youhuijuan_confirmorder);
		tvZhiFuJinE = (TextView) findViewById(R.id.tv_zhifujine_confirmorder);
		etPhone = (EditText) findViewById(R.id.et_phone_confirmorder);
		llWeiXin = (LinearLayout) findViewById(R.id.ll_weixin_confirmorder);
		llZhiFuBao = (LinearLayout) findViewById(R.id.ll_zhifubao_confirmorder);
		ivWeiXin = (ImageView) findViewById(R.id.iv_checkweixin_confirmorder);
		ivZhiFuBao = (ImageView) findViewById(R.id.iv_checkzhifubao_confirmorder);
		btnConfirm = (Button) findViewById(R.id.btn_confirm_confirmorder);
	}

	private void initEvent() {
		back.setOnClickListener(this);
		llWeiXin.setOnClickListener(this);
		llZhiFuBao.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * 应付金额 = 特惠价 - 优惠券面值
	 */
	private void setPayMoney() {
		BigDecimal money = new BigDecimal(bean.getFavorable());
		if (youhuijuan != null) {
			// Subtracts the coupon value and clamps at zero: a price of 30 with a 50 coupon gives
			// -20, which shows as 0.
			money = money.subtract(new BigDecimal(youhuijuan.getActivityvalue())).max(BigDecimal.ZERO);
		}
		// stripTrailingZeros trims the scale and toPlainString avoids exponent form: 150.00 - 50 =
		// 100.00 becomes 1E+2, printed as "100", and 199.50 prints as "199.5".
		payMoney = money.stripTrailingZeros().toPlainString();
		tvZhiFuJinE.setText("￥" + payMoney);
	}

	private void setPayMethod(boolean weixin) {
		payMethod = weixin ? "微信" : "支付宝";
		// The two checkboxes are always set to opposite states, so exactly one method is marked.
		ivWeiXin.setImageResource(weixin ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
		ivZhiFuBao.setImageResource(weixin ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_titlestyle:
			finish();
			break;
		case R.id.tv_youhuijuan_confirmorder: // 选择优惠券
			startActivityForResult(new Intent(this, YouHuiJuanActivity.class), 10003);
			break;
		case R.id.ll_weixin_confirmorder:
			setPayMethod(true);
			break;
		case R.id.ll_zhifubao_confirmorder:
			setPayMethod(false);
			break;
		case R.id.btn_confirm_confirmorder:
			if (orderId == null) {
				addOrder();
			} else {
				pay();
			}
			break;
		// This button exists only in the pay_result layout, and showPayResult registers this
		// listener on it.
		case R.id.btn_back_pay:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not request code 10003, so the coupon screen must
		// return 10004 with a "youhuijuan" extra.
		if (resultCode == 10004) {
			youhuijuan = (MyShouCangBean) data.getSerializableExtra("youhuijuan");
			tvYouHuiJuan.setText(youhuijuan.getTitle() + "  -￥" + youhuijuan.getActivityvalue());
			// Recomputes the amount so the next addOrder sends the discounted payMoney.
			setPayMoney();
		}
	}

	/**
	 * 创建订单
	 */
	private void addOrder() {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		// productid comes from the "projid" extra, not from bean.
		params.put("productid", getIntent().getStringExtra("projid"));
		params.put("productname", bean.getTitle());
		params.put("imgSrc", bean.getImgsrc());
		params.put("yuanjia", bean.getSource());
		params.put("paymoney", payMoney);
		// Without a coupon the discount is sent as "0".
		params.put("youhuijuan", youhuijuan != null ? youhuijuan.getActivityvalue() : "0");
		params.put("jifenyouhui", "0");
		params.put("paymethod", payMethod);
		params.put("creatertel", etPhone.getText().toString().trim());
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/AddOrderServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						BaseBean orderbean = AbJsonUtil.fromJson(content, BaseBean.class);
						// Only ret 0 counts as success. Any other reply, including an unparsable
						// body, leaves orderId null, so the next press runs addOrder again.
						if (orderbean != null && orderbean.getRet() == 0) {
							orderId = orderbean.getData().getOrderid();
							tvOrderId.setText(orderId);
							// Payment starts right away with the new id, without a second press.
							pay();
						} else {
							AbToastUtil.showToast(ConfirmOrderActivity.this, "下单失败，请重试");
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(ConfirmOrderActivity.this, 0, "正在提交订单...");
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(ConfirmOrderActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(ConfirmOrderActivity.this);
					}

				});
	}

	/**
	 * 支付，成功后通知服务器订单已支付
	 */
	private void pay() {
		// A false return skips the server update and shows the unpaid page, so the order can be
		// paid later.
		if (PayStandIn.pay(this, payMethod, orderId, payMoney)) {
			payOrder();
		} else {
			showPayResult(false);
		}
	}

	private void payOrder() {
		AbRequestParams params = new AbRequestParams();
		params.put("orderid", orderId);
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/PayOrderServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						BaseBean paybean = AbJsonUtil.fromJson(content, BaseBean.class);
						// The page shows success only when the server reply parses and has ret 0.
						showPayResult(paybean != null && paybean.getRet() == 0);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(ConfirmOrderActivity.this, error.getMessage());
						// A network failure also ends on the unpaid page.
						showPayResult(false);
					}

					@Override
					public void onFinish() {
					}

				});
	}

	/**
	 * 支付结果页
	 */
	private void showPayResult(boolean success) {
		// Replacing the content view detaches every view found in initView, so from here on only
		// views in pay_result are used.
		setContentView(R.layout.pay_result);
		((TextView) findViewById(R.id.tv_title_title)).setText("支付结果");
		TextView tvMsg = (TextView) findViewById(R.id.tv_msg_pay);
		if (success) {
			findViewById(R.id.iv_chenggong_pay).setVisibility(View.VISIBLE);
			tvMsg.setText("支付成功！订单号：" + orderId);
		} else {
			findViewById(R.id.ll_shibai_pay).setVisibility(View.VISIBLE);
			tvMsg.setText("订单未支付（待支付），可在我的订单中继续支付。订单号：" + orderId);
		}
		// Back goes through onClick, which finishes the activity.
		findViewById(R.id.btn_back_pay).setOnClickListener(this);
	}
}
