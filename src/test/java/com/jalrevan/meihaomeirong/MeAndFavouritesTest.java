/*
 * Drives the Me tab and the screens reached from it through Robolectric against the backend that
 * BackendTestBase serves. The tests cover profile editing and logout, picking or shooting an
 * avatar then cropping and uploading it, messages, the favourites tabs with pull-to-refresh and
 * removal, and the red packet time window. meTab and fromMe build a fresh MainActivity, switch to
 * the Me tab, and turn the intent an entry's click fired into a set-up screen. State carries
 * between steps through the server and the static MyInfo, so loginSeedUser and any
 * favourite-adding posts must run before the screens that read them. The red packet tests install
 * RealSleep so the countdown thread waits in real time.
 */
package com.jalrevan.meihaomeirong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.activity.MeActivity;
import com.jalrevan.meihaomeirong.activity.MessageActivity;
import com.jalrevan.meihaomeirong.activity.MyHuaTiActivity;
import com.jalrevan.meihaomeirong.activity.MyOrderActivity;
import com.jalrevan.meihaomeirong.activity.MyShouCangActivity;
import com.jalrevan.meihaomeirong.activity.QiangHongBaoActivity;
import com.jalrevan.meihaomeirong.activity.QiangdaoActivity;
import com.jalrevan.meihaomeirong.activity.YouHuiJuanActivity;
import com.jalrevan.meihaomeirong.activity.ZiXunActivity;
import com.jalrevan.meihaomeirong.activity.ZiXunDetailsActivity;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.MyShouCangBean;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;

/** Me tab, profile and avatar, messages, favourites and red packets against the backend stand-in. */
public class MeAndFavouritesTest extends BackendTestBase {

	/**
	 * SystemClock.sleep really sleeps, as on a device: Robolectric's only moves the fake clock, so the red packet
	 * screen's heartbeat thread would flood the main looper.
	 */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		/**
		 * Replaces the shadow's sleep with Thread.sleep, which blocks the calling thread for the
		 * full time. Tests that wait on a countdown must therefore let real time pass, not only
		 * idle the looper.
		 */
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of swallowing it, so a loop that checks for
				// interruption after sleeping can still stop.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Opens the Me tab of a fresh main screen. */
	private static Activity meTab() {
		// setup() takes the activity through create, start and resume, so the bottom bar exists
		// before it is clicked.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_me_bottomstyle);
		// The tab's content appears only after the click is handled, so this waits for the name
		// view; returning earlier would hand callers a screen whose Me views are still null.
		waitFor(() -> main.findViewById(R.id.tv_me_fgme) != null);
		return main;
	}

	/** Opens a screen from its entry on the Me tab, as the user does. */
	private static <T extends Activity> ActivityController<T> fromMe(int entry, Class<T> screen) {
		Activity main = meTab();
		click(main, entry);
		// The click only records the launch intent on main. Building the target from that intent
		// gives it the same extras the app attached.
		return Robolectric.buildActivity(screen, started(main, screen)).setup();
	}

	/** Waits for the list (after a pending tab switch) to show the given number of rows. */
	private static ListView list(Activity a, int id, int rows) {
		// Rows can arrive after a server reply or a pending tab switch, so this polls the row
		// count before handing back the list.
		waitFor(() -> count(a, id) == rows);
		return (ListView) a.findViewById(id);
	}

