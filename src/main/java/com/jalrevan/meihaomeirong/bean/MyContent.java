/*
 * Extends BaseBean as one container for every kind of response payload. It can hold single objects
 * (a project item, a news item, a user, a post, an ad page, an expert, an order id), many bean
 * lists and a total count. Each field is independent, and the constructor sets no defaults, so
 * fields that are never set stay null. A reader has to null-check whichever field it expects.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class MyContent extends BaseBean {

	private List<MyShouCangBean> favorites;
	private XiangMuBean projgoods;
	private ZiXunBean tradenews;
	/**
	 * Despite the forum-style name, this list holds XiangMuCategory entries; forum posts live in
	 * forums as HuaTiBean.
	 */
	private List<XiangMuCategory> forumslist;
	/**
	 * Holds PingLun entries, not users.
	 */
	private List<PingLun> follows;
	private UserInfo user;
	private List<ProjectBean> projlist;
	private HuaTiBean posts;
	private List<HuaTiBean> forums;
	private List<HongBaoContent> activitys;

	private List<OrderInfo> orders;

	/**
	 * A boxed Integer that stays null when never set, so auto-unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer totalnum;

	/**
	 * Two FacepageBean slots exist: a list here and a single advs entry below, each set
	 * separately.
	 */
	private List<FacepageBean> facepage;
	private FacepageBean advs;
	/**
	 * A single DoctorInfo for detail data, separate from expertlist, which holds the DoctorInfo
	 * rows that YuYueAdapter renders.
	 */
	private DoctorInfo experts;
	private List<DoctorInfo> expertlist;

	private List<ZiXunBean> newslist;
	/**
	 * Holds XiangMuBean items, the type that YouHuiAdapter renders.
	 */
	private List<XiangMuBean> projectslist;
	private List<Messagess> msgs;
	private String orderid;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public List<Messagess> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<Messagess> msgs) {
		this.msgs = msgs;
	}

	public List<OrderInfo> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderInfo> orders) {
		this.orders = orders;
	}

	public List<HuaTiBean> getForums() {
		return forums;
	}

	public void setForums(List<HuaTiBean> forums) {
		this.forums = forums;
	}

	public List<HongBaoContent> getActivitys() {
		return activitys;
	}

	public void setActivitys(List<HongBaoContent> activitys) {
		this.activitys = activitys;
	}

	public List<MyShouCangBean> getFavorites() {
		return favorites;
	}

	public void setFavorites(List<MyShouCangBean> favorites) {
		this.favorites = favorites;
	}

	public List<ProjectBean> getProjlist() {
		return projlist;
	}

	public void setProjlist(List<ProjectBean> projlist) {
		this.projlist = projlist;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public List<PingLun> getFollows() {
		return follows;
	}

	public void setFollows(List<PingLun> follows) {
		this.follows = follows;
	}

	public List<XiangMuCategory> getForumslist() {
		return forumslist;
	}

	public void setForumslist(List<XiangMuCategory> forumslist) {
		this.forumslist = forumslist;
	}

	public ZiXunBean getTradenews() {
		return tradenews;
	}

	public void setTradenews(ZiXunBean tradenews) {
		this.tradenews = tradenews;
	}

	public XiangMuBean getProjgoods() {
		return projgoods;
	}

	public void setProjgoods(XiangMuBean projgoods) {
		this.projgoods = projgoods;
	}

	public FacepageBean getAdvs() {
		return advs;
	}

	public void setAdvs(FacepageBean advs) {
		this.advs = advs;
	}

	public HuaTiBean getPosts() {
		return posts;
	}

	public void setPosts(HuaTiBean posts) {
		this.posts = posts;
	}

	public DoctorInfo getExperts() {
		return experts;
	}

	public void setExperts(DoctorInfo experts) {
		this.experts = experts;
	}

	public List<DoctorInfo> getExpertlist() {
		return expertlist;
	}

	public void setExpertlist(List<DoctorInfo> expertlist) {
		this.expertlist = expertlist;
	}

	public Integer getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(Integer totalnum) {
		this.totalnum = totalnum;
	}

	/**
	 * The facepage getter and setter sit apart, with the newslist accessors between them.
	 */
	public List<FacepageBean> getFacepage() {
		return facepage;
	}

	/**
	 * Returns the list reference as stored, so changes made through it show up in this object.
	 */
	public List<ZiXunBean> getNewslist() {
		return newslist;
	}

	public void setNewslist(List<ZiXunBean> newslist) {
		this.newslist = newslist;
	}

	public void setFacepage(List<FacepageBean> facepage) {
		this.facepage = facepage;
	}

	public List<XiangMuBean> getProjectslist() {
		return projectslist;
	}

	public void setProjectslist(List<XiangMuBean> projectslist) {
		this.projectslist = projectslist;
	}

}
