// Working replacement of AndBase's AbStrUtil (com.ab.util) for this app: the string checks the app uses.
package com.ab.util;

public class AbStrUtil {

	/** null 或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 11 位中国大陆手机号 */
	public static boolean isMobileNo(String str) {
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}
}
