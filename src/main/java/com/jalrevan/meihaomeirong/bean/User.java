/*
 * Serializable holder of nikename, area and headpic strings, so it can be passed in an intent
 * extra.
 */
package com.jalrevan.meihaomeirong.bean;

import java.io.Serializable;

public class User implements Serializable {

	private String nikename;
	private String area;
	private String headpic;

	public String getNikename() {
		return nikename;
	}

	public String getArea() {
		return area;
	}

	public String getHeadpic() {
		return headpic;
	}

}
