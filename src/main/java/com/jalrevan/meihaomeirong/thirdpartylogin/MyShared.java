/*
 * Each getInstance call builds a new wrapper that holds the context cast to Activity, so the
 * context must be an Activity. addCustomPlatforms opens the share panel for that Activity.
 */
package com.jalrevan.meihaomeirong.thirdpartylogin;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享: 为当前界面打开友盟分享面板
 */
public class MyShared {

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private Activity activity;

	private MyShared(Activity activity) {
		this.activity = activity;
	}

	public static MyShared getInstance(Context context) {
		return new MyShared((Activity) context);
	}

	public void addCustomPlatforms() {
		mController.openShare(activity, false);
	}
}
