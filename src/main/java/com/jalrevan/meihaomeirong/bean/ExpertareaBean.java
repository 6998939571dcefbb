/*
 * One doctor specialty: its name, a level as text that the adapter parses into a rating, and an
 * image path.
 */
package com.jalrevan.meihaomeirong.bean;

public class ExpertareaBean {

	private String name;
	private String level;
	private String imgsrc;

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getImgsrc() {
		return imgsrc;
	}

}
