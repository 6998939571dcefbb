/*
 * Covers the projects tab, category lists, project details, order confirmation and My Orders
 * against the test backend. projectsTab starts at the splash screen so the memory cache already
 * holds the project and offer lists when MainActivity reads them. pagesThenRefreshes checks the
 * shared paging rule: 8 rows first, load more to the total, an empty page that toasts NO_MORE,
 * then a pull down back to 8. faults makes requests fail, details opens a project screen once its
 * price has loaded, and orders reads stored orders straight from the server so UI steps can be
 * compared with server state.
 */
package com.jalrevan.meihaomeirong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.jalrevan.meihaomeirong.activity.ConfirmOrderActivity;
import com.jalrevan.meihaomeirong.activity.JingDianFenLieActivity;
import com.jalrevan.meihaomeirong.activity.JingDianXiangQingActivity;
import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.activity.MyOrderActivity;
import com.jalrevan.meihaomeirong.activity.OrderDetailsActivity;
import com.jalrevan.meihaomeirong.activity.YouHuiJuanActivity;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.OrderInfo;
import com.jalrevan.meihaomeirong.bean.XiangMuBean;
import com.jalrevan.meihaomeirong.fragment.YouHuiGVFragment;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.welcome.SplashActivity;

import pay.PayStandIn;

public class ProjectsAndOrdersTest extends BackendTestBase {
	/**
	 * Toast shown when loading more returns an empty page.
	 */
	private static final String NO_MORE = "当前没有更多数据了....";

	@Test
	public void detailsErrorReplyOrFailedRequestCloseTheLoadBox() {
		// 出错的回复(没有这个项目): 关掉加载框, 显示暂无详情
		JingDianXiangQingActivity d = Robolectric.buildActivity(JingDianXiangQingActivity.class,
				new Intent().putExtra("xiangmuid", "999")).setup().get();
		// Id 999 has no project: the screen shows rl_empty, and the loading dialog must be closed
		// as well.
		waitFor(() -> d.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 请求失败: 提示并关掉加载框; 没有详情不能下单
		faults.put("", 500);
		JingDianXiangQingActivity f = Robolectric.buildActivity(JingDianXiangQingActivity.class,
				new Intent().putExtra("xiangmuid", "101")).setup().get();
		waitFor(() -> "服务器响应错误(500)".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Sets a mobile so the purchase is not stopped by the mobile check; the missing details
		// are left as the only reason to refuse.
		MyInfo.setMobile(SEED_MOBILE);
		click(f, R.id.btn_qinggou_jditeminfo);
		assertEquals("不能购买该项目", toast());
		assertNull(shadowOf(f).getNextStartedActivity());
	}

	@Test
	public void categoryPageThatFailedIsAskedAgain() {
		JingDianFenLieActivity list = Robolectric.buildActivity(JingDianFenLieActivity.class,
				new Intent().putExtra("xiangmufenleiid", "1")).setup().get();
		waitFor(() -> count(list, R.id.lv_jingdian_jdfl) == 8);
		AbPullToRefreshView pull = list.findViewById(R.id.lv_mPullRefreshView_jdfl);
		faults.put("", 500);
		// A load-more that fails still hides the footer.
		pull(pull, false);
		waitFor(() -> pull.getFooterView().getVisibility() == View.GONE);
		faults.clear();
		// Once faults are cleared, the same page is asked for again, so the total reaches 10 and
		// no page is skipped.
		pull(pull, false);
		waitFor(() -> pull.getFooterView().getVisibility() == View.GONE);
		assertEquals(10, count(list, R.id.lv_jingdian_jdfl));
	}

	@Test
	public void offerGridWithoutCacheShowsRefreshedPage() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// commitNow attaches the fragment right away, so its pull view can be found on the next
		// line.
		a.getFragmentManager().beginTransaction().add(android.R.id.content, new YouHuiGVFragment()).commitNow();
		// With no cached list, pulling down on a fresh fragment still fills the grid with the
		// first page of 8.
		pull(a.findViewById(R.id.gv_mPullRefreshView_fgyouhui_gv), true);
		waitFor(() -> count(a, R.id.gv_youhui_fgyouhui_gv) == 8);
	}

	/** The app's start: the splash screen fills the caches, the login opens the main screen; then its projects tab. */
	private static MainActivity projectsTab() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen fetches both lists into the memory cache; the main screen is built
		// only after both keys are present.
		waitFor(() -> Constant.getJsonFromMemCache("GetProjListServlet") != null
				&& Constant.getJsonFromMemCache("GetProjectGoodsByStatusServlet") != null);
		splash.finish();
		// loginSeedUser's return value is the intent the main screen is started with.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginSeedUser()).setup().get();
		click(main, R.id.ll_jingpin_bottomstyle);
		waitFor(() -> main.findViewById(R.id.gv_jingpin_jingdian_fgjingpin) != null);
		return main;
	}

