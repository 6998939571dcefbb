/*
 * Stand-in: Umeng social (sign-in and sharing) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 * Sign-in fails unless a test has first handed an account with handAccount.
 */
package com.umeng.socialize.controller;

import java.util.EnumSet;
import java.util.Set;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMServiceFactory {

	// 测试交给的账号 (uid 兼作 openid)
	static SHARE_MEDIA platform;
	static String uid, screenName, profileImageUrl;
	// 本进程内已授权的平台
	static final Set<SHARE_MEDIA> authorised = EnumSet.noneOf(SHARE_MEDIA.class);

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	/** For tests: the account the next sign-in on that platform gets; a null platform forgets it. */
	public static void handAccount(SHARE_MEDIA platform, String uid, String screenName, String profileImageUrl) {
		UMServiceFactory.platform = platform;
		UMServiceFactory.uid = uid;
		UMServiceFactory.screenName = screenName;
		UMServiceFactory.profileImageUrl = profileImageUrl;
		if (platform == null) {
			authorised.clear();
		}
	}

	/** Whether sign-in on this platform was done in this process (OauthHelper asks). */
	public static boolean isAuthorised(SHARE_MEDIA platform) {
		return authorised.contains(platform);
	}
}
