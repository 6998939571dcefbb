/*
 * Shows one expert's detail page and lets a logged-in user call a fixed number or open a
 * customer-service chat. The expert id comes from the launching intent. A load dialog's callback
 * starts the request, and a successful result fills the name, signature, photo, specialty grid and
 * case grid. Two HTML fields are parsed on a worker thread that downloads their images, then
 * handed to a main-thread Handler that sets them and closes the dialog. Both contact buttons need
 * a known mobile, so a dialog binds one using an SMS code and a 60-second countdown. Login,
 * mobile, IM token and connection state live in the shared static MyInfo and Constant fields.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalrevan.meihaomeirong.adapter.ExpertcaseAdapter;
import com.jalrevan.meihaomeirong.adapter.YiShengShanChangItemAdapter;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.DoctorInfo;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.TokenBean;
import com.jalrevan.meihaomeirong.flowlayout.MyGridView;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.jpush.PushSetTagAndAlias;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class YiShengXiangQingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvName, tvQianMing, tvXSDW, tvRYCJ;
	private ImageView doctorIcon;
	private GridView gridView;
	private LinearLayout llDianHua, llSiXin;
	private TextView tvTitle;
	private ImageButton back;
	/**
	 * Shown by initData; only the handler's 0x101 message, an empty result or a failed request
	 * dismisses it.
	 */
	private AbLoadDialogFragment mLoadDialogFragment = null;
	private AbHttpUtil mAbHttpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	private MyApplication application;
	/**
	 * The phone-binding dialog; editPhone replaces it each time it runs, and the cancel and
	 * confirm handlers dismiss whichever one is current.
	 */
	private AbAlertDialogFragment mDialogFragment = null;

	EditText etPhone, etCode;
	Button btnCode;
	private Button btnConfirmAlt, btnCancel;
	private MyGridView anliGridView;
	private TextView tvMoreCaes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yisheng_xiangqing);
		application = MyApplication.getInstance();
		// Registers this screen with the application; onDestroy pairs it with finishThisActivity.
		application.addActivity(this);
		init();
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Every request from this screen times out after 10000 ms, that is 10 seconds.
		mAbHttpUtil.setTimeout(10000);

		mAbImageLoader = AbImageLoader.getInstance(this);
		initView();
		initEvent();
		tvTitle.setText("名师详情");
		back.setVisibility(View.VISIBLE);

		initData();

		// If a token and mobile exist but the client is not connected, it connects now. If only
		// the token is missing, getToken fetches it and then connects. Without a mobile, nothing
		// happens until a contact button is tapped.
		if (!AbStrUtil.isEmpty(Constant.token) && !AbStrUtil.isEmpty(MyInfo.getMobile()) && !Constant.isConn) {
			initIM();
		} else if (AbStrUtil.isEmpty(Constant.token) && !AbStrUtil.isEmpty(MyInfo.getMobile())) {
			getToken();
		}
		
	 // Created without a Looper argument, so it binds to the looper of onCreate's thread, the main
	 // thread. It must be assigned before getContent's worker calls sendMessage.
	 handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0x101 is the only code handled; both texts are read from map, not from msg.obj.
				if(msg.what == 0x101){
					mLoadDialogFragment.dismiss();
					CharSequence xsdw = map.get("xsdw");
					CharSequence rycj = map.get("rycj");
					tvRYCJ.setText(rycj);
					tvXSDW.setText(xsdw);
				}
				
				super.handleMessage(msg);
			}
	 };
	}
	
	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	private void initData() {
		// The request does not start here; getDoctorInfo runs from the dialog's onLoad callback.
		mLoadDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load, "查询中,请等一小会");
		mLoadDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
				getDoctorInfo();
			}
		});
	}

	/**
	 * Set only when a response contains expert data; stays null otherwise.
	 */
	private DoctorInfo bean;
	private ExpertcaseAdapter adapter;

	private void getDoctorInfo() {
		AbRequestParams params = new AbRequestParams();
		// The intent extra "doctorid" is sent under the parameter name "expertid".
		params.put("expertid", getIntent().getStringExtra("doctorid"));
		mAbHttpUtil.post("http://203.0.113.10:8888/BeautyService/GetExpertByIdServlet", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				MyContent doctorDetails = AbJsonUtil.fromJson(content, MyContent.class);
				// Each nesting level is checked, so malformed JSON, missing data or no expert all
				// take the else branch.
				if (doctorDetails != null && doctorDetails.getData() != null && doctorDetails.getData().getExperts() != null) {
					bean = doctorDetails.getData().getExperts();
					setDataToView(bean);
					gridView.setAdapter(new YiShengShanChangItemAdapter(YiShengXiangQingActivity.this, bean.getExpertarea()));
					YiShengShanChangItemAdapter.setGridViewHeightBasedOnChildren(gridView);
					
					adapter = new ExpertcaseAdapter(YiShengXiangQingActivity.this, bean.getExpertcase());
					anliGridView.setAdapter(adapter);
					// The "more" link appears only with three or more cases; with exactly two or
					// fewer it is hidden.
					if(bean.getExpertcase().size() >2){
						tvMoreCaes.setVisibility(View.VISIBLE);
					}else {
						tvMoreCaes.setVisibility(View.GONE);
					}
				} else {
					mLoadDialogFragment.dismiss();// 没有名师数据, 不会再有消息来关掉加载框
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				mLoadDialogFragment.dismiss();
				AbToastUtil.showToast(YiShengXiangQingActivity.this, error.getMessage());
			}
		});
	}

	private void setDataToView(DoctorInfo bean) {
		tvName.setText(bean.getTitle());
		tvQianMing.setText(bean.getYsqm());
		doctorIcon.setImageResource(R.drawable.image_empty);
		// The placeholder is set first so it shows until the loader finishes; the image path is
		// appended to the service base address.
		mAbImageLoader.display(this, doctorIcon, "http://203.0.113.10:8888/BeautyService/" + bean.getXxzURL());
		getContent(bean);

	}
	private Handler handler ;
	/**
	 * Written by getContent's worker and read by the handler; both puts happen before sendMessage,
	 * so the handler sees both texts.
	 */
	Map<String , CharSequence> map = new HashMap<String, CharSequence>();
	private void getContent(final DoctorInfo bean) {
		
		Thread t = new Thread(new Runnable() {
			// Obtained when the Runnable is built, so each getContent call sends its own single
			// message.
			Message msg = Message.obtain();
			@Override
			public void run() {
				// Html.fromHtml calls this once per img tag, synchronously, on this worker thread,
				// so each image is a blocking download; that is why the parsing is done off the
				// main thread. It returns null when the URL is malformed or the read fails.
				Html.ImageGetter imageGetter = new Html.ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						try {
							url = new URL(source);
							try (InputStream in = url.openStream()) {
								drawable = Drawable.createFromStream(in, null);
							}
							if (drawable != null) {
								// A Drawable's default bounds are empty, so without this a loaded
								// image would render at zero size.
								drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return drawable;
					}
				};
				String rycj = bean.getRycj();
				String xsdw = bean.getXsdw();
				if (!AbStrUtil.isEmpty(rycj)) {
					// Makes relative image paths absolute: a tag starting with <img src=" followed
					// by /a.png becomes <img src=" plus the image host plus /a.png. Only that
					// exact spelling is rewritten. Null or empty text becomes "", so fromHtml
					// always gets a string.
					if (rycj.contains("<img src=\"")) {
						rycj = rycj.replaceAll("<img src=\"", "<img src=\"" + "http://203.0.113.20:8080");
					}
				} else {
					rycj = "";
				}
				if (!AbStrUtil.isEmpty(xsdw)) {
					if (xsdw.contains("<img src=\"")) {
						xsdw = xsdw.replaceAll("<img src=\"", "<img src=\"" + "http://203.0.113.20:8080");
					}
				} else {
					xsdw = "";
				}
				final CharSequence rycjText = Html.fromHtml(rycj, imageGetter, null);
				final CharSequence xsdwText = Html.fromHtml(xsdw, imageGetter, null);
				map.put("rycj",rycjText);
				map.put("xsdw", xsdwText);
				msg.what = 0x101;
				msg.obj = rycjText;
				handler.sendMessage(msg);
				
			}
		});
		t.start();

	}

	/**
	 * Must run after initView, since it uses the views found there.
	 */
	private void initEvent() {
		llDianHua.setOnClickListener(this);
		llSiXin.setOnClickListener(this);
		back.setOnClickListener(this);
		tvMoreCaes.setOnClickListener(this);
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.tv_name_doctordetails);
		tvQianMing = (TextView) findViewById(R.id.tv_qianming_doctordetails);
		tvXSDW = (TextView) findViewById(R.id.tv_xsdw_doctordetails);
		tvRYCJ = (TextView) findViewById(R.id.tv_rycj_doctordetails);
		doctorIcon = (ImageView) findViewById(R.id.iv_icon_doctordetails);
		gridView = (GridView) findViewById(R.id.gv_shanchang_yishengxiangqing);
		anliGridView = (MyGridView) findViewById(R.id.gv_anli_yishengxiangqing);
		llDianHua = (LinearLayout) findViewById(R.id.ll_dianhua_yishengxiangqing);
		llSiXin = (LinearLayout) findViewById(R.id.ll_sixin_yishengxiangqing);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvMoreCaes = (TextView) findViewById(R.id.tv_morecase_yishengxiangqing);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();// 离开页面时停止验证码倒计时
		}
		// Removes this screen from the application's list, pairing with addActivity in onCreate.
		application.finishThisActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes push delivery every time the screen returns to the foreground.
		JPushInterface.resumePush(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_titlestyle:
			finish();
			break;
		case R.id.tv_morecase_yishengxiangqing:
			// Switches the case adapter to its "more" mode and redraws it, then hides the link, so
			// the expansion only goes one way.
			adapter.setMsg("more");
			adapter.notifyDataSetChanged();
			tvMoreCaes.setVisibility(View.GONE);
			break;
		case R.id.ll_dianhua_yishengxiangqing:
			// A null user id means not logged in: open the login screen, and the return skips the
			// rest of the handler.
			if (MyInfo.getUserId() == null) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
				return;
			}

			if (!AbStrUtil.isEmpty(MyInfo.getMobile())) {
				if (!Constant.isJpushRegs) {
					// Registers the push tag and alias, with the mobile as alias, the first time a
					// contact action runs without registration.
					new PushSetTagAndAlias(getApplicationContext(), "美容", MyInfo.getMobile());
				}
				// ACTION_CALL dials at once without a dialer confirmation and needs the CALL_PHONE
				// permission. The number is always the same constant, not taken from the expert's
				// data.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:010-12345678"));
				startActivity(intent);
			} else {
				editPhone();
			}

			break;
		case R.id.ll_sixin_yishengxiangqing:
			if (MyInfo.getUserId() == null) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
				return;
			}
			// Without a token: fetch one if a mobile is known, otherwise ask for a phone. With a
			// token and a mobile: connect if not yet connected, otherwise open the chat. So a chat
			// may take more than one tap.
			if (AbStrUtil.isEmpty(Constant.token)) {
				if (!AbStrUtil.isEmpty(MyInfo.getMobile())) {
					getToken();

				} else {
					editPhone();
				}
			} else {

				if (!AbStrUtil.isEmpty(MyInfo.getMobile())) {
					if (!Constant.isJpushRegs) {
						new PushSetTagAndAlias(getApplicationContext(), "美容", MyInfo.getMobile());
					}
					if (!Constant.isConn) {
						initIM();
					} else {
						initKeFu();
					}
				} else {
					editPhone();
				}
			}

			// Runs after every branch above, even when the phone dialog was shown, and sets an
			// empty extension-provider list for customer-service conversations.
			InputProvider.ExtendProvider[] ep = new InputProvider.ExtendProvider[]{};
			RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, ep);

			break;

		default:
			break;
		}
	}

	private void getToken() {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		mAbHttpUtil.post("http://203.0.113.10:8888/BeautyService/GetTokenByUserId", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("=========get token success========");
				TokenBean tokenbean = AbJsonUtil.fromJson(content, TokenBean.class);
				// Only code 200 stores the token; other codes and unparsable bodies are ignored
				// without any message to the user.
				if (tokenbean != null && tokenbean.getCode() == 200) {
					Constant.token = tokenbean.getToken();

					if (!Constant.isJpushRegs) {
						new PushSetTagAndAlias(getApplicationContext(), "美容", MyInfo.getMobile());
					}
					// With no connection this only connects; the chat opens on a later tap, once
					// isConn is true.
					if (!Constant.isConn) {
						initIM();
					} else {
						initKeFu();
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(YiShengXiangQingActivity.this, error.getMessage());
			}
		});
	}

	private void editPhone() {
		// Cancelling matters because the timer writes to btnCode, which now points at the new
		// dialog's button.
		if (time != null) {
			time.cancel();// 上一个对话框的倒计时不再改写按钮
		}
		// Counts down 60 seconds with one-second ticks; it is created here but only started by the
		// code button.
		time = new TimeCount(60000, 1000);
		View v = LayoutInflater.from(this).inflate(R.layout.edit_phone_layout, null);
		mDialogFragment = AbDialogUtil.showAlertDialog("完善信息", v);

		etPhone = (EditText) v.findViewById(R.id.et_phone_editphone);
		etCode = (EditText) v.findViewById(R.id.et_code_editphone);
		btnCode = (Button) v.findViewById(R.id.btn_code_deitphone);
		btnConfirmAlt = (Button) v.findViewById(R.id.btn_confirm_editphone);
		btnCancel = (Button) v.findViewById(R.id.btn_cancel_editphone);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogFragment.dismiss();
			}
		});
		btnConfirmAlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterPhone(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
			}
		});
		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCheckCode(etPhone.getText().toString().trim());
				// Starts right after the request is sent, whatever the phone field holds or the
				// request returns.
				time.start();
			}
		});
	}

	private void alterPhone(final String phone, String code) {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		params.put("mobile", phone);
		params.put("smscode", code);

		mAbHttpUtil.post("https://203.0.113.10:8888/BeautyService/UpdateMemberByUserIdServlet", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				BaseBean baseBean = AbJsonUtil.fromJson(content, BaseBean.class);
				// Only a case-insensitive "ok" saves the mobile and closes the dialog; any other
				// reply leaves the dialog open with no message.
				if (baseBean != null && "ok".equalsIgnoreCase(baseBean.getMsg())) {
					MyInfo.setMobile(phone);
					mDialogFragment.dismiss();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(YiShengXiangQingActivity.this, error.getMessage());
			}
		});
	}

	/**
	 * Disables the code button while counting and re-enables it with retry text at the end.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnCode.setText("重新获取");
			btnCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnCode.setClickable(false);
			// Integer division drops the remainder, so 59400 ms left shows 59.
			btnCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private TimeCount time;

	private void getCheckCode(final String phone) {
		AbRequestParams params = new AbRequestParams();
		params.put("mobile", phone);
		mAbHttpUtil.post("http://203.0.113.10:8888/BeautyService/SMSServlet", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				BaseBean baseBean = AbJsonUtil.fromJson(content, BaseBean.class);
				// Only an "ok" reply shows toasts; any other reply is dropped without a message.
				if (baseBean != null && "ok".equalsIgnoreCase(baseBean.getMsg())) {
					AbToastUtil.showToast(YiShengXiangQingActivity.this, baseBean.getMsg());
					AbToastUtil.showToast(YiShengXiangQingActivity.this, "验证码已发送到 " + phone + " 的手机上");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(YiShengXiangQingActivity.this, error.getMessage());
			}
		});
	}

	private void initIM() {
		// Uses the shared token, so a token must already be present.
		RongIM.connect(Constant.token, new RongIMClient.ConnectCallback() {
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
			}

			@Override
			public void onSuccess(String arg0) {
				// Only success sets the flag; onError and onTokenIncorrect leave it false, so the
				// next message tap tries to connect again.
				Constant.isConn = true;
			}

			@Override
			public void onTokenIncorrect() {
			}
		});
	}

	private void initKeFu() {
		String customerServiceId = "YOUR_CUSTOMER_SERVICE_ID";
		// Opens the customer-service chat with a fixed service id and no extra info.
		RongIM.getInstance().startCustomerServiceChat(this, customerServiceId, null);
	}
}
