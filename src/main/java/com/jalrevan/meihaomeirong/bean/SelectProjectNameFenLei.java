/*
 * Middle node of the tree: a text label with SelectProjectNameFenLeiXiaoPro children below it.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class SelectProjectNameFenLei {

	private String text;
	private List<SelectProjectNameFenLeiXiaoPro> children;

	public String getText() {
		return text;
	}

	public List<SelectProjectNameFenLeiXiaoPro> getChildren() {
		return children;
	}

}