	private static String row(ListView lv, int pos, int id) {
		// Asks the adapter for a fresh row with no view to recycle, so the text is read from the
		// bound data whether or not the ListView has laid that row out.
		View v = lv.getAdapter().getView(pos, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String time(long millis) {
		// Produces the "yyyy-MM-dd HH:mm:ss" strings given to server.setActivityTime, in the JVM's
		// default time zone; for example, now + 3600000 gives the wall-clock time one hour ahead.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	@Test
	public void meTabShowsNameVersionAndOpensEachScreen() {
		loginSeedUser();
		Activity main = meTab();
		assertEquals("张三", text(main, R.id.tv_me_fgme));
		assertEquals("v 1.0", text(main, R.id.tv_version_fgme));
		// ids and screens are parallel arrays: entry i must open screens[i], so any new entry
		// needs a matching screen at the same index.
		int[] ids = { R.id.ll_me_fgme, R.id.ll_msg_fgme, R.id.ll_order_fgme, R.id.ll_fatie_fgme, R.id.ll_zixun_fgme,
				R.id.ll_shoucang_fgme, R.id.ll_qinghongbao_fgme };
		Class<?>[] screens = { MeActivity.class, MessageActivity.class, MyOrderActivity.class, MyHuaTiActivity.class,
				ZiXunActivity.class, MyShouCangActivity.class, QiangHongBaoActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			// The same main is reused for every click, and each launch is checked in turn against
			// the expected screen class.
			started(main, screens[i]);
		}
	}

	@Test
	public void meTabLoggedOutAndMobileFallback() throws Exception {
		Activity main = meTab();
		// With nobody logged in, the name slot shows the login prompt; tapping it opens
		// LoginActivity and finishes main.
		assertEquals("点击登录", text(main, R.id.tv_me_fgme));
		click(main, R.id.ll_me_fgme);
		started(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// 没有真实姓名时显示手机号
		post("UpdateMemberServlet", "userid=1&nikename=");
		// Logs in again after blanking the nickname on the server, so MyInfo reloads an empty name
		// and the fresh Me tab falls back to SEED_MOBILE.
		loginSeedUser();
		assertEquals(SEED_MOBILE, text(meTab(), R.id.tv_me_fgme));
	}

	@Test
	public void profileSavedAndShownAtNextLoginThenLogout() {
		loginSeedUser();
		Activity me = fromMe(R.id.ll_me_fgme, MeActivity.class).get();
		// These are the seed user's stored values, read from MyInfo when the screen opens.
		assertEquals("张三", text(me, R.id.et_user_name_me));
		assertEquals("28", text(me, R.id.et_user_age_me));
		assertEquals("北京市", text(me, R.id.et_city_me));
		assertEquals(SEED_MOBILE, text(me, R.id.et_user_phone_me));
		assertEquals("100", text(me, R.id.tv_user_jifen_me));
		assertTrue(((RadioButton) me.findViewById(R.id.rb_nan_me)).isChecked());
		type(me, R.id.et_user_name_me, "李四");
		type(me, R.id.et_user_age_me, "30");
		type(me, R.id.et_city_me, "上海市");
		type(me, R.id.et_user_youjiaddress_me, "南京路1号");
		click(me, R.id.rb_nv_me);
		click(me, R.id.btn_save_me);
		// The screen finishes only after the save reply arrives, so the toast and MyInfo are read
		// after this wait.
		waitFor(me::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("李四", MyInfo.getRealname());

		// A second login reloads the member from the server. This proves the edits were stored
		// there, not just kept in MyInfo.
		loginSeedUser();
		Activity main = meTab();
		assertEquals("李四", text(main, R.id.tv_me_fgme));
		me = Robolectric.buildActivity(MeActivity.class).setup().get();
		assertEquals("30", text(me, R.id.et_user_age_me));
		// The saved city reads back through tv_city_me, not through the et_city_me field that was
		// typed into.
		assertEquals("上海市", text(me, R.id.tv_city_me));
		assertEquals("南京路1号", text(me, R.id.et_user_youjiaddress_me));
		assertTrue(((RadioButton) me.findViewById(R.id.rb_nv_me)).isChecked());

		// 退出登录: 打开登录页, 清空 MyInfo, 关闭主界面, 我的页面回到"点击登录"
		click(me, R.id.btn_user_exit_me);
		started(me, LoginActivity.class);
		assertTrue(me.isFinishing());
		assertTrue(main.isFinishing());
		// Logout resets MyInfo: the user id becomes null, but the real name becomes the empty
		// string rather than null.
		assertEquals(null, MyInfo.getUserId());
		assertEquals("", MyInfo.getRealname());
		// The old main is finishing, so a new one is built to see the logged-out label.
		main = meTab();
		assertEquals("点击登录", text(main, R.id.tv_me_fgme));
		click(main, R.id.ll_me_fgme);
		started(main, LoginActivity.class);
	}

	@Test
	public void avatarPickedCroppedUploadedAndShown() throws Exception {
		// Marks external storage as mounted for the whole avatar flow; the later check that no
		// "formats" folder is left is made under this state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginSeedUser();
		ActivityController<MeActivity> c = fromMe(R.id.ll_me_fgme, MeActivity.class);
		MeActivity me = c.get();
		click(me, R.id.iv_user_icon_me);
		// The popup is tracked by the application shadow, so the latest one is fetched from there
		// rather than from the activity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertFalse(popup.isShowing());
		// Choosing the album hides the popup and starts an ACTION_PICK for a result; the test
		// answers that request itself below.
		IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// 相册选中一张图片
		File picked = new File(me.getCacheDir(), "picked.png");
		// Writes a real 300x200 PNG, so the crop request has an actual file behind its Uri.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// A successful pick makes the screen start a crop request on the very Uri that was picked.
		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		// 裁剪程序按请求返回 150x150 的图
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.intent.getData().getPath()),
				crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
		// Returning the bitmap under "data" with RESULT_OK is what starts the upload; success is
		// announced by the 修改成功 toast.
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "修改成功".equals(toast()));
		// The uploaded path is kept both in the "myloginconfig" preferences under img_url and in
		// MyInfo, and it starts with "upload/".
		String url = me.getSharedPreferences("myloginconfig", Context.MODE_PRIVATE).getString("img_url", "");
		assertTrue(url, url.startsWith("upload/"));
		assertEquals(url, MyInfo.getHeadpic());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "formats").exists());
		// Tears down the first screen before the manual login, so only the second MeActivity loads
		// the avatar.
		c.pause().stop().destroy();
		// 头像路径随资料提交, 打开资料页时从服务器取回头像
		assertTrue(post("MemberServlet", "action=login&mobile=" + SEED_MOBILE + "&pwd=" + SEED_PWD).contains(url));
		MeActivity again = Robolectric.buildActivity(MeActivity.class).setup().get();
		ImageView icon = (ImageView) again.findViewById(R.id.iv_user_icon_me);
		// Waiting for a 150-pixel-wide bitmap tells the uploaded crop apart from any placeholder
		// drawable.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 150);
	}

	@Test
	public void avatarCameraAndCancel() throws Exception {
		loginSeedUser();
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		click(me, R.id.iv_user_icon_me);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		assertFalse(popup.isShowing());
		// Cancel closes the popup without starting any activity.
		assertEquals(null, shadowOf(me).getNextStartedActivity());
		click(me, R.id.iv_user_icon_me);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		IntentForResult shot = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera intent names its output file through EXTRA_OUTPUT. A camera result carries no
		// data, so the test writes the photo into that file itself.
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// 相机写入照片, 返回后裁剪的正是这张
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// Passes null data on purpose: the screen must crop the EXTRA_OUTPUT file, and the next
		// assertion checks that it does.
		shadowOf(me).receiveResult(shot.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(out, crop.intent.getData());
		// 裁剪取消: 头像不变, 不上传
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// Gives any stray upload time to run before asserting that nothing changed.
		idleFor(500);
		// files/pic3.png is the seed user's avatar, still in place after the cancelled crop.
		assertEquals("files/pic3.png", MyInfo.getHeadpic());
		assertEquals(null, toast());
	}

	@Test
	public void messagesListedWithSenderTimeAndContent() {
		loginSeedUser();
		Activity a = fromMe(R.id.ll_msg_fgme, MessageActivity.class).get();
		// The seed has two messages, and row 1 is checked field by field.
		ListView lv = list(a, R.id.lv_message_message, 2);
		assertEquals("诊所客服", row(lv, 1, R.id.tv_name_msg_item));
		assertEquals("2025-03-02 16:30:00", row(lv, 1, R.id.tv_time_msg_item));
		assertEquals("您预约的双眼皮特惠项目已确认，请按时到院。", row(lv, 1, R.id.tv_content_msg_item));
	}

	@Test
	public void favouritesPerTabRefreshedAndRemoved() throws Exception {
		loginSeedUser();
		// No favoritetype puts 201 on the classic tab; type 1 is an offer and type 3 is a news
		// item. GetActivityByRule grabs the red packet, which then appears on the red packet tab.
		post("SetFavoriteByUserId", "userid=1&favoriteid=201");
		post("SetFavoriteByUserId", "userid=1&favoriteid=101&favoritetype=1");
		post("SetFavoriteByUserId", "userid=1&favoriteid=1&favoritetype=3");
		post("GetActivityByRule", "userid=1");
		ActivityController<MyShouCangActivity> ac = fromMe(R.id.ll_shoucang_fgme, MyShouCangActivity.class);
		Activity a = ac.get();
		// The classic tab is the one shown first.
		ListView jd = list(a, R.id.lv_jingdian_fgjingdian, 1);
		assertEquals("全切双眼皮", row(jd, 0, R.id.tv_title_jindianitem_jingpin));
		click(a, R.id.tv_youhui_myshoucang);
		// The offers tab reuses the list id lv_jingdian_fgjingdian, so only the row title tells
		// the two tabs apart.
		ListView yh = list(a, R.id.lv_jingdian_fgjingdian, 1);
		assertEquals("双眼皮特惠", row(yh, 0, R.id.tv_title_youhui_item));
		click(a, R.id.tv_zixun_myshoucang);
		ListView zx = list(a, R.id.lv_zixun_zixunfg, 1);
		assertEquals("春季护肤的五个要点", row(zx, 0, R.id.tv_title_zixunz_item));
		click(a, R.id.tv_hongbao_myshoucang);
		ListView hb = list(a, R.id.lv_hongbao_fghongbao, 1);
		assertEquals("50元优惠券", row(hb, 0, R.id.tv_title_fghongbao_item));
		// 下拉刷新取到新收藏
		click(a, R.id.tv_jingdian_myshoucang);
		// Adds 202 after the first load. The list still shows the single cached row until the pull
		// below asks the server again.
		post("SetFavoriteByUserId", "userid=1&favoriteid=202");
		jd = list(a, R.id.lv_jingdian_fgjingdian, 1);
		pull(a.findViewById(R.id.lv_mPullRefreshView_fgjingdian), true);
		jd = list(a, R.id.lv_jingdian_fgjingdian, 2);
		// 点击打开详情, 带着 cancel 可取消收藏
		jd.performItemClick(jd.getAdapter().getView(0, null, jd), 0, 0);
		// Opening a favourite finishes the favourites screen and passes the project id plus a
		// "cancel" extra.
		Intent detail = started(a, JingDianXiangQingActivity.class);
		assertEquals("201", detail.getStringExtra("xiangmuid"));
		assertNotNull(detail.getStringExtra("cancel"));
		assertTrue(a.isFinishing());
		ac.pause().stop().destroy();
		Activity d = Robolectric.buildActivity(JingDianXiangQingActivity.class, detail).setup().get();
		// With "cancel" present, the star button removes the favourite instead of adding it.
		click(d, R.id.ib_shoucang_jditeminfo);
		waitFor(() -> "取消收藏成功！".equals(toast()));
		// 离开收藏页丢掉了缓存, 再进来时取消的收藏已不见
		Activity b = Robolectric.buildActivity(MyShouCangActivity.class).setup().get();
		jd = list(b, R.id.lv_jingdian_fgjingdian, 1);
		// Only 202 is left once 201 is removed.
		assertEquals("埋线双眼皮", row(jd, 0, R.id.tv_title_jindianitem_jingpin));
		// 资讯收藏点开资讯详情
		click(b, R.id.tv_zixun_myshoucang);
		zx = list(b, R.id.lv_zixun_zixunfg, 1);
		zx.performItemClick(zx.getAdapter().getView(0, null, zx), 0, 0);
		Intent news = started(b, ZiXunDetailsActivity.class);
		// The news favourite was added with favoriteid=1, which is the id passed on here.
		assertEquals("1", news.getStringExtra("zixunid"));
		assertNotNull(news.getStringExtra("cancel"));
	}

	@Test
	public void favouritesRemovedElsewhereStayGoneAfterRefresh() {
		loginSeedUser();
		post("SetFavoriteByUserId", "userid=1&favoriteid=201");
		post("SetFavoriteByUserId", "userid=1&favoriteid=101&favoritetype=1");
		post("GetActivityByRule", "userid=1");
		Activity a = Robolectric.buildActivity(MyShouCangActivity.class).setup().get();
		list(a, R.id.lv_jingdian_fgjingdian, 1);
		// tabs, lists and pulls are parallel arrays. The offers and classic tabs share a list id
		// and a pull view id, and the loop visits offers, then red packets, then classic.
		int[] tabs = { R.id.tv_youhui_myshoucang, R.id.tv_hongbao_myshoucang, R.id.tv_jingdian_myshoucang };
		int[] lists = { R.id.lv_jingdian_fgjingdian, R.id.lv_hongbao_fghongbao, R.id.lv_jingdian_fgjingdian };
		int[] pulls = { R.id.lv_mPullRefreshView_fgjingdian, R.id.lv_mPullRefreshView_fghongbao, R.id.lv_mPullRefreshView_fgjingdian };
		for (int i = 0; i < 3; i++) {
			int listId = lists[i];
			click(a, tabs[i]);
			// Takes the favourite's obid from the adapter's bean and deletes it straight on the
			// server, as if it had been removed from another screen.
			MyShouCangBean fav = (MyShouCangBean) list(a, listId, 1).getAdapter().getItem(0);
			post("DelFavoriteById", "obid=" + fav.getObid());
			// 下拉刷新后列表空了; 换到别的页再回来, 删掉的收藏不从缓存里回来
			AbPullToRefreshView pv = (AbPullToRefreshView) a.findViewById(pulls[i]);
			pull(pv, true);
			// Also waits for the header to hide, so the refresh has fully finished and is not just
			// partway through.
			waitFor(() -> count(a, listId) == 0 && pv.getHeaderView().getVisibility() == View.GONE);
			click(a, R.id.tv_zixun_myshoucang);
			waitFor(() -> count(a, R.id.lv_zixun_zixunfg) == 0);
			click(a, tabs[i]);
			// Waits until the dialog fragment tagged "AbDialogUtil" is gone, so any reload started
			// by the tab switch has ended before rows are counted.
			waitFor(() -> a.findViewById(listId) != null && a.getFragmentManager().findFragmentByTag("AbDialogUtil") == null);
			assertTrue(count(a, listId) < 1);
		}
	}

	@Test
	@Config(shadows = RealSleep.class)
	public void redPacketGrabbedOpenedAndKeptAsCoupon() {
		loginSeedUser();
		ActivityController<QiangHongBaoActivity> c = fromMe(R.id.ll_qinghongbao_fgme, QiangHongBaoActivity.class);
		QiangHongBaoActivity q = c.get();
		// While the window is running, the label reads 剩余时间 and the countdown has the form hours,
		// minutes, seconds.
		waitFor(() -> "剩余时间".equals(text(q, R.id.tv_shengyushijian_qianghongbao)));
		assertEquals(View.VISIBLE, q.findViewById(R.id.tv_time_qianghongbao).getVisibility());
		assertTrue(text(q, R.id.tv_time_qianghongbao).matches("\\d+时\\d\\d分\\d\\d秒"));
		assertTrue(text(q, R.id.tv_content_qianghongbao).startsWith("每位会员可抢一次红包"));
		click(q, R.id.iv_fudai_hongbao);
		// 每人只能抢一次: 请求未回时再点也不再发请求
		click(q, R.id.iv_fudai_hongbao);
		assertEquals("您已经参加过该活动", toast());
		// The winning screen is launched only after the grab reply arrives; that same reply sets
		// the prize toast.
		Intent won = started(q, QiangdaoActivity.class);
		assertEquals("恭喜您获得 50元优惠券", toast());
		Activity d = Robolectric.buildActivity(QiangdaoActivity.class, won).setup().get();
		click(d, R.id.iv_hongbao_qiangdao);
		// Tapping the packet reveals its content panel, with the prize text and an image that
		// loads asynchronously.
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_content_qiangdao).getVisibility());
		assertEquals("50元优惠券", text(d, R.id.tv_content_qiangdao));
		ImageView pic = (ImageView) d.findViewById(R.id.iv_img_hongbao_qiangdao);
		waitFor(() -> pic.getDrawable() != null);
		// Destroying the red packet screen ends its heartbeat before the favourites and coupon
		// screens are opened.
		c.pause().stop().destroy();
		// 抢到的红包在收藏的红包页和优惠券里
		Activity fav = Robolectric.buildActivity(MyShouCangActivity.class).setup().get();
		click(fav, R.id.tv_hongbao_myshoucang);
		assertEquals("50元优惠券", row(list(fav, R.id.lv_hongbao_fghongbao, 1), 0, R.id.tv_title_fghongbao_item));
		Activity juan = Robolectric.buildActivity(YouHuiJuanActivity.class).setup().get();
		// The grabbed packet also counts as the one coupon available in YouHuiJuanActivity.
		assertEquals(1, list(juan, R.id.lv_youhuijuan_confirmorder, 1).getCount());
	}