	@Test
	public void projectsTabShowsCachedGridsPagesAndOpensProjects() {
		MainActivity main = projectsTab();
		AdapterView<?> categories = main.findViewById(R.id.gv_jingpin_jingdian_fgjingpin);
		AdapterView<?> offers = main.findViewById(R.id.gv_youhui_fgjingpinitem);
		AbPullToRefreshView categoryPull = main.findViewById(R.id.lv_mPullRefreshView_fgjingpin);
		AbPullToRefreshView offerPull = main.findViewById(R.id.gv_mPullRefreshView_fgjingpin);
		// Both grids are filled from the cache at once, one page of 8 each.
		assertEquals(8, categories.getAdapter().getCount());
		assertEquals(8, offers.getAdapter().getCount());
		assertEquals("眼部整形", text(categories.getAdapter().getView(0, null, categories), R.id.tv_jingdian_gvitem));

		click(main, R.id.tv_youhui_fgjingdian);
		assertEquals(View.GONE, categoryPull.getVisibility());
		assertEquals(View.VISIBLE, offerPull.getVisibility());
		// The selected tab's text turns white.
		assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tv_youhui_fgjingdian)).getCurrentTextColor());
		pagesThenRefreshes(offerPull, offers, 10);
		click(main, R.id.tv_jingdian_fgjingdian);
		assertEquals(View.VISIBLE, categoryPull.getVisibility());
		assertEquals(View.GONE, offerPull.getVisibility());
		pagesThenRefreshes(categoryPull, categories, 10);

		// Position 1 is the second category, whose id is "2".
		categories.performItemClick(null, 1, 1);
		assertEquals("2", started(main, JingDianFenLieActivity.class).getStringExtra("xiangmufenleiid"));
		offers.performItemClick(null, 0, 0);
		Intent details = started(main, JingDianXiangQingActivity.class);
		assertEquals("101", details.getStringExtra("xiangmuid"));
		// Projects opened from the offers grid carry type "1"; those opened from a category list
		// carry type "2".
		assertEquals("1", details.getStringExtra("type"));
	}

	@Test
	public void categoryListPagesAndOpensClassicProject() {
		MainActivity main = projectsTab();
		((AdapterView<?>) main.findViewById(R.id.gv_jingpin_jingdian_fgjingpin)).performItemClick(null, 0, 0);
		Intent intent = started(main, JingDianFenLieActivity.class);
		JingDianFenLieActivity list = Robolectric.buildActivity(JingDianFenLieActivity.class, intent).setup().get();
		AdapterView<?> lv = list.findViewById(R.id.lv_jingdian_jdfl);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(8, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("全切双眼皮", text(row, R.id.tv_title_jindianitem_jingpin));
		assertEquals("眼部整形", text(row, R.id.tv_name_jindianitem_jingpin));
		pagesThenRefreshes(list.findViewById(R.id.lv_mPullRefreshView_jdfl), lv, 10);

		// Position 7 is the last row of the first page after the refresh, and its project id is
		// 208.
		lv.performItemClick(null, 7, 7);
		Intent details = started(list, JingDianXiangQingActivity.class);
		assertEquals("208", details.getStringExtra("xiangmuid"));
		assertEquals("2", details.getStringExtra("type"));
	}

	@Test
	public void projectDetailsShowPricesBodyAndKeepFavourite() {
		JingDianXiangQingActivity d = details("101");
		assertEquals("特惠价：1999 元", text(d, R.id.tv_tehuijia_jditeminfo));
		assertEquals("原价：3800 元", text(d, R.id.tv_yuanjia_jditeminfo));
		assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.lv_content_jddeatils)).getAdapter().getCount());
		// While logged out, the favourite, call and message buttons each open LoginActivity
		// instead of acting.
		for (int id : new int[] { R.id.ib_shoucang_jditeminfo, R.id.ll_dianhua_jditeminfo, R.id.ll_sixin_jditeminfo }) {
			click(d, id);
			started(d, LoginActivity.class);
		}

		loginSeedUser();
		d = details("101");
		click(d, R.id.ib_shoucang_jditeminfo);
		waitFor(() -> "收藏成功！".equals(toast()));
		// A second tap is refused on the client; the server check below confirms the favourite was
		// stored once as type 1.
		click(d, R.id.ib_shoucang_jditeminfo);
		assertEquals("您已收藏该项目,如需取消请到我的收藏中操作", toast());
		assertTrue(post("GetFavoriteByUserId", "userid=1&favoritetype=1").contains("\"newsid\":\"101\""));
		// Clears earlier toasts, so the next assertion can only see the toast from the new screen.
		ShadowToast.reset();
		// A freshly opened details screen learns from the server that 101 is already a favourite.
		click(details("101"), R.id.ib_shoucang_jditeminfo);
		assertEquals("您已收藏该项目,如需取消请到我的收藏中操作", toast());

		click(d, R.id.btn_qinggou_jditeminfo);
		// Buying passes the project id and the whole XiangMuBean on to the confirm screen.
		Intent buy = started(d, ConfirmOrderActivity.class);
		assertEquals("101", buy.getStringExtra("projid"));
		assertEquals("双眼皮特惠", ((XiangMuBean) buy.getSerializableExtra("details")).getTitle());
	}

	@Test
	public void detailsWithoutBodyRefuseAndBuyingWithoutMobileBindsOne() {
		loginSeedUser();
		// Project 120 has no body, so favouriting and sharing are both refused with toasts.
		JingDianXiangQingActivity d = details("120");
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_empty).getVisibility());
		click(d, R.id.ib_shoucang_jditeminfo);
		assertEquals("不能收藏该项目", toast());
		click(d, R.id.ib_shared_jditeminfo);
		assertEquals("不能分享该项目", toast());
		// 有手机号: 打开页面即取融云令牌并连接; 电话直接拨打
		waitFor(() -> "token-1".equals(Constant.token) && Constant.isConn);
		click(d, R.id.ll_dianhua_jditeminfo);
		// With a mobile known, the call button dials the clinic number at once.
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000-55501234", call.getDataString());

		// An empty mobile makes buying open the binding dialog instead of the confirm screen.
		MyInfo.setMobile("");
		click(d, R.id.btn_qinggou_jditeminfo);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(d).getNextStartedActivity());
		Dialog bind = ShadowDialog.getLatestDialog();
		((EditText) bind.findViewById(R.id.et_phone_editphone)).setText("13900000001");
		bind.findViewById(R.id.btn_code_deitphone).performClick();
		// Waits until the server has recorded a code for this number, then types that code back
		// in.
		waitFor(() -> server.sentCode("13900000001") != null);
		((EditText) bind.findViewById(R.id.et_code_editphone)).setText(server.sentCode("13900000001"));
		bind.findViewById(R.id.btn_confirm_editphone).performClick();
		waitFor(() -> "13900000001".equals(MyInfo.getMobile()) && !bind.isShowing());
		assertFalse(server.inClear("smscode"));
		click(d, R.id.btn_qinggou_jditeminfo);
		started(d, ConfirmOrderActivity.class);
	}

	@Test
	public void confirmOrderWithCouponCreatesUnpaidOrder() {
		loginSeedUser();
		post("GetActivityByRule", "userid=1"); // 抢到 50元优惠券, 存为第4类收藏
		JingDianXiangQingActivity d = details("101");
		click(d, R.id.btn_qinggou_jditeminfo);
		ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, started(d, ConfirmOrderActivity.class))
				.setup().get();
		assertEquals("双眼皮特惠", text(c, R.id.tv_name_confirmorder));
		assertEquals("￥1999", text(c, R.id.tv_jiage_confirmorder));
		assertEquals(SEED_MOBILE, text(c, R.id.et_phone_confirmorder));
		assertEquals("￥1999", text(c, R.id.tv_zhifujine_confirmorder));

		click(c, R.id.tv_youhuijuan_confirmorder);
		Intent pick = started(c, YouHuiJuanActivity.class);
		YouHuiJuanActivity y = Robolectric.buildActivity(YouHuiJuanActivity.class, pick).setup().get();
		AdapterView<?> coupons = y.findViewById(R.id.lv_youhuijuan_confirmorder);
		waitFor(() -> coupons.getAdapter() != null);
		assertEquals(1, coupons.getAdapter().getCount());
		coupons.performItemClick(null, 0, 0);
		assertTrue(y.isFinishing());
		// Picking a coupon finishes the list with result code 10004, which the test hands back to
		// the confirm screen itself.
		assertEquals(10004, shadowOf(y).getResultCode());
		shadowOf(c).receiveResult(pick, 10004, shadowOf(y).getResultIntent());
		// The coupon takes 50 off: 1999 - 50 = 1949.
		assertEquals("￥1949", text(c, R.id.tv_zhifujine_confirmorder));

		click(c, R.id.ll_zhifubao_confirmorder);
		click(c, R.id.btn_confirm_confirmorder);
		waitFor(() -> c.findViewById(R.id.tv_msg_pay) != null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_shibai_pay).getVisibility());
		assertTrue(text(c, R.id.tv_msg_pay).contains("待支付"));
		// The seed already holds order 1, so the new order gets id 2 and sits at index 1 of the
		// stored list.
		assertTrue(text(c, R.id.tv_msg_pay).endsWith("订单号：2"));
		OrderInfo o = orders().get(1);
		assertEquals("2", o.getOrderid());
		// ifdeal "0" marks the order as unpaid, matching the 待支付 message.
		assertEquals("0", o.getIfdeal());
		assertEquals("101", o.getProductid());
		assertEquals("1949", o.getPaymoney());
		assertEquals("3800", o.getYuanjia());
		assertEquals("50", String.valueOf(o.getYouhuijuan()));
		assertEquals("支付宝", o.getPaymethod());
		assertEquals(SEED_MOBILE, o.getCreatertel());
	}

	@Test
	public void myOrdersListDetailsAndPayingUnpaidMarksItPaid() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginSeedUser()).setup().get();
		// Adds order 2 on the server for product 102 with a pay amount of 1280, left unpaid.
		addUnpaidOrder();
		click(main, R.id.ll_me_bottomstyle);
		waitFor(() -> main.findViewById(R.id.ll_order_fgme) != null);
		click(main, R.id.ll_order_fgme);
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, started(main, MyOrderActivity.class)).setup().get();
		AdapterView<?> lv = list.findViewById(R.id.lv_fatie_myorder);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("订单编号：20250302163000001", text(row, R.id.tv_ordersn_myorderitem));
		assertEquals("双眼皮特惠", text(row, R.id.tv_projectname_myorderitem));
		assertEquals("优惠价：1999", text(row, R.id.tv_youhuijia_myorderitem));
		assertEquals("已支付", text(row, R.id.tv_paystatus_myorderitem));
		assertEquals("待支付", text(lv.getAdapter().getView(1, null, lv), R.id.tv_paystatus_myorderitem));

		lv.performItemClick(null, 0, 0);
		OrderDetailsActivity paid = Robolectric.buildActivity(OrderDetailsActivity.class, started(list, OrderDetailsActivity.class))
				.setup().get();
		// Expected texts in the same order as ids below, one per detail view.
		String[][] shown = { { "20250302163000001", "已支付", SEED_MOBILE, "双眼皮特惠", "未手术", "优惠价：1999", "原价：3800", "￥0", "￥0", "支付宝" } };
		int[] ids = { R.id.tv_ordersn_orderdetails, R.id.tv_paystatus_orderdetails, R.id.tv_phone_orderdetails,
				R.id.tv_projectname_orderdetails, R.id.tv_shoushustatus_orderdetails, R.id.tv_youhuijia_orderdetails,
				R.id.tv_yuanjia_orderdetails, R.id.tv_youhuijuanyouhui_orderdetails, R.id.tv_jifenyouhui_orderdetails,
				R.id.tv_zhifufangshi_orderdetails };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[0][i], text(paid, ids[i]));
		}
		// A paid order hides the pay button.
		assertEquals(View.GONE, paid.findViewById(R.id.btn_go_pay_orderdetails).getVisibility());

		lv.performItemClick(null, 1, 1);
		OrderDetailsActivity unpaid = Robolectric.buildActivity(OrderDetailsActivity.class, started(list, OrderDetailsActivity.class))
				.setup().get();
		assertEquals("待支付", text(unpaid, R.id.tv_paystatus_orderdetails));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_go_pay_orderdetails).getVisibility());
		click(unpaid, R.id.btn_go_pay_orderdetails);
		Intent pay = started(unpaid, ConfirmOrderActivity.class);
		// Paying from the order details passes from="order" and the OrderInfo, so the confirm
		// screen shows the existing order rather than a new project.
		assertEquals("order", pay.getStringExtra("from"));
		assertEquals("2", ((OrderInfo) pay.getSerializableExtra("order")).getOrderid());
		ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, pay).setup().get();
		assertEquals("2", text(c, R.id.tv_orderid_confirmorder));
		assertEquals("玻尿酸丰唇", text(c, R.id.tv_name_confirmorder));
		assertEquals("￥1280", text(c, R.id.tv_zhifujine_confirmorder));
		assertEquals(SEED_MOBILE, text(c, R.id.et_phone_confirmorder));
		// Makes the payment step report success. Confirming then marks order 2 as paid, and the
		// order count stays at 2.
		PayStandIn.answerPaid(true);
		click(c, R.id.btn_confirm_confirmorder);
		waitFor(() -> c.findViewById(R.id.tv_msg_pay) != null);
		assertEquals("支付成功！订单号：2", text(c, R.id.tv_msg_pay));
		assertEquals(2, orders().size());
		assertEquals("1", orders().get(1).getIfdeal());
	}

	/** 上拉加载下一页(8条一页), 再拉到空页提示没有更多, 下拉刷新回到第一页 */
	private static void pagesThenRefreshes(AbPullToRefreshView pull, AdapterView<?> grid, int all) {
		pull(pull, false);
		waitFor(() -> grid.getAdapter().getCount() == all && pull.getFooterView().getVisibility() == View.GONE);
		// Clears earlier toasts, so the NO_MORE check below sees only the toast from the second
		// pull.
		ShadowToast.reset();
		pull(pull, false);
		waitFor(() -> NO_MORE.equals(toast()) && pull.getFooterView().getVisibility() == View.GONE);
		assertEquals(all, grid.getAdapter().getCount());
		ShadowToast.reset();
		// Pulling down reloads the first page and drops the extra rows, for example 10 back to 8,
		// without any toast.
		pull(pull, true);
		waitFor(() -> pull.getHeaderView().getVisibility() == View.GONE);
		assertEquals(8, grid.getAdapter().getCount());
		assertNull(toast());
	}

	private static JingDianXiangQingActivity details(String id) {
		// Always opens the project with type "1", as the offers grid does.
		Intent intent = new Intent().putExtra("xiangmuid", id).putExtra("type", "1");
		JingDianXiangQingActivity d = Robolectric.buildActivity(JingDianXiangQingActivity.class, intent).setup().get();
		// Price text appears only once the details reply is bound, so this marks the screen as
		// loaded.
		waitFor(() -> text(d, R.id.tv_tehuijia_jditeminfo).length() > 0);
		return d;
	}

	private static void addUnpaidOrder() {
		post("AddOrderServlet", "userid=1&productid=102&productname=%E7%8E%BB%E5%B0%BF%E9%85%B8%E4%B8%B0%E5%94%87"
				+ "&yuanjia=2600&paymoney=1280&youhuijuan=0&jifenyouhui=0&paymethod=%E5%BE%AE%E4%BF%A1&creatertel=" + SEED_MOBILE);
	}

	private static java.util.List<OrderInfo> orders() {
		// Parses the reply through MyContent and returns the orders in server order; the seed
		// order is at index 0.
		return AbJsonUtil.fromJson(post("GetOrderByUserIdServlet", "userid=1"), MyContent.class).getData().getOrders();
	}
}
