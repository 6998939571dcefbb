/*
 * One news item: id, title, createDt, source, body, digest and image path as strings, plus a
 * favorite flag that defaults to false. ZiXunAdapter reads only title, digest and imgsrc.
 */
package com.jalrevan.meihaomeirong.bean;

public class ZiXunBean {

	private String newsid;
	private String title;
	private String createDt;
	private String source;
	private String body;
	private boolean favorite;
	private String digest;
	private String imgsrc;

	public String getNewsid() {
		return newsid;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDt() {
		return createDt;
	}

	public String getSource() {
		return source;
	}

	public String getBody() {
		return body;
	}

	public boolean isFavorite() {
		return favorite;
	}
	public String getDigest() {
		return digest;
	}

	public String getImgsrc() {
		return imgsrc;
	}

}
