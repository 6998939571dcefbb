/*
 * Shows the won red packet. The item arrives as the Serializable "hongbaocontent" extra from
 * QiangHongBaoActivity, but it is read only on the first tap of the packet background. That tap
 * fills in the title, loads the image and scales the hidden content layout into view.
 */
package com.jalrevan.meihaomeirong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.HongBaoContent;
import com.jalrevan.meihaomeirong.global.Utils;

/**
 * 抢到红包
 */
public class QiangdaoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivHongBao;
	private ImageView ivHongBaoBG;
	private ImageButton ibBack;
	private TextView tvContent;
	private TextView tvTitle;
	private RelativeLayout layout;
	/**
	 * Makes the reveal happen once; later taps on the background do nothing.
	 */
	private boolean isclick = true;
	private AbImageLoader mAbImageLoader = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiangdao_layout);
		mAbImageLoader = AbImageLoader.getInstance(this);
		initView();
		initEvent();
		tvTitle.setText("红包详情");
		ibBack.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		ibBack.setOnClickListener(this);
		ivHongBaoBG.setOnClickListener(this);
	}

	private void initView() {
		tvContent = (TextView) findViewById(R.id.tv_content_qiangdao);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		ibBack = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		layout = (RelativeLayout) findViewById(R.id.rl_content_qiangdao);
		ivHongBaoBG = (ImageView) findViewById(R.id.iv_hongbao_qiangdao);
		ivHongBao = (ImageView) findViewById(R.id.iv_img_hongbao_qiangdao);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_hongbao_qiangdao:
			if (isclick) {
				layout.setVisibility(View.VISIBLE);
				HongBaoContent content = (HongBaoContent) getIntent().getSerializableExtra("hongbaocontent");
				tvContent.setText(content.getTitle());
				// The item's image path is appended to the service base address, and the loader is
				// asked for a 160 by 80 dp size converted to pixels.
				mAbImageLoader.display(ivHongBao, "http://203.0.113.10:8888/SalonService/"+content.getImgsrc()
	            	   , Utils.dip2px(160), Utils.dip2px(80));
				// These pivot values are absolute pixels, so the layout grows from half size out
				// of the middle of its top edge. getWidth is nonzero only after layout, which has
				// already happened by the time of a tap.
				Animation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, layout.getWidth()/2, 0);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(scale);
				animationSet.setDuration(500);
				// Keeps the layout at full size after the 500 ms animation ends.
				animationSet.setFillAfter(true);
				layout.startAnimation(animationSet);
				isclick = false;
			}
			
			break;
		case R.id.ib_left_titlestyle:
			finish();
			break;
		}
	}
}
