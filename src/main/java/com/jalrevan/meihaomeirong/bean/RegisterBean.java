/*
 * Reply whose ret is a boxed Integer, so it reads null when absent, and whose data is a plain
 * string rather than an object.
 */
package com.jalrevan.meihaomeirong.bean;

public class RegisterBean {

	private Integer ret;
	private String msg;
	private String data;

	public Integer getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

}
