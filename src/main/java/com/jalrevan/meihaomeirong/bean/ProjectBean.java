/*
 * Holds one project's summary fields, all strings: projid, title, digest, cname and an image path.
 */
package com.jalrevan.meihaomeirong.bean;

public class ProjectBean {

	private String projid;
	private String title;
	private String digest;
	private String cname;
	private String imgsrc;

	public String getProjid() {
		return projid;
	}

	public String getTitle() {
		return title;
	}

	public String getDigest() {
		return digest;
	}

	public String getCname() {
		return cname;
	}

	public String getImgsrc() {
		return imgsrc;
	}

}
