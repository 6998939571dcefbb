/*
 * Holds one forum post as mostly string fields: ids, title, content, author name, area and avatar,
 * up to three image paths, a creation time and several flags. It also carries a list of
 * Operateclass and an integer reply count. Because it implements Serializable, Java serialization
 * works only if the operateclass list and its elements can be serialized too. toString prints
 * every field for logging.
 */
package com.jalrevan.meihaomeirong.bean;

import java.io.Serializable;
import java.util.List;

public class HuaTiBean implements Serializable {

	/**
	 * The top, comment and like flags (iftop, ifpl, ifzan) are all strings, and this class does
	 * not interpret them.
	 */
	private String iftop;
	private String postsorder;
	/**
	 * The three image paths are independent fields that are declared out of order, and any of them
	 * may stay null.
	 */
	private String imgSrc3;
	private String postsid;
	private String imgSrc2;
	private String imgSrc1;
	private String creatusername;
	private String ifpl;
	private String createdt;
	private String postscontent;
	private String ifzan;
	private String poststitle;
	private String createuserid;
	private String uheadpic;
	/**
	 * Holds Operateclass entries whose content is defined elsewhere; the list is null until it is
	 * set.
	 */
	private List<Operateclass> operateclass;
	private int postfollownum;// 此帖子的回复数
	/**
	 * The nickname field is a separate value from creatusername, and both are kept as given.
	 */
	private String nikename;
	private String uarea;

	/**
	 * Returns 0 when the count was never set, because the field is a primitive int.
	 */
	public int getPostfollownum() {
		return postfollownum;
	}

	public void setPostfollownum(int postfollownum) {
		this.postfollownum = postfollownum;
	}

	public List<Operateclass> getOperateclass() {
		return operateclass;
	}

	public void setOperateclass(List<Operateclass> operateclass) {
		this.operateclass = operateclass;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getUarea() {
		return uarea;
	}

	public void setUarea(String uarea) {
		this.uarea = uarea;
	}

	public String getIftop() {
		return iftop;
	}

	public void setIftop(String iftop) {
		this.iftop = iftop;
	}

	public String getPostsorder() {
		return postsorder;
	}

	public void setPostsorder(String postsorder) {
		this.postsorder = postsorder;
	}

	public String getImgSrc3() {
		return imgSrc3;
	}

	public void setImgSrc3(String imgSrc3) {
		this.imgSrc3 = imgSrc3;
	}

	public String getPostsid() {
		return postsid;
	}

	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}

	public String getImgSrc2() {
		return imgSrc2;
	}

	public void setImgSrc2(String imgSrc2) {
		this.imgSrc2 = imgSrc2;
	}

	public String getImgSrc1() {
		return imgSrc1;
	}

	public void setImgSrc1(String imgSrc1) {
		this.imgSrc1 = imgSrc1;
	}

	public String getCreatusername() {
		return creatusername;
	}

	public void setCreatusername(String creatusername) {
		this.creatusername = creatusername;
	}

	public String getIfpl() {
		return ifpl;
	}

	public void setIfpl(String ifpl) {
		this.ifpl = ifpl;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public String getPostscontent() {
		return postscontent;
	}

	public void setPostscontent(String postscontent) {
		this.postscontent = postscontent;
	}

	public String getIfzan() {
		return ifzan;
	}

	public void setIfzan(String ifzan) {
		this.ifzan = ifzan;
	}

	public String getPoststitle() {
		return poststitle;
	}

	public void setPoststitle(String poststitle) {
		this.poststitle = poststitle;
	}

	public String getCreateuserid() {
		return createuserid;
	}

	public void setCreateuserid(String createuserid) {
		this.createuserid = createuserid;
	}

	public String getUheadpic() {
		return uheadpic;
	}

	public void setUheadpic(String uheadpic) {
		this.uheadpic = uheadpic;
	}

	/**
	 * operateclass is printed through the list's own toString, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "HuaTiBean [iftop=" + iftop + ", postsorder=" + postsorder + ", imgSrc3=" + imgSrc3 + ", postsid="
				+ postsid + ", imgSrc2=" + imgSrc2 + ", imgSrc1=" + imgSrc1 + ", creatusername=" + creatusername
				+ ", ifpl=" + ifpl + ", createdt=" + createdt + ", postscontent=" + postscontent + ", ifzan=" + ifzan
				+ ", poststitle=" + poststitle + ", createuserid=" + createuserid + ", uheadpic=" + uheadpic
				+ ", operateclass=" + operateclass + ", postfollownum=" + postfollownum + ", nikename=" + nikename
				+ ", uarea=" + uarea + "]";
	}

}
