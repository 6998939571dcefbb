// Stands in for the AndBase library's AbJsonUtil (written from its callers): Gson, null for null or bad JSON.
package com.ab.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AbJsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		try {
			return GSON.fromJson(json, typeToken);
		} catch (Exception e) {
			return null;
		}
	}
}
