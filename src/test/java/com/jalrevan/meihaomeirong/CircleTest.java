/*
 * Drives the circle (topic) screens end to end through Robolectric against the test backend that
 * BackendTestBase runs. The helpers start at the splash screen, which fills Constant.huaTiList
 * with the first five topics, and then open the main screen so it reads that shared list. Each
 * test reaches a topic's details from a list row and checks that likes and comments are written
 * back into the same shared list the row came from. The picture tests route album picks through
 * the Album provider and feed crop and calendar results back by hand with receiveResult, in the
 * order the real screens would.
 */
package com.jalrevan.meihaomeirong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.activity.CalendarActivity;
import com.jalrevan.meihaomeirong.activity.CropImageActivity;
import com.jalrevan.meihaomeirong.activity.EditHuaTiActivity;
import com.jalrevan.meihaomeirong.activity.HuaTiDetailsActivity;
import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.activity.MyHuaTiActivity;
import com.jalrevan.meihaomeirong.activity.SelectXiangMuActivity;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.welcome.SplashActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

/** The circle tab, topic details (comments, likes), my topics and a new topic. */
public class CircleTest extends BackendTestBase {

	/** The app's start: the splash screen loads the first page of topics, then the main screen. */
	private Activity start() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Both conditions are needed: MainActivity is built only after the first page of topics
		// and the project list are cached, so its tabs start from loaded data and do not fetch it
		// again.
		waitFor(() -> Constant.huaTiList.size() == 5 && Constant.getJsonFromMemCache("GetProjListServlet") != null);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The circle tab of the main screen at the start. */
	private Activity circle() {
		Activity main = start();
		click(main, R.id.ll_quanzi_bottomstyle);
		// Five rows is the first page the splash loaded; waiting for it makes later taps hit
		// filled rows.
		waitFor(() -> count(main, R.id.lv_huati_fghuati) == 5);
		return main;
	}

