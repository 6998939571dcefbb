/*
 * Root of a three-level tree, whose children are SelectProjectNameFenLei nodes.
 */
package com.jalrevan.meihaomeirong.bean;

import java.util.List;

public class SelectProjectName {

	private List<SelectProjectNameFenLei> children;

	public List<SelectProjectNameFenLei> getChildren() {
		return children;
	}

}
