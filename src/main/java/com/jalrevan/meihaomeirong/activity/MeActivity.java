/*
 * Shows and edits the signed-in user's profile. onCreate copies the static MyInfo fields into the
 * form and loads the stored avatar on a worker thread, which hands the Bitmap to the main-thread
 * handler. Tapping the avatar opens PopupWindows; the camera or gallery choice comes back through
 * onActivityResult, goes through the crop step (request code 3), is written to storage by
 * setPicToView and is posted by uploading. A successful upload stores the returned path under
 * "img_url" and calls getDatas, which collects the form and sends it through alterMyInfo; the save
 * button takes the same route with "save", which also closes the screen on success.
 */
package com.jalrevan.meihaomeirong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.selectpic.FileUtils;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.thirdpartylogin.MyShared;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//编辑个人信息的界面
public class MeActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {
	private ImageButton back;
	private ImageView userIcon;
	private Button btnExit, btnSave;
	private TextView tvName, tvCity, tvJiFen,tvAdd;
	private EditText etCiyt, etName, etPhone, etYouJiAdd, etAge;
	private RadioGroup rgSex;
	private RadioButton rbNan, rbNV;
	private LinearLayout llAddress;

	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_DATA = 2;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	/* 拍照的照片存储位置 */
	private static String path = Environment.getExternalStorageDirectory() + "/MyPicture/";
	/**
	 * Folder where setPicToView writes the cropped avatar just before it is uploaded.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";
	/**
	 * Computed once, when the class loads, so every capture and every cropped copy in the process
	 * reuses this one name. The camera writes MyPicture/picname, and onActivityResult rebuilds
	 * that same path to find the shot.
	 */
	private static String picname = System.currentTimeMillis() + ".JPEG";

	private MyApplication application;
	private Bitmap head; // 头像Bitmap
	private MyShared myShared;
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private SharedPreferences preferences;
	private AbImageLoader mAbImageLoader = null;
	private AbHttpUtil mAbHttpUtil = null;

