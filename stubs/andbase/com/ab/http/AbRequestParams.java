// Working replacement of AndBase's AbRequestParams (com.ab.http) for this app: request parameters (text and files) in insertion order.
package com.ab.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	/** 参数值: String 或 File; null 值不放入 */
	final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		if (value != null) params.put(key, value);
	}

	public void put(String key, File file) {
		if (file != null) params.put(key, file);
	}

	boolean hasFile() {
		for (Object v : params.values()) {
			if (v instanceof File) return true;
		}
		return false;
	}

	/** 文字参数编码成 a=1&b=2 (UTF-8) */
	String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (!(e.getValue() instanceof String)) continue;
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
