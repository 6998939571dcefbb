/*
 * Stand-in: Umeng social (sign-in and sharing) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 * Sign-in answers from the account a test handed UMServiceFactory, else fails; sharing does nothing.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		// Umeng's own doOauthVerify finishes later, after its authorization screen; here every
		// listener call happens before doOauthVerify returns.
		listener.onStart(platform);
		if (platform != UMServiceFactory.platform) {
			listener.onError(new SocializeException("此处无法登录" + platform), platform);
			return;
		}
		UMServiceFactory.authorised.add(platform);
		Bundle value = new Bundle();
		value.putString("uid", UMServiceFactory.uid);
		value.putString("openid", UMServiceFactory.uid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (platform != UMServiceFactory.platform) {
			listener.onComplete(-101, null);	// 未授权
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", UMServiceFactory.uid);
		info.put("screen_name", UMServiceFactory.screenName);
		info.put("profile_image_url", UMServiceFactory.profileImageUrl);
		listener.onComplete(200, info);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		UMServiceFactory.authorised.remove(platform);
		listener.onComplete(200, null);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** The share panel: no sharing service here, so nothing opens. */
	public void openShare(Activity activity, boolean forceLogin) {
	}
}
