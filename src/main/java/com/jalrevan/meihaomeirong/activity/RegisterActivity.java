/*
 * Registers an account by phone number, password and SMS code. Tapping the code button validates
 * the number, posts it to the SMS endpoint and starts a 60-second TimeCount that locks the button
 * and shows the seconds left. Tapping register runs checkDataOK, which requires that a code was
 * requested, and then posts the form. A result ret of 0 opens LoginActivity and closes this page;
 * isclicked is the state that links the two steps.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.RegisterBean;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.utils.RegexUtils;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPhone;
	private EditText etPwd;
	private EditText etConfirmPwd;
	private EditText etCode;
	private ImageButton back;
	private Button btnCode;
	private Button btnRegister;
	private MyApplication application;
	private TextView tvTitle;
	private TimeCount time;
	/**
	 * Set as soon as a code request is sent, before its outcome is known, so checkDataOK only
	 * tests that a request was made.
	 */
	private boolean isclicked = false;
	private AbHttpUtil mAbHttpUtil = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		application = MyApplication.getInstance();
		application.addActivity(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// One timer is reused for every code request. onTick makes the button unclickable while it
		// runs, so start is not reached again mid-countdown.
		time = new TimeCount(60000, 1000);
		initView();
		initEvent();
		back.setVisibility(View.VISIBLE);
		tvTitle.setText("注册");
	}

	private void initEvent() {
		back.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		etPhone = (EditText) findViewById(R.id.et_phone_register);
		etPwd = (EditText) findViewById(R.id.et_pwd_register);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirmpwd_register);
		etCode = (EditText) findViewById(R.id.et_code_register);
		btnCode = (Button) findViewById(R.id.btn_getcode_register);
		btnRegister = (Button) findViewById(R.id.btn_register);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode_register:

			if (checkPhone()) {
				isclicked = true;
				getCheckCode(etPhone.getText().toString().trim());
				// The countdown starts at once, whether or not the SMS request later succeeds.
				time.start(); 
			}

			break;
		case R.id.btn_register:
			if (checkDataOK()) {
				registerNum(etPhone.getText().toString().trim(), etPwd.getText().toString().trim(), etCode.getText().toString().trim());
			}
			break;
		case R.id.ib_left_titlestyle:
			finish();
			break;
		}
	}
	//获取验证码
	private void getCheckCode(final String phone)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("mobile", phone);
		
		// 异步HTTP POST请求
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonService/SMSDeaoServlet", params,
				new AbStringHttpResponseListener() {
					public void onStart() {
						// 开始执行前
					}

					// 失败，调用
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(RegisterActivity.this, error
								.getMessage());
					}

					public void onSuccess(int statusCode, String content) {
						BaseBean baseBean =  AbJsonUtil.fromJson(content, BaseBean.class);
						if (baseBean != null) { 
							// A success toast appears only when msg equals "ok", ignoring case;
							// any other reply shows nothing.
							if ("ok".equalsIgnoreCase(baseBean.getMsg())) {
								AbToastUtil.showToast(RegisterActivity.this, "验证码已发送到 "+phone+" 的手机上");
							}
						}
						
					}
					public void onFinish() {
						// 完成后调用，失败，成功

					}
				});		
	}
	//注册用户
	private void registerNum(String pone, String pwd, String curcode)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("action", "reg");
		params.put("pwd", pwd);
		params.put("mobile", pone);
		params.put("smscode", curcode);
		// 异步HTTP POST请求
		mAbHttpUtil.post("https://203.0.113.10:8888/SalonService/MemberServlet", params,
				new AbStringHttpResponseListener() {
					public void onStart() {
						// 开始执行前
					}

					// 失败，调用
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(RegisterActivity.this, error
								.getMessage());
					}

					public void onSuccess(int statusCode, String content) {
						RegisterBean registerBean =  AbJsonUtil.fromJson(content, RegisterBean.class);
						if (registerBean != null) { 
								// The server's data text is shown for every parsed reply, whether
								// registration worked or not; only ret 0 moves on to login.
								AbToastUtil.showToast(RegisterActivity.this, registerBean.getData());
							if (registerBean.getRet().intValue()==0) {
								Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
								startActivity(intent);
								// Finishing after starting login means back does not return to the
								// filled-in form.
								finish();
							}
						}
						
					}
					public void onFinish() {
						// 完成后调用，失败，成功

					}
				});		
	}
	
	private boolean checkPhone()
	{
		boolean result = false;
		// The empty check comes first, so the user gets the specific prompt before the format
		// check in RegexUtils.checkMobile.
		if (AbStrUtil.isEmpty(etPhone.getText().toString().trim())) {
			AbToastUtil.showToast(RegisterActivity.this, "请输入注册的手机号码,然后获取验证码！");
		}
		else if(!RegexUtils.checkMobile(etPhone.getText().toString().trim())) 
		{
			AbToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号码！");
		}else
		{
			result = true;
		}
		return result;
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted: code requested, code
	 * present, phone and both passwords present, passwords equal. All values are trimmed, so a
	 * field holding only spaces counts as empty.
	 */
	private boolean checkDataOK() {
		boolean result = false;
		if (!isclicked) 
		{
			AbToastUtil.showToast(RegisterActivity.this, "请先获取手机验证码,然后再进行下一步操作！");
		}else if (AbStrUtil.isEmpty(etCode.getText().toString().trim())) {
			AbToastUtil.showToast(RegisterActivity.this, "验证码不能为空");
		}
		else if (AbStrUtil.isEmpty(etPhone.getText().toString().trim())
				|| AbStrUtil.isEmpty(etPwd.getText().toString().trim()) || AbStrUtil.isEmpty(etConfirmPwd.getText().toString().trim())) {
			AbToastUtil.showToast(RegisterActivity.this, "用户名或密码不能为空！");
		}else if(!etPwd.getText().toString().trim().equals(etConfirmPwd.getText().toString().trim()))
		{
			AbToastUtil.showToast(RegisterActivity.this, "两次输入的密码不同,请重新输入！");
			// On a mismatch both password fields are cleared so the user types them again
			// together.
			etConfirmPwd.setText("");
			etPwd.setText("");
		}
		else {
			result = true;
			
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from changing the button after the page is gone.
		time.cancel();
		isclicked = false;
		application.finishThisActivity(this);
	}
	class TimeCount extends CountDownTimer {
		 
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnCode.setText("重新获取");
			// Re-enables the button once the 60 seconds run out, relabelled for another request.
			btnCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { 
			btnCode.setClickable(false);
			// Integer division truncates, so 59,400 ms left shows 59秒.
			btnCode.setText((millisUntilFinished / 1000) + "秒");
			
		}
	}
}
