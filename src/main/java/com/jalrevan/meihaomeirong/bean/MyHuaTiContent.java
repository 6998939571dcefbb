/*
 * Carries one post's data as a mutable bean on top of BaseBean, with one private field and a plain
 * getter and setter for each. No setter validates, trims or converts its argument. Each value is
 * stored as passed and read back unchanged, so every reference field stays null until its setter
 * runs.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class MyHuaTiContent extends BaseBean{

	/**
	 * This is a primitive int, so it reads 0 until set and cannot signal absence the way the
	 * String fields can with null.
	 */
	private int postfollownum;
	public int getPostfollownum() {
		return postfollownum;
	}

	public void setPostfollownum(int postfollownum) {
		this.postfollownum = postfollownum;
	}

	/**
	 * The setter stores the caller's list reference and the getter returns that same list. Adding
	 * to or removing from it on either side changes what this bean holds, and it is null until
	 * set.
	 */
	private List<Operateclass> operateclassList;

	public List<Operateclass> getOperateclassList() {
		return operateclassList;
	}

	public void setOperateclassList(List<Operateclass> operateclassList) {
		this.operateclassList = operateclassList;
	}

	/**
	 * Like ifpl and ifzan below, this is kept as a String rather than a boolean, so callers
	 * compare its text and must allow for null when it was never set.
	 */
	private String iftop;

	public String getIftop() {
		return iftop;
	}

	public void setIftop(String iftop) {
		this.iftop = iftop;
	}

	private String postsorder;

	public String getPostsorder() {
		return postsorder;
	}

	public void setPostsorder(String postsorder) {
		this.postsorder = postsorder;
	}

	/**
	 * The three image sources are separate fields rather than a list. imgSrc1 through imgSrc3 are
	 * each set and read independently, and any of them may be null.
	 */
	private String imgSrc3;

	public String getImgSrc3() {
		return imgSrc3;
	}

	public void setImgSrc3(String imgSrc3) {
		this.imgSrc3 = imgSrc3;
	}

	private String imgSrc2;

	public String getImgSrc2() {
		return imgSrc2;
	}

	public void setImgSrc2(String imgSrc2) {
		this.imgSrc2 = imgSrc2;
	}

	private String postsid;

	public String getPostsid() {
		return postsid;
	}

	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}

	private String imgSrc1;

	public String getImgSrc1() {
		return imgSrc1;
	}

	public void setImgSrc1(String imgSrc1) {
		this.imgSrc1 = imgSrc1;
	}

	private String creatusername;

	public String getCreatusername() {
		return creatusername;
	}

	public void setCreatusername(String creatusername) {
		this.creatusername = creatusername;
	}

	private String ifpl;

	public String getIfpl() {
		return ifpl;
	}

	public void setIfpl(String ifpl) {
		this.ifpl = ifpl;
	}

	private String createdt;

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	private String ifzan;

	public String getIfzan() {
		return ifzan;
	}

	public void setIfzan(String ifzan) {
		this.ifzan = ifzan;
	}

	private String postscontent;

	public String getPostscontent() {
		return postscontent;
	}

	public void setPostscontent(String postscontent) {
		this.postscontent = postscontent;
	}

	private String poststitle;

	public String getPoststitle() {
		return poststitle;
	}

	public void setPoststitle(String poststitle) {
		this.poststitle = poststitle;
	}

	private String createuserid;

	public String getCreateuserid() {
		return createuserid;
	}

	public void setCreateuserid(String createuserid) {
		this.createuserid = createuserid;
	}

}
