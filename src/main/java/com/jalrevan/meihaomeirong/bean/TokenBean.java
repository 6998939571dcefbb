/*
 * Holds an integer code and a token string, both read-only.
 */
package com.jalrevan.meihaomeirong.bean;

public class TokenBean {

	private int code;
	private String token;

	public int getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

}
