/*
 * Holds a category's categoryid, title and image path, all as strings.
 */
package com.jalrevan.meihaomeirong.bean;

public class XiangMuCategory {

	private String categoryid;
	private String title;
	private String imgsrc;

	public String getCategoryid() {
		return categoryid;
	}

	public String getTitle() {
		return title;
	}

	public String getImgsrc() {
		return imgsrc;
	}

}