	/** Taps a row of a list and opens the screen it starts. */
	private static Activity tap(Activity a, int listId, int pos) {
		((ListView) a.findViewById(listId)).performItemClick(null, pos, pos);
		// getNextStartedActivity takes the intent the row click started, so a second tap needs a
		// second click; if the click started nothing the intent is null and the details screen
		// opens without its extras.
		return Robolectric.buildActivity(HuaTiDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	@Test
	public void homeThenCircleTabPagesEachTopicOnceAndOpensTopic() {
		// The home tab and the circle tab share Constant.huaTiList, so the home pull-up that loads
		// page two (5 to 7 topics) must not make the circle tab load page two again.
		Activity main = start();
		pull(main.findViewById(R.id.lv_mPullRefreshView_fgamin), false);
		waitFor(() -> Constant.huaTiList.size() == 7);
		click(main, R.id.ll_quanzi_bottomstyle);
		AbPullToRefreshView pullView = (AbPullToRefreshView) main.findViewById(R.id.lv_mPullRefreshView_fgquanzi);
		pull(pullView, false);
		// A hidden footer means the circle tab's load-more has finished; the row count is checked
		// only after that.
		waitFor(() -> pullView.getFooterView().getVisibility() == View.GONE);
		assertEquals(7, count(main, R.id.lv_huati_fghuati));
		// Ids 1 and 7 at both ends show that each topic appears exactly once, in page order.
		assertEquals("1", Constant.huaTiList.get(0).getPostsid());
		assertEquals("7", Constant.huaTiList.get(6).getPostsid());
		pull(pullView, false);
		// The third page is empty, so the list stays at 7 and only the no-more-data toast appears.
		waitFor(() -> "当前没有更多数据了....".equals(toast()));
		assertEquals(7, count(main, R.id.lv_huati_fghuati));
		pull(pullView, true);
		// Pulling down refreshes back to the first page, which shrinks the list from 7 to 5.
		waitFor(() -> count(main, R.id.lv_huati_fghuati) == 5);

		Activity d = tap(main, R.id.lv_huati_fghuati, 0);
		assertEquals("张三", text(d, R.id.tv_username_huatidetail));
		assertEquals("北京市-03-20 09:30:00", text(d, R.id.tv_locationandtime_huatidetail));
		assertEquals("拆线了，消肿比想象的快，医生很耐心。", text(d, R.id.tv_content_huatidetails));
		ViewGroup tags = (ViewGroup) d.findViewById(R.id.fl_leixing_huatidetail);
		assertEquals("双眼皮", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_pic3_huatidetail).getVisibility());
		ViewGroup comments = (ViewGroup) d.findViewById(R.id.ll_item_huatidetail);
		// Comments load after the details screen is shown, so the test waits for both rows before
		// it checks the comment counter.
		waitFor(() -> comments.getChildCount() == 2);
		assertEquals("2", text(d, R.id.tv_pinglun_huatidetail));
		assertEquals("恢复得真好，求医生推荐！",
				((TextView) comments.getChildAt(0).findViewById(R.id.tv_content_huatiitemdetail)).getText().toString());
	}

	/** The circle tab without the start's first page pulls it up first; a page that fails or comes back as an error is asked for again. */
	@Test
	public void circleTabWithoutStartPageLosesNoPageToFailedLoads() {
		// No splash runs here, so huaTiList starts empty and the first pull-up must fetch page one
		// (ids from 1) itself.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_quanzi_bottomstyle);
		AbPullToRefreshView pullView = (AbPullToRefreshView) main.findViewById(R.id.lv_mPullRefreshView_fgquanzi);
		pull(pullView, false);
		waitFor(() -> count(main, R.id.lv_huati_fghuati) == 5);
		assertEquals("1", Constant.huaTiList.get(0).getPostsid());
		// While this fault is set, the topic servlet answers with status 500; the pull must show
		// the error toast without moving the page counter on.
		faults.put("GetForumListByStatusServlet", 500);
		pull(pullView, false);
		waitFor(() -> "服务器响应错误(500)".equals(toast()));
		// A reply with ret -1 is the second failure kind; the load still ends, which the hidden
		// footer confirms.
		faults.put("GetForumListByStatusServlet", "{\"ret\":-1,\"msg\":\"err\"}");
		pull(pullView, false);
		waitFor(() -> pullView.getFooterView().getVisibility() == View.GONE);
		faults.clear();
		pull(pullView, false);
		// With faults cleared, one pull brings the list from 5 to 7 and row 5 is id "6", so
		// neither failed pull skipped page two.
		waitFor(() -> count(main, R.id.lv_huati_fghuati) == 7);
		assertEquals("6", Constant.huaTiList.get(5).getPostsid());
	}

	@Test
	public void commentNeedsTextAndLogin() {
		Activity main = circle();
		Activity d = tap(main, R.id.lv_huati_fghuati, 0);
		// With an empty box the send is rejected locally by a toast, before any login check.
		click(d, R.id.btn_fasong_huatidetail);
		assertEquals("不能提交空的评论...", toast());
		type(d, R.id.et_content_huatidetail, "效果真自然");
		click(d, R.id.btn_fasong_huatidetail);
		// Without a logged-in user, a non-empty comment opens the login screen instead of posting.
		started(d, LoginActivity.class);

		loginSeedUser();
		type(d, R.id.et_content_huatidetail, "效果真自然");
		click(d, R.id.btn_fasong_huatidetail);
		ViewGroup comments = (ViewGroup) d.findViewById(R.id.ll_item_huatidetail);
		// The new comment is appended after the two loaded ones, so it is child 2 and carries the
		// logged-in user's name.
		waitFor(() -> comments.getChildCount() == 3);
		assertEquals("评论成功", toast());
		assertEquals("3", text(d, R.id.tv_pinglun_huatidetail));
		assertEquals("效果真自然",
				((TextView) comments.getChildAt(2).findViewById(R.id.tv_content_huatiitemdetail)).getText().toString());
		assertEquals("张三",
				((TextView) comments.getChildAt(2).findViewById(R.id.tv_username_huatiitemdetail)).getText().toString());
		// The comment count is also written into the shared topic at position 0, so the list row
		// shows 3 without a reload.
		assertEquals(3, Constant.huaTiList.get(0).getPostfollownum());
	}

	@Test
	public void likeCountsOncePerTopic() {
		Activity main = circle();
		Activity d = tap(main, R.id.lv_huati_fghuati, 0);
		// Liking also requires login first.
		click(d, R.id.iv_dianzan_huatidetail);
		started(d, LoginActivity.class);

		loginSeedUser();
		click(d, R.id.iv_dianzan_huatidetail);
		// The like count goes from 12 to 13; the value returned by getIfzan holds that count as a
		// string.
		waitFor(() -> "13".equals(text(d, R.id.tv_dianzan_huatidetail)));
		assertEquals("点赞成功", toast());
		assertEquals("13", Constant.huaTiList.get(0).getIfzan());
		// Reopening the same row reads 13 from the shared list, and a second like is refused with
		// a toast, so each user counts once per topic.
		Activity again = tap(main, R.id.lv_huati_fghuati, 0);
		assertEquals("13", text(again, R.id.tv_dianzan_huatidetail));
		click(again, R.id.iv_dianzan_huatidetail);
		assertEquals("您已点过赞了", toast());
	}

	/** My topics, opened from the Me tab of the main screen the login opened. */
	private static Activity myTopics(Intent main) {
		// The main screen is built from the intent the login started, so it opens as that user.
		Activity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		click(m, R.id.ll_me_bottomstyle);
		click(m, R.id.ll_fatie_fgme);
		// started returns the intent that the posts entry launched, and My topics is built from
		// it.
		return Robolectric.buildActivity(MyHuaTiActivity.class, started(m, MyHuaTiActivity.class)).setup().get();
	}

	@Test
	public void myTopicsOpenWithLikeAndComment() {
		Activity my = myTopics(loginSeedUser());
		// The logged-in user has two topics, so the empty placeholder must be hidden.
		waitFor(() -> count(my, R.id.lv_myhuati_myhuati) == 2);
		assertEquals(View.GONE, my.findViewById(R.id.fl_empty_myhuati).getVisibility());
		ListView list = (ListView) my.findViewById(R.id.lv_myhuati_myhuati);
		// Row 1 is built directly from the adapter, so its texts can be checked without a layout
		// pass.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tv_username_huatiitem)).getText().toString());
		assertEquals("北京市-03-19 09:30:00", ((TextView) row.findViewById(R.id.tv_locationandtime_huatiitem)).getText().toString());

		// tap works here too, because a My topics row also starts HuaTiDetailsActivity.
		Activity d = tap(my, R.id.lv_myhuati_myhuati, 1);
		assertEquals("做完第二天皮肤就很水润，准备做第二次。", text(d, R.id.tv_content_huatidetails));
		assertEquals("张三", text(d, R.id.tv_username_huatidetail));
		click(d, R.id.iv_dianzan_huatidetail);
		waitFor(() -> "6".equals(text(d, R.id.tv_dianzan_huatidetail)));
		// Likes and comments opened from My topics are written back into Constant.myHuaTiList at
		// the tapped position, not into huaTiList.
		assertEquals("6", Constant.myHuaTiList.get(1).getIfzan());
		type(d, R.id.et_content_huatidetail, "加油");
		click(d, R.id.btn_fasong_huatidetail);
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.ll_item_huatidetail)).getChildCount() == 1);
		assertEquals("1", text(d, R.id.tv_pinglun_huatidetail));
		assertEquals(1, Constant.myHuaTiList.get(1).getPostfollownum());
	}

	@Test
	public void myTopicsEmptyForNewUser() {
		Activity seed = myTopics(loginSeedUser());
		// Loading the first user's two topics first makes sure the later empty list is not the
		// earlier list left over.
		waitFor(() -> count(seed, R.id.lv_myhuati_myhuati) == 2);
		// Registers a different QQ account, so the next QQ login comes back as a new user.
		UMServiceFactory.handAccount(SHARE_MEDIA.QQ, "qq-7", "小李", "files/pic1.png");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_qq_login);
		Intent main = waitStarted(login);
		// User id "2" confirms that the second account is now the logged-in one before My topics
		// is opened.
		waitFor(() -> "2".equals(MyInfo.getUserId()));
		Activity my = myTopics(main);
		waitFor(() -> count(my, R.id.lv_myhuati_myhuati) == 0);
		// With no topics the list has no rows and the empty placeholder is shown instead.
		assertEquals(View.VISIBLE, my.findViewById(R.id.fl_empty_myhuati).getVisibility());
	}

	/** Serves the album's picks: the path of a file in the cache directory named by the uri's last segment. */
	public static class Album extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			// The uri's last segment is used as a file name relative to the cache directory, so a
			// name with no file behind it still yields a path; nothing here checks that the file
			// exists.
			c.addRow(new Object[] { new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a real 60 by 40 PNG, so decoding the picked file yields an actual bitmap rather than
	 * nothing.
	 */
	private static void writeImage(File f) throws IOException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The button of a shown dialog. */
	private static View dialogButton(int id) {
		// Idling first lets the click that opens the dialog finish before the latest dialog is
		// read.
		idleFor(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(id);
	}

	private static View dialogButtonWithText(String label) {
		idleFor(100);
		ArrayList<View> found = new ArrayList<View>();
		// Searches the dialog's whole view tree by visible text; if no view matches, get(0)
		// throws.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** Add picture: album or camera with a real image, then the crop screen's result. */
	private static void addPicture(Activity edit, boolean camera) throws IOException {
		click(edit, R.id.btn_addimg_edithuati);
		// Which option is clicked decides which kind of pick intent the edit screen starts next.
		dialogButton(camera ? R.id.choose_cam : R.id.choose_album).performClick();
		Intent pick = waitStarted(edit);
		if (camera) {
			// The camera result carries no data: the edit screen reads the photo from the
			// EXTRA_OUTPUT path it chose, so the image must be written there before the result is
			// delivered.
			writeImage(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, null);
		} else {
			// The uptime in the name gives each album pick in a test its own file, so repeated
			// picks do not overwrite one another.
			String name = "album" + SystemClock.uptimeMillis() + ".png";
			writeImage(new File(edit.getCacheDir(), name));
			shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/images/" + name)));
		}
		// A successful pick starts the crop screen; its OK result is then handed back to the edit
		// screen as the crop request's result.
		Intent cropIntent = waitStarted(edit);
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		click(crop, R.id.okBtn);
		shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/**
	 * Returns child i of the flow layout in row `row` of the right-hand list; idling first lets
	 * the list lay out its rows after a click.
	 */
	private static View item(Activity sel, int row, int i) {
		idleFor(100);
		ListView right = (ListView) sel.findViewById(R.id.lv_juti_selectlayout);
		return ((ViewGroup) right.getChildAt(row).findViewById(R.id.fl_juti_lvitem)).getChildAt(i);
	}

	/**
	 * Joins the tag texts with single spaces; trim removes the trailing space, so an empty group
	 * gives an empty string.
	 */
	private static String tags(ViewGroup group) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			b.append(((TextView) group.getChildAt(i)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void newTopicFromCircleTab() throws IOException {
		Robolectric.setupContentProvider(Album.class, "album");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_quanzi_bottomstyle);
		click(main, R.id.ib_right_titlestyle);
		Activity sel = Robolectric.buildActivity(SelectXiangMuActivity.class, waitStarted(main)).setup().get();
		// Three body parts on the left and two rows of items on the right are the loaded selection
		// screen.
		waitFor(() -> count(sel, R.id.lv_buwei_selectlayout) == 3 && count(sel, R.id.lv_juti_selectlayout) == 2);
		// Going on before any project is picked is refused with a toast.
		click(sel, R.id.btn_right_titlestyle);
		assertEquals("请先选择项目！", toast());
		ViewGroup picked = (ViewGroup) sel.findViewById(R.id.fl_selected_selectlayout);
		item(sel, 0, 0).performClick();
		item(sel, 1, 0).performClick();
		// Picks append in click order, so the third pick (row 0, item 1) comes last in the tags.
		item(sel, 0, 1).performClick();
		assertEquals("双眼皮 隆鼻 开眼角", tags(picked));
		// Clicking a picked item again removes it.
		item(sel, 0, 1).performClick();
		assertEquals("双眼皮 隆鼻", tags(picked));
		// A ColorDrawable background marks a picked item: (0,0) is still picked, while (0,1) and
		// (1,1) are not.
		assertTrue(item(sel, 0, 0).getBackground() instanceof ColorDrawable);
		assertFalse(item(sel, 0, 1).getBackground() instanceof ColorDrawable);
		assertFalse(item(sel, 1, 1).getBackground() instanceof ColorDrawable);
		item(sel, 1, 0).performClick();
		assertEquals("双眼皮", tags(picked));
		((ListView) sel.findViewById(R.id.lv_buwei_selectlayout)).performItemClick(null, 1, 1);
		assertEquals("光子嫩肤", ((TextView) item(sel, 0, 0)).getText().toString());
		item(sel, 0, 1).performClick();
		assertEquals("双眼皮 水光针", tags(picked));
		click(sel, R.id.btn_right_titlestyle);

		Intent next = waitStarted(sel);
		// The picked names travel to the edit screen as the "xiangmu" extra, in pick order.
		assertEquals(Arrays.asList("双眼皮", "水光针"), next.getSerializableExtra("xiangmu"));
		Activity edit = Robolectric.buildActivity(EditHuaTiActivity.class, next).setup().get();
		assertEquals("双眼皮 水光针", tags((ViewGroup) edit.findViewById(R.id.ll_xiangmu_edithuati)));
		// The date defaults to today, formatted yyyy-MM-dd in the China locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(edit, R.id.tv_datetime_edithuati));

		click(edit, R.id.tv_datetime_edithuati);
		Intent calIntent = waitStarted(edit);
		Activity cal = Robolectric.buildActivity(CalendarActivity.class, calIntent).setup().get();
		GridView grid = (GridView) cal.findViewById(R.id.layout01);
		int day15 = -1;
		// Keeps the last grid position whose item is "15"; if none matches, day15 stays -1.
		for (int i = 0; i < grid.getCount(); i++) {
			if ("15".equals(grid.getAdapter().getItem(i))) {
				day15 = i;
			}
		}
		grid.performItemClick(null, day15, day15);
		// The calendar's result is passed back by hand, and the edit screen then keeps the current
		// year and month and sets the day to 15.
		shadowOf(edit).receiveResult(calIntent, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		assertEquals(new SimpleDateFormat("yyyy-MM-", Locale.CHINA).format(new Date()) + "15", text(edit, R.id.tv_datetime_edithuati));

		addPicture(edit, false);
		ViewGroup pics = (ViewGroup) edit.findViewById(R.id.ll_addimg_edithuati);
		// The picture container also holds the add button, so one picture gives two children.
		assertEquals(2, pics.getChildCount());
		click(edit, R.id.btn_right_titlestyle);
		assertEquals("您的话题已发布,请等待审核！", toast());
		// Publishing finishes both the edit screen and the selection screen that opened it.
		assertTrue(edit.isFinishing() && sel.isFinishing());
	}

	@Test
	public void newTopicPictureRules() throws IOException {
		Robolectric.setupContentProvider(Album.class, "album");
		// The edit screen is opened directly with one project, skipping the selection screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditHuaTiActivity.class);
		intent.putExtra("xiangmu", new ArrayList<String>(Arrays.asList("隆鼻")));
		ActivityController<EditHuaTiActivity> controller = Robolectric.buildActivity(EditHuaTiActivity.class, intent).setup();
		Activity edit = controller.get();
		ViewGroup pics = (ViewGroup) edit.findViewById(R.id.ll_addimg_edithuati);
		View add = edit.findViewById(R.id.btn_addimg_edithuati);

		click(edit, R.id.btn_addimg_edithuati);
		dialogButton(R.id.choose_album).performClick();
		// A file uri that points to no file is rejected with the not-found toast.
		shadowOf(edit).receiveResult(waitStarted(edit), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nowhere.png")));
		assertEquals("未在存储卡中找到这个文件", toast());
		click(edit, R.id.btn_addimg_edithuati);
		dialogButton(R.id.choose_album).performClick();
		// No provider is registered for "gallery", so this pick also gets the not-found toast.
		shadowOf(edit).receiveResult(waitStarted(edit), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
		assertEquals("未在存储卡中找到这个文件", toast());

		click(edit, R.id.btn_addimg_edithuati);
		dialogButton(R.id.choose_cam).performClick();
		// Before storage is set to mounted, the camera option only shows the no-storage toast and
		// starts nothing.
		assertEquals("没有可用的存储卡", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addPicture(edit, true);
		addPicture(edit, false);
		// After two pictures the add button is still shown.
		assertEquals(View.VISIBLE, add.getVisibility());
		addPicture(edit, false);
		assertEquals(4, pics.getChildCount());
		// The third picture hides the add button: three pictures plus the button make four
		// children.
		assertEquals(View.GONE, add.getVisibility());
		assertTrue(((ImageButton) pics.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

		pics.getChildAt(1).performClick();
		// A plain click on a picture only gives the long-press hint.
		assertEquals("长按删除图片", toast());
		pics.getChildAt(1).performLongClick();
		dialogButtonWithText("确定").performClick();
		// Deleting one picture brings the count from 4 to 3 and shows the add button again.
		assertEquals(3, pics.getChildCount());
		assertEquals(View.VISIBLE, add.getVisibility());

		// 相机打开期间界面被系统重建
		click(edit, R.id.btn_addimg_edithuati);
		dialogButton(R.id.choose_cam).performClick();
		Intent cam = waitStarted(edit);
		String photo = ((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// recreate replaces the activity while the camera is open, and the camera result is then
		// delivered to the new instance.
		Activity again = controller.recreate().get();
		shadowOf(again).receiveResult(cam, Activity.RESULT_OK, null);
		// The crop intent's PATH must equal the photo path chosen before recreation, so that path
		// has to survive the rebuild of the screen.
		assertEquals(photo, started(again, CropImageActivity.class).getStringExtra("PATH"));
	}
}
