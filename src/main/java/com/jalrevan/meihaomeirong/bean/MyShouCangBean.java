/*
 * Holds one saved entry as a mutable bean extending BaseBean, with every field declared first and
 * a plain getter and setter pair for each below. Values pass through untouched: no setter checks
 * or converts them, and unset references read as null.
 */
package com.jalrevan.meihaomeirong.bean;

public class MyShouCangBean extends BaseBean{
	private String title;

	private String source;

	private String ifcomment;

	private String imgsrc;

	private String digest;

	private String newsid;

	/**
	 * Like hadorder, this is a boxed Integer, so it can be null. Assigning the getter's result to
	 * an int unboxes it and throws NullPointerException when it was never set.
	 */
	private Integer cid;

	/**
	 * Both createDt and ptime are plain Strings. This class never parses or compares them, so any
	 * ordering or formatting is up to the caller.
	 */
	private String createDt;

	private String favorable;

	private Integer hadorder;

	private String ptime;

	private String obid;
	
	private String cname;
	
	private String categoryid;
	
	/**
	 * activityvalue and ifhotnews are Strings, so any numeric or yes/no reading of them is left to
	 * callers, which must also allow for null.
	 */
	private String activityvalue;
	
	private String ifhotnews;
	
	/**
	 * The body is stored whole as one String, with no length limit or processing in this class.
	 */
	private String body;
	
	public String getObid() {
		return obid;
	}

	public void setObid(String obid) {
		this.obid = obid;
	}

	public String getActivityvalue() {
		return activityvalue;
	}

	public void setActivityvalue(String activityvalue) {
		this.activityvalue = activityvalue;
	}

	public String getIfhotnews() {
		return ifhotnews;
	}

	public void setIfhotnews(String ifhotnews) {
		this.ifhotnews = ifhotnews;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIfcomment() {
		return ifcomment;
	}

	public void setIfcomment(String ifcomment) {
		this.ifcomment = ifcomment;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public String getCreateDt() {
		return createDt;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public String getFavorable() {
		return favorable;
	}

	public void setFavorable(String favorable) {
		this.favorable = favorable;
	}

	public Integer getHadorder() {
		return hadorder;
	}

	public void setHadorder(Integer hadorder) {
		this.hadorder = hadorder;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
}
