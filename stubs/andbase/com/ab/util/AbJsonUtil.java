// Working replacement of AndBase's AbJsonUtil (com.ab.util) for this app: JSON to object through Gson.
package com.ab.util;

import com.google.gson.Gson;

public class AbJsonUtil {
	private static final Gson gson = new Gson();

	public static Object fromJson(String json, Class<?> clazz) {
		return gson.fromJson(json, clazz);
	}
}