	@Test
	@Config(shadows = RealSleep.class)
	public void redPacketWindowBeforeAfterAndRunningOut() throws Exception {
		long now = System.currentTimeMillis();
		// 未开始: 倒计时到开始, 点击不能抢
		server.setActivityTime(time(now + 3600000 - 60000), time(now + 7200000));
		ActivityController<QiangHongBaoActivity> c = Robolectric.buildActivity(QiangHongBaoActivity.class).setup();
		QiangHongBaoActivity q = c.get();
		waitFor(() -> "距离开始还有".equals(text(q, R.id.tv_shengyushijian_qianghongbao)));
		assertTrue(text(q, R.id.tv_time_qianghongbao), text(q, R.id.tv_time_qianghongbao).matches("5[89]分\\d\\d秒"));
		click(q, R.id.iv_fudai_hongbao);
		// Before the start, a click gives the same toast as after the end.
		assertEquals("活动已经结束,记得下次早点来！", toast());
		c.pause().stop().destroy();
		// 已结束
		server.setActivityTime(time(now - 7200000), time(now - 3600000));
		QiangHongBaoActivity q2 = Robolectric.buildActivity(QiangHongBaoActivity.class).setup().get();
		waitFor(() -> "活动已结束".equals(text(q2, R.id.tv_shengyushijian_qianghongbao)));
		// After the end, the countdown view is hidden with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, q2.findViewById(R.id.tv_time_qianghongbao).getVisibility());
		// 进行中: 倒计时走完后活动结束, 不能再抢
		now = System.currentTimeMillis();
		// The window ends 8000 ms from now, so the countdown shows a single digit of seconds.
		// idleFor(9000) then carries it past the end.
		server.setActivityTime(time(now - 3600000), time(now + 8000));
		QiangHongBaoActivity q3 = Robolectric.buildActivity(QiangHongBaoActivity.class).setup().get();
		waitFor(() -> "剩余时间".equals(text(q3, R.id.tv_shengyushijian_qianghongbao)));
		assertTrue(text(q3, R.id.tv_time_qianghongbao).matches("\\d秒"));
		idleFor(9000);
		assertEquals("活动已结束", text(q3, R.id.tv_shengyushijian_qianghongbao));
		click(q3, R.id.iv_fudai_hongbao);
		assertEquals("活动已经结束,记得下次早点来！", toast());
		// 距离开始的倒计时走完: 活动开始, 显示剩余时间
		now = System.currentTimeMillis();
		// Start is 2000 ms away. Thread.sleep lets that moment pass in real time, and idleFor then
		// runs the ticks that switch the label to 剩余时间.
		server.setActivityTime(time(now + 2000), time(now + 3600000));
		c = Robolectric.buildActivity(QiangHongBaoActivity.class).setup();
		QiangHongBaoActivity q4 = c.get();
		waitFor(() -> "距离开始还有".equals(text(q4, R.id.tv_shengyushijian_qianghongbao)));
		Thread.sleep(2000);
		idleFor(3000);
		waitFor(() -> "剩余时间".equals(text(q4, R.id.tv_shengyushijian_qianghongbao)));
		c.pause().stop().destroy();
	}
}
