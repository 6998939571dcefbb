/*
 * Runs the app's start and account screens under Robolectric against the in-process backend the
 * test base provides. Each test builds an activity, fills fields with type(), presses views with
 * click(), then checks the toast, the next started activity and the user held in MyInfo. Tests
 * that must skip the first-run guide call guided() before building a splash. Started-activity
 * records are taken in order, so a test has to consume the intents it expects before asserting
 * that none follows.
 */
package com.jalrevan.meihaomeirong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;

import com.ab.util.AbBase64;
import com.jalrevan.meihaomeirong.activity.FindPWDActivity;
import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.activity.RegisterActivity;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.utils.Utils;
import com.jalrevan.meihaomeirong.welcome.GuideActivity;
import com.jalrevan.meihaomeirong.welcome.SplashActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

/** Start, first-run guide, phone login, register, reset password, third-party login, back-twice exit. */
public class StartAndAccountTest extends BackendTestBase {

	/**
	 * FILES and SERVLETS are parallel arrays: index i pairs a local file with the servlet whose
	 * cached reply must equal that file. For example, index 4 pairs "doctor" with
	 * GetExperListByStatusServlet, which the offline test also relies on.
	 */
	private static final String[] FILES = { "banner", "zixun", "youhui", "huati", "doctor", "category" };
	private static final String[] SERVLETS = { "GetFacePageListServlet", "GetTopTradeNewsServlet",
			"GetProjectGoodsByStatusServlet", "GetForumListByStatusServlet", "GetExperListByStatusServlet",
			"GetProjListServlet" };

	/**
	 * Looks the reply up in the in-memory cache by the full request URL; null means the splash has
	 * not stored that reply yet.
	 */
	private static String cached(String servlet) {
		return Constant.getJsonFromMemCache("http://203.0.113.10:8888/SalonServer/" + servlet);
	}

	/**
	 * Reads a private preference file by name: first_pref holds the guide flag and myloginconfig
	 * holds the saved login state.
	 */
	private static SharedPreferences prefs(String name) {
		return Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void guided() {
		// Marks the guide as seen, so a splash built afterwards goes to login or main instead of
		// GuideActivity; commit() writes synchronously, so the flag is in place before the next
		// activity is built.
		prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
	}

	/**
	 * Fills the phone login form and presses login, then returns without waiting. Callers decide
	 * whether to expect MainActivity, a toast or nothing. The remember box is set before the click
	 * because the login outcome saves or clears the stored password according to it.
	 */
	private static Activity login(String mobile, String pwd, boolean remember) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone_login, mobile);
		type(login, R.id.et_pwd_login, pwd);
		((CheckBox) login.findViewById(R.id.cb_jizhumima_login)).setChecked(remember);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void firstStartLoadsCachesShowsGuideThenLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The wait keys on the category reply only; the loop then requires every one of the six
		// replies to be cached and written to its file.
		waitFor(() -> cached("GetProjListServlet") != null);
		for (int i = 0; i < FILES.length; i++) {
			assertTrue(FILES[i], cached(SERVLETS[i]).contains("\"ok\""));
			// The cached reply must equal the file of the same index; that copy is what an offline
			// start falls back on.
			assertEquals(cached(SERVLETS[i]), Utils.read(FILES[i]));
		}
		assertTrue(cached("GetFacePageListServlet").contains("春季焕颜节"));
		assertEquals(5, Constant.huaTiList.size());
		// The splash must not move on before its delay; idleFor(3000) advances past it, and
		// because isFirstIn is still unset the guide is started.
		assertNull(shadowOf(splash).getNextStartedActivity());
		idleFor(3000);
		Intent guideIntent = started(splash, GuideActivity.class);

		Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Three guide pages; the login button is reached on the last one, index 2.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		click(guide, R.id.ll_loginbtn_sp);
		started(guide, LoginActivity.class);
		// Leaving the guide finishes it, so backing out of login cannot return to it.
		assertTrue(guide.isFinishing());

