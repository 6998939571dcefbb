/*
 * Leaf of the tree, pairing an id with its display text.
 */
package com.jalrevan.meihaomeirong.bean;

public class SelectProjectNameFenLeiXiaoProContent {

	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

}
