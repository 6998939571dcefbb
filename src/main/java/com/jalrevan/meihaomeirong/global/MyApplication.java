/*
 * Keeps the Application in a static field, together with four lists of activities that can be
 * finished as groups. Activities register themselves into a group. finishAll finishes each one and
 * then clears that list, and exit does this for every group.
 */
package com.jalrevan.meihaomeirong.global;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 应用实例, 记录打开的Activity以便成组关闭.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private List<Activity> activityList = new ArrayList<Activity>();
	private List<Activity> mainList = new ArrayList<Activity>();
	private List<Activity> huaTiList = new ArrayList<Activity>();
	private List<Activity> payList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the application has been created.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static MyApplication getInstance(Context context) {
		// The context is not used.
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 在Activity自己的onDestroy中调用, 只移除
	public void finishThisActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void addMainActivity(Activity activity) {
		mainList.add(activity);
	}

	public void finishMain() {
		finishAll(mainList);
	}

	public void addHuaTiActivity(Activity activity) {
		huaTiList.add(activity);
	}

	// 发布话题后关闭整个发布流程
	public void finishHuaTiActivity() {
		finishAll(huaTiList);
	}

	public void finishActivity(Activity activity) {
		// Removes the activity from the publishing group only, without finishing it.
		huaTiList.remove(activity);
	}

	public void addPayActivity(Activity activity) {
		payList.add(activity);
	}

	// 退出程序
	public void exit() {
		finishAll(activityList);
		finishAll(mainList);
		finishAll(huaTiList);
		finishAll(payList);
	}

	private void finishAll(List<Activity> list) {
		for (Activity activity : list) {
			activity.finish();
		}
		// Clearing after the loop drops the references without changing the list during iteration.
		list.clear();
	}
}
