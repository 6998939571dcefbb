/*
 * Common server reply envelope: ret, which callers treat as success only at 0, plus a message and
 * a data payload.
 */
package com.jalrevan.meihaomeirong.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private int ret;
	private String msg;
	private MyContent data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public MyContent getData() {
		return data;
	}

}
