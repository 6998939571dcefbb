/*
 * Holds a ret and msg pair alongside the fields of one entry, plus a follows list of further
 * PingLun objects, so instances can nest into a tree. Each field has a plain getter and setter,
 * and toString prints all of them.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class PingLun {
  private String ret;
  public String getRet() {
	return ret;
}
public void setRet(String ret) {
	this.ret = ret;
}

private String msg;

public String getMsg() {
	return msg;
}


public void setMsg(String msg) {
	this.msg = msg;
}

/**
 * The list reference is stored and returned as is, so edits made through either side change this
 * object's nested entries.
 */
private List<PingLun> follows;
 public List<PingLun> getFollows() {
	return follows;
}
public void setFollows(List<PingLun> follows) {
	this.follows = follows;
}
private String followpostsid;
 public String getFollowpostsid() {
	return followpostsid;
}
public void setFollowpostsid(String followpostsid) {
	this.followpostsid = followpostsid;
}

private String createdt;
public String getCreatedt() {
	return createdt;
}
public void setCreatedt(String createdt) {
	this.createdt = createdt;
}

private String followuserid;
public String getFollowuserid() {
	return followuserid;
}
public void setFollowuserid(String followuserid) {
	this.followuserid = followuserid;
}

private String postsid;
public String getPostsid() {
	return postsid;
}
public void setPostsid(String postsid) {
	this.postsid = postsid;
}

private String followcontent;
public String getFollowcontent() {
	return followcontent;
}
public void setFollowcontent(String followcontent) {
	this.followcontent = followcontent;
}

private String uheadpic;
public String getUheadpic() {
	return uheadpic;
}
public void setUheadpic(String uheadpic) {
	this.uheadpic = uheadpic;
}

private String followusername;


public String getFollowusername() {
	return followusername;
}
public void setFollowusername(String followusername) {
	this.followusername = followusername;
}
@Override
public String toString() {
	return "PingLun [ret=" + ret + ", msg=" + msg + ", follows=" + follows
			+ ", followpostsid=" + followpostsid + ", createdt=" + createdt
			+ ", followuserid=" + followuserid + ", postsid=" + postsid
			+ ", followcontent=" + followcontent + ", uheadpic=" + uheadpic
			+ ", followusername=" + followusername + "]";
}


}
