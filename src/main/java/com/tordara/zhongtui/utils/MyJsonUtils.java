/*
 * Lazily created singleton wrapping one Gson instance, used to parse JSON into a given class or to
 * read a single top-level key.
 */
package com.tordara.zhongtui.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * JSON解析(Gson)
 */
public class MyJsonUtils {
    private static MyJsonUtils instance;
    private Gson gson = new Gson();

    /**
     * Synchronized, so two threads calling first at the same time still share one instance.
     */
    public static synchronized MyJsonUtils getInstance() {
        if (instance == null) {
            instance = new MyJsonUtils();
        }
        return instance;
    }

    public <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 取JSON对象中一个键的值, 数字返回Double(如1返回1.0)
     */
    public Object getValue(String json, String key) {
        // Parsed as a raw Map, so nested objects come back as maps and an absent key gives null.
        return gson.fromJson(json, Map.class).get(key);
    }
}
