/*
 * Serializable project detail that ConfirmOrderActivity receives through the "details" extra,
 * reading its title, favorable, source and imgsrc. hadorder is a boxed Integer that may be null,
 * while favorite defaults to false. body holds a list of XMDeatilBody parts.
 */
package com.jalrevan.meihaomeirong.bean;

import java.io.Serializable;
import java.util.List;

public class XiangMuBean implements Serializable {

	private String newsid;
	private String title;
	private String favorable;
	private String source;
	private String imgsrc;
	private String digest;
	private Integer hadorder;
	private boolean favorite;
	private List<XMDeatilBody> body;

	public String getNewsid() {
		return newsid;
	}

	public String getTitle() {
		return title;
	}

	public String getFavorable() {
		return favorable;
	}

	public String getSource() {
		return source;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public String getDigest() {
		return digest;
	}

	public Integer getHadorder() {
		return hadorder;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public List<XMDeatilBody> getBody() {
		return body;
	}

}
