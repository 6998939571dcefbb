/*
 * Stand-in: Umeng social (sign-in and sharing) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 * The platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA
}
