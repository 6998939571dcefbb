/*
 * Holds one message between two users: an id, the sender's id and name, the receiver's id, the
 * content and a creation time. All six values are plain strings with no validation. MyContent
 * holds a list of these as msgs.
 */
package com.jalrevan.meihaomeirong.bean;

public class Messagess {

	/**
	 * The creation time is a raw string and is never parsed here.
	 */
	private String createdt;
	private String obid;
	private String msgcontent;
	private String sendusername;
	private String senduserid;
	private String recvuserid;

	public String getObid() {
		return obid;
	}

	public void setObid(String obid) {
		this.obid = obid;
	}

	public String getSenduserid() {
		return senduserid;
	}

	public void setSenduserid(String senduserid) {
		this.senduserid = senduserid;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getSendusername() {
		return sendusername;
	}

	public void setSendusername(String sendusername) {
		this.sendusername = sendusername;
	}

	public String getRecvuserid() {
		return recvuserid;
	}

	public void setRecvuserid(String recvuserid) {
		this.recvuserid = recvuserid;
	}

}
