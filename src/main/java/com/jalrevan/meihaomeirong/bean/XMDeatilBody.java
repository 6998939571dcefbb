/*
 * Serializable part of a project body, pairing a content text with a picURL, so lists of it can
 * travel inside XiangMuBean.
 */
package com.jalrevan.meihaomeirong.bean;

import java.io.Serializable;

public class XMDeatilBody implements Serializable {

	private String content;
	private String picURL;

	public String getContent() {
		return content;
	}

	public String getPicURL() {
		return picURL;
	}

}
