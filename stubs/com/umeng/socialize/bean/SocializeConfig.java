/*
 * Stand-in: Umeng social (sign-in and sharing) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 * There is no single-sign-on client here, so there is no handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int code) {
		return null;
	}
}
