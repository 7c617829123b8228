// Working replacement of AndBase's AbJsonUtil (com.ab.util) for this app: JSON to object through Gson.
package com.ab.util;

import com.google.gson.Gson;

public class AbJsonUtil {

	public static Object fromJson(String json, Class<?> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
