/*
 * Shows the details of one home-page banner. onCreate sets up the title bar and calls
 * getBannerInfo. That method posts the id from the "banner" extra and fills the title and time
 * views from the parsed reply. If the reply carries non-empty HTML, getContent parses it on a
 * worker thread, fetching each image synchronously, and passes the finished text back to the UI
 * thread. A progress dialog runs from the request's onStart to its onFinish, and a failure only
 * shows a toast.
 */
package com.jalrevan.meihaomeirong.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.BaseBean;
import com.jalrevan.meihaomeirong.bean.FacepageBean;

import java.io.InputStream;
import java.net.URL;

/**
 * 首页banner详情
 *
 */
public class BannerDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView tvTitle, tvBannerTitle, tvTime, tvContent;
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_details_layout);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		initView();
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		tvTitle.setText("活动详情");

		getBannerInfo();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		tvBannerTitle = (TextView) findViewById(R.id.tv_title_bannerdetail);
		tvTime = (TextView) findViewById(R.id.tv_time_bannerdetail);
		tvContent = (TextView) findViewById(R.id.tv_content_bannerdetail);
	}

	private void getBannerInfo() {
		AbRequestParams params = new AbRequestParams();
		// The server id is whatever the caller stored under the "banner" intent extra.
		params.put("facepageid", getIntent().getStringExtra("banner"));
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetFacePageByIdServlet", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						BaseBean bean = AbJsonUtil.fromJson(content, BaseBean.class);
						// Nothing is shown when parsing fails or the reply has no data object, so
						// the views keep their layout text.
						if (bean != null && bean.getData() != null) {
							FacepageBean advs = bean.getData().getAdvs();
							tvBannerTitle.setText(advs.getFacepagename());
							tvTime.setText(advs.getCreateDt());
							// An empty body skips rendering, so no worker thread is started.
							if (!AbStrUtil.isEmpty(advs.getFaceinfor())) {
								getContent(advs.getFaceinfor());
							}
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(BannerDetailsActivity.this, 0, "正在查询...");
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(BannerDetailsActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(BannerDetailsActivity.this);
					}

				});
	}

	//获取网络图片: 相对图片地址补全为完整地址,在子线程里下载
	private void getContent(final String html) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every img src gets the image host prepended, so a relative path such as /a.jpg
				// becomes a full URL before the ImageGetter sees it. fromHtml calls the getter
				// once per img tag on this worker thread, which keeps those network reads off the
				// UI thread.
				final CharSequence body = Html.fromHtml(html.replaceAll("<img src=\"", "<img src=\"http://203.0.113.20:8080"),
						new Html.ImageGetter() {
							public Drawable getDrawable(String source) {
								// try-with-resources closes the stream whether decoding succeeds
								// or throws.
								try (InputStream in = new URL(source).openStream()) {
									Drawable drawable = Drawable.createFromStream(in, null);
									// A Drawable starts with an empty bounds rectangle, so it is
									// given its intrinsic size here to draw at its decoded
									// dimensions.
									drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
									return drawable;
								} catch (Exception e) {
									// A failed download returns null, and fromHtml then uses its
									// default image for that tag instead of dropping the whole
									// text.
									return null;
								}
							}
						}, null);
				// A TextView may only be changed on the UI thread, so the parsed text is posted
				// back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvContent.setText(body);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_titlestyle:
			finish();
			break;
		default:
			break;
		}
	}
}
