/*
 * Shows a timed red-packet event and lets the user claim it once. onCreate wires the views and
 * calls getHuoDongInfo, whose response goes to initData. initData parses the start and end times
 * and picks one of three states: ended, counting down to the start, or running. Only the running
 * state sets flag, which both lets the heartbeat thread animate the bag image and lets a tap on it
 * call getHongBao. TimeCount drives the on-screen countdown, and when the pre-start countdown ends
 * it fetches the settings again so the page moves into the running state; a won item is handed to
 * QiangdaoActivity as an intent extra.
 */
package com.jalrevan.meihaomeirong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.HongBaoBean;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.global.MyApplication;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 抢红包页面
 */
public class QiangHongBaoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivFuDai;
	private ImageButton back;
	private TextView tvTitle;
	private MyApplication application;
	private TextView tvTime;
	/**
	 * True only while the event is running: set in initData and cleared by TimeCount.onFinish and
	 * onDestroy. Both the heartbeat thread and click handling read it.
	 */
	private boolean flag = false;
	private TextView tvContent;
	private TextView tvContentTitle;
	/**
	 * Countdown for whichever phase initData chose; it stays null until the settings have loaded,
	 * which is why onDestroy checks it.
	 */
	private TimeCount time;
	/**
	 * Allows one claim request at a time; it is cleared when a request is sent and set again only
	 * when that request fails.
	 */
	private boolean isClick = true;
	private SharedPreferences preferences;
	private AbHttpUtil mAbHttpUtil = null;
	private long curr = System.currentTimeMillis();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiang_hongbao);
		application = MyApplication.getInstance();
		application.addActivity(this);
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		initView();
		initEvent();
		tvTitle.setText("抢红包");
		back.setVisibility(View.VISIBLE);
		getHuoDongInfo();
		
		// flag is still false at this point, so this thread's loop ends without animating; the
		// heartbeat that actually plays comes from the call in initData.
		startHeartbeat();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void startHeartbeat() {
		  try {
			  new Thread()
	            {
	                public void run() {
	                    // The loop tests flag once per second, so after flag goes false the thread
	                    // ends within about one sleep.
	                    while (flag) {
	                        SystemClock.sleep(1000);
	                        // 通知UI线程更新UI
	                        runOnUiThread(new Runnable() {
	                            public void run() {
	                            	playHeartbeatAnimation();
	                            }
	                        });
	                    }
	                }
	            }.start();
	            
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	 
	}

	/**
	 * One beat takes 800 ms in two stages: a 200 ms accelerating grow to 1.8x with a fade to 40%
	 * opacity, then, from the end listener, a 600 ms decelerating shrink back to full size and
	 * opacity. The thread posts a beat every 1000 ms, which leaves a short rest between beats.
	 */
	private void playHeartbeatAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.8f, 1.0f,
				1.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(200);
		// 真实的心跳 是快速扩张 慢速回弹的
		animationSet.setInterpolator(new AccelerateInterpolator());
		// animation执行完后，是否保持动画最后的状态
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The first stage keeps its end state because of setFillAfter(true), so this second
			// stage starts from 1.8x and 0.4 without a visible jump.
			@Override
			public void onAnimationEnd(Animation animation) {
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.8f, 1.0f,
						1.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(alphaAnimation);
				animationSet.setDuration(600);
				animationSet.setInterpolator(new DecelerateInterpolator());
				// The end state is not kept here, so the view returns to its layout state between
				// beats.
				animationSet.setFillAfter(false);
				ivFuDai.startAnimation(animationSet);
			}
		});
		ivFuDai.startAnimation(animationSet);
	}

	private void initEvent() {
		back.setOnClickListener(this);
		
		ivFuDai.setOnClickListener(this);
	}

	private void initView() {
		tvContent = (TextView) findViewById(R.id.tv_content_qianghongbao);
		ivFuDai = (ImageView) findViewById(R.id.iv_fudai_hongbao);
		back = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		tvTime = (TextView) findViewById(R.id.tv_time_qianghongbao);
		tvContentTitle = (TextView) findViewById(R.id.tv_shengyushijian_qianghongbao);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
		if (time != null) {
			time.cancel();
		}
		application.finishThisActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fudai_hongbao:
			// A tap does anything only in the running state; otherwise it shows the ended message,
			// and that message also appears before the start.
			if (flag) {
				if (isClick) {
					// 每人只抢一次: 请求发出后再点只提示已参加, 请求失败时可再抢
					isClick = false;
					getHongBao(MyInfo.getUserId());
					
				
				}else
				{
					AbToastUtil.showToast(this, "您已经参加过该活动");
				}
			}else
			{
				AbToastUtil.showToast(this, "活动已经结束,记得下次早点来！");
			}
			
			break;
		case R.id.ib_left_titlestyle:
			finish();
			break;
		}
	}
	//获取红包
	private void getHongBao(String userid )
	{
		
		AbRequestParams params = new AbRequestParams();
		params.put("userid", userid);
		// 异步HTTP POST请求
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonService/GetActivityByRule", params,
				new AbStringHttpResponseListener() {
					public void onStart() {
						// 开始执行前
					}

					// 失败，调用
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A failed request reopens claiming; a successful response keeps it closed
						// even when no packet was won.
						isClick = true;
						AbToastUtil.showToast(QiangHongBaoActivity.this, error
								.getMessage());
					}

					public void onSuccess(int statusCode, String content) {
						MyContent hongbaobean = AbJsonUtil
								.fromJson(content, MyContent.class);
						// A response with no data or a null list is ignored silently, while an
						// empty list means nothing was won.
						if (hongbaobean != null && hongbaobean.getData()!=null &&hongbaobean.getData().getActivitys()!=null ) {
							if(hongbaobean.getData().getActivitys().size()>0)
							{
								
								AbToastUtil.showToast(QiangHongBaoActivity.this, "恭喜您获得 "+hongbaobean.getData().getActivitys().get(0).getTitle());
								Intent intent = new Intent(QiangHongBaoActivity.this, QiangdaoActivity.class);
								// Only the first activity in the list is passed on, and
								// QiangdaoActivity reads this extra back under the same key.
								intent.putExtra("hongbaocontent", (Serializable) hongbaobean.getData().getActivitys().get(0));
								startActivity(intent);
							}else
							{
								AbToastUtil.showToast(QiangHongBaoActivity.this, "没有抢到红包！");
							}
						
							
						}
						
					}
					public void onFinish() {
						// 完成后调用，失败，成功

					}
				});		
		
	}
	
	//获取活动信息
	private void getHuoDongInfo()
	{
		
		// 异步HTTP GET请求
		mAbHttpUtil.get("http://203.0.113.10:8888/SalonService/GetActivitySetting",
				new AbStringHttpResponseListener() {

					// The progress dialog shown here is removed in onFinish, which runs after both
					// success and failure.
					public void onStart() {
						// 开始执行前
						AbDialogUtil.showProgressDialog(QiangHongBaoActivity.this, 0, "正在查询...");
					}

					// 失败，调用
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(QiangHongBaoActivity.this, error
								.getMessage());
					}

					public void onSuccess(int statusCode, String content) {
						HongBaoBean huodongbean = AbJsonUtil
								.fromJson(content, HongBaoBean.class);
						if (huodongbean != null && huodongbean.getData()!=null ) {
							tvTime.setVisibility(View.VISIBLE);
							// Any older cached copy under the same key is removed before the new
							// response body is stored.
							Constant.delJsonToMemoryCache("http://203.0.113.10:8888/SalonService/GetActivitySetting");
							Constant.addJsonToMemoryCache(
									"http://203.0.113.10:8888/SalonService/GetActivitySetting",content);
							initData(huodongbean);  
						}
						
					}

					public void onFinish() {
						// 完成后调用，失败，成功
						AbDialogUtil.removeDialog(QiangHongBaoActivity.this);
					}
				});		
	}

	private void initData(HongBaoBean bean) {
		tvContent.setText(Html.fromHtml(bean.getData().getContent()));
		// 开始时间。
		String startTimeStr = bean.getData().getStarttime();  
		String endTimeStr = bean.getData().getEndtime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Calendar c = Calendar.getInstance();
		long starttime = 0;
		long endtime = 0;
		// Both strings must match yyyy-MM-dd HH:mm:ss. If either fails to parse, endtime stays 0,
		// so any current time is later and the page shows the event as ended.
		try {
			c.setTime(formatter.parse(startTimeStr));
			starttime = c.getTimeInMillis();
			// 结束时间。
			c.setTime(formatter.parse(endTimeStr));
			endtime = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		long currtime = System.currentTimeMillis();
		// Example: with start 10:00, end 12:00 and now 11:30, the last branch runs a 30-minute
		// countdown. With now 09:00, the middle branch counts down one hour to the start.
		if (currtime > endtime) { 
			tvContentTitle.setText("活动已结束");
			tvTime.setVisibility(View.INVISIBLE);
		}else if (currtime < starttime) { 
			tvContentTitle.setText("距离开始还有");
			time = new TimeCount(starttime - currtime, 1000);
			time.start();
		}else {
			tvContentTitle.setText("剩余时间");
			time = new TimeCount(endtime - currtime, 1000);
			time.start();
			// flag must be true before startHeartbeat, or the new thread's loop would exit at
			// once.
			flag = true;
			startHeartbeat();
		}
		
	}

	/**
	 * One instance is started for either the pre-start phase or the remaining-time phase, and flag
	 * tells onFinish which of the two just ended.
	 */
	class TimeCount extends CountDownTimer {
		 
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 距离开始的倒计时走完: 活动开始了, 重新取活动信息进入剩余时间
			if (!flag) {
				getHuoDongInfo();
				return;
			}
			// This is the end of the running phase. It also writes false under "isClick" in the
			// "config" preferences, which nothing in this class reads back.
			tvTime.setText("0分0秒");
			tvContentTitle.setText("活动已结束");
			tvTime.setVisibility(View.INVISIBLE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("isClick", false);
			edit.commit();
			flag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) { 
			// Example: 3,725,000 ms gives 3725 s, so hour is 1, minute is 2 and second is 5, and
			// the branches below print 1时02分05秒. Minutes are zero-padded only after an hour part,
			// and seconds only after a minute part; under one minute only the seconds are shown.
			long hour = (millisUntilFinished / 1000) / 3600;
			long minute = ((millisUntilFinished / 1000) % 3600) / 60;
			long second = (millisUntilFinished / 1000) % 60;
			if (hour > 0) {
				if (minute >= 10 && second >= 10) {
					tvTime.setText(hour + "时" + minute + "分" + second + "秒");
				} else if (minute >= 10 && second < 10) {
					tvTime.setText(hour + "时" + minute + "分0" + second + "秒");
				} else if (minute < 10 && second >= 10) {
					tvTime.setText(hour + "时0" + minute + "分" + second + "秒");
				}else {
					tvTime.setText(hour + "时0" + minute + "分0" + second + "秒");
				} 
			}else {
				if (minute > 0) {
					if (second >= 10) {
						tvTime.setText(minute + "分" + second + "秒");
					}else {
						tvTime.setText(minute + "分0" + second + "秒");
					}
					
				}else {
					tvTime.setText(second + "秒");
				}
				
			}
		}
	}
}
