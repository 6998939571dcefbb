/*
 * Holds one doctor record as plain string fields plus lists of Expertcase and ExpertareaBean, read
 * and written only through getters and setters. Nothing is validated or converted here.
 * YuYueAdapter reads the title, job title, specialty, case count, star level and image path, and
 * it requires levelstar to parse as an integer whenever it is non-empty.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class DoctorInfo {
   private String title;
   /**
    * A relative path; the adapter appends it to a fixed server base path to build the photo URL.
    */
   private String imgsrc;
   private String expertid;
   private String zhicheng;
   private String rycj;
   /**
    * Kept as text, so the adapter shows it exactly as given and substitutes fixed text only when
    * it is empty.
    */
   private String scxms;//成功案例数
   private String ysqm;
   private String xsdw;
   private String scxm;
   private String xxzURL;
   /**
    * Stored as a string; the adapter parses it and divides by ten to set the rating bar.
    */
   private String levelstar;//星级
   private List<Expertcase> expertcase;
   private List<ExpertareaBean> expertarea;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgsrc() {
		return imgsrc;
	}
	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}
	public String getExpertid() {
		return expertid;
	}
	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}
	public String getZhicheng() {
		return zhicheng;
	}
	public void setZhicheng(String zhicheng) {
		this.zhicheng = zhicheng;
	}
	public String getRycj() {
		return rycj;
	}
	public void setRycj(String rycj) {
		this.rycj = rycj;
	}
	public String getScxms() {
		return scxms;
	}
	public void setScxms(String scxms) {
		this.scxms = scxms;
	}
	public String getYsqm() {
		return ysqm;
	}
	public void setYsqm(String ysqm) {
		this.ysqm = ysqm;
	}
	public String getXsdw() {
		return xsdw;
	}
	public void setXsdw(String xsdw) {
		this.xsdw = xsdw;
	}
	public String getScxm() {
		return scxm;
	}
	public void setScxm(String scxm) {
		this.scxm = scxm;
	}
	public String getXxzURL() {
		return xxzURL;
	}
	public void setXxzURL(String xxzURL) {
		this.xxzURL = xxzURL;
	}
	public String getLevelstar() {
		return levelstar;
	}
	public void setLevelstar(String levelstar) {
		this.levelstar = levelstar;
	}
	public List<Expertcase> getExpertcase() {
		return expertcase;
	}
	public void setExpertcase(List<Expertcase> expertcase) {
		this.expertcase = expertcase;
	}
	public List<ExpertareaBean> getExpertarea() {
		return expertarea;
	}
	public void setExpertarea(List<ExpertareaBean> expertarea) {
		this.expertarea = expertarea;
	}

}
