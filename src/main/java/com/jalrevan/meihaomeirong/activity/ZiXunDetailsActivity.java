/*
 * Shows one news article chosen by the "zixunid" intent extra and lets a logged-in user save it as
 * a favorite or, when a "cancel" extra is present, delete a favorite. onCreate opens a load dialog
 * whose onLoad callback sends the detail request. On success the title, date and source are set at
 * once, while the HTML body is parsed on a worker thread that downloads inline images. The parsed
 * text is then passed to the main thread through handler with what 0x101, which also dismisses the
 * dialog. bean stays null until the detail arrives, and isShoucang records a save made on this
 * screen.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.ZiXunBean;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 资讯详情页
 * 
 */
public class ZiXunDetailsActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton back;// 返回按钮
	private TextView tvTitle;
	private ImageButton ibShouCang;
	
	private TextView tvContent;//内容
	private TextView tvContentTitle;//内容标题
	private TextView tvDate;//发布时间
	private TextView tvSource;//来源
	/**
	 * Null until the detail response succeeds; the favorite button relies on this to ignore save
	 * taps before the article has loaded.
	 */
	private ZiXunBean bean;
	
	
	/** 加载时的dialog. */
	private AbLoadDialogFragment mDialogFragment = null;
	/** 网络工具类. */
	private AbHttpUtil mAbHttpUtil = null;
	
	/** 是否已经收藏 */
	private boolean isShoucang=false;

	/**
	 * Assigned at the end of onCreate; getContent's worker thread posts the parsed body through
	 * it.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_details_layout);		
		initView();
		initEvent();
		
		// 设置网络工具类
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		
		tvTitle.setText("资讯详情");
		back.setVisibility(View.VISIBLE);
		ibShouCang.setVisibility(View.VISIBLE);
		ibShouCang.setBackgroundResource(R.drawable.shoucang_icon);
		initData();
   
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// 0x101 is the what value set by getContent; only then is the dialog dismissed and
				// the body shown, while the error paths dismiss it elsewhere.
				if(msg.what==0x101){
					mDialogFragment.dismiss();
					tvContent.setText((CharSequence) msg.obj);
				}
				super.handleMessage(msg);
			}
			
		};
	}

	private void initData() {
		// The returned fragment is kept so the success, empty-response and failure paths can each
		// dismiss it.
		mDialogFragment = AbDialogUtil.showLoadDialog(this,
				R.drawable.ic_load, "查询中,请等一小会");

		mDialogFragment
				.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {

					@Override
					public void onLoad() {
						// The detail request starts only from the dialog's onLoad callback, not
						// directly from onCreate.
						getZiXunInfo();

					}

				});
		
	}

	private void shouCang(){
		AbRequestParams params = new AbRequestParams();
		params.put("userid", MyInfo.getUserId());
		// title and newsid come from the loaded bean; onClick calls this only when bean is
		// non-null.
		params.put("title",bean.getTitle());
		params.put("favoriteid", bean.getNewsid());
		params.put("favoritetype", "3");
		mAbHttpUtil.post("http://203.0.113.10:8888/Salon/SetFavoriteByUserId",
				params, new AbStringHttpResponseListener() {
			
					@Override
					public void onSuccess(int statusCode, String content) {
						BaseBean baseBean = AbJsonUtil.fromJson(
								content, BaseBean.class);
						// Only ret 0 counts as saved; any other ret or an unparsable reply is
						// ignored without a message.
						if (baseBean != null && baseBean.getRet() == 0) {
							AbToastUtil.showToast(ZiXunDetailsActivity.this, "收藏成功！");
							isShoucang=true;

						}
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(ZiXunDetailsActivity.this,
								error.getMessage());
					}
					
					@Override
					public void onFinish() {
					}
					
				});
	}

	private void getZiXunInfo() {

		AbRequestParams params = new AbRequestParams();
		// The id comes from the "zixunid" extra that the news list puts on its intent.
		params.put("newsid", getIntent().getStringExtra("zixunid"));
	
		mAbHttpUtil.post("http://203.0.113.10:8888/Salon/GetTradeNewsByIdServlet",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent zixunDetails = AbJsonUtil.fromJson(
								content, MyContent.class);					
						if (zixunDetails == null || zixunDetails.getData() == null || zixunDetails.getData().getTradenews() == null) {
							mDialogFragment.dismiss();// 出错的回复: 没有资讯可显示
							return;
						}
						// bean is stored before rendering, so the favorite button works from this
						// point on.
						bean=zixunDetails.getData().getTradenews();
						setDataToView(bean);
						
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// The handler path never runs after a failure, so the dialog is dismissed
						// here.
						mDialogFragment.dismiss();
						AbToastUtil.showToast(ZiXunDetailsActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
					}

				});
	}

	private void setDataToView(ZiXunBean bean){
		tvContentTitle.setText(bean.getTitle());
		tvDate.setText(bean.getCreateDt());
		tvSource.setText(bean.getSource());
		// The body is rendered asynchronously; the dialog stays up until the worker posts the
		// result.
		getContent(bean);
		
	}
	
	private void initEvent() {
		back.setOnClickListener(this);
		ibShouCang.setOnClickListener(this);

	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvContent=(TextView) findViewById(R.id.tv_content_zixundetail);
		tvContentTitle=(TextView) findViewById(R.id.tv_title_zixundetail);
		tvDate=(TextView) findViewById(R.id.tv_time_zixundetail);
		tvSource=(TextView) findViewById(R.id.tv_source_zixundetail);
		tvTitle=(TextView) findViewById(R.id.tv_title_title);
		ibShouCang=(ImageButton) findViewById(R.id.ib_right_titlestyle);

	}

	//获取网络图片
		private void getContent(final ZiXunBean bean){
		
			Thread t=new Thread(new Runnable() {
                // The message is obtained when the Runnable is created and is sent exactly once
                // from run.
                Message msg=Message.obtain();
				@Override
				public void run() {
                    // Html.fromHtml calls this getter synchronously for each img tag on the worker
                    // thread, which lets it fetch images over the network; any failure returns
                    // null for that image.
                    Html.ImageGetter imageGetter = new Html.ImageGetter() {  
                        public Drawable getDrawable(String source) {  
                            Drawable drawable = null;  
                            URL url;  
                            try {  
                                url = new URL(source);  
                                // try-with-resources closes the stream even if decoding throws.
                                try (InputStream in = url.openStream()) {
                                    drawable = Drawable.createFromStream(in, null);  
                                }
                                if (drawable != null) {// 不是图片的数据解码为 null
                                    // A drawable's bounds start empty, so without this the image
                                    // would draw at zero size; intrinsic width and height keep its
                                    // natural size.
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());// 设置显示的图片大小  
                                }
                            } catch (MalformedURLException e) {  
                                e.printStackTrace();  
                            } catch (IOException e) {  
                                e.printStackTrace();  
                            }  
                            return drawable;  
                        }  
                    };  
                    String body = bean.getBody();
                    if (!AbStrUtil.isEmpty(body)) {
                    	// 相对图片地址补全为完整地址
                    	if(body.contains("<img src=\"")){
                    		// Every img src gets the image server base prefixed, so a src such as
                    		// "/a.jpg" becomes an absolute URL that the getter can open.
                    		body=body.replaceAll("<img src=\"", "<img src=\"http://203.0.113.20:8080");
                    	}
                    	              } else {
                          // A null or empty body is shown as empty text, and the dialog is still
                          // dismissed through the handler.
                          body = "";  
                      }
                    
                    CharSequence bodyText = Html.fromHtml(body, imageGetter,
                                               null);
                    msg.what = 0x101;
                    msg.obj = bodyText;
					// The views are touched only after the message reaches the main-thread
					// handler.
					handler.sendMessage(msg);
				     }
			  }
           );		
				// Each call starts its own thread; getContent runs once for each successful detail
				// response.
				t.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_titlestyle:
			finish();
			break;
		case R.id.ib_right_titlestyle:
			
			// A non-null user id is treated as logged in.
			if(MyInfo.getUserId()!=null){//已登陆
				// A non-empty "cancel" extra takes priority, so the button always deletes and
				// never saves on that path.
				if (!AbStrUtil.isEmpty(getIntent().getStringExtra("cancel"))) {//取消收藏
					cancelShouCang();
				}else if (bean != null) {//第一次收藏(详情取到后)	
					// A save is sent only if neither the server flag nor this screen's isShoucang
					// shows the article as already saved.
					if(bean.isFavorite()){
						AbToastUtil.showToast(this, "您已收藏该资讯,如需取消请到我的收藏中操作");
				
					}else{
					if(isShoucang){
						AbToastUtil.showToast(this, "您已收藏该资讯,如需取消请到我的收藏中操作");
				
					}else{
					 shouCang();
					}}
				}
				
			}else{//未登录
				// Login is opened without waiting for a result, so the user must tap again after
				// returning.
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
		
	}

	private void cancelShouCang() {
		AbRequestParams params = new AbRequestParams();
		// The value of the "cancel" extra is sent as obid.
		params.put("obid", getIntent().getStringExtra("cancel"));
		mAbHttpUtil.post("http://203.0.113.10:8888/Salon/DelFavoriteById",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						BaseBean baseBean = AbJsonUtil.fromJson(content,
								BaseBean.class);
						// Success only shows a toast; isShoucang and the button image are left as
						// they were.
						if (baseBean != null && baseBean.getRet() == 0) {
							AbToastUtil.showToast(ZiXunDetailsActivity.this, "取消收藏成功！");
					
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(ZiXunDetailsActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
					}

				});
	}

}
