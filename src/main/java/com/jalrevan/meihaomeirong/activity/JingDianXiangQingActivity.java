/*
 * Shows the details of one beauty project whose id arrives in the "xiangmuid" intent extra, and
 * handles favoriting, sharing, buying, calling and customer-service chat for it. onCreate wires
 * the views and opens a load dialog whose onLoad callback starts getXiangMuInfo, which fills bean
 * and list; a non-empty list gates sharing and favoriting, and a non-null bean gates buying. Click
 * handlers send users without a user id to login and users without a mobile number to the
 * editPhone dialog. Chat depends on static state in Constant (token, isConn, isJpushRegs):
 * getToken fills the token, initIM connects, and initKeFu opens the chat.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.adapter.XiangMuDeatilsContentAdapter;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.TokenBean;
import com.jalrevan.meihaomeirong.bean.XMDeatilBody;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.jpush.PushSetTagAndAlias;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.thirdpartylogin.MyShared;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品和精典的项目详情
 *
 */

public class JingDianXiangQingActivity extends BaseActivity implements OnClickListener{

	private ImageButton ibBack,ibShared,ibShouCang;
	private TextView tvTeHui,tvYuanJia,tvTitle;
	private LinearLayout llDianHua,llSiXin;
	private Button btnQiangGou;
	/**
	 * Stays null until a detail response carrying project goods is parsed; the buy button checks
	 * it for null.
	 */
	private XiangMuBean bean;
	private ListView listview;
	private RelativeLayout  layout;
	private XiangMuDeatilsContentAdapter deatilsContentAdapter;
	private AbAlertDialogFragment mDialogFragment = null;
	private AbLoadDialogFragment mLoadDialogFragment = null;
	private AbHttpUtil mAbHttpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Project id sent as newsid when loading, as favoriteid when favoriting and as projid to the
	 * order screen.
	 */
	private String id;
	/**
	 * Holds only body entries that have text or a picture; it is filled after bean is assigned, so
	 * a non-empty list also means bean is set.
	 */
	private List<XMDeatilBody> list = new ArrayList<>();
	private MyApplication application;
	private MyShared  myShared;
	
	EditText etPhone,etCode;
	Button btnCode;
	private Button btnConfirmAlt,btnCancel;
	/**
	 * Countdown for the verification-code button; editPhone cancels and replaces it each time it
	 * opens a dialog.
	 */
	private TimeCount time;
	
