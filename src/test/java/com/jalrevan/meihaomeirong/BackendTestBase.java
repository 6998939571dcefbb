/*
 * Base for Robolectric tests that run the app against a local HTTP and HTTPS backend. Before each
 * test it starts the server on the proxy ports given as system properties, makes HTTPS trust its
 * certificate and resets the app's static state. After each test it waits until no app or library
 * code is still working, then stops the server. The faults map lets a test make chosen paths
 * answer with a status or a body. The helpers drive the main looper, type, click, pull lists and
 * read started intents.
 */
package com.jalrevan.meihaomeirong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpExchange;

import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import pay.PayStandIn;

/**
 * Starts the backend stand-in on the ports the proxy settings of the tests name (pom.xml), so the app's
 * fixed addresses reach it over HTTP and HTTPS, and gives the waits the jobs' background requests need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
	/**
	 * Credentials that loginSeedUser types; the mobile number matches RegexUtils.checkMobile.
	 */
	protected static final String SEED_MOBILE = "13800000000";
	protected static final String SEED_PWD = "123456";
	protected BackendServer server;
	/**
	 * What the backend answers instead to a request whose path ends with the key ("" for all): an HTTP status
	 * (Integer) or a body. Failures are made this way: with the backend stopped, the JVM would go round the
	 * proxy to the fixed address itself.
	 */
	protected final Map<String, Object> faults = new ConcurrentHashMap<String, Object>();

	@Before
	public void startBackend() throws Exception {
		// Ports come from the http.proxyPort and https.proxyPort properties, the proxy that the
		// app's requests go through.
		server = new BackendServer(Integer.getInteger("http.proxyPort"), Integer.getInteger("https.proxyPort")) {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// The first entry whose key ends the request path wins; iteration order is
				// unspecified, so keys should not overlap. An Integer becomes the status with its
				// digits as the body, so 500 gives status 500 and body "500". Any other value is
				// sent as the body with status 200.
				for (Map.Entry<String, Object> f : faults.entrySet()) {
					if (ex.getRequestURI().getPath().endsWith(f.getKey())) {
						byte[] b = String.valueOf(f.getValue()).getBytes(StandardCharsets.UTF_8);
						ex.sendResponseHeaders(f.getValue() instanceof Integer ? (Integer) f.getValue() : 200, b.length);
						ex.getResponseBody().write(b);
						ex.close();
						return;
					}
				}
				// No matching fault, so the server handles the request normally.
				super.handle(ex);
			}
		};
		server.start();
		// 应用信任替身的证书, 如同设备信任后台的证书
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The trust material is the server's own keystore. Setting the default factory makes every
		// later HttpsURLConnection in this JVM accept its certificate.
		tmf.init(BackendServer.keyStore());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		// Static fields outlive a test in the same JVM, so each one is reset here. initData leaves
		// token and the two flags alone, which is why the lines after it set them.
		Constant.initData();
		Constant.token = null;
		Constant.isConn = false;
		Constant.isJpushRegs = false;
		// Clearing MyInfo makes every test start logged out.
		MyInfo.setUserId(null);
		MyInfo.setUserName(null);
		MyInfo.setRealname(null);
		MyInfo.setMobile(null);
		MyInfo.setHeadpic(null);
		MyInfo.setArea(null);
		MyInfo.setAddress(null);
		MyInfo.setSex(null);
		MyInfo.setJifen(null);
		MyInfo.setAge(0);
		UMServiceFactory.handAccount(null, null, null, null);
		PayStandIn.answerPaid(false);
	}

	@After
	public void stopBackend() {
		// 测试启动的请求与图片加载做完, 回复在本测试里处理, 不落到下一个测试的开头
		waitFor(() -> {
			// If busy, keep waiting. If idle, run the main looper, whose queued replies may start
			// new work, and accept only if still idle afterwards.
			if (appCodeRunning()) {
				return false;
			}
			ShadowLooper.idleMainLooper();
			return !appCodeRunning();
		});
		// Stopped only after the wait, so late requests still reach it.
		server.stop();
	}

	/**
	 * Whether a thread other than this one is inside the app's or AndBase's code (a request, a load, a loop), or
	 * a pool thread is running (between two queued loads) rather than waiting for work.
	 */
	private static boolean appCodeRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// This thread's own stack holds com.jalrevan frames from this class, so it would
			// always count as busy.
			if (t.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : t.getValue()) {
				String name = frame.getClassName();
				// && binds tighter than ||, so the RUNNABLE check applies only to the pool clause.
				// Idle pool workers also show ThreadPoolExecutor frames, but they are not RUNNABLE
				// while waiting for a task.
				if (name.startsWith("com.jalrevan.") || name.startsWith("com.ab.")
						|| name.equals(ThreadPoolExecutor.class.getName()) && t.getKey().getState() == Thread.State.RUNNABLE) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten-second deadline, checked after each attempt, so the condition is always checked at
		// least once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the looper first delivers the main-thread callbacks the condition may depend
			// on.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets delayed messages (splash delays, double-back windows) come due. */
	protected static void idleFor(long millis) {
		// Advances the main looper's clock by the given time, running messages that come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another one and returns that intent. */
	protected static Intent waitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand back the intent. getNextStartedActivity removes
		// the intent from the queue, so each one is returned only once.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until the activity starts another one, checks that it opens the given screen and returns its intent. */
	protected static Intent started(Activity from, Class<?> to) {
		Intent next = waitStarted(from);
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Rows of a list or grid; -1 while the view or its adapter is not there yet. */
	protected static int count(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// Returns -1 to tell "not ready" apart from an empty list, which gives 0.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The test's own form POST to the backend (to set up data or check results), through the app's proxy. */
	protected static String post(String servlet, String form) {
		try {
			// Uses the same fixed host as the app, so this request also goes through the proxy to
			// the test server. A non-2xx reply makes getInputStream throw, and the exception is
			// rethrown unchecked.
			HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8888/SalonServer/" + servlet).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A finger pulls the pull view's content: down at its top (refresh) or up at its end (next page). */
	protected static void pull(View pullView, boolean down) {
		// Child 1 is taken as the scrolled content.
		View content = ((ViewGroup) pullView).getChildAt(1);
		if (content instanceof AbsListView) {
			((AbsListView) content).setSelection(down ? 0 : ((AbsListView) content).getCount() - 1);
		} else {
			// Other content scrolls to 0 or far down for the same purpose.
			content.scrollTo(0, down ? 0 : 100000);
		}
		// Lets the selection or scroll settle before the gesture.
		idleFor(100);
		long t = SystemClock.uptimeMillis();
		// The gesture is down, a small move, a long move, then up. For refresh this is a 400 px
		// drag downward from y 100; for the next page it is the mirror, upward from y 500.
		int[] ys = down ? new int[] { 100, 130, 500, 500 } : new int[] { 500, 470, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// All events share one down time, are 50 ms apart and sit at x 10.
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 10, ys[i], 0));
		}
		// 请求返回前的一帧布局: 列表与适配器不符时在这里暴露
		content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
		// Measure and layout use the current bounds, so this frame reruns row layout without
		// resizing.
		content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
	}

	/** Logs the seed account in through the login screen, as the user does; returns the main screen's intent. */
	protected static Intent loginSeedUser() {
		// setup takes the login screen through create, start and resume.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone_login, SEED_MOBILE);
		type(login, R.id.et_pwd_login, SEED_PWD);
		click(login, R.id.btn_login);
		// Waits for the next screen to start and checks that it is MainActivity.
		return started(login, MainActivity.class);
	}
}
