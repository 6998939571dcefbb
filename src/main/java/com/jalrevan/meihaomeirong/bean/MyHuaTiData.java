/*
 * Holds a list of MyHuaTiContent entries alongside a single User object.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class MyHuaTiData {

	private List<MyHuaTiContent> forums;
	private User user;

	public List<MyHuaTiContent> getForums() {
		return forums;
	}

	public User getUser() {
		return user;
	}

}
