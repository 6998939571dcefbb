/*
 * Holds app-wide static state: a map of raw JSON responses keyed by URL tail, shared lists, and
 * connection and push flags. initData empties the map and the lists but leaves token, isConn and
 * isJpushRegs as they are.
 */
package com.jalrevan.meihaomeirong.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalrevan.meihaomeirong.bean.HuaTiBean;
import com.jalrevan.meihaomeirong.bean.MyHuaTiContent;

/**
 * 全局共享的数据: 服务器JSON的内存缓存、话题列表、选中的项目及融云/推送状态.
 */
public class Constant {

	// 内存缓存, 以URL最后一段为键(同一接口在不同主机/路径下共用一项)
	private static Map<String, String> jsonCache = new HashMap<String, String>();

	public static List<HuaTiBean> huaTiList = new ArrayList<HuaTiBean>();
	public static List<MyHuaTiContent> myHuaTiList = new ArrayList<MyHuaTiContent>();
	public static List<String> projectNames = new ArrayList<String>();
	public static List<String> projectIds = new ArrayList<String>();

	public static String token;
	public static boolean isConn;
	public static boolean isJpushRegs;

	/**
	 * 启动时清空缓存和共享列表
	 */
	public static void initData() {
		jsonCache.clear();
		huaTiList.clear();
		myHuaTiList.clear();
		projectNames.clear();
		projectIds.clear();
	}

	private static String key(String url) {
		// Returns the text after the last '/', so ".../api/GetFavoriteByUserId" gives
		// "GetFavoriteByUserId". A string with no '/' gives itself, because lastIndexOf returns
		// -1.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static void addJsonToMemoryCache(String url, String json) {
		jsonCache.put(key(url), json);
	}

	public static String getJsonFromMemCache(String url) {
		return jsonCache.get(key(url));
	}

	public static void delJsonToMemoryCache(String url) {
		jsonCache.remove(key(url));
	}
}
