/*
 * Drives the main screen's tabs and home page and the news, banner and doctor details through
 * Robolectric against BackendTestBase's backend. Most tests begin at the splash screen, which
 * fills the JSON memory cache, and then log in, so the home sections show cached data at once.
 * Others build a screen straight from an intent, which checks the paths where there is no cache
 * and no login. Faults put into `faults` make chosen replies fail, and the tests then check that
 * loading boxes close and that a failed page is requested again rather than skipped.
 */
package com.jalrevan.meihaomeirong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.activity.BannerDetailsActivity;
import com.jalrevan.meihaomeirong.activity.HuaTiDetailsActivity;
import com.jalrevan.meihaomeirong.activity.JingDianFenLieActivity;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.activity.MyShouCangActivity;
import com.jalrevan.meihaomeirong.activity.YiShengXiangQingActivity;
import com.jalrevan.meihaomeirong.activity.ZiXunActivity;
import com.jalrevan.meihaomeirong.activity.ZiXunDetailsActivity;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.utils.Utils;
import com.jalrevan.meihaomeirong.welcome.SplashActivity;

/** Main tabs, home page, banner details, news and doctors. */
public class MainAndDoctorsTest extends BackendTestBase {

	/** Runs the start screen until it has filled the JSON cache, then logs in; returns the main screen. */
	private Activity startMain() {
		// The splash screen must fill the JSON cache before MainActivity is built, because the
		// home sections are filled from that cache.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> Constant.getJsonFromMemCache("GetProjListServlet") != null);
		return Robolectric.buildActivity(MainActivity.class, loginSeedUser()).setup().get();
	}

