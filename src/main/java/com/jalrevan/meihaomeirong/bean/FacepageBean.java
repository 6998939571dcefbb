/*
 * Holds one page entry made only of string fields: an active flag, info text, a picture URL, an
 * id, a name and two timestamps. Nothing is parsed or checked, so the flag and the dates stay in
 * the form they were given. MyContent uses this type both as the facepage list and as the single
 * advs entry. toString prints every field.
 */
package com.jalrevan.meihaomeirong.bean;

public class FacepageBean {

	/**
	 * A string rather than a boolean; this class never interprets it.
	 */
	private String ifactive;
	private String faceinfor;
	private String facepagepic_url;
	private String facepageid;
	private String facepagename;
	/**
	 * Both timestamps are raw strings and are never parsed into dates here.
	 */
	private String modifyDt;
	private String createDt;

	public String getIfactive() {
		return ifactive;
	}

	public void setIfactive(String ifactive) {
		this.ifactive = ifactive;
	}

	public String getFaceinfor() {
		return faceinfor;
	}

	public void setFaceinfor(String faceinfor) {
		this.faceinfor = faceinfor;
	}

	public String getFacepagepic_url() {
		return facepagepic_url;
	}

	public void setFacepagepic_url(String facepagepic_url) {
		this.facepagepic_url = facepagepic_url;
	}

	public String getFacepageid() {
		return facepageid;
	}

	public void setFacepageid(String facepageid) {
		this.facepageid = facepageid;
	}

	public String getFacepagename() {
		return facepagename;
	}

	public void setFacepagename(String facepagename) {
		this.facepagename = facepagename;
	}

	public String getModifyDt() {
		return modifyDt;
	}

	public void setModifyDt(String modifyDt) {
		this.modifyDt = modifyDt;
	}

	public String getCreateDt() {
		return createDt;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}
	/**
	 * Fields appear in declaration order, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "FacepageBean [ifactive=" + ifactive + ", faceinfor=" + faceinfor + ", facepagepic_url="
				+ facepagepic_url + ", facepageid=" + facepageid + ", facepagename=" + facepagename + ", modifyDt="
				+ modifyDt + ", createDt=" + createDt + "]";
	}

}
