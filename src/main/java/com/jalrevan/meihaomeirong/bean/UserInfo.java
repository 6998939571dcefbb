/*
 * Holds a user's profile: userId, userName, realname, mobile, sex, area, address, headpic and
 * jifen as strings, and age as a primitive int. The class has no setters, and age reads 0 whenever
 * it was never filled.
 */
package com.jalrevan.meihaomeirong.bean;

public class UserInfo {

	private String userId;
	private String userName;
	private String realname;
	private String mobile;
	private String sex;
	private int age;
	private String area;
	private String address;
	private String headpic;
	private String jifen;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getJifen() {
		return jifen;
	}

}
