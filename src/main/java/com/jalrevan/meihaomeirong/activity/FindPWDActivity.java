/*
 * Handles password recovery: the user requests an SMS code for a validated phone number, then
 * submits a new password together with that code. Requesting a code starts a 60-second TimeCount
 * that locks the code button, and it sets isclicked, which checkDataOK requires before a submit.
 * Both requests go through the shared AbHttpUtil with a 10-second timeout and parse the reply as a
 * BaseBean whose msg "ok" means success. A successful password change opens LoginActivity and
 * finishes this screen.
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
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.utils.RegexUtils;

public class FindPWDActivity extends BaseActivity implements View.OnClickListener
{

	private ImageButton back;
	private Button btnCode, btnCommit;
	private EditText etPhone, etPwd, etConfirmPwd, etCode;
	private TextView tvTitle;
	private TimeCount time;
	/**
	 * Becomes true once a code has been requested and stays true until onDestroy; it gates the
	 * submit button.
	 */
	private boolean isclicked = false;
	private AbHttpUtil mAbHttpUtil = null;
	
	private MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaohuimima_layout);
		application=MyApplication.getInstance();
		application.addActivity(this);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout in milliseconds, i.e. 10 seconds per request.
		mAbHttpUtil.setTimeout(10000);
		// 60000 ms in total with a tick every 1000 ms drives the countdown label on the code
		// button.
		time = new TimeCount(60000, 1000);
		initView();
		initEvent();
		
		tvTitle.setText("找回密码");
		back.setVisibility(View.VISIBLE);
	}

	private void initEvent()
	{
		back.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	private void initView()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		
		etPhone = (EditText) findViewById(R.id.et_phone_zhaohui);
		etPwd = (EditText) findViewById(R.id.et_pwd_zhaohui);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirmpwd_zhaohui);
		etCode = (EditText) findViewById(R.id.et_code_zhaohui);
		btnCode = (Button) findViewById(R.id.btn_getcode_zhaohui);
		btnCommit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ib_left_titlestyle:
				finish();
				break;
			case R.id.btn_getcode_zhaohui:
				if (checkPhone())
				{
					// The timer starts and isclicked is set before the request is sent, whatever
					// the server's reply.
					time.start();
					isclicked = true;
					getCheckCode(etPhone.getText().toString().trim());
				}
				break;
			case R.id.btn_commit:
				if (checkDataOK())
				{
					findPwd(etPhone.getText().toString().trim(), 
							etPwd.getText().toString().trim(), 
							etCode.getText().toString().trim());
				}
				break;
		}
	}
	/**
	 * 发验证短信
	 * @param phone 手机号码
	 */
	private void getCheckCode(final String phone)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("mobile", phone);
		mAbHttpUtil.post("http://203.0.113.10:8888/DeaoHairdressing/SMSDeaoServlet", params,
				new AbStringHttpResponseListener()
				{

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error)
					{
						AbToastUtil.showToast(FindPWDActivity.this, error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content)
					{
						BaseBean baseBean = AbJsonUtil.fromJson(content, BaseBean.class);
						// The match here ignores case, while findPwd needs an exact "ok"; any
						// other reply shows nothing.
						if (baseBean!=null && "ok".equalsIgnoreCase(baseBean.getMsg())) 
						{
							AbToastUtil.showToast(FindPWDActivity.this, "验证码已发送到 "+phone+" 的手机上");
						}
						
					}

					@Override
					public void onStart()
					{

					}

					@Override
					public void onFinish()
					{

					}
				});
	}
	/**
	 * 找回密码
	 * @param phone 手机号码
	 * @param pwd 新密码
	 * @param smscode 验证码
	 */
	private void findPwd(String phone,String pwd,String smscode)
	{
		AbRequestParams params = new AbRequestParams();
		// Only the new password is sent; the confirmation field is compared locally in
		// checkDataOK.
		params.put("cpwd", pwd);
		params.put("mobile", phone);
		params.put("smscode", smscode);
		mAbHttpUtil.post("https://203.0.113.10:8888/DeaoHairdressing/UpdateMemberPassServlet", params,
				new AbStringHttpResponseListener()
				{

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error)
					{
						AbToastUtil.showToast(FindPWDActivity.this, error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content)
					{
						BaseBean baseBean = AbJsonUtil.fromJson(content, BaseBean.class);
						// A null bean or any msg other than "ok" counts as failure and shows the
						// retry toast.
						if (baseBean!=null && "ok".equals(baseBean.getMsg()))
						{
							AbToastUtil.showToast(FindPWDActivity.this, "密码修改成功，请重新登陆");
							Intent intent = new Intent(FindPWDActivity.this, LoginActivity.class);
							FindPWDActivity.this.startActivity(intent);
							FindPWDActivity.this.finish();
						} else
						{
							AbToastUtil.showToast(FindPWDActivity.this, "密码修改失败,请稍后重试！");
						}
					}

					@Override
					public void onStart()
					{

					}

					@Override
					public void onFinish()
					{

					}
				});
	}
	/**
	 * 验证手机号码
	 * @return
	 */
	private boolean checkPhone()
	{
		// The phone is checked for emptiness first, then with RegexUtils.checkMobile; each failure
		// shows its own toast and returns false.
		boolean result = false;
		if (AbStrUtil.isEmpty(etPhone.getText().toString().trim()))
		{
			AbToastUtil.showToast(FindPWDActivity.this, "请输入注册的手机号码,然后获取验证码！");
		} else
		{
			if (!RegexUtils.checkMobile(etPhone.getText().toString().trim()))
			{
				AbToastUtil.showToast(FindPWDActivity.this, "请输入正确的手机号码！");
			} else
			{
				result = true;
			}
		}
		return result;
	}
	/**
	 * 验证数据
	 * @return
	 */
	private boolean checkDataOK()
	{
		// Checks in order: a code was requested, the code is non-empty, phone and both passwords
		// are non-empty, and the passwords match; the first failure shows its toast and stops.
		boolean result = false;
		if (!isclicked)
		{
			AbToastUtil.showToast(FindPWDActivity.this, "请先获取手机验证码,然后再进行下一步操作！");
		} else
		{
			if (AbStrUtil.isEmpty(etCode.getText().toString().trim()))
			{
				AbToastUtil.showToast(FindPWDActivity.this, "验证码不能为空");
			} else
			{
				if (AbStrUtil.isEmpty(etPhone.getText().toString().trim())
						|| AbStrUtil.isEmpty(etPwd.getText().toString().trim())
						|| AbStrUtil.isEmpty(etConfirmPwd.getText().toString().trim()))
				{
					AbToastUtil.showToast(FindPWDActivity.this, "用户名或密码不能为空！");
				} else
				{
					if (!etPwd.getText().toString().trim().equals(
							etConfirmPwd.getText().toString().trim()))
					{
						AbToastUtil.showToast(FindPWDActivity.this, "两次输入的密码不同,请重新输入！");
						// On a mismatch both password fields are cleared, so the user must type
						// them again.
						etConfirmPwd.setText("");
						etPwd.setText("");
					} else
					{
						result = true;
					}
				}
			}
		}
		return result;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling the timer stops onTick and onFinish from touching btnCode after the screen is
		// gone.
		time.cancel();
		isclicked=false;
		application.finishThisActivity(this);
	}
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			/* 计时完毕时触发 */
			btnCode.setText("重新验证");
			// The button stays unclickable during the countdown and becomes clickable again only
			// here.
			btnCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			/* 计时过程显示 */
			btnCode.setClickable(false);
			// The remaining time is shown in whole seconds, e.g. 45000 ms left shows "45秒".
			btnCode.setText((millisUntilFinished / 1000) + "秒");
		}
	}
}