		// 第二次启动跳过引导页; 未登录进入登录页
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The guide stored the seen flag, and nobody is logged in, so this start goes straight to
		// login.
		started(again, LoginActivity.class);
	}

	@Test
	public void startLogsInAgainByPhoneAndByQQ() {
		guided();
		// Logs in once with remember on so saved credentials exist; waitStarted consumes the
		// MainActivity intent.
		waitStarted(login(SEED_MOBILE, SEED_PWD, true));
		// Clearing the in-memory id makes the next checks prove that the splash logs in again from
		// saved data.
		MyInfo.setUserId(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		started(splash, MainActivity.class);
		assertEquals("1", MyInfo.getUserId());
		assertEquals("张三", MyInfo.getRealname());
		// The automatic login must not send the password in a plain HTTP request either.
		assertFalse(server.inClear("pwd"));

		// Sets the account that the next QQ authorisation hands back.
		UMServiceFactory.handAccount(SHARE_MEDIA.QQ, "qq-openid-1", "小芳", "http://q.example/1.png");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_qq_login);
		// The QQ account is new, so the backend registers it with the next free id after seed user
		// 1, giving "2".
		waitFor(() -> "2".equals(MyInfo.getUserId()));
		while (shadowOf(login).getNextStartedActivity() != null) {
			// 启动记录是全局的: 丢掉登录页打开的主页
		}
		MyInfo.setUserId(null);
		// A restart must now log in by the saved openid rather than by phone.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		started(splash, MainActivity.class);
		assertEquals("2", MyInfo.getUserId());
		assertEquals("小芳", MyInfo.getRealname());
	}

	@Test
	public void offlineStartUsesFilesOrStops() throws Exception {
		guided();
		// A banner file with an empty list, unlike the seed data, so the assert proves the file
		// was read.
		String banner = "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"facepage\":[]}}";
		Utils.write("banner", banner);
		// A minimal reply is enough, because the splash copies file content into the cache as it
		// is.
		Utils.write("doctor", "{\"ret\":0}");
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed before setup, so the splash already sees no active network when
		// it is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = controller.setup().get();
		assertEquals(banner, cached("GetFacePageListServlet"));
		assertEquals("{\"ret\":0}", cached("GetExperListByStatusServlet"));
		idleFor(3000);
		assertEquals("您的网络存在问题,请检查！", toast());
		started(splash, MainActivity.class);
		// The offline start reaches MainActivity logged out; the default of true makes a missing
		// key fail too.
		assertFalse(prefs("myloginconfig").getBoolean("isLogin", true));

		// With the banner and doctor files gone, an offline start only shows the restart message
		// and stays, starting nothing and not finishing.
		Utils.getContext().getFileStreamPath("banner").delete();
		Utils.getContext().getFileStreamPath("doctor").delete();
		controller = Robolectric.buildActivity(SplashActivity.class);
		cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		splash = controller.setup().get();
		idleFor(3000);
		assertEquals("您的网络存在问题,请检查后重新启动", toast());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void phoneLoginOpensMainAndRemembers() {
		Activity login = login(SEED_MOBILE, SEED_PWD, true);
		started(login, MainActivity.class);
		assertFalse(server.inClear("pwd"));
		assertEquals("1", MyInfo.getUserId());
		assertEquals("张三", MyInfo.getRealname());
		assertEquals(SEED_MOBILE, MyInfo.getMobile());
		// The saved password is the Base64 form of the entered one, not the plain text.
		assertEquals(AbBase64.encode(SEED_PWD, "UTF-8"), prefs("myloginconfig").getString("userpwd", null));

		Activity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(SEED_MOBILE, text(next, R.id.et_phone_login));
		assertEquals(SEED_PWD, text(next, R.id.et_pwd_login));
		assertTrue(((CheckBox) next.findViewById(R.id.cb_jizhumima_login)).isChecked());

		// 取消记住密码: 下次不再回填
		((CheckBox) next.findViewById(R.id.cb_jizhumima_login)).setChecked(false);
		// Unticking alone, with no further login, is expected to drop the saved data at once, so
		// the fresh form has an empty phone field.
		Activity after = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", text(after, R.id.et_phone_login));
		assertFalse(((CheckBox) after.findViewById(R.id.cb_jizhumima_login)).isChecked());
	}

	@Test
	public void phoneLoginRefusals() {
		// An empty mobile is refused before any request; the toast is read with no wait.
		login("", SEED_PWD, false);
		assertEquals("用户名或密码不能为空！", toast());
		// A five-digit number fails the phone-format check.
		login("12345", SEED_PWD, false);
		assertEquals("请输入正确的手机号码！", toast());

		// 记住的错误密码: 失败后清空输入和保存的密码, 下次不再回填
		Activity wrong = login(SEED_MOBILE, "654321", true);
		// The wrong-password failure comes from the backend, so the test waits for its toast.
		waitFor(() -> "登录失败,请稍后重试！".equals(toast()));
		assertEquals("", text(wrong, R.id.et_pwd_login));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(MyInfo.getUserId());
		Activity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The failed login also dropped the remembered password and unticked the box.
		assertEquals("", text(next, R.id.et_pwd_login));
		assertFalse(((CheckBox) next.findViewById(R.id.cb_jizhumima_login)).isChecked());
	}

	@Test
	public void registerCreatesAccount() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_resgister_login);
		// waitStarted returns the intent the login screen sent, and RegisterActivity is built from
		// it.
		Activity reg = Robolectric.buildActivity(RegisterActivity.class, waitStarted(login)).setup().get();
		type(reg, R.id.et_phone_register, "13900000001");
		click(reg, R.id.btn_getcode_register);
		waitFor(() -> "验证码已发送到 13900000001 的手机上".equals(toast()));
		// One second in, the get-code button shows a countdown and is not clickable, so no second
		// code can be requested meanwhile.
		idleFor(1000);
		Button code = (Button) reg.findViewById(R.id.btn_getcode_register);
		assertTrue(code.getText().toString().endsWith("秒"));
		assertFalse(code.isClickable());
		// The code is read from the backend's outbox, as a user would read the SMS.
		type(reg, R.id.et_code_register, server.sentCode("13900000001"));
		type(reg, R.id.et_pwd_register, "abc123");
		type(reg, R.id.et_confirmpwd_register, "abc123");
		click(reg, R.id.btn_register);
		started(reg, LoginActivity.class);
		assertEquals("注册成功", toast());
		// Neither the password nor the SMS code may travel in a plain HTTP request.
		assertFalse(server.inClear("pwd") || server.inClear("smscode"));

		waitStarted(login("13900000001", "abc123", false));
		// The new account gets id 2, one above the seed user.
		assertEquals("2", MyInfo.getUserId());
	}

	@Test
	public void registerRefusals() {
		// Every field is filled before the code is requested, so only the backend's answers can
		// stop registration.
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_phone_register, SEED_MOBILE);
		type(reg, R.id.et_code_register, "000000");
		type(reg, R.id.et_pwd_register, "abc123");
		type(reg, R.id.et_confirmpwd_register, "abc123");
		click(reg, R.id.btn_getcode_register);
		waitFor(() -> ("验证码已发送到 " + SEED_MOBILE + " 的手机上").equals(toast()));
		// 验证码错误, 手机号已注册: 服务器的说明, 留在本页
		click(reg, R.id.btn_register);
		waitFor(() -> "验证码错误".equals(toast()));
		// The backend checks the code before the duplicate number, so only with the right code
		// does the duplicate message appear.
		type(reg, R.id.et_code_register, server.sentCode(SEED_MOBILE));
		click(reg, R.id.btn_register);
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertFalse(reg.isFinishing());
	}

	/** 注册和找回密码共有的输入检查 */
	@Test
	public void codeFormsCheckTheirInput() {
		// Both forms run the same sequence; only the view ids differ.
		checkForm(Robolectric.buildActivity(RegisterActivity.class).setup().get(), R.id.et_phone_register,
				R.id.et_code_register, R.id.et_pwd_register, R.id.et_confirmpwd_register, R.id.btn_getcode_register,
				R.id.btn_register);
		checkForm(Robolectric.buildActivity(FindPWDActivity.class).setup().get(), R.id.et_phone_zhaohui,
				R.id.et_code_zhaohui, R.id.et_pwd_zhaohui, R.id.et_confirmpwd_zhaohui, R.id.btn_getcode_zhaohui,
				R.id.btn_commit);
	}

	/**
	 * Steps build on one another: inputs typed earlier stay. The confirm field stays empty until
	 * the mismatch step, so the submit before it reports a missing password, and the mismatch then
	 * clears both password fields.
	 */
	private void checkForm(Activity a, int phone, int code, int pwd, int confirm, int getCode, int submit) {
		click(a, getCode);
		assertEquals("请输入注册的手机号码,然后获取验证码！", toast());
		// Ten digits, so the format check refuses it.
		type(a, phone, "2380000000");
		click(a, getCode);
		assertEquals("请输入正确的手机号码！", toast());
		// Submitting before any code was requested is refused first.
		click(a, submit);
		assertEquals("请先获取手机验证码,然后再进行下一步操作！", toast());
		type(a, phone, "13900000002");
		click(a, getCode);
		waitFor(() -> "验证码已发送到 13900000002 的手机上".equals(toast()));
		// A code was sent but none typed yet.
		click(a, submit);
		assertEquals("验证码不能为空", toast());
		// Any six digits pass these client checks; the mismatch below stops the form, so nothing
		// is started.
		type(a, code, "123456");
		type(a, pwd, "abc123");
		click(a, submit);
		assertEquals("用户名或密码不能为空！", toast());
		type(a, confirm, "abc124");
		click(a, submit);
		assertEquals("两次输入的密码不同,请重新输入！", toast());
		assertEquals("", text(a, pwd));
		assertEquals("", text(a, confirm));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void resetPasswordChangesLogin() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_wangjimima_login);
		Activity find = Robolectric.buildActivity(FindPWDActivity.class, waitStarted(login)).setup().get();
		type(find, R.id.et_phone_zhaohui, SEED_MOBILE);
		click(find, R.id.btn_getcode_zhaohui);
		waitFor(() -> ("验证码已发送到 " + SEED_MOBILE + " 的手机上").equals(toast()));
		type(find, R.id.et_code_zhaohui, server.sentCode(SEED_MOBILE));
		type(find, R.id.et_pwd_zhaohui, "newpwd");
		type(find, R.id.et_confirmpwd_zhaohui, "newpwd");
		click(find, R.id.btn_commit);
		started(find, LoginActivity.class);
		assertEquals("密码修改成功，请重新登陆", toast());
		// The new password is sent as cpwd and must, like the code, not appear in a plain HTTP
		// request.
		assertFalse(server.inClear("cpwd") || server.inClear("smscode"));

		// The old password now fails at the backend.
		Activity old = login(SEED_MOBILE, SEED_PWD, false);
		waitFor(() -> "登录失败,请稍后重试！".equals(toast()));
		assertNull(shadowOf(old).getNextStartedActivity());
		started(login(SEED_MOBILE, "newpwd", false), MainActivity.class);
		assertEquals("1", MyInfo.getUserId());
	}

	@Test
	public void thirdPartyLoginRegistersThenLogsIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no account set for the social login, both Sina and QQ authorisation fail and
		// nothing starts.
		click(login, R.id.btn_sina_login);
		assertEquals("授权失败", toast());
		click(login, R.id.btn_qq_login);
		assertEquals("授权失败", toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		UMServiceFactory.handAccount(SHARE_MEDIA.QQ, "qq-77", "小芳", "http://q.example/7.png");
		click(login, R.id.btn_qq_login);
		started(login, MainActivity.class);
		// MainActivity can start before the reply sets the user, hence the wait.
		waitFor(() -> MyInfo.getUserId() != null);
		assertEquals("2", MyInfo.getUserId());
		assertEquals("小芳", MyInfo.getRealname());
		assertEquals("http://q.example/7.png", MyInfo.getHeadpic());
		// The openid is saved so a later splash can log in by it.
		assertEquals("qq-77", prefs("myloginconfig").getString("openid", null));
		assertEquals("授权开始", toast());

		// 同一 openid 再次登录: 直接登录, 不再注册
		MyInfo.setUserId(null);
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.btn_qq_login);
		waitFor(() -> MyInfo.getUserId() != null);
		// The same id, so the second login found the account instead of registering another.
		assertEquals("2", MyInfo.getUserId());
	}

	/** 三方登录: 服务器报错或回复无法解析时提示失败, 留在登录页, 不记为已登录 */
	@Test
	public void thirdPartyLoginBadReplyStaysOnLogin() {
		UMServiceFactory.handAccount(SHARE_MEDIA.QQ, "qq-77", "小芳", "http://q.example/7.png");
		// One reply that is not JSON and one with a nonzero ret; both must end as a failed login.
		for (String reply : new String[] { "<html>502 Bad Gateway</html>", "{\"ret\":-2,\"msg\":\"busy\"}" }) {
			// Installs the fault reply before a fresh login screen is built.
			faults.put("", reply);
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			click(login, R.id.btn_qq_login);
			waitFor(() -> "登录失败,请稍后重试！".equals(toast()));
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(prefs("myloginconfig").getBoolean("isLogin", false));
			// Clearing toasts keeps the next round's wait from matching this round's message.
			ShadowToast.reset();
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// One ACTION_DOWN event is reused for every press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出", toast());
		// 应用的计时用系统时钟: 真等过两秒, 第二次只再提示
		Thread.sleep(2100);
		// Cleared so the next assert sees the second press's toast, not the first.
		ShadowToast.reset();
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出", toast());
		// More than two seconds after the first press, the second only counts as a new first
		// press.
		assertFalse(login.isFinishing());
		// The third press, within two seconds, is expected to call System.exit(0). This manager
		// turns that into an exception so the test JVM keeps running, and its empty
		// checkPermission lets every other operation through.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The old manager is restored even if the assert fails, so later tests can exit
			// normally.
			System.setSecurityManager(before);
		}
		// The activity was finished before exit was attempted.
		assertTrue(login.isFinishing());
	}
}