	/**
	 * Set after a successful favorite here, so later taps show a toast instead of posting again;
	 * bean.isFavorite covers favorites saved earlier.
	 */
	private boolean isShoucang = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingpin_jingdian_iteminfo);
		application = MyApplication.getInstance();
		application.addPayActivity(this);
		init();
		id = getIntent().getStringExtra("xiangmuid");
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// One HTTP client serves every post in this class, so this timeout applies to all of them.
		mAbHttpUtil.setTimeout(10000);
		myShared = MyShared.getInstance(this);
		initView();
		initEvent();
		tvTitle.setText("项目详情");
		mAbImageLoader = AbImageLoader.getInstance(this);
		initData();
		// With a token and a mobile but no connection, connect right away; with a mobile but no
		// token, fetch one, and getToken then connects. With no mobile, or when already connected,
		// nothing happens here.
		if (!AbStrUtil.isEmpty(Constant.token) && !AbStrUtil.isEmpty(MyInfo.getMobile()) && !Constant.isConn) {
			initIM();
		}else if (AbStrUtil.isEmpty(Constant.token) && !AbStrUtil.isEmpty(MyInfo.getMobile())) {
			getToken();
		}
	}
	
	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	private void initEvent() {
		ibShared.setOnClickListener(this);
		ibShouCang.setOnClickListener(this);
		llDianHua.setOnClickListener(this);
		llSiXin.setOnClickListener(this);
		btnQiangGou.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	private void initView() {
		ibShared = (ImageButton)findViewById(R.id.ib_shared_jditeminfo);
		ibShouCang = (ImageButton)findViewById(R.id.ib_shoucang_jditeminfo);
		tvTeHui = (TextView)findViewById(R.id.tv_tehuijia_jditeminfo);
		tvYuanJia = (TextView)findViewById(R.id.tv_yuanjia_jditeminfo);
		llDianHua = (LinearLayout)findViewById(R.id.ll_dianhua_jditeminfo);
		llSiXin = (LinearLayout)findViewById(R.id.ll_sixin_jditeminfo);
		btnQiangGou = (Button)findViewById(R.id.btn_qinggou_jditeminfo);
		listview = (ListView)findViewById(R.id.lv_content_jddeatils);
		tvTitle = (TextView)findViewById(R.id.tv_title_jpdetails);
		layout = (RelativeLayout)findViewById(R.id.rl_empty);
		ibBack = (ImageButton)findViewById(R.id.ib_back_jditeminfo);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back_jditeminfo:
			this.finish();
			break;
		case R.id.ib_shoucang_jditeminfo:  //收藏
			if (MyInfo.getUserId()!=null) {
				// A screen opened with a "cancel" extra (a favorite record id) removes that
				// favorite instead of adding one.
				if (!AbStrUtil.isEmpty(getIntent().getStringExtra("cancel"))) {
					cancelShouCang();
				}else {
					if (list.size()>0) {
						// bean is non-null here because list is only filled after bean is
						// assigned.
						if (bean.isFavorite()) {
							AbToastUtil.showToast(this, "您已收藏该项目,如需取消请到我的收藏中操作");
						}else if (isShoucang) {
							AbToastUtil.showToast(this, "您已收藏该项目,如需取消请到我的收藏中操作");
						}else {
							shouCang();
						}
					}else {
						AbToastUtil.showToast(this, "不能收藏该项目");
					}
				}
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ib_shared_jditeminfo:  //分享
			if (list.size()>0) {
				myShared.addCustomPlatforms();
			}else {
				AbToastUtil.showToast(this, "不能分享该项目");
			}
			break;
		case R.id.btn_qinggou_jditeminfo:  //抢购
			// Buying checks bean and the mobile number, not the user id; without a mobile the
			// phone dialog opens instead.
			if (bean == null) {  // 没有取到项目详情
				AbToastUtil.showToast(this, "不能购买该项目");
			}else if (!AbStrUtil.isEmpty(MyInfo.getMobile())) {
				// Registers the push tag and alias with the mobile only while isJpushRegs is still
				// false.
				if (!Constant.isJpushRegs) {
					new PushSetTagAndAlias(getApplicationContext(), "美容", MyInfo.getMobile());
				}
				Intent intent = new Intent(this,ConfirmOrderActivity.class);
				intent.putExtra("projid", id);
				intent.putExtra("details", bean);
				startActivity(intent);
			}else {
				editPhone();
			}
			
			break;
		case R.id.ll_dianhua_jditeminfo:  //电话
			if (MyInfo.getUserId()==null) {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else {
				if (!AbStrUtil.isEmpty(MyInfo.getMobile())) {
					// On this path the registration runs without checking isJpushRegs.
					new PushSetTagAndAlias(getApplicationContext(), "美容", MyInfo.getMobile());
					// ACTION_CALL dials straight away rather than opening the dialer, which on
					// Android needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-55501234"));
					startActivity(intent);
				}else {
					editPhone();
				}
			}
			
			break;
		case R.id.ll_sixin_jditeminfo: //私信
			if (MyInfo.getUserId()==null) {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else {
				// Without a token, the tap only fetches one. With a token and no connection, it
				// only connects; the chat opens on a later tap once initIM's success has set
				// isConn.
				if (AbStrUtil.isEmpty(Constant.token)) {
					if (!AbStrUtil.isEmpty(MyInfo.getMobile())) {
						getToken();
					}else {
						editPhone();
					}
				}else {
					if (!AbStrUtil.isEmpty(MyInfo.getMobile())) {
						if (!Constant.isJpushRegs) {
							new PushSetTagAndAlias(getApplicationContext(), "美容", MyInfo.getMobile());
						}
						if (!Constant.isConn) {
							initIM();
						}else {
							initKeFu();
						}
					}else {
						editPhone();
					}
				}
				// Runs for every logged-in user on any branch and empties the input extension
				// panel of customer-service conversations.
				InputProvider.ExtendProvider[] provider = {}; 
		        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider);
				
			}
			break;
		}
	
	}
	/**
	 * Connects with Constant.token. Success only sets isConn and opens no chat. onTokenIncorrect
	 * nulls the token, so the next private-message tap goes through getToken again.
	 */
	public void initIM() {
        RongIM.connect(Constant.token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
            	Constant.isConn = true;

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            	AbToastUtil.showToast(JingDianXiangQingActivity.this, "连接客服失败,请稍后重试");
            }

            
            @Override
            public void onTokenIncorrect() {
            	// 令牌无效: 清掉, 下次点私信时重新获取
            	Constant.token = null;
            }
        });
    }
	/**
	 * Opens the customer-service chat; callers reach it only when Constant.isConn is true.
	 */
	private void initKeFu() {
		String customerServiceId = "YOUR_CUSTOMER_SERVICE_ID";
		RongIM.getInstance().startCustomerServiceChat(JingDianXiangQingActivity.this, customerServiceId, null);
	}
	
	private void editPhone() {
		if (time != null) {
			time.cancel();  // 上一个对话框的倒计时不再改写按钮
		}
		// Runs 60000 ms with a 1000 ms tick, so the button counts down once per second for about a
		// minute.
		time = new TimeCount(60000, 1000);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View layoutView = inflater.inflate(R.layout.edit_phone_layout,   null);
		// Kept in mDialogFragment so the cancel button and a successful alterPhone can dismiss the
		// same dialog.
		mDialogFragment = AbDialogUtil.showAlertDialog("完善信息", layoutView);
		etPhone = (EditText)layoutView.findViewById(R.id.et_phone_editphone);
		etCode = (EditText)layoutView.findViewById(R.id.et_code_editphone);
		btnCode = (Button)layoutView.findViewById(R.id.btn_code_deitphone);
		btnConfirmAlt = (Button)layoutView.findViewById(R.id.btn_confirm_editphone);
		btnCancel = (Button)layoutView.findViewById(R.id.btn_cancel_editphone);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mDialogFragment.dismiss();
			}
		});
		
		btnConfirmAlt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				alterPhone(etPhone.getText().toString().trim(),etCode.getText().toString().trim());
			}
		});
		btnCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The countdown starts whether or not the code request succeeds, so the button
				// stays disabled for the full minute.
				getCheckCode(etPhone.getText().toString().trim());
				time.start();
			}
		});
		
		
	}
	
	/**
	 * Posts the user id, new mobile and SMS code. Only a msg of "ok" (any case) stores the phone
	 * in MyInfo and closes the dialog. Any other reply leaves the dialog open with no message, so
	 * later taps keep opening the dialog until the mobile is set.
	 */
	private void alterPhone(final String phone,String code) {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		params.put("mobile", phone);
		params.put("smscode", code);

		mAbHttpUtil.post("https://203.0.113.10:8888/SalonServer/UpdateMemberByUserIdServlet", params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				BaseBean headbean = AbJsonUtil.fromJson(content, BaseBean.class);
				if (headbean != null) {
					if ("ok".equalsIgnoreCase(headbean.getMsg())) {
						MyInfo.setMobile(phone);
						mDialogFragment.dismiss();
					}
				}
			}

			@Override
			public void onStart() { 

			}


			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Network failures show only the throwable's message; the status code and body are
				// dropped.
				AbToastUtil.showToast(JingDianXiangQingActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() { 

			}

		});
	}
	
	/**
	 * Asks the server to send a code to the given number; the toast with the number appears only
	 * on an "ok" msg.
	 */
	private void getCheckCode(final String phone) {
		AbRequestParams params = new AbRequestParams();
		params.put("mobile", phone);

		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/SMSCodeServlet", params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				BaseBean headbean = AbJsonUtil.fromJson(content, BaseBean.class);
				if (headbean != null) {
					if ("ok".equalsIgnoreCase(headbean.getMsg())) {
						AbToastUtil.showToast(JingDianXiangQingActivity.this, "验证码已发送到 " + phone + " 的手机上");
					}
				}
			}

			@Override
			public void onStart() {

			}


			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(JingDianXiangQingActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() { 

			}

		});
	}
	
	/**
	 * Fetches the IM token for the current user id. A 200 code stores it in Constant.token,
	 * registers push if still needed, then connects or opens the chat the same way a
	 * private-message tap would.
	 */
	private void getToken() {

		AbRequestParams params = new AbRequestParams();
		
		params.put("userid", MyInfo.getUserId());
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetTokenByUserId", params,new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				TokenBean tokenbean = AbJsonUtil.fromJson(content, TokenBean.class);
			
				if (tokenbean != null) {
					// Any code other than 200 is ignored without a message, so the token stays
					// empty and the next tap asks again.
					if (tokenbean.getCode() == 200) {
						Constant.token = tokenbean.getToken();
						if (!Constant.isJpushRegs) {
							new PushSetTagAndAlias(getApplicationContext(), "美容", MyInfo.getMobile());
						}
						if (!Constant.isConn) {
							initIM();
						}else {
							initKeFu();
						}
					}
				}

			}

			@Override
			public void onStart() {

			}


			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				AbToastUtil.showToast(JingDianXiangQingActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {

			}

		});
	}
	
	/**
	 * 收藏
	 */
	private void shouCang() {
		// Posts user id, project title, project id and the "type" extra as the favorite type; a
		// ret of 0 counts as success and sets isShoucang.
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		params.put("title", bean.getTitle());
		params.put("favoriteid", id);
		params.put("favoritetype", getIntent().getStringExtra("type"));
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/SetFavoriteByUserId", params,new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				BaseBean shouCangBean = AbJsonUtil.fromJson(content, BaseBean.class);
				if (shouCangBean !=null) {
					if (shouCangBean.getRet() == 0) {
						AbToastUtil.showToast(JingDianXiangQingActivity.this, "收藏成功！");
						isShoucang = true;
					}
				}
				
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				AbToastUtil.showToast(JingDianXiangQingActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {

			}

		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.resumePush(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onTick and onFinish no longer write to the dialog button after
		// the activity is gone.
		if (time != null) {
			time.cancel();
		}
	}
	
	
	private void initData() {
		// The detail request starts from the load dialog's onLoad callback, not from here.
		mLoadDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load, "查询中,请等一小会");
		mLoadDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			
			@Override
			public void onLoad() {

				getXiangMuInfo();
			}
		});
	}
	
	/**
	 * 获取项目详情数据
	 */
	private void getXiangMuInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("newsid", id); 
		params.put("userid", MyInfo.getUserId()); 
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/getProjectGoodsById", params,new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				MyContent xiangMuDetails = AbJsonUtil.fromJson(content, MyContent.class);
				// 出错的回复里没有项目详情: 关掉加载框, 显示暂无项目详情
				if (xiangMuDetails == null || xiangMuDetails.getData() == null || xiangMuDetails.getData().getProjgoods() == null) {
					mLoadDialogFragment.dismiss();
					layout.setVisibility(View.VISIBLE);
					return;
				}
				// Assigned before the body loop, so bean is already set whenever list becomes
				// non-empty.
				bean = xiangMuDetails.getData().getProjgoods();
				
				tvTeHui.setText("特惠价："+bean.getFavorable() + " 元");
				tvYuanJia.setText("原价："+bean.getSource() + " 元");
				// ORs the strike-through flag into the existing paint flags, so the original price
				// is crossed out and other flags are kept.
				tvYuanJia.getPaint().setFlags(tvYuanJia.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				// Drops entries whose text and picture are both empty; for example, three entries
				// with one fully empty give a list of two.
				for (XMDeatilBody xiangmu  : bean.getBody()) {
					if(AbStrUtil.isEmpty(xiangmu.getContent()) && AbStrUtil.isEmpty(xiangmu.getPicURL())){
						
					}else{
						list.add(xiangmu);
					}
				}
				
				mLoadDialogFragment.dismiss();
				// With no usable entries the rl_empty layout shows, and sharing and favoriting
				// stay blocked because list is empty.
				if (list.size() > 0) {
					
					deatilsContentAdapter =  new XiangMuDeatilsContentAdapter(JingDianXiangQingActivity.this,  list);
					listview.setAdapter(deatilsContentAdapter);
				}else {
					layout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				// On failure the dialog closes and bean stays null, so buying reports that the
				// project can't be bought.
				mLoadDialogFragment.dismiss();
				AbToastUtil.showToast(JingDianXiangQingActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {

			}

		});
	}
	
	/**倒计时*/
	class TimeCount extends CountDownTimer   
	{  
	    /**
	     * Each tick disables btnCode and shows the seconds left as millisUntilFinished / 1000, so
	     * 59999 ms shows "59秒". onFinish re-enables it with retry text. It writes to the btnCode
	     * field, which each editPhone call reassigns to the newest dialog's button.
	     */
	    public TimeCount(long millisInFuture, long countDownInterval)   
	    {   
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔   
	    }   
	    @Override  
	    public void onFinish() 
	    {//计时完毕时触发   
	        btnCode.setText("重新获取");   
	        btnCode.setClickable(true);   
	    }   
	    @Override  
	    public void onTick(long millisUntilFinished)
	    {//计时过程显示   
	        btnCode.setClickable(false);   
	        btnCode.setText(millisUntilFinished /1000+"秒");  
	    }   
	}
	
	/**
	 * 取消收藏
	 */
	private void cancelShouCang() {
		// Deletes the favorite record whose id came in the "cancel" extra; a ret of 0 shows the
		// success toast.
		AbRequestParams params = new AbRequestParams();
		params.put("obid", getIntent().getStringExtra("cancel")); 
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/DelFavoriteById", params,new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				
				BaseBean cancelBean = AbJsonUtil.fromJson(content, BaseBean.class);
				if (cancelBean !=null) {
					if (cancelBean.getRet() == 0) {
						AbToastUtil.showToast(JingDianXiangQingActivity.this, "取消收藏成功！");
					}
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				AbToastUtil.showToast(JingDianXiangQingActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {

			}

		});
	}

}
