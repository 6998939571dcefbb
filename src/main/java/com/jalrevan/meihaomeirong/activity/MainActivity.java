/*
 * Hosts a five-tab home screen: a LazyViewPager holding five fragments, a bottom bar of tab
 * buttons whose icons and the title text follow the selected page, and a fallback panel shown when
 * there is neither a connection nor cached content. onCreate must run init, initView and initEvent
 * in that order before any tab is selected, because setSelect and setTab use the views and
 * fragments that initView creates. Tab changes come from bottom-bar clicks, from swipes through
 * the page listener, and from fragments calling the MyCommActtivityToFragment methods, and each of
 * these paths runs setTab. The activity also starts JPush, registers a receiver for its message
 * action, and keeps a static foreground flag.
 */
package com.jalrevan.meihaomeirong.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.adapter.AbFragmentPagerAdapter;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.flowlayout.LazyViewPager;
import com.jalrevan.meihaomeirong.fragment.JingPinFragment;
import com.jalrevan.meihaomeirong.fragment.MainFragment;
import com.jalrevan.meihaomeirong.fragment.MeFragment;
import com.jalrevan.meihaomeirong.fragment.QuanZiFragment;
import com.jalrevan.meihaomeirong.fragment.YuYueFragment;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.jpush.JpushUtil;
import com.jalrevan.meihaomeirong.minterface.MyCommActtivityToFragment;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,MyCommActtivityToFragment{

	private LazyViewPager mViewPager;
	private LinearLayout mMain;
	private LinearLayout mYuYue;
	private LinearLayout mJingPin;	
	private LinearLayout mQuanZi;
	private LinearLayout mMe;	
	private ImageView mImgMain;
	private ImageView mImgYuYue;
	private ImageView mImgJingPin;	
	private ImageView mImgQuanZi;	
	private ImageView mImgMe;		
    //fragment集合
    private List<Fragment> mFragments;

    //管理Fragment
    private AbFragmentPagerAdapter mAdapter;
    //上次点击返回键的时间
    private long firstime;

    /**
     * Kept as a field, unlike the other four fragments, so setSelect can cast it and call
     * showYouHui; it is the third entry of mFragments and so sits at pager index 2.
     */
    private Fragment mTabJingPin;
    private RelativeLayout network;
    private Button load;
    private TextView tvTitle;
    private ImageButton ibFaBiaoHuaTi;
    
    private MyApplication application;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application = MyApplication.getInstance();
		// Registering here lets the application object close this activity through exit(), which
		// the double-back handler calls.
		application.addMainActivity(this);
		init();
		initView();
		initEvent();
		// With a connection the pager opens on tab 0 at once; without one the cached content
		// decides which view is shown.
		if (AbAppUtil.isNetworkAvailable(this)) {
			network.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			setSelect(0,0);
		}else {
			String banner = null; 
			String zixun = null; 
			String youhui = null; 
			String jingdian = null; 
			String huati = null; 
			String doctor = null; 
			// An IOException stops the reads at the failing key, so that key and every later one
			// stay null.
			try {
				banner = Utils.read("banner");
				zixun=Utils.read("zixun");
				youhui=Utils.read("youhui");
				jingdian=Utils.read("jingdian");
				huati=Utils.read("huati");
				doctor=Utils.read("doctor");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The panel is shown only when all six cached values are empty; any one is enough to
			// open the pager offline, so a cache holding only "doctor" still opens tab 0.
			if (AbStrUtil.isEmpty(banner) && AbStrUtil.isEmpty(zixun) && AbStrUtil.isEmpty(youhui)
					&& AbStrUtil.isEmpty(jingdian) && AbStrUtil.isEmpty(huati) && AbStrUtil.isEmpty(doctor)) {
				network.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.GONE);
				// The title is set by hand here because setTab is not called on this path.
				tvTitle.setText("示例诊所");
			}else {
				network.setVisibility(View.GONE);
				mViewPager.setVisibility(View.VISIBLE);
				setSelect(0,0);
			}
		}

		// Registered on every path through onCreate, which matches the unconditional unregister in
		// onDestroy.
		registerMessageReceiver();
	}
	
	/**
	 * 推送初始化
	 */
	private void init() {
        JPushInterface.init(getApplicationContext());            		// 初始化 JPush
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recreate() from the reload button also passes through here, and the new onCreate runs
		// init again.
		JPushInterface.stopPush(getApplicationContext());
		unregisterReceiver(mMessageReceiver);
	}

    /**
     * Static, so other classes can read it without an instance; onResume sets it and onPause
     * clears it.
     */
    public static boolean isForeground = false;

	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Intents are matched on the action string, and the extras line is appended only when
	        // extras are not empty.
	        if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	            String messge = intent.getStringExtra(KEY_MESSAGE);
	            String extras = intent.getStringExtra(KEY_EXTRAS);
	            StringBuilder showMsg = new StringBuilder();
	            showMsg.append("message : " + messge + "\n");
	            if (!JpushUtil.isEmpty(extras)) {
	                showMsg.append("extras : " + extras + "\n");
	            }
	        }
	    }
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	@Override
	protected void onPause() {		
		isForeground = false;
		super.onPause();
	}
	private void initEvent() {
		mMain.setOnClickListener(this);
		mYuYue.setOnClickListener(this);
		mJingPin.setOnClickListener(this);
		mQuanZi.setOnClickListener(this);
		mMe.setOnClickListener(this);
		ibFaBiaoHuaTi.setOnClickListener(this);
		load.setOnClickListener(this);
	}

	/**
	 * i is the tab index 0 to 4. When the page actually changes, the page listener calls setTab
	 * again with the same index, so the bar ends in the same state.
	 */
	private void setSelect(int i,int youHui)
	{
		
		setTab(i);
		mViewPager.setCurrentItem(i);
		// The youHui flag matters only for tab 2. It relies on mTabJingPin being the JingPinFragment at
		// index 2.
		if (i==2 && youHui==1) {
			((JingPinFragment)mTabJingPin).showYouHui();
		}
		

	}
	
    /**
     * 初始化View
     */
	private void initView() {
		mViewPager = (LazyViewPager) findViewById(R.id.vp_fragment_main);
		network = (RelativeLayout) findViewById(R.id.rl_nonetwork_main);
		ibFaBiaoHuaTi = (ImageButton) findViewById(R.id.ib_right_titlestyle);
		load = (Button) findViewById(R.id.btn_reset_load);
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		
		mMain = (LinearLayout) findViewById(R.id.ll_main_bottomstyle);
		mYuYue = (LinearLayout) findViewById(R.id.ll_yuyue_bottomstyle);
		mJingPin = (LinearLayout) findViewById(R.id.ll_jingpin_bottomstyle);
		mQuanZi = (LinearLayout) findViewById(R.id.ll_quanzi_bottomstyle);
		mMe = (LinearLayout) findViewById(R.id.ll_me_bottomstyle);
		
		mImgMain = (ImageView) findViewById(R.id.iv_main_bottomstyle);
		mImgYuYue = (ImageView) findViewById(R.id.iv_yuyue_bottomstyle);
		mImgJingPin = (ImageView) findViewById(R.id.iv_jingpin_bottomstyle);
		mImgQuanZi = (ImageView) findViewById(R.id.iv_quanzi_bottomstyle);
		mImgMe = (ImageView) findViewById(R.id.iv_me_bottomstyle);

        //设置Viewpager的adapter
		mFragments = new ArrayList<Fragment>();  
        Fragment mTabMain = new MainFragment();   
        Fragment mTabYuYue = new YuYueFragment();
        mTabJingPin = new JingPinFragment();  
        Fragment mTabQuanZi = new QuanZiFragment();  
        Fragment mTabMe = new MeFragment();  
   
        mFragments.add(mTabMain);  
        mFragments.add(mTabYuYue);  
        mFragments.add(mTabJingPin);  
        mFragments.add(mTabQuanZi);  
        mFragments.add(mTabMe);

		// The cast works only because mFragments is created as an ArrayList just above; the
		// adapter serves pages in the order the fragments were added.
		mAdapter = new AbFragmentPagerAdapter(getFragmentManager(), (ArrayList<Fragment>) mFragments) {  
        };  
        mViewPager.setAdapter(mAdapter);  
        
      //设置Viewpager的页面监听
		mViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener()  
		{  

            //页面滑动中
			@Override  
			public void onPageScrolled(int arg0, float arg1, int arg2) {}  

            //选中页面改变  
			@Override  
			public void onPageSelected(int arg0) {
				//更新底部标签和标题
				int currentItem = mViewPager.getCurrentItem();
				// Reads the index back from the pager rather than from the callback argument; both
				// name the newly selected page.
				setTab(currentItem);
			}  

            //页面滑动状态变化
			@Override  
			public void onPageScrollStateChanged(int arg0) {}  
		});
    }

	//双击返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			// firstime starts at 0, so the first press always shows the toast. Example: presses at
			// t and t+1500 ms exit the app, while presses at t and t+2500 ms show the toast again
			// and restart the 2000 ms window.
			if (secondtime - firstime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();
				return true;
			} 
			else 	
			{
				// After exit() and finish() the key still falls through to super.onKeyDown, unlike
				// the first press, which consumes it.
				application.exit();
				finish();
			}
			}
		return super.onKeyDown(keyCode, event);
		}
	
	private void setTab(int i)
	{

		resetImgs();
		// The publish button is hidden on every tab change and is shown again only for tab 3.
		ibFaBiaoHuaTi.setVisibility(View.GONE);
		// An index outside 0 to 4 leaves all icons dark and the title unchanged.
		switch (i)
		{

		case 0:
			mImgMain.setImageResource(R.drawable.main_bg);
			tvTitle.setText("示例诊所");
			break;
		case 1:
			mImgYuYue.setImageResource(R.drawable.subscribe_bg);
			tvTitle.setText("名师有约");
			break;

		case 2:
			mImgJingPin.setImageResource(R.drawable.boutique_bg);
			tvTitle.setText("项目集锦");
			break;
		case 3:
			mImgQuanZi.setImageResource(R.drawable.circle_bg);
			tvTitle.setText("最新话题");
			ibFaBiaoHuaTi.setVisibility(View.VISIBLE);
			break;
		case 4:
			mImgMe.setImageResource(R.drawable.me_bg);
			tvTitle.setText("个人信息");
			
			break;		
		
	}
	}
	
	/**
	 * 切换图片至暗色
	 */
	private void resetImgs()
	{		
		// Every icon is first set to its dark image so that only the case chosen in setTab is
		// highlighted afterwards.
		mImgMain.setImageResource(R.drawable.main);
		mImgYuYue.setImageResource(R.drawable.subscribe);
		mImgJingPin.setImageResource(R.drawable.boutique);
		mImgQuanZi.setImageResource(R.drawable.circle);
		mImgMe.setImageResource(R.drawable.me);
		
		}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.ll_main_bottomstyle:
			setSelect(0,0);
			break;
		case R.id.ll_yuyue_bottomstyle:
			setSelect(1,0);
			break;
		case R.id.ll_jingpin_bottomstyle:
			setSelect(2,0);
			break;
		case R.id.ll_quanzi_bottomstyle:
			setSelect(3,0);
			break;
		case R.id.ll_me_bottomstyle:
			setSelect(4,0);
			break;
		// The title-bar button is visible only on tab 3, so this branch runs only from that tab.
		case R.id.ib_right_titlestyle:
			Intent intent = new Intent(MainActivity.this, SelectXiangMuActivity.class);
			// The extra key is spelled "form", so the receiving activity must read that exact key
			// to get "huati".
			intent.putExtra("form", "huati");
			startActivity(intent);
			break;
		case R.id.btn_reset_load:
			// Rebuilding the activity runs onCreate again, which checks the connection and the
			// cache once more.
			recreate();
			break;
		}
		
	}

	@Override
	public void loadMoreYouHui() {
		// youHui=1 makes setSelect open the offers view inside the tab 2 fragment. loadMoreJinDian
		// selects the same tab with youHui=0.
		setSelect(2,1);
	}

	@Override
	public void loadMoreJinDian() {
		// Opens the same tab as loadMoreYouHui but leaves the fragment in its default view.
		setSelect(2,0);
	}

	@Override
	public void loadMoreZiXun() {
		// Opens a separate activity instead of switching tabs, because no pager page matches this
		// content.
		Intent intent =new Intent(MainActivity.this, ZiXunActivity.class);
		startActivity(intent);
	}

	@Override
	public void loadMoreHuaTi() {
		setSelect(3,0);
	}
}
