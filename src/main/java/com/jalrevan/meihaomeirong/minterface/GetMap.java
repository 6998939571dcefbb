/*
 * One callback that delivers integer lists keyed by integer, plus a name and an id.
 */
package com.jalrevan.meihaomeirong.minterface;

import java.util.List;
import java.util.Map;

/**
 * 选择项目时把选中的项目传回Activity
 */
public interface GetMap {
	void getMapList(Map<Integer, List<Integer>> selection, String name, String id);
}