	private SHARE_MEDIA s = null;
	/**
	 * Kept in step with the radio group by onCheckedChanged and read by getDatas. onCreate
	 * registers the listener before it checks a button, so this ends up matching MyInfo's sex
	 * rather than staying at the "02" default.
	 */
	private String sex = "02";// 01男||02女

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_layout);
		application = MyApplication.getInstance();
		application.addActivity(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		myShared = MyShared.getInstance(this);
		mAbImageLoader = AbImageLoader.getInstance(this);
		// In this class "img_url" holds the avatar path exactly as the upload service returned it.
		preferences = getSharedPreferences("myloginconfig", MODE_PRIVATE);
		initView();
		initEvent();
		String city = "";
		if (AbStrUtil.isEmpty(MyInfo.getArea())) {
			city = "";
		} else {
			city = MyInfo.getArea();
		}
		// With no real name set, the heading falls back to the login user name while the edit
		// field stays empty.
		if (AbStrUtil.isEmpty(MyInfo.getRealname())) {
			tvName.setText(MyInfo.getUserName());
			etName.setText(MyInfo.getRealname());
		} else {
			tvName.setText(MyInfo.getRealname());
			etName.setText(MyInfo.getRealname());
		}
		etCiyt.setText(city);
		etCiyt.setText(MyInfo.getArea());
		String aga = null;
		// An age of 0 means unset: the field is left empty with a hint instead of showing "0", and
		// getDatas turns an empty field back into "0".
		if ("0".equals(String.valueOf(MyInfo.getAge()))) {
			etAge.setHint("请输入您的年龄");
		} else {
			aga = String.valueOf(MyInfo.getAge());
		}
		etAge.setText(aga);
		tvCity.setText(city);
		etPhone.setText(MyInfo.getMobile());
		etYouJiAdd.setText(MyInfo.getAddress());
		String jifen = MyInfo.getJifen();
		if(AbStrUtil.isEmpty(jifen)){
			jifen = "0";
		}
		tvJiFen.setText(jifen);
		// Any value other than "01", including the empty string left by logout, selects the female
		// button.
		if ("01".equals(MyInfo.getSex())) {
			rbNan.setChecked(true);
		} else {
			rbNV.setChecked(true);
		}

		// The download runs off the main thread, and the Bitmap goes back through handler because
		// views may only be changed on the main thread. With no stored path, nothing is fetched
		// and the layout's default icon stays.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = preferences.getString("img_url", "");
				if(!AbStrUtil.isEmpty(url)){
					if(!url.contains("http://")){
						url = "http://203.0.113.10:8888/server/"+url;
					}
					Bitmap image = AbImageUtil.getBitmap(url);
					Message msg = Message.obtain();
					msg.obj = image;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	// 向服务器提交修改后的信息
	private void alterMyInfo(final String nikename, final String sex,
			final String age, final String address, final String area,
			final String headpicurl, final String jifen,final String msgs) {
		// Posts every form value. MyInfo is only updated when the reply parses to a BaseBean whose
		// msg is "ok" (case ignored), so other screens see the new values only after the server
		// accepted them. An unparseable reply or any other msg leaves MyInfo unchanged and shows
		// no toast.
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());// 用户ID
		params.put("nikename", nikename);// 昵称
		params.put("usex", sex);// 性别 男01 女02
		params.put("uage", age);// 年龄
		params.put("uaddress", address);// 收获地址
		params.put("uarea", area);// 所在地区
		params.put("uheadpic", headpicurl);// 上传后是一个相对图片地址
		params.put("jifen", jifen);
		mAbHttpUtil.post("http://203.0.113.10:8888/server/UpdateMemberServlet",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(MeActivity.this,
								0, "信息提交中...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						BaseBean bb = AbJsonUtil.fromJson(content,
								BaseBean.class);
						if (bb != null && "ok".equalsIgnoreCase(bb.getMsg())) {
							MyInfo.setRealname(nikename);
							MyInfo.setSex(sex);
							// age must be an integer string here; getDatas supplies "0" for an
							// empty field.
							MyInfo.setAge(Integer.parseInt(age));
							MyInfo.setAddress(address);
							MyInfo.setArea(area);
							MyInfo.setHeadpic(headpicurl);
							MyInfo.setJifen(jifen);
							AbToastUtil.showToast(MeActivity.this, "修改成功");
							// getDatas("") after an avatar upload keeps the screen open; only the
							// save button passes "save".
							if("save".equals(msgs)){
								finish();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(MeActivity.this, "提交失败,请稍后重试！");
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the progress dialog from onStart
						// is always removed.
						AbDialogUtil.removeDialog(MeActivity.this);
					}
				});
	}

	/**
	 * Revokes the Umeng authorization for the given platform. Only a non-200 status clears the
	 * whole "myloginconfig" preferences file; both outcomes show a toast.
	 */
	private void logout(final SHARE_MEDIA platform) {
		mController.deleteOauth(this, platform, new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				String showText = "解除" + platform.toString() + "平台授权成功";
				if (status != 200) {
					showText = "解除" + platform.toString() + "平台授权失败[" + status
							+ "]";
					SharedPreferences.Editor editor = preferences.edit();
					editor.clear();
					editor.commit();
				}
				Toast.makeText(MeActivity.this, showText, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		application.finishThisActivity(this);
	}

	private void initEvent() {
		llAddress.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		back.setOnClickListener(this);
		rgSex.setOnCheckedChangeListener(this);
		userIcon.setOnClickListener(this);
	}

	private void initView() {
		userIcon = (ImageView) findViewById(R.id.iv_user_icon_me);
		back = (ImageButton) findViewById(R.id.ib_back_me);
		btnExit = (Button) findViewById(R.id.btn_user_exit_me);
		btnSave = (Button) findViewById(R.id.btn_save_me);
		llAddress = (LinearLayout) findViewById(R.id.ll_user_address_me);
		tvName = (TextView) findViewById(R.id.tv_user_name_me);
		tvCity = (TextView) findViewById(R.id.tv_city_me);
		etCiyt = (EditText) findViewById(R.id.et_city_me);
		etName = (EditText) findViewById(R.id.et_user_name_me);
		etPhone = (EditText) findViewById(R.id.et_user_phone_me);
		etYouJiAdd = (EditText) findViewById(R.id.et_user_youjiaddress_me);
		tvJiFen = (TextView) findViewById(R.id.tv_user_jifen_me);
		etAge = (EditText) findViewById(R.id.et_user_age_me);
		rgSex = (RadioGroup) findViewById(R.id.rg_sex_me);
		rbNan = (RadioButton) findViewById(R.id.rb_nan_me);
		rbNV = (RadioButton) findViewById(R.id.rb_nv_me);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results carry a content Uri in data. The camera writes to the EXTRA_OUTPUT file,
		// so its path is rebuilt from picname instead. Both go to cropPhoto, and the crop result
		// then returns here as code 3.
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			// A cancelled pick or capture returns something other than RESULT_OK and is ignored.
			if (resultCode == RESULT_OK) {
				cropPhoto(data.getData());
			}
			break;
		case CAMERA_WITH_DATA:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/MyPicture/" + picname);
				cropPhoto(Uri.fromFile(temp));
			}
			break;

		case 3:
			// The crop result is checked only for a null Intent, not for resultCode. The Bitmap
			// arrives under "data" because cropPhoto asks for return-data.
			if (data != null) {
				Bundle extras = data.getExtras();
				head = extras.getParcelable("data");
				if (head != null) {
					setPicToView(head);// 保存在SD卡中
					userIcon.setImageBitmap(AbImageUtil.toRoundBitmap(head)); // 用ImageView显示出来
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 150×150 and returned inline as
	 * a Bitmap. The result arrives in onActivityResult under request code 3.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 才能出现裁剪的小方框
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Nothing is saved or uploaded unless external storage is mounted. The Bitmap is written as
	 * JPEG at quality 90 to SDPATH + picname, and then uploading sends that same file.
	 */
	private void setPicToView(Bitmap mBitmap) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream b = null;
			File file = new File(SDPATH);
			file.mkdirs();// 创建文件夹
			String fileName = SDPATH + picname;
			try {
				b = new FileOutputStream(fileName);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, b);// 把数据写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AbToastUtil.showToast(MeActivity.this, "保存头像失败,请重试...");
				// Returns before uploading. The finally block still runs first, so an opened
				// stream is closed.
				return;
			} finally {
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			uploading(fileName);
		}
	}

	// 头像上传
	private void uploading(String urls) {
		// Builds a multipart request with a text field "data1" and the file as a part keyed by its
		// own name, e.g. "1234.JPEG".
		AbRequestParams params = new AbRequestParams();
		try {
			Environment.getExternalStorageDirectory();
			params.put("data1", "头像");
			File file1 = new File(urls);
			params.put(file1.getName(), file1);
		} catch (Exception e) {
			e.printStackTrace();
			AbToastUtil.showToast(MeActivity.this, "保存头像失败,请重试...");
			return;
		}
		mAbHttpUtil.post("http://203.0.113.10:8888/server/JqueryUploadifyServlet",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// The response body is stored as-is as the avatar path, and getDatas("")
						// then pushes the whole profile with that path while the screen stays
						// open.
						if (content != null) {
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("img_url", content);
							edit.commit();
							getDatas("");
						} else {
							AbToastUtil.showToast(MeActivity.this, "保存头像失败,请重试...");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(MeActivity.this, "保存头像失败,请重试...");
					}

					@Override
					public void onFinish() {
						// Called whatever the outcome, after success or failure.
						FileUtils.deleteDir();
					}
				});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_nan_me) {
			sex = "01";
		} else if (checkedId == R.id.rb_nv_me) {
			sex = "02";
		}
	}

	@Override
	public void onClick(View v) {
		// The exit branch opens LoginActivity first, then marks the user logged out, removes
		// "name", blanks every MyInfo field and commits. finishMain and finish then close this
		// screen and, through the application, the main screen.
		switch (v.getId()) {
		case R.id.ib_back_me:
			finish();
			break;
		case R.id.btn_save_me:
			getDatas("save");
			break;
		case R.id.iv_user_icon_me:
			new PopupWindows(MeActivity.this, userIcon);
			break;
		case R.id.btn_user_exit_me:
			//退出登录
			Intent loginIntent = new Intent(MeActivity.this, LoginActivity.class);
			startActivity(loginIntent);
			SharedPreferences.Editor ed = preferences.edit();
			ed.putBoolean("isLogin", false);
			ed.remove("name");
			MyInfo.setAddress("");
			MyInfo.setAge(0);
			MyInfo.setArea("");
			MyInfo.setHeadpic("");
			MyInfo.setJifen("");
			MyInfo.setMobile("");
			MyInfo.setRealname("");
			MyInfo.setSex("");
			MyInfo.setUserId(null);
			MyInfo.setUserName("");
			ed.commit();
			application.finishMain();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A full-screen popup shown from its own constructor, so creating it is enough. The empty
	 * BitmapDrawable background together with outside-touchable and focusable lets a touch outside
	 * or the back key dismiss it. Each button dismisses it after starting its activity.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressLint("InflateParams")
		public PopupWindows(final Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			// The camera button saves the shot to MyPicture/picname, the path onActivityResult
			// reads for CAMERA_WITH_DATA.
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// 指定开启系统相机的Action
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// 根据文件地址创建文件
					File file = new File(Environment.getExternalStorageDirectory(),
							"/MyPicture");
					if (!file.exists()) {
						file.mkdirs();
					}
					File f = new File(file, picname);
					// 把文件地址转换成Uri格式
					Uri uri = Uri.fromFile(f);
					// 设置系统相机拍摄照片完成后图片文件的存放地址
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					MeActivity.this.startActivityForResult(intent, CAMERA_WITH_DATA);

					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					MeActivity.this.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Made without a Looper, so it binds to the thread that builds the activity, which is the main
	 * thread. That is why the worker thread in onCreate can hand it the avatar for display.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bitmap bmit = (Bitmap)msg.obj;
			userIcon.setImageBitmap(AbImageUtil.toRoundBitmap(bmit));
		}
	};
	
	/**
	 * The point total comes from the read-only tvJiFen, and the avatar path from preferences
	 * rather than MyInfo. An empty age becomes "0", and msg only tells alterMyInfo whether to
	 * close the screen.
	 */
	private void getDatas(String msg){
		String name = etName.getText().toString().trim();
		String add = etYouJiAdd.getText().toString().trim();
		String crty = etCiyt.getText().toString().trim();
		String jifen = tvJiFen.getText().toString().trim();
		String age = etAge.getText().toString().trim();
		if(AbStrUtil.isEmpty(age)){
			age = "0";
		}
		alterMyInfo(name, sex, age, add, crty, preferences.getString("img_url", ""), jifen,msg);
	}
}