	private static int icon(Activity a, int id) {
		// Returns the resource id the image was inflated from, which tells the lit and dim tab
		// icons apart.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks row pos of a list or grid and returns the intent of the screen it opens. */
	private static Intent tapRow(Activity a, int id, int pos, Class<?> to) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// Unlike a click with a null view, this passes a real row view from the adapter; the
		// intent is taken from the started activities, so each call consumes one.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return started(a, to);
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.vp_fragment_main);
	}

	@Test
	public void mainTabsSwitchPagesTitlesAndBackTwiceExits() throws Exception {
		Activity main = startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.vp_fragment_main).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_nonetwork_main).getVisibility());
		assertEquals("示例诊所", text(main, R.id.tv_title_title));
		assertEquals(R.drawable.main_bg, icon(main, R.id.iv_main_bottomstyle));
		int[] tabs = { R.id.ll_yuyue_bottomstyle, R.id.ll_jingpin_bottomstyle, R.id.ll_quanzi_bottomstyle,
				R.id.ll_me_bottomstyle, R.id.ll_main_bottomstyle };
		int[] icons = { R.id.iv_yuyue_bottomstyle, R.id.iv_jingpin_bottomstyle, R.id.iv_quanzi_bottomstyle,
				R.id.iv_me_bottomstyle, R.id.iv_main_bottomstyle };
		int[] lit = { R.drawable.subscribe_bg, R.drawable.boutique_bg, R.drawable.circle_bg, R.drawable.me_bg,
				R.drawable.main_bg };
		String[] titles = { "名师有约", "项目集锦", "最新话题", "个人信息", "示例诊所" };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			waitFor(() -> true);
			// The tab order differs from the page order: the home tab is page 0 and the others are
			// pages 1 to 4, so tab i maps to (i + 1) % 5.
			assertEquals((i + 1) % 5, pager(main).getCurrentItem());
			assertEquals(titles[i], text(main, R.id.tv_title_title));
			assertEquals(lit[i], icon(main, icons[i]));
			// The right title button is shown only on the circle tab, index 2.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, main.findViewById(R.id.ib_right_titlestyle).getVisibility());
			if (i != 4) {
				// While another tab is lit, the home icon shows its dim drawable.
				assertEquals(R.drawable.main, icon(main, R.id.iv_main_bottomstyle));
			}
		}
		// 返回键: 第一次只提示, 2秒内再按退出
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", toast());
		Thread.sleep(2100); // 窗口按 System.currentTimeMillis 计, 过了2秒再按又只提示
		// The reset clears the earlier toast, so the next read shows a new prompt rather than the
		// old one.
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", toast());
		assertFalse(main.isFinishing());
		// This press falls within two seconds of the previous one, so it finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineMainShowsNoNetworkViewOnlyWithoutCachedFiles() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored in the middle of the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
		// Retrying while still offline keeps the no-network view and hides the pager.
		click(offline.get(), R.id.btn_reset_load);
		idleFor(0);
		assertEquals(View.VISIBLE, offline.get().findViewById(R.id.rl_nonetwork_main).getVisibility());
		assertEquals(View.GONE, offline.get().findViewById(R.id.vp_fragment_main).getVisibility());
		// Once the network is back, the same retry button shows the pager again.
		shadowOf(cm).setActiveNetworkInfo(online);
		click(offline.get(), R.id.btn_reset_load);
		idleFor(0);
		assertEquals(View.GONE, offline.get().findViewById(R.id.rl_nonetwork_main).getVisibility());
		assertEquals(View.VISIBLE, offline.get().findViewById(R.id.vp_fragment_main).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(null);
		// Writing a cached "doctor" file is enough to avoid the no-network view when offline; the
		// pager opens on the home page.
		Utils.write("doctor", "{}");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.rl_nonetwork_main).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.vp_fragment_main).getVisibility());
		assertEquals(0, pager(main).getCurrentItem());
	}

	@Test
	public void homeShowsCachedSectionsAndOpensTheirDetails() {
		Activity main = startMain();
		ViewGroup play = (ViewGroup) main.findViewById(R.id.mAbSlidingPlayView_banner_fgmain);
		ViewPager slides = (ViewPager) play.getChildAt(0);
		// The banner adapter reports 4 items.
		assertEquals(4, slides.getAdapter().getCount());
		View first = null;
		// The slide is found by its text, not by child index; if no child matches, first stays
		// null and the click throws.
		for (int i = 0; i < slides.getChildCount(); i++) {
			if ("春季焕颜节 全场八折".equals(text(slides.getChildAt(i), R.id.mPlayText))) {
				first = slides.getChildAt(i);
			}
		}
		first.performClick();
		Intent banner = started(main, BannerDetailsActivity.class);
		Activity details = Robolectric.buildActivity(BannerDetailsActivity.class, banner).setup().get();
		waitFor(() -> text(details, R.id.tv_title_bannerdetail).length() > 0);
		assertEquals("春季焕颜节 全场八折", text(details, R.id.tv_title_bannerdetail));
		assertEquals("2025-03-01 09:00:00", text(details, R.id.tv_time_bannerdetail));
		waitFor(() -> text(details, R.id.tv_content_bannerdetail).contains("活动期间全部项目八折"));
		ImageSpan[] bannerPics = ((Spanned) ((TextView) details.findViewById(R.id.tv_content_bannerdetail)).getText())
				.getSpans(0, 100, ImageSpan.class);
		// Reading spans from characters 0 to 100 covers the start of the banner body, where its
		// picture is placed.
		assertEquals(8, bannerPics[0].getDrawable().getIntrinsicWidth()); // 种子图片 8x8, 不是框架的 unknown_image

		assertEquals(2, count(main, R.id.lv_zixun_fgmain));
		Intent news = tapRow(main, R.id.lv_zixun_fgmain, 0, ZiXunDetailsActivity.class);
		assertEquals("1", news.getStringExtra("zixunid"));
		assertEquals(2, count(main, R.id.lv_youhui_fgmain));
		Intent offer = tapRow(main, R.id.lv_youhui_fgmain, 0, JingDianXiangQingActivity.class);
		assertEquals("101", offer.getStringExtra("xiangmuid"));
		// Offer rows open the classic details screen with type "1" and the offer's project id.
		assertEquals("1", offer.getStringExtra("type"));
		assertEquals(8, count(main, R.id.gv_jingpin_fgmain));
		Intent category = tapRow(main, R.id.gv_jingpin_fgmain, 1, JingDianFenLieActivity.class);
		assertEquals("2", category.getStringExtra("xiangmufenleiid"));
		assertEquals(2, count(main, R.id.lv_huati_fgmain));
		Intent topic = tapRow(main, R.id.lv_huati_fgmain, 1, HuaTiDetailsActivity.class);
		// Topic rows pass their list position and "list" as the source, which is how the details
		// screen finds the topic in the shared list.
		assertEquals(1, topic.getIntExtra("position", -1));
		assertEquals("list", topic.getStringExtra("from"));
	}

	@Test
	public void homeMoreButtonsSwitchTabsAndPullUpPagesTopics() {
		Activity main = startMain();
		click(main, R.id.btn_youhuimore_fgmain);
		// The offers "more" button switches to the boutique tab (page 2) and shows its grid.
		assertEquals(2, pager(main).getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gv_mPullRefreshView_fgjingpin).getVisibility());
		click(main, R.id.ll_main_bottomstyle);
		click(main, R.id.btn_jingdianmore_fgmian);
		assertEquals(2, pager(main).getCurrentItem());
		assertEquals("项目集锦", text(main, R.id.tv_title_title));
		click(main, R.id.ll_main_bottomstyle);
		click(main, R.id.btn_huatimore_fgmian);
		assertEquals(3, pager(main).getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ib_right_titlestyle).getVisibility());
		click(main, R.id.ll_main_bottomstyle);
		click(main, R.id.btn_zixunmore_fgmian);
		// The news "more" button opens a separate screen instead of switching to a tab.
		started(main, ZiXunActivity.class);

		View pullView = main.findViewById(R.id.lv_mPullRefreshView_fgamin);
		pull(pullView, false);
		// The home topic list pages like the circle tab: page two takes it from 5 to 7, in order.
		waitFor(() -> count(main, R.id.lv_huati_fgmain) == 7);
		assertEquals("7", Constant.huaTiList.get(6).getPostsid());
		assertEquals("1", Constant.huaTiList.get(0).getPostsid());
		pull(pullView, false);
		waitFor(() -> "当前没有更多数据了....".equals(toast()));
		assertEquals(7, Constant.huaTiList.size());
	}

	@Test
	public void newsListPagesAndDetailsKeepsFavourite() {
		Activity main = startMain();
		click(main, R.id.btn_zixunmore_fgmian);
		Activity list = Robolectric.buildActivity(ZiXunActivity.class, started(main, ZiXunActivity.class)).setup().get();
		assertEquals("最新资讯", text(list, R.id.tv_title_title));
		// The news list opens with 10 cached rows; one pull-up adds the last 2, and pulling down
		// goes back to 10.
		assertEquals(10, count(list, R.id.lv_zixun_zixun));
		View pullView = list.findViewById(R.id.lv_mPullRefreshView_zixun);
		pull(pullView, false);
		waitFor(() -> count(list, R.id.lv_zixun_zixun) == 12);
		pull(pullView, false);
		waitFor(() -> "当前没有更多数据了....".equals(toast()));
		pull(pullView, true);
		waitFor(() -> count(list, R.id.lv_zixun_zixun) == 10);
		Intent open = tapRow(list, R.id.lv_zixun_zixun, 0, ZiXunDetailsActivity.class);
		assertEquals("1", open.getStringExtra("zixunid"));

		Activity details = Robolectric.buildActivity(ZiXunDetailsActivity.class, open).setup().get();
		waitFor(() -> text(details, R.id.tv_content_zixundetail).length() > 0);
		assertEquals("春季护肤的五个要点", text(details, R.id.tv_title_zixundetail));
		assertEquals("2025-03-20 10:00:00", text(details, R.id.tv_time_zixundetail));
		assertEquals("诊所资讯", text(details, R.id.tv_source_zixundetail));
		assertTrue(text(details, R.id.tv_content_zixundetail).contains("换季时注意补水和防晒"));
		ImageSpan[] pics = ((Spanned) ((TextView) details.findViewById(R.id.tv_content_zixundetail)).getText())
				.getSpans(0, 100, ImageSpan.class);
		assertEquals(1, pics.length);
		// A width above 1 shows the picture was decoded rather than left as a placeholder.
		assertTrue(pics[0].getDrawable().getIntrinsicWidth() > 1);
		click(details, R.id.ib_right_titlestyle);
		waitFor(() -> "收藏成功！".equals(toast()));
		click(details, R.id.ib_right_titlestyle);
		// The second click is answered at once from state the screen keeps, with no request to
		// wait for.
		assertEquals("您已收藏该资讯,如需取消请到我的收藏中操作", toast());
	}

	@Test
	public void newsFavouriteNeedsLoginAndCancelsFromFavourites() {
		Intent open = new Intent().putExtra("zixunid", "2");
		Activity guest = Robolectric.buildActivity(ZiXunDetailsActivity.class, open).setup().get();
		waitFor(() -> text(guest, R.id.tv_title_zixundetail).length() > 0);
		click(guest, R.id.ib_right_titlestyle);
		started(guest, LoginActivity.class);

		loginSeedUser();
		// Creates the favourite for news 2 (type 3) directly on the backend, so My favourites has
		// exactly one row.
		post("SetFavoriteByUserId", "userid=1&favoriteid=2&favoritetype=3");
		// 从我的收藏打开(带收藏记录id)时取消收藏, 之后可再次收藏
		Activity mine = Robolectric.buildActivity(MyShouCangActivity.class).setup().get();
		click(mine, R.id.tv_zixun_myshoucang);
		waitFor(() -> count(mine, R.id.lv_zixun_zixunfg) == 1);
		// Opened from My favourites, the same button cancels the favourite; opened afterwards with
		// the plain intent, it adds the favourite again.
		favourite(tapRow(mine, R.id.lv_zixun_zixunfg, 0, ZiXunDetailsActivity.class), "取消收藏成功！");
		favourite(open, "收藏成功！");
	}

	private static void favourite(Intent open, String answer) {
		// Clearing toasts first stops a toast from an earlier screen from satisfying the wait.
		ShadowToast.reset();
		Activity details = Robolectric.buildActivity(ZiXunDetailsActivity.class, open).setup().get();
		waitFor(() -> text(details, R.id.tv_title_zixundetail).length() > 0);
		click(details, R.id.ib_right_titlestyle);
		waitFor(() -> answer.equals(toast()));
	}

	@Test
	public void doctorsTabPagesAndDetailsCalls() {
		Activity main = startMain();
		click(main, R.id.ll_yuyue_bottomstyle);
		// The doctor list pages 10, then 12, then says there is no more; pulling down returns it
		// to 10.
		assertEquals(10, count(main, R.id.lv_yuyue_fgyuyue));
		View pullView = main.findViewById(R.id.lv_mPullRefreshView_fgyuyue);
		pull(pullView, false);
		waitFor(() -> count(main, R.id.lv_yuyue_fgyuyue) == 12);
		pull(pullView, false);
		waitFor(() -> "当前没有更多数据了....".equals(toast()));
		pull(pullView, true);
		waitFor(() -> count(main, R.id.lv_yuyue_fgyuyue) == 10);
		Intent open = tapRow(main, R.id.lv_yuyue_fgyuyue, 0, YiShengXiangQingActivity.class);
		assertEquals("1", open.getStringExtra("doctorid"));

		Activity doctor = Robolectric.buildActivity(YiShengXiangQingActivity.class, open).setup().get();
		waitFor(() -> text(doctor, R.id.tv_rycj_doctordetails).length() > 0);
		assertEquals("王明", text(doctor, R.id.tv_name_doctordetails));
		assertEquals("用心服务", text(doctor, R.id.tv_qianming_doctordetails));
		assertTrue(text(doctor, R.id.tv_rycj_doctordetails).contains("从业20年"));
		assertTrue(text(doctor, R.id.tv_xsdw_doctordetails).contains("整形外科学会会员"));
		assertEquals(2, count(doctor, R.id.gv_shanchang_yishengxiangqing));
		assertEquals(2, count(doctor, R.id.gv_anli_yishengxiangqing));
		click(doctor, R.id.tv_morecase_yishengxiangqing);
		// More cases expands the case grid from 2 to 3 and hides itself.
		assertEquals(3, count(doctor, R.id.gv_anli_yishengxiangqing));
		assertEquals(View.GONE, doctor.findViewById(R.id.tv_morecase_yishengxiangqing).getVisibility());
		click(doctor, R.id.ll_dianhua_yishengxiangqing);
		Intent call = waitStarted(doctor);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Calling dials the doctor's number with ACTION_CALL.
		assertEquals("tel:010-12345678", call.getDataString());
	}

	@Test
	public void doctorCallAndMessageNeedLoginAndBoundMobile() {
		Intent open = new Intent().putExtra("doctorid", "2");
		Activity guest = Robolectric.buildActivity(YiShengXiangQingActivity.class, open).setup().get();
		click(guest, R.id.ll_dianhua_yishengxiangqing);
		// As a guest, both call and message open the login screen.
		started(guest, LoginActivity.class);
		click(guest, R.id.ll_sixin_yishengxiangqing);
		started(guest, LoginActivity.class);

		// 没有绑定手机号: 先弹出完善信息框, 短信验证后绑定
		loginSeedUser();
		// With the mobile cleared, calling must first ask for a phone number and start nothing.
		MyInfo.setMobile(null);
		Activity doctor = Robolectric.buildActivity(YiShengXiangQingActivity.class, open).setup().get();
		click(doctor, R.id.ll_dianhua_yishengxiangqing);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog bind = ShadowDialog.getLatestDialog();
		assertNull(shadowOf(doctor).getNextStartedActivity());
		((TextView) bind.findViewById(R.id.et_phone_editphone)).setText("13900000000");
		bind.findViewById(R.id.btn_code_deitphone).performClick();
		// The code the backend sent to that number is read back and typed in, as a user would.
		waitFor(() -> server.sentCode("13900000000") != null);
		((TextView) bind.findViewById(R.id.et_code_editphone)).setText(server.sentCode("13900000000"));
		bind.findViewById(R.id.btn_confirm_editphone).performClick();
		// Confirming stores the bound number on MyInfo, and the dialog then closes.
		waitFor(() -> "13900000000".equals(MyInfo.getMobile()));
		assertFalse(server.inClear("smscode"));
		waitFor(() -> !bind.isShowing());
		click(doctor, R.id.ll_dianhua_yishengxiangqing);
		assertEquals(Intent.ACTION_CALL, waitStarted(doctor).getAction());

		// 私信: 先取融云token并连接, 连上后再点进入客服会话
		assertNull(Constant.token);
		click(doctor, R.id.ll_sixin_yishengxiangqing);
		// Messaging first fetches the messaging token and connects; this test only checks the
		// connection and the token.
		waitFor(() -> Constant.isConn);
		assertEquals("token-1", Constant.token);
	}

	// 请求失败、回复里没有数据、没有缓存或图片解不出时: 关掉加载框, 重取失败的那一页, 列表照样填上, 正文照样显示

	@Test
	public void failedDetailsCloseTheLoadingBox() {
		loginSeedUser();
		// An unknown id must still close the loading box.
		loadFails(YiShengXiangQingActivity.class, new Intent().putExtra("doctorid", "99"));
		loadFails(ZiXunDetailsActivity.class, new Intent().putExtra("zixunid", "99"));
		// The empty key applies the fault to every request, so even known ids fail.
		faults.put("", 500);
		loadFails(YiShengXiangQingActivity.class, new Intent().putExtra("doctorid", "1"));
		Activity news = loadFails(ZiXunDetailsActivity.class, new Intent().putExtra("zixunid", "1"));
		click(news, R.id.ib_right_titlestyle);
		// After a failed load, the favourite button starts no screen.
		assertNull(shadowOf(news).getNextStartedActivity());
	}

	private static Activity loadFails(Class<? extends Activity> screen, Intent open) {
		// The reset makes getLatestDialog return this screen's loading box; if the screen shows
		// none, the wait throws.
		ShadowDialog.reset();
		Activity a = Robolectric.buildActivity(screen, open).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	@Test
	public void loadMoreAfterAFailedPageAsksForThatPageAgain() {
		Activity main = startMain();
		AbPullToRefreshView home = (AbPullToRefreshView) main.findViewById(R.id.lv_mPullRefreshView_fgamin);
		// The first pull gets an error reply; once the footer hides, the page must count as not
		// loaded.
		faults.put("GetForumListByStatusServlet", "{\"ret\":-1,\"msg\":\"err\"}");
		pull(home, false);
		waitFor(() -> home.getFooterView().getVisibility() == View.GONE);
		faults.clear();
		pullFailsThenPullsAgain(home);
		// After both failures, pages one and two are both in place (7 rows), so no page was lost.
		waitFor(() -> count(main, R.id.lv_huati_fgmain) == 7);
		click(main, R.id.ll_jingpin_bottomstyle);
		pullFailsThenPullsAgain(main.findViewById(R.id.lv_mPullRefreshView_fgjingpin));
		waitFor(() -> count(main, R.id.gv_jingpin_jingdian_fgjingpin) == 10);
		click(main, R.id.tv_youhui_fgjingdian);
		// The offers grid has its own pull view and page counter, so it is checked separately.
		pullFailsThenPullsAgain(main.findViewById(R.id.gv_mPullRefreshView_fgjingpin));
		waitFor(() -> count(main, R.id.gv_youhui_fgjingpinitem) == 10);
		Activity news = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		pullFailsThenPullsAgain(news.findViewById(R.id.lv_mPullRefreshView_zixun));
		waitFor(() -> count(news, R.id.lv_zixun_zixun) == 12);
	}

	@Test
	public void homeWithoutStartPagePullsUpTheFirstPage() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without the splash the topic list is empty, and the first pull-up loads page one.
		pull(main.findViewById(R.id.lv_mPullRefreshView_fgamin), false);
		waitFor(() -> count(main, R.id.lv_huati_fgmain) == 5);
		assertEquals("1", Constant.huaTiList.get(0).getPostsid());
	}

	/** Pulls up once while the backend answers with an error, then once more. */
	private void pullFailsThenPullsAgain(View pullView) {
		faults.put("", 500);
		ShadowToast.reset();
		pull(pullView, false);
		waitFor(() -> "服务器响应错误(500)".equals(toast()));
		faults.clear();
		// This second pull is not awaited here; callers wait on their own row counts.
		pull(pullView, false);
	}

	@Test
	public void newsListWithoutCacheFillsOnPull() {
		Activity list = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		// Without cached data the list has no rows to count until the pull.
		assertEquals(-1, count(list, R.id.lv_zixun_zixun));
		// Pulling down fetches the first page, 10 rows.
		pull(list.findViewById(R.id.lv_mPullRefreshView_zixun), true);
		waitFor(() -> count(list, R.id.lv_zixun_zixun) == 10);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // 真的解码: 不是图片的数据得到 null
	public void newsPictureThatIsNoImageLeavesTheText() {
		// 资讯正文带一张图片, 图片地址回来的不是图片
		faults.put("Servlet", "{\"ret\":0,\"data\":{\"tradenews\":{\"body\":\"<p>正文</p><img src=\\\"/s/files/a.png\\\">\"}}}");
		faults.put("a.png", "no picture");
		Activity details = Robolectric.buildActivity(ZiXunDetailsActivity.class, new Intent().putExtra("zixunid", "1")).setup().get();
		// The body text must still appear when the picture cannot be decoded.
		waitFor(() -> text(details, R.id.tv_content_zixundetail).contains("正文"));
	}
}
