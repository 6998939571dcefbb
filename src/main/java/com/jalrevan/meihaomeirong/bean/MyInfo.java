/*
 * Keeps a single profile in static fields shared by the whole process, read and written through
 * static accessors without creating an instance. Each setter overwrites the one shared value for
 * every reader. Nothing resets the fields as a group, so a new profile replaces the old one only
 * field by field.
 */
package com.jalrevan.meihaomeirong.bean;

public class MyInfo {
	private static String headpic;
	private static String sex;
	private static String area;
	private static String address;
	/**
	 * This is a primitive int, so it is 0 before any setAge call, while the String fields start as
	 * null.
	 */
	private static int age;
	private static String userId;
	private static String userName;
	private static String realname;
	private static String jifen;
	private static String mobile;
	
	public static String getHeadpic() {
		return headpic;
	}
	public static void setHeadpic(String headpic) {
		MyInfo.headpic = headpic;
	}
	public static String getSex() {
		return sex;
	}
	public static void setSex(String sex) {
		MyInfo.sex = sex;
	}
	public static String getArea() {
		return area;
	}
	public static void setArea(String area) {
		MyInfo.area = area;
	}
	public static String getAddress() {
		return address;
	}
	public static void setAddress(String address) {
		MyInfo.address = address;
	}
	public static int getAge() {
		return age;
	}
	public static void setAge(int age) {
		MyInfo.age = age;
	}
	public static String getUserId() {
		return userId;
	}
	public static void setUserId(String userId) {
		MyInfo.userId = userId;
	}
	public static String getUserName() {
		return userName;
	}
	public static void setUserName(String userName) {
		MyInfo.userName = userName;
	}
	public static String getRealname() {
		return realname;
	}
	public static void setRealname(String realname) {
		MyInfo.realname = realname;
	}
	public static String getJifen() {
		return jifen;
	}
	public static void setJifen(String jifen) {
		MyInfo.jifen = jifen;
	}
	public static String getMobile() {
		return mobile;
	}
	public static void setMobile(String mobile) {
		MyInfo.mobile = mobile;
	}
	
}
