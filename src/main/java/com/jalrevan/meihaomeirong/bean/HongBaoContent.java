/*
 * Extends BaseBean with one activity entry: id, title, value, class, image path and two integer
 * counts. MyContent carries a list of these as activitys. All string fields are stored as given.
 */
package com.jalrevan.meihaomeirong.bean;

public class HongBaoContent extends BaseBean {

	private String obid;

	private String title;
	private String activityvalue;
	private String activityclass;
	/**
	 * Both counts are primitive ints, so they read 0 when never set, and no relation between them
	 * is enforced here.
	 */
	private int thecount;
	private int allcount;
	private String imgsrc;

	public String getObid() {
		return obid;
	}

	public void setObid(String obid) {
		this.obid = obid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActivityvalue() {
		return activityvalue;
	}

	public void setActivityvalue(String activityvalue) {
		this.activityvalue = activityvalue;
	}

	public String getActivityclass() {
		return activityclass;
	}

	public void setActivityclass(String activityclass) {
		this.activityclass = activityclass;
	}

	public int getThecount() {
		return thecount;
	}

	public void setThecount(int thecount) {
		this.thecount = thecount;
	}

	public int getAllcount() {
		return allcount;
	}

	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

}
