/*
 * Third level of the tree: a text label whose children are SelectProjectNameFenLeiXiaoProContent
 * leaves, one list per node.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class SelectProjectNameFenLeiXiaoPro {

	private String text;
	private List<SelectProjectNameFenLeiXiaoProContent> children;

	public String getText() {
		return text;
	}

	public List<SelectProjectNameFenLeiXiaoProContent> getChildren() {
		return children;
	}

}
