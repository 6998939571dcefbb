/*
 * Shows the detail screen for one topic post, opened either from the general topic list or from
 * the user's own list, as chosen by the "from" intent extra ("list" or "mylist"). onCreate fills
 * the header from the serialized post, adds its category tags to the FlowLayout, and then posts
 * the post id to load its comments. Comment and like counts returned by the server are written
 * back into Constant.huaTiList or Constant.myHuaTiList at the "position" index, so the list
 * screens see the new numbers. Likes are remembered per post id in the "config" SharedPreferences,
 * which blocks a second like on this device. Commenting and liking need MyInfo.getUserId();
 * without it LoginActivity is opened instead.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.HuaTiBean;
import com.jalrevan.meihaomeirong.bean.MyHuaTiContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.Operateclass;
import com.jalrevan.meihaomeirong.bean.PingLun;
import com.jalrevan.meihaomeirong.bean.User;
import com.jalrevan.meihaomeirong.flowlayout.FlowLayout;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.thirdpartylogin.MyShared;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题的详情
 */
public class HuaTiDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created in onCreate before any data is shown, because the category tags and comment rows are
	 * both inflated through it.
	 */
	private LayoutInflater inflater;

	/** 图片加载工具 */
	private AbImageLoader mAbImageLoader = null;

	/** 网络请求的工具类 */
	private AbHttpUtil mAbHttpUtil = null;

	/** 控制Activity的工具 */
	private MyApplication application;

	/** 判断 点击的是哪个条目 */
	private int position;

	/** 从 HuaTiListFragment 传过来的那个条目的数据 */
	private HuaTiBean bean;

	/** 从 MyHuaTiListFragment 传过来的那个条目的数据 */
	private MyHuaTiContent bean1;

	/** bean 类型的user对象 */
	private User user;

	/** 标志是从哪里跳过来的 */
	private String flag;

	/** 用来装每个 分类的FlowLayout */
	private FlowLayout flowLayout;

	/** 分享到 */
	private ImageButton ibShared;

	/** 收藏 */
	private ImageButton ibShouCang;

	/** 发送 评论的 button */
	private Button btnFaSong;

	/** 发送评论的 EditText */
	private EditText etContent;

	/** 点赞 */
	private ImageView ivZan;

	/** 用来装每一条评论的容器 */
	private LinearLayout itemLayout;

	/** 返回 */
	private ImageButton ibBack;

	/** 存放评论信息的集合 */
	private List<PingLun> pinglunList = new ArrayList<PingLun>();

	/** 内容 */
	private TextView tvContent;

	/** 位置--时间 */
	private TextView tvLocationAndTime;

	/** 评论的数量 */
	private TextView tvPinLunNum;

	/** 用户名 */
	private TextView tvUserName;

	/** 点赞的数量 */
	private TextView tvZanNum;

	/** 用户头像 圆形 */
	private ImageView ivUserIcon;

	/** 图片 */
	private ImageView ivPic1;
	/**
	 * Second and third content pictures; each of the three is hidden when its image path is empty.
	 */
	private ImageView ivPic2;
	private ImageView ivPic3;
	
	/** 记录已点过赞的帖子 */
	private SharedPreferences preferences;

	/**
	 * Sharing helper; the share button calls addCustomPlatforms on it.
	 */
	private MyShared myShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huati_item_detail);
		application = MyApplication.getInstance();
		// Keys in "config" are post ids, and a value of true means this device has already liked
		// that post.
		preferences=getSharedPreferences("config", MODE_PRIVATE);
		// Paired with finishThisActivity in onDestroy, which removes the screen from the
		// application's activity tracking.
		application.addActivity(this);
		myShared = MyShared.getInstance(this);
		mAbImageLoader = AbImageLoader.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The like, comment-list and comment-submit requests all go through this helper with a
		// 10-second timeout.
		mAbHttpUtil.setTimeout(10000);

		// Every later branch checks this flag; any value other than "list" or "mylist" leaves both
		// beans null, so nothing is shown or loaded.
		flag = getIntent().getStringExtra("from");
		initView();
		initEvent();

		inflater = LayoutInflater.from(this);
		// Index of the tapped row in the source list, used for writing counts back. It defaults to
		// 0 when the extra is missing.
		position = getIntent().getIntExtra("position", 0);

		// The inflater must already exist here because the category tags are inflated right after
		// the header is filled.
		if ("list".equals(flag)) {// 从 HuaTiListFragment 来的数据
			bean = (HuaTiBean) getIntent().getSerializableExtra("huatidetails");
			addDataToView(bean);
			addLeiXingFromHuaTiToView(bean.getOperateclass());
			getPinLun(bean.getPostsid());
		} else if ("mylist".equals(flag)) {// 从 MyHuaTiListFragment 来的数据
			bean1 = (MyHuaTiContent) getIntent().getSerializableExtra(
					"huatidetails");
			// The own-list entry does not carry author details, so the author comes in a separate
			// "user" extra.
			user = (User) getIntent().getSerializableExtra("user");
			addDataToViewMy(bean1, user);
			addLeiXingFromMyHuaTiToView(bean1.getOperateclassList());
			getPinLun(bean1.getPostsid());
		}
	}

	/**
	 * 获取帖子的评论
	 * 
	 * @param postsid 帖子id
	 */
	private void getPinLun(String postsid) {

		// The response is parsed into a PingLun whose getFollows() holds the comment rows.
		AbRequestParams params = new AbRequestParams();
		params.put("postsid", postsid);

		mAbHttpUtil.post("http://203.0.113.10:8888/salon/GetFollowByPostsId", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						PingLun bean = AbJsonUtil.fromJson(content,
								PingLun.class);
						// For example, three follows set the count text to "3", store 3 as
						// postfollownum in the matching list entry, and rebuild three rows. A null
						// result shows "0" and leaves any rows already displayed.
						if (bean != null && bean.getFollows() != null) {
							tvPinLunNum.setText(bean.getFollows().size() + "");
							// 把评论数量写回列表数据
							if ("list".equals(flag)) {
								Constant.huaTiList.get(position).setPostfollownum(
										bean.getFollows().size());
							}else if ("mylist".equals(flag)) {
								Constant.myHuaTiList.get(position).setPostfollownum(
										bean.getFollows().size());
							}

							addPingLun(bean.getFollows());
						} else {
							tvPinLunNum.setText("0");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Network failures only show the throwable's message, and the displayed
						// state is left unchanged.
						AbToastUtil.showToast(HuaTiDetailsActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 给帖子点赞
	 * 
	 * @param postsid 帖子id
	 */
	private void getZan(String postsid) {
		AbRequestParams params = new AbRequestParams();
		params.put("postsid", postsid);

		mAbHttpUtil.post("http://203.0.113.10:8888/salon/UpdateForumServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {

						System.out.println("===========zan onSuccess============="
								+ content);
						// A like counts as successful only when msg equals "ok", ignoring case.
						// Any other reply is silently ignored.
						BaseBean bean = AbJsonUtil.fromJson(content,
								BaseBean.class);

						if (bean != null && "ok".equalsIgnoreCase(bean.getMsg())) {
							AbToastUtil.showToast(HuaTiDetailsActivity.this,
									"点赞成功");
							// 存储
							String zan = null;
							// The post id is marked as liked before the count is shown, so later
							// taps on this post, even after reopening it, get the "already liked"
							// toast.
							SharedPreferences.Editor edit = preferences.edit();
							if ("list".equals(flag)) {
								edit.putBoolean(HuaTiDetailsActivity.this.bean
										.getPostsid(), true);
								zan = HuaTiDetailsActivity.this.bean
										.getIfzan();
							}else if ("mylist".equals(flag)) {
								edit.putBoolean(bean1.getPostsid(), true);
								zan = bean1.getIfzan();
							}
							edit.commit();

							// The new count is based on the post's stored ifzan, not on the
							// displayed text. For example, "4" becomes 5, and an empty value
							// becomes 0 and then 1.
							if (AbStrUtil.isEmpty(zan)) {
								zan = "0";
							}
							int num = Integer.parseInt(zan) + 1;
							tvZanNum.setText(num + "");
							// The incremented value is stored as a string in the source list entry
							// so that the list shows the same count.
							if ("list".equals(flag)) {
								Constant.huaTiList.get(position).setIfzan(num+"");
							}else if ("mylist".equals(flag)) {
								Constant.myHuaTiList.get(position).setIfzan(num+"");
							}
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(HuaTiDetailsActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {

					}
				});

	}

	/**
	 * 提交评论
	 * 
	 * @param postsid 帖子id
	 * @param content 评论内容
	 * @param userid 用户id
	 * @param username 用户名
	 */
	private void commitPingLun(String postsid, String content, String userid,
			String username) {
		// The server reads the post id, the comment text and the commenter's id and display name
		// from these four fields.
		AbRequestParams params = new AbRequestParams();
		params.put("postsid", postsid);
		params.put("followcontent", content);
		params.put("followuserid", userid);
		params.put("followusername", username);

		mAbHttpUtil.post("http://203.0.113.10:8888/salon/AddPostFollowServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						BaseBean bean = AbJsonUtil.fromJson(content,
								BaseBean.class);

						if (bean != null && "ok".equalsIgnoreCase(bean.getMsg())) {
							AbToastUtil.showToast(HuaTiDetailsActivity.this,
									"评论成功");
							// On success the comments are reloaded, which redraws the rows and
							// updates both the count text and the list entry's postfollownum.
							if ("list".equals(flag)) {
								getPinLun(HuaTiDetailsActivity.this.bean
										.getPostsid());
							}else if ("mylist".equals(flag)) {
								getPinLun(HuaTiDetailsActivity.this.bean1
										.getPostsid());
							}
							
						} else {
							AbToastUtil.showToast(HuaTiDetailsActivity.this,
									"评论失败,您可以稍后重试...");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(HuaTiDetailsActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 显示从 HuaTiListFragment 传来的话题数据
	 * 
	 * @param data 话题
	 */
	private void addDataToView(HuaTiBean data) {

		// Shows the nickname, or the creator's user name when the nickname is empty.
		if (AbStrUtil.isEmpty(data.getNikename())) {
			tvUserName.setText(data.getCreatusername());
		} else {
			tvUserName.setText(data.getNikename());
		}

		String date = data.getCreatedt();
		if (AbStrUtil.isEmpty(date)) {
			date = "未知";
		} else {
			// The date is split on "-" and the second and third parts are kept, so "A-B-C" becomes
			// "B-C". An empty date shows "未知".
			String[] strs = date.split("-");
			date = strs[1]+"-"+strs[2];
		}
		// An empty area shows "保密" before the date, giving for example "保密-B-C".
		if (AbStrUtil.isEmpty(data.getUarea())) {
			tvLocationAndTime.setText("保密-"+date);
		}else {
			tvLocationAndTime.setText(data.getUarea() +"-"+date);
		}	
		tvContent.setText(data.getPostscontent());
		// This is the count carried in the list data; it is replaced once getPinLun returns.
		tvPinLunNum.setText(data.getPostfollownum()+"");

		String zan = data.getIfzan();
		if (AbStrUtil.isEmpty(zan)) {
			zan = "0";
		}
		tvZanNum.setText(zan);

		// 用户头像
		ivUserIcon.setTag("http://203.0.113.10:8888/salon/" + data.getUheadpic());
		// The avatar is loaded at a 35dp square size, converted to pixels, with the final flag set
		// to true.
		mAbImageLoader.display(ivUserIcon, "http://203.0.113.10:8888/salon/" + data.getUheadpic(),
				Utils.dip2px(this, 35), Utils.dip2px(this, 35), true);

		 //图片
		ivPic1.setTag("http://203.0.113.10:8888/salon/"+data.getImgSrc1());
		// Every picture view is tagged with the prefixed path even when the path is empty. Only
		// non-empty paths are loaded, and empty ones hide the view.
		ivPic2.setTag("http://203.0.113.10:8888/salon/"+data.getImgSrc2());
		ivPic3.setTag("http://203.0.113.10:8888/salon/"+data.getImgSrc3());
		
		if (! AbStrUtil.isEmpty(data.getImgSrc1())) {
			mAbImageLoader.display(this, ivPic1, "http://203.0.113.10:8888/salon/"+data.getImgSrc1());
		}else {
			ivPic1.setVisibility(View.GONE);
		}
		if (! AbStrUtil.isEmpty(data.getImgSrc2())) {
			mAbImageLoader.display(this, ivPic2, "http://203.0.113.10:8888/salon/"+data.getImgSrc2());
		}else {
			ivPic2.setVisibility(View.GONE);
		}
		if (! AbStrUtil.isEmpty(data.getImgSrc3())) {
			mAbImageLoader.display(this, ivPic3, "http://203.0.113.10:8888/salon/"+data.getImgSrc3());
		}else {
			ivPic3.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示从 MyHuaTiListFragment 传来的话题数据
	 * 
	 * @param data 话题
	 * @param user 用户详情
	 */
	private void addDataToViewMy(MyHuaTiContent data, User user) {
		// In the own-list case the name, area and avatar come from the User extra rather than the
		// post. The comment count is not set here and is left for getPinLun to fill.
		tvUserName.setText(user.getNikename());
		
		String date = data.getCreatedt();
		if (AbStrUtil.isEmpty(date)) {
			date = "未知";
		} else {
			// The date is trimmed to its last two "-" parts in the same way as addDataToView.
			String[] strs = date.split("-");
			date = strs[1]+"-"+strs[2];
		}
		if (AbStrUtil.isEmpty(user.getArea())) {
			tvLocationAndTime.setText("保密-"+date);
		}else {
			tvLocationAndTime.setText(user.getArea() +"-"+date);
		}
		tvContent.setText(data.getPostscontent());

		String zan = data.getIfzan();
		if (AbStrUtil.isEmpty(zan)) {
			zan = "0";
		}
		tvZanNum.setText(zan);

		// 用户头像
		ivUserIcon.setTag("http://203.0.113.10:8888/salon/" + user.getHeadpic());
		mAbImageLoader.display(ivUserIcon,
				"http://203.0.113.10:8888/salon/" + user.getHeadpic(),
				Utils.dip2px(this, 35), Utils.dip2px(this, 35), true);
		
		 //图片
		ivPic1.setTag("http://203.0.113.10:8888/salon/"+data.getImgSrc1());
		ivPic2.setTag("http://203.0.113.10:8888/salon/"+data.getImgSrc2());
		ivPic3.setTag("http://203.0.113.10:8888/salon/"+data.getImgSrc3());
		
		if (! AbStrUtil.isEmpty(data.getImgSrc1())) {
			mAbImageLoader.display(this, ivPic1, "http://203.0.113.10:8888/salon/"+data.getImgSrc1());
		}else {
			ivPic1.setVisibility(View.GONE);
		}
		if (! AbStrUtil.isEmpty(data.getImgSrc2())) {
			mAbImageLoader.display(this, ivPic2, "http://203.0.113.10:8888/salon/"+data.getImgSrc2());
		}else {
			ivPic2.setVisibility(View.GONE);
		}
		if (! AbStrUtil.isEmpty(data.getImgSrc3())) {
			mAbImageLoader.display(this, ivPic3, "http://203.0.113.10:8888/salon/"+data.getImgSrc3());
		}else {
			ivPic3.setVisibility(View.GONE);
		}
	}

	/**
	 * 把每一条评论添加到评论容器中
	 * 
	 * @param pinglunList 评论列表
	 */
	private void addPingLun(List<PingLun> pinglunList) {
		// The container is cleared first, so a reload after posting a comment replaces the rows
		// instead of adding them again.
		itemLayout.removeAllViews();
		for (int i = 0; i < pinglunList.size(); i++) {

			LinearLayout pinglunLayout = (LinearLayout) inflater.inflate(
					R.layout.item_pinglun_huatidetail, itemLayout, false);

			ImageView button = (ImageView) pinglunLayout
					.findViewById(R.id.ib_usericon_huatiitemdetail);
			// Comment avatars use a 30dp square, smaller than the 35dp header avatar.
			button.setTag("http://203.0.113.10:8888/salon/" + pinglunList.get(i).getUheadpic());
			mAbImageLoader.display(button,
					"http://203.0.113.10:8888/salon/" + pinglunList.get(i).getUheadpic(),
					Utils.dip2px(this, 30), Utils.dip2px(this, 30), true);

			TextView tvName = (TextView) pinglunLayout
					.findViewById(R.id.tv_username_huatiitemdetail);
			tvName.setText(pinglunList.get(i).getFollowusername());

			TextView tvTime = (TextView) pinglunLayout
					.findViewById(R.id.tv_time_huatiitemdetail);
			// The comment time is shown exactly as the server sent it, without the trimming
			// applied to the header date.
			tvTime.setText(pinglunList.get(i).getCreatedt());

			TextView tvContent = (TextView) pinglunLayout
					.findViewById(R.id.tv_content_huatiitemdetail);
			tvContent.setText(pinglunList.get(i).getFollowcontent());

			itemLayout.addView(pinglunLayout);

		}
	}

	/**
	 * 向 FlowLayout 中添加分类 从 MyHuaTiListFragment
	 * 
	 * @param list 分类列表
	 */
	private void addLeiXingFromMyHuaTiToView(List<Operateclass> list) {
		// Each category becomes one inflated tag TextView labelled with getCname(); an empty list
		// adds nothing.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				TextView tv = (TextView) inflater.inflate(
						R.layout.huati_item_gv_item, flowLayout, false);
				tv.setText(list.get(i).getCname());
				flowLayout.addView(tv);
			}

		}
	}

	/**
	 * 向 FlowLayout 中添加分类 从 HuaTiListFragment
	 * 
	 * @param list 分类列表
	 */
	private void addLeiXingFromHuaTiToView(List<Operateclass> list) {
		// Same tag building as above, used for categories from a HuaTiBean.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				TextView tv = (TextView) inflater.inflate(
						R.layout.huati_item_gv_item, flowLayout, false);
				tv.setText(list.get(i).getCname());
				flowLayout.addView(tv);
			}

		}
	}

	/**
	 * All five controls share this activity's onClick, which dispatches on the view id. It must
	 * run after initView, or the fields are still null.
	 */
	private void initEvent() {
		ibShared.setOnClickListener(this);
		ibShouCang.setOnClickListener(this);
		btnFaSong.setOnClickListener(this);
		ivZan.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	/**
	 * Looks up every view from the huati_item_detail layout set in onCreate.
	 */
	private void initView() {

		// 分类
		flowLayout = (FlowLayout) findViewById(R.id.fl_leixing_huatidetail);

		// 分享到
		ibShared = (ImageButton) findViewById(R.id.ib_shared_huatidetail);
		// 收藏
		ibShouCang = (ImageButton) findViewById(R.id.ib_shoucang_huatidetail);
		// 发布评论的 button
		btnFaSong = (Button) findViewById(R.id.btn_fasong_huatidetail);
		// 评论内容
		etContent = (EditText) findViewById(R.id.et_content_huatidetail);
		// 点赞
		ivZan = (ImageView) findViewById(R.id.iv_dianzan_huatidetail);
		// 评论
		itemLayout = (LinearLayout) findViewById(R.id.ll_item_huatidetail);

		ibBack = (ImageButton) findViewById(R.id.ib_back_huatidetail);
		// 内容
		tvContent = (TextView) findViewById(R.id.tv_content_huatidetails);
		// 位置和时间
		tvLocationAndTime = (TextView) findViewById(R.id.tv_locationandtime_huatidetail);
		// 评论数量
		tvPinLunNum = (TextView) findViewById(R.id.tv_pinglun_huatidetail);
		// 用户名
		tvUserName = (TextView) findViewById(R.id.tv_username_huatidetail);
		// 点赞数量
		tvZanNum = (TextView) findViewById(R.id.tv_dianzan_huatidetail);
		// 用户头像
		ivUserIcon = (ImageView) findViewById(R.id.iv_usericon_huatidetails);
		// 内容的图片 1
		ivPic1 = (ImageView) findViewById(R.id.iv_pic1_huatidetail);
		// 内容的图片 2
		ivPic2 = (ImageView) findViewById(R.id.iv_pic2_huatidetail);
		// 内容的图片 3
		ivPic3 = (ImageView) findViewById(R.id.iv_pic3_huatidetail);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String msg;
		// The collect button is registered but has no case here, so it falls through to default.
		switch (v.getId()) {
		case R.id.ib_back_huatidetail:
			finish();
			break;
		case R.id.ib_shared_huatidetail:
			myShared.addCustomPlatforms();
			break;
		case R.id.btn_fasong_huatidetail:
			// 提交评论
			msg = etContent.getText().toString().trim();

			// Comment text is trimmed first, so input made only of spaces counts as empty.
			if (AbStrUtil.isEmpty(msg)) {
				AbToastUtil.showToast(this, "不能提交空的评论...");
			} else {
				// 判断用户是否登陆
				if (MyInfo.getUserId() != null) {
					// The commenter's real name is preferred, and the user name is used when it is
					// empty.
					String name;
					if (AbStrUtil.isEmpty(MyInfo.getRealname())) {
						name = MyInfo.getUserName();
					} else {
						name = MyInfo.getRealname();
					}

					if ("list".equals(flag)) {
						commitPingLun(bean.getPostsid(), msg,
								MyInfo.getUserId(), name);
					} else if ("mylist".equals(flag)) {
						commitPingLun(bean1.getPostsid(), msg,
								MyInfo.getUserId(), name);
					}
					// The input is cleared as soon as the request is sent, before the server
					// replies.
					etContent.setText(""); // 将已读取的评论内容清空
				} else {
					// When no user id is stored, the comment is not sent and the typed text stays
					// in place.
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			
			break;
		case R.id.iv_dianzan_huatidetail:
			// 判断用户是否登陆
			if (MyInfo.getUserId() != null) {
				// The local preference decides whether a like request is sent; the server is not
				// asked whether this post was already liked.
				if ("list".equals(flag)) {
					if (!preferences.getBoolean(bean.getPostsid(), false)) {
						getZan(bean.getPostsid());
					}else {
						AbToastUtil.showToast(this, "您已点过赞了");
					}
					
				}else if ("mylist".equals(flag)) {
					if (!preferences.getBoolean(bean1.getPostsid(), false)) {
						getZan(bean1.getPostsid());
					}else {
						AbToastUtil.showToast(this, "您已点过赞了");
					}
				}
			}else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the application's tracking, matching the addActivity call in
		// onCreate.
		application.finishThisActivity(this);
	}

}
