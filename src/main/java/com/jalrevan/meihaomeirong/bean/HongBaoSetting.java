/*
 * Holds a setting's content text and its start and end times, all kept as unparsed strings.
 */
package com.jalrevan.meihaomeirong.bean;

public class HongBaoSetting {

	private String content;
	private String starttime;
	private String endtime;

	public String getContent() {
		return content;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

}
