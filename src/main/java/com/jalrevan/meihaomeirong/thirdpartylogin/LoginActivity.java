/*
 * Runs the login screen, with two ways in. The first is a phone-and-password form that posts to a
 * member servlet. The second is a third-party path: Umeng OAuth authorizes SINA or QQ, the profile
 * is fetched, then a server "logins" call is tried, and it falls back to "regs" registration
 * followed by a second "logins". Every successful path copies the returned UserInfo into the
 * static MyInfo setters, writes name, isLogin and img_url to the "myloginconfig" preferences,
 * starts MainActivity and finishes. The remembered phone and password are Base64-encoded in those
 * same preferences and refilled into the form on create. The asynchronous third-party callbacks
 * pass their results to each other through the openid, nikeName, picurl and uid fields.
 */
package com.jalrevan.meihaomeirong.thirdpartylogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbBase64;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.BaseActivity;
import com.jalrevan.meihaomeirong.activity.FindPWDActivity;
import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.activity.RegisterActivity;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.RegisterBean;
import com.jalrevan.meihaomeirong.bean.UserInfo;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.utils.RegexUtils;

import java.util.Map;

/**
 * Serves as its own click and checkbox listener. initView must run before initEvent and before the
 * saved checkbox state is applied, because both read the view fields it fills.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private ImageView sinaLoginButton;
	private ImageView qqLoginButton;
	private EditText etPhone, etPWD;
	private CheckBox cbJiZhuPWD;
	private TextView tvResgister, tvWangJiPWD;
	private Button btnLogin;
	private SharedPreferences preferences;

	private MyApplication application;
	private LinearLayout llBack;
	/**
	 * Time in milliseconds of the last back press. It starts at 0, so the first press is always
	 * far more than 2000 ms later and only shows the toast.
	 */
	private long firstime;
	private MyShared myShared;
	/**
	 * Filled by the login and getUserInfo callbacks and read by thirdLogin, registerSuccessLogin
	 * and thirdRegister. Those three send openid when it is non-empty and uid otherwise.
	 */
	private String openid,nikeName,picurl,uid;
	

	/**
	 * One controller serves authorization in login, the profile fetch in getUserInfo and the SSO
	 * handoff in onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);

		application = MyApplication.getInstance();
		application.addActivity(LoginActivity.this);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout in milliseconds, so every request below gives up after 10 seconds.
		mAbHttpUtil.setTimeout(10000);

		myShared = MyShared.getInstance(this);

		// The same file holds the remembered credentials (username, userpwd) and the session data
		// (isLogin, name, img_url, platform, openid and profile fields).
		preferences = getSharedPreferences("myloginconfig", MODE_PRIVATE);

		String username = preferences.getString("username", "");
		String userpwd = preferences.getString("userpwd", "");

		// initEvent runs before setChecked. CompoundButton notifies its listener only on a real
		// state change, so setChecked(false) reaches onCheckedChanged only if the layout starts
		// the box checked, which then clears the stored keys.
		initView();
		initEvent();

		// Both stored values must be non-empty for the form to be refilled; each is decoded from
		// Base64 as UTF-8.
		if (AbStrUtil.isEmpty(userpwd) || AbStrUtil.isEmpty(username)) {
			cbJiZhuPWD.setChecked(false);
		} else {
			cbJiZhuPWD.setChecked(true);
			etPhone.setText(AbBase64.decode(username, "UTF-8"));
			etPWD.setText(AbBase64.decode(userpwd, "UTF-8"));
		}
	}
	
	/**
	 * 手机正常登录
	 */
	private void phonelogin(String phone,String pwd) {
		// Sends action "login" with the mobile and pwd fields. Success is judged by the parsed
		// body, not by the status code.
		AbRequestParams params = new AbRequestParams();
		params.put("action", "login");
		params.put("pwd", pwd);
		params.put("mobile", phone);
		mAbHttpUtil.post("https://203.0.113.10:8888/DeaoHairdressing/MemberServlet",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent baseBean = AbJsonUtil.fromJson(content, MyContent.class);
						// A null bean, null data or null user all fall into the failure branch, so
						// only a body carrying a user counts as a login.
						if(baseBean!=null&&baseBean.getData()!=null&&baseBean.getData().getUser()!=null){
							UserInfo user = baseBean.getData().getUser();
							MyInfo.setAddress(user.getAddress());
							MyInfo.setAge(user.getAge());
							MyInfo.setArea(user.getArea());
							MyInfo.setHeadpic(user.getHeadpic());
							MyInfo.setJifen(user.getJifen());
							MyInfo.setMobile(user.getMobile());
							MyInfo.setRealname(user.getRealname());
							MyInfo.setSex(user.getSex());
							MyInfo.setUserId(user.getUserId());
							MyInfo.setUserName(user.getUserName());
							
							SharedPreferences.Editor edit = preferences.edit();
							
							// The display name falls back to the user name: realname "" with
							// userName "abc" stores name "abc".
							if (AbStrUtil.isEmpty(MyInfo.getRealname())) {
								edit.putString("name", MyInfo.getUserName());
							} else {
								edit.putString("name", MyInfo.getRealname());
							}
							
							edit.putBoolean("isLogin", true);
							// The "phonelogin" platform value is written only on this path; the
							// third-party path writes the platform name in getUserInfo.
							edit.putString("platform", "phonelogin");
							edit.putString("img_url",MyInfo.getHeadpic());
							edit.commit();
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						}else{
							AbToastUtil.showToast(LoginActivity.this, "登录失败,请稍后重试！");
							// Clears the password field and replaces the stored userpwd with the
							// encoding of an empty string. The stored username is left as it is.
							etPWD.setText("");
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("userpwd", AbBase64.encode("", "UTF-8"));
							edit.commit();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(LoginActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Needs two back presses within 2000 ms to exit. With firstime 0, a press at t=10000 gives
		// a difference of 10000, which is more than 2000, so it shows the toast, sets firstime to
		// 10000 and consumes the key. A press at 11500 gives 1500, so it exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 2000) {
				Toast.makeText(LoginActivity.this, "再按一次返回键退出",
						Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();
				return true;
			} else {
				// Closes the application's tracked activities, finishes this one, then ends the
				// process.
				application.exit();
				finish();
				System.exit(0);
			}
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化点击事件
	 */
	private void initEvent() {
		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		sinaLoginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);

		cbJiZhuPWD.setOnCheckedChangeListener(this);
		tvResgister.setOnClickListener(this);
		tvWangJiPWD.setOnClickListener(this);

		btnLogin.setOnClickListener(this);
		llBack.setOnClickListener(this);
	}

	/**
	 * 初始化控件对象
	 */
	private void initView() {
		sinaLoginButton = (ImageView) this.findViewById(R.id.btn_sina_login);
		qqLoginButton = (ImageView) this.findViewById(R.id.btn_qq_login);

		etPhone = (EditText) findViewById(R.id.et_phone_login);
		etPWD = (EditText) findViewById(R.id.et_pwd_login);

		cbJiZhuPWD = (CheckBox) findViewById(R.id.cb_jizhumima_login);
		tvResgister = (TextView) findViewById(R.id.tv_resgister_login);
		tvWangJiPWD = (TextView) findViewById(R.id.tv_wangjimima_login);

		btnLogin = (Button) findViewById(R.id.btn_login);

		llBack = (LinearLayout) findViewById(R.id.ll_back_login);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_sina_login:
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.btn_qq_login:
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_resgister_login:// 注册
			intent = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_wangjimima_login:// 找回密码
			intent = new Intent(LoginActivity.this,FindPWDActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			String phone = etPhone.getText().toString().trim();
			String pwd = etPWD.getText().toString().trim();
			// Both trimmed fields must be non-empty, and the phone must pass
			// RegexUtils.checkMobile; otherwise a toast is shown and no request is made.
			if(!AbStrUtil.isEmpty(phone)&&!AbStrUtil.isEmpty(pwd)){
				if(!RegexUtils.checkMobile(phone)){
					AbToastUtil.showToast(LoginActivity.this,"请输入正确的手机号码！");
					return;
				}
				// phonelogin only starts an asynchronous request. The credentials are saved as
				// soon as the box is checked, before the server answers; a later failure response
				// overwrites userpwd.
				phonelogin(phone,pwd);
				if(cbJiZhuPWD.isChecked()){
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("username", AbBase64.encode(phone, "UTF-8"));
					edit.putString("userpwd", AbBase64.encode(pwd, "UTF-8"));
					edit.commit();
				}
			}else {
				AbToastUtil.showToast(LoginActivity.this,"用户名或密码不能为空！");
			}
			break;
		case R.id.ll_back_login:
			// The back row only calls application.exit(). Unlike the double back press, it neither
			// finishes this activity directly nor ends the process.
			application.exit();
			break;
		}
	}
	
	//第三方登录
	private void thirdRegister(String id,String nikeName,String picUrl){
		// Registers the third-party account with action "regs". The id goes out as openid, the
		// nickname as realname and the picture URL as uheadpic.
		AbRequestParams params = new AbRequestParams();
		params.put("action", "regs");
		params.put("openid", id);
		params.put("realname", nikeName);
		params.put("uheadpic", picUrl);
		mAbHttpUtil.post("http://203.0.113.10:8888/DeaoHairdressing/MemberServlet",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						RegisterBean baseBean = AbJsonUtil.fromJson(content, RegisterBean.class);
						// Success needs ret 0 and msg "ok"; only then is the follow-up login sent.
						if(baseBean!=null&&baseBean.getRet()==0&&"ok".equals(baseBean.getMsg())){
							registerSuccessLogin();
						}else{
							AbToastUtil.showToast(LoginActivity.this, "注册失败,请稍后重试！");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(LoginActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
					}

				});
	}
	
	// 第三方登录之注册成功
	private void registerSuccessLogin() {
		// Sends the same "logins" request as thirdLogin but handles only success and failure, with
		// no registration fallback, so register-then-login cannot loop.
		AbRequestParams params = new AbRequestParams();
		params.put("action", "logins");
		if(!AbStrUtil.isEmpty(openid)){
			params.put("openid", openid);
		}else{
			params.put("openid", uid);
		}
		mAbHttpUtil.post("http://203.0.113.10:8888/DeaoHairdressing/MemberServlet",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent baseBean = AbJsonUtil.fromJson(content, MyContent.class);
						// Success here needs ret 0 and msg "ok"; the user is then read from data.
						if(baseBean!=null&&baseBean.getRet()==0&&"ok".equals(baseBean.getMsg())){
							UserInfo user = baseBean.getData().getUser();
							MyInfo.setAddress(user.getAddress());
							MyInfo.setAge(user.getAge());
							MyInfo.setArea(user.getArea());
							MyInfo.setHeadpic(user.getHeadpic());
							MyInfo.setJifen(user.getJifen());
							MyInfo.setMobile(user.getMobile());
							MyInfo.setRealname(user.getRealname());
							MyInfo.setSex(user.getSex());
							MyInfo.setUserId(user.getUserId());
							MyInfo.setUserName(user.getUserName());
							
							SharedPreferences.Editor edit = preferences.edit();
							
							if (AbStrUtil.isEmpty(MyInfo.getRealname())) {
								edit.putString("name", MyInfo.getUserName());
							} else {
								edit.putString("name", MyInfo.getRealname());
							}
							
							// No platform is written here, because getUserInfo already stored the
							// platform name before this chain began.
							edit.putBoolean("isLogin", true);
							edit.putString("img_url",MyInfo.getHeadpic());
							edit.commit();
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						}else{
							AbToastUtil.showToast(LoginActivity.this, "登录失败,请稍后重试！");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(LoginActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
					}

				});
	}

	
	/**
	 * 第三方登录
	 */
	private void thirdLogin() {
		// Asks the server to log in the third-party identity. The reply leads either to
		// registration, to a failure toast or to a completed session.
		AbRequestParams params = new AbRequestParams();
		params.put("action", "logins");
		if(!AbStrUtil.isEmpty(openid)){
			params.put("openid", openid);
		}else{
			params.put("openid", uid);
		}
		mAbHttpUtil.post("http://203.0.113.10:8888/DeaoHairdressing/MemberServlet",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent baseBean = AbJsonUtil.fromJson(content, MyContent.class);
						// ret -1 together with msg "err" is the one reply that triggers
						// registration, which uses the same openid-or-uid choice as this request.
						if(baseBean!=null&&baseBean.getRet()==-1&&"err".equals(baseBean.getMsg())){
							/**
							 *  包括：
						     *  uid：授权用户的唯一id
						     *  openid：授权用户的openid
						     *  nikeName：授权用户的昵称
						     *  picurl：授权用户的头像url
							 */
							if(!AbStrUtil.isEmpty(openid)){
								thirdRegister(openid, nikeName, picurl);
							}else{
								thirdRegister(uid, nikeName, picurl);
							}
						}else if(baseBean==null||baseBean.getRet()!=0||!"ok".equals(baseBean.getMsg())){
							AbToastUtil.showToast(LoginActivity.this, "登录失败,请稍后重试！");
						}else{
							UserInfo user = baseBean.getData().getUser();
							MyInfo.setAddress(user.getAddress());
							MyInfo.setAge(user.getAge());
							MyInfo.setArea(user.getArea());
							MyInfo.setHeadpic(user.getHeadpic());
							MyInfo.setJifen(user.getJifen());
							MyInfo.setMobile(user.getMobile());
							MyInfo.setRealname(user.getRealname());
							MyInfo.setSex(user.getSex());
							MyInfo.setUserId(user.getUserId());
							MyInfo.setUserName(user.getUserName());
							
							SharedPreferences.Editor edit = preferences.edit();
							
							if (AbStrUtil.isEmpty(MyInfo.getRealname())) {
								edit.putString("name", MyInfo.getUserName());
							} else {
								edit.putString("name", MyInfo.getRealname());
							}
							edit.putBoolean("isLogin", true);
							edit.putString("img_url",MyInfo.getHeadpic());
							edit.commit();
							
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(LoginActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
					}

				});
	}

	/**
	 * 第三方登录授权
	 * @param platform
	 */
	private void login(final SHARE_MEDIA platform) {
		// Starts OAuth for the given platform. The result arrives asynchronously in the listener,
		// which starts the profile fetch only when the returned bundle carries a non-empty uid.
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// 获得授权用户的openid
				String uid = value.getString("uid");
				// The local uid shadows the field of the same name; the field uid is set later, in
				// getUserInfo.
				if (!TextUtils.isEmpty(uid)) {
					/**
					 * uid：授权用户的唯一id
					     openid：授权用户的openid
					     nikeName：授权用户的昵称
					     picurl：授权用户的头像url
					 */
					openid = (String) value.get("openid");
					// The openid from the bundle, which may be null, is stored under "openid" and
					// kept in the field for the later server calls.
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("openid",openid);
					edit.commit();
					getUserInfo(platform);
				} else {
					Toast.makeText(LoginActivity.this, "授权失败...",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 *  获取用户信息
	 */
	private void getUserInfo(final SHARE_MEDIA platform) {
		// Fetches the authorized user's profile. Its completion sets the fields that thirdLogin
		// needs, so it must finish before thirdLogin is called.
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// String.valueOf turns a missing key into the text "null", so picurl,
						// nikeName and uid are never Java null after this point.
						if (info != null) {
							/**
							 *  包括：
						     *  uid：授权用户的唯一id
						     *  openid：授权用户的openid
						     *  nikeName：授权用户的昵称
						     *  picurl：授权用户的头像url
						     */
							picurl = String.valueOf(info.get("profile_image_url"));
							nikeName = String.valueOf(info.get("screen_name"));
							uid = String.valueOf(info.get("uid"));
							
							// 第三方登录
							thirdLogin();

							// thirdLogin is asynchronous, so this toast and the preference writes
							// below happen before its reply. A successful reply later overwrites
							// name and img_url with the server's values.
							if ("QQ".equals(String.valueOf(info.get("platform")))) {
								AbToastUtil.showToast(LoginActivity.this, "第三方QQ登录失败,请重试...");
							}
							SharedPreferences.Editor edit = preferences.edit();
							// Concatenating with "" also stores a missing value as the text
							// "null".
							edit.putString("name", info.get("screen_name") + "");
							edit.putString("city", info.get("city") + "");
							edit.putString("img_url", info.get("profile_image_url")
									+ "");
							edit.putString("gender", info.get("gender") + "");
							// Stores the enum constant's name, for example "SINA" or "QQ".
							edit.putString("platform", platform.name());
							edit.putString("location", info.get("location") + "");
							edit.commit();
						} else {
							Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 使用SSO授权必须添加如下代码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the SSO handler registered for this request code; request codes
		// without a handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking clears the password field and removes both stored credentials. Checking the
		// box saves nothing until the next successful form submission in onClick.
		if (!isChecked) {
			etPWD.setText("");
			// 不再记住: 删除保存的账号和密码
			SharedPreferences.Editor edit = preferences.edit();
			edit.remove("username");
			edit.remove("userpwd");
			edit.commit();
		}
	}
}
